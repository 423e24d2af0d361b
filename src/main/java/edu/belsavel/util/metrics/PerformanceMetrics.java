/*
 * Collects named performance samples into one process-wide PerformanceMetrics instance and writes
 * them out as pretty-printed XML, a CSV file and a console report. startMetrics must run first:
 * until it does, every static recording and writing method returns without doing anything.
 * recordTime stores a snapshot of the current thread's CPU time, startTimer/stopTimer measure
 * wall-clock intervals keyed by name, and recordMemory stores heap use relative to the heap in use
 * when the metrics object was built. getDomElement and initializeFromDom convert the whole set to
 * and from a JDOM tree, with each nested sample class handling its own element.
 */
package edu.belsavel.util.metrics;

import edu.belsavel.util.jdombinding.JdomBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Attribute;
import org.jdom2.DataConversionException;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Instances also serve as the current metrics through the static sCurrentMetrics, which is
 * replaced on each startMetrics call.
 */
public class PerformanceMetrics implements JdomBinding {

    // -------------------- Inner Classes -------------------- //    
    protected interface DataPointable {

        /**
         * Lets timers and memory samples be reduced to the same name/value pair.
         */
        public DataPoint toDataPoint();
    }

    /**
     * Pairs a numeric value with its sample name; the private constructor means only the nested
     * sample classes create these.
     */
    static protected class DataPoint {

        public final String name;
        public final double height;

        private DataPoint(double aHeight, String aName) {
            name = aName;
            height = aHeight;
        }

        @Override
        public String toString() {
            return name + " " + height;
        }
    }

    /**
     * CPUTIME reads the current thread's CPU clock, WALLTIME reads the system clock in
     * milliseconds.
     */
    static public enum TIMETYPE {

        CPUTIME, WALLTIME
    }

    /**
     * Holds either a CPU-time snapshot (from recordTime) or an elapsed wall-clock interval (from
     * startTimer then stopTimer), both in milliseconds, in the single field fTime.
     */
    static public class TaskTimer implements JdomBinding, DataPointable {

        private static final String XML_NAME = "TaskTimer";
        private static final String TASK_NAME_STRING = "TaskName";
        private static final String TIME_STRING = "Time";
        private String fTaskName = "Unknown";
        private TIMETYPE fTimeType = TIMETYPE.CPUTIME;
        private long fTime = 0;
        /**
         * Divisor that turns the MXBean's nanoseconds into milliseconds.
         */
        private static long CPUTimerResolution = 1000000;

        private TaskTimer(String aTaskName, TIMETYPE aTimeType) {
            fTaskName = aTaskName;
            fTimeType = aTimeType;
            // fTime starts as a reading of the chosen clock; for a snapshot it stays that way, for
            // an interval recordTime later replaces it with the elapsed time.
            fTime = getCurrentTime();
        }

        /**
         * Rebuilt timers keep the CPUTIME default type, because the XML form carries only the name
         * and the time.
         */
        private TaskTimer(Element aElement) {
            initializeFromDom(aElement);
        }

        private long getCurrentTime() {
            if (fTimeType == TIMETYPE.CPUTIME) {
                // If the JVM has thread CPU timing disabled the MXBean reports -1, which long
                // division turns into 0.
                return ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime() / CPUTimerResolution;
            } else {
                Calendar calendar = Calendar.getInstance();
                return calendar.getTimeInMillis();
            }
        }

        /**
         * Subtracts the stored start value from the current system time in milliseconds, e.g.
         * started at 1000 and called at 1250 gives 250. It must be called only once per timer,
         * because a second call would subtract the elapsed value instead of the start.
         */
        public void recordTime() {
            Calendar calendar = Calendar.getInstance();
            fTime = calendar.getTimeInMillis() - fTime;
        }

        public String getName() {
            return fTaskName;
        }

        public long getTime() {
            return fTime;
        }

        @Override
        public Element getDomElement() {
            Element lElement;

            lElement = new Element(XML_NAME);
            lElement.setAttribute(TASK_NAME_STRING, fTaskName);
            lElement.setAttribute(TIME_STRING, String.valueOf(fTime));
            return lElement;
        }

