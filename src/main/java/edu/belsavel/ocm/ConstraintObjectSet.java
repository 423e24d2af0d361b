/*
 * A Vector of OCM objects that also carries a set name and the attribute type of its members. Both
 * are fixed at construction.
 */
package edu.belsavel.ocm;

import java.util.Vector;

/**
 * A named group of OCM objects of one attribute type (the type is the attribute name).
 */
public class ConstraintObjectSet extends Vector<Object> {

  private final String fName;
  private final String fType;

  public ConstraintObjectSet(String name, String type) {
    fName = name;
    fType = type;
  }

  public String getName() {
    return fName;
  }

  public String getType() {
    return fType;
  }
}
