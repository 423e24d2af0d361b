package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.schedulability.model.StDisplayVisitSchedulabilityModel;
import edu.belsavel.schedulability.model.StDoubleSchedulingWindows;
import edu.belsavel.schedulability.model.StMultiSelectionModel;
import edu.belsavel.schedulability.model.StSchedulingWindow;
import edu.belsavel.schedulability.model.StSchedulingWindowList;
import edu.belsavel.schedulability.model.StSelectionModel;

import gov.nasa.gsfc.volt.util.RelativeTimeRange;
import gov.nasa.gsfc.volt.util.TimeInterval;
import gov.nasa.gsfc.volt.util.TimeRange;
import gov.nasa.gsfc.volt.util.Timeline;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>StSelectableTimeline knows about the selected ranges for a data object as well as its
 * schedulable windows (planned, propagated, and scheduled) and draws them along with the
 * timeline.</p>
 */
public class StSelectableTimeline extends StDrawableTimeline {

  ////////////////////
  /// Data Members ///
  ////////////////////
  ////////////////
  // Colors
  private Color fNonSelectableColor = Color.lightGray;
  private Color fPropagatedPlannedColor = Color.magenta;
  private Color fScheduledColor = Color.blue;
  private Color fPlannedColor = Color.red;
  private Color fSpacecraftWindowsColor = new Color(0xA0, 0x20, 0xF0); // Purple

  ////////////////
  // Operational
  private StMultiSelectionModel fSelectionModel = null;
  private StDisplayVisitSchedulabilityModel fDisplayVisitSchedModel = null;

  ////////////////
  // Display Options
  private boolean fNonSelectableVisible = true;
  private boolean fSelectableVisible = true;
  private boolean fPropagatedPlannedVisible = false;
  private boolean fSelectedVisible = true;
  private boolean fScheduledVisible = true;
  private boolean fPlannedVisible = false;
  private boolean fSpacecraftWindowsVisible = false;
  private boolean fColormapVisible = false;

  ////////////////////////
  /// Methods For Users///
  ////////////////////////

  //////////////////////////////////
  // Constructors and Initializers
  public StSelectableTimeline() {
    super();

  }

  public StSelectableTimeline(StMultiSelectionModel c, StDisplayVisitSchedulabilityModel v) {
    super();
    fSelectionModel = c;
    fDisplayVisitSchedModel = v;

  }

  public StSelectableTimeline(StDisplayVisit v) {
    super();
    fDisplayVisit = v;
  }

  public StSelectableTimeline(long min, long max) {
    super(min, max);
  }

  public StSelectableTimeline(long min, long max, Timeline t) {
    super(min, max, t);
  }

  public StSelectableTimeline(long min, long max, Timeline t, Color c) {
    super(min, max, t, c);
  }

  ////////////////////////////////////////////
  // Getting and Setting Interface Models
  public StSelectionModel getSelectionModel() {
    return fSelectionModel;
  }

  public void setSelectionModel(StMultiSelectionModel selectionModel) {
    fSelectionModel = selectionModel;
  }

  public StDisplayVisitSchedulabilityModel getDisplayVisitSchedulabilityModel() {
    return fDisplayVisitSchedModel;
  }

  public void setDisplayVisitSchedulabilityModel(StDisplayVisitSchedulabilityModel dvsm) {
    fDisplayVisitSchedModel = dvsm;
  }

  public StDisplayVisit getDisplayVisit() {
    return fDisplayVisit;
  }

  public void setDisplayVisit(StDisplayVisit dv) {
    fDisplayVisit = dv;
  }

  public boolean isSelectableVisible() {
    return fSelectableVisible;
  }

  public void setSelectableVisible(boolean b) {
    fSelectableVisible = b;
  }

  public boolean isNonSelectableVisible() {
    return fNonSelectableVisible;
  }

  public void setNonSelectableVisible(boolean b) {
    fNonSelectableVisible = b;
  }

  public boolean isPropagatedPlannedVisible() {
    return fPropagatedPlannedVisible;
  }

  public void setPropagatedPlannedVisible(boolean b) {
    fPropagatedPlannedVisible = b;
  }

