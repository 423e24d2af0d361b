package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * <p>Ancapsulates the concept of a <em>window</em> as far as Spike APT is concerned.</p>
 * 
 * <p>The start and end dates may range to plus or minus infinity.  When the start date
 * is null, the window starts at minus infinity; when the end date is null, the window
 * ends at plus infinity.  If both are null, an exception is thrown.</p>
 */
public class SpikeProposerWindow {
	// Attributes
	private Date fWindowEndDate = null;
	/**
	 * Each flag is true exactly when the matching date is null. The getters test the flag, not the
	 * date.
	 */
	private boolean fWindowEndDateIsPlusInfinity = false;
	private Date fWindowStartDate = null;
	private boolean fWindowStartDateIsMinusInfinity = false;
	
	// Construction
	/**
	 * Constructor.
	 * 
	 * @param startDate The start date for the window (or null for start of time vector).
	 * @param endDate The end date for the window (or null for end of time vector).
	 * @throws IllegalArgumentException if both start date and end date are null (cannot
	 * encompass both of time vector), or if the start date is later than the end date.
	 */
	public SpikeProposerWindow (Date startDate, Date endDate) throws IllegalArgumentException {
		// Check
		if (startDate != null && endDate != null) {
			// Equal start and end are allowed, which gives a window of a single instant.
			if (startDate.getTime() > endDate.getTime()) {
				throw new IllegalArgumentException("Start date (" + startDate + ") must not be " +
						"later than the end date (" + endDate + ").");
			}
		}
		// One open end is allowed, but not both.
		if (startDate == null && endDate == null) {
			throw new IllegalArgumentException("Window may not range from minus infinity to positive infinity.");
		}
		
		// Assign
		if (startDate != null) {
			// Copied so that later changes to the caller's Date do not move the window.
			fWindowStartDate = new Date(startDate.getTime());
			fWindowStartDateIsMinusInfinity = false;
		} else {
			fWindowStartDate = null;
			fWindowStartDateIsMinusInfinity = true;
		}
		if (endDate != null) {
			fWindowEndDate = new Date(endDate.getTime());
			fWindowEndDateIsPlusInfinity = false;
		} else {
			fWindowEndDate = null;
			fWindowEndDateIsPlusInfinity = true;
		}
	}
	
	// API
	/**
	 * Get window end date.
	 * @return window end date (null if positive infinity).
	 */
	public final Date getWindowEndDate() {
		Date endDate = null;
		if (!fWindowEndDateIsPlusInfinity) {
			// A copy is returned on each call, so changing it leaves the window as it is.
			endDate = new Date(fWindowEndDate.getTime());		
		}
		
		// Finish
		return endDate;
	}
	
	/**
	 * Get window end date.
	 * @return window end date in a lisp-consumable token.
	 */
	public final String getWindowEndDateLispToken()  {
		String tok = "";
		if (getWindowEndDate() != null) {
			// A real date becomes a quoted Lisp string, while an open end is the bare keyword
			// :plus-infinity.
			tok = "\"" + makeDayOfYearString(getWindowEndDate()) + "\"";
		} else {
			tok = ":plus-infinity";
		}
		return tok;
	}
	
	/**
	 * Get window end date.
	 * @return window end date in SPIKE format "$year.$day_of_year:$hour:$minute:$second".
	 */
	public final String getWindowEndDateString()  {
		String string = "";
		if (getWindowEndDate() != null) {
			string = makeDayOfYearString(getWindowEndDate());
		} else {
			// Unlike the token form, a date here has no quotes. An open end is still
			// :plus-infinity.
			string = ":plus-infinity";
		}
		return string;
	}
	
	/**
	 * Get window start date.
	 * @return window start date (null if minus infinity).
	 */
	public final Date getWindowStartDate() {
		Date startDate = null;
		if (!fWindowStartDateIsMinusInfinity) {
			startDate = new Date(fWindowStartDate.getTime());		
		}
		
		// Finish
		return startDate;
	}
	
	/**
	 * Get window start date.
	 * @return window start date in a lisp-consumable token.
	 */
	public final String getWindowStartDateLispToken()  {
		String tok = "";
		if (getWindowStartDate() != null) {
			tok = "\"" + makeDayOfYearString(getWindowStartDate()) + "\"";
		} else {
			tok = ":minus-infinity";
		}
		return tok;
	}
	
	/**
	 * Get window start date.
	 * @return window start date in SPIKE format "$year.$day_of_year:$hour:$minute:$second".
	 */
	public final String getWindowStartDateString()  {
		String string = "";
		if (getWindowStartDate() != null) {
			string = makeDayOfYearString(getWindowStartDate());
		} else {
			string = ":minus-infinity";
		}
		return string;
	}
	
	/**
	 * Make day of year string.
	 * 
	 * @param date The date to convert.
	 * @return string formatted as in Spike: $year.day-of-year:hour:minute:seconds
	 */
	public static final String makeDayOfYearString (Date date) {
		// Create calendar.
		TimeZone tz = TimeZone.getTimeZone("GMT");
		// Fields are read in GMT, so the text does not depend on the host time zone. For example,
		// 5 Jan 2000 03:07:09 GMT gives "2000.005:03:07:09".
		GregorianCalendar cal = new GregorianCalendar(tz);
		cal.setTime(date);
		
		// Create string.
		String string = 
			cal.get(Calendar.YEAR) + "." +
			zeroPadLeft(cal.get(Calendar.DAY_OF_YEAR), 3) + ":" +
			zeroPadLeft(cal.get(Calendar.HOUR_OF_DAY), 2) + ":" +
			zeroPadLeft(cal.get(Calendar.MINUTE), 2) + ":" +
			zeroPadLeft(cal.get(Calendar.SECOND), 2);
		
		// Finish
		return string;
	}
	
	/**
	 * Left pad a number up to the specified number of digits.
	 * 
	 * @param n the number.
	 * @param digits number of digits
	 * @return string.
	 */
	private static final String zeroPadLeft (int n, int digits) {
		// Prepends 'digits' zeros, then keeps the last 'digits' characters. zeroPadLeft(7, 3)
		// builds "0007" and returns "007". A number wider than 'digits' keeps only its low digits,
		// but a day of year of up to 366 fits in 3.
		String s = "";
		for (int i = 0; i < digits; i++) {
			s += "0";
		}
		s += n;
		return s.substring(s.length() - digits);	
	}	
}
