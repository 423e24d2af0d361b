/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * operations on timelines. A time is schedulable where an interval with a value above 0 holds it;
 * touching intervals form one stretch. */
package gov.nasa.gsfc.volt.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public final class TimelineOps {

    private TimelineOps() {
    }

    public static TimeInterval[] convertFromList(List intervals) {
        return (TimeInterval[]) intervals.toArray(new TimeInterval[intervals.size()]);
    }

    /**
     * The timeline of the times all the timelines cover. Its value is the weighted mean of their
     * values, or 0 where any of them is 0. Consecutive pieces with equal values are joined; the
     * range is the union of the ranges.
     */
    public static StateTimeline mergeTimelines(StateTimeline[] timelines, double[] weights) {
        TreeSet<Long> bounds = new TreeSet<>();
        TimeRange range = null;
        for (StateTimeline timeline : timelines) {
            for (Object interval : timeline.getIntervals()) {
                bounds.add(((TimeInterval) interval).getStartTime().getTime());
                bounds.add(((TimeInterval) interval).getEndTime().getTime());
            }
            TimeRange own = timeline.getRange();
            range = range == null ? own : own == null ? range : range.union(own);
        }
        List<TimeInterval> merged = new ArrayList<>();
        Long previous = null;
        for (Long bound : bounds) {
            if (previous != null) {
                Double value = mergedValue(timelines, weights, previous, bound);
                if (value != null) {
                    TimeInterval last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
                    if (last != null && last.getEndTime().getTime() == previous && last.getValue() == value) {
                        merged.set(merged.size() - 1, new TimeInterval(last.getStartTime(), new Date(bound), value));
                    } else {
                        merged.add(new TimeInterval(new Date(previous), new Date(bound), value));
                    }
                }
            }
            previous = bound;
        }
        return new StateTimeline(range, merged.toArray(new TimeInterval[0]), "Merged", "");
    }

    /** The merged value over [start, end], or null if some timeline has no interval there. */
    private static Double mergedValue(StateTimeline[] timelines, double[] weights, long start, long end) {
        Date middle = new Date(start + (end - start) / 2);
        double sum = 0;
        double weightSum = 0;
        boolean zero = false;
        for (int i = 0; i < timelines.length; i++) {
            TimeInterval holder = null;
            for (Object interval : timelines[i].getIntervals()) {
                TimeInterval ti = (TimeInterval) interval;
                if (ti.getStartTime().getTime() <= start && ti.getEndTime().getTime() >= end) {
                    holder = ti;
                    break;
                }
            }
            if (holder == null) {
                return null;
            }
            double value = holder.getValue(middle);
            zero |= value <= 0;
            sum += weights[i] * value;
            weightSum += weights[i];
        }
        return zero || weightSum == 0 ? 0.0 : sum / weightSum;
    }

    /**
     * The schedulable intervals of the timeline that share time with the range (all of them for a
     * null range) and lie in stretches at least the duration (ms) long.
     */
    public static TimeInterval[] getLargerIntervals(StateTimeline timeline, long duration, TimeRange range) {
        return byStretch(timeline, duration, range, true);
    }

    /** The schedulable intervals in stretches shorter than the duration (ms). */
    public static TimeInterval[] getSmallerIntervals(StateTimeline timeline, long duration) {
        return byStretch(timeline, duration, null, false);
    }

    /** As getSmallerIntervals, for intervals sharing time with the range. */
    public static TimeInterval[] getSmallerIntervals(StateTimeline timeline, long duration, TimeRange range) {
        return byStretch(timeline, duration, range, false);
    }

    private static TimeInterval[] byStretch(StateTimeline timeline, long duration, TimeRange range, boolean larger) {
        List<TimeInterval> result = new ArrayList<>();
        if (timeline == null) {
            return new TimeInterval[0];
        }
        List intervals = range == null ? timeline.getIntervals() : timeline.getIntervalsWithinRange(range);
        List<TimeInterval> schedulable = new ArrayList<>();
        for (Object interval : intervals) {
            if (((TimeInterval) interval).getValue() > 0) {
                schedulable.add((TimeInterval) interval);
            }
        }
        for (List<TimeInterval> stretch : stretches(schedulable)) {
            long end = Long.MIN_VALUE;
            for (TimeInterval ti : stretch) {
                end = Math.max(end, ti.getEndTime().getTime());
            }
            long length = end - stretch.get(0).getStartTime().getTime();
            if ((length >= duration) == larger) {
                result.addAll(stretch);
            }
        }
        return result.toArray(new TimeInterval[0]);
    }

    /** Sorted intervals split into runs of touching or overlapping intervals. */
    private static List<List<TimeInterval>> stretches(List<TimeInterval> intervals) {
        List<TimeInterval> sorted = new ArrayList<>(intervals);
        sorted.sort(null);
        List<List<TimeInterval>> stretches = new ArrayList<>();
        long end = Long.MIN_VALUE;
        for (TimeInterval ti : sorted) {
            if (stretches.isEmpty() || ti.getStartTime().getTime() > end) {
                stretches.add(new ArrayList<>());
            }
            stretches.get(stretches.size() - 1).add(ti);
            end = Math.max(end, ti.getEndTime().getTime());
        }
        return stretches;
    }

    /**
     * One interval per stretch of touching intervals, spanning it and holding its intervals as
     * sub-intervals; its value is their time-weighted mean.
     */
    public static TimeInterval[] buildMainIntervals(TimeInterval[] intervals) {
        List<TimeInterval> mains = new ArrayList<>();
        for (List<TimeInterval> stretch : stretches(Arrays.asList(intervals))) {
            Date start = stretch.get(0).getStartTime();
            Date end = stretch.get(stretch.size() - 1).getEndTime();
            double weighted = 0;
            long total = 0;
            for (TimeInterval ti : stretch) {
                weighted += ti.getValue() * ti.getDuration();
                total += ti.getDuration();
            }
            TimeInterval main = new TimeInterval(start, end, total > 0 ? weighted / total : stretch.get(0).getValue());
            main.getSubIntervals().addAll(stretch);
            mains.add(main);
        }
        return mains.toArray(new TimeInterval[0]);
    }
}
