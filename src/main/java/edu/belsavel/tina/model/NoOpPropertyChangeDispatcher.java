package edu.belsavel.tina.model;

import edu.belsavel.util.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A PropertyChangeDispatcher that simply absorbs everything: listeners are not registered and events are not sent.
 */
public class NoOpPropertyChangeDispatcher implements PropertyChangeDispatcher {

    /**
     * Every method drops its input, so adding a listener has no effect and nothing is ever
     * notified.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {}

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {}

    public void firePropertyChange(PropertyChangeEvent evt) {}

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {}

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {}

}
