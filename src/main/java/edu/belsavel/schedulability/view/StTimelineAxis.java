/*
 * Keeps a timeline axis over a millisecond span from start date to end date and picks a tick unit,
 * from minutes up to months, that gives the span at least three ticks. All calendar arithmetic is
 * done in GMT. While auto-scaling is on, setting either date re-runs updateScaleUnit, which moves
 * one step at a time through SCALE_UNITS. Each step fires a ChangeEvent to the registered
 * listeners. Minutes through weeks have fixed lengths, while a month's length is found from the
 * calendar month of a given date. getScaleUnitValue(long) and getMondayStart share one mutable
 * calendar.
 */
package edu.belsavel.schedulability.view;

import gov.nasa.gsfc.volt.vis.Axis;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StTimelineAxis implements Axis {

  /**
   * Fewest ticks the span may show at the chosen unit before updateScaleUnit drops to a smaller
   * unit.
   */
  private static final int   sMinTicks            = 3;

  public static final String MINUTES              = "Minutes";

  public static final String HOURS                = "Hours";

  public static final String DAYS                 = "Days";

  public static final String WEEKS                = "Weeks";

  public static final String MONTHS               = "Months";

  /**
   * Ordered smallest to largest; the increment, decrement and rescaling loops step by index, so
   * this order is what makes a step one unit up or down.
   */
  public static final String[] SCALE_UNITS        = new String[] { MINUTES, HOURS, DAYS, WEEKS, MONTHS };

  private static final long  MINUTE_IN_MILLI      = 60 * 1000;

  private static final long  HOUR_IN_MILLI        = MINUTE_IN_MILLI * 60;

  private static final long  DAY_IN_MILLI          = HOUR_IN_MILLI * 24;

  private static final long  WEEK_IN_MILLI         = DAY_IN_MILLI * 7;

  /**
   * A month is taken as 28 days, the shortest month; getScaleUnitValue(long) adds the extra days
   * for longer months.
   */
  private static final long  MONTH_IN_MILLI        = DAY_IN_MILLI * 28;

  private long               fStartDate            = 0;

  private long               fEndDate              = 0;

  /**
   * Starts at the largest unit, so the first rescale steps downward.
   */
  private String             fScaleUnit            = MONTHS;

  /**
   * Cached on first call to getMondayStart and cleared when the start date changes.
   */
  private long               fMondayStart          = 0;

  private ArrayList          fListeners            = new ArrayList();

  private boolean            fAutoScale            = true;

  // Java time stuff
  GregorianCalendar          fCalendar             = new GregorianCalendar();

  public StTimelineAxis() {
    // Work in GMT.
    TimeZone lTimezone = TimeZone.getTimeZone("GMT");
    this.fCalendar.setTimeZone(lTimezone);
  }

  @Override
  public void setStartDate(long aStartDate) {
    this.fStartDate = aStartDate;
    // Clears the cached Monday so getMondayStart recomputes it from the new start.
    this.fMondayStart = 0;
    if (this.fAutoScale) {
      // If the end is still 0 when the start is set, the span is negative, so the tick count is
      // below three and the unit drops to MINUTES. Setting the end later then climbs back up.
      updateScaleUnit();
    }
  }

  @Override
  public long getStartDate() {
    return this.fStartDate;
  }

  @Override
  public void setEndDate(long aEndDate) {
    this.fEndDate = aEndDate;
    if (this.fAutoScale) {
      updateScaleUnit();
    }
  }

  @Override
  public long getEndDate() {
    return this.fEndDate;
  }

  private void setScaleUnit(String aUnit) {
    this.fScaleUnit = aUnit;
  }

  @Override
  public String getScaleUnit() {
    return this.fScaleUnit;
  }

  @Override
  public long getScaleUnitValue() {
    return getScaleUnitValue(this.fScaleUnit);
  }

  /**
   * Returns 0 for a name not in SCALE_UNITS.
   */
  private long getScaleUnitValue(String aScaleUnitName) {
    long lReturnValue = 0;
    if (aScaleUnitName.equals(MINUTES)) {
      lReturnValue = MINUTE_IN_MILLI;
    }

    else if (aScaleUnitName.equals(HOURS)) {
      lReturnValue = HOUR_IN_MILLI;
    }

    else if (aScaleUnitName.equals(DAYS)) {
      lReturnValue = DAY_IN_MILLI;
    }

    else if (aScaleUnitName.equals(WEEKS)) {
      lReturnValue = WEEK_IN_MILLI;
    }

    else if (aScaleUnitName.equals(MONTHS)) {
      lReturnValue = MONTH_IN_MILLI;
    }

    return lReturnValue;
  }

  @Override
  public long getScaleUnitValue(long aDate) {
    long lReturnValue;
    // Month length depends on aDate. For example, an April date gives 28+2 = 30 days, and a
    // February in a leap year gives 29.
    if (this.fScaleUnit.equals(MONTHS)) {
      this.fCalendar.setTime(new Date(aDate));

      switch (this.fCalendar.get(java.util.Calendar.MONTH)) {
        case java.util.Calendar.FEBRUARY:
          if (this.fCalendar.isLeapYear(this.fCalendar.get(java.util.Calendar.YEAR))) {
            lReturnValue = MONTH_IN_MILLI + DAY_IN_MILLI;
          } else {
            lReturnValue = MONTH_IN_MILLI;
          }
          break;
        case java.util.Calendar.APRIL:
        case java.util.Calendar.JUNE:
        case java.util.Calendar.SEPTEMBER:
        case java.util.Calendar.NOVEMBER:
          lReturnValue = MONTH_IN_MILLI + 2 * DAY_IN_MILLI;
          break;
        default:
          lReturnValue = MONTH_IN_MILLI + 3 * DAY_IN_MILLI;
          break;
      }
    } else {
      lReturnValue = getScaleUnitValue();
    }

    return lReturnValue;
  }

  /**
   * The loop stops before the last index, so at MONTHS nothing changes and no event fires.
   */
  private void incrementScaleUnit() {
    for (int i = 0; i < SCALE_UNITS.length - 1; i++) {
      if (SCALE_UNITS[i].equals(this.fScaleUnit)) {
        setScaleUnit(SCALE_UNITS[i + 1]);
        fireChangeEvent(new ChangeEvent(this));
        break;

      }
    }
  }

  @Override
  public void decrementScaleUnit() {
    // Starting at index 1 keeps MINUTES from stepping lower.
    for (int i = 1; i < SCALE_UNITS.length; i++) {
      if (SCALE_UNITS[i].equals(this.fScaleUnit)) {
        setScaleUnit(SCALE_UNITS[i - 1]);
        fireChangeEvent(new ChangeEvent(this));
        break;
      }
    }
  }

  /**
   * Returns midnight GMT of the first Monday strictly after the start date and caches it until the
   * start changes.
   */
  public long getMondayStart() {
    if (this.fMondayStart != 0) {
      return this.fMondayStart;
    }
    this.fCalendar.setTime(new Date(this.fStartDate));
    int lDayOfWeek = this.fCalendar.get(java.util.Calendar.DAY_OF_WEEK);
    int lDayOfYear = this.fCalendar.get(java.util.Calendar.DAY_OF_YEAR);
    // Advance to the next Monday after the start date.
    switch (lDayOfWeek) {
      case java.util.Calendar.MONDAY:
        lDayOfYear++;
      case java.util.Calendar.TUESDAY:
        lDayOfYear++;
      case java.util.Calendar.WEDNESDAY:
        lDayOfYear++;
      case java.util.Calendar.THURSDAY:
        lDayOfYear++;
      case java.util.Calendar.FRIDAY:
        lDayOfYear++;
      case java.util.Calendar.SATURDAY:
        lDayOfYear++;
      case java.util.Calendar.SUNDAY:
        lDayOfYear++;
    }
    // A day-of-year past the year's end rolls into the next year because GregorianCalendar is
    // lenient by default.
    this.fCalendar.set(java.util.Calendar.DAY_OF_YEAR, lDayOfYear);
    this.fCalendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
    this.fCalendar.set(java.util.Calendar.MINUTE, 0);
    this.fCalendar.set(java.util.Calendar.SECOND, 0);
    this.fMondayStart = this.fCalendar.getTimeInMillis();
    return this.fMondayStart;
  }

  @Override
  public synchronized void addChangeListener(ChangeListener aListener) {
    // Copy-on-write: a new list replaces the old one, so an iteration already running in
    // fireChangeEvent keeps its old list undisturbed.
    ArrayList lListeners = (ArrayList) this.fListeners.clone();
    if (!lListeners.contains(aListener)) {
      lListeners.add(aListener);
      this.fListeners = lListeners;
    }
  }

  protected void fireChangeEvent(ChangeEvent anEvent) {
    Iterator iterator = this.fListeners.iterator();
    while (iterator.hasNext()) {
      ChangeListener lListener = (ChangeListener) iterator.next();
      lListener.stateChanged(anEvent);
    }
  }

  /**
   * updateScaleUnit() looks at the number of ticks we'd have if we were
   * scaling at some level.
   */
  protected synchronized void updateScaleUnit() {
    // Example: a 10-day span at MONTHS gives 10/28 ≈ 0.36 ticks, so the unit drops to WEEKS (≈1.43
    // ticks) and then to DAYS (10 ticks). There the next unit, weeks, gives only 1.43, which is
    // not above 3, so DAYS stays.
    long lSpan = this.fEndDate - this.fStartDate;
    double lTicks = ((double) lSpan) / getScaleUnitValue();
    double lNextTicks = 0;
    String lCurrentScale = getScaleUnit();

    // At MONTHS no next unit exists, so lNextTicks stays 0 and the unit can't go up.
    for (int i = 0; i < SCALE_UNITS.length - 1; i++) {
      if (SCALE_UNITS[i].equals(lCurrentScale)) {
        lNextTicks = ((double) lSpan) / getScaleUnitValue(SCALE_UNITS[i + 1]);
      }
    }

    // If there are fewer than 3 ticks, and we aren't already at the smallest
    // scale unit, go down a scale unit.
    if ((lTicks < sMinTicks) && (getScaleUnit() != MINUTES)) {
      decrementScaleUnit();
      // Recursion cannot bounce back: after a step down, the next-larger count is the one just
      // found below three.
      updateScaleUnit();
    } 

    // Otherwise if the next larger unit would still give more than 3 ticks,
    // and we aren't already at the largest scale unit,
    // go up a unit.
    else if ((lNextTicks > sMinTicks) && (getScaleUnit() != MONTHS)) {
      incrementScaleUnit();
      // Each step up or down re-checks from the new unit until neither condition holds or an end
      // of SCALE_UNITS is reached.
      updateScaleUnit();
    }
  }
}
