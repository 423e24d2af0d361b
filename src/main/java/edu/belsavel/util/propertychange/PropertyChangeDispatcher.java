package edu.belsavel.util.propertychange;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.TreeModel;

/**
    PropertyChangeDispatcher observes objects for property changes and
     notifies an arbitrary set of additional listeners.  The listeners
     can be observing all property changes, or a subset, for any subset
     of classes being monitored.

    Broadcasting of events is synchronized with respect to changes to
     listeners or objects to be monitored.

    Events are passed to listeners in the thread they come from.
**/
public class PropertyChangeDispatcher implements PropertyChangeListener {

    /// handy argument list for finding the addPropertyChangeListener and
    ///  removePropertyChangeListener methods
    static final Class[] PROPERTY_CHANGE_LISTENER_ARG =
        { PropertyChangeListener.class };


    /**  Map from Classes to maps of listeners.
    **/
    Hashtable fClassMap = new Hashtable();

    /**  The set of objects currently being monitored.
    **/
    Set fObjects = new HashSet();

    /**  The set of objects this dispatcher is registered on as a listener.
    **/
    Set fHeardObjects = new HashSet();


    /**  PropertyChangeLister API
    **/
    public synchronized void propertyChange(PropertyChangeEvent event) {

        // loop over the set of interested classes
        Object source = event.getSource();
        // A null name, used for multi-property events, reaches only listeners with empty interest
        // sets.
        String propertyName = event.getPropertyName();
        // fClassMap maps each Class to a table of listener to property-name set. Every registered
        // class the source belongs to dispatches, so a listener under both a class and its
        // superclass gets the event twice.
        Enumeration classEnum = fClassMap.keys();
        while (classEnum.hasMoreElements()) {
            Class clazz = (Class) classEnum.nextElement();

            // is it of an interesting class? 
            if (clazz.isInstance(source)) {
                Hashtable listeners = ensureClassListenerMap(clazz);

                // loop over the set of listeners and dispatch the event
                Enumeration listeneRenum = listeners.keys();
                while (listeneRenum.hasMoreElements()) {
                    PropertyChangeListener listener =
                        (PropertyChangeListener) listeneRenum.nextElement();
                    Set listenerInterests =
                        ensureListenerProperties(listener, listeners);
                
                    // if this is an interesting event, dispatch
                    if (listenerInterests.isEmpty() ||
                        listenerInterests.contains(propertyName))
                    {
                        // An exception from one listener is printed and the rest still run; Errors
                        // are not caught.
                        try {
                            listener.propertyChange(event);
                        }
                        catch (Exception e) {
                            String eventString = "[source=" + event.getSource()
                                + ", property=" + event.getPropertyName()
                                + ", oldValue=" + event.getOldValue()
                                + ", newValue=" + event.getNewValue();
                            System.err.println("PropertyChangeDispatcher"
                                + " caught exception: " + e + "\n   while"
                                + " dispatching " + eventString
                                + "\n   to " + listener);
                        }
                    }
                }
            }
        }
    }


    /**
        Inform that the given object has been added to the set that we are to watch.
    **/
    public synchronized void objectAdded(Object object) {
        // add returns false for an object already watched, so a duplicate is not registered again.
        if (fObjects.add(object)) {
            addListenerForObject(object);
        }
    }


    /**
        Inform that the given object has been removed from the set that we are to watch.
    **/
    public synchronized void objectRemoved(Object object) {
        // Also runs for objects never added; a failure to unregister is ignored.
        removeListenerForObject(object);
        fObjects.remove(object);
    }


    /**
        Descends a tree model from the given node and call objectAdded()
         for each.
    **/
    public synchronized void addObjectsFromTree(TreeModel model, Object node)
    {
        // Adds only the descendants of node, not node itself; recursion is as deep as the tree.
        int N = model.getChildCount(node);

        for (int i = 0; i < N; i++) {
            Object child = model.getChild(node, i);
            if (child != null) {
                objectAdded(child);
            }
            addObjectsFromTree(model, child);
        }
    }


    /**  Add a listener for a set of properties on instances of a given
         class.  If the set of properties is empty, then the listener is
         interested in all properties.
    **/
    public synchronized void
            addPropertyChangeListener(Class clazz,
                                      PropertyChangeListener listener,
                                      Collection properties)
    {
        // find the map from listeners to interested properties
        Hashtable listeners = ensureClassListenerMap(clazz);
        // Read before ensureListenerProperties, which adds an entry and would make the map
        // non-empty.
        int numListeners = listeners.isEmpty() ? 0 : 1;
        // properties must be non-null. Interests merge: a listener first registered for all (empty
        // set) and then for {a} ends up hearing only a.
        Set listenerInterests = ensureListenerProperties(listener, listeners);

        // noted interested properties
        listenerInterests.addAll(properties);

        // if this is the first listener for this class, register as
        // listener with instances of the class
        if (numListeners == 0) {
            // Only the first listener for a class registers on already-watched instances.
            addListenerForClass(clazz);
        }
    }


