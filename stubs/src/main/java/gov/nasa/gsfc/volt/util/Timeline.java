/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * values over time, given as time intervals. */
package gov.nasa.gsfc.volt.util;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.event.ChangeListener;

public interface Timeline {

    /** Short name, e.g. the constraint the timeline belongs to. */
    String getIdentifier();

    /** Name and units, for labels. */
    String getDescription();

    /** The intervals in time order. */
    ArrayList getIntervals();

    /** The intervals that share time with the range. */
    ArrayList getIntervalsWithinRange(TimeRange range);

    /** The interval holding the date (at a shared boundary the later one), or null. */
    TimeInterval getInterval(Date date);

    /** The value at the date, 0 where no interval holds it. */
    double getValue(Date date);

    double getMinimumYValue();

    double getMaximumYValue();

    /** Spans for which the values could not be computed for want of ephemeris. */
    TimeRange[] getNoEphemerisRanges();

    boolean isValid();

    void setValid(boolean valid);

    /** Listeners hear of changes to the intervals or range (not to the valid flag). */
    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
