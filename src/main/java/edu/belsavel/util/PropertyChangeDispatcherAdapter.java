/*
 * Holds named property values in a map and reports each change to registered listeners through a
 * CosiPropertyChangeSupport made with this object as its source. The listener methods hand
 * straight to that support object; setProperty writes the map and then fires, while removeProperty
 * drops an entry without firing.
 */
package edu.belsavel.util;

import edu.belsavel.CoSI.CosiPropertyChangeSupport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;

public abstract class PropertyChangeDispatcherAdapter implements PropertyChangeDispatcher
{
    private final Map fProperties = new HashMap();
    private final PropertyChangeSupport fPropertyChangeSupport = new CosiPropertyChangeSupport(this);

    public final void addPropertyChangeListener(PropertyChangeListener aListener)
    {
        fPropertyChangeSupport.addPropertyChangeListener(aListener);
    }

    public final void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener)
    {
        fPropertyChangeSupport.addPropertyChangeListener(aPropertyName, aListener);
    }

    protected static final void checkPropertyName(String aPropertyName) throws IllegalArgumentException
    {
        // A null name fails here with a NullPointerException from length(); an empty name gives
        // IllegalArgumentException.
        if (aPropertyName.length() == 0) throw new IllegalArgumentException();
    }

    public final void firePropertyChange(PropertyChangeEvent aEvt)
    {
        fPropertyChangeSupport.firePropertyChange(aEvt);
    }

    public final Object getProperty(String aKey) throws IllegalArgumentException
    {
        // Presence of the key is checked, not the value, so a key stored with null returns null
        // while a key never set throws.
        if (!fProperties.keySet().contains(aKey)) throw new IllegalArgumentException();
        return fProperties.get(aKey);
    }

    protected final void removeProperty(String aKey)
    {
        // No event is fired, and a later getProperty on this key throws.
        fProperties.remove(aKey);
    }

    public final void removePropertyChangeListener(PropertyChangeListener aListener)
    {
        fPropertyChangeSupport.removePropertyChangeListener(aListener);
    }

    public final void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aListener)
    {
        fPropertyChangeSupport.removePropertyChangeListener(aPropertyName, aListener);
    }

    public final void setProperty(String aKey, Object aValue) throws IllegalArgumentException
    {
        checkPropertyName(aKey);
        boolean theDirty;
        Object theOldValue = fProperties.get(aKey);
        // Only a non-null new value equal by equals() to a different non-null old object counts as
        // unchanged; the same reference, null on both sides included, still stores and fires.
        if (aValue == theOldValue) theDirty = true;
        else if (aValue == null || theOldValue == null) theDirty = true;
        else theDirty = !aValue.equals(theOldValue);
        if (theDirty)
        {
            fProperties.put(aKey, aValue);
            // The old value is null when the key was absent.
            firePropertyChange(new PropertyChangeEvent(this, aKey, theOldValue, aValue));
        }
    }
}
