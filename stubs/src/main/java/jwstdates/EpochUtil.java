/*
 * Stand-in for the JwstDates library's epoch helper (not served by any registry).
 * Converts a date and time to a Julian epoch, 2000.0 + (JD - 2451545.0) / 365.25, written as a
 * year with two decimals (about 3.7 days). Dates are read as UTC. It does not handle Besselian
 * epochs.
 */
package jwstdates;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public final class EpochUtil {

    /** J2000.0 = 2000-01-01T12:00:00 TT, taken here as UTC. */
    private static final long J2000_MILLIS = new DateTime(2000, 1, 1, 12, 0, DateTimeZone.UTC).getMillis();
    private static final double MILLIS_PER_JULIAN_YEAR = 365.25 * 86400000.0;

    /** Old FITS DATE-OBS form dd/MM/yy, years 19yy. */
    private static final DateTimeFormatter OLD_FITS_DATE =
            DateTimeFormat.forPattern("dd/MM/yy").withPivotYear(1950).withZoneUTC();

    private EpochUtil() {
    }

    /**
     * The epoch of an ISO date or date-time (for example a FITS DATE-OBS such as "1995-03-28" or
     * "1995-03-28T10:11:12.5") or of the old form "28/03/95"; null if the text is not a date.
     */
    public static String convertDateTimeToEpoch(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        String text = dateTime.trim();
        try {
            return convertDateTimeToEpoch(ISODateTimeFormat.dateTimeParser().withZoneUTC().parseDateTime(text));
        } catch (IllegalArgumentException e) {
            try {
                return convertDateTimeToEpoch(OLD_FITS_DATE.parseDateTime(text));
            } catch (IllegalArgumentException e2) {
                return null;
            }
        }
    }

    public static String convertDateTimeToEpoch(DateTime dateTime) {
        double epoch = 2000.0 + (dateTime.getMillis() - J2000_MILLIS) / MILLIS_PER_JULIAN_YEAR;
        return String.format(Locale.US, "%.2f", epoch);
    }
}
