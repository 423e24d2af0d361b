package edu.belsavel.util.propertyregistration;

import java.beans.PropertyChangeEvent;

/**
 * Interface for entities that wish to receive update notifications in regards to registered
 * properties
 */
public interface RegisteredPropertyListener {
  /**
   * Called once per associate whose registered properties include the changed one, passing that
   * associate.
   */
  public void propertyChange(Object associate, PropertyChangeEvent propertyChangeEvent);
}
