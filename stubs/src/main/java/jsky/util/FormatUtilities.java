/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * number formatting. */
package jsky.util;

import java.util.Locale;

public final class FormatUtilities {

    private FormatUtilities() {
    }

    /** The value rounded to the given number of decimals, always showing them (e.g. 1.50). */
    public static String formatDouble(double value, int decimals) {
        return String.format(Locale.US, "%." + Math.max(0, decimals) + "f", value);
    }
}
