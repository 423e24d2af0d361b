package edu.belsavel.util.propertychange;

import java.beans.PropertyChangeListener;

/**
 * An object whose properties can be listened to.
 */
public interface PropertyChangeSupporter {

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}
