/*
 * Plain collection view whose reads and writes notify the given owner; getWithoutDependencies
 * returns a read-only view of the same backing collection.
 */
package edu.belsavel.CoSI.collections;

import java.util.Collection;
import java.util.Collections;

class CosiCollection<T> extends AbstractCosiCollection<Collection<T>,T>
{
    CosiCollection(CosiCollectionWrapper iNotifyMe, Collection<T> collectionToNotifyOn)
    {
        super(iNotifyMe, collectionToNotifyOn);
    }

    @Override
    public Collection<T> getWithoutDependencies()
    {
        return Collections.unmodifiableCollection(fValue);
    }
}
