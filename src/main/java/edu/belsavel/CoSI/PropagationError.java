/*
 * An unchecked Error that wraps whatever the activity listener threw for a failed constraint.
 */
package edu.belsavel.CoSI;

/**
 * Carries a failure of a constraint out of propagation when the activity listener rethrows it.
 */
public class PropagationError extends Error {

    private static final long serialVersionUID = 1L;

    public PropagationError(Throwable iCause) {
        super(iCause);
    }
}
