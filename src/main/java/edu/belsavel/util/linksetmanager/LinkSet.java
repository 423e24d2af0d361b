package edu.belsavel.util.linksetmanager;

import java.util.Collection;

/**
 * Encapsulates a set of vertexes and links with information about the set's type.
 * 
 * @param <E> the parameterized type of the links. 
 * @param <V> the parameterized type of the vertexes.
 * @param <T> the parameterized type of the set's type.
 */
public interface LinkSet<E extends LinkableEdge<V>, V extends LinkableVertex<E>, T>
	{

	/**
	 * The vertices reached by the set's edges.
	 */
	public Collection<V> getVertexes();
	
	public Collection<E> getEdges();
	
	/**
	 * The type shared by every edge in the set.
	 */
	public T getType();
	
	}