  public void setColormapVisible(boolean b) {
    fColormapVisible = b;
  }

  public void setSpacecraftWindowsVisible(boolean b) {
    fSpacecraftWindowsVisible = b;
  }

  public boolean isSelectedVisible() {
    return fSelectedVisible;
  }

  public void setSelectedVisible(boolean b) {
    fSelectedVisible = b;
  }

  public boolean isScheduledVisible() {
    return fScheduledVisible;
  }

  public void setScheduledVisible(boolean b) {
    fScheduledVisible = b;
  }

  public boolean isPlannedVisible() {
    return fPlannedVisible;
  }

  public void setPlannedVisible(boolean b) {
    fPlannedVisible = b;
  }

  public Color getNonSelectableColor() {
    return fNonSelectableColor;
  }

  public void setNonSelectableColor(Color nonSelectableColor) {
    fNonSelectableColor = nonSelectableColor;
  }

  public Color getScheduledColor() {
    return fScheduledColor;
  }

  public void setScheduledColor(Color scheduledColor) {
    fScheduledColor = scheduledColor;
  }

  public Color getPlannedColor() {
    return fPlannedColor;
  }

  public void setPlannedColor(Color plannedColor) {
    fPlannedColor = plannedColor;
  }

  public Color getPropagatedPlannedColor() {
    return fPropagatedPlannedColor;
  }

  public void setPropagatedPlanned(Color propagated) {
    fPropagatedPlannedColor = propagated;
  }

  /**
   * Returns the selected range for the visit as pixel offsets from the timeline's left edge (the
   * panel x is not added), padded by 2 pixels on each side. For example, min 1000 ms, scale 0.01
   * px/ms and a selection from 2000 to 5000 give startX 10 and width 30, so the result is 8..42.
   * Returns null when nothing is selected.
   */
  public RelativeTimeRange getSelectionCoordinates(StDisplayVisit d) {

    // What is the selection coordinate for the given display visit
    TimeRange tr = getSelectionModel().getSelectedTimeRange(d);
    long startTime;
    long endTime;
    double startX;
    double pixelWidth;

    // If no time range selected, return null rather than a time range
    if (tr == null) {
      return null;
    } else {

      startTime = tr.getStartTime().getTime();
      endTime = tr.getEndTime().getTime();

    }

    // Determine the rendering information (start and width)
    startX = (startTime - getMin()) * getRenderingScale();
    pixelWidth = (endTime - startTime) * getRenderingScale();

    // Return the result
    return new RelativeTimeRange(((long) (startX)) - 2, (long) (startX + pixelWidth + 2.0));
  }

