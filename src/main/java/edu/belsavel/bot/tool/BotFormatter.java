/*
 * Turns doubles and longs into report text with a DecimalFormat built on fixed US symbols, so the
 * decimal separator is a dot whatever the default locale. Each call builds its own format, so no
 * formatter state is shared between calls or threads.
 */
package edu.belsavel.bot.tool;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formatting of the bright object reports: whole values without a fraction, reals with a
 * fixed number of decimals, integers zero-padded.
 */
public class BotFormatter {

    private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

    private BotFormatter() {
    }

    /**
     * @return The value without a fraction if it is whole, else with up to six decimals.
     */
    public static String formatRealOrInteger(double value) {
        return formatRealOrInteger(value, 0, 6);
    }

    /**
     * @return The value with between minDecimals and maxDecimals decimals, none if it is whole.
     */
    public static String formatRealOrInteger(double value, int minDecimals, int maxDecimals) {
        // The whole-number check uses rint: 3.0 prints as "3" through the long cast, while 3.25
        // with limits 0 and 6 goes to the format and prints "3.25".
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        DecimalFormat format = new DecimalFormat("0", SYMBOLS);
        format.setMinimumFractionDigits(minDecimals);
        format.setMaximumFractionDigits(maxDecimals);
        return format.format(value);
    }

    /**
     * @return The value with exactly the given number of decimals.
     */
    public static String formatReal(double value, int decimals) {
        DecimalFormat format = new DecimalFormat("0", SYMBOLS);
        format.setMinimumFractionDigits(decimals);
        format.setMaximumFractionDigits(decimals);
        // DecimalFormat rounds with its default HALF_EVEN mode, so formatReal(2.5, 0) gives "2"
        // and formatReal(0.125, 2) gives "0.12".
        return format.format(value);
    }

    /**
     * @return The value zero-padded to at least the given number of digits.
     */
    public static String formatInteger(long value, int digits) {
        DecimalFormat format = new DecimalFormat("0", SYMBOLS);
        format.setMinimumIntegerDigits(digits);
        // formatInteger(7, 3) gives "007" and -7 gives "-007"; a value with more digits than
        // requested prints in full, and the "0" pattern adds no grouping separators.
        return format.format(value);
    }
}
