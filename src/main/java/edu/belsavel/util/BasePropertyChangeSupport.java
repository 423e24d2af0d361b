/*
 * Wraps a java.beans PropertyChangeSupport whose event source is this object, giving one place to
 * fire changes and manage listeners. The primitive overloads box their values and fire only when
 * the old and new values differ. The Object overload passes its values straight through. The fire,
 * remove and get methods check for a null support object, since the protected field can be
 * reassigned by a subclass.
 */
package edu.belsavel.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class BasePropertyChangeSupport {
  protected PropertyChangeSupport changeSupport;

  public BasePropertyChangeSupport() {
    changeSupport = new PropertyChangeSupport( this );
  }

  /**
   * There is no old/new comparison here. PropertyChangeSupport drops the event when both values
   * are non-null and equal, so two equal objects fire nothing, while a change from null to null
   * does fire.
   */
  protected void firePropertyChange( String property, Object oldValue, Object newValue ) {
    if( changeSupport != null ) {
      changeSupport.firePropertyChange( property, oldValue, newValue );
    }
  }

  /**
   * Comparing the raw primitives first avoids allocating wrapper objects when nothing changed.
   */
  public void firePropertyChange( String property, byte oldValue, byte newValue ) {
    if( changeSupport != null && oldValue != newValue ) {
      changeSupport.firePropertyChange( property, new Byte( oldValue ), new Byte( newValue ) );
    }
  }

  public void firePropertyChange( String property, char oldValue, char newValue ) {
    if( changeSupport != null && oldValue != newValue ) {
      changeSupport.firePropertyChange( property, new Character( oldValue ), new Character( newValue ) );
    }
  }

  public void firePropertyChange( String property, short oldValue, short newValue ) {
    if( changeSupport != null && oldValue != newValue ) {
      changeSupport.firePropertyChange( property, new Short( oldValue ), new Short( newValue ) );
    }
  }

  public void firePropertyChange( String property, int oldValue, int newValue ) {
    if( changeSupport != null && oldValue != newValue ) {
      changeSupport.firePropertyChange( property, new Integer( oldValue ), new Integer( newValue ) );
    }
  }

  public void firePropertyChange( String property, long oldValue, long newValue ) {
    if( changeSupport != null && oldValue != newValue ) {
      changeSupport.firePropertyChange( property, new Long( oldValue ), new Long( newValue ) );
    }
  }

  public void firePropertyChange( String property, float oldValue, float newValue ) {
    if( changeSupport != null && oldValue != newValue ) {
      changeSupport.firePropertyChange( property, new Float( oldValue ), new Float( newValue ) );
    }
  }

  /**
   * The != test passes when either value is NaN, e.g. NaN to NaN. PropertyChangeSupport then
   * compares the boxed values with equals, where two NaN Doubles are equal, so no event reaches
   * listeners.
   */
  public void firePropertyChange( String property, double oldValue, double newValue ) {
    if( changeSupport != null && oldValue != newValue ) {
      changeSupport.firePropertyChange( property, new Double( oldValue ), new Double( newValue ) );
    }
  }

  /**
   * Boolean.valueOf reuses the two cached Boolean constants instead of allocating new ones.
   */
  public void firePropertyChange( String property, boolean oldValue, boolean newValue ) {
    if( changeSupport != null && oldValue != newValue ) {
      changeSupport.firePropertyChange( property, Boolean.valueOf( oldValue ), Boolean.valueOf( newValue ) );
    }
  }

  public synchronized void addPropertyChangeListener( PropertyChangeListener listener ) {
    changeSupport.addPropertyChangeListener( listener );
  }

  /**
   * A null listener is ignored here. The unnamed overload passes it on to PropertyChangeSupport,
   * which also takes no action for a null listener.
   */
  public synchronized void addPropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
    if( listener == null ) {
      return;
    }

    changeSupport.addPropertyChangeListener( propertyName, listener );
  }

  public synchronized void removePropertyChangeListener( PropertyChangeListener listener ) {
    if( changeSupport != null ) {
      changeSupport.removePropertyChangeListener( listener );
    }
  }

  public synchronized void removePropertyChangeListener( String propertyName, PropertyChangeListener listener ) {
    if( listener == null )
      return;

    if( changeSupport == null ) {
      return;
    }

    changeSupport.removePropertyChangeListener( propertyName, listener );
  }

  /**
   * Returns an empty array rather than null when there is no support object, so callers can loop
   * without checking.
   */
  public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
    if( changeSupport == null ) {
      return new PropertyChangeListener[0];
    } else {
      return changeSupport.getPropertyChangeListeners();
    }
  }

  public synchronized PropertyChangeListener[] getPropertyChangeListeners( String propertyName ) {
    if( changeSupport == null ) {
      return new PropertyChangeListener[0];
    } else {
      return changeSupport.getPropertyChangeListeners( propertyName );
    }
  }
}