  //////////////////////////////////////
  /// Drawing and Rendering Methods  ///
  //////////////////////////////////////
  /**
   * This method draws the timeline utilizing the height and width passed in as parameters and relative to the x, y coordinates as well.
   * All other options are set up utilizing the set methods for and by those panels that utilize this method for rendering. The drawing
   * of the spacecraft windows is dependent on their availability (not null) and the value for fSpacecraftWindowsVisible being set to
   * true through the method setSpacecraftWindowsVisible().
   */
  @Override
  public void drawTimeline(Graphics g, int x, int y, int width, int height) {

    // The layers are painted in a fixed order, and later ones sit on top: data bars, scheduled
    // frame, propagated and planned windows, XOR selection, then spacecraft windows. A display
    // visit must be set before this is called, because it is dereferenced without a null check.
    Color initialColor;

    // Display the timeline information
    displayTimeline(g, getTimeline(), x, y, width, height);

    // Draw the scheduled windows
    if (!(fScheduledVisible && getDisplayVisit().isScheduled())) {

    } else {
      // The scheduled frame spans from the scheduled time to the scheduled time plus the visit
      // duration in milliseconds.
      drawScheduledInterval(g, new TimeRange(getDisplayVisit().getScheduledTime(), new Date(getDisplayVisit().getScheduledTime().getTime() +
        getDisplayVisit().getDuration())), fScheduledColor, x, y, width, height);
    }

    // Draw the planned windows
    if (!(fPlannedVisible && getDisplayVisit().isPlanned())) {

    } else {
      StSchedulingWindowList propagatedPlanWindowsList =
              getDisplayVisit().getPropagatedPlanWindows().getSchedulingWindows();
      Color planWindowColor;
      StSchedulingWindow ssw;
      planWindowColor = getDisplayVisit().getPlanWindowColor();

      // If there is no planWindowColor value set in the display visit, then lets utilize the one
      // set
      // in this panel.
      if (planWindowColor == null) {
        // The visit's own plan-window color takes precedence. This panel's planned color is used
        // only when the visit supplies none.
        planWindowColor = fPlannedColor;
      }

      // Draw the propagated plans
      for (Iterator iter = propagatedPlanWindowsList.listIterator(); iter.hasNext();) {
        ssw = (StSchedulingWindow) iter.next();
        if ((Double) ssw.getSchedulingValue() > 0) {
          drawPropagatedInterval(g, new TimeRange(ssw.getStartingDate(), ssw.getEndingDate()),
                  planWindowColor, getBackground(), x, y, width, height);

        }
      }

      // Draw the planned windows
      for (Iterator iter = getDisplayVisit().getPlanWindows().getSchedulingWindows()
              .listIterator(); iter.hasNext();) {
        ssw = (StSchedulingWindow) iter.next();
        if ((Double) ssw.getSchedulingValue() > 0) {
          drawPlannedInterval(g, new TimeRange(ssw.getStartingDate(), ssw.getEndingDate()),
                  planWindowColor, x, y, width, height);

        }
      }
    }

    // Draw the selected windows
    if (fSelectionModel != null) {
      // Null ranges inside the returned vector are skipped. Selections are drawn in black, XOR-ed
      // against the background, so drawing the same box twice erases it.
      Vector selectedIntervals = fSelectionModel.getSelectedTimeRanges(getDisplayVisit());

      if (fSelectedVisible && selectedIntervals != null) {
        for (Iterator iter = selectedIntervals.iterator(); iter.hasNext();) {
          TimeRange selRange = (TimeRange) iter.next();
          if (selRange != null) {
            drawSelectedInterval(g, selRange, java.awt.Color.black, getBackground(), x, y, width,
                    height);
          }
        }
      }
    }

    /* Draw the spacecraft windows */
    if (fSpacecraftWindowsVisible && (fDisplayVisit.getSpacecraftWindows() != null)) {
      // Spacecraft intervals are clipped to the timeline's visible range from fMin to fMax before
      // they are drawn.
      ArrayList intervals = StTimelineMaker.make(fDisplayVisit.getSpacecraftWindows())
              .getIntervalsWithinRange(new TimeRange(new Date(fMin), new Date(fMax)));

      drawSpacecraftWindows((Graphics2D) g, intervals, fSpacecraftWindowsColor, x, y, width,
              height);
    }

    // Put the color back
    initialColor = getInitialColor();
    // Restores the color captured as the initial color, so callers keep their own drawing color
    // after the overlays.
    g.setColor(initialColor);
  }

