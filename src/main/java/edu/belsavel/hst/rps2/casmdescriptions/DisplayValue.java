package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionException;

/**
 * This class is used to to enumerate the display values.
 *
 */
public class DisplayValue {
  
  /**The NO tag.*/
  public static final String NO_TAG = "NO".intern();
  
  /**The NO value type.*/
  public static final DisplayValue NO = new DisplayValue(NO_TAG);
  
  /**The YES tag.*/
  public static final String  YES_TAG = "YES".intern();

  /**The YES value type.*/
  public static final DisplayValue YES = new DisplayValue(YES_TAG);
  
  /**The tag for this instance.*/
  private String   fTag  = null;

  /**
   * 
   * @param strTag The type tag.
   */
  private DisplayValue(String strTag) { 
    // The constructor is private, so NO and YES are the only instances, and == comparison between
    // values is reliable.
    fTag  = strTag;
  }
  
  /**
   * Generates the enumerated type for a given string.
   * 
   * @param strType The string to convert.
   * 
   * @return The enumerated type.
   * 
   * @throws CasmDescriptionException If the string does not correspond to an enumerated type.
   */
  public static final DisplayValue getValue(String strType) throws CasmDescriptionException {
    DisplayValue  rrType  = null;
    
    // Matching ignores case, so "yes" gives YES. A null tag matches neither branch and throws,
    // with "null" in the message.
    if (NO_TAG.equalsIgnoreCase(strType)) {
      rrType = NO;
    }
    else if (YES_TAG.equalsIgnoreCase(strType)) {
      rrType = YES;
    }
    else {
      throw new CasmDescriptionException(strType + " display value tag not recognized.");
    }
    
    return rrType;
  }
  
  /**
   * Returns a string representation of this type.
   * @return a string representation of this type.
   */
  public String toString() {
    return fTag;
  }
}
