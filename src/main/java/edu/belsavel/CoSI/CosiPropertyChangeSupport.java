/*
 * A PropertyChangeSupport that fires every event with dependency tracking switched off for the
 * listeners.
 */
package edu.belsavel.CoSI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

/**
 * Calls the listeners without dependency tracking, so what they read does not become a
 * dependency of a constraint that fires the event.
 */
public class CosiPropertyChangeSupport extends PropertyChangeSupport {

    private static final long serialVersionUID = 1L;

    public CosiPropertyChangeSupport(Object iSourceBean) {
        super(iSourceBean);
    }

    @Override
    public void firePropertyChange(final PropertyChangeEvent iEvent) {
        // runWithoutDependencies restores the tracking constraint in a finally block, so tracking
        // comes back even when a listener throws.
        Propagator.runWithoutDependencies(() -> CosiPropertyChangeSupport.super.firePropertyChange(iEvent));
    }
}
