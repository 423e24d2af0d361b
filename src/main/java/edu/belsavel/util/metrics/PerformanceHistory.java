package edu.belsavel.util.metrics;

/**
 * The performance runs of one test, charted over time.
 */
public class PerformanceHistory {

    /**
     * Limits of one chart of the history (time or memory); an unset limit lets the chart scale
     * to its data.
     */
    public static class ChartConfiguration {
        private Long fMaxY = null;

        /** Upper bound of the chart's y axis. */
        public void setMaxY(long aMaxY) {
            fMaxY = aMaxY;
        }

        public Long getMaxY() {
            return fMaxY;
        }
    }
}
