package edu.belsavel.hst.orbitplanner.dmmapper;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;

/**
 * Holds the completion state that producer and consumer threads wait on, plus the parallel
 * start/end markers. The subclass supplies doTransEvent.
 */
public abstract class TransEventImpl implements TransEvent {
	boolean fCompleted = false;
	boolean fIsStartEvent = false;
	boolean fIsEndEvent = false;
	
	public boolean isComplete() {
		return fCompleted;
	}
	
	/**  
	 * Waits for event processing to complete. The thread waiting for
	 * completion must be a different thread from that used to create
	 * the event queue. Otherwise, it will deadlock.
	 */	
	synchronized public void waitForEventCompletion() {
		// The loop guards against spurious wakeups. An interrupt is swallowed, so the wait only
		// ends when the event completes.
		while (!isComplete()) {
			try {
				wait();
			}
			catch (InterruptedException ie) {
				// keep waiting
			}
		}		
	}
	
	/**
	 * Called to mark the event complete. 
	 */
	synchronized public void markEventCompleted() {
		fCompleted = true;
		// Wakes every thread waiting in waitForEventCompletion. Setting the flag under the same
		// lock avoids a lost wakeup.
		notifyAll();
	}
	
	/**
	 * The default does nothing, so the event only serves as a completion or start/end marker.
	 */
	public void doTransEvent(TransEventProcessor eventProcessor, Trans aTrans) {
		// Do nothing by default
	}

	public boolean isStartEvent() {
		return fIsStartEvent;
	}

	public void setIsStartEvent(boolean isStartEvent) {
		fIsStartEvent = isStartEvent;
	}

	public boolean isEndEvent() {
		return fIsEndEvent;
	}

	public void setIsEndEvent(boolean isEndEvent) {
		fIsEndEvent = isEndEvent;
	}
	
	
}
