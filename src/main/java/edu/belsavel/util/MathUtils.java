/*
 * Gathers static helpers for range checks and decimal rounding.
 */
package edu.belsavel.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Small numeric helpers.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /** Whether the value lies between the bounds, both included; a null value does not. */
    public static <T extends Comparable<? super T>> boolean inRangeInclusive(T value, T low, T high) {
        // A value equal to either bound counts as inside; when low is above high, every value is
        // outside.
        return value != null && value.compareTo(low) >= 0 && value.compareTo(high) <= 0;
    }

    /** The value rounded half up to the given number of decimals, e.g. 2.345 to 2 gives 2.35. */
    public static double roundDouble(double value, int decimals) {
        // NaN and infinities are passed through because BigDecimal.valueOf throws
        // NumberFormatException for them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // valueOf works from the double's shortest decimal text, so 2.345 rounds to 2.35; a
        // negative count rounds to tens, e.g. 1234 to -2 places gives 1200.
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }
}
