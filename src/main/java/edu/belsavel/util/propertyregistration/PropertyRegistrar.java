package edu.belsavel.util.propertyregistration;

/**
 * Interface for entities that want to handle property registration.
 *
 */
public interface PropertyRegistrar {
  /**
   * Listeners are kept per associate and get only changes to properties registered for that
   * associate.
   */
  public void addRegisteredPropertyListener(RegisteredPropertyListener listener, Object associate);

  /**
   * Links each property to the associate; the same property may be registered by several
   * associates.
   */
  public void register(ObjectProperty[] inputArray, Object associate);

  public void removeRegisteredPropertyListener(RegisteredPropertyListener listener, Object associate);

  /**
   * Unregisters all properties for a given associate.
   */
  public void unregister(Object associate);

  /**
   * Unregisters a set of properties for a given associate.
   */
  public void unregister(ObjectProperty[] inputArray, Object associate);
}
