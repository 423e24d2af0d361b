/*
 * A vertex that reports the edges touching it, used when link sets grow.
 */
package edu.belsavel.util.linksetmanager;

import java.util.Collection;

public interface LinkableVertex <E  extends LinkableEdge<? extends LinkableVertex<E>>>
	{

	public Collection<E> getLinkedEdges();
	
	}
