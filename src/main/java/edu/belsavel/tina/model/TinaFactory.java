/*
 * Type-parameterized factory with one creation method, called once for each element wanted.
 */
package edu.belsavel.tina.model;

/**
 * Makes new, unattached elements of one type.
 */
public interface TinaFactory<T> {

    public T makeInstance();
}
