/*
 * Immutable triple with value equality, with-methods that copy the triple, and its own
 * three-stream zip; instances come only from of() or the with-methods, because the constructor is
 * private.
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

public class Tuple3<A,B,C> {
    private final A fFirst;
    private final B fSecond;
    private final C fThird;

    public static <A,B,C> Tuple3<A,B,C> of(A first, B second, C third) {
        return new Tuple3<A,B,C>(first, second, third);
    }

    private Tuple3(A first, B second, C third) {
        fFirst = first;
        fSecond = second;
        fThird = third;
    }

    public A getFirst() {
        return fFirst;
    }

    public B getSecond() {
        return fSecond;
    }

    public C getThird() {
        return fThird;
    }

    /**
     * Each with-method builds a fresh triple, so the original stays unchanged and the other two
     * slots refer to the same objects.
     */
    public Tuple3<A,B,C> withFirst(A first) {
        return new Tuple3<A,B,C>(first, fSecond, fThird);
    }

    public Tuple3<A,B,C> withSecond(B second) {
        return new Tuple3<A,B,C>(fFirst, second, fThird);
    }

    public Tuple3<A,B,C> withThird(C third) {
        return new Tuple3<A,B,C>(fFirst, fSecond, third);
    }

    /**
     * Input iterators are taken immediately, consuming all three streams; the stream is
     * sequential, reports unknown size and stops once any input has no next element, so sizes 3, 1
     * and 4 give one triple.
     */
    public static <A,B,C> Stream<Tuple3<A,B,C>> zip(BaseStream<A,?> as, BaseStream<B,?> bs, BaseStream<C,?> cs) {
        Iterator<A> iterA = as.iterator();
        Iterator<B> iterB = bs.iterator();
        Iterator<C> iterC = cs.iterator();
        Spliterator<Tuple3<A,B,C>> spliterator = new Spliterators.AbstractSpliterator<Tuple3<A,B,C>>(Long.MAX_VALUE, 0) {
            @Override
            public boolean tryAdvance(Consumer<? super Tuple3<A, B, C>> action) {
                // The short-circuit && means later iterators are not probed once an earlier one is
                // empty.
                if (iterA.hasNext() && iterB.hasNext() && iterC.hasNext()) {
                    action.accept(Tuple3.of(iterA.next(), iterB.next(), iterC.next()));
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
        return Objects.hash(fFirst, fSecond, fThird);
    }

    @Override
    public boolean equals(Object obj) {
        // Reads the other triple's fields directly and compares them with Objects.equals, so nulls
        // match nulls and generic types are not checked.
        return obj instanceof Tuple3 && Objects.equals(fFirst, ((Tuple3<?,?,?>) obj).fFirst)
            && Objects.equals(fSecond, ((Tuple3<?,?,?>) obj).fSecond)
            && Objects.equals(fThird, ((Tuple3<?,?,?>) obj).fThird);
    }

    @Override
    public String toString() {
        return String.format("(%s, %s, %s)", fFirst, fSecond, fThird);
    }

}
