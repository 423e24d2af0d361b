/*
 * Represents a time window from a start date to an end date, carrying a Double scheduling value
 * and an optional list of angle ranges. The two date setters keep start strictly before end
 * whenever both are set. compareDate places a date relative to the window: -1 at or after the end,
 * 1 before the start, and 0 otherwise. A main method runs private self-tests on compareDate and
 * the constructor and prints pass or fail for each.
 */
package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.volt.util.TimeRange;

import java.util.Date;
import java.util.List;

public class StDoubleSchedulingWindow implements StSchedulingWindow {

	private Date fEndDate = null;
	private Double fSchedulingValue = null;
	private Date fStartDate = null;
	
	private List<StAngleRange> fAngleRanges = null;
	
	/**
	 * Builds a new TimeRange from the current dates on each call.
	 */
	public TimeRange toTimeRange() {
		return new TimeRange(fStartDate, fEndDate);
	}
	

	/**
	 * Order matters: the start is set while the end is still null, so its check is skipped, and
	 * setEndingDate then requires end > start. For example, start = end = 1000 ms makes
	 * setEndingDate throw. A null scheduling value is accepted.
	 */
	public StDoubleSchedulingWindow(Date startDate, Date endDate, Double schedulingValue) throws StModelException {
		if (startDate == null || endDate == null) {
			throw new StModelException("Dates cannot be null.");
		}
		setStartingDate(startDate);
		setEndingDate(endDate);
		setSchedulingValue(schedulingValue);
	}
	
	public StDoubleSchedulingWindow(Date startDate, Date endDate, Double schedulingValue, List<StAngleRange> angleRange) throws StModelException {
		if (startDate == null || endDate == null) {
			throw new StModelException("Dates cannot be null.");
		}
		setStartingDate(startDate);
		setEndingDate(endDate);
		setSchedulingValue(schedulingValue);
		// The list reference is stored as given and is not copied.
		setAngleRanges(angleRange);
	}

	/**
	 * The comparison is exclusive: Note that if the dates are within the interval
	 * but equal to the ending date, the returned value will be -1, even though the ranges do overlap. To know this
	 * use the logic: ((compareDate(date) == 0) || (compareDate(date) == -1))
	 */
	public int compareDate(Date date) {
		
		// Trace with start = 0 and end = 100: date 50 gives 0, date 0 gives 0 (the start is
		// inclusive), date 100 gives -1, and date -100 gives 1.
		int result = 0;

		// Check if the date is at or after the end, return -1
		if (getEndingDate().compareTo(date) <= 0) {
			result = -1;
		} else {
			// Check if the date is before the start, return 1
			if (getStartingDate().compareTo(date) > 0) {
				result = 1;
			}
		}

		return result;
	}


	public final Date getEndingDate() {
		return fEndDate;
	}


	public final Double getSchedulingValue() {
		return fSchedulingValue;
	}

	public final Date getStartingDate() {
		return fStartDate;
	}

	public void setEndingDate(Date date) throws StModelException {
		
		// The check runs only when both dates are non-null, so passing null clears the end; an end
		// equal to the start is rejected.
		if((date != null) && (getStartingDate() != null) && (date.compareTo(getStartingDate()) <= 0)) {
			throw new StModelException("New ending date must be after the current starting date.");
		}
		fEndDate = date;
			
	}

	/**
	 * A null value passes the cast; a non-Double raises ClassCastException, which is rethrown as
	 * StModelException.
	 */
	public void setSchedulingValue(Object value) throws StModelException {
		try {
			fSchedulingValue = (Double) value;
		} catch (ClassCastException e) {
			throw new StModelException("Input value not a double: " + e.getMessage());
		}
	}

	public void setStartingDate(Date date) throws StModelException {
		// Mirrors setEndingDate: a start equal to the end is rejected, and null clears the start.
		if((date != null) && (getEndingDate() != null) && (date.compareTo(getEndingDate()) >= 0)) {
			throw new StModelException("New starting date must be before the current ending date.");
		}
		fStartDate = date;
	}

	/**
	 * Each test builds a window starting now and ending 100 ms later, then checks one case of
	 * compareDate or the constructor.
	 */
	private static boolean testCompareDate_DateBetweenStartAndEnd() {
		
		Date startDate = new Date();
		Date endDate = new Date(startDate.getTime() + 100L);
		Date parameterDate = new Date(startDate.getTime() + 50L);
		
		StSchedulingWindow schedulingWindow = null;
		try {
			schedulingWindow = new StDoubleSchedulingWindow(startDate, endDate, new Double(1.0d));
		} catch (StModelException e) {
			System.err.println("Schedulability Error: Date values are null and they shouldn't be ");
			e.printStackTrace();
		}
		int actualReturnValue = schedulingWindow.compareDate(parameterDate);
		
		return actualReturnValue == 0;
	}

	private static boolean testCompareDate_DateEqualsEnd() {
		
		Date startDate = new Date();
		Date endDate = new Date(startDate.getTime() + 100L);
		// A clone equal to the end must give -1, because the end is exclusive.
		Date parameterDate = (Date) endDate.clone();
		
		StSchedulingWindow schedulingWindow = null;
		try {
			schedulingWindow = new StDoubleSchedulingWindow(startDate, endDate, new Double(1.0d));
		} catch (StModelException e) {
			System.err.println("Schedulability Error: Date values are null and they shouldn't be ");
			e.printStackTrace();
		}
		int actualReturnValue = schedulingWindow.compareDate(parameterDate);

		return actualReturnValue < 0;
	}


