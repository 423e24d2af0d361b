/*
 * Backs the set with an IdentityHashMap whose values are always TRUE, so two distinct but equal
 * objects are both kept.
 */
package edu.belsavel.util.datastructures;

import java.util.AbstractSet;
import java.util.IdentityHashMap;
import java.util.Iterator;

/**
 * A set that compares its elements by identity (==) rather than equals.
 */
public class IdentityHashSet<E> extends AbstractSet<E> {

    private final IdentityHashMap<E, Boolean> fMap = new IdentityHashMap<E, Boolean>();

    @Override
    public boolean add(E element) {
        // put returns the earlier value, which is never null for a present key because the values
        // are always TRUE. The result is therefore true only for a new element.
        return fMap.put(element, Boolean.TRUE) == null;
    }

    @Override
    public boolean contains(Object element) {
        return fMap.containsKey(element);
    }

    @Override
    public boolean remove(Object element) {
        return fMap.remove(element) != null;
    }

    @Override
    public Iterator<E> iterator() {
        return fMap.keySet().iterator();
    }

    @Override
    public int size() {
        return fMap.size();
    }

    @Override
    public void clear() {
        fMap.clear();
    }
}
