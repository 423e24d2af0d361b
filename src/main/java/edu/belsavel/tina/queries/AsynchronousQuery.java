/*
 * Gives QueryManager.handleNewQuery a FutureTask to queue and run.
 */
package edu.belsavel.tina.queries;

import java.util.concurrent.FutureTask;

public interface AsynchronousQuery<T> {
	public FutureTask<T> getQueryAsFuture(QueryManager iManager);
}
