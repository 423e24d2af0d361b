/*
 * Keeps an analysis's scheduling windows as a list ordered by starting date, each window carrying
 * a Double scheduling value and optional angle ranges. Windows are built by successive add calls,
 * where each new start closes the previous window, and setLatestDate closes the last one. Lookups
 * by date use a recursive binary search over the list, relying on each window's compareDate.
 * Windows are split into schedulable and unschedulable by comparing their value with
 * sSCHEDULING_VALUE_THRESHOLD. A static main builds synthetic windows 100 ms apart and checks
 * findWindow against many index ranges.
 */
package edu.belsavel.schedulability.model;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The model of a schedulability analysis of a given
 * visit, opportunity pair.
 *
 */

public class StDoubleSchedulingWindows implements StSchedulingWindows {


  //////////////////////////////////////////////////////////////////
  // All of the scheduling windows of this analysis, ordered by
  // starting date.
  //

  private final StSchedulingWindowList fAllTheWindows = new StSchedulingWindowList();
  // Windows whose scheduling value is at least this are schedulable
  public static final double sSCHEDULING_VALUE_THRESHOLD = 0.25;



  //////////////////////////////////////////////////////////////////
  // This method is used to add a scheduling window to this
  // analysis. The previous last window is ended at the starting date
  // of the new one; the new window gets a provisional ending date one
  // millisecond after its start, to be set by a later add or by
  // setLatestDate(Date).
  //

  public void add(Date schedulabilityWindowStartingDate, Double schedulingValue) throws StModelException {
	  // Passing null angle ranges makes this the same as the three-argument add, with the same
	  // ordering check and the same closing of the previous window.
	  add(schedulabilityWindowStartingDate, schedulingValue, null);
  }


  public void add(Date schedulabilityWindowStartingDate, Double schedulingValue, List<StAngleRange> angleRanges) throws StModelException {
	  // Finish off the previous window
	    StSchedulingWindow lastWindow = null;

	    // The first add has no previous window to close or compare against, so it skips straight
	    // to creating the new window.
	    if (getSchedulingWindowList().size() > 0) {
	    	try {
	      lastWindow = getSchedulingWindowList().getWindow(getSchedulingWindowList().size()-1);
	    	} catch (StModelException pException) {
	          System.err.println("Error accessing last date, out of bounds. Likely cause is an null constraint window");
	          pException.printStackTrace();
	        }

	      // Make sure that the new schedulability window starting date will be after the previous schedulability window starting date
	      if ( lastWindow.compareDate( schedulabilityWindowStartingDate ) >= 0) {
	        // A result of 0 or more rejects the new start, so a repeated starting date also fails.
	        // Nothing has been changed yet at this point, so a rejected add leaves the list and
	        // the last window as they were.
	        throw new StModelException("Schedulability Error: Starting date of new window must be " +
	            "after the starting date of the current last window.");
	      }


	      // The previous window ends exactly where the new one starts, so consecutive windows abut
	      // with no gap. For example, adds at 0 and 100 ms leave the first window running from 0
	      // to 100 ms.
	      lastWindow.setEndingDate(schedulabilityWindowStartingDate);

	    }

	    // The provisional end of start plus 1 ms keeps the end after the start. After adds at 0
	    // and 100 ms, the second window runs from 100 to 101 ms until another add or setLatestDate
	    // replaces that end.
	    StSchedulingWindow schedulingWindow = createSchedulingWindow(schedulabilityWindowStartingDate,
	        new Date(schedulabilityWindowStartingDate.getTime()+1), schedulingValue, angleRanges);
	    getSchedulingWindowList().add(schedulingWindow);


  }

	protected StSchedulingWindow createSchedulingWindow(Date startingDate, Date endingDate,
			Double schedulingValue) throws StModelException {
		// getSchedulableWindows, getUnschedulableWindows and isThereASchedulableWindow cast every
		// window to StDoubleSchedulingWindow, so an override of either factory must return that
		// type or a subclass of it.
		return new StDoubleSchedulingWindow(startingDate, endingDate, schedulingValue);
	}

	protected StSchedulingWindow createSchedulingWindow(Date startingDate, Date endingDate,
			Double schedulingValue, List<StAngleRange> angleRanges) throws StModelException {
		// This is the factory that add uses. The angle ranges are passed along as given, and may
		// be null.
		return new StDoubleSchedulingWindow(startingDate, endingDate, schedulingValue, angleRanges);
	}

  //////////////////////////////////////////////////////////////////
  // Purpose: Compares a given date to the window at a given index
  //   Returns: < 0, 0, > 0  as the window's compareDate does
  //

