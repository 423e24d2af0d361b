/*
 * Stand-in for the JwstDates library's date helper (not served by any registry).
 * getBestFormatter picks, from the date shapes the program writes and reads, the Joda formatter
 * that reproduces the sample text exactly. It does not guess shapes beyond that list.
 */
package jwstdates;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class JwstDateUtil {

    private static final String[] PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ssZZ",
        "yyyy-MM-dd'T'HH:mm:ss.SSSZZ",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd HH:mm",
        "yyyy-MM-dd",
        "yyyy-DDD'T'HH:mm:ss",
        "yyyy.DDD:HH:mm:ss",
        "yyyy.DDD",
        "MMM d, yyyy HH:mm:ss",
        "MMM d, yyyy",
        "dd-MMM-yyyy HH:mm:ss",
        "dd-MMM-yyyy",
    };

    private JwstDateUtil() {
    }

    /**
     * The formatter whose output has the shape of the sample, e.g. "2000-01-23T01:23:45Z" gives
     * yyyy-MM-dd'T'HH:mm:ss'Z'.
     *
     * @throws IllegalArgumentException if no known shape matches the sample.
     */
    public static DateTimeFormatter getBestFormatter(String sample) {
        String text = sample.trim();
        for (String pattern : PATTERNS) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern).withZoneUTC();
            try {
                DateTime parsed = formatter.withOffsetParsed().parseDateTime(text);
                if (formatter.withZone(parsed.getZone()).print(parsed).equals(text)) {
                    return formatter;
                }
            } catch (IllegalArgumentException e) {
                // not this shape
            }
        }
        throw new IllegalArgumentException("No date format matches \"" + sample + "\"");
    }
}
