/*
 * Gathers static null and emptiness checks that replace if-blocks at call sites. The if-methods
 * run an action only when a value is present, and the else-methods return either a value derived
 * from it or a substitute.
 */
package edu.belsavel.util;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Small helpers for values that may be null or empty: do something only with a value that is
 * there, or use a replacement for one that is not.
 */
public final class EmptyUtils {

    private EmptyUtils() {
    }

    /** Passes the value to the action unless it is null. */
    public static <T> void ifNonNull(T value, Consumer<? super T> action) {
        if (value != null) {
            action.accept(value);
        }
    }

    /** Passes the value to the action unless it is null, in which case the other action runs. */
    public static <T> void ifNonNull(T value, Consumer<? super T> action, Runnable otherwise) {
        if (value != null) {
            action.accept(value);
        } else {
            otherwise.run();
        }
    }

    /** Passes the text to the action unless it is null or empty. */
    public static void ifNonEmpty(String value, Consumer<? super String> action) {
        // Only the empty string counts as empty; a string of spaces is passed on.
        if (value != null && !value.isEmpty()) {
            action.accept(value);
        }
    }

    /** Passes the collection to the action unless it is null or empty. */
    public static <C extends Collection<?>> void ifNonEmptySet(C values, Consumer<? super C> action) {
        if (values != null && !values.isEmpty()) {
            action.accept(values);
        }
    }

    /** The function of the value, or the replacement when the value is null. */
    public static <T, R> R nonNullElse(T value, Function<? super T, ? extends R> function, R replacement) {
        // The function is never called with null, but its own result may be null, and that null is
        // returned as it is.
        return (value == null) ? replacement : function.apply(value);
    }

    /** The text, or the replacement when it is null or empty. */
    public static String nonEmptyElse(String value, String replacement) {
        // Null and "" both give the replacement, while " " is returned unchanged.
        return (value == null || value.isEmpty()) ? replacement : value;
    }

    /** Whether the number is there and not zero. */
    public static boolean isNonZero(Number value) {
        // Compares the double value, so -0.0 counts as zero, NaN counts as non-zero, and a tiny
        // value such as 1e-300 is non-zero.
        return value != null && value.doubleValue() != 0.0;
    }
}
