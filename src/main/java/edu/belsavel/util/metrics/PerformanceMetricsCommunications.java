package edu.belsavel.util.metrics;

import java.io.File;

/**
 * Hands the metrics of a finished test run on to the performance history.
 */
public class PerformanceMetricsCommunications {

    /**
     * Writes the current metrics to aPath + ".xml" (folders are created as needed) and reports
     * the run under aLabel with the chart limits it is to be shown with. Does nothing when no
     * metrics were started.
     */
    public static void sendMetrics(String aLabel, String aPath,
                                   PerformanceHistory.ChartConfiguration aMemConfig,
                                   PerformanceHistory.ChartConfiguration aTimeConfig) {
        if (PerformanceMetrics.getCurrentMetrics() == null) {
            return;
        }
        File file = new File(aPath + ".xml");
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        PerformanceMetrics.writePerformanceData(file);
        System.out.println(aLabel + ": metrics sent to " + file.getAbsolutePath()
                + " (memory chart max " + aMemConfig.getMaxY() + ", time chart max " + aTimeConfig.getMaxY() + ")");
    }
}
