package edu.belsavel.tina.queries;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiSimulatedProperty;

import gov.nasa.gsfc.util.MessageLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

public abstract class WebComputation<T> implements TinaComputation<T> {

	private String fQuery = null;
	private final CosiObject<T> fComputationResult = new CosiObject<T>();
	/**
	 * Atomic because the stage is read from the worker thread and changed on the event thread.
	 */
	private final AtomicReference<Stage> fStage = new AtomicReference<Stage>(Stage.NOT_STARTED);
	private final CosiSimulatedProperty fStageProperty = new CosiSimulatedProperty();
	private FutureTask<T> fComputationFuture = null;
	

	@Override
	public Stage getStageOfComputation() {
		// Lets Cosi constraints that read the stage rerun when it changes.
		fStageProperty.valueAccessed();
		return fStage.get();
	}

	public T getComputationResult() {
		return fComputationResult.get();
	}

	/******************************************************************
	 * Define to Create the Query URL
	 */
	protected abstract String makeQuery();

	/******************************************************************
	 * Get the URL that is currently being used for the query of
	 * this object (or possibly completed).
	 *
	 * Requires that the Class has its {@link #beginQuery(QueryManager)} method called.
	 */
	public String getUrl() {
		Preconditions.checkState(getStageOfComputation() != Stage.NOT_STARTED, "Can't get the URL for a query that hasn't started.");
		return fQuery;
	}

	/******************************************************************
	 * Define to parse the Result String and create the Object
	 * representing the query result.
	 */
	public abstract T parseResponse(String iResponse);


	/******************************************************************
	 * Call to kick off the Query. The query itself runs asynchronously
	 * on the given QueryManager.
	 */
	public void beginQuery(final QueryManager iManager) {
		// A computation runs only once; a second call fails here instead of queuing another task.
		Preconditions.checkState(this.getStageOfComputation() == Stage.NOT_STARTED, "Can't begin a computation that is " + this.getStageOfComputation());
		Preconditions.checkState(fQuery == null, "Query somehow already set to: " + fQuery);
		Preconditions.checkState(fComputationFuture == null, "Computation already started: " + fComputationFuture);

		// The stage changes before the query is made, so getUrl may be called from now on.
		fStage.set(Stage.IN_PROGRESS);
		fStageProperty.valueChanged();

		fQuery = makeQuery();

		Callable<T> lCallable = new Callable<T>() {

			@Override
			public T call() throws Exception {
				return compute(iManager);
			}
		};

		fComputationFuture = new FutureTask<T>(lCallable);

		iManager.queueFuture(fComputationFuture);
	}

	/******************************************************************
	 * Blocks the calling thread until the query is performed or the
	 * timeout elapses.
	 */
	public void waitForComputationToComplete(long iTimeout, TimeUnit iUnits) {
		Preconditions.checkState(getStageOfComputation() == Stage.COMPLETE || getStageOfComputation() == Stage.IN_PROGRESS,
				"Can't wait for computation, it's in an illegal state: " + getStageOfComputation());

		try {
			// The result itself is posted by postResult on the event thread; make sure that has happened before returning.
			T lResult = fComputationFuture.get(iTimeout, iUnits);
			if (SwingUtilities.isEventDispatchThread()) {
				if (fStage.get() == Stage.IN_PROGRESS) {
					postResult(lResult);
				}
			}
			else {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
					}
				});
			}
		}
		catch (InvocationTargetException e) {
			throw new IllegalStateException("Failed to finish computation after " + iTimeout + " " + iUnits, e);
		}

		catch (InterruptedException e) {
			// The interrupt status of the thread is not restored.
			throw new IllegalStateException("Failed to finish computation after " + iTimeout + " " + iUnits, e);
		}
		catch (ExecutionException e) {
			throw new IllegalStateException("Failed to finish computation after " + iTimeout + " " + iUnits, e);
		}
		catch (TimeoutException e) {
			throw new IllegalStateException("Failed to finish computation after " + iTimeout + " " + iUnits, e);
		}
	}

	private final T compute(QueryManager iManager) {
		MessageLogger.getInstance().writeDebug(this, "Kicking off Web Query. URL=" + fQuery);
		long lStart = System.currentTimeMillis();

		// Runs on the manager's pool thread, not the event thread.
		String lResponse = iManager.queryWeb(fQuery);
		T lResult = parseResponse(lResponse);

		MessageLogger.getInstance().writeDebug(this, fQuery + " took " + (System.currentTimeMillis() - lStart)/1000. + " sec(s)");
		postResult(lResult);
		return lResult;
	}

	private void postResult(final T iToPost) {	
		Runnable postRunnable = new Runnable() {

			@Override
			public void run() {
				// Validate we're still holding on to the same
				// Query as when we started. If we aren't, skip processing results
				if (Objects.equal(fQuery, makeQuery())) {
					// compareAndSet means a result is posted at most once.
					if (fStage.compareAndSet(Stage.IN_PROGRESS, Stage.COMPLETE)) {
						fComputationResult.set(iToPost);
						fStageProperty.valueChanged();
					}
					// A wait on the event thread may already have posted this result itself.
					else if (fStage.get() != Stage.COMPLETE) {
						MessageLogger.getInstance().writeError(this,
								this + " was in an unexpected stage of computation: " + getStageOfComputation());
					}
				}
				else {
					MessageLogger.getInstance().writeInfo(this, this + " was changed during query. Query results not posted.");
				}
			}
		};

		// The result and the stage change are always applied on the Swing event thread, where Cosi
		// listeners expect changes.
		if (SwingUtilities.isEventDispatchThread()) {
			postRunnable.run();
		}
		else {
			SwingUtilities.invokeLater(postRunnable);
		}

	}

    @Override
    public abstract String toString();

}
