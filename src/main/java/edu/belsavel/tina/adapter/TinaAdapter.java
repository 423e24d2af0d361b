/*
 * Contract for an object that wraps a single delegate of type T.
 */
package edu.belsavel.tina.adapter;

public interface TinaAdapter<T> {

    public void setDelegate(T iDelegate);

    public T getDelegate();
}