        /**
         * Attributes that are absent leave the current values; a Time that is not a valid long is
         * reported on the error stream and leaves fTime unchanged.
         */
        @Override
        public void initializeFromDom(Element aElement) {
            Attribute lAttribute;

            lAttribute = aElement.getAttribute(TASK_NAME_STRING);
            if (lAttribute != null) {
                fTaskName = lAttribute.getValue();
            }
            lAttribute = aElement.getAttribute(TIME_STRING);
            if (lAttribute != null) {
                try {
                    fTime = lAttribute.getLongValue();
                } catch (DataConversionException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The long time is widened to a double for the data point.
         */
        @Override
        public DataPoint toDataPoint() {
            return new DataPoint(getTime(), getName());
        }
    }

    /**
     * Records heap in use at a named point, in megabytes, measured against the start memory of the
     * current metrics.
     */
    public static class MemoryUsage implements JdomBinding, DataPointable {

        private static final String XML_NAME = "MemoryUsage";
        private static final String TASK_NAME_STRING = "TaskName";
        private static final String MEMORY_STRING = "Memory";
        private String fTaskName = "Unknown";
        private double fMemory = 0;
        /**
         * Bytes per megabyte, 1,048,576.
         */
        private static final double MemoryResolution = 1024.0 * 1024;

        /**
         * Requires startMetrics to have run, since the constructor reads the start memory of
         * sCurrentMetrics; recordMemory checks this before creating one.
         */
        private MemoryUsage(String aTaskName) {
            fTaskName = aTaskName;
            // Garbage collection is requested before the heap is read so that unreachable objects
            // are less likely to be counted.
            System.gc();
            System.gc(); // cheesy kludge to force collection
            // Used heap is total minus free; e.g. 150 MB used against a 100 MB start gives 50.0,
            // and the value goes negative if the heap now holds less than at start.
            fMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() - sCurrentMetrics.getStartMemory()) / MemoryResolution;
        }

        private MemoryUsage(Element aElement) {
            initializeFromDom(aElement);
        }

        public String getName() {
            return fTaskName;
        }

        public double getMemory() {
            return fMemory;
        }

        @Override
        public Element getDomElement() {
            Element lElement;

            lElement = new Element(XML_NAME);
            lElement.setAttribute(TASK_NAME_STRING, fTaskName);
            // Written with three decimals, so precision finer than about a kilobyte is lost in the
            // XML.
            lElement.setAttribute(MEMORY_STRING, String.format("%.3f", fMemory));
            return lElement;
        }

        /**
         * A missing attribute keeps the default, and an unparseable Memory value is reported on
         * the error stream and leaves fMemory unchanged.
         */
        @Override
        public void initializeFromDom(Element aElement) {
            Attribute lAttribute;

            lAttribute = aElement.getAttribute(TASK_NAME_STRING);
            if (lAttribute != null) {
                fTaskName = lAttribute.getValue();
            }
            lAttribute = aElement.getAttribute(MEMORY_STRING);
            if (lAttribute != null) {
                try {
                    fMemory = lAttribute.getDoubleValue();
                } catch (DataConversionException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public DataPoint toDataPoint() {
            return new DataPoint(getMemory(), getName());
        }

        @Override
        public String toString() {
            return getName() + ": " + getMemory();
        }
    }
    /**
     * The one metrics object that all static methods act on; null means metrics are off.
     */
    private static PerformanceMetrics sCurrentMetrics = null;
    /**
     * Finished samples are kept in insertion order, which the report uses for its delta column.
     */
    private final List<MemoryUsage> fMemoryUsages = new Vector<MemoryUsage>();
    private final List<TaskTimer> fTaskTimers = new Vector<TaskTimer>();
    /**
     * Wall-clock timers that have started but not stopped, keyed by name; starting a name that is
     * already running replaces the earlier timer.
     */
    private final Map<String, TaskTimer> fCurrentTimers = new HashMap<String, TaskTimer>();
    private TIMETYPE fTimeType = TIMETYPE.CPUTIME;
    private String fName = null;
    private String fDate = null;
    private Date fDateObj = null;
    /**
     * Heap in use when this object is constructed, the zero point for each MemoryUsage; objects
     * read back from XML also take it at their own construction.
     */
    private long fStartMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    private static final String XML_NAME = "PerformanceData";
    private static final String NAME = "Name";
    private static final String DATE = "Date";
    private static final String TASK_TIMERS_STRING = "TaskTimers";
    private static final String MEMORY_USAGE_STRING = "MemoryUsages";

    public PerformanceMetrics(String aName, TIMETYPE aTimeType) {
        fName = aName;
        fTimeType = aTimeType;
        setDate(new Date());
    }

    /**
     * Uses the CPUTIME default for fTimeType.
     */
    public PerformanceMetrics(String aName) {
        fName = aName;
        setDate(new Date());
    }

    /**
     * Name, date and samples come only from the element; parts absent from it stay at their
     * defaults or stay empty.
     */
    public PerformanceMetrics(Element aElement) {
        initializeFromDom(aElement);
    }

    // ---------------------------------------- Static Methods -------------------------------------------//
    static public void startMetrics(String aName) {
        // Replaces any earlier metrics, dropping every sample and running timer they held.
        sCurrentMetrics = new PerformanceMetrics(aName);
    }

    public static PerformanceMetrics getCurrentMetrics() {
        return sCurrentMetrics;
    }

    /**
     * Renames the metrics being collected, for example after the document they measure. Does
     * nothing until startMetrics has been called.
     */
    static public void setCurrentMetricsName(String aName) {
        if (sCurrentMetrics != null) {
            sCurrentMetrics.fName = aName;
        }
    }

    static public void recordTime(String aName) {
        if (sCurrentMetrics != null) {
            // Adds a CPU-time snapshot, so a timer's value is the thread's total CPU milliseconds
            // so far and not the time since the previous call.
            sCurrentMetrics.fTaskTimers.add(new TaskTimer(aName, TIMETYPE.CPUTIME));
        }
    }

    static public void recordMemory(String aName) {
        if (sCurrentMetrics != null) {
            sCurrentMetrics.fMemoryUsages.add(new MemoryUsage(aName));
        }
    }

    static public void startTimer(String aName) {
        if (sCurrentMetrics != null) {
            // Captures the start time now; the timer joins fTaskTimers only when stopTimer runs.
            sCurrentMetrics.fCurrentTimers.put(aName, new TaskTimer(aName, TIMETYPE.WALLTIME));
        }
    }

    static public void stopTimer(String aName) {
        TaskTimer lTimer;

        if (sCurrentMetrics == null) {
            return;
        }
        lTimer = sCurrentMetrics.fCurrentTimers.get(aName);
        // A name that was never started, or was already stopped, is ignored.
        if (lTimer != null) {
            lTimer.recordTime();
            sCurrentMetrics.fTaskTimers.add(lTimer);
            // The finished timer is moved from the running map to the result list, so stop order,
            // not start order, fixes its place in the output.
            sCurrentMetrics.fCurrentTimers.remove(aName);
        }
    }

    /**
     * The time is taken before the memory sample, so the garbage collection that recordMemory
     * triggers does not add to this CPU reading.
     */
    static public void recordTimeAndMemory(String aName) {
        recordTime(aName);
        recordMemory(aName);
    }

    static public void writePerformanceData(File outputFile) {
        if (sCurrentMetrics != null) {
            System.out.println("Metrics enabled");
            System.out.println("Metrics output going to " + outputFile.getAbsolutePath());
            // The XML file is written before the console report; an error while writing XML is
            // printed to the error stream and the report is still printed.
            writeXmlPerformanceData(outputFile);
            writePerformanceReport();
        }
    }

    /**
     * Writes one "name,time" line per finished timer, in list order; memory samples are not
     * included.
     */
    static public void writePerformanceDataCSV(File outputFile) {
        if (sCurrentMetrics != null) {
            FileWriter lOutputWriter = null;
            try {
                System.out.println("Metrics output going to " + outputFile.getAbsolutePath());
                lOutputWriter = new FileWriter(outputFile);
                for (TaskTimer lTaskTimer : sCurrentMetrics.fTaskTimers) {
                    lOutputWriter.write(String.format("%s,%d\n", lTaskTimer.getName(), lTaskTimer.getTime()));
                }
            } catch (IOException ex) {
                // Write errors are logged and not rethrown, and the finally block still closes the
                // writer.
                Logger.getLogger(PerformanceMetrics.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                try {
                    if (lOutputWriter != null) {
                        lOutputWriter.close();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(PerformanceMetrics.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    private static void writeXmlPerformanceData(File outputFile) {
        try {
            XMLOutputter lOutputter = new XMLOutputter();
            lOutputter.setFormat(Format.getPrettyFormat()); // set indentation
            // Any exception, including failing to open the file, is printed to the error stream
            // and not passed on.
            lOutputter.output(sCurrentMetrics.getDomDocument(), new FileOutputStream(outputFile));
        } catch (Exception e) {
            System.err.println("Exception writing performance data: " + e);
        }
    }

    /**
     * Prints two fixed-width tables to standard output, one for memory samples and one for task
     * timers, each with the value and its change from the previous row.
     */
    private static void writePerformanceReport() {
        String lFormatString;
        double lLastValue;
        double lValue;
        long lLastTime;
        long lTime;

        lFormatString = "\n%-40s%20s%20s";
        System.out.println();
        System.out.printf(lFormatString, "Tag", "Used (MB)", "Delta (MB)");
        System.out.printf(lFormatString, "------------", "----------", "----------");
        // The first delta is measured from zero, e.g. memory samples 12.5 then 20.0 print deltas
        // 12.5 and 7.5.
        lLastValue = 0.0;
        for (MemoryUsage lTaskTimer : sCurrentMetrics.fMemoryUsages) {
            lValue = lTaskTimer.getMemory();
            System.out.printf(lFormatString, lTaskTimer.fTaskName, String.valueOf(lValue), String.valueOf(lValue - lLastValue));
            lLastValue = lValue;
        }
        lFormatString = "\n%-40s%20s%20s";
        System.out.println();
        System.out.printf(lFormatString, "Tag", "CPU Time (msec)", "Delta (msec)");
        System.out.printf(lFormatString, "------------", "----------", "----------");
        // Timer deltas are plain differences of stored values; they measure elapsed CPU only
        // between consecutive CPU snapshots.
        lLastTime = 0;
        for (TaskTimer lTaskTimer : sCurrentMetrics.fTaskTimers) {
            lTime = lTaskTimer.getTime();
            System.out.printf(lFormatString, lTaskTimer.fTaskName, String.valueOf(lTime), String.valueOf(lTime - lLastTime));
            lLastTime = lTime;
        }
        System.out.println();
    }

    // -------------------- Normal Methods -------------------- //
    public String getName() {
        return fName;
    }

    /**
     * Used when reading XML: the string is kept unchanged, and only its leading date part is
     * parsed, so fDateObj loses the hours and minutes that setDate(Date) writes.
     */
    private void setDate(String aDate) {
        fDate = aDate;
        try {
            fDateObj = new SimpleDateFormat("MM/dd/yy").parse(fDate);
        } catch (ParseException aE) {
            aE.printStackTrace();
            // A date that cannot be parsed falls back to the current time.
            fDateObj = new Date();
        }
    }

    /**
     * Stores the date and its text as "MM/dd/yy HH:mm", the form written to the Date attribute.
     */
    private void setDate(Date aDate) {
        SimpleDateFormat lSimpleDateFormat;

        fDateObj = aDate;
        lSimpleDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm");
        fDate = lSimpleDateFormat.format(fDateObj.getTime());
    }

    public String getDate() {
        return fDate;
    }

    public Date getDateObj() {
        return fDateObj;
    }

    /**
     * Returns the live list, so changes made by the caller change these metrics.
     */
    public List<MemoryUsage> getMemoryUsage() {
        return fMemoryUsages;
    }

    public List<TaskTimer> getTaskTimers() {
        return fTaskTimers;
    }

    public long getStartMemory() {
        return fStartMemory;
    }

    /**
     * Wraps the root element in a document, as the XML outputter needs.
     */
    private Document getDomDocument() {
        return new Document(getDomElement());
    }

    /**
     * Builds a PerformanceData element with Name and Date attributes, and TaskTimers followed by
     * MemoryUsages children, each holding one element per sample in list order.
     */
    @Override
    public Element getDomElement() {
        Element lElement;
        Element lTaskTimersElement;
        Element lMemoryUsagesElement;

        lElement = new Element(XML_NAME);
        lTaskTimersElement = new Element(TASK_TIMERS_STRING);
        lMemoryUsagesElement = new Element(MEMORY_USAGE_STRING);
        lElement.setAttribute(NAME, fName);
        lElement.setAttribute(DATE, fDate);
        lElement.addContent(lTaskTimersElement);
        lElement.addContent(lMemoryUsagesElement);
        for (TaskTimer lTaskTimer : fTaskTimers) {
            lTaskTimersElement.addContent(lTaskTimer.getDomElement());
        }
        for (MemoryUsage lTaskTimer : fMemoryUsages) {
            lMemoryUsagesElement.addContent(lTaskTimer.getDomElement());
        }
        return lElement;
    }

    @Override
    public void initializeFromDom(Element aElement) {
        Attribute lAttribute;
        Element lTaskTimersElement;
        Element lMemoryUsageElement;

        lAttribute = aElement.getAttribute(NAME);
        if (lAttribute != null) {
            fName = lAttribute.getValue();
        }
        // Goes through the string form of setDate, which also sets fDateObj.
        lAttribute = aElement.getAttribute(DATE);
        if (lAttribute != null) {
            setDate(lAttribute.getValue());
        }
        // A missing TaskTimers or MemoryUsages child leaves that list as it was.
        lTaskTimersElement = aElement.getChild(TASK_TIMERS_STRING);
        if (lTaskTimersElement != null) {
            initializeTaskTimers(lTaskTimersElement);
        }
        lMemoryUsageElement = aElement.getChild(MEMORY_USAGE_STRING);
        if (lMemoryUsageElement != null) {
            initializeMemoryUsage(lMemoryUsageElement);
        }
    }

    private void initializeTaskTimers(Element aTaskTimersElement) {
        List<Element> lTaskTimers;

        // Only children named TaskTimer are read; any other child elements are skipped.
        lTaskTimers = aTaskTimersElement.getChildren(TaskTimer.XML_NAME);
        for (Element lTaskTimerElement : lTaskTimers) {
            fTaskTimers.add(new TaskTimer(lTaskTimerElement));
        }
    }

    private void initializeMemoryUsage(Element aMemoryUsageElement) {
        List<Element> lMemoryUsages;

        // Only children named MemoryUsage are read; any other children are skipped.
        lMemoryUsages = aMemoryUsageElement.getChildren(MemoryUsage.XML_NAME);
        for (Element lTaskTimerElement : lMemoryUsages) {
            fMemoryUsages.add(new MemoryUsage(lTaskTimerElement));
        }
    }

    // TESTING 
    public static void main(String[] args) {
        // First run: CPU snapshots and memory samples interleaved with counting work, written to
        // Metrics1.xml and Metrics1.csv.
        try {
            startMetrics("Testing");
            recordTime("Time 1");
            docount();
            recordTime("Time 2");
            recordMemory("Mem 1");
            docount();
            recordTime("Time 3");
            docount();
            recordTime("Time 4");
            docount();
            recordMemory("Mem 2");
            recordTime("Time 5");
            docount();
            recordTime("Time 6");
            recordMemory("Mem 3");
            docount();
            recordTime("Time 7");
            docount();
            recordTime("Time 8");
            docount();
            recordMemory("Mem 4");
            writePerformanceData(new File("Metrics1.xml"));
            writePerformanceDataCSV(new File("Metrics1.csv"));
        } catch (Exception e) {
            System.out.println("D'oh: " + e);
        }
        try {
            // Second run: starting new metrics drops the first run's data, so these files hold
            // only the four wall-clock timers.
            startMetrics("Testing 2");
            startTimer("Time 1");
            docount();
            stopTimer("Time 1");
            startTimer("Time 2");
            docount();
            stopTimer("Time 2");
            startTimer("Time 3");
            docount();
            stopTimer("Time 3");
            startTimer("Time 4");
            docount();
            stopTimer("Time 4");
            writePerformanceData(new File("Metrics2.xml"));
            writePerformanceDataCSV(new File("Metrics2.csv"));
        } catch (Exception e) {
            System.out.println("D'oh: " + e);
        }
    }
    /**
     * Shared across every docount call and never cleared, so it grows by 99,999 values per call.
     */
    private static Vector<Long> sNumbers = new Vector<Long>();

    /**
     * Generates load for the demo by appending random numbers and summing the whole list; each
     * call does more summing than the last because the list keeps growing.
     */
    private static void docount() {
        long lSize;
        long lTotal;

        // Runs from 1 to 99,999, adding a value from 0 to 1000 on each pass.
        for (int lIndex = 1; lIndex < 100000; lIndex++) {
            sNumbers.add(new Long(Math.round(Math.random() * 1000)));
        }
        lTotal = 0;
        lSize = sNumbers.size();
        for (Long lNumber : sNumbers) {
            lTotal += lNumber;
        }
        System.out.printf("\nSize: %d, Total: %d", lSize, lTotal);
    }
}
