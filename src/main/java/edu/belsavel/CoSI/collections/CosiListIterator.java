/*
 * List iterator wrapper: movement and index queries report an access, and add and set report a
 * change to the wrapper given at construction. getWithoutDependencies returns a view that moves
 * the same underlying iterator without recording access and rejects every mutation.
 */
package edu.belsavel.CoSI.collections;

import java.util.ListIterator;

class CosiListIterator<T> extends AbstractCosiIterator<ListIterator<T>,T> implements ListIterator<T>
{
    CosiListIterator(CosiCollectionWrapper iNotifyMe, ListIterator<T> collectionToNotifyOn)
    {
        super(iNotifyMe, collectionToNotifyOn);
    }

    public void add(T o)
    {
        // ListIterator.add returns nothing, so every add is reported as a change.
        fValue.add(o);
        valueChanged();
    }

    public boolean hasPrevious()
    {
        valueAccessed();
        return fValue.hasPrevious();
    }

    public int nextIndex()
    {
        valueAccessed();
        return fValue.nextIndex();
    }

    public T previous()
    {
        valueAccessed();
        return fValue.previous();
    }

    public int previousIndex()
    {
        valueAccessed();
        return fValue.previousIndex();
    }

    public void set(T o)
    {
        // Notifies even when o is the element already there, unlike CosiList.set, which compares
        // references first.
        fValue.set(o);
        valueChanged();
    }

    public ListIterator<T> getWithoutDependencies()
    {
        return new UnmodifiableListIterator();
    }

    /**
     * Moving through this view also moves the wrapping iterator, because both use fValue.
     */
    private class UnmodifiableListIterator implements ListIterator<T>
    {
        public void add(T o)
        {
            throw new UnsupportedOperationException();
        }

        public boolean hasNext()
        {
            return fValue.hasNext();
        }

        public boolean hasPrevious()
        {
            return fValue.hasPrevious();
        }

        public T next()
        {
            return fValue.next();
        }

        public int nextIndex()
        {
            return fValue.nextIndex();
        }

        public T previous()
        {
            return fValue.previous();
        }

        public int previousIndex()
        {
            return fValue.previousIndex();
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        public void set(T o)
        {
            throw new UnsupportedOperationException();
        }
    }
}
