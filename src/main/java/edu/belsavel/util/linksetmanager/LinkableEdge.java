/*
 * An edge that reports the vertices it joins, for grouping into link sets.
 */
package edu.belsavel.util.linksetmanager;

import java.util.Collection;

public interface LinkableEdge<V extends LinkableVertex<? extends LinkableEdge<V>>>
	{

	Collection<V> getLinkedVertices();
	
	}
