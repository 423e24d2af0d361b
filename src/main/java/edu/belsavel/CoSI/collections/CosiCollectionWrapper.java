/*
 * Base of every collection wrapper here. It holds the wrapped object and the wrapper that receives
 * its access and change notices. Notices are forwarded to that owner, or handled through
 * CosiProperty when the wrapper is its own owner.
 */
package edu.belsavel.CoSI.collections;

import edu.belsavel.CoSI.CosiProperty;

abstract class CosiCollectionWrapper<T> extends CosiProperty
{
    /**
     * Set to this by the one-argument constructor for top-level wrappers; for views and iterators
     * it is the owning wrapper.
     */
    final CosiCollectionWrapper fCosiObj;
    final T fValue;

    CosiCollectionWrapper(CosiCollectionWrapper iNotifyMe, T iObjectToNotifyOn)
    {
        fCosiObj = iNotifyMe;
        fValue = iObjectToNotifyOn;
    }

    CosiCollectionWrapper(T iObjectToNotifyOn)
    {
        fCosiObj = this;
        fValue = iObjectToNotifyOn;
    }

    protected void valueChanged()
    {
        if (fCosiObj == this)
        {
            super.valueChanged();
        }
        else
        {
            fCosiObj.valueChanged();
        }
    }

    protected void valueAccessed()
    {
        if (fCosiObj == this)
        {
            super.valueAccessed();
        }
        else
        {
            fCosiObj.valueAccessed();
        }
    }

    @Override
    public final boolean equals(Object obj)
    {
        return fValue.equals(obj);        
    }

    @Override
    public int hashCode()
    {
        return fValue.hashCode();
    }

    @Override
    public String toString()
    {
        return fValue.toString();
    }

    public abstract T getWithoutDependencies();

    /**
     * Notifies only when isChanged is true, and passes the flag back so mutators can return it
     * directly.
     */
    boolean changedIf(boolean isChanged)
    {
        if (isChanged)
        {
            valueChanged();
        }
        return isChanged;
    }
}
