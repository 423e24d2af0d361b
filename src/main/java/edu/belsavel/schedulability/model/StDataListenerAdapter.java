/*
 * Gives every StDataListener callback shown here an empty body, so a subclass overrides only the
 * events it needs.
 */
package edu.belsavel.schedulability.model;

/**
 * Without an override, visit-set, visit-data and state changes are received and ignored.
 */
public class StDataListenerAdapter implements StDataListener {

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StDataListener#visitSetChanged(edu.belsavel.schedulability.model.StData)
	 */
	public void visitSetChanged(StData data) {
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StDataListener#visitDataChanged(edu.belsavel.schedulability.model.StVisit, edu.belsavel.schedulability.model.StData)
	 */
	public void visitDataChanged(StVisit visit, StData data) {
	}

	/* (non-Javadoc)
	 * @see edu.belsavel.schedulability.model.StDataListener#stateChanged(edu.belsavel.schedulability.model.StData, edu.belsavel.schedulability.model.StDataState, edu.belsavel.schedulability.model.StDataState)
	 */
	public void stateChanged(StData data, StDataState oldState,
			StDataState newState) {
	}

}
