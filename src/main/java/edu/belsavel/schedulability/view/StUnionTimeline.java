package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StDefaultDisplayVisitSchedulabilityModel;
import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.schedulability.model.StDisplayVisitSchedulabilityModel;
import edu.belsavel.schedulability.model.StMultiSelectionModel;
import edu.belsavel.schedulability.model.StSchedulingWindow;

import gov.nasa.gsfc.volt.util.RelativeTimeRange;
import gov.nasa.gsfc.volt.util.StateTimeline;
import gov.nasa.gsfc.volt.util.TimeInterval;
import gov.nasa.gsfc.volt.util.TimeRange;
import gov.nasa.gsfc.volt.util.Timeline;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A specialized implementation of StTimeline that draws the union of a list of
 * timelines as a single timeline.
 */
public class StUnionTimeline extends StSelectableTimeline {

  private static Color  sXORColor            = Color.lightGray;

  private static Color  sSelectionColor      = Color.gray;

  private Rectangle2D   fRectangle           = new Rectangle2D.Double();

  private StDisplayVisitSchedulabilityModel fDisplayVisitSchedulabilityModel = new StDefaultDisplayVisitSchedulabilityModel();

  public StUnionTimeline() {
    super();
  }

  public StUnionTimeline(StMultiSelectionModel aSelectionModel, StDisplayVisitSchedulabilityModel aDisplayVisitSchedulabilityModel) {
    super(aSelectionModel, aDisplayVisitSchedulabilityModel);
    fDisplayVisitSchedulabilityModel = aDisplayVisitSchedulabilityModel;
  }

  public StUnionTimeline(long aMinDate, long aMaxDate) {
    super(aMinDate, aMaxDate);
  }

  public StUnionTimeline(long aMinDate, long aMaxDate, Timeline aTimeline) {
    super(aMinDate, aMaxDate, aTimeline);
  }

  public StUnionTimeline(long aMinDate, long aMaxDate, Timeline aTimeline, Color aScheduledColor) {
    super(aMinDate, aMaxDate, aTimeline, aScheduledColor);
  }

  @Override
  public void draw(Graphics aGraphics, int aStartX, int aStartY, int aWidth, int aHeight) {
    Graphics2D g2 = (Graphics2D) aGraphics;

    long lEnd = 0;
    long lStart = 0;

    // Clear the drawing area with the background color
    g2.setColor(getBackground());
    fRectangle.setRect(aStartX, aStartY, aWidth, aHeight);
    g2.fill(fRectangle);

    g2.setColor(getForeground());

    computeRenderingScale(aWidth, aHeight);

    StDisplayVisit[] lDisplayVisits = getDisplayVisitSchedulabilityModel().getDisplayVisits();
    // With no visits only the background is drawn; the axis and scale are skipped as well.
    if (lDisplayVisits == null) {
      return;
    }

    // Draw each of the scale lines for the visit windows in the model.
    for (int i = 0; i < lDisplayVisits.length; i++) {
      StateTimeline lNextTimeline = fDisplayVisitSchedulabilityModel.getMissionTimeline(lDisplayVisits[i]);
      setDisplayVisit(lDisplayVisits[i]);
      setTimeline(lNextTimeline);
      // Markers are switched off for each single-visit pass because the loops below draw them once
      // for all visits.
      setSelectedVisible(false);
      setPropagatedPlannedVisible(false);
      setScheduledVisible(false);
      drawTimeline(aGraphics, aStartX, aStartY, aWidth, aHeight);
    }

    // Draw each of the scheduled windows in the model.
    for (int i = 0; i < lDisplayVisits.length; i++) {
      if (lDisplayVisits[i].isScheduled()) {
        drawScheduledInterval(g2, new TimeInterval(lDisplayVisits[i].getScheduledTime(), new Date(
                lDisplayVisits[i].getScheduledTime().getTime() + lDisplayVisits[i].getDuration())), getScheduledColor(),
                              aStartX, aStartY, aWidth, aHeight);

      }
      if (lDisplayVisits[i].isPlanned() && isPlannedVisible()) {
        Iterator iter = lDisplayVisits[i].getPlanWindows().getSchedulingWindows().listIterator();
        while (iter.hasNext()) {
          StSchedulingWindow lWindow = (StSchedulingWindow) iter.next();
          // Assumes every plan window's value is a Double; any other non-null type throws
          // ClassCastException, and null throws NullPointerException.
          if (((Double) lWindow.getSchedulingValue()) > 0) {
            drawScheduledInterval(aGraphics, new TimeRange(lWindow.getStartingDate(), lWindow.getEndingDate()), getPlannedColor(),
                                  aStartX, aStartY, aWidth, aHeight);
          }
        }
      }
    }

    // Draw each of the selected windows in the model.
    List lSelectedIntervals = new ArrayList();
    for (int i = 0; i < lDisplayVisits.length; i++) {
      TimeRange lNextTimeRange = getSelectionModel().getSelectedTimeRange(lDisplayVisits[i]);
      if (lNextTimeRange != null) {
        lSelectedIntervals.add(lNextTimeRange);
      }
    }

    // Overlapping selections from different visits are joined so that each dashed box is drawn
    // only once.
    List lMergedSelectedIntervals = mergeSelectedIntervals(lSelectedIntervals);
    for (int i = 0; i < lMergedSelectedIntervals.size(); i++) {
      drawSelectedInterval(aGraphics, (TimeRange) lMergedSelectedIntervals.get(i), sSelectionColor, sXORColor, aStartX, aStartY,
                           aWidth, aHeight);

    }

    // Draw the axis, then the scale
    drawAxis(aGraphics, getAxisColor(), aStartX, aStartY, aWidth, aHeight);

    drawScale(aGraphics, aStartX, aStartY, aWidth, aHeight);

    g2.setColor(getInitialColor());
  }

