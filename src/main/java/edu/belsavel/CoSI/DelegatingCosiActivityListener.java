/*
 * A forwarding decorator: each of the seven activity events goes straight to the wrapped listener,
 * with no state or filtering of its own.
 */
package edu.belsavel.CoSI;

/**
 * Passes every event on to another listener; subclasses override the events they also want.
 */
public class DelegatingCosiActivityListener implements CosiActivityListener {

    /**
     * Not checked when constructed; a null delegate fails with NullPointerException at the first
     * event.
     */
    private final CosiActivityListener fDelegate;

    public DelegatingCosiActivityListener(CosiActivityListener iDelegate) {
        fDelegate = iDelegate;
    }

    public void initializationComplete(Object iInitializedObject) {
        fDelegate.initializationComplete(iInitializedObject);
    }

    public void newDelayedInitializationObject(Object iDelayedObject) {
        fDelegate.newDelayedInitializationObject(iDelayedObject);
    }

    public void valueChanged(CosiProperty iCosiProperty, Constraint iConstraint) {
        fDelegate.valueChanged(iCosiProperty, iConstraint);
    }

    public void constraintQueued(Constraint iConstraint, CosiProperty iCosiProperty) {
        fDelegate.constraintQueued(iConstraint, iCosiProperty);
    }

    public void valueAccessed(CosiProperty iCosiProperty, Constraint iAccessingConstraint) {
        fDelegate.valueAccessed(iCosiProperty, iAccessingConstraint);
    }

    /**
     * Whatever the delegate throws passes out unchanged; inside Propagator.run, a throw here
     * becomes a PropagationError.
     */
    public void exceptionDuringPropagation(Constraint iConstraint, Exception iException) throws Throwable {
        fDelegate.exceptionDuringPropagation(iConstraint, iException);
    }

    /**
     * Called before each constraint body, while the propagator's lock is held.
     */
    public void propagating(Constraint iCurrentConstraint) {
        fDelegate.propagating(iCurrentConstraint);
    }
}
