package edu.belsavel.tina.model;

/**
 * Defines the functionality necessary for a TinaField which has a value
 * (class) in which the allowable "entry" is controlled by the field.<br>
 * <br>
 * While this is "like" a TinaConstrainedSelection, it is intentionally
 * different in that this interface is built on the premise that the resulting
 * value will be "unknown" from a programming perspective. In otherwords,
 * regardless of the input parameters (such as RegEx to be applied to the
 * entry, etc.), the input from the user will be returned in its most
 * basic form -- a String.<br>
 * <br>
 * While not a complete "match", the OS equivalent of this is the DOS
 * "app.exe filename" call. The OS doesn't know what
 * type of binary is associated to the specified file, it will be up to that
 * binary (as loaded by the OS) to figure this out. Similarly, a
 * TinaConstrainedEntry will be supplied the data which is supplied via
 * the setValue() method call and be built so that it can "do the right
 * thing" when that value is supplied. In the case of a TinaConstrainedSelection,
 * the value associated with the field is the value which can be "understood"
 * by virtue of the FIELD, while a TinaConstrainedEntry will have a value
 * which should be "understood" (or further resolved) by the object held
 * in this field (for example, in setValue() the value will be a String,
 * but s/he who built the object will know what to do with it after that
 * call has been made.<br>
 * <br>
 */
public interface TinaConstrainedEntry extends Cloneable {

  /**
   * Accessor for the value associated with this field -- which would be
   * an entry in the list of values provided to the model.
   */
  public Object getValue();

  /**
   * Mutator for the value associated with this field, use basic String
   * type for "generic entry" of value since there is going to be no
   * pre-determined legal values for this type of field.
   */
  public void setValue(String iValue);

  /**
   * Basic string representation of this object. Used in constraint
   * diagnostic.
   */
  public String toString();

}
