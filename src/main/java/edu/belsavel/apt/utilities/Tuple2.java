/*
 * Immutable pair with value equality, withFirst/withSecond methods that copy rather than change
 * the pair, and a standalone two-stream zip that builds its own sequential stream from the inputs'
 * iterators.
 */
package edu.belsavel.apt.utilities;

import java.util.Iterator;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;
import java.util.stream.BaseStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class Tuple2<A,B> {
    private final A fFirst;
    private final B fSecond;

    public static <A,B> Tuple2<A,B> of(A first, B second) {
        return new Tuple2<A,B>(first, second);
    }

    public Tuple2(A first, B second) {
        fFirst = first;
        fSecond = second;
    }

    public A getFirst() {
        return fFirst;
    }

    public B getSecond() {
        return fSecond;
    }

    /**
     * Returns a new pair and leaves this one unchanged; the other slot refers to the same object.
     */
    public Tuple2<A,B> withFirst(A first) {
        return new Tuple2<A,B>(first, fSecond);
    }

    public Tuple2<A,B> withSecond(B second) {
        return new Tuple2<A,B>(fFirst, second);
    }

    /**
     * Iterators are taken at call time, which consumes both inputs; the result reports no size or
     * characteristics and ends when either input is exhausted, e.g. 2 and 5 elements give 2 pairs.
     */
    public static <A,B> Stream<Tuple2<A,B>> zip(BaseStream<A,?> as, BaseStream<B,?> bs) {
        Iterator<A> iterA = as.iterator();
        Iterator<B> iterB = bs.iterator();
        Spliterator<Tuple2<A,B>> spliterator = new Spliterators.AbstractSpliterator<Tuple2<A,B>>(Long.MAX_VALUE, 0) {
            @Override
            public boolean tryAdvance(Consumer<? super Tuple2<A, B>> action) {
                if (iterA.hasNext() && iterB.hasNext()) {
                    action.accept(Tuple2.of(iterA.next(), iterB.next()));
                    return true;
                } else {
                    return false;
                }
            }
        };
        return StreamSupport.stream(spliterator, false);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fFirst, fSecond);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares through the getters and ignores type arguments, so any two Tuple2 with equal
        // slots are equal; a null slot equals only a null slot.
        return obj instanceof Tuple2 && Objects.equals(fFirst, ((Tuple2<?,?>) obj).getFirst()) && Objects.equals(fSecond, ((Tuple2<?,?>) obj).getSecond());
    }

    @Override
    public String toString() {
        return String.format("(%s, %s)", fFirst, fSecond);
    }

}
