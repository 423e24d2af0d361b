/*
 * Formats doubles with a fixed number of decimals for coordinate strings.
 */
package edu.belsavel.util;

import java.util.Locale;

/**
 * Number formatting shared by the coordinate strings.
 */
public class FormatUtilities {

    private FormatUtilities() {
    }

    /**
     * Formats a value with exactly the given number of decimals, rounded half up, with a point as
     * decimal separator whatever the locale: formatDouble(3.14159, 2) gives "3.14".
     */
    public static String formatDouble(double iValue, int iDecimals) {
        // A negative count is treated as 0, so formatDouble(2.6, -1) gives "3"; Locale.US keeps
        // the separator a point.
        return String.format(Locale.US, "%." + Math.max(0, iDecimals) + "f", iValue);
    }
}
