/*
 * Does double arithmetic through BigDecimal values built from each double's shortest decimal
 * string. Results therefore match decimal arithmetic on the printed values: add(0.1, 0.2) gives
 * 0.3, where plain doubles give 0.30000000000000004. NaN or infinite inputs make
 * BigDecimal.valueOf throw NumberFormatException.
 */
package edu.belsavel.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigMath {

  private final static int ROUNDING_SCALE = 25;

  public static double multiply( double x, double y ) {
    BigDecimal result = BigDecimal.valueOf( x );
    BigDecimal multiplier = BigDecimal.valueOf( y );
    result = result.multiply( multiplier );
    return result.doubleValue();
  }

  public static double divide( double x, double y ) throws ArithmeticException {
    BigDecimal result = BigDecimal.valueOf( x );
    BigDecimal dividend = BigDecimal.valueOf( y );
    // The quotient is rounded half-up to 25 decimal places before conversion, e.g. 1/3 becomes
    // 0.3333333333333333333333333 and then 0.3333333333333333. A zero divisor throws
    // ArithmeticException.
    result = result.divide( dividend, ROUNDING_SCALE, RoundingMode.HALF_UP );
    return result.doubleValue();
  }

  public static double add( double x, double y ) {
    BigDecimal result = BigDecimal.valueOf( x );
    BigDecimal addend = BigDecimal.valueOf( y );
    result = result.add( addend );
    return result.doubleValue();
  }

  public static double subtract( double x, double y ) {
    BigDecimal result = BigDecimal.valueOf( x );
    BigDecimal subtrahend = BigDecimal.valueOf( y );
    result = result.subtract( subtrahend );
    return result.doubleValue();
  }

  public static double remainder( double x, double y ) throws ArithmeticException {
    BigDecimal result = BigDecimal.valueOf( x );
    BigDecimal divisor = BigDecimal.valueOf( y );
    // The remainder takes the sign of x, e.g. remainder(-7, 3) gives -1.0.
    result = result.remainder( divisor );
    return result.doubleValue();
  }

}
