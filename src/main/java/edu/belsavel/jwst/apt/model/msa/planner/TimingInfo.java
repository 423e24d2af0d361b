/*
 * Measures planner progress: time for the whole plan since construction, time since the last
 * resetIteration, and how many resets have happened.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

public class TimingInfo {

    private long planStart = System.currentTimeMillis();
    private long iterationStart = planStart;
    private long numIterations = 0;

    public void resetIteration() {
        iterationStart = System.currentTimeMillis();
        // Each reset starts a new iteration clock and counts one iteration, so the count is 0
        // until the first reset.
        numIterations++;
    }

    public Double getSecondsLapsedForThisSolution() {
        // Converts milliseconds to seconds; e.g. 2500 ms gives 2.5.
        return (double) (System.currentTimeMillis() - iterationStart) / 1000;
    }

    public Double getSecondsLapsedForThisPlan() {
        return (double) (System.currentTimeMillis() - planStart) / 1000;
    }

    public long getNumberOfIterations() {
        return numIterations;
    }

    @Override
    public String toString() {
        StringBuilder description = new StringBuilder();
        description.
                append("Iterations: ").append(numIterations).append("; ").
                append("time on iteration: ").append(getSecondsLapsedForThisSolution()).append("; ").
                append("total time: ").append(getSecondsLapsedForThisPlan());

        return description.toString();
    }

}
