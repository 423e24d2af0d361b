/*
 * Pairs a PropertyChangeDispatcher with one property name, or with all of its properties when the
 * name is null, and routes listener adds and removes to the matching dispatcher overload. Equality
 * and hashing depend on the dispatcher, the name and the all-properties flag, so instances can
 * serve as map keys.
 */
package edu.belsavel.util.propertyregistration;

import edu.belsavel.util.PropertyChangeDispatcher;

import java.beans.PropertyChangeListener;

public class ObjectProperty {

  private PropertyChangeDispatcher fObject = null;
  private String fPropertyName = null;
  private boolean fAssociatesAllProperties = false;

  public ObjectProperty(PropertyChangeDispatcher inputObject, String propertyName) {
    fObject = inputObject;
    if (propertyName != null) {
      // Interning lets equals compare names with ==, so two keys built from separate "width"
      // strings still match.
      fPropertyName = propertyName.intern();
      fAssociatesAllProperties = false;
    }
    else {
      fPropertyName = null;
      fAssociatesAllProperties = true;
    }
  }

  public ObjectProperty(PropertyChangeDispatcher inputObject) {
    this(inputObject, null);
  }

  public final void addPropertyChangeListener(PropertyChangeListener listener) {
    if (!fAssociatesAllProperties) {
      fObject.addPropertyChangeListener(fPropertyName, listener);
    }
    else {
      fObject.addPropertyChangeListener(listener);
    }
  }

  public final boolean equals(Object input) {
    boolean equal = false;
    if (input != null && input instanceof ObjectProperty) {
      ObjectProperty inputObjectProperty = (ObjectProperty) input;
      // The dispatcher is compared by identity, not by its own equals.
      equal = (getObject() == inputObjectProperty.getObject()
               && getPropertyName() == inputObjectProperty.getPropertyName()
               && isAssociatingAllProperties() == inputObjectProperty.isAssociatingAllProperties());
    }
    return (equal);
  }

  public final PropertyChangeDispatcher getObject() {
    return (fObject);
  }

  public final String getPropertyName() {
    return (fPropertyName);
  }

  /**
   * Adds the name's hash, or subtracts it when adding would pass Integer.MAX_VALUE, then adds 1
   * for all-properties keys. For example, a dispatcher hash of 10 and a name hash of 5 give 15.
   */
  public int hashCode() {
    int result = fObject.hashCode();
    if (fPropertyName != null) {
      if (result <= (Integer.MAX_VALUE - fPropertyName.hashCode()))
        result += fPropertyName.hashCode();
      else
        result -= fPropertyName.hashCode();
    }
    if (fAssociatesAllProperties) {
      if (result <= (Integer.MAX_VALUE - 1))
        result++;
      else
        result--;
    }
    return (result);
  }

  public final boolean isAssociatingAllProperties() {
    return (fAssociatesAllProperties);
  }

  public final void removePropertyChangeListener(PropertyChangeListener listener) {
    if (!fAssociatesAllProperties) {
      fObject.removePropertyChangeListener(fPropertyName, listener);
    }
    else {
      fObject.removePropertyChangeListener(listener);
    }
  }
}
