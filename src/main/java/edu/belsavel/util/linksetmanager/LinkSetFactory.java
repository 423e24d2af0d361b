package edu.belsavel.util.linksetmanager;

import java.util.Collection;

/**
 * A simple factory for LinkSets.  
 *
 */
public interface LinkSetFactory<V extends LinkableVertex<E>, E extends LinkableEdge<V>, T, S extends LinkSet<E, V, T>>
	{

	/**
	 * Produces a LinkSet out of a Collection of edges and data about the type of the LinkSet. 
	 * @param aEdges a Collection of edges to be wrapped by the LinkSet.
	 * @param aType the type of the LinkSet.
	 * @param aTyper provides rules for typing links as being a part of a LinkSetType.
	 * @return a new instance of S.
	 */
	public S manufactureLinkSet(Collection<E> aEdges, T aType, LinkTyper<V, E, T> aTyper);
	
	}
