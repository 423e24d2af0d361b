package edu.belsavel.ocm;

import java.util.HashSet;
import java.util.Vector;

/**
 * The values chosen so far for one element (an exposure, a visit) together with the availability
 * level it may use; the constraint manager answers which further values are legal in it.
 */
public abstract class ConstraintContext extends BaseConstraintObject {

  protected ObservatoryConstraintManager fOcm;
  protected Availability fAllowedAvailability = Availability.SUPPORTED;
  protected Vector fInferredAttributeList = new Vector();

  public ObservatoryConstraintManager getOcm() {
    return fOcm;
  }

  public Availability getAvailability() {
    return fAllowedAvailability;
  }

  public void setAvailability(Availability availability) {
    fAllowedAvailability = availability;
  }

  /** Every value the attribute can take, whatever the other choices. */
  public abstract HashSet getAllElements(String attribute);

  /** The values open to this context's availability. */
  public abstract HashSet getLegalElements(String attribute);

  /** The values the rules leave legal given the other choices. */
  public abstract HashSet<String> getInferredElements(String attribute);

  public abstract Object getAttributeValue(String attribute);

  public abstract String getAttributeValueAsString(String attribute);
}
