package edu.belsavel.apt.mossclient;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MossClientDateFormatter {

	/**
	 * Each format pins the zone to UTC in the static block below, so the output never depends on
	 * the JVM's default zone. Month names are English, whatever the default locale.
	 */
	private final static java.text.SimpleDateFormat fSimpleDateFormatter = new java.text.SimpleDateFormat("d MMM yyyy HH:mm", java.util.Locale.ENGLISH);
	/**
	 * Day-of-year format. For example, 1 Feb 2024 00:00 UTC prints as "2024.032:00:00:00".
	 */
	private final static java.text.SimpleDateFormat fSogsDateFormatter = new java.text.SimpleDateFormat("yyyy.DDD:HH:mm:ss");
	private final static java.text.SimpleDateFormat fDateFormatterNoTime = new java.text.SimpleDateFormat("d MMM yyyy", java.util.Locale.ENGLISH);

	/**
	 * This is a static field, so useSogsFormat on any instance changes the output of
	 * cycleStartDate and cycleEndDate for every instance.
	 */
	private static java.text.SimpleDateFormat fDateFormatter = fSimpleDateFormatter;

	static {
		fSimpleDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		fSogsDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		fDateFormatterNoTime.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public void useSogsFormat(boolean use) {

		fDateFormatter = use ? fSogsDateFormatter : fSimpleDateFormatter;

	}

	/**
	 * All computed dates start from this calendar, so a subclass can override it to fix the
	 * current time.
	 */
	protected Calendar getCalendarInstance() {

		return Calendar.getInstance();

	}

	/*
	 * Returns a date which is the first day of the current month
	 * at UTC time 00:00:00 if not supplied. If it is supplied,
	 * however, it is formatted and returned as a string.
	 *
	 * Format: the current date format (simple or SOGS).
	 */
	public String cycleStartDate(Date start) {

		// A supplied date is formatted as given, with no rounding to the first of the month.
		if (start!=null) return fDateFormatter.format(start);

		Calendar now = getCalendarInstance();
		now.setTimeZone(TimeZone.getTimeZone("UTC"));
		now.set(now.DAY_OF_MONTH, 1);
		// HOUR alone keeps AM/PM, so HOUR_OF_DAY is also set to force midnight. Milliseconds are
		// left as they are because no format prints them.
		now.set(now.HOUR, 0);
		now.set(now.HOUR_OF_DAY, 0);
		now.set(now.MINUTE, 0);
		now.set(now.SECOND, 0);

		return fDateFormatter.format(now.getTime());

	}

	/*
	 * Returns a date which is two years in the future (first day of
	 * the month) at UTC time 00:00:00 if not supplied. If supplied
	 * then it will be formatted and returned as a string.
	 *
	 * Format: the current date format (simple or SOGS).
	 */
	public String cycleEndDate(Date end) {

		if (end!=null) return fDateFormatter.format(end);

		Calendar now = getCalendarInstance();
		now.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The day is set to 1 so the shifted date always exists. For example, 15 Mar 2024 becomes
		// 1 Mar 2026.
		now.set(now.DAY_OF_MONTH, 1);
		now.set(now.YEAR, now.get(now.YEAR)+2);
		now.set(now.HOUR, 0);
		now.set(now.HOUR_OF_DAY, 0);
		now.set(now.MINUTE, 0);
		now.set(now.SECOND, 0);

		return fDateFormatter.format(now.getTime());

	}

	/*
	 * Formats and returns a date which is Dec 1 of the previous year
	 * at 00:00:00.
	 *
	 * Format: d MMM yyyy
	 */
	public String beginningDate() {

		Calendar beginningCal = getCalendarInstance();
		beginningCal.setTimeZone(TimeZone.getTimeZone("UTC"));
		// MONTH is zero-based, so 11 is December. For example, any day in 2024 gives "1 Dec 2023".
		beginningCal.set(beginningCal.MONTH, 11);
		beginningCal.set(beginningCal.DATE, 1);
		beginningCal.set(beginningCal.YEAR, beginningCal.get(beginningCal.YEAR)-1);
		beginningCal.set(beginningCal.HOUR, 0);
		beginningCal.set(beginningCal.HOUR_OF_DAY, 0);
		beginningCal.set(beginningCal.MINUTE, 0);
		beginningCal.set(beginningCal.SECOND, 0);

		return fDateFormatterNoTime.format(beginningCal.getTime());

	}

	/*
	 * Returns an ending date which is the first day of the current
	 * month plus 3 years at 00:00:00. It is formatted as a string
	 * and returned.
	 *
	 * Format: d MMM yyyy
	 */
	public String endingDate() {

		Calendar endingCal = getCalendarInstance();
		endingCal.setTimeZone(TimeZone.getTimeZone("UTC"));
		// For example, 20 Jul 2024 gives "1 Jul 2027".
		endingCal.set(endingCal.DATE, 1);
		endingCal.set(endingCal.YEAR, endingCal.get(endingCal.YEAR)+3);
		endingCal.set(endingCal.HOUR, 0);
		endingCal.set(endingCal.HOUR_OF_DAY, 0);
		endingCal.set(endingCal.MINUTE, 0);
		endingCal.set(endingCal.SECOND, 0);

		return fDateFormatterNoTime.format(endingCal.getTime());

	}

}
