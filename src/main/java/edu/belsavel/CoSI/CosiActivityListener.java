package edu.belsavel.CoSI;

/**
 * Hooks for initialization and propagation events. The active listener is set through
 * Cosi.setCosiListener.
 */
public interface CosiActivityListener {

    /**
     * The default listener prints propagation exceptions and ignores every other event.
     */
    public static final CosiActivityListener NULL_LISTENER = new AbstractCosiActivityListener() {
        public void exceptionDuringPropagation(Constraint iConstraint, Exception iException) {
            iException.printStackTrace();
        }

        @Override
        public String toString() {
            return "NULL_LISTENER";
        }
    };

    /**
     * Rethrows propagation exceptions. AutoConstraint then wraps them in PropagationError, so
     * failures leave run() instead of only being printed.
     */
    public static final CosiActivityListener EXCEPTION_PROPAGATING_LISTENER = new AbstractCosiActivityListener() {

        @Override
        public void exceptionDuringPropagation(Constraint iConstraint, Exception iException) throws Exception {
            throw iException;
        }

        @Override
        public String toString() {
            return "EXCEPTION_PROPAGATING_LISTENER";
        }
    };

    public void initializationComplete(Object iInitializedObject);

    public void newDelayedInitializationObject(Object iDelayedObject);

    public void valueChanged(CosiProperty cosiProperty, Constraint constraint);

    public void constraintQueued(Constraint constraint, CosiProperty cosiProperty);

    public void valueAccessed(CosiProperty cosiProperty, Constraint iAccessingConstraint);

    /**
     * CoSI basically catches all exceptions and sends them to a Debug Listener. If code need to capture and handle all error cases (perhaps a unit test) they can detect
     * error by looking at what comes out of this Listener. .
     */
    public void exceptionDuringPropagation(Constraint iConstraint, Exception iException) throws Throwable;

    public void propagating(Constraint currentConstraint);

}
