/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a timeline holding a list of intervals over a time range. Without a given range the range runs
 * from the first interval's start to the last interval's end. */
package gov.nasa.gsfc.volt.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class StateTimeline implements Timeline, java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private final String fIdentifier;
    private final String fUnits;
    private ArrayList fIntervals = new ArrayList();
    private TimeRange fRange;
    private boolean fValid = true;
    private final EventListenerList fListeners = new EventListenerList();

    public StateTimeline(TimeInterval[] intervals, String identifier, String units) {
        this(null, intervals, identifier, units);
    }

    public StateTimeline(TimeRange range, TimeInterval[] intervals, String identifier, String units) {
        fIdentifier = identifier;
        fUnits = units;
        fIntervals = sorted(intervals);
        fRange = range;
    }

    private static ArrayList sorted(TimeInterval[] intervals) {
        ArrayList list = new ArrayList(Arrays.asList(intervals));
        list.sort(null);
        return list;
    }

    public void setTimeIntervals(TimeInterval[] intervals) {
        fIntervals = sorted(intervals);
        fireChange();
    }

    public TimeRange getRange() {
        if (fRange != null || fIntervals.isEmpty()) {
            return fRange;
        }
        return new TimeRange(((TimeInterval) fIntervals.get(0)).getStartTime(),
                ((TimeInterval) fIntervals.get(fIntervals.size() - 1)).getEndTime());
    }

    public void setRange(TimeRange range) {
        fRange = range;
        fireChange();
    }

    /** True if an interval holds the date. */
    public boolean contains(Date date) {
        return getInterval(date) != null;
    }

    @Override
    public String getIdentifier() {
        return fIdentifier;
    }

    @Override
    public String getDescription() {
        return fUnits == null || fUnits.isEmpty() ? fIdentifier : fIdentifier + " (" + fUnits + ")";
    }

    @Override
    public ArrayList getIntervals() {
        return fIntervals;
    }

    @Override
    public ArrayList getIntervalsWithinRange(TimeRange range) {
        ArrayList within = new ArrayList();
        for (Object interval : fIntervals) {
            TimeInterval ti = (TimeInterval) interval;
            if (ti.overlaps(range) || range.contains(ti)) {
                within.add(ti);
            }
        }
        return within;
    }

    @Override
    public TimeInterval getInterval(Date date) {
        for (int i = fIntervals.size() - 1; i >= 0; i--) {
            TimeInterval ti = (TimeInterval) fIntervals.get(i);
            if (ti.contains(date)) {
                return ti;
            }
        }
        return null;
    }

    @Override
    public double getValue(Date date) {
        TimeInterval ti = getInterval(date);
        return ti == null ? 0.0 : ti.getValue(date);
    }

    @Override
    public double getMinimumYValue() {
        return extreme(fIntervals, false, 0.0);
    }

    @Override
    public double getMaximumYValue() {
        return extreme(fIntervals, true, 0.0);
    }

    private static double extreme(ArrayList intervals, boolean max, double start) {
        double value = start;
        for (Object interval : intervals) {
            TimeInterval ti = (TimeInterval) interval;
            value = max ? Math.max(value, ti.getValue()) : Math.min(value, ti.getValue());
            value = extreme(ti.getSubIntervals(), max, value);
        }
        return value;
    }

    /** This timeline records no ephemeris gaps. */
    @Override
    public TimeRange[] getNoEphemerisRanges() {
        return new TimeRange[0];
    }

    @Override
    public boolean isValid() {
        return fValid;
    }

    @Override
    public void setValid(boolean valid) {
        fValid = valid;
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        fListeners.add(ChangeListener.class, listener);
    }

    @Override
    public void removeChangeListener(ChangeListener listener) {
        fListeners.remove(ChangeListener.class, listener);
    }

    private void fireChange() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : fListeners.getListeners(ChangeListener.class)) {
            listener.stateChanged(event);
        }
    }
}
