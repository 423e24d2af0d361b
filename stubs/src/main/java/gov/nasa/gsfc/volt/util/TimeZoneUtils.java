/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * the time zone dates are kept in (the JVM's) and the one they are shown in (UTC; no user
 * preference is read). */
package gov.nasa.gsfc.volt.util;

import java.util.Date;
import java.util.TimeZone;

public final class TimeZoneUtils {

    private TimeZoneUtils() {
    }

    /** The zone whose wall-clock fields Date and Calendar values use inside the program. */
    public static TimeZone getInternalTimeZone() {
        return TimeZone.getDefault();
    }

    /** The zone dates are shown in. */
    public static TimeZone getPreferredTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    /**
     * Moves the date so that its wall-clock time read in the "to" zone equals its wall-clock time
     * read in the "from" zone.
     */
    public static Date getDateForTimeZone(Date date, TimeZone from, TimeZone to) {
        long t = date.getTime();
        return new Date(t + to.getOffset(t) - from.getOffset(t));
    }
}
