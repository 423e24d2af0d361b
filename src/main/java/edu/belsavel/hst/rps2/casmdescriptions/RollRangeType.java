package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionException;

/**
 * This class is used to to enumerate the roll range types.
 *
 */
public class RollRangeType {
  
  /**The TARGET tag.*/
  public static final String   TARGET_TAG = ":TARGET".intern();
  
  /**The TARGET value type.*/
  public static final RollRangeType TARGET = new RollRangeType(TARGET_TAG);
  
  /**The TWOGYRO tag.*/
  public static final String   TWOGYRO_TAG = ":2-GYRO".intern();
  
  /**The TWOGYRO value type.*/
  public static final RollRangeType TWOGYRO  = new RollRangeType(TWOGYRO_TAG);
  
  /**The TWOGYRO_LOW_VIS tag.*/
  public static final String   TWOGYRO_LOW_VIS_TAG = ":2-GYRO-LOW-VIS".intern();
  
  /**The TWOGYRO_LOW_VIS value type.*/
  public static final RollRangeType TWOGYRO_LOW_VIS = new RollRangeType(TWOGYRO_LOW_VIS_TAG);
  
  /**The tag for this instance.*/
  private String   fType  = null;

  /**
   * 
   * @param strType The type tag.
   */
  private RollRangeType(String strType) { 
    // The constructor is private, so the three constants are the only instances, and == comparison
    // is reliable.
    fType  = strType;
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
  public static final RollRangeType getType(String strType) throws CasmDescriptionException {
    RollRangeType  rrType  = null;
    
    // Tags include the leading colon. ":target" is accepted because case is ignored, but "TARGET"
    // without the colon is rejected. A null tag throws, with "null" in the message.
    if (TARGET_TAG.equalsIgnoreCase(strType)) {
      rrType = TARGET;
    }
    else if (TWOGYRO_TAG.equalsIgnoreCase(strType)) {
      rrType = TWOGYRO;
    }
    else if (TWOGYRO_LOW_VIS_TAG.equalsIgnoreCase(strType)) {
      rrType = TWOGYRO_LOW_VIS;
    }
    else {
      throw new CasmDescriptionException(strType + " roll range type tag not recognized.");
    }
    
    return rrType;
  }
  
  /**
   * Returns a string representation of this type.
   * @return a string representation of this type.
   */
  public String toString() {
    return fType;
  }
}
