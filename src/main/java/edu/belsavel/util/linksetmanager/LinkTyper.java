/*
 * Assigns link-set types to edges and lists every type that can be assigned.
 */
package edu.belsavel.util.linksetmanager;

import java.util.List;

public interface LinkTyper <V extends LinkableVertex<E>, E extends LinkableEdge<V>, T>
	{
	
	public List<T> getPossibleLinkSetTypes();
	
	public List<T> getLinkSetTypes(E aEdge);
	
	}
