/*
 * Supplies a zero value and a combining sum for folding values; ADDITION adds Integers starting
 * from 0, and list() concatenates lists starting from an empty one.
 */
package edu.belsavel.apt.utilities;

import com.google.common.collect.ImmutableList;

import java.util.List;

public interface Monoid<T> {

    T zero();

    T sum(T left, T right);

    // Factory methods for simple monoids

    Monoid<Integer> ADDITION = new Monoid<Integer>() {
        public Integer zero() { return 0; }
        public Integer sum(final Integer left, final Integer right) { return left + right; }
    };

    static <T> Monoid<List<T>> list() {
        return new Monoid<>() {
            public List<T> zero() { return List.of(); }
            public List<T> sum(final List<T> left, final List<T> right) {
                // Builds a new ImmutableList of left then right, which rejects null elements and
                // leaves both inputs unchanged.
                return ImmutableList.<T>builder().addAll(left).addAll(right).build();
            }
        };
    }

}
