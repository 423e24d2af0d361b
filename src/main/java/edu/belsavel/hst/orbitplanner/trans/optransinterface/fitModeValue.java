/*
 * Hand-built three-value enumeration: each constant is an instance stored in a static array by its
 * int code, and from_int maps a code back to that shared instance.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import edu.belsavel.cobra.CobraException;

/**
* The enum FitModeValue {PI,PC,XXXYYY}.
*/
public class fitModeValue
{

  public int value()
  {
    return value;
  }

  public static fitModeValue from_int(int value)
  {
    // Codes 0 to 2 are valid: from_int(1) returns PC, while -1 or 3 throws CobraException.
    if ((value >= 0) && (value < size))
    {
      return array[value];
    }
    else
    {
      throw new CobraException("Bad fitModeValue value");
    }
  }
  private int value;

  protected fitModeValue(int val)
  {
    value = val;
    // This works only because array is declared above the constants, since static initializers run
    // in textual order.
    array[value] = this;
  };
  private static int size = 3;
  private static fitModeValue[] array = new fitModeValue[size];

  public static final int _PI = 0;
  public static final fitModeValue PI = new fitModeValue(_PI);
  public static final int _PC = 1;
  public static final fitModeValue PC = new fitModeValue(_PC);
  public static final int _XXXYYY = 2;
  public static final fitModeValue XXXYYY = new fitModeValue(_XXXYYY);
}
