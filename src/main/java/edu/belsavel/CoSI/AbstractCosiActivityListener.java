/*
 * Supplies a do-nothing body for every CosiActivityListener callback, so a listener can extend it
 * and override only the events it cares about.
 */
package edu.belsavel.CoSI;

public class AbstractCosiActivityListener implements CosiActivityListener {
    public void initializationComplete(Object iInitializedObject) {
        // Ignore
    }

    public void newDelayedInitializationObject(Object iDelayedObject) {
        // Ignore
    }

    public void valueAccessed(CosiProperty cosiProperty, Constraint iAccessingConstraint) {
        // Ignore
    }

    public void constraintQueued(Constraint constraint, CosiProperty cosiProperty) {
        // Ignore
    }

    public void valueChanged(CosiProperty cosiProperty, Constraint constraint) {
        // Ignore
    }

    /**
     * Returns quietly, so a subclass that keeps this body makes AutoConstraint.run treat a failing
     * constraint as handled.
     */
    public void exceptionDuringPropagation(Constraint iConstraint, Exception iException) throws Exception {
        // Ignore
    }

    public void propagating(Constraint currentConstraint) {
        // Ignore
    }

}
