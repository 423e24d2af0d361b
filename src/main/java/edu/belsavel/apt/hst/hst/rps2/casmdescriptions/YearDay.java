/*
 * Holds a year and day-of-year pair parsed from a dotted string such as "24.123". It orders pairs
 * by year and then by day, and converts them to a day count, a Date or a LocalDate. The fields are
 * set only by the constructor.
 */
package edu.belsavel.apt.hst.hst.rps2.casmdescriptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class YearDay implements Comparable<YearDay>
{
    /**
     * Pattern of a two-digit year, a dot and a day of year.
     */
    public static final DateFormat  FORMATTER =  new SimpleDateFormat("yy.DDD");
    private int fYear =
        0;

    private int fDay =
        0;

    /**
     * Requires exactly two dot-separated integer tokens; any failure, including a non-numeric
     * token, becomes CasmDescriptionException. Leading zeros are dropped, so "24.005" parses to
     * day 5 and prints back as "24.5".
     */
    public YearDay(final String theString) throws CasmDescriptionException
    {
        try
        {
            final StringTokenizer st = new StringTokenizer(theString, ".");

            if (st.countTokens() != 2)
            {
                throw (new Exception("There must a year and a day part: " + theString));
            }

            final String yearString = st.nextToken();
            final String dayString = st.nextToken();

            fYear = Integer.parseInt(yearString);
            fDay = Integer.parseInt(dayString);
        }
        catch (Throwable t)
        {
            throw (new CasmDescriptionException("Could not parse year day!:  " + theString));
        }
    }

    public final int getDayOfYear()
    {
        return (fDay);
    }

    public final int getYear()
    {
        return (fYear);
    }

    public String toString()
    {
        return (fYear + "." + fDay);
    }

    public int compareTo(final YearDay theYearDay)
    {
        if (fYear > theYearDay.fYear)
        {
            return 1;
        }
        else if (fYear < theYearDay.fYear)
        {
            return -1;
        }

        if (fDay > theYearDay.fDay)
        {
            return (1);
        }
        else if (fDay < theYearDay.fDay)
        {
            return (-1);
        }

        return (0);
    }

    /**
     * Counts every year as 365 days, so 24.10 gives 8770.
     */
    public int getTotalDays()
    {
        return (fYear * 365 + fDay);
    }

    /**
     * returns a {@link Date}
     */
    public Date getDate()
    {
        // Fields not set here, such as the time of day, keep the values of the current time.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, getYear());
        calendar.set(Calendar.DAY_OF_YEAR, getDayOfYear());
        Date date = calendar.getTime();
        return date;
    }
    
    public LocalDate getLocalDate()
    {
        // Throws DateTimeException when the day is outside the year's range, such as 366 in a
        // non-leap year.
        return LocalDate.ofYearDay(getYear(), getDayOfYear());
    }
}
