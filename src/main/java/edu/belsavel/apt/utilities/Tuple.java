/*
 * Combines streams element by element, either several streams into Tuple2/Tuple3 values or mapper
 * results, or one stream with consecutive int indices starting at a chosen value. Every zipping
 * and indexed overload funnels into zipHelper. zipHelper takes a spliterator from each input,
 * wraps each one in an iterator and builds a sequential stream that emits one zipped value per
 * step until any input runs out. The index variants put an endless IntStream.iterate first and
 * tell zipHelper to leave it out of the characteristics. Taking the spliterators consumes the
 * inputs, and closing the returned stream closes all of them.
 */
package edu.belsavel.apt.utilities;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import java.util.stream.BaseStream;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class Tuple {

    /**
     * Calls action with each element and its index in encounter order; e.g. initialIndex 1 over
     * [a, b] gives (1, a) then (2, b).
     */
    public static <T> void forEachIndexed(int initialIndex, Collection<T> forms, BiConsumer<Integer,T> action) {
        forEachIndexed(initialIndex, forms.stream(), action);
    }

    public static <T> void forEachIndexed(int initialIndex, BaseStream<T,?> forms, BiConsumer<Integer,T> action) {
        zipWithIndices(initialIndex, forms).forEachOrdered(tuple -> action.accept(tuple.index, tuple.value));
    }

    /**
     * Pairs elements by position and stops at the shorter stream, so inputs of 3 and 5 elements
     * run the action 3 times.
     */
    public static <A,B> void forEach(Stream<? extends A> as, Stream<? extends B> bs, BiConsumer<A, B> action) {
        zip(as, bs).forEach(pair -> action.accept(pair.getFirst(), pair.getSecond()));
    }

    public static <T> Stream<IndexedTuple<T>> zipWithIndices(int initialIndex, Collection<T> elements) {
        return Tuple.zipWithIndices(initialIndex, elements.stream());
    }

    /**
     * The index iterator is slot 0 and the elements are slot 1, matching the order the lambda
     * calls next(); the IntStream values arrive boxed as Integer.
     */
    public static <T> Stream<IndexedTuple<T>> zipWithIndices(int initialIndex, BaseStream<T,?> elements) {
        IntStream indices = IntStream.iterate(initialIndex, i -> i + 1);
        return zipHelper(true, iters -> IndexedTuple.of(((Iterator<Integer>)iters[0]).next(), (T) iters[1].next()), indices, elements);
    }

    public static <T, V> Stream<V> zipWithIndices(int initialIndex, Collection<T> elements, BiFunction<Integer,T,V> mapper) {
        return Tuple.zipWithIndices(initialIndex, elements.stream(), mapper);
    }

    public static <T, V> Stream<V> zipWithIndices(int initialIndex, BaseStream<T,?> elements, BiFunction<Integer,T,V> mapper) {
        IntStream indices = IntStream.iterate(initialIndex, i -> i + 1);
        return Tuple.zipHelper(true, iters -> mapper.apply(((Iterator<Integer>)iters[0]).next(), (T) iters[1].next()), indices, elements);
    }

    public static <T, V> Stream<V> zipWithIndicesFlat(int initialIndex, Collection<T> elements, BiFunction<Integer,T,Stream<V>> mapper) {
        return Tuple.zipWithIndicesFlat(initialIndex, elements.stream(), mapper);
    }

    /**
     * Each mapper result stream is flattened in order, so index 0 yielding [x, y] and index 1
     * yielding [z] gives x, y, z.
     */
    public static <T, V> Stream<V> zipWithIndicesFlat(int initialIndex, BaseStream<T,?> elements, BiFunction<Integer,T,Stream<V>> mapper) {
        IntStream indices = IntStream.iterate(initialIndex, i -> i + 1);
        return Tuple.zipHelper(true, iters -> mapper.apply(((Iterator<Integer>)iters[0]).next(), (T) iters[1].next()), indices, elements).flatMap(Function.identity());
    }

    public static <V> Stream<V> applyWithIndices(int initialIndex, Stream<IntFunction<V>> mappers) {
        return zipWithIndices(initialIndex, mappers).map(tuple -> tuple.value.apply(tuple.index));
    }

    /**
     * finalIndex is inclusive: (1, 3) applies mapper to 1, 2 and 3, and a finalIndex below
     * initialIndex gives an empty stream.
     */
    public static <V> Stream<V> applyWithIndices(int initialIndex, int finalIndex, IntFunction<V> mapper) {
        return IntStream.range(initialIndex, finalIndex + 1).mapToObj(mapper);
    }

    public static <A,B,V> Stream<V> zip(BaseStream<A,?> as, BaseStream<B,?> bs, BiFunction<A,B,V> zipper) {
        return zipHelper(false, iters -> zipper.apply((A) iters[0].next(), (B) iters[1].next()), as, bs);
    }

    /**
     * There is only one source stream; the second slot is computed from the first, so each element
     * is read once.
     */
    public static <A,B> Stream<Tuple2<A,B>> zip(BaseStream<A,?> as, Function<? super A, B> bextractor) {
        return zipHelper(false, iters -> {
            A a = (A) iters[0].next(); return Tuple2.of(a, bextractor.apply(a));
        }, as);
    }

    public static <A,B,V> Stream<V> zip(BaseStream<A,?> as, Function<? super A, B> bextractor, BiFunction<? super A, ? super B, V> zipper) {
        return zipHelper(false, iters -> {
            A a = (A) iters[0].next(); return zipper.apply(a, bextractor.apply(a));
        }, as);
    }

    public static <A,B,C,V> Stream<V> zip(BaseStream<A,?> as, BaseStream<B,?> bs, BaseStream<C,?> cs, TriFunction<A,B,C,V> zipper) {
        return zipHelper(false, iters -> zipper.apply((A) iters[0].next(), (B) iters[1].next(), (C) iters[2].next()), as, bs, cs);
    }

    public static <A,B> Stream<Tuple2<A,B>> zip(BaseStream<A,?> as, BaseStream<B,?> bs) {
        return zipHelper(false, iters -> Tuple2.of((A) iters[0].next(), (B) iters[1].next()), as, bs);
    }

    public static <A,B,C> Stream<Tuple3<A,B,C>> zip(BaseStream<A,?> as, BaseStream<B,?> bs, BaseStream<C,?> cs) {
        return zipHelper(false, iters -> Tuple3.of((A) iters[0].next(), (B) iters[1].next(), (C) iters[2].next()), as, bs, cs);
    }

    /**
     * firstIsInfinite must be true only when elemStreams[0] never ends, because its
     * characteristics are then ignored; the zipper must call next() once on each iterator per
     * element, because tryAdvance checks hasNext only beforehand.
     */
    protected static <T> Stream<T> zipHelper(boolean firstIsInfinite, Function<Iterator<?>[],T> zipper, BaseStream<?,?>...elemStreams) {
        Objects.requireNonNull(zipper);
        Objects.requireNonNull(elemStreams);
        assert (elemStreams.length > 0);

        boolean isParallel = false;  //Normally want a sequential operation here, or otherwise the iterators have to be synchronized.
        List<Spliterator<?>> spliterators = Arrays.stream(elemStreams).map(BaseStream::spliterator).collect(Collectors.toList());

        // Keeps only the IMMUTABLE, SIZED and ORDERED flags shared by all counted inputs, then
        // adds NONNULL; e.g. a sized ordered list stream zipped with an ordered filtered stream
        // yields ORDERED plus NONNULL.
        int characteristics = (spliterators.stream()
            .skip(firstIsInfinite ? 1 : 0)
            .mapToInt(Spliterator::characteristics)
            .reduce((a, b) -> a & b)
            .orElse(0)
            & (Spliterator.IMMUTABLE | Spliterator.SIZED | Spliterator.ORDERED))
            | Spliterator.NONNULL;
        // When every counted input is SIZED, the zip length is the smallest size (sizes 4 and 7
        // give 4); otherwise Long.MAX_VALUE marks the size as unknown.
        long size = (characteristics & Spliterator.SIZED) != Spliterator.SIZED ?
            Long.MAX_VALUE :
            spliterators.stream()
                .mapToLong(Spliterator::estimateSize)
                .min()
                .orElse(Long.MAX_VALUE);

        // These iterators are created once and shared by every tryAdvance call, which is why the
        // result stream is sequential.
        Iterator<?>[] iters = spliterators.stream().map(Spliterators::iterator).toArray(Iterator[]::new);
        Spliterator<T> spliterator = new Spliterators.AbstractSpliterator<T>(size, characteristics) {
            @Override
            public boolean tryAdvance(Consumer<? super T> action) {
                //This does mean that we stop as soon as we run out of any of the streams.
                if (Arrays.stream(iters).allMatch(Iterator::hasNext)) {
                    action.accept(zipper.apply(iters));
                    return true;
                } else {
                    return false;
                }
            }
        };
        Stream<T> result = StreamSupport.stream(spliterator, isParallel);
        // Closing the zipped stream closes each source, including the generated index stream.
        return result.onClose(() -> Arrays.stream(elemStreams).forEach(BaseStream::close));
    }
}
