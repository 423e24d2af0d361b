package edu.belsavel.util.datastructures;

import java.util.ListIterator;

/**
 * An Iterable whose iterator is always a ListIterator.
 */

public interface ListIterable<T> extends Iterable<T>{
    
    /**
     * Narrows Iterable's return type, so for-each loops still work here.
     */
    public ListIterator<T> iterator();

}