  /**
   * This method determines if and how a current interval, typically dependent on the current time, should be drawn and then draws it
   * utilizing the x, y, width and height parameters passed in. There are 2 display options for this method depending on whether or not
   * the fColormapVisible option is set or not. If false, then the a single rectangle rooted at (x, y) with height and width are drawn to
   * depict the value of the interval passed in: start time, end time, and value. Otherwise, a Colormap depicting the value of the visit
   * within the interval as per the colormap windows set in the display visit is drawn..
   */
  @Override
  protected void drawCurrentInterval(Graphics g, TimeInterval ti, int x, int y, int width,
          int height, double renderingScale) {
    if (ti == null) {
      return;
    }

    // Get some of the variables
    Graphics2D g2 = (Graphics2D) g;
    Color currentColor = g2.getColor();
    double startTime;
    double endTime;
    // The one-millisecond nudges keep windows that only touch the interval's boundaries from being
    // picked up.
    Date startTimePlus; // The current interval's start time plus a millisecond
    Date startTimeMinus; // The current interval's end time minus a millisecond
    Rectangle2D r = new Rectangle2D.Double();
    StDoubleSchedulingWindows windows = fDisplayVisit.getColorMapWindows();

    startTimePlus = new Date(ti.getStartTime().getTime() + 1);
    startTimeMinus = new Date(ti.getEndTime().getTime() - 1);

    // Colormap option determines if we will display the rectangle either as a single box or as a
    // colormap.
    if (!(fColormapVisible && windows != null)) {

      double value = ti.getValue();
      endTime = ti.getEndTime().getTime();
      startTime = ti.getStartTime().getTime();

      double xPos;
      double yPos;
      double elementHeight;
      double elementWidth;

      // Determine the various positions, heights, and widths
      xPos = x + ((startTime - getMin()) * getRenderingScale());
      // Bars grow upward from the axis. The axis sits at axisPos of the unpadded height, shifted
      // down by half the padding. For example, y 0, height 100, padding 20 and axisPos 0.5 put the
      // axis at 50. A value of 2 at a y-scale of 10 then draws a bar from 30 down to 50.
      yPos =
              y + ((height - getVerticalPadding()) * getAxisPos()) + (getVerticalPadding() / 2) -
                      (value * getYRenderingScale());
      elementHeight = value * getYRenderingScale();
      elementWidth = (endTime - startTime) * getRenderingScale();

      r.setRect(xPos, yPos, elementWidth, elementHeight);
      g2.setColor(currentColor);
      g2.draw(r);
      g2.fill(r);
      g2.setColor(currentColor);

    } else {

      double value;
      Color blockColor;
      double xPos;
      double yPos;
      double elementHeight;
      double elementWidth;
      /** Set up the iterator for this data * */
      double scheduledValue;
      // Windows are walked in collection order. The skip loop and the draw loop together assume
      // the windows are sorted by time.
      Iterator iter = windows.getSchedulingWindows().getWindowCollection().iterator();
      StSchedulingWindow w = null;

      if (iter.hasNext()) {
        w = (StSchedulingWindow) iter.next();
      }

      // Skip the windows that end before the current interval starts
      while (iter.hasNext() &&
        (w.compareDate(startTimePlus) == -1)) {
        w = (StSchedulingWindow) iter.next();
      }

      for (;
              w != null && (w.compareDate(startTimePlus) != -1)
                && (w.compareDate(startTimeMinus) != 1);
              w = iter.hasNext() ? (StSchedulingWindow) iter.next() : null) {

        /** Determine the scheduled value, the ti's actual value, and for that region * */
        scheduledValue = (Double) w.getSchedulingValue();
        value = ti.getValue();

        // Non-positive interval values draw nothing in colormap mode. The color comes from each
        // window's scheduling value, while the bar height comes from the interval's value.
        if (value <= 0) {

        } else {

          endTime = w.getEndingDate().getTime();
          startTime = w.getStartingDate().getTime();

          /** Determine the various positions, heights, and widths * */
          xPos = x + ((startTime - getMin()) * getRenderingScale());
          yPos =
                  y + ((height - getVerticalPadding()) * getAxisPos()) +
                          (getVerticalPadding() / 2) - (value * getYRenderingScale());
          elementHeight = value * getYRenderingScale();
          elementWidth = (endTime - startTime) * getRenderingScale();

          blockColor = fDisplayVisit.getMappedColor(scheduledValue);

          /** Set up the rectangle * */
          r.setRect(xPos, yPos, elementWidth, elementHeight);
          g2.setColor(blockColor);
          g2.draw(r);
          g2.fill(r);
          g2.setColor(currentColor);
        }
      } // end for
    }

  }

