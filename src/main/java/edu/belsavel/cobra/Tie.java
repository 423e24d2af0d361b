/*
 * Base that holds the local delegate object for its subclasses.
 */
package edu.belsavel.cobra;

public abstract class Tie<T> {

    private final T delegate;

    protected Tie(T delegate) {
        this.delegate = delegate;
    }

    protected T getDelegate() {
        return delegate;
    }
}
