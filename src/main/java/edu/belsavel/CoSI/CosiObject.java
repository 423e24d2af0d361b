/*
 * A typed property. get() reads the value and registers the running constraint,
 * getWithoutDependencies only reads, and set() compares under the propagator's lock before it
 * stores and notifies. retrieve and store are the only paths to the value, and subclasses can
 * override them.
 */
package edu.belsavel.CoSI;

import java.util.Objects;

/**
 * A property holding one value. get() records a dependency of the running constraint; set()
 * stores a value that differs by the equivalence test and queues the dependents.
 */
public class CosiObject<T> extends CosiProperty {

    /**
     * How set() decides whether a new value differs from the stored one.
     */
    public enum EquivalenceTest {
        /** Same instance. */
        IDENTITY {
            @Override
            boolean isEquivalent(Object iOld, Object iNew) {
                return iOld == iNew;
            }
        },
        /** Equal by equals(); two nulls are equal. */
        EQUALITY {
            @Override
            boolean isEquivalent(Object iOld, Object iNew) {
                return Objects.equals(iOld, iNew);
            }
        };

        abstract boolean isEquivalent(Object iOld, Object iNew);
    }

    /**
     * Volatile because get and getWithoutDependencies read it without taking the lock.
     */
    private volatile T fValue;

    /**
     * Starts as IDENTITY; ImmutableCosiObject switches it to EQUALITY in its constructor.
     */
    private EquivalenceTest fTest = EquivalenceTest.IDENTITY;

    public CosiObject() {
        this(null);
    }

    public CosiObject(T iInitialValue) {
        fValue = iInitialValue;
    }

    public T get() {
        valueAccessed();
        return retrieve();
    }

    public T getWithoutDependencies() {
        return retrieve();
    }

    public void set(T iValue) {
        Propagator.lock();
        try {
            // Comparing and storing under one lock means two threads cannot both pass the test
            // against the same old value; an equivalent value changes nothing and queues no one.
            if (!fTest.isEquivalent(retrieve(), iValue)) {
                store(iValue);
                // Notifies after storing, so dependents that run at once already read the new
                // value.
                valueChanged();
            }
        } finally {
            Propagator.unlock();
        }
    }

    /**
     * Reads the stored value without recording a dependency.
     */
    protected T retrieve() {
        return fValue;
    }

    /**
     * Stores the value without notifying anyone.
     */
    protected void store(T iValue) {
        fValue = iValue;
    }

    protected void setTest(EquivalenceTest iTest) {
        // A null test is refused with NullPointerException.
        fTest = Objects.requireNonNull(iTest);
    }

    @Override
    public String toString() {
        return String.valueOf(retrieve());
    }
}
