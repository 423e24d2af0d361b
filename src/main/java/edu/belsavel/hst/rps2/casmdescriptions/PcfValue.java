package edu.belsavel.hst.rps2.casmdescriptions;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.CasmDescriptionException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class provides a getter for the date and value of a PCF line entry.
 *  
 */
public class PcfValue {

  private static final long     MILLI_SECONDS_IN_A_DAY            = 86400000;
  
  /**The tag for negative infinite time.*/
  private static final String   MINUS_INFINITY_TAG                = "*MINUS-INFINITY*";
  
  /**The tag for positive infinite time.*/
  private static final String   PLUS_INFINITY_TAG                 = "*PLUS-INFINITY*";
  
  /**The entry date in truncated Julian date format.*/
  private double                fTruncatedJulianDate              = 0;
  
  /**The entry value.*/
  private double                fValue                            = 0;

  ///////////////////////////////////////////////////////////////////////////////
  // Spike truncated julian date conversion section
  ///////////////////////////////////////////////////////////////////////////////
  private static Date     sNonFinalBaseJulianDate = null;
  static {
    /*
     * This block captures ParseExceptions on the base date and converts them
     * into an IllegalStateException.
     */
    final String    sLexicalTime  = "MMMM dd, yyyy HH:mm:ss";
    // The month name is parsed with an explicit US English locale, so parsing does not depend on
    // the default locale. The GMT zone pins the parsed instant regardless of the host time zone.
    try {     
      final SimpleDateFormat  mappedDateFormat = new SimpleDateFormat(sLexicalTime , new Locale("en", "US"));
      mappedDateFormat.setTimeZone(TimeZone.getTimeZone("GMT")); 
      sNonFinalBaseJulianDate = mappedDateFormat.parse("May 6, 1979 12:00:00"); 
    } catch(ParseException ex) { 
      // There's no recovering from this.
      System.err.println ("This can't happen, but exit just in case!");
      throw new IllegalStateException("This can't happen.", ex);
    } 
  }
  /**
   * Static initializers run in textual order, so this line must stay below the static block.
   * Placed above it, the field would capture null.
   */
  private static final Date       BASE_JULIAN_DATE = sNonFinalBaseJulianDate;
  private static final double     SPIKE_DATE_DELTA = 3412.5;
  private static final long DAY_IN_MILLIS = 86400000L;
  
  /**
   * The value is shifted by SPIKE_DATE_DELTA days and then scaled to milliseconds. For example,
   * 1.0 becomes 3413.5 days, which is 294,926,400,000 ms. longValue truncates toward zero, and
   * values beyond the range of long saturate at its limits.
   */
  static private long spikeTjdToLong(double dblSpikeTjd) {
    // Spike date conversion: shift to the epoch and scale days to milliseconds.
    double        dblTemp = dblSpikeTjd + SPIKE_DATE_DELTA;
    Double        dateAsDouble = new Double ( dblTemp * DAY_IN_MILLIS ); 
    return dateAsDouble.longValue();
  }
  ///////////////////////////////////////////////////////////////////////////////
  // End of spike truncated julian date conversion section
  ///////////////////////////////////////////////////////////////////////////////

  public static String MINUS_INFINITY_TAG() {
    return MINUS_INFINITY_TAG;
  }
  public static String PLUS_INFINITY_TAG() {
    return PLUS_INFINITY_TAG;
  }

  
  /**
   * The constructor.
   *
   * @param strTruncatedJulianDate   The entry date in truncated Julian date format.
   * @param strValue                 The entry value.
   * @throws CasmDescriptionException If there's a problem.
   */
  public PcfValue(String strTruncatedJulianDate, String strValue) 
                                                  throws CasmDescriptionException {

    // A null string throws a NullPointerException here rather than a CasmDescriptionException. The
    // infinity tags are matched ignoring case.
    if (strTruncatedJulianDate.equalsIgnoreCase(MINUS_INFINITY_TAG)) {
      fTruncatedJulianDate = Double.NEGATIVE_INFINITY;
    }
    else if (strTruncatedJulianDate.equalsIgnoreCase(PLUS_INFINITY_TAG)) {
      fTruncatedJulianDate = Double.POSITIVE_INFINITY;
    }
    else {
      try {
        // Any text that Double.parseDouble accepts is taken, including "NaN" and "Infinity".
        fTruncatedJulianDate = Double.parseDouble(strTruncatedJulianDate);
      } catch (Exception ex) {
        throw new CasmDescriptionException("PCF date is not a double!: " + ex.getMessage());
      }
    }
    
    try {
      fValue = Double.parseDouble(strValue);
    } catch (Exception ex) {
      throw new CasmDescriptionException("PCF date is not a double!: " + ex.getMessage());
     }
  }

  /**
   * The constructor.
   *
   * @param dblTruncatedJulianDate   The entry date in truncated Julian date format.
   * @param dblValue                 The entry value.
   */
  public PcfValue(double dblTruncatedJulianDate, double dblValue) {
    fTruncatedJulianDate                  = dblTruncatedJulianDate;
    fValue                                = dblValue;
  }

  /**
   * Returns the date as a Java Date object.
   *
   * @return the date as a Java Date object.
   */
  public final Date getDate() {

    Date          date = null;
    
    // Either infinity gives a null Date, so callers must check the result for null.
    if ((fTruncatedJulianDate != Double.NEGATIVE_INFINITY) &&
        !Double.isInfinite(fTruncatedJulianDate)) {  

      long          numOfMillis = spikeTjdToLong(fTruncatedJulianDate);        
      date = new Date(numOfMillis);

    }
    return date;
  }

  /**
   * Return the truncated Julian date.
   * @return The truncated Julian date.
   */
  public final double getTruncatedJulianDate() {
    return fTruncatedJulianDate;
  }
  
  /**
   * Returns the value.
   *
   * @return the value.
   */
  public final double getValue() {
    return fValue;
  }

  /**
   * Returns the date followed by the entry value.
   *
   * @return a string representation of the entry.
   */
  public String toString() {
    
    String      strDateFormat = " " + fValue;
    
    String      strDate       = null;
    
    // Negative infinity is tested first, so the branch below catches only positive infinity. A NaN
    // date prints as "NaN".
    if (fTruncatedJulianDate == Double.NEGATIVE_INFINITY) {
      strDate = MINUS_INFINITY_TAG + strDateFormat;
    }
    else if (Double.isInfinite(fTruncatedJulianDate)) {
      strDate = PLUS_INFINITY_TAG + strDateFormat;
    }
    else {
      strDate = fTruncatedJulianDate + strDateFormat;
    }
    
    return strDate;
  }
}
