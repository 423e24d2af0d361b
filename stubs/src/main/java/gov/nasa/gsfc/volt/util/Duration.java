/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * a length of time in milliseconds with the unit it is first shown in. */
package gov.nasa.gsfc.volt.util;

public class Duration {
    private static final long MILLISECOND = 1L;
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;

    private static final long[] UNITS = {WEEK, DAY, HOUR, MINUTE, SECOND, MILLISECOND};

    private long fDuration;
    private long fInitialUnit = MILLISECOND;

    public long getDuration() {
        return fDuration;
    }

    public void setDuration(long milliseconds) {
        fDuration = milliseconds;
    }

    public long getInitialUnit() {
        return fInitialUnit;
    }

    public void setInitialUnit(long unit) {
        fInitialUnit = unit;
    }

    /** The largest unit (week, day, hour, minute, second, millisecond) not longer than the duration. */
    public static long getLargestUnit(long milliseconds) {
        for (long unit : UNITS) {
            if (Math.abs(milliseconds) >= unit) {
                return unit;
            }
        }
        return MILLISECOND;
    }
}
