/*
 * Observable List. Static factories pick a Vector, ArrayList or LinkedList as the backing list,
 * optionally copying a collection or attaching a name, and the result is its own notification
 * owner. Positional reads report an access and positional writes report a change. List iterators
 * and subLists are wrappers that notify this list's owner. getWithoutDependencies exposes an
 * unmodifiable view of the same list, for reading without recording access.
 */
package edu.belsavel.CoSI.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

public class CosiList<T> extends AbstractCosiCollection<List<T>,T> implements List<T>
{
    public static <T> CosiList<T> vector()
    {
        return new CosiList<T>(new Vector<T>());
    }

    public static <T> CosiList<T> arrayList()
    {
        return new CosiList<T>(new ArrayList<T>());
    }

    public static <T> CosiList<T> linkedList()
    {
        return new CosiList<T>(new LinkedList<T>());
    }

    public static <T> CosiList<T> vector(String iName)
    {
        return new NamedCosiList<T>(new Vector<T>(), iName);
    }

    public static <T> CosiList<T> vector(String iName, int iInitialCapacity)
    {
        return new NamedCosiList<T>(new Vector<T>(iInitialCapacity), iName);
    }

    public static <T> CosiList<T> arrayList(String iName)
    {
        return new NamedCosiList<T>(new ArrayList<T>(), iName);
    }

    public static <T> CosiList<T> linkedList(String iName)
    {
        return new NamedCosiList<T>(new LinkedList<T>(), iName);
    }

    public static <T> CosiList<T> vector(Collection<? extends T> iCollection)
    {
        return new CosiList<T>(new Vector<T>(iCollection));
    }

    public static <T> CosiList<T> arrayList(Collection<? extends T> iCollection)
    {
        return new CosiList<T>(new ArrayList<T>(iCollection));
    }

    public static <T> CosiList<T> linkedList(Collection<? extends T> iCollection)
    {
        return new CosiList<T>(new LinkedList<T>(iCollection));
    }

    /**
     * Private, so outside code gets lists only through the factories, and each such list owns its
     * own notifications.
     */
    private CosiList(List<T> iListToNotifyOn)
    {
        super(iListToNotifyOn);
    }

    CosiList(CosiCollectionWrapper iNotifyMe, List<T> iListToNotifyOn)
    {
        super(iNotifyMe, iListToNotifyOn);
    }

    public void add(int index, T element)
    {
        // List.add(int, T) returns nothing, so every insert is reported as a change; an
        // out-of-range index throws before any notice is sent.
        fValue.add(index, element);
        valueChanged();
    }

    public boolean addAll(int index, Collection<? extends T> c)
    {
        return changedIf(fValue.addAll(index, c));
    }

    public T get(int index)
    {
        valueAccessed();
        return fValue.get(index);
    }

    public int indexOf(Object o)
    {
        valueAccessed();
        return fValue.indexOf(o);
    }

    public int lastIndexOf(Object o)
    {
        valueAccessed();
        return fValue.lastIndexOf(o);
    }

    public ListIterator<T> listIterator()
    {
        return new CosiListIterator<T>(fCosiObj, fValue.listIterator());
    }

    public ListIterator<T> listIterator(int index)
    {
        return new CosiListIterator<T>(fCosiObj, fValue.listIterator(index));
    }

    public T remove(int index)
    {
        // Always notifies, because a positional remove that returns has shrunk the list.
        T object = fValue.remove(index);
        valueChanged();
        return object;
    }

    public T set(int index, T element)
    {
        T object = fValue.set(index, element);
        // Compares by reference: replacing an element with the same object sends no notice, while
        // an equal but distinct object still counts as a change.
        if (element != object)
        {
            valueChanged();
        }
        return object;
    }

    public List<T> subList(int fromIndex, int toIndex)
    {
        // The sublist shares fCosiObj, so writes through it notify the same owner as this list,
        // and by List.subList rules they also change this list's backing list.
        return new CosiList<T>(fCosiObj, fValue.subList(fromIndex, toIndex));
    }

    public List<T> getWithoutDependencies()
    {
        return Collections.unmodifiableList(fValue);
    }

    /**
     * Adds a fixed name that prefixes toString output, as in "items: [a, b]".
     */
    public static class NamedCosiList<T> extends CosiList<T>
    {
        private final String fName;

        public NamedCosiList(List<T> iBackingList, String iName)
        {
            super(iBackingList);
            // A null name throws NullPointerException here.
            fName = iName.intern();
        }

        public String getName()
        {
            return fName;
        }

        @Override
        public String toString()
        {
            return fName + ": " + super.toString();
        }
    }
}