  /**
   * Works on the given list itself, not a copy, and repeats until no two ranges overlap. Each
   * merge removes one range, so the loop ends.
   */
  protected List mergeSelectedIntervals(List aList) {

    if (aList.size() == 0) {
      return aList;
    }

    // Same list as aList, so changes made by mergeIntervals are seen on the next pass.
    List lMergedIntervals = aList;
    boolean lMergeAchieved = true;

    while (lMergeAchieved) {
      lMergeAchieved = false;

      for (int i = 0; i < aList.size(); i++) {
        if (mergeIntervals((TimeRange) aList.get(i), lMergedIntervals)) {
          lMergeAchieved = true;
          break;
        }
      }
    }

    return lMergedIntervals;
  }

  /**
   * Merged the given time interval with the first overlapping interval it finds
   * in the given list of intervals. Returns true if it found a match and was
   * able to merge, and returns false otherwise.
   */
  protected boolean mergeIntervals(TimeRange aTimeRange, List aList) {
    boolean lReturnValue = false;
    TimeRange lMergedTimeRange = null;
    TimeRange lMatchingTimeRange = null;

    for (int i = 0; i < aList.size(); i++) {
      if (aTimeRange.overlaps((TimeRange) aList.get(i))) {
        // Skips equal ranges so a range does not merge with itself. Two equal ranges from
        // different visits are not joined, and both stay in the list.
        if (!aTimeRange.equals((TimeRange) aList.get(i))) {
          lMergedTimeRange = aTimeRange.union((TimeRange) aList.get(i));
          lMatchingTimeRange = (TimeRange) aList.get(i);
        }
      }
      if (lMergedTimeRange != null) {
        break;
      }
    }

    if (lMergedTimeRange != null) {
      lReturnValue = true;
      // Removes the first match by equals, then the given range, and appends their union at the
      // end.
      aList.remove(lMatchingTimeRange);
      aList.remove(aTimeRange);
      aList.add(lMergedTimeRange);
    }

    return lReturnValue;
  }

  /**
   * Returns the rendered start and end coordinates of the given visit's
   * selected time range, padded by two on each side. Returns null if the visit
   * has no selected time range.
   */
  @Override
  public RelativeTimeRange getSelectionCoordinates(StDisplayVisit aDisplayVisit) {
    TimeRange lTimeRange = getSelectionModel().getSelectedTimeRange(aDisplayVisit);
    if (lTimeRange == null)
      return null;
    long lStart = lTimeRange.getStartTime().getTime();
    long lEnd = lTimeRange.getEndTime().getTime();
    double lStartX = (lStart - getMin()) * getRenderingScale();
    double lWidth = (lEnd - lStart) * getRenderingScale();
    // Padding of 2 on each side of the rendered span; the result is relative to the drawing
    // origin.
    RelativeTimeRange lRelativeTimeRange = new RelativeTimeRange((long) lStartX - 2, (long) (lStartX + lWidth + 2.0));
    return lRelativeTimeRange;
  }

  /**
   * Draws a dashed box to enclose the given interval, in the given color and in
   * XOR mode against the given reverse color.
   */
  @Override
  protected void drawDashedBox(Graphics aGraphics, TimeRange aRange, Color aSelectionColor, Color aReverseXORColor, int aStartX,
                               int aStartY, int aWidth, int aHeight) {
    if (aRange == null)
      return;
    Graphics2D g2 = (Graphics2D) aGraphics;

    // Format the selection region as a dashed rectangle
    float[] lDashingStyle = { 2, 2, 2, 2 };
    // Dash pattern is 2 on, 2 off.
    g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 5.0f, lDashingStyle, 0.0f));

    // Use the scale to compute the start time for the rectangle
    double lStartTime = aRange.getStartTime().getTime();
    double lEndTime = aRange.getEndTime().getTime();
    double lStartX = (lStartTime - getMin()) * getRenderingScale() + aStartX;
    double lWidth = (lEndTime - lStartTime) * getRenderingScale();

    // Draw the rectangle in XOR mode against the reverse color. The
    // XOR mode lets us colorize the dashes differently against different
    // backgrounds.
    g2.setColor(aSelectionColor);
    // XOR against the reverse color keeps the dashes visible on both filled and empty parts of the
    // timeline.
    g2.setXORMode(aReverseXORColor);
    fRectangle.setRect(lStartX, aStartY + getVerticalPadding() / 4, lWidth, aHeight - getVerticalPadding() / 4 - 2);
    g2.draw(fRectangle);
    // Restore the stroke to a solid line -- no dashes.
    g2.setStroke(new BasicStroke());
    g2.setPaintMode();
  }

  @Override
  public void setDisplayVisitSchedulabilityModel(StDisplayVisitSchedulabilityModel aModel) {
    fDisplayVisitSchedulabilityModel = aModel;
  }

  @Override
  public StDisplayVisitSchedulabilityModel getDisplayVisitSchedulabilityModel() {
    return fDisplayVisitSchedulabilityModel;
  }

}
