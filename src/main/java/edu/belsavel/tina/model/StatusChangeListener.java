package edu.belsavel.tina.model;

import java.beans.PropertyChangeListener;

/**
 * Adds no methods. The type alone sets these listeners apart from other PropertyChangeListeners.
 */
public interface StatusChangeListener extends PropertyChangeListener {
    // Flag interface for listeners to changes in validity
}
