package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.volt.event.SchedulabilityModelListener;
import gov.nasa.gsfc.volt.util.CompositeTimeline;
import gov.nasa.gsfc.volt.util.StateTimeline;
import gov.nasa.gsfc.volt.util.TimeInterval;
import gov.nasa.gsfc.volt.util.TimeRange;
import gov.nasa.gsfc.volt.util.Timeline;

import java.io.Serializable;
import java.util.Date;

/**
 * The SchedulabilityModel is the main model interface for 
 * interacting with DisplayVisit and Timeline objects.
 * 
 */
public interface StDisplayVisitSchedulabilityModel extends StModel, Cloneable,Serializable
{
	/**
	 * Returns the hierarchy model.
	 */
	public StHierarchyModel getHierarchyModel();
	
	/**
	 * Returns the timelines associated with the given node.
	 */
	public Timeline[] getTimelines(StTypedTreeNode node);

	
	public void setTimelines(StTypedTreeNode node, Timeline[] timelines);
	
	/**
	 * Returns the timelines of the given type for the display visit. 
	 */
	public Timeline[] getTimelines(StDisplayVisit dvis, int type);

	/**
	 * Returns the node for the given timeline.
	 */
	public StTypedTreeNode getNode(StDisplayVisit dvis, Timeline tl);

	public StateTimeline getMissionTimeline(StDisplayVisit dvis);

	/**
	 * StDisplayVisitSchedulabilityModelFactory.loadData reads length on this result, so
	 * implementations return an empty array, never null.
	 */
	public StDisplayVisit[] getDisplayVisits();

	public void setActive(StTypedTreeNode node, boolean state);

	public void setActive(StTypedTreeNode[] nodes);

	public boolean isActive(StTypedTreeNode node);

	public TimeInterval[] getSelectableIntervals(StDisplayVisit dvis);
	
    public TimeInterval[] getSelectableIntervals(StDisplayVisit dvis, TimeRange timeRange);

	public TimeInterval[] getUnselectableIntervals(StDisplayVisit dvis);

	public TimeInterval[] getUnselectableIntervals(StDisplayVisit dvis, TimeRange timeRange);

	/**
	 * Adds a schedulability model listener.
	 */
	public void addSchedulabilityModelListener(SchedulabilityModelListener l);

	/**
	 * Removes a schedulability model listener.
	 */
	public void removeSchedulabilityModelListener(SchedulabilityModelListener l);


	public StTypedTreeNode addParameter(StDisplayVisit dvis, String category, int paramType ,StTypedTreeNode parentNode);

	public StTypedTreeNode addParameter(StDisplayVisit dvis, String category, int paramType, String name);
	
	public void removeParameter(StDisplayVisit dvis, String name);

	public String[] getMissingSchedParams(CompositeTimeline tl, Date date);

	public boolean isNoEphemAt(Timeline timeline, Date date);

 
	public String[] getAvailableSchedParams(
    	CompositeTimeline timeline, Date date);

	public String[] getMissingEphemParams(
        CompositeTimeline timeline, Date date);
    
	/**
	 * Returns a clone of this object.
	 */
	public Object clone();    
}
