package edu.belsavel.util;

import java.text.DecimalFormat;

/**
 * Formats numbers with a fixed count of decimals, switching to scientific notation outside the
 * range from 10^-precision to 1,000,000.
 */
public class AdaptiveDecimalFormat {
  
  /** Format Pattern to be used for very large or very small values. */
  private String sciPattern;
  
  /** Format Pattern to be used for regular values. */
  private String regularPattern;
  
  /** The numbers of decimal places to display */
  private int precision;
  
  private static final double BIG_SCI = 1000000.0;
  private double smallSci;
  private DecimalFormat formater;
  
  public AdaptiveDecimalFormat( int precision ) {
    this.precision = precision;
    initializeFormatter();
  }
  
  private void initializeFormatter() {
    
    // Minimum value that doesn't need to be displayed in scientific mode
    smallSci = Math.pow(10, -precision);
    
    // With precision 3 this gives "000", so sciPattern is "0.000E0", regularPattern is
    // "###,##0.000" and smallSci is 0.001.
    String decimalPlaces = "";
    for( int decimal = 0; decimal < precision; decimal++ ) {
      decimalPlaces += "0";
    }
    
    sciPattern = "0." + decimalPlaces + "E0";
    regularPattern = "###,##0." + decimalPlaces;
    
    formater = new DecimalFormat();
    formater.setMaximumFractionDigits( precision );
    formater.setMinimumFractionDigits( precision );
  }
  
  public String format( double data ) {
    String dataString;
    // Zero and every negative value are below smallSci, so they always take the scientific
    // pattern.
    if( data > BIG_SCI || data < smallSci ) {
      formater.applyPattern( sciPattern );
    } else {
      formater.applyPattern( regularPattern );
    }
    // Lowercasing turns the exponent marker into "e", as in "1.235e7".
    dataString = formater.format( data ).toLowerCase();

    return dataString;
  }

}
