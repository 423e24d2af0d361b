package edu.belsavel.util;

import java.util.Date;

/**
 * Utility methods to help dealing with dates that may be null
 */
public class Dates {

    /**
     * Null means unknown, so the other date is returned, and null only if both are. On a tie,
     * latest returns d1 and earliest returns d2.
     */
    public static Date latest(Date d1, Date d2) {
        if (d1 == null) {
            return d2;
        }
        if (d2 == null) {
            return d1;
        }
        return d1.before(d2) ? d2 : d1;
    }

    public static Date earliest(Date d1, Date d2) {
        if (d1 == null) {
            return d2;
        }
        if (d2 == null) {
            return d1;
        }
        return d1.before(d2) ? d1 : d2;
    }

    private Dates() {
    }
}