  protected int compareWindowDate(int index, Date target) throws StModelException{
    // getWindow throws StModelException for an index it rejects; the exception is passed on to
    // findWindow, which catches it.
    StSchedulingWindow window = getSchedulingWindowList().getWindow(index);
    // findWindow reads 0 as a match and a negative result as the date lying after this window.
    return window.compareDate(target);
  }


  //////////////////////////////////////////////////////////////////
  // This method returns a test StDoubleSchedulingWindows.
  // It has the given number of windows starting 100 milliseconds apart
  // from one another, starting at epoch, each with a scheduling value
  // of 1.0. This is meant for testing purposes only, so that no analysis
  // need be performed on satellite configurations and target opportunities.
  //


  protected static StDoubleSchedulingWindows createTestSchedulingWindows(int count){
    // Create the windows object
    StDoubleSchedulingWindows windows = new StDoubleSchedulingWindows();

    // Test windows are measured from the epoch, so window i starts at i * 100 ms.
    Date gmtEpoch = new Date(0);
    int offset = 0; // offset in milliseconds

    for (int i = 0; i < count; i++){
    	// This is the same object as windows, so each add extends the list that is returned.
    	StDoubleSchedulingWindows pWindows = windows;
    	try{
    		Date analysisStartDate = new Date(gmtEpoch.getTime() + offset);
    		Double schedulingValue = new Double(1.0D);
    		// If add is rejected, the error is printed and the loop goes on with the next window.
    		pWindows.add(analysisStartDate, schedulingValue);
    	} catch (StModelException pException) {
    		System.err.println("Schedulability Error: Start date of new window before last!");
            pException.printStackTrace();
    	}
    	// The offset grows by 100 on every pass, even after a failed add, so window starts stay
    	// aligned to multiples of 100 ms.
    	offset += 100;

    }
    try{
    	// After the loop the offset is count * 100. For count 20 the last window, starting at 1900
    	// ms, is closed at 2000 ms instead of keeping its provisional end of 1901 ms.
    	Date analysisEndDate = new Date(gmtEpoch.getTime() + offset);
    	windows.setLatestDate(analysisEndDate);
    } catch (StModelException pException) {
    	System.err.println("Schedulability Error: Dates not offset");
    	pException.printStackTrace();
    }

    // For count 3 the windows run 0 to 100, 100 to 200 and 200 to 300 ms, each with value 1.0.
    return windows;

  }

  //////////////////////////////////////////////////////////////////
  // Purpose: Given a min and max range of schedulabilityWindow indices, and a date,
  //    this function binary searches that range for the window whose
  //    compareDate reports a match for the date.
  // Returns:
  //    - The relevant schedulability window, if there is one, or
  //    - null if there isn't.
  //

  protected StSchedulingWindow findWindow(Date pDate, int pFirst, int pLast) {
    // Stays null unless one of the match checks below succeeds, so an empty range, an out-of-range
    // index or no match all return null.
    StSchedulingWindow pTargetWindow = null;

    try{
      // An empty range such as pFirst 4 and pLast 3 skips the search entirely.
      if (pFirst <= pLast){
        // Out-of-range indices give null here rather than reaching getWindow.
        if ((pFirst >= 0) && (pLast < getSchedulingWindowList().size())){
          // A one-window range is the base case: only an exact match (0) returns the window.
          if (pFirst == pLast) { // If they are equal then one iteration remains
            if (compareWindowDate(pFirst, pDate) == 0){
              pTargetWindow = getSchedulingWindowList().getWindow(pFirst);
            }
          } else if (pFirst == (pLast - 1)){

          /* Two windows remain: the middle would equal pFirst, so both are
           * checked directly instead of recursing.
           */
            if (compareWindowDate(pFirst, pDate) == 0) {
            pTargetWindow = getSchedulingWindowList().getWindow(pFirst);
            } else if (compareWindowDate(pLast, pDate) == 0) {
            pTargetWindow = getSchedulingWindowList().getWindow(pLast);
            }
          } else {
          // Integer division rounds down, so for 7..14 the middle is 10 and for 7..13 it is also
          // 10.
          int pMiddle = (pFirst + pLast) / 2;

            // A negative result means the date lies after window pMiddle, so pMiddle itself is
            // excluded and the search moves right.
            if (compareWindowDate(pMiddle, pDate) < 0) {
            pTargetWindow = findWindow(pDate, pMiddle + 1, pLast);
          } else {
            // A zero or positive result keeps pMiddle in the left half, because it may be the
            // match. Example with test windows 7..14 and a date of 1200 ms: middle 10 is negative,
            // so the search goes to 11..14; middle 12 gives 0, so it goes to 11..12; the
            // two-window branch then checks 11 and finds 12.
            pTargetWindow = findWindow(pDate, pFirst, pMiddle);
          }
          }

        }
      }
    }catch (StModelException pException) {
        // Something is seriously wrong
    	System.err.println("Schedulability Error: Index out of bounds");
        // The error is printed and whatever pTargetWindow holds so far (normally null) is
        // returned, so callers see a miss rather than an exception.
        pException.printStackTrace();
    }

    // Each recursion level returns the result of the level below unchanged, so the match found at
    // the base case reaches the caller.
    return pTargetWindow;

  }

