/*
 * A CosiObject that compares values by equals instead of identity.
 */
package edu.belsavel.CoSI;

/**
 * Holds values that never change once made (strings, numbers, enums), so a value equal to the
 * stored one is no change.
 */
public class ImmutableCosiObject<T> extends CosiObject<T> {

    public ImmutableCosiObject() {
        this(null);
    }

    public ImmutableCosiObject(T iInitialValue) {
        super(iInitialValue);
        // Replaces the IDENTITY default of CosiObject, so setting a new but equal Integer queues
        // no one.
        setTest(EquivalenceTest.EQUALITY);
    }
}
