package edu.belsavel.jwst.apt.model.msa;

/**
 * A simple interface for reporting progress of long-running, hierarchical task.  Ideally for an algorithm, it starts with
 * a newly created reporter, and asks for reporters for sub tasks which advance the progress of parent task, and then ends
 * with calling done on the reporter. This interface allows for reporting of anything from nothing, to a simple progress
 * bar, to a status line with rich information. The model is in no way coupled to the ways in which the reporter is presented.
 */
public interface ProgressReporter {

	/**  Signals that a single step in the operation has been completed. */
	public void next();

	/** Signals that a number of steps in the operation have been completed. */
	public void next(int numberOfSteps);

	/** Signals that the operation has completed all of it's work. */
	public void done();

	/** Indicate whether the operation has been canceled, and should cleanup/exit. */
	public boolean isCanceled();

	/** Creates a new reporter that is a subtask to this reporter. The advancement of the sub-task will advance the parent task
	 * proportionally to the given relativeStepSize. */
	public ProgressReporter newReporter(String message, int numberOfSteps, double relativeStepSize);

	/** Change the message associated with this reporter. */
	public void setMessage(String message);
}
