/* Stand-in for the VOLT visualization library (gov.nasa.gsfc.volt, in no part and on no registry):
 * the program's date (yyyy-MM-dd) and time (HH:mm:ss) texts, read in the internal time zone
 * (see TimeZoneUtils). */
package gov.nasa.gsfc.volt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatUtils {
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TIME_PATTERN = "HH:mm:ss";

    private DateFormatUtils() {
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZoneUtils.getInternalTimeZone());
        format.setLenient(false);
        return format;
    }

    public static SimpleDateFormat getDefaultDateFormat() {
        return format(DATE_PATTERN);
    }

    public static String getFormattedDate(Date date) {
        return format(DATE_PATTERN).format(date);
    }

    public static String getFormattedTime(Date date) {
        return format(TIME_PATTERN).format(date);
    }

    /** The date a date text names, or null if the text is not a date. */
    public static Date getDate(String text) {
        try {
            return format(DATE_PATTERN).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Characters in a date text. */
    public static int getMaxDateLength() {
        return DATE_PATTERN.length();
    }

    /** Characters in a time text. */
    public static int getMaxTimeLength() {
        return TIME_PATTERN.length();
    }
}