  /**
   * This method is responsible for drawing the range indicated by the current interval. It looks up the value of the matching sub
   * interval defined within the timeline and, if that value is positive, renders the range accordingly. The axis is drawn afterwards.
   */
  public void drawIntervalTypes(Graphics g, Color c, TimeInterval currentInterval, int x, int y,
          int width, int height) {
    if (currentInterval == null) {
      return;
    }

    // Get some of the variables
    Graphics2D g2 = (Graphics2D) g;
    Color currentColor = g2.getColor();

    double value;
    double startTime;
    double endTime;
    Date startTimePlus;
    Rectangle2D r = new Rectangle2D.Double();
    TimeInterval intervalAtCurrentTime;

    startTime = currentInterval.getStartTime().getTime();
    startTimePlus = new Date(currentInterval.getStartTime().getTime() + 1);
    endTime = currentInterval.getEndTime().getTime();

    // Find the timeline interval at the start of the current interval
    intervalAtCurrentTime = getTimeline().getInterval(currentInterval.getStartTime());

    if (intervalAtCurrentTime.getSubIntervals().size() > 0) {
      value = ((TimeInterval) intervalAtCurrentTime.getSubIntervals().get(
              intervalAtCurrentTime.getSubIndex(startTimePlus))).getValue();

      if (value > 0) {
        double xPos;
        double yPos;
        double elementHeight;
        double elementWidth;

        // Determine the various positions, heights, and widths
        xPos = x + ((startTime - getMin()) * getRenderingScale());
        yPos =
                y + ((height - getVerticalPadding()) * getAxisPos()) + (getVerticalPadding() / 2) -
                        (value * getYRenderingScale());
        elementHeight = value * getYRenderingScale();
        elementWidth = (endTime - startTime) * getRenderingScale();

        r.setRect(xPos, yPos, elementWidth, elementHeight);
        g2.setColor(c);
        g2.draw(r);
        g2.fill(r);
        g2.setColor(currentColor);

      }
    }

    // The axis is drawn last so that it stays on top of the filled bar.
    drawAxis(g, getAxisColor(), x, y, width, height);
  }

  /**
   * This method prepares the selection range so that it may be passed off to the drawDashedBox method for drawing.
   */
  public void drawSelectedInterval(Graphics g, TimeRange tr, Color selectColor, Color background,
          int x, int y, int width, int height) {
    drawDashedBox(g, tr, selectColor, background, x, y, width, height);
  }

