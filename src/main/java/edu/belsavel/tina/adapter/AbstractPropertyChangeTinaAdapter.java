/*
 * Base for adapters that broadcast changes of their values as JavaBeans property change events.
 * Subclasses create their values with newPceField. When a PCEField's value really changes, it
 * calls the adapter's firePropertyChange, which hands the event to one shared
 * PropertyChangeSupport. Listeners registered for all properties hear every field, and listeners
 * registered by name hear only fields made with that name.
 */
package edu.belsavel.tina.adapter;

import edu.belsavel.util.PropertyChangeDispatcher;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

/**
 * Adapter whose values are kept in PCE fields: setting a field to a different value tells this
 * adapter's property change listeners, under the name the field was made with.
 */
public abstract class AbstractPropertyChangeTinaAdapter<T> extends AbstractTinaAdapter<T> implements PropertyChangeDispatcher {

    /**
     * There is one support per adapter, with the adapter as the event source; every field of the
     * adapter fires through it.
     */
    private final PropertyChangeSupport fSupport = new PropertyChangeSupport(this);

    /**
     * One value of the adapter; several fields may share a property name.
     */
    public class PCEField<V> {
        private final String fPropertyName;
        private V fValue;

        private PCEField(String iPropertyName, V iInitialValue) {
            fPropertyName = iPropertyName;
            fValue = iInitialValue;
        }

        public V get() {
            return fValue;
        }

        public void set(V iValue) {
            // The old value is kept for the event. The new value is stored even when it equals the
            // old one, so an equal but distinct object replaces the stored one without firing
            // anything.
            V lOld = fValue;
            fValue = iValue;
            // Objects.equals is null-safe, so setting null over null fires nothing.
            if (!Objects.equals(lOld, iValue)) {
                firePropertyChange(fPropertyName, lOld, iValue);
            }
        }
    }

    /**
     * The PCEField constructor is private, so subclasses get fields bound to this adapter only
     * through this method.
     */
    protected <V> PCEField<V> newPceField(String iPropertyName, V iInitialValue) {
        return new PCEField<V>(iPropertyName, iInitialValue);
    }

    public void firePropertyChange(String iPropertyName, Object iOldValue, Object iNewValue) {
        fSupport.firePropertyChange(iPropertyName, iOldValue, iNewValue);
    }

    @Override
    public void firePropertyChange(PropertyChangeEvent iEvent) {
        fSupport.firePropertyChange(iEvent);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener iListener) {
        fSupport.addPropertyChangeListener(iListener);
    }

    @Override
    public void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
        fSupport.addPropertyChangeListener(iPropertyName, iListener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener iListener) {
        fSupport.removePropertyChangeListener(iListener);
    }

    @Override
    public void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
        fSupport.removePropertyChangeListener(iPropertyName, iListener);
    }
}
