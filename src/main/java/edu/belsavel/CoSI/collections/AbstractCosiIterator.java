/*
 * Wraps an iterator so that hasNext and next report an access and remove reports a change, all
 * forwarded to the wrapper passed as iNotifyMe.
 */
package edu.belsavel.CoSI.collections;

import java.util.Iterator;

abstract class AbstractCosiIterator<R extends Iterator<T>,T> extends CosiCollectionWrapper<R> implements Iterator<T>
{
    AbstractCosiIterator(CosiCollectionWrapper iNotifyMe, R collectionToNotifyOn)
    {
        super(iNotifyMe, collectionToNotifyOn);
    }

    public boolean hasNext()
    {
        valueAccessed();
        return fValue.hasNext();
    }

    public T next()
    {
        valueAccessed();
        return fValue.next();
    }

    public void remove()
    {
        // If the underlying remove throws, no change is reported.
        fValue.remove();
        valueChanged();
    }
}
