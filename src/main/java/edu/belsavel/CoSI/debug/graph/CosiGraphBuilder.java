package edu.belsavel.CoSI.debug.graph;

import edu.belsavel.CoSI.CosiActivityListener;

/**
 * This builds graphs that represent the relationships between the constraints
 * and properties in a system.
 * 
 */
public interface CosiGraphBuilder extends CosiActivityListener
{
	/**
	 * Begins receiving activity events so relationships can be recorded.
	 */
	public void startCollectingData();

	public void stopCollectionData();
}