	private static boolean testCompareDate_DateEqualsStart() {
		
		Date startDate = new Date();
		Date endDate = new Date(startDate.getTime() + 100L);
		// A clone equal to the start must give 0, because the start is inclusive.
		Date parameterDate = (Date) startDate.clone();
		
		StSchedulingWindow schedulingWindow = null;
		try {
			schedulingWindow = new StDoubleSchedulingWindow(startDate, endDate, new Double(1.0d));
		} catch (StModelException e) {
			System.err.println("Schedulability Error: Date values are null and they shouldn't be ");
			e.printStackTrace();
		}
		int actualReturnValue = schedulingWindow.compareDate(parameterDate);
		
		return actualReturnValue == 0;
	}

	private static boolean testCompareDate_DateLessThanStart() {
		
		Date startDate = new Date();
		Date endDate = new Date(startDate.getTime() + 100L);
		Date parameterDate = new Date(startDate.getTime() - 100L);
		
		StSchedulingWindow schedulingWindow = null;
		try {
			schedulingWindow = new StDoubleSchedulingWindow(startDate, endDate, new Double(1.0d));
		} catch (StModelException e) {
			System.err.println("Schedulability Error: Date values are null and they shouldn't be ");
			e.printStackTrace();
		}
		int actualReturnValue = schedulingWindow.compareDate(parameterDate);

		return actualReturnValue > 0;
	}

	private static boolean testCompareDate_DateGreaterThanEnd() {
		
		Date startDate = new Date();
		Date endDate = new Date(startDate.getTime() + 100L);
		Date parameterDate = new Date(endDate.getTime() + 100L);
		
		StSchedulingWindow schedulingWindow = null;
		try {

			schedulingWindow = new StDoubleSchedulingWindow(startDate, endDate, new Double(1.0d));
		} catch (StModelException e) {
			System.err.println("Schedulability Error: Date values are null and they shouldn't be ");
			e.printStackTrace();
		}
		int actualReturnValue = schedulingWindow.compareDate(parameterDate);
		
		return actualReturnValue < 0;
	}

	/**
	 * Here success means the constructor threw, since equal start and end are rejected by
	 * setEndingDate.
	 */
	private static boolean testConstructor_StartEqualsEnd() {

		Date startDate = new Date();
		Date endDate = (Date) startDate.clone();
		boolean actualReturnValue = true;
		
		try {
			new StDoubleSchedulingWindow(startDate, endDate, new Double(1.0));
		} catch (StModelException e) {
			actualReturnValue = false;
		}
		
		return actualReturnValue == false;
	}

	private static boolean testConstructor_StartGreaterThanEnd() {

		Date startDate = new Date();
		Date endDate = new Date(startDate.getTime() - 100L);
		boolean actualReturnValue = true;
		
		try {
			new StDoubleSchedulingWindow(startDate, endDate, new Double(1.0));
		} catch (StModelException e) {
			actualReturnValue = false;
		}
		
		return actualReturnValue == false;
	}

	private static boolean testConstructor_StartLessThanEnd() {

		Date startDate = new Date();
		Date endDate = new Date(startDate.getTime() + 100L);
		boolean actualReturnValue = true;
		
		try {
			new StDoubleSchedulingWindow(startDate, endDate, new Double(1.0));
		} catch (StModelException e) {
			actualReturnValue = false;
		}
		
		return actualReturnValue == true;
	}
	
	@Override
	public String toString() {
		// Produces "start-end (value)", followed, when angle ranges are set, by "(" plus each
		// range preceded by a space and then ")".
		String returnString = getStartingDate() + "-" + getEndingDate() + " (" + getSchedulingValue() + ")";
		if(fAngleRanges != null) {
			returnString += "(";
			for(StAngleRange range : fAngleRanges) {
				returnString += " " + range.toString();
			}
			returnString += ")";
		}
		return returnString;
	}
	
	
	
	private static void reportTest(String testName, boolean success) {
		if (success) {
			// Passing lines are tab-indented and failing lines are not.
			System.out.println("\t" + testName + " test passed.");
		} else {
			System.out.println(testName + " test failed.");
		}
	}

	/**
	 * Results are only printed; failures do not change the exit status.
	 */
	public static void main(String[] args) {

	
		//
		// Test compareDate()
		//
		
		reportTest("compareDate_DateBetweenStartAndEnd", testCompareDate_DateBetweenStartAndEnd());
		reportTest("compareDate_DateEqualsEnd", testCompareDate_DateEqualsEnd());
		reportTest("compareDate_DateEqualsStart", testCompareDate_DateEqualsStart());
		reportTest("compareDate_DateGreaterThanEnd", testCompareDate_DateGreaterThanEnd());
		reportTest("compareDate_DateLessThanStart", testCompareDate_DateLessThanStart());
		
		//
		//Test Constructor
		//

		reportTest("constructor_StartEqualsEnd", testConstructor_StartEqualsEnd());
		reportTest("constructor_StartGreaterThanEnd", testConstructor_StartGreaterThanEnd());
		reportTest("constructor_StartLessThanEnd", testConstructor_StartLessThanEnd());
		

	}


	@Override
	public List<StAngleRange> getAngleRanges() {
		// Returns the stored list itself, which may be null.
		return fAngleRanges;
	}


	@Override
	public void setAngleRanges(List<StAngleRange> angleRanges) {
		fAngleRanges = angleRanges;
	}
}
