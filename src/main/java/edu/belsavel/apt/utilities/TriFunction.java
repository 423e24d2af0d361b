package edu.belsavel.apt.utilities;

import java.util.Objects;
import java.util.function.Function;

/**
 * Represents a function that accepts three arguments and produces a result.
 *
 * @param <T> the type of the first argument to the function
 * @param <U> the type of the second argument to the function
 * @param <V> the type of the third argument to the function
 * @param <R> the type of the result of the function
 */
@FunctionalInterface
public interface TriFunction<T, U, V, R> {

    /**
     * Applies this function to the given arguments.
     *
     * @param t the first function argument
     * @param u the second function argument
     * @param v the third function argument
     * @return the function result
     */
    R apply(T t, U u, V v);

    /**
     * Returns a composed function that applies this function with the
     * contextual arguments and then applies the {@code after} function
     * to the result.
     *
     * @param <R2> the type of output of the {@code after} function,
     * and of the composed function
     * @param after the function to apply after this function is
     * applied
     * @return a composed function that accepts three input arguments
     * and returns a value of type {@code R2}
     * @throws NullPointerException if after is null
     */
    default <R2> TriFunction<T, U, V, R2> andThen(Function<? super R, ? extends R2> after) {
        // A null after fails here, when composing, not on the first apply.
        Objects.requireNonNull(after);
        // Each call runs this function once, then after on its result. If this function throws,
        // after is never called.
        return (t, u, v) -> after.apply(apply(t, u, v));
    }
}
