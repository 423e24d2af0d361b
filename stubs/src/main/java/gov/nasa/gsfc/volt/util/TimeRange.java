/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a span of time from a start to an end date, both included. */
package gov.nasa.gsfc.volt.util;

import java.io.Serializable;
import java.util.Date;

public class TimeRange implements Comparable<TimeRange>, Serializable {
    private static final long serialVersionUID = 1L;

    private Date fStartTime;
    private Date fEndTime;

    public TimeRange(Date startTime, Date endTime) {
        fStartTime = startTime;
        fEndTime = endTime;
    }

    public Date getStartTime() {
        return fStartTime;
    }

    public void setStartTime(Date startTime) {
        fStartTime = startTime;
    }

    public Date getEndTime() {
        return fEndTime;
    }

    public void setEndTime(Date endTime) {
        fEndTime = endTime;
    }

    /** Length in milliseconds. */
    public long getDuration() {
        return fEndTime.getTime() - fStartTime.getTime();
    }

    public boolean contains(Date date) {
        long t = date.getTime();
        return t >= fStartTime.getTime() && t <= fEndTime.getTime();
    }

    public boolean contains(TimeRange range) {
        return range.fStartTime.getTime() >= fStartTime.getTime() && range.fEndTime.getTime() <= fEndTime.getTime();
    }

    /** True if the ranges share more than a single instant. */
    public boolean overlaps(TimeRange range) {
        return range.fStartTime.getTime() < fEndTime.getTime() && fStartTime.getTime() < range.fEndTime.getTime();
    }

    /** The common part of both ranges, or null if they do not meet. */
    public TimeRange intersect(TimeRange range) {
        long start = Math.max(fStartTime.getTime(), range.fStartTime.getTime());
        long end = Math.min(fEndTime.getTime(), range.fEndTime.getTime());
        return start <= end ? new TimeRange(new Date(start), new Date(end)) : null;
    }

    /** The smallest range holding both ranges (and any gap between them). */
    public TimeRange union(TimeRange range) {
        return new TimeRange(new Date(Math.min(fStartTime.getTime(), range.fStartTime.getTime())),
                new Date(Math.max(fEndTime.getTime(), range.fEndTime.getTime())));
    }

    /** Orders by start, then by end. */
    @Override
    public int compareTo(TimeRange range) {
        int byStart = fStartTime.compareTo(range.fStartTime);
        return byStart != 0 ? byStart : fEndTime.compareTo(range.fEndTime);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TimeRange && getClass() == other.getClass() && compareTo((TimeRange) other) == 0;
    }

    @Override
    public int hashCode() {
        return fStartTime.hashCode() * 31 + fEndTime.hashCode();
    }

    @Override
    public String toString() {
        return "[" + fStartTime + " - " + fEndTime + "]";
    }
}
