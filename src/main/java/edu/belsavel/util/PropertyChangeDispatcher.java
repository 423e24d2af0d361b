/*
 * Declares listener registration for all properties or for one named property, and dispatch of a
 * ready-made PropertyChangeEvent, on top of what SimplePropertyChangeDispatcher brings.
 */
package edu.belsavel.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Offers the listener registration and event firing capabilities of
 * {@link java.beans.PropertyChangeSupport}.
 */
public interface PropertyChangeDispatcher extends SimplePropertyChangeDispatcher
{
    public void addPropertyChangeListener(PropertyChangeListener aListener);

    public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener);

    public void removePropertyChangeListener(PropertyChangeListener aListener);

    public void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aListener);

    /**
     * The caller builds the event, so it supplies the source, name, old and new values itself.
     */
    public void firePropertyChange(PropertyChangeEvent aEvent);
}
