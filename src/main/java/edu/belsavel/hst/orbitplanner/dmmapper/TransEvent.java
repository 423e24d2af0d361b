package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;

/** The purpose of a TransEvent is to encapsulate an Orbit Planner event that
 * will cause a corresponding event to be generated and sent to the Trans
 * server. TransEvents can be queued so that the events are sent to Trans
 * one at a time and in correct order.
 */
public interface TransEvent {
	/**
	 * Runs the Trans calls for this event. The processor resolves the Trans-side object.
	 */
	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans);
	
	public boolean isComplete();
	/**
	 * Blocks until markEventCompleted has been called on this event.
	 */
	public void waitForEventCompletion();
	public void markEventCompleted();
	
	/**
	 * Returns true if this event marks the start of parallel execution
	 */
	public boolean isStartEvent();
	/**
	 * Start and end flags bracket a run of events that may execute in parallel.
	 */
	public void setIsStartEvent(boolean isStartEvent); 
	/**
	 * Returns true if this event marks the end of parallel execution
	 */
	public boolean isEndEvent();
	public void setIsEndEvent(boolean isEndEvent); 
}