  //////////////////////////////////////////////////////////////////
  // Purpose: Given a date, this function finds a window for which the
  //    given date falls within its boundaries, or no window what so ever.
  //    If the date given is in the starting window, then the starting window
  //    is returned.
  // Returns:
  //    - The relevant schedulability window, if there is one, or
  //    - null if there isn't.
  //
  protected StSchedulingWindow findWindow(Date pDate) {

    // For an empty list this searches 0..-1, which the pFirst <= pLast test turns into null.
    return findWindow(pDate, 0, getSchedulingWindowList().size() - 1);

  }

  //////////////////////////////////////////////////////////////////
  // Accessor functions to grab the earliest and latest dates of the
  // schedulability windows that are part of this object.
  //

  @Override
  public final Date getEarliestDate() {
    // Both stay null when there are no windows, so callers must handle a null date.
    StSchedulingWindow earliestSchedulingWindow = null;
    Date pEarliestDate = null;

    if (getSchedulingWindows().size() > 0){
      try{
      earliestSchedulingWindow = getSchedulingWindowList().getWindow(0);
      }catch (StModelException pException) {
        System.err.println("Schedulability Error: Index out of bounds");
        pException.printStackTrace();
      }
      // This is the starting date of window 0, which add keeps as the earliest because each new
      // start must compare after the last one.
      pEarliestDate = earliestSchedulingWindow.getStartingDate();
      }

    return pEarliestDate;

  }

  /**
   * Returns the ending date of the last window. Before setLatestDate is called, that end is only
   * the provisional start plus 1 ms set by add.
   */
  @Override
  public final Date getLatestDate() {
    StSchedulingWindow latestSchedulingWindow = null;
    Date pLatestDate = null;

    if (getSchedulingWindowList().size() > 0){
    int lastPosition = getSchedulingWindowList().size()-1;
    try{
      latestSchedulingWindow = getSchedulingWindowList().getWindow(lastPosition);
    }catch (StModelException pException) {
        System.err.println("Schedulability Error: Error accessing last date, out of bounds. Likely cause is a null constraint window");
        pException.printStackTrace();
    }
    // The ending date is read from the same last window that add and setLatestDate modify.
    pLatestDate = latestSchedulingWindow.getEndingDate();
    }
    return pLatestDate;

  }


  /**
   * Builds a new list on each call holding the windows whose value is at or above the threshold;
   * the stored list itself is not changed.
   */
  @Override
  public StSchedulingWindowList getSchedulableWindows() {
    StSchedulingWindowList schedulableWindows = new StSchedulingWindowList();

    for (Iterator it = getSchedulingWindowList().iterator(); it.hasNext();){
        // The cast requires every stored window to be a StDoubleSchedulingWindow, as the factory
        // methods create.
        StDoubleSchedulingWindow reallyReal = (StDoubleSchedulingWindow) it.next();
        if (isSchedulable(reallyReal)) {
          schedulableWindows.add(reallyReal);
        }
    }

    return schedulableWindows;
  }

  /**
   * A date that matches no window, including any date when the list is empty, raises
   * IllegalArgumentException rather than returning null.
   */
  @Override
  public Object getSchedulingValue(Date date) throws IllegalArgumentException {
	  StSchedulingWindow schedulingWindow = findWindow(date);
	  if (schedulingWindow == null) {
	      throw new IllegalArgumentException(date + " is out of range.");
	  } else {
		  return schedulingWindow.getSchedulingValue();
	  }
  }

  /**
   * Looks up the window the same way as getSchedulingValue; a window added through the
   * two-argument add holds null angle ranges.
   */
  public Object getAngleRanges(Date date) throws IllegalArgumentException {
	  StSchedulingWindow schedulingWindow = findWindow(date);
	  if (schedulingWindow == null) {
	      throw new IllegalArgumentException(date + " is out of range.");
	  } else {
		  return schedulingWindow.getAngleRanges();
	  }
  }

  /**
   * Returns the live field, not a copy, so anything added through the result bypasses add's
   * ordering check and the closing of the previous window.
   */
  protected final StSchedulingWindowList getSchedulingWindowList() {
    return fAllTheWindows;
  }
  /**
   * Returns the same list object as getSchedulingWindowList, so changes made through either one
   * are seen by both.
   */
  @Override
  public final StSchedulingWindowList getSchedulingWindows() {
    return fAllTheWindows;
  }

