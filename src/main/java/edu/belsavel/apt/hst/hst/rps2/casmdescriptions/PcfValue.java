/*
 * Holds one point of a PCF: a Truncated Julian Date paired with the PCF's value at that date,
 * where the date may be minus or plus infinity. A value is built either from two strings, with the
 * infinity tags recognized regardless of case, or from two doubles, and both fields are set only
 * by the constructors. getDate turns a finite date into a java.util.Date through a fixed day
 * offset. toString writes the date and value in the form that the string constructor reads back.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// TODO: is this class immutable?

public class PcfValue
{
    private static final long MILLI_SECONDS_IN_A_DAY = 86400000L;

    /** Truncated Julian Date of this value; may be an infinity */
    private double fTruncatedJulianDate = 0.0;
    
    /** The value of the PCF at the given date */
    private double fValue = 0.0;
    
    /**
     * Holds the parsed base date only until the static initializer copies it into
     * BASE_JULIAN_DATE.
     */
    private static Date sNonFinalBaseJulianDate = null;
    private static final Date BASE_JULIAN_DATE;
    
    /**
     * Offset in days added to a Truncated Julian Date (TJD) to get days since
     * the Java epoch.
     */
    private static final double SPIKE_DATE_DELTA = 3412.5;
    private static final long DAY_IN_MILLIS = 1000 * 60 * 60 * 24;
    private static final String MINUS_INFINITY_TAG = "*MINUS-INFINITY*";
    private static final String PLUS_INFINITY_TAG = "*PLUS-INFINITY*";
    
    public static String MINUS_INFINITY_TAG()
    {
        return MINUS_INFINITY_TAG;
    }
    
    public static String PLUS_INFINITY_TAG()
    {
        return PLUS_INFINITY_TAG;
    }
    
    static
    {
        try
        { 
            // The pattern uses a US English locale and GMT, so the month name and hour parse to
            // the same instant whatever the JVM's default locale and time zone are.
            SimpleDateFormat format =
                new SimpleDateFormat("MMMM dd, yyyy HH:mm:ss", new Locale("en", "US"));
            
            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            sNonFinalBaseJulianDate = format.parse("May 6, 1979 12:00:00");
        }
        catch (ParseException pe)
        {
            // The literal date fits the pattern, so this branch is not expected to run; if it did,
            // the class would fail to initialize with this IllegalStateException.
            System.err.println("This can't happen, but exit just in case!");
            throw new IllegalStateException("This can't happen.", pe); 
        }
             
        
        BASE_JULIAN_DATE = sNonFinalBaseJulianDate;
    }

    public PcfValue(String truncatedJulianDateString, String numberString) throws CasmDescriptionException
    {
        // Handle the infinity case
        if (truncatedJulianDateString.equalsIgnoreCase(MINUS_INFINITY_TAG))
        {
            fTruncatedJulianDate = Double.NEGATIVE_INFINITY;
        } else if (truncatedJulianDateString.equalsIgnoreCase(PLUS_INFINITY_TAG))
        {
            fTruncatedJulianDate = Double.POSITIVE_INFINITY;
        } else
        {
            try
            {
                fTruncatedJulianDate = Double.parseDouble(truncatedJulianDateString);
            }
            catch (Exception e)
            {
                // Any parse failure is rethrown as CasmDescriptionException carrying only the
                // original message, and the same holds for the value string below, including a
                // null one.
                throw new CasmDescriptionException("PCF date is not a double!: "
                        + e.getMessage());
            }
        }
        
        try
        {
            fValue = Double.parseDouble(numberString);
        }
        catch (Exception e)
        {
            throw new CasmDescriptionException("PCF date is not a double!: "
                    + e.getMessage());
        }


    }
    
    public PcfValue(double truncatedJulianDate, double value)
    {
        fTruncatedJulianDate = truncatedJulianDate;
        fValue = value;
    }

    public final Date getDate()
    {
        Date date = null;

        // Either infinity leaves the result null; any other date is converted to epoch
        // milliseconds and wrapped.
        if ( (fTruncatedJulianDate != Double.NEGATIVE_INFINITY) &&
             !Double.isInfinite(fTruncatedJulianDate))
        {
            long spikeJulianDate = spikeTjdToLong(fTruncatedJulianDate);

            date = new Date(spikeJulianDate);
        }

        return date;
    }
    
    /** Converts the given Truncated Julian Date to milliseconds since the Java epoch */
    private static long spikeTjdToLong(double tjd)
    {
        // Adds the day offset and multiplies by 8.64e7 milliseconds per day, so a TJD of 0 gives
        // 3412.5 days, or 294,840,000,000 ms; longValue truncates toward zero and drops any
        // fraction of a millisecond.
        Double tjdInMillis = (tjd + SPIKE_DATE_DELTA) * 8.64e7;
        
        return tjdInMillis.longValue();
    }

    public final double getTruncatedJulianDate()
    {
        return fTruncatedJulianDate;
    }

    public final double getValue()
    {
        return fValue;
    }

    @Override
    public String toString()
    {
        String result = null;
        String suffix = " " + fValue;
        // Infinite dates print as the same tags the string constructor recognizes, and finite ones
        // print through Double's string form, so (100.5, 0.8) gives "100.5 0.8", which splits on
        // the space into two strings that constructor parses.
        if (fTruncatedJulianDate == Double.NEGATIVE_INFINITY) {
            result = MINUS_INFINITY_TAG + suffix;
        } else if (Double.isInfinite(fTruncatedJulianDate))
        {
            result = PLUS_INFINITY_TAG + suffix;
        } else
        {
            result = fTruncatedJulianDate + suffix;
        }
        
        return result;
    }
}
