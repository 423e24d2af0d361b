/*
 * Lets callers read how far a computation has got and its result.
 */
package edu.belsavel.tina.queries;

public interface TinaComputation<T> {

	public enum Stage {
		NOT_STARTED, IN_PROGRESS, COMPLETE
	}

	public Stage getStageOfComputation();
	
	public T getComputationResult();

}
