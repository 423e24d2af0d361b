/*
 * Converts between java.util.Date and Julian dates in UTC. Dates go to JD by a closed-form
 * calendar formula. JDs go back by counting days from a fixed base (BASE_DATE, paired with
 * BASE_JD) and splitting the fraction into hours, minutes and seconds.
 */
package edu.belsavel.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Converter {
    
    private static int      BASE_YEAR = 1980;
    private static double   BASE_JD = 2444239.5;
    private static Date        BASE_DATE;
    private static TimeZone    UTC = TimeZone.getTimeZone("UTC");
    
    static {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeZone(UTC);
        cal.clear();
        cal.set(BASE_YEAR, 0, 1, 0, 0, 0);
        BASE_DATE = cal.getTime();
    }
    
    private static void setHoursMinsSecs(Calendar cal, double frac) {
        final double hours = frac*24;
        final int    hour = (int)Math.floor(hours);
        
        cal.set(Calendar.HOUR, hour);
        
        final double remHours = hours-hour;
        final double minutes = remHours*60;
        final int min = (int)Math.floor(minutes);
        cal.set(Calendar.MINUTE,min);
        
        final double remMins = minutes-min;
        final double seconds = remMins*60;
        // Seconds are truncated, so sub-second parts of the fraction are dropped.
        final int sec = (int)Math.floor(seconds);
        cal.set(Calendar.SECOND, sec);
    }
    
    public static double convertDateToJD(java.util.Date date) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeZone(UTC);
        cal.setTime(date);
        
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH)+1; // Calendar months are 0 indexed.
        int day = cal.get(Calendar.DATE);
        // January and February are counted as months 13 and 14 of the previous year. For midnight
        // UTC on day 1 of BASE_YEAR this gives 722829 + 428 - 15 + 1720996.5 + 1 = 2444239.5,
        // which is BASE_JD.
        if (month <= 2) {
            month +=12;
            --year;
        }
        double hour = cal.get(Calendar.HOUR_OF_DAY)/24.0;
        double min  = cal.get(Calendar.MINUTE)/1440.0;
        double sec  = cal.get(Calendar.SECOND)/86400.0;
        final double timeFrac = hour+min+sec;
        return Math.floor(365.25*year) + Math.floor(30.6001*(month+1))
            - 15.0 + 1720996.5 + day + timeFrac;
    }

    /**
     * 
     * @param l julian date 
     */
    public static Date convertJDToDate(double l) {
        final double calcDays   = l-BASE_JD;
        // Flooring keeps the fraction in [0,1) for JDs before the base too: BASE_JD - 0.5 gives
        // day -1 and fraction 0.5, which is noon of the previous day.
        final int    integerDays=(int)Math.floor(calcDays);
        final double fraction   = calcDays-integerDays;
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(UTC);
        cal.setTime(BASE_DATE);
        cal.add(Calendar.DATE,integerDays);
        setHoursMinsSecs(cal,fraction);
        return cal.getTime();
    }
}
