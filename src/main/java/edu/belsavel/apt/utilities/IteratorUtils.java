/*
 * Turns index-based getters and iterators into Iterables and Streams; iterateFrom calls the getter
 * with 0, 1, 2 and so on, and streamFrom feeds that into a sequential stream.
 */
package edu.belsavel.apt.utilities;

import com.google.common.collect.AbstractIterator;

import java.util.Iterator;
import java.util.function.BiFunction;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class IteratorUtils {

    public static <V, T> Iterable<T> iterateFrom(final V iSourceCollection, final BiFunction<V, Integer, T> iGetterWithNull) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return new AbstractIterator<T>() {
                    // Held per iterator, so each iterator() call restarts at index 0 and the
                    // Iterable can be walked again.
                    int lNextIndex = 0;

                    @Override
                    protected T computeNext() {
                        final T next = iGetterWithNull.apply(iSourceCollection, lNextIndex);

                        // A null from the getter marks the end of the collection
                        if (next == null) {
                            // A null marks the end, so iteration stops at the first null element;
                            // over [a, b] with a getter that returns null past the end, indices 0,
                            // 1 and 2 are asked.
                            return endOfData();
                        }

                        // Continue with the next one
                        lNextIndex++;
                        return next;
                    }
                };
            }
        };
    }

    public static <V, T> Stream<T> streamFrom(final V source, final BiFunction<V, Integer, T> getter) {
        return asStream(iterateFrom(source, getter), false);
    }

    public static <T> Stream<T> asStream(final Iterator<T> i, final boolean iParallel) {
        // Every spliterator request gets this same iterator, so only one traversal works.
        return asStream(() -> i, iParallel);
    }

    public static <T> Stream<T> asStream(final Iterable<T> iterable, final boolean iParallel) {
        return StreamSupport.stream(iterable.spliterator(), iParallel);
    }

}
