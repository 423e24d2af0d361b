/*
 * Clamps possibly null Comparable values into bounds, returning the bound instead of throwing for
 * null or out-of-range input.
 */
package edu.belsavel.apt.utilities;

public class Validating {
    public static int asNonzeroCount(Integer count) {
        return Validating.greaterOrEqual(count, 1);
    }

    /**
     * E.g. with max 5: null gives 1, 0 gives 1, 9 gives 5.
     */
    public static int asNonzeroCount(Integer count, int max) {
        return Validating.lessOrEqual(Validating.greaterOrEqual(count, 1), max);
    }

    public static <T extends Comparable<T>> T greaterOrEqual(T value, T min) {
        return (value != null && value.compareTo(min) >= 0 ? value : min);
    }

    public static <T extends Comparable<T>> T lessOrEqual(T value, T max) {
        return (value != null && value.compareTo(max) <= 0 ? value : max);
    }

}
