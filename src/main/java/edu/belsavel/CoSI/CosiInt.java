/*
 * An Integer property compared by equality, with factories for plain and named instances and an
 * increment done under the propagator's lock.
 */
package edu.belsavel.CoSI;

/**
 * The make overloads that take a name return a subclass whose toString starts with that name.
 */
public class CosiInt extends ImmutableCosiObject<Integer> {

    public static CosiInt make(int iInitialValue) {
        return new CosiInt(iInitialValue);
    }

    /**
     * The value holds null until set, so increment must follow a set: unboxing null throws
     * NullPointerException.
     */
    public static CosiInt make(String iName) {
        return new NamedCosiInt(iName, null);
    }

    public static CosiInt make(String iName, Integer iInitialValue) {
        return new NamedCosiInt(iName, iInitialValue);
    }

    private static class NamedCosiInt extends CosiInt {
        private final String fName;

        NamedCosiInt(String iName, Integer iInitialValue) {
            super(iInitialValue);
            fName = iName;
        }

        @Override
        public String toString() {
            // Example: named "count" and holding 3 gives "count: 3"; holding null gives "count:
            // null".
            return fName + ": " + super.toString();
        }
    }

    public CosiInt() {
        super();
    }

    public CosiInt(Integer iInitialValue) {
        super(iInitialValue);
    }

    /**
     * Adds one in a single step, so increments from several threads are all counted.
     */
    public final void increment() {
        // The lock is reentrant, so the locking inside set nests within it, and no other thread's
        // set can come between this read and this write.
        Propagator.lock();
        try {
            set(getWithoutDependencies() + 1);
        } finally {
            Propagator.unlock();
        }
    }
}
