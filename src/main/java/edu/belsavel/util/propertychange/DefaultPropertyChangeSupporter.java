/*
 * Wraps a java.beans.PropertyChangeSupport whose source is this object, and gives subclasses
 * firePropertyChange overloads for Object and for each primitive type. Each overload drops the
 * event when old and new values compare equal with ==, boxes primitive values, and hands the pair
 * to PropertyChangeSupport, which notifies the listeners. Listener registration, removal and
 * lookup are synchronized on this object and delegate to the same support object; the fire methods
 * are not synchronized.
 */
package edu.belsavel.util.propertychange;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**  Hybrid of PropertyChangeSupport and Support.
**/        
public class DefaultPropertyChangeSupporter implements PropertyChangeSupporter {

    /**
     * Because this object is passed as the source, listeners receive it from
     * PropertyChangeEvent.getSource().
     */
    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**  Call firePropertyChange().
    **/
    protected void firePropertyChange(String propertyName, Object oldVal, Object newVal) {
        if (changeSupport != null) {
            // For objects, != compares references, so two distinct but equal objects pass this
            // check; PropertyChangeSupport then drops the event itself when both values are
            // non-null and equals() holds. Two nulls are dropped here.
            if (oldVal != newVal) {
                changeSupport.firePropertyChange(propertyName, oldVal, newVal);
            }
        }
    }
    
    
    public void firePropertyChange(String propertyName, byte oldVal, byte newVal) {
        if (changeSupport != null) {
            if (oldVal != newVal) {
                // Primitive values are boxed because PropertyChangeEvent carries only Objects.
                changeSupport.firePropertyChange(propertyName, new Byte(oldVal), new Byte(newVal));
            }
        }
    }
    
    
    public void firePropertyChange(String propertyName, char oldVal, char newVal) {
        if (changeSupport != null) {
            if (oldVal != newVal) {
                changeSupport.firePropertyChange(propertyName, new Character(oldVal), new Character(newVal));
            }
        }
    }
    
    
    public void firePropertyChange(String propertyName, short oldVal, short newVal) {
        if (changeSupport != null) {
            if (oldVal != newVal) {
                changeSupport.firePropertyChange(propertyName, new Short(oldVal), new Short(newVal));
            }
        }
    }
    
    
    public void firePropertyChange(String propertyName, int oldVal, int newVal) {
        if (changeSupport != null) {
            if (oldVal != newVal) {
                changeSupport.firePropertyChange(propertyName, new Integer(oldVal), new Integer(newVal));
            }
        }
    }
    
    
    public void firePropertyChange(String propertyName, long oldVal, long newVal) {
        if (changeSupport != null) {
            if (oldVal != newVal) {
                changeSupport.firePropertyChange(propertyName, new Long(oldVal), new Long(newVal));
            }
        }
    }
    
    
    public void firePropertyChange(String propertyName, float oldVal, float newVal) {
        if (changeSupport != null) {
            if (oldVal != newVal) {
                // Floats compared with == give these results: NaN to NaN passes this check, but
                // the boxed Floats are equal under equals(), so PropertyChangeSupport sends
                // nothing. 0.0f to -0.0f is dropped here, since == treats them as equal.
                changeSupport.firePropertyChange(propertyName, new Float(oldVal), new Float(newVal));
            }
        }
    }
    
    
    public void firePropertyChange(String propertyName, double oldVal, double newVal) {
        if (changeSupport != null) {
            if (oldVal != newVal) {
                // The double overload follows the same NaN and signed-zero rules as the float one.
                changeSupport.firePropertyChange(propertyName, new Double(oldVal), new Double(newVal));
            }
        }
    }
    
    
    public void firePropertyChange(String propertyName, boolean oldVal, boolean newVal) {
        if (changeSupport != null) {
            if (oldVal != newVal) {
                changeSupport.firePropertyChange(propertyName, Boolean.valueOf(oldVal), Boolean.valueOf(newVal));
            }
        }
    }
    
    
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }
    
    
    /**
     * A null listener is ignored without error.
     */
    public synchronized void addPropertyChangeListener(String propInterest, PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }

        // A listener added this way is told only of events whose property name matches
        // propInterest.
        changeSupport.addPropertyChangeListener(propInterest, listener);
    }
    
    
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if (changeSupport != null) {
            changeSupport.removePropertyChangeListener(listener);
        }
    }
    
    
    public synchronized void removePropertyChangeListener(String propInterest,
                                                          PropertyChangeListener listener) {
        // A null listener is ignored, mirroring the add method.
        if (listener == null) {
            return;
        }
        if (changeSupport == null) {
            return;
        }
        changeSupport.removePropertyChangeListener(propInterest, listener);
    }
    
    
    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        if (changeSupport == null) {
            // An empty array, not null, so callers can loop over the result without a check.
            return new PropertyChangeListener[0];
        }
        return changeSupport.getPropertyChangeListeners();
        
    }
    
    
    public synchronized PropertyChangeListener[] getPropertyChangeListeners(String property) {
        if (changeSupport == null) {
            return new PropertyChangeListener[0];
        }
        // This returns only listeners registered for this property name, not those added without a
        // name.
        return changeSupport.getPropertyChangeListeners(property);
    }
}
