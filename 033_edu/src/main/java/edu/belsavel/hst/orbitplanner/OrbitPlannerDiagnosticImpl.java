package edu.belsavel.hst.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnosticOperations;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A diagnostic of a visit, holding a type and a text; each setter notifies property-change
 * listeners.
 */
public class OrbitPlannerDiagnosticImpl
  implements OrbitPlannerDiagnosticOperations
{
  protected String fType = null;
  protected String fText = null;

  protected OrbitPlannerVisitImpl fContainer = null;

  private PropertyChangeSupport  fChangeSupport;

  /**
   * Property names passed to listeners so they can filter on TYPE or TEXT.
   */
  public static final String TYPE = "type".intern();
  public static final String TEXT = "text".intern();

  /**
   * aContainer may be null; deleteThis then does nothing.
   */
  public OrbitPlannerDiagnosticImpl(OrbitPlannerVisitImpl aContainer) {
    fContainer = aContainer;
    fChangeSupport = new PropertyChangeSupport(this);
  }

  public void
    type(String val)
  {
    String oldValue = fType;
    fType = val;

    // PropertyChangeSupport skips the event when the old and new values are equal and non-null.
    fChangeSupport.firePropertyChange(TYPE,oldValue,val);
  }

  public String
    type()
  {
    return fType;
  }

  public void
    text(String val)
  {
    String oldValue = fText;
    fText = val;

    fChangeSupport.firePropertyChange(TEXT,oldValue,val);
  }

  public String
    text()
  {
    return fText;
  }

  public void
    addPropertyChangeListener(PropertyChangeListener listener)
      {
    fChangeSupport.addPropertyChangeListener(listener);
  }

  public void
    addPropertyChangeListener(String propertyName,
                              PropertyChangeListener listener)
  {
    fChangeSupport.addPropertyChangeListener(propertyName,
                                             listener);
  }

  public void
    removePropertyChangeListener(PropertyChangeListener listener)
  {
    fChangeSupport.removePropertyChangeListener(listener);
  }

  public void
    removePropertyChangeListener(String propertyName,
                                 PropertyChangeListener listener)
  {
    fChangeSupport.removePropertyChangeListener(propertyName,
                                                listener);
  }

  /**
   * Removal failures are printed to stderr and swallowed, so callers never see an exception.
   */
  public void deleteThis() {
    if(fContainer != null) {
      try {
        fContainer.removeFromContainer(this);
      } catch (Exception e) {
        System.err.println("Exception deleting OrbitPlannerDiagnostic:");
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns the text alone, which is null until text(String) is called.
   */
  public String toString() {
    return fText;
  }

}