  /**
   * This is the complement of getSchedulableWindows: each window passes exactly one of the two
   * isSchedulable tests.
   */
  @Override
  public StSchedulingWindowList getUnschedulableWindows() {
    StSchedulingWindowList unschedulableWarnings = new StSchedulingWindowList();

    for (Iterator it = getSchedulingWindows().iterator(); it.hasNext();){
      StDoubleSchedulingWindow reallyReal = (StDoubleSchedulingWindow) it.next();
      if (!isSchedulable(reallyReal)) {
        unschedulableWarnings.add(reallyReal);
      }

    }

    return unschedulableWarnings;
  }

  protected boolean isSchedulable(StDoubleSchedulingWindow window) {
    boolean isSchedulable = false;

    // The scheduling value must be a non-null Double; otherwise the cast or the unboxing throws.
    double schedulingValueAsDouble = (Double)window.getSchedulingValue();

	// The comparison is inclusive: a value of 0.25 is schedulable, while 0.2499 is not.
	if (schedulingValueAsDouble >= sSCHEDULING_VALUE_THRESHOLD) {
		isSchedulable = true;
	}

    return isSchedulable;
  }

  /**
   * Answers the same question as checking that getSchedulableWindows is non-empty, but without
   * building a list.
   */
  @Override
  public boolean isThereASchedulableWindow() {
    boolean thereIsASchedulableWindow = false;
    Iterator it = getSchedulingWindows().iterator();
    // The loop stops at the first schedulable window instead of scanning the rest of the list.
    while (it.hasNext() && !thereIsASchedulableWindow){
      StDoubleSchedulingWindow nextWindow = (StDoubleSchedulingWindow) it.next();
      if (isSchedulable(nextWindow)) thereIsASchedulableWindow = true;
    }

    return thereIsASchedulableWindow;
  }

  /*  Purpose: Prints whether the named test passed or failed.
   */
  private static void reportTest(String name, boolean result){
    // A passing line is indented with a tab and a failing line is not, which makes failures stand
    // out in the output.
    if (result) {
      System.out.println("\t" + name + " test passed.");
    }else{
      System.out.println(name + " test failed.");
    }
  }

  /**
   * Expects at least one window. The given date replaces the provisional end that add set on the
   * last window.
   */
  public void setLatestDate(Date schedulabilityWindowEndingDate) throws StModelException {
    StSchedulingWindow lastWindow = null;
    // This is -1 when there are no windows.
    int lastIndex = getSchedulingWindowList().size()-1;

    try{
    	lastWindow = getSchedulingWindowList().getWindow(lastIndex);
    } catch (StModelException pException) {
      System.err.println("Schedulability Error: Error accessing last date, out of bounds. Likely cause is a null constraint window");
      pException.printStackTrace();
    }

    try{
      // If setEndingDate rejects the date, its exception is replaced by one whose message says the
      // last window must start before the new ending date.
      lastWindow.setEndingDate(schedulabilityWindowEndingDate);
    } catch (StModelException pException) {
        // Ending date of schedulability window earlier than starting date
        throw new StModelException("Schedulability Error: Starting date of last window must be " +
            "before the ending date.");
    }
  }

  /**
   * The target index chooses the probe date. A target below first gives a date 100 ms before all
   * windows, a target at or above last gives a date 100 ms after them, and anything else gives the
   * start of window target. The test passes when findWindow returns that exact window object, or
   * null for the two outer cases.
   */
  private static boolean testFindWindow(int numberOfWindowsForTest, int first, int last, int target){

    boolean pPassed = false;

    // Test windows start at i * 100 ms, each has value 1.0, and the last ends at
    // numberOfWindowsForTest * 100 ms.
    StDoubleSchedulingWindows readyVectorOfSchedulingWindows = createTestSchedulingWindows(numberOfWindowsForTest);

    // Store the schedulabilityWindow we are looking for
    boolean test = true;
    Date pDate = null;
    StSchedulingWindow pSchedulingWindow = null;

    if (target < first) {
      // For first 7 and target 4 the date is -100 ms, which lies before window 0, not just before
      // window 7.
      pDate = new Date(readyVectorOfSchedulingWindows.getEarliestDate().getTime() - 100);
    } else if (target >= last) {
        // A target equal to last also falls here, so such tests probe a date after every window
        // and expect null.
        pDate = new Date(readyVectorOfSchedulingWindows.getLatestDate().getTime() + 100);
    } else {
        try{
        // pSchedulingWindow is the expected result; it stays null in the two outer cases.
        pSchedulingWindow = readyVectorOfSchedulingWindows.getSchedulingWindowList().getWindow(target);
        pDate = pSchedulingWindow.getStartingDate();
        } catch (StModelException pException) {
          // Something is seriously wrong
            System.err.println("Schedulability Error: Input target index is out of bounds.");
            pException.printStackTrace();
            // Clearing the flag skips the search, so the test reports a failure.
            test = false;
          }
    }
    if (test) {
      StSchedulingWindow pTargetWindow = readyVectorOfSchedulingWindows.findWindow(pDate, first, last);
      // This compares object identity, so only the very window stored in the list counts as a
      // match.
      pPassed =  pTargetWindow == pSchedulingWindow;
    }

    return pPassed;
  }

