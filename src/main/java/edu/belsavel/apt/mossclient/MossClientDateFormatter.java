/*
 * Builds uppercase UTC date strings (year, English month abbreviation, day, then hours, minutes
 * and seconds) for cycle windows, relative either to a supplied date or to the current month. Each
 * computed date starts from getCalendarInstance and is switched to UTC. It is then snapped to the
 * first of the month at midnight and its year is shifted. Every result passes through
 * fullFormatUpperCase, so month abbreviations come out in capitals. The shared formatter gets its
 * UTC zone in the static block before any formatting call can run.
 */
package edu.belsavel.apt.mossclient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MossClientDateFormatter {
    /**
     * The English locale keeps month abbreviations independent of the default locale; the static
     * block sets UTC so the output matches the UTC calendar fields used below.
     */
    private final static SimpleDateFormat sDateFormatFull = new SimpleDateFormat("yyyy-MMM-dd:HH:mm:ss", Locale.ENGLISH);
    static {
        sDateFormatFull.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * This is the single source of the current time for every computed date here, so a subclass
     * overriding it changes the base for cycle, beginning and ending dates alike.
     */
    protected Calendar getCalendarInstance() {
        return Calendar.getInstance();
    }

    public String fullFormatUpperCase(Date date) {
        return sDateFormatFull.format(date).toUpperCase(Locale.ENGLISH);
    }

    /**
     * A non-null date passes through unchanged and is only formatted; null yields the first of the
     * current month at midnight UTC.
     */
    public String cycleStartDateString(Date date) {
        return fullFormatUpperCase(cycleStartDate(date, false));
    }

    /**
     * With force true the given date is snapped instead of the current time; only main passes
     * true. The zone is switched before fields are set, so the day and hour refer to UTC.
     */
    private Date cycleStartDate(Date date, boolean force) {
        if ((date == null) || force) {
            Calendar c = getCalendarInstance();
            if (force) {
                c.setTime(date);
            }
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
            c.set(Calendar.DAY_OF_MONTH, 1);
            // HOUR_OF_DAY is set after HOUR, so the later setting decides the resulting hour.
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);

            date = c.getTime();
        }
        return date;
    }

    public String cycleEndDateString(Date date) {
        return fullFormatUpperCase(cycleEndDate(date, false));
    }

    /**
     * Same snapping as cycleStartDate, plus the year moved two forward, so the window ends two
     * years after the first of the month.
     */
    private Date cycleEndDate(Date date, boolean force) {
        if ((date == null) || force) {
            Calendar c = getCalendarInstance();
            if (force) {
                c.setTime(date);
            }
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 2);
            c.set(Calendar.HOUR, 0);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            date = c.getTime();
        }
        return date;
    }

    /**
     * Fixes the month to September while day and year come from the current calendar, giving the
     * first of September of the previous year at midnight UTC.
     */
    public String beginningDate() {
        final Calendar c = getCalendarInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.MONTH, Calendar.SEPTEMBER);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) - 1);
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return fullFormatUpperCase(c.getTime());
    }

    /**
     * Gives the first of the current month three years ahead, at midnight UTC.
     */
    public String endingDate() {
        final Calendar c = getCalendarInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, c.get(Calendar.YEAR) + 3);
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return fullFormatUpperCase(c.getTime());
    }

    /**
     * Prints raw Date values rather than formatted strings for the forced start and end snapping
     * of several sample dates.
     */
    public static void main(String[] args) {
        MossClientDateFormatter formatter = new MossClientDateFormatter();
        Date feb28 = new Date(Date.parse("28 FEB 20014"));
        Date feb29 = new Date(Date.parse("29 FEB 20016"));
        Date mar1 = new Date(Date.parse("1 MAR 20014"));
        Date mar2 = new Date(Date.parse("2 MAR 20014 23:59:59"));
        Date apr1 = new Date(Date.parse("1 APR 20014"));
        Date mar1Leap = new Date(Date.parse("1 MAR 20016"));
        System.out.println("====");
        System.out.println(formatter.cycleStartDate(feb28, true));
        System.out.println("----");
        System.out.println(formatter.cycleEndDate(feb28, true));
        System.out.println("====");
        System.out.println(formatter.cycleStartDate(feb29, true));
        System.out.println("----");
        System.out.println(formatter.cycleEndDate(feb29, true));
        System.out.println("====");
        System.out.println(formatter.cycleStartDate(mar1, true));
        System.out.println("----");
        System.out.println(formatter.cycleEndDate(mar1, true));
        System.out.println("====");
        System.out.println(formatter.cycleStartDate(mar2, true));
        System.out.println("----");
        System.out.println(formatter.cycleEndDate(mar2, true));
        System.out.println("====");
        System.out.println(formatter.cycleStartDate(apr1, true));
        System.out.println("----");
        System.out.println(formatter.cycleEndDate(apr1, true));
        System.out.println("====");
        System.out.println(formatter.cycleStartDate(mar1Leap, true));
        System.out.println("----");
        System.out.println(formatter.cycleEndDate(mar1Leap, true));
    }
}
