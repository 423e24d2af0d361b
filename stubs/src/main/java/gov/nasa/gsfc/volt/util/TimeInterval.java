/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a time range carrying a value (for example how well a visit can be scheduled then, 0 = not at
 * all). An interval may be split into consecutive sub-intervals with values of their own. */
package gov.nasa.gsfc.volt.util;

import java.util.ArrayList;
import java.util.Date;

public class TimeInterval extends TimeRange {
    private static final long serialVersionUID = 1L;

    private final double fValue;
    private final ArrayList fSubIntervals = new ArrayList();

    public TimeInterval(Date startTime, Date endTime) {
        this(startTime, endTime, 0.0);
    }

    public TimeInterval(Date startTime, Date endTime, double value) {
        super(startTime, endTime);
        fValue = value;
    }

    public double getValue() {
        return fValue;
    }

    /** The value at the date: that of the sub-interval holding it, else this interval's own. */
    public double getValue(Date date) {
        int index = getSubIndex(date);
        return index < 0 ? fValue : ((TimeInterval) fSubIntervals.get(index)).getValue(date);
    }

    /** The consecutive sub-intervals, in time order (empty if the interval is not split). */
    public ArrayList getSubIntervals() {
        return fSubIntervals;
    }

    /**
     * The index of the sub-interval holding the date; at a shared boundary the later one. -1 if
     * no sub-interval holds it.
     */
    public int getSubIndex(Date date) {
        for (int i = fSubIntervals.size() - 1; i >= 0; i--) {
            if (((TimeInterval) fSubIntervals.get(i)).contains(date)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && ((TimeInterval) other).fValue == fValue
                && ((TimeInterval) other).fSubIntervals.equals(fSubIntervals);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + Double.hashCode(fValue);
    }

    @Override
    public String toString() {
        return super.toString() + "=" + fValue;
    }
}
