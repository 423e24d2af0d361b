/*
 * The base context that queries to the constraint manager start from. It holds the manager, the
 * availability level allowed and a list for inferred attributes. Every query goes through
 * objectsOf, which asks the manager for the attribute's objects at a given level; with no manager,
 * every answer is an empty set. Subclasses supply chosen values by overriding getAttributeValue.
 */
package edu.belsavel.ocm;

import java.util.HashSet;
import java.util.Vector;

/**
 * The values chosen so far for one element (an exposure, a visit) together with the availability
 * level it may use; the constraint manager answers which values are legal in it. This base holds
 * no chosen values: its legal values are the manager's objects of the attribute that the
 * availability allows.
 */
public class ConstraintContext extends BaseConstraintObject {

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
  public HashSet getAllElements(String attribute) {
    // RESTRICTED is the highest level, so this returns objects of every availability.
    return objectsOf(attribute, Availability.RESTRICTED);
  }

  /** The values open to this context's availability. */
  public HashSet getLegalElements(String attribute) {
    return objectsOf(attribute, fAllowedAvailability);
  }

  /** The names of the values the rules leave legal given the other choices. */
  public HashSet<String> getInferredElements(String attribute) {
    HashSet<String> names = new HashSet<>();
    // No combination rules are applied at this level: the inferred names are simply the names of
    // the legal elements. Every legal element must be a BaseRelativeConstraintObject, or the cast
    // fails.
    for (Object object : getLegalElements(attribute)) {
      names.add(((BaseRelativeConstraintObject) object).getName());
    }
    return names;
  }

  public Object getAttributeValue(String attribute) {
    return null;
  }

  public String getAttributeValueAsString(String attribute) {
    Object value = getAttributeValue(attribute);
    // A null value stays null rather than becoming the text "null".
    return value == null ? null : value.toString();
  }

  private HashSet objectsOf(String attribute, Availability availability) {
    HashSet result = new HashSet();
    if (fOcm != null) {
      // The manager is passed an empty set and a null third argument. A null answer counts as no
      // objects.
      Vector objects = fOcm.getInstrumentBasedObjects(new HashSet(), attribute, null, availability);
      if (objects != null) {
        result.addAll(objects);
      }
    }
    return result;
  }
}