  /**
   * This method draws the propagated interval range as a translucent checkered box. This method is called from the method drawTimeline
   * within this class.
   */
  public void drawPropagatedInterval(Graphics g, TimeRange tr, Color propagatedColor,
          Color background, int x, int y, int width, int height) {

    // Get some of the variables
    Graphics2D g2 = (Graphics2D) g;

    float dash[] = new float[] { 2f, 2f, 2f, 2f };
    g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 5.0f, dash,
            0.0f));

    /** Create the image * */
    BufferedImage bufferedImage = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
    Graphics2D bufferedGraphics = bufferedImage.createGraphics();
    Composite currentComposite = g2.getComposite();

    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
    bufferedGraphics.setColor(propagatedColor);
    bufferedGraphics.fillRect(0, 0, 2, 2);
    bufferedGraphics.fillRect(2, 2, 2, 2);
    bufferedGraphics.setColor(background);
    bufferedGraphics.fillRect(0, 2, 2, 2);
    bufferedGraphics.fillRect(2, 0, 2, 2);

    /** Apply the image to the TexturePaint * */
    Rectangle boxRectangle = new Rectangle(0, 0, 4, 4);
    g2.setPaint(new TexturePaint(bufferedImage, boxRectangle));

    /** Obtain the position and size of the range * */
    long startTime;
    long endTime;
    double startX;
    double pixelWidth;

    startTime = tr.getStartTime().getTime();
    endTime = tr.getEndTime().getTime();
    startX = (startTime - getMin()) * getRenderingScale();
    pixelWidth = (endTime - startTime) * getRenderingScale();

    /* Determine the rendering information (start and width) */
    fRectangle.setRect(startX + x, y + (getVerticalPadding() / 2), pixelWidth, height -
            getVerticalPadding() - 1);

    /* Render the range */
    g2.draw(fRectangle);
    g2.fill(fRectangle);

    // The composite is restored and the stroke is reset. The paint is left set to the propagated
    // color, not to its earlier value.
    g2.setComposite(currentComposite);
    g2.setStroke(new BasicStroke());
    g2.setPaint(propagatedColor);
  }

  /**
   * This method prepares the planned interval range so that it may be passed off to the drawIBar method for drawing. It is passed off to
   * that method because an I-bar is drawn to represent it rather than a rectangular box. This method is called from the method
   * drawTimeline within this class.
   */
  public void drawPlannedInterval(Graphics g, TimeRange tr, Color plannedColor, int x, int y,
          int width, int height) {

    drawIBar(g, plannedColor, tr, x, y, width, height);
  }

  /**
   * This method prepares the scheduled interval range so that it may be passed off to the drawWireFrame method for drawing. This method
   * is called from the method drawTimeline within this class.
   */
  public void drawScheduledInterval(Graphics g, TimeRange tr, Color scheduledColor, int x, int y,
          int width, int height) {

    drawWireFrame(g, scheduledColor, tr, x, y, width, height);
  }

  /////////////////////////////
  /// Specialized Renderers ///
  /////////////////////////////
  /**
   * This method is responsible for drawing the range between two points with a height and width relative to the x, y coordinates passed
   * in.
   */
  protected void drawRectangularInterval(Graphics2D g, TimeRange range, Color lineColor,
          Color fillColor, int x, int y, int width, int height) {
    double startX;
    double pixelWidth;
    long startTime;
    long endTime;

    if (range == null) {
      return;
    }

    // Determine the rendering information (start and width)
    startTime = range.getStartTime().getTime();
    endTime = range.getEndTime().getTime();

    startX = (startTime - getMin()) * getRenderingScale();
    pixelWidth = (endTime - startTime) * getRenderingScale();

    // The outline is stroked with fillColor and the interior is filled with lineColor. The callers
    // here pass the same color for both.
    g.setColor(fillColor);
    g.setStroke(new BasicStroke());

    // Ranges one pixel wide or narrower get a 3-pixel outline so they remain visible.
    if (pixelWidth <= 1) {
      g.setStroke(new BasicStroke(3.0f));
    }

    fRectangle.setRect(startX + x, y + (getVerticalPadding() / 2), pixelWidth, height -
            getVerticalPadding() - 1);

    g.draw(fRectangle);
    g.setColor(lineColor);
    g.setStroke(new BasicStroke());

    g.fill(fRectangle);

  }

  /**
   * This method is responsible for drawing the range between two points as a dashed box with a height and width relative to the x, y
   * coordinates passed in.
   */
  protected void drawDashedBox(Graphics g, TimeRange box, Color color, Color background, int x,
          int y, int width, int height) {

    if (box == null) {
      return;
    }

    // Get some of the variables
    Graphics2D g2 = (Graphics2D) g;

    float dash[] = new float[] { 2f, 2f, 2f, 2f };
    g2.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 5.0f, dash,
            0.0f));

    // Obtain the position and size of the range
    double startTime;
    double endTime;
    double startX;
    double pixelWidth;

    startTime = box.getStartTime().getTime();
    endTime = box.getEndTime().getTime();
    startX = (startTime - getMin()) * getRenderingScale();
    pixelWidth = (endTime - startTime) * getRenderingScale();

    // Set the rendering mode correctly
    g2.setXORMode(background);
    g2.setColor(color);

    // The box is inset by only a quarter of the padding at the top, so it is taller than the
    // filled and propagated boxes. It encloses them.
    fRectangle.setRect(startX + x, y + (getVerticalPadding() / 4), pixelWidth, height -
            (getVerticalPadding() / 4) - 2);

    g2.draw(fRectangle);
    g2.setStroke(new BasicStroke());
    g2.setPaintMode();

  }

  /**
   * This method is responsible for drawing the range between two points with a height and width relative to the x, y coordinates passed
   * in.
   */
  protected void drawWireFrame(Graphics g, Color color, TimeRange tr, int x, int y, int width,
          int height) {
    double startX;
    double pixelWidth;
    long startTime;
    long endTime;

    if (tr == null) {
      return;
    }

    Graphics2D g2 = (Graphics2D) g;

    // Determine the rendering information (start and width)
    startTime = tr.getStartTime().getTime();
    endTime = tr.getEndTime().getTime();

    startX = (startTime - getMin()) * getRenderingScale();
    pixelWidth = (endTime - startTime) * getRenderingScale();

    // This uses the same vertical extent as the dashed selection box, but draws only an outline
    // with a 1.2-pixel stroke.
    fRectangle.setRect(startX + x, y + (getVerticalPadding() / 4),

    pixelWidth, height - (getVerticalPadding() / 4) - 2);

    g2.setStroke(new BasicStroke(1.2f));
    g2.setColor(color);
    g2.draw(fRectangle);
    g2.setStroke(new BasicStroke());

  }

  /**
   * This method is responsible for drawing the range between two points represented within an I-bar with a height and width relative to
   * the x, y coordinates passed in.
   */
  protected void drawIBar(Graphics g, Color color, TimeRange tr, int x, int y, int width,
          int height) {
    double startX;
    double pixelWidth;
    long startTime;
    long endTime;

    if (tr == null) {
      return;
    }

    Graphics2D g2 = (Graphics2D) g;

    // Determine the rendering information (start and width)
    startTime = tr.getStartTime().getTime();
    endTime = tr.getEndTime().getTime();

    startX = (startTime - getMin()) * getRenderingScale();
    pixelWidth = (endTime - startTime) * getRenderingScale();

    Line2D.Double mainLine;
    Line2D.Double vertLine;

    // The horizontal bar sits at mid-height with 20-pixel end caps, reaching 10 pixels above and
    // below it. For example, y 0 and height 60 put the bar at 30 and the caps from 20 to 40.
    double vertLineWidth = 20.0;

    int barY = y + (height / 2);
    mainLine = new Line2D.Double(x + startX, barY, x + startX + pixelWidth, barY);

    g2.setStroke(new BasicStroke(2));
    g2.setColor(color);

    g2.draw(mainLine);

    vertLine =
            new Line2D.Double(x + startX, barY - (vertLineWidth / 2), x + startX, barY +
                    (vertLineWidth / 2));
    g2.draw(vertLine);

    vertLine =
            new Line2D.Double(x + startX + pixelWidth, barY - (vertLineWidth / 2), x + startX +
                    pixelWidth, barY + (vertLineWidth / 2));
    g2.draw(vertLine);
    g2.setStroke(new BasicStroke());

  }

  /**
   * This method draws spacecraft windows onto a second line underneath the actual visit line. It is called by the drawTimeline method in
   * this class when fSpacecraftWindowsVisible is set to true and the spacecraft window data is not null.
   */
  protected void drawSpacecraftWindows(Graphics2D g2, ArrayList intervals, Color boxColor, int x,
          int y, int width, int height) {

    // Only the sub-intervals of the first interval in the list are drawn. An empty list draws
    // nothing.
    if (intervals.size() > 0) {
      TimeInterval[] intervalArray =
              (TimeInterval[]) intervals.toArray(new TimeInterval[intervals.size()]);

      TimeInterval[] subIntervalArray =
              new TimeInterval[intervalArray[0].getSubIntervals().size()];

      subIntervalArray =
              (TimeInterval[]) intervalArray[0].getSubIntervals().toArray(subIntervalArray);
      for (int j = 0; j < subIntervalArray.length; j++) {

        if (subIntervalArray[j].getValue() > 0.0) {

          // Each window is drawn as a strip that starts 7 pixels above the bottom edge and is a
          // third of the panel height tall.
          drawRectangularInterval(g2, subIntervalArray[j], boxColor, boxColor, x, (y + height) -
                  7, width, height / 3);

        }

      }

    }
  }

  ///////////////////////////
  /// Private Convenience ///
  ///////////////////////////
  /**
   * getDrawColor is responsible for determining the color that maps to the double passed in.
   */
  @Override
  protected Color getDrawColor(double value) {
    // No color is returned until a display visit is set.
    if (fDisplayVisit == null) {
      return null;
    }

    // Positive values of a scheduled visit always use this panel's scheduled color, overriding the
    // visit's own mapping.
    if (value > 0 && fDisplayVisit.isScheduled()) {
      return getScheduledColor();
    }

    return fDisplayVisit.getDrawColor(value);

  }
}
