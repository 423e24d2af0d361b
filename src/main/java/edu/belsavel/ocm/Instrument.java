/*
 * Represents one detector as a constraint object whose string form is its name; constructors given
 * a manager pass the new object to that manager's register method immediately.
 */
package edu.belsavel.ocm;

/**
 * A detector, for instance ACS/HRC.
 */
public class Instrument extends BaseRelativeConstraintObject {
  
  /**
   * Interned, so the value can be compared by identity with other interned strings.
   */
  protected static String fAttributeName = ("Instrument").intern();
  
  public Instrument() {}

  public Instrument(ObservatoryConstraintManager constraintManager, String name) {
    super(name);
    constraintManager.register(this);
  }

  public Instrument(ObservatoryConstraintManager constraintManager, String name, Availability availability) {
    super(name, availability);
    constraintManager.register(this);
  }

  public static final String getAttributeName() { 
    return fAttributeName; 
  }
 
  public String toString() {
    return fName;
  }
}
