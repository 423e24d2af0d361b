package edu.belsavel.util.propertyregistration;

import edu.belsavel.util.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Adapter class for an entity that wishes to register properties of 1 or more
 * PropertyChangeDispatchers for a given associate. It also serves as a property change listener
 * for the PropertyChangeDispatchers, passing on the appropriate property changes to the
 * RegisteredPropertyListeners of each associate.
 *
 */
public class PropertyRegistrarAdapter implements PropertyChangeListener, PropertyRegistrar {

  /**
   * Each association is stored in both directions; the two maps must be updated together.
   */
  private final Map fPropertiesKeyedOnAssociate = new HashMap();
  private final Map fAssociatesKeyedOnProperty = new HashMap();
  private final Map fListenersKeyedOnAssociate = new HashMap();

  private final void addAssociation(Object associate, ObjectProperty property) {
    if (!hasAssociateAssociation(associate)) {
      fPropertiesKeyedOnAssociate.put(associate, new HashSet());
    }
    ((Set) fPropertiesKeyedOnAssociate.get(associate)).add(property);

    boolean addListener = false;

    // This adapter subscribes to a dispatcher, for all its properties, only when the first key of
    // that dispatcher is linked, so a dispatcher never notifies it twice for one event.
    if (!hasPropertyAssociation(property)) {
      addListener = !hasDispatcherAssociation(property.getObject());
      fAssociatesKeyedOnProperty.put(property, new HashSet());
    }

    ((Set) fAssociatesKeyedOnProperty.get(property)).add(associate);

    if (addListener) {
      property.getObject().addPropertyChangeListener(this);
    }
  }

  public void addRegisteredPropertyListener(RegisteredPropertyListener listener, Object associate) {
    if (!fListenersKeyedOnAssociate.containsKey(associate)) {
      fListenersKeyedOnAssociate.put(associate, new HashSet());
    }
    ((Set) fListenersKeyedOnAssociate.get(associate)).add(listener);
  }

  private final boolean hasAssociateAssociation(Object associate) {
    return (fPropertiesKeyedOnAssociate.containsKey(associate));
  }

  private final boolean hasPropertyAssociation(ObjectProperty property) {
    return (fAssociatesKeyedOnProperty.containsKey(property));
  }

  private final boolean hasDispatcherAssociation(PropertyChangeDispatcher dispatcher) {
    Iterator i = fAssociatesKeyedOnProperty.keySet().iterator();
    while (i.hasNext()) {
      if (((ObjectProperty) i.next()).getObject() == dispatcher) {
        return (true);
      }
    }
    return (false);
  }

  private final boolean hasAssociation(ObjectProperty property, Object associate) {
    boolean result = false;
    Set test = (Set) fAssociatesKeyedOnProperty.get(property);
    if (test != null) {
      if (test.contains(associate)) {
        result = true;
      }
    }
    return (result);
  }

  private final void internalUnregister(ObjectProperty[] inputArray, Object associate) {
    for (int i = 0; i < inputArray.length; i++) {
      removeAssociation(associate, inputArray[i]);
    }
  }

  /**
   * An event can match both the named key and the all-properties key for its dispatcher. The
   * associates are gathered into one set first, so each associate is notified once.
   */
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    Object source = propertyChangeEvent.getSource();
    if (source instanceof PropertyChangeDispatcher) {
      PropertyChangeDispatcher d = (PropertyChangeDispatcher) source;
      String propertyName = propertyChangeEvent.getPropertyName();

      Set listenerSet = new HashSet();

      // Discover associates that are linked to the original property.

      ObjectProperty key = new ObjectProperty(d, propertyName);
      if (fAssociatesKeyedOnProperty.containsKey(key)) {
        listenerSet.addAll((Set) fAssociatesKeyedOnProperty.get(key));
      }

      // Discover associates that are linked to all properties on the dispatcher.

      key = new ObjectProperty(d);
      if (fAssociatesKeyedOnProperty.containsKey(key)) {
        listenerSet.addAll((Set) fAssociatesKeyedOnProperty.get(key));
      }

      // Broadcast to the listeners of each associate.

      Iterator i = listenerSet.iterator();
      while (i.hasNext()) {
        Object associate = i.next();
        // An associate may be registered without listeners, and then nothing is sent.
        if (fListenersKeyedOnAssociate.containsKey(associate)) {
          Set listeners = (Set) fListenersKeyedOnAssociate.get(associate);
          Iterator j = listeners.iterator();
          while (j.hasNext()) {
            RegisteredPropertyListener listener = (RegisteredPropertyListener) j.next();
            listener.propertyChange(associate, propertyChangeEvent);
          }
        }
      }
    }
  }

  public void register(ObjectProperty[] inputArray, Object associate) {
    for (int i = 0; i < inputArray.length; i++) {
      addAssociation(associate, inputArray[i]);
    }
  }

  private final void removeAssociation(Object associate, ObjectProperty property) {
    // Remove association between the target and the property.

    if (hasAssociation(property, associate)) {
      Set set = (Set) fAssociatesKeyedOnProperty.get(property);
      set.remove(associate);

      // The last associate is gone, so the adapter drops the key, and stops listening to the
      // dispatcher once none of its keys is left.
      if (set.size() == 0) {
        fAssociatesKeyedOnProperty.remove(property);
        if (!hasDispatcherAssociation(property.getObject())) {
          property.getObject().removePropertyChangeListener(this);
        }
      }
    }

    // Remove links with respect to the associate.

    if (hasAssociateAssociation(associate)) {
      Set set = (Set) fPropertiesKeyedOnAssociate.get(associate);
      set.remove(property);

      // When an associate has no properties left, its listeners are dropped too. A later
      // register() needs the listeners added again.
      if (set.size() == 0) {
        fListenersKeyedOnAssociate.remove(associate);
        fPropertiesKeyedOnAssociate.remove(associate);
      }
    }
  }

  public void removeRegisteredPropertyListener(
      RegisteredPropertyListener listener, Object associate) {
    if (fListenersKeyedOnAssociate.containsKey(associate)) {
      Set set = (Set) fListenersKeyedOnAssociate.get(associate);
      set.remove(listener);

      if (set.size() == 0) {
        fListenersKeyedOnAssociate.remove(associate);
      }
    }
  }

  public void unregister(Object associate) {
    if (fPropertiesKeyedOnAssociate.containsKey(associate)) {
      // Copied to an array first because removeAssociation changes this set during the loop.
      ObjectProperty[] inputArray = (ObjectProperty[]) (((Set) fPropertiesKeyedOnAssociate
          .get(associate))
          .toArray(new ObjectProperty[0]));
      internalUnregister(inputArray, associate);
    }
  }

  public void unregister(ObjectProperty[] inputArray, Object associate) {
    internalUnregister(inputArray, associate);
  }

}
