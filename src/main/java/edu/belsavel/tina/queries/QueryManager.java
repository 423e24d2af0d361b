/*
 * Runs queued query tasks on a cached thread pool and answers web queries with fixed text picked
 * by the query's prefix. handleNewQuery asks an AsynchronousQuery for its task and passes it to
 * queueFuture, which records the task before executing it; getFutures returns a copy of that
 * record.
 */
package edu.belsavel.tina.queries;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

/******************************************************************
 * Mocked-up query manager that runs queries on a thread pool and
 * returns canned responses.
 */
public class QueryManager {

	public static final String SPEC_PREFIX = "Spec: ";
	public static final String FLUX_PREFIX = "Flux: ";
	public static final String TARG_PREFIX = "TARG: ";

	public static final String EXAMPLE_SPECTRAL_DATA = 
			"Example ETC Spectral Data: \n" + 
					"     Spectral Distribution: Kurucz 05V\n" + 
					"     Normalization: 15 Vega\n" + 
					"     Background:\n" + 
					"        Standard Zodi: Average\n" +
					"        Standard Earth Shine: Average\n" +
					"     Extraction Region (Should this be applied to the Observation?):\n" + 
					"        Default (some happy circle)";

	private final ExecutorService executor = Executors.newCachedThreadPool();

	private final List<RunnableFuture> fFutures = Lists.newArrayList();

	public QueryManager() {
		super();
	}

	public void handleNewQuery(AsynchronousQuery fQuery) {
		FutureTask lTaskToRun = fQuery.getQueryAsFuture(this);
		queueFuture(lTaskToRun);
	}

	public void queueFuture(RunnableFuture iToQueue) {
		fFutures.add(iToQueue);
		executor.execute(iToQueue);
	}

	public List<RunnableFuture> getFutures() {
		return Lists.newArrayList(fFutures);
	}

	public String queryWeb(String iUrl) {
		if (iUrl == null) return null;
		// Any URL containing "slow" in any case, e.g. "Spec: SLOW star", sleeps five seconds
		// before answering; an interrupt is printed and the answer still returned.
		if (iUrl.toLowerCase().contains("slow")) {
			try {
				Thread.sleep(5000);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Prefixes are checked in order and are case-sensitive; a URL matching none is echoed back
		// unchanged.
		if (iUrl.startsWith(SPEC_PREFIX)) {
			return EXAMPLE_SPECTRAL_DATA;
		}
		if (iUrl.startsWith(FLUX_PREFIX)) {
			return "-1.0";
		}
		if (iUrl.startsWith(TARG_PREFIX)) {
			return "Target Data retrieved from ETC using URL: " + iUrl;
		}

		return iUrl;
	}

}
