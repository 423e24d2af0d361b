/*
 * Holds the state shared by named OCM objects: the name, the availability (SUPPORTED unless set),
 * the pure parallel flag and optional object set names. Subclasses are either built with the
 * no-argument constructor and filled by initFromDom, or given a name and availability directly.
 * getObjectAttributeName and getRange return null here, leaving subclasses to supply real answers.
 */
package edu.belsavel.ocm;

import edu.belsavel.util.Range;

import java.util.HashSet;

import org.jdom.Element;

/**
 * A named OCM object (instrument, config, aperture, ...) with its availability level. Table
 * entries give it a Name child, and optionally Availability and PureParallelAllowed ("1") children.
 */
public abstract class BaseRelativeConstraintObject extends BaseConstraintObject {

  protected String fName;
  protected Availability fAvailability = Availability.SUPPORTED;
  protected boolean fPureParallelAllowed = false;
  protected HashSet fObjectSets = null;

  public BaseRelativeConstraintObject() {
  }

  public BaseRelativeConstraintObject(String name) {
    fName = name;
  }

  public BaseRelativeConstraintObject(String name, Availability availability) {
    fName = name;
    fAvailability = availability;
  }

  public String getName() {
    return fName;
  }

  public Availability getAvailability() {
    return fAvailability;
  }

  public boolean isPureParallelAllowed() {
    return fPureParallelAllowed;
  }

  /**
   * Names of the object sets this object belongs to, or null.
   */
  public HashSet getObjectSets() {
    return fObjectSets;
  }

  /**
   * The attribute this object is a value of; the subclasses name it.
   */
  public String getObjectAttributeName() {
    return null;
  }

  /**
   * The default legal range of the object's value, or null when it has none.
   */
  public Range getRange() {
    return null;
  }

  public boolean isAvailable() {
    // This is an identity test against the shared constant. The default value and initFromDom only
    // ever set the shared constants, because getAvailability returns nothing else.
    return fAvailability == Availability.AVAILABLE;
  }

  public boolean isRestricted() {
    return fAvailability == Availability.RESTRICTED;
  }

  public void initFromDom(Element domRep) {
    // Name is read unconditionally, so a missing Name child leaves fName null.
    fName = domRep.getChildTextTrim("Name");
    String text = domRep.getChildTextTrim("Availability");
    // A missing Availability child keeps the current level. Unknown text maps to SUPPORTED.
    if (text != null) {
      fAvailability = Availability.getAvailability(text);
    }
    text = domRep.getChildTextTrim("PureParallelAllowed");
    if (text != null) {
      // Only the exact text "1" enables the flag. "true" or "0" both give false.
      fPureParallelAllowed = text.equals("1");
    }
  }

  public String toString() {
    return fName;
  }
}
