/*
 * Turns dates into display strings for the start and end of a date range, in UTC. A shared static
 * formatter pointer picks between a day-month-year-time pattern and a year.day-of-year pattern,
 * and every string method except beginningDate and endingDate writes through it. A null date is
 * replaced by a computed one: day 1 of the current month for the start, or that day two years
 * ahead for the end. All computed dates start from the calendar returned by getCalendarInstance.
 */
package edu.belsavel.apt.mossclient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MossClientDateFormatter {
	 private static final SimpleDateFormat fSimpleDateFormatter = new SimpleDateFormat("d MMM yyyy HH:mm", Locale.ENGLISH);
	 private static final SimpleDateFormat fSogsDateFormatter = new SimpleDateFormat("yyyy.DDD:HH:mm:ss");
	 private static final SimpleDateFormat fDateFormatterNoTime = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);
	 /**
	  * Static, so a useSogsFormat call on any instance changes the output of every instance.
	  */
	 private static SimpleDateFormat fDateFormatter = fSimpleDateFormatter;
	 
	 static {
		 
		 fSimpleDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		 fSogsDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		 fDateFormatterNoTime.setTimeZone(TimeZone.getTimeZone("UTC"));
	 }

	 public void useSogsFormat(boolean aSogs) {
		 fDateFormatter = aSogs ? fSogsDateFormatter : fSimpleDateFormatter;
	 }
	 
	 /**
	  * Every computed date starts from this calendar's current time, so overriding it changes the
	  * reference moment.
	  */
	 protected Calendar getCalendarInstance() {
		 return Calendar.getInstance();
	 }
	 
	 /**
	  * A non-null date is formatted as given; only null is replaced by day 1 of the current month
	  * at 00:00 UTC.
	  */
	 public String cycleStartDateString (Date aDate) {
			return fDateFormatter.format(cycleStartDate (aDate, false));
			
		 }
	  private Date cycleStartDate (Date aDate, boolean aAlwaysCompute) {
			
		  Date theResult  = aDate;
			// Only the aAlwaysCompute path uses the given date; a null date keeps the calendar's
			// current time.
			if (aDate == null || aAlwaysCompute) {
		    	  Calendar cal = getCalendarInstance();
		    	  if (aAlwaysCompute)
		    		  cal.setTime(aDate);
		    	  	  // The zone is set before the fields, so day 1 and midnight are read in UTC.
		    	  	  cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		    	  cal.set(Calendar.DAY_OF_MONTH, 1);
			      cal.set(Calendar.HOUR, 0);
			      // HOUR_OF_DAY is set after HOUR so the hour is zero whatever the AM/PM field
			      // holds.
			      cal.set(Calendar.HOUR_OF_DAY, 0);
			      cal.set(Calendar.MINUTE, 0);
			      cal.set(Calendar.SECOND, 0);
			      theResult = cal.getTime();
			      

			  	}
			
			return theResult;
		}
	    
	  public String simpleFormat (Date aDate){
		  return fDateFormatter.format(aDate);
	  }

		 public String cycleEndDateString (Date aDate) {
			 return fDateFormatter.format(cycleEndDate (aDate, false));
		}

		  /**
		   * On a day 15 in year Y, the computed result is day 1 of the same month in year Y+2 at
		   * 00:00 UTC.
		   */
		  private Date cycleEndDate (Date aDate, boolean aAlwaysCompute) {
			 
			  Date theResult = aDate;
			if (aDate == null || aAlwaysCompute) {
				  Calendar cal = getCalendarInstance();
				  if (aAlwaysCompute)
		    		  cal.setTime(aDate);
			      cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			      cal.set(Calendar.DAY_OF_MONTH, 1);
			      cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 2);
			      cal.set(Calendar.HOUR, 0);
			      cal.set(Calendar.HOUR_OF_DAY, 0);
			      cal.set(Calendar.MINUTE, 0);
			      cal.set(Calendar.SECOND, 0);
			      theResult = cal.getTime();
	
		  	}
			return theResult;
		}
		  /**
		   * Always yields 1 December of the previous year, without a time; for a current year Y,
		   * that is 1 Dec Y-1.
		   */
		  public String beginningDate () {
			  Calendar theCal = getCalendarInstance();
			  theCal.setTimeZone(TimeZone.getTimeZone("UTC"));
			  theCal.set(Calendar.MONTH,11);
			  theCal.set(Calendar.DAY_OF_MONTH, 1);
			  theCal.set(Calendar.YEAR, theCal.get(Calendar.YEAR) - 1);
			  theCal.set(Calendar.HOUR, 0);
			  theCal.set(Calendar.HOUR_OF_DAY, 0);
			  theCal.set(Calendar.MINUTE, 0);
			  theCal.set(Calendar.SECOND, 0);
			  return fDateFormatterNoTime.format(theCal.getTime());
		  }
	    
		  /**
		   * Yields day 1 of the current month three years ahead, without a time.
		   */
		  public String endingDate () {
			  Calendar theCal = getCalendarInstance();
			  theCal.setTimeZone(TimeZone.getTimeZone("UTC"));
			  theCal.set(Calendar.DAY_OF_MONTH, 1);
			  theCal.set(Calendar.YEAR, theCal.get(Calendar.YEAR) + 3);
			  theCal.set(Calendar.HOUR, 0);
			  theCal.set(Calendar.HOUR_OF_DAY, 0);
			  theCal.set(Calendar.MINUTE, 0);
			  theCal.set(Calendar.SECOND, 0);

			  return fDateFormatterNoTime.format(theCal.getTime());
		  }

		  /**
		   * Forces both computations with aAlwaysCompute true on fixed sample dates and prints
		   * each Date through its toString, in the default time zone.
		   */
		  public static void main(String[] args) {
			  MossClientDateFormatter fmt = new MossClientDateFormatter();
			  Date d1 = new Date(Date.parse("28 FEB 20014"));
			  Date d2 = new Date(Date.parse("29 FEB 20016"));
			  Date d3 = new Date(Date.parse("1 MAR 20014"));
			  Date d4 = new Date(Date.parse("2 MAR 20014 23:59:59"));
			  Date d5 = new Date(Date.parse("1 APR 20014"));
			  Date d6 = new Date(Date.parse("1 MAR 20016"));
			  
			  System.out.println("====");
			  System.out.println(fmt.cycleStartDate(d1,true));
			  System.out.println("----");
			  System.out.println(fmt.cycleEndDate(d1, true));
			  System.out.println("====");
			  System.out.println(fmt.cycleStartDate(d2,true));
			  System.out.println("----");
			  System.out.println(fmt.cycleEndDate(d2, true));
			  System.out.println("====");
			  System.out.println(fmt.cycleStartDate(d3,true));
			  System.out.println("----");
			  System.out.println(fmt.cycleEndDate(d3, true));
			  System.out.println("====");
			  System.out.println(fmt.cycleStartDate(d4,true));
			  System.out.println("----");
			  System.out.println(fmt.cycleEndDate(d4, true));
			  System.out.println("====");
			  System.out.println(fmt.cycleStartDate(d5,true));
			  System.out.println("----");
			  System.out.println(fmt.cycleEndDate(d5, true));
			  System.out.println("====");
			  System.out.println(fmt.cycleStartDate(d6,true));
			  System.out.println("----");
			  System.out.println(fmt.cycleEndDate(d6, true));
		  }
		  
		  
}
