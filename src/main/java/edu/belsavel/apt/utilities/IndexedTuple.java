/*
 * Pairs an int index with a value in final fields. The with methods return new tuples rather than
 * changing this one, and equality, hashing and text all use both parts.
 */
package edu.belsavel.apt.utilities;

import java.util.Objects;

/**
 * Really, a tuple is just a zero indexed list. An IndexedTuple is an index
 * plus an actual value.
 *
 */
public class IndexedTuple<T> {

    static public <T> IndexedTuple<T> of(final int i, final T t) {
        return new IndexedTuple<>(i, t);
    }

    public final int index;
    public final T value;

    public IndexedTuple(final int iIndex, final T iValue) {
        index = iIndex;
        value = iValue;
    }

    public int index() {
        return index;
    }

    public T value() {
        return value;
    }

    public IndexedTuple<T> withIndex(final int iIndex) {
        return new IndexedTuple<T>(iIndex, value);
    }

    public IndexedTuple<T> withValue(final T iValue) {
        return new IndexedTuple<T>(index, iValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(index, value);
    }

    @Override
    public boolean equals(final Object obj) {
        // Type arguments are erased, so tuples with an equal index and equal values match whatever
        // their declared type.
        return (obj instanceof IndexedTuple)
                && (index == ((IndexedTuple<?>) obj).index)
                && Objects.equals(value, ((IndexedTuple<?>) obj).value);
    }

    @Override
    public String toString() {
        // A null value prints as null, so index 3 gives (3: null).
        return String.format("(%d: %s)", index, Objects.toString(value));
    }

}
