/*
 * Wraps a java.util.Collection so each read first reports an access and each mutation that alters
 * the contents reports a change. Both kinds of notice go through CosiCollectionWrapper to the
 * owner held in fCosiObj. Mutators hand the wrapped collection's boolean result to changedIf, so
 * an add or remove that changes nothing sends no notice.
 */
package edu.belsavel.CoSI.collections;

import java.util.Collection;
import java.util.Iterator;

abstract class AbstractCosiCollection<R extends Collection<T>,T> extends CosiCollectionWrapper<R> implements Collection<T>
{
    AbstractCosiCollection(R iCollectionToNotifyOn)
    {
        super(iCollectionToNotifyOn);
    }

    AbstractCosiCollection(CosiCollectionWrapper iNotifyMe, R iCollectionToNotifyOn)
    {
        super(iNotifyMe, iCollectionToNotifyOn);
    }

    public boolean add(T o)
    {
        return changedIf(fValue.add(o));
    }

    public boolean addAll(Collection<? extends T> c)
    {
        return changedIf(fValue.addAll(c));
    }

    public void clear()
    {
        // Skipping the empty case means clearing an already empty collection sends no change
        // notice.
        if (!fValue.isEmpty())
        {
            fValue.clear();
            valueChanged();
        }
    }

    public boolean contains(Object o)
    {
        valueAccessed();
        return fValue.contains(o);
    }

    public boolean containsAll(Collection<?> c)
    {
        valueAccessed();
        return fValue.containsAll(c);
    }

    public boolean isEmpty()
    {
        valueAccessed();
        return fValue.isEmpty();
    }

    public Iterator<T> iterator()
    {
        // The iterator reports to fCosiObj rather than this, so an iterator taken from a view
        // notifies the same owner as the view.
        return new CosiIterator<T>(fCosiObj, fValue.iterator());
    }

    public boolean remove(Object o)
    {
        return changedIf(fValue.remove(o));
    }

    public boolean removeAll(Collection<?> c)
    {
        return changedIf(fValue.removeAll(c));
    }

    public boolean retainAll(Collection<?> c)
    {
        return changedIf(fValue.retainAll(c));
    }

    public int size()
    {
        valueAccessed();
        return fValue.size();
    }

    public Object[] toArray()
    {
        valueAccessed();
        return fValue.toArray();
    }

    public <Q> Q[] toArray(Q[] a)
    {
        valueAccessed();
        return fValue.toArray(a);
    }

    public void clearAndAddAll(Collection< ? extends T> iNewValue)
    {
        // Unlike clear, this sends one change notice even when the old and new contents are equal
        // or both empty.
        fValue.clear();
        fValue.addAll(iNewValue);
        valueChanged();
    }
}
