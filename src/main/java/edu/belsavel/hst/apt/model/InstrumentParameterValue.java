package edu.belsavel.hst.apt.model;

import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * String field whose legal values, free entry and empty choice follow the parameter's declared
 * kind.
 */
public class InstrumentParameterValue extends ConstrainedString {
  //
  // The kind of value the parameter takes.
  public static enum Type { numeric, string, both }
  
  // A label is optionally added to describe the field, such as its legal
  // range.
  private String fLabel = null;
  
  private Type fType = null;

  //////////////////////////////////////////////////////////////////////////////
  public InstrumentParameterValue(TinaDocumentElement container, String name, String stype) {
    super(container, name, null);
    
    // stype must exactly match a Type constant name; any other text, or null, throws.
    fType = Type.valueOf(stype);
    
    // Customize the superclass behavior based on the type.
    setAllowsNoSelection(fType == Type.string);
    // Numeric and mixed kinds accept typed entries outside the listed values; string kinds only
    // allow listed values or none.
    setAllowsOther(fType != Type.string);
    }

  //////////////////////////////////////////////////////////////////////////////
  public void setLabel(String label) {
    fLabel = label;
    }

  //////////////////////////////////////////////////////////////////////////////
  public String getLabel() {
    return fLabel;
    }
  
  //////////////////////////////////////////////////////////////////////////////
  public Type getType() {
    return fType;
    }
    
  ///////////////////////////////////////////////////
  protected boolean valueIsValidRequiredValue(String value) {
    // Empty text counts as missing only when the field is marked required.
    return !fIsRequired || ((value != null) && !"".equals(value));
    }
  }
