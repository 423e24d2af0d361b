/*
 * Observable Queue backed by a PriorityQueue or a LinkedList. Inspection reports an access, and
 * offer reports a change only when the element is accepted. Taking the head reports an access and,
 * when an element came out, a change.
 */
package edu.belsavel.CoSI.collections;

import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Queue;

public class CosiQueue<T> extends AbstractCosiCollection<Queue<T>,T> implements Queue<T>
{
    public static <T> CosiQueue<T> priorityQueue()
    {
        return new CosiQueue<T>(new PriorityQueue<T>());
    }

    public static <T> CosiQueue<T> linkedList()
    {
        return new CosiQueue<T>(new LinkedList<T>());
    }

    private CosiQueue(Queue<T> collectionToNotifyOn)
    {
        super(collectionToNotifyOn);
    }

    public T element()
    {
        valueAccessed();
        return fValue.element();
    }

    public boolean offer(T o)
    {
        return changedIf(fValue.offer(o));
    }

    public T peek()
    {
        valueAccessed();
        return fValue.peek();
    }

    public T poll()
    {
        valueAccessed();
        T object = fValue.poll();
        // A null result means the queue was empty, so nothing changed and no change notice is
        // sent.
        if (object != null)
        {
            valueChanged();
        }
        return object;
    }

    public T remove()
    {
        valueAccessed();
        T object = fValue.remove();
        if (object != null)
        {
            valueChanged();
        }
        return object;
    }

    public Queue<T> getWithoutDependencies()
    {
        // Always throws; queues offer no read-only view.
        throw new UnsupportedOperationException();
    }
}
