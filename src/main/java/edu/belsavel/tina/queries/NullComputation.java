/*
 * A computation that never starts: it always reports NOT_STARTED and returns a null result.
 */
package edu.belsavel.tina.queries;

public class NullComputation<T> implements TinaComputation<T> {

	public static <T> NullComputation<T> make() {
		return new NullComputation<T>();
	}

	@Override
	public Stage getStageOfComputation() {
		return Stage.NOT_STARTED;
	}

	@Override
	public T getComputationResult() {
		return null;
	}

}
