package edu.belsavel.hst.apt.test;

import edu.belsavel.apt.model.XYOffset;
import edu.belsavel.util.metrics.PerformanceHistory;
import edu.belsavel.util.metrics.PerformanceMetrics;
import edu.belsavel.util.metrics.PerformanceMetricsCommunications;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Ties into PerformanceMetrics and sets up metrics to be tracked for the test.
 * Then sends the marked metric info on tear down.
 * <p>
 *   Also includes several helper methods for common needs.
 * </p>
 */
public abstract class AbstractInstrumentedTest extends TestCase
{
    public static final String rootResourcePath = "HstDocumentModel/resources/test/";
    public static final String proposalPath = rootResourcePath+"props/";
    public static final String metricsPath = rootResourcePath+"metrics/";

    /**
     * Tags passed to mark(), kept per test class. The map is static, so every instance of the same
     * class adds to the same list.
     */
    private static final Map<Class,List<String>> fPrimaryTags = new HashMap<>();

    /**
     * Tests two doubles for equality against a given delta.
     *
     * @param x        one of the values being compared
     * @param y        the other value being compared
     * @param epsilon  the error delta for testing if the two values are equivalent
     */
    public static boolean doublesWithinDelta(double x, double y, double epsilon)
    {
        // Double.compare comes first so that two NaNs, or equal infinities, count as equal where
        // subtraction would give NaN. Example: 1.0 and 1.05 with epsilon 0.1 are equal.
        boolean equal = Double.compare(x, y) == 0;
        if (!equal)
        {
            equal = Math.abs(x - y) <= epsilon;
        }
        return equal;
    }

    /**
     * Assert that two points are equal using a threshold.
     *
     * @param expected the value to be compared against
     * @param actual   the value being compared
     * @param delta    the acceptable difference between the two values
     */
    public static void assertEquals(Point2D.Double expected, Point2D.Double actual, double delta)
    {
        assertEquals(null, expected, actual, delta);
    }

    /**
     * Assert that two points are equal using a threshold, within a message.
     *
     * @param message  optional message string describing the test
     * @param expected the value to be compared against
     * @param actual   the value being compared
     * @param delta    the acceptable difference between the two values
     */
    public static void assertEquals(String message, Point2D.Double expected, Point2D.Double actual, double delta)
    {
        // Two nulls pass. A null on only one side fails whatever the delta.
        boolean bothNull = (expected == null) && (actual == null);
        boolean bothNotNull = (expected != null) && (actual != null);
        boolean equals = bothNull;
        if (bothNotNull)
        {
            equals = doublesWithinDelta(expected.x, actual.x, delta) &&
                           doublesWithinDelta(expected.y, actual.y, delta);
        }

        if (!equals)
        {
            if (message == null)
            {
                message = "Values were not within delta:  " + delta + ".  ";
            }
            failNotEquals(message, expected, actual);
        }
    }

    /**
     * Assert that an offset and a point are equal.
     * @param expected the xy to be tested
     * @param actual the point offset to be tested
     * @param delta the delta threshold for position equality
     */
    public static void assertEquals(XYOffset expected, Point2D.Double actual, double delta)
    {
        assertEquals(null, expected, actual,delta);
    }

    /**
     * Assert that an offset and a point are equal within a message.
     *
     * @param message  optional message string describing the test
     * @param expected the xy to be tested
     * @param actual   the point offset to be tested
     * @param delta    the delta threshold for position equality
     */
    public static void assertEquals(String message, XYOffset expected, Point2D.Double actual, double delta)
    {
        boolean bothNull = (expected == null) && (actual == null);
        boolean bothNotNull = (expected != null) && (actual != null);
        boolean equals = bothNull;
        if (bothNotNull)
        {
            // Same rule as the point overload, reading the offset through getX and getY.
            equals = doublesWithinDelta(expected.getX(), actual.x, delta) &&
                           doublesWithinDelta(expected.getY(), actual.y, delta);
        }

        if (!equals)
        {
            if (message == null)
            {
                message = "Values were not within delta:  " + delta + ".  ";
            }
            failNotEquals(message, expected, actual);
        }
    }

    protected void setUp() throws Exception
    {
        // Metrics are started only once. Later tests in the same run record into the same metrics.
        // The path joins user.dir, metricsPath and the test name.
        if (PerformanceMetrics.getCurrentMetrics() == null)
        {
            final String userDir = System.getProperty("user.dir", "");
            final String sep = (userDir.isEmpty() || userDir.endsWith(File.separator)) ? "" : File.separator;
            PerformanceMetrics.startMetrics(userDir + sep + metricsPath + getTestName());
        }
    }

    public abstract String getTestName();

    public abstract String getTestLabel();

    protected void tearDown() throws Exception
    {
        sendPerformanceMetricsInfo();
    }

    /**
     * Drops the metrics that weren't marked by this test and sends the rest.
     */
    protected void sendPerformanceMetricsInfo()
    {
        // Timers and memory entries whose names this test class never passed to mark() are removed
        // before sending. If mark() was never called for the class, the tag list is empty.
        final List<String> tags = fPrimaryTags.containsKey(getClass()) ? fPrimaryTags.get(getClass()) : new ArrayList<String>();
        for (Iterator<PerformanceMetrics.TaskTimer> iter = PerformanceMetrics.getCurrentMetrics().getTaskTimers().iterator(); iter.hasNext(); )
        {
            PerformanceMetrics.TaskTimer timer = iter.next();
            if (!tags.contains(timer.getName()))
            {
                iter.remove();
            }
        }
        for (Iterator<PerformanceMetrics.MemoryUsage> iter = PerformanceMetrics.getCurrentMetrics().getMemoryUsage().iterator(); iter.hasNext(); )
        {
            PerformanceMetrics.MemoryUsage usage = iter.next();
            if (!tags.contains(usage.getName()))
            {
                iter.remove();
            }
        }
        PerformanceHistory.ChartConfiguration memConfig = getMemConfig();
        PerformanceHistory.ChartConfiguration timeConfig = getTimeConfig();
		PerformanceMetricsCommunications.sendMetrics(getTestLabel(),
	                                                 metricsPath + getTestName(),
	                                                 memConfig,
	                                                 timeConfig);
    }

    /**
     * Subclasses override this and getMemConfig to set chart limits.
     */
    protected PerformanceHistory.ChartConfiguration getTimeConfig()
    {
        return new PerformanceHistory.ChartConfiguration();
    }

    protected PerformanceHistory.ChartConfiguration getMemConfig()
    {
        return new PerformanceHistory.ChartConfiguration();
    }

    /**
     * check the time and memory for a catagory
     * @param tag the catagory label
     */
    public void mark(String tag)
    {
        // The list is created on first use. Repeated tags are appended again.
        if (!fPrimaryTags.keySet().contains(getClass()))
        {
            fPrimaryTags.put(getClass(), new ArrayList<String>());
        }
        fPrimaryTags.get(getClass()).add(tag);
        PerformanceMetrics.recordTimeAndMemory(tag);
    }
}
