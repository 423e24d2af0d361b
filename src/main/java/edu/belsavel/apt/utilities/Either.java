/*
 * An immutable holder of either a left or a right value, consumed by calling apply with one
 * handler per side.
 */
package edu.belsavel.apt.utilities;

import java.util.function.Consumer;

/**
 * Holds one of two values: a left one (the result) or a right one (what failed). Either side may
 * hold null; which side it is, not the value, decides what apply calls.
 */
public final class Either<L, R> {
    private final L fLeft;
    private final R fRight;
    /**
     * Set once by the factory used, so the side never changes after creation; the unused value
     * field is null and never read.
     */
    private final boolean fIsLeft;

    private Either(L left, R right, boolean isLeft) {
        fLeft = left;
        fRight = right;
        fIsLeft = isLeft;
    }

    public static <L, R> Either<L, R> left(L left) {
        return new Either<L, R>(left, null, true);
    }

    public static <L, R> Either<L, R> right(R right) {
        return new Either<L, R>(null, right, false);
    }

    /**
     * Passes the value to the consumer of its side; the other consumer is not called.
     */
    public void apply(Consumer<? super L> ifLeft, Consumer<? super R> ifRight) {
        if (fIsLeft) {
            ifLeft.accept(fLeft);
        } else {
            // e.g. right("timeout").apply(a, b) reaches this branch and calls b with "timeout".
            ifRight.accept(fRight);
        }
    }
}
