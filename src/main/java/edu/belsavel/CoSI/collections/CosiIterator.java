/*
 * Iterator wrapper for plain collections; getWithoutDependencies gives a read-only iterator that
 * reads without reporting any access.
 */
package edu.belsavel.CoSI.collections;

import java.util.Iterator;

class CosiIterator<T> extends AbstractCosiIterator<Iterator<T>,T> implements Iterator<T>
{
    CosiIterator(CosiCollectionWrapper iNotifyMe, Iterator<T> collectionToNotifyOn)
    {
        super(iNotifyMe, collectionToNotifyOn);
    }

    public Iterator<T> getWithoutDependencies()
    {
        return new UnmodifiableIterator();
    }

    /**
     * Shares fValue with the enclosing iterator, so advancing either one advances both; remove
     * always throws.
     */
    private class UnmodifiableIterator implements Iterator<T>
    {
        public boolean hasNext()
        {
            return fValue.hasNext();
        }

        public T next()
        {
            return fValue.next();
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }
}