    /**  Remove an interest registered with addPropertyChangeListener.
    **/
    public synchronized void
            removePropertyChangeListener(Class clazz,
                                         PropertyChangeListener listener,
                                         Collection properties)
    {
        // find the map from listeners to interested properties
        Hashtable listeners = ensureClassListenerMap(clazz);
        // Tested before ensureListenerProperties, which would otherwise create an entry for an
        // unregistered listener. An unknown class is left with an empty entry.
        boolean hadListeners = !listeners.isEmpty() ? true : false;

        if (hadListeners) {
            // find the set of listener interests
            Set listenerInterests = ensureListenerProperties(listener, listeners);

            // remove the properties from the registered interests
            listenerInterests.removeAll(properties);

            // if we no longer care about any properties, remove the
            //  listener from the set being notified
            if (listenerInterests.isEmpty()) {
                // For example, {a,b} minus {a} keeps the listener for b. All (empty) minus {a}
                // stays empty, so the listener is dropped entirely.
                listeners.remove(listener);

                // if this was the last listener for this class, unregister
                // as a listener onto the relevant objects
                if (listeners.isEmpty()) {
                    // With no entry, the class no longer matches during dispatch.
                    fClassMap.remove(clazz);
                    // Instances keep this dispatcher registered as their listener.
                    removeListenerForClass(clazz);
                }
            }
        }
    }


    /**
        Find the entry in fClassMap for clazz; create one if none exists yet.
    **/
    protected Hashtable ensureClassListenerMap(Class clazz) {
        Hashtable listeners = (Hashtable)fClassMap.get(clazz);
        // Created as a side effect, so even read-only callers leave an empty entry behind.
        if (listeners == null) {
            listeners = new Hashtable();
            fClassMap.put(clazz, listeners);
        }
        return listeners;
    }


    /**
        Get/create the set of interests associated with a listener
    **/
    protected Set ensureListenerProperties(PropertyChangeListener listener,
                                                  Hashtable listeners)
    {
        Set interests = (Set)listeners.get(listener);
        // Created empty, which means interest in all properties.
        if (interests == null) {
            interests = new HashSet();
            listeners.put(listener, interests);
        }
        return interests;
    }


    /**
        If we don't already have an entry in heardObjects for the given
         instance, add this as a PropertyChangeListener.
    **/
    protected void addListenerForObject(Object object) {

        // already being notified about this object?
        if (fHeardObjects.contains(object)) {
            return;
        }

        // is the object an instance of one of the interesting classes?
        Enumeration classEnum = fClassMap.keys();
        while (classEnum.hasMoreElements()) {
            Class clazz = (Class) classEnum.nextElement();
            if (clazz.isInstance(object)) {

                // register as a listener on the object
                fHeardObjects.add(object);
                // The object is marked heard before the call, so a failed registration is not
                // retried. getMethod finds only a public
                // addPropertyChangeListener(PropertyChangeListener).
                try {
                    object.getClass().
                        getMethod("addPropertyChangeListener",
                                  PROPERTY_CHANGE_LISTENER_ARG).
                        invoke(object, this);
                }
                catch (Exception ignored) {
                    // this exception is not interesting if we're careful above?
                }
                break;
            }
        }
    }


    /**
        Unregister this as a PropertyChangeListener on the given object.
    **/
    protected void removeListenerForObject(Object object) {

        try {
            // Objects without a public removePropertyChangeListener(PropertyChangeListener) are
            // skipped silently.
            object.getClass().
                getMethod("removePropertyChangeListener",
                          PROPERTY_CHANGE_LISTENER_ARG).
                invoke(object, this);
        }
        catch (Exception ignored) {
        }

        // Cleared even when the call failed.
        fHeardObjects.remove(object);
    }


    /**
        Add as a PropertyChangeListener on the monitored instances of clazz.
    **/
    protected void addListenerForClass(Class clazz) {

        // for every member of clazz in objects, add as a listener
        Iterator objectIter = fObjects.iterator();
        // Only objects already passed to objectAdded are registered here.
        while (objectIter.hasNext()) {
            Object object = objectIter.next();

            // is object a member of clazz, and not yet a heardObject?
            if (clazz.isInstance(object) && !fHeardObjects.contains(object)) {

                // add as a listener on the object
                fHeardObjects.add(object);
                // The heard check above skips objects already registered through another class.
                try {
                    object.getClass()
                        .getMethod("addPropertyChangeListener",
                                   PROPERTY_CHANGE_LISTENER_ARG)
                        .invoke(object, this);
                }
                catch (Exception e) {
                }
            }
        }
    }


    /**
        Does nothing; listeners stay registered on the objects.
    **/
    protected void removeListenerForClass(Class clazz) {
    }
}