  private static boolean testFindWindow_DateIsFirst(){
    StDoubleSchedulingWindows readyVectorOfSchedulingWindows =
      createTestSchedulingWindows(20);

    StSchedulingWindow pTargetWindow, pSchedulingWindow = null;
    try{
      // Window 0 starts at 0 ms, which is exactly the earliest date searched for below.
      pSchedulingWindow = readyVectorOfSchedulingWindows.getSchedulingWindowList().getWindow(0);
    } catch (StModelException pException) {
      System.err.println("Schedulability Error: Error accessing first window, out of bounds. Likely cause is a null constraint window");
      pException.printStackTrace();
    }

    // The full-list findWindow is used here, so the search covers indices 0 to 19.
    pTargetWindow = readyVectorOfSchedulingWindows.findWindow(new Date(readyVectorOfSchedulingWindows.getEarliestDate().getTime()));

    return pTargetWindow == pSchedulingWindow;
  }

  private static boolean testFindWindow_DateIsLast(){
    StDoubleSchedulingWindows readyVectorOfSchedulingWindows =
      createTestSchedulingWindows(20);

    StSchedulingWindow pTargetWindow, pSchedulingWindow = null;

    try{
      // Index 19 is the last of the 20 windows; it runs from 1900 to 2000 ms.
      pSchedulingWindow = readyVectorOfSchedulingWindows.getSchedulingWindowList().getWindow(19);
    } catch (StModelException pException) {
      System.err.println("Schedulability Error: Index out of bounds");
      pException.printStackTrace();
    }

    // The latest date is 2000 ms, so the probe is 1999 ms, the final millisecond before the last
    // window's end.
    pTargetWindow = readyVectorOfSchedulingWindows.findWindow(new Date(readyVectorOfSchedulingWindows.getLatestDate().getTime()-1));

      return pTargetWindow == pSchedulingWindow;
  }

