/*
 * Wraps an already known result as a computation that reports itself complete and returns that
 * result unchanged.
 */
package edu.belsavel.tina.queries;

public class CompleteComputation<T> implements TinaComputation<T> {

	private final T fResult;

	public CompleteComputation(T iResult) {
		fResult = iResult;
	}
	
	@Override
	public Stage getStageOfComputation() {
		return Stage.COMPLETE;
	}

	@Override
	public T getComputationResult() {
		return fResult;
	}

}