  /**
   * This probes 2100 ms, 100 ms past the latest date of 2000, over the range 7..14, so the
   * expected result is null.
   */
  private static boolean testFindWindow_EvenBetweenStartAndEnd_DateIsAfterEnd(){
    int numberOfWindowsForTest = 20;
    int first = 7;
    int last = 14;
    int target = 17;

    return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_EvenBetweenStartAndEnd_DateIsBeforeStart(){
    int numberOfWindowsForTest = 20;
    int first = 7;
    int last = 14;
    int target = 4;

    // This probes -100 ms over the range 7..14 and expects null.
    return testFindWindow(numberOfWindowsForTest, first, last, target);

  }

  private static boolean testFindWindow_EvenBetweenStartAndEnd_DateIsInEnd(){
    int numberOfWindowsForTest = 20;
  int first = 7;
  int last = 14;
  int target = 14;

  // Because target equals last, testFindWindow probes 2100 ms and expects null rather than window
  // 14.
  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_EvenBetweenStartAndEnd_DateIsInFirstThird(){
    int numberOfWindowsForTest = 20;
  int first = 0;
  int last = 19;
  int target = 4;

  // This probes 400 ms over the range 0..19; the first middle is 9, so the search goes left to
  // 0..9, then 0..4.
  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_EvenBetweenStartAndEnd_DateIsInLastThird(){
    int numberOfWindowsForTest = 20;
  int first = 0;
  int last = 19;
  int target = 16;

  // This probes 1600 ms over the range 0..19; middle 9 lies before the date, so the search moves
  // to 10..19.
  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_EvenBetweenStartAndEnd_DateIsInStart(){
    int numberOfWindowsForTest = 20;
  int first = 7;
  int last = 14;
  int target = 7;

  // This probes 700 ms, the start of window 7: the search goes 7..10, then 7..8, where the
  // two-window branch matches 7.
  return testFindWindow(numberOfWindowsForTest, first, last, target);

  }

  private static boolean testFindWindow_EvenBetweenStartAndEnd_DateIsOneAfterMiddle(){
    int numberOfWindowsForTest = 20;
    int first = 7;
  int last = 14;
    int target = 11;

    // Middle 10 lies before 1100 ms, so the search moves to 11..14, then 11..12, where window 11
    // matches.
    return testFindWindow(numberOfWindowsForTest, first, last, target);

  }

  private static boolean testFindWindow_EvenBetweenStartAndEnd_DateIsOneBeforeMiddle(){
  int numberOfWindowsForTest = 20;
    int first = 7;
    int last = 13;
    int target = 10;
    // The middle of 7..13 is 10, and window 10 itself is the target at 1000 ms.
    return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_EvenBetweenStartAndEnd_DateIsTwoAfterMiddle(){
    int numberOfWindowsForTest = 20;
    int first = 7;
    int last = 14;
    int target = 12;

    return testFindWindow(numberOfWindowsForTest, first, last, target);

  }

  private static boolean testFindWindow_EvenBetweenStartAndEnd_DateIsTwoBeforeMiddle(){
    int numberOfWindowsForTest = 20;
    int first = 7;
    int last = 13;
    int target = 9;
    return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_OddBetweenStartAndEnd_DateIsAfterEnd(){
    int numberOfWindowsForTest = 20;
  int first = 7;
  int last = 13;
  int target = 17;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_OddBetweenStartAndEnd_DateIsBeforeStart(){
    int numberOfWindowsForTest = 20;
  int first = 7;
  int last = 13;
  int target = 4;

  return testFindWindow(numberOfWindowsForTest, first, last, target);

  }

  private static boolean testFindWindow_OddBetweenStartAndEnd_DateIsInEnd(){
    int numberOfWindowsForTest = 20;
  int first = 7;
  int last = 13;
  int target = 13;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_OddBetweenStartAndEnd_DateIsInFirstThird(){
    int numberOfWindowsForTest = 20;
  int first = 0;
  int last = 18;
  int target = 4;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_OddBetweenStartAndEnd_DateIsInLastThird(){
    int numberOfWindowsForTest = 20;
  int first = 0;
  int last = 18;
  int target = 16;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_OddBetweenStartAndEnd_DateIsInMiddle(){
    int numberOfWindowsForTest = 20;
  int first = 7;
  int last = 13;
  int target = 10;

  // This probes 1000 ms over the range 7..13; window 10 is the first middle and matches, but the
  // search still narrows to 7..10, then 9..10, where window 10 matches.
  return testFindWindow(numberOfWindowsForTest, first, last, target);

  }

  private static boolean testFindWindow_OddBetweenStartAndEnd_DateIsInStart(){
    int numberOfWindowsForTest = 20;
  int first = 7;
  int last = 13;
  int target = 7;

  return testFindWindow(numberOfWindowsForTest, first, last, target);

  }

  private static boolean testFindWindow_OddBetweenStartAndEnd_DateIsOneAfterMiddle(){
    int numberOfWindowsForTest = 20;
  int first = 7;
  int last = 13;
  int target = 11;

  return testFindWindow(numberOfWindowsForTest, first, last, target);

  }

  private static boolean testFindWindow_OddBetweenStartAndEnd_DateIsOneBeforeMiddle(){
    int numberOfWindowsForTest = 20;
  int first = 7;
  int last = 13;
  int target = 9;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartEqualsEnd_DateIsAfterEnd(){
    int numberOfWindowsForTest = 5;
  int first = 3;
  int last = 3;
  int target = 4;

  // For 5 test windows the latest date is 500 ms, so this probes 600 ms over the single window 3
  // and expects null.
  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartEqualsEnd_DateIsBeforeStart(){
    int numberOfWindowsForTest = 5;
  int first = 3;
  int last = 3;
  int target = 2;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartEqualsEnd_DateIsInIt(){
    int numberOfWindowsForTest = 5;
  int first = 3;
  int last = 3;
  int target = 3;

  // This probes 300 ms over the single window 3, the base case of findWindow.
  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartGreaterThanEnd(){
    StDoubleSchedulingWindows readyVectorOfSchedulingWindows =
      createTestSchedulingWindows(5);

    StSchedulingWindow pTargetWindow;
    Date pDate = null;
    try{
      pDate = readyVectorOfSchedulingWindows.getSchedulingWindowList().getWindow(4).getStartingDate();
    } catch (StModelException pException) {
      System.err.println("Schedulability Error: Index out of bounds");
      pException.printStackTrace();
    }
    // Because pFirst 4 is greater than pLast 3, null is returned no matter what date is passed.
    pTargetWindow = readyVectorOfSchedulingWindows.findWindow(pDate, 4 , 3);

      return pTargetWindow == null;
  }

  private static boolean testFindWindow_StartOneBeforeEnd_DateIsAfterEnd(){
    int numberOfWindowsForTest = 5;
  int first = 2;
  int last = 3;
  int target = 4;

  // This covers the two-window branch with a date, 600 ms, after both windows 2 and 3.
  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartOneBeforeEnd_DateIsBeforeStart(){
    int numberOfWindowsForTest = 5;
  int first = 2;
  int last = 3;
  int target = 1;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartOneBeforeEnd_DateIsInEnd(){
    int numberOfWindowsForTest = 5;
  int first = 2;
  int last = 3;
  int target = 3;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartOneBeforeEnd_DateIsInStart(){
    int numberOfWindowsForTest = 5;
  int first = 2;
  int last = 3;
  int target = 2;

  // This probes 200 ms; the two-window branch checks window 2 first and matches it.
  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartThreeBeforeEnd_DateIsInEnd(){
    int numberOfWindowsForTest = 10;
  int first = 4;
  int last = 7;
  int target = 7;

  // Because target equals last, this probes 1100 ms for 10 windows and expects null.
  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartThreeBeforeEnd_DateIsInStart(){
    int numberOfWindowsForTest = 10;
  int first = 4;
  int last = 7;
  int target = 4;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartThreeBeforeEnd_DateIsInOneAfterStart(){
    int numberOfWindowsForTest = 10;
  int first = 4;
  int last = 7;
  int target = 5;

  // Over 4..7 the middle is 5, and the date of 500 ms does not lie after window 5, so the search
  // continues in 4..5.
  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartThreeBeforeEnd_DateIsInTwoAfterStart(){
    int numberOfWindowsForTest = 10;
  int first = 4;
  int last = 7;
  int target = 6;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartTwoBeforeEnd_DateIsInEnd(){
    int numberOfWindowsForTest = 5;
  int first = 1;
  int last = 3;
  int target = 3;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartTwoBeforeEnd_DateIsInMiddle(){
    int numberOfWindowsForTest = 5;
  int first = 1;
  int last = 3;
  int target = 2;

  // Over 1..3 the middle is 2, which is the target at 200 ms, so the search continues in 1..2 and
  // finds window 2.
  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  private static boolean testFindWindow_StartTwoBeforeEnd_DateIsInStart(){
    int numberOfWindowsForTest = 5;
  int first = 1;
  int last = 3;
  int target = 1;

  return testFindWindow(numberOfWindowsForTest, first, last, target);
  }

  //////////////////////////////////////////////////////////////////
  // Purpose: Output for viewing
  //

  @Override()
  public String toString() {
    // The text of the whole object is exactly the text of its window list.
    return getSchedulingWindowList().toString();
  }

  //////////////////////////////////////////////////////////////////
  // This main function runs the findWindow tests of this class.
  //
  public static void main(String[] args) {

    // Runs every findWindow test in groups by range size and prints one result line per test, with
    // dashed separator lines between groups.
    reportTest("findWindow_StartGreaterThanEnd", testFindWindow_StartGreaterThanEnd());
    System.out.println("--------------------------------------------");
    reportTest("findWindow_StartEqualsEnd_DateIsBeforeStart",
        testFindWindow_StartEqualsEnd_DateIsBeforeStart());
    reportTest("findWindow_StartEqualsEnd_DateIsInIt",
        testFindWindow_StartEqualsEnd_DateIsInIt());
    reportTest("findWindow_StartEqualsEnd_DateIsAfterEnd",
        testFindWindow_StartEqualsEnd_DateIsAfterEnd());
    System.out.println("--------------------------------------------");
    reportTest("findWindow_StartOneBeforeEnd_DateIsBeforeStart",
        testFindWindow_StartOneBeforeEnd_DateIsBeforeStart());
    reportTest("findWindow_StartOneBeforeEnd_DateIsInStart",
        testFindWindow_StartOneBeforeEnd_DateIsInStart());
    reportTest("findWindow_StartOneBeforeEnd_DateIsInEnd",
        testFindWindow_StartOneBeforeEnd_DateIsInEnd());
    reportTest("findWindow_StartOneBeforeEnd_DateIsAfterEnd",
        testFindWindow_StartOneBeforeEnd_DateIsAfterEnd());
    System.out.println("--------------------------------------------");
    reportTest("findWindow_StartTwoBeforeEnd_DateIsInFirst",
        testFindWindow_StartTwoBeforeEnd_DateIsInStart());
    reportTest("findWindow_StartTwoBeforeEnd_DateIsInMiddle",
        testFindWindow_StartTwoBeforeEnd_DateIsInMiddle());
    reportTest("findWindow_StartTwoBeforeEnd_DateIsInEnd",
        testFindWindow_StartTwoBeforeEnd_DateIsInEnd());
    System.out.println("--------------------------------------------");
    reportTest("findWindow_StartThreeBeforeEnd_DateIsInStart",
        testFindWindow_StartThreeBeforeEnd_DateIsInStart());
    reportTest("findWindow_StartThreeBeforeEnd_DateIsInOneAfterStart",
        testFindWindow_StartThreeBeforeEnd_DateIsInOneAfterStart());
    reportTest("findWindow_StartThreeBeforeEnd_DateIsInTwoAfterStart",
        testFindWindow_StartThreeBeforeEnd_DateIsInTwoAfterStart());
    reportTest("findWindow_StartThreeBeforeEnd_DateIsInEnd",
        testFindWindow_StartThreeBeforeEnd_DateIsInEnd());
    System.out.println("--------------------------------------------");
    reportTest("findWindow_OddBetweenStartAndEnd_DateIsBeforeStart",
        testFindWindow_OddBetweenStartAndEnd_DateIsBeforeStart());
    reportTest("findWindow_OddBetweenStartAndEnd_DateIsInStart",
        testFindWindow_OddBetweenStartAndEnd_DateIsInStart());
    reportTest("findWindow_OddBetweenStartAndEnd_DateIsInFirstThird",
        testFindWindow_OddBetweenStartAndEnd_DateIsInFirstThird());
    reportTest("findWindow_OddBetweenStartAndEnd_DateIsOneBeforeMiddle",
        testFindWindow_OddBetweenStartAndEnd_DateIsOneBeforeMiddle());
    reportTest("findWindow_OddBetweenStartAndEnd_DateIsInMiddle",
        testFindWindow_OddBetweenStartAndEnd_DateIsInMiddle());
    reportTest("findWindow_OddBetweenStartAndEnd_DateIsOneAfterMiddle",
        testFindWindow_OddBetweenStartAndEnd_DateIsOneAfterMiddle());
    reportTest("findWindow_OddBetweenStartAndEnd_DateIsInLastThird",
        testFindWindow_OddBetweenStartAndEnd_DateIsInLastThird());
    reportTest("findWindow_OddBetweenStartAndEnd_DateIsInEnd",
        testFindWindow_OddBetweenStartAndEnd_DateIsInEnd());
    reportTest("findWindow_OddBetweenStartAndEnd_DateIsAfterEnd",
        testFindWindow_OddBetweenStartAndEnd_DateIsAfterEnd());
    System.out.println("--------------------------------------------");
    reportTest("findWindow_EvenBetweenStartAndEnd_DateIsBeforeStart",
        testFindWindow_EvenBetweenStartAndEnd_DateIsBeforeStart());
    reportTest("findWindow_EvenBetweenStartAndEnd_DateIsInStart",
        testFindWindow_EvenBetweenStartAndEnd_DateIsInStart());
    reportTest("findWindow_EvenBetweenStartAndEnd_DateIsInFirstThird",
        testFindWindow_EvenBetweenStartAndEnd_DateIsInFirstThird());
    reportTest("findWindow_EvenBetweenStartAndEnd_DateIsTwoBeforeMiddle",
        testFindWindow_EvenBetweenStartAndEnd_DateIsTwoBeforeMiddle());
    reportTest("findWindow_EvenBetweenStartAndEnd_DateIsOneBeforeMiddle",
        testFindWindow_EvenBetweenStartAndEnd_DateIsOneBeforeMiddle());
    reportTest("findWindow_EvenBetweenStartAndEnd_DateIsOneAfterMiddle",
        testFindWindow_EvenBetweenStartAndEnd_DateIsOneAfterMiddle());
    reportTest("findWindow_EvenBetweenStartAndEnd_DateIsTwoAfterMiddle",
        testFindWindow_EvenBetweenStartAndEnd_DateIsTwoAfterMiddle());
    reportTest("findWindow_EvenBetweenStartAndEnd_DateIsInLastThird",
        testFindWindow_EvenBetweenStartAndEnd_DateIsInLastThird());
    reportTest("findWindow_EvenBetweenStartAndEnd_DateIsInEnd",
        testFindWindow_EvenBetweenStartAndEnd_DateIsInEnd());
    reportTest("findWindow_EvenBetweenStartAndEnd_DateIsAfterEnd",
        testFindWindow_EvenBetweenStartAndEnd_DateIsAfterEnd());
    System.out.println("--------------------------------------------");
    // These two tests use the full-list findWindow, which the range tests above do not reach.
    reportTest("findWindow_DateIsFirst", testFindWindow_DateIsFirst());
    reportTest("findWindow_DateIsLast", testFindWindow_DateIsLast());

  }
}
