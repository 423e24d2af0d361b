package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StDisplayVisit;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.volt.util.TimeInterval;
import gov.nasa.gsfc.volt.util.TimeRange;
import gov.nasa.gsfc.volt.util.Timeline;
import gov.nasa.gsfc.volt.vis.DrawableRange;
import gov.nasa.gsfc.volt.vis.DrawableScale;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Date;

/**
 * Visualization component for drawing timelines of data.
 */
public class StDrawableTimeline implements DrawableRange {

    /**
     * Property that determines if the execution intervals of a scheduled task are drawn in a special way.
     */
    public static final String DRAW_EXECUTION_BOX_PROPERTY = "schedulability.boxexecution";

    /** The starting time. */
    protected long fMin = 0;

    /** The ending time. */
    protected long fMax = 0;

    /** The time line to display. */
    private Timeline fTimeline = null;

    /**
     * The number of scaled horizontal values to pixels. The higher the value, they more pixels shown in the same amount of time
     */
    protected double fScale = 0d;

    /**
     * The number of scaled vertical values to pixels. The higher the value, the vertically larger the image in the same scaled value.
     */
    protected double fYScale = 0d;

    /** The vertical pad (in pixels) inside the component. */
    protected double fVPadding = 0;

    /** The time interval rectangle. */
    protected Rectangle2D fRectangle = new Rectangle2D.Double();

    /** Reusable path; saves creating one for every repaint. */
    protected GeneralPath fPath = new GeneralPath();

    /**
     * The display visit for this timeline.
     */
    protected StDisplayVisit fDisplayVisit = null;

    /** The original color for the component. */
    private Color fInitialColor = Color.black;

    /** The color for the interval display. */
    protected Color fForegroundColor = Color.blue;

    /** The color for the display component. */
    private Color fBackgroundColor = Color.white;

    /** This is the color for the axis and scale element of the chart. */
    private Color fAxisColor = Color.black;

    /** This is the color for the gridlines of the vertical axis scale. */
    private Color fScaleColor = new Color(0.5f, 0.5f, 0.5f, 0.5f);

    /** The axis object for this drawable region. */
    private StDrawableAxis fAxis;

    /** The scale object for this drawable region. */
    private DrawableScale fQOFScale;

    /** The visibility flag for the horizontal scale */
    private boolean fHorizontalScaleVisible = false;

    /** The minimum value for the timeline. */
    private double fMinYVal = 0d;

    /** The maximum value for the timeline. */
    private double fMaxYVal = 1d;

    /**
     * The value for the axis of the timeline. 0.5 is interpreted as a half proportion of the total height so center(0).
     */
    protected float fAxisPos = 1;

    /**
     * Drawn centred when the timeline has no intervals.
     */
    private String fNoDataMessage = "";

    /**
     * Fill draws each box and fills it. HorizontalLine draws and fills a one-pixel-high box at the
     * value's height. Outline only draws the border.
     */
    protected enum DisplayStyle {
        Fill, HorizontalLine, Outline;
        /**
         * Style used unless setStyle is called.
         */
        public static final DisplayStyle Default = Fill;
    }

    /** Default = fill the area under the rendered line */
    private DisplayStyle fStyle = DisplayStyle.Default;

    /**
     * Default constructor.
     */
    public StDrawableTimeline() {
        // Axis range and fMin/fMax are kept separately. The (start, end) constructors set only
        // fMin/fMax, and only setMin/setMax pass values on to the axis.
        fAxis = new StDrawableAxis();

        fQOFScale = new DrawableScale();
        // Four scale lines in half-transparent gray.
        fQOFScale.setNumTicks(4);
        fQOFScale.setForeground(fScaleColor);
    }

    /**
     * Constructor that takes in the start and end times.
     * 
     * @param start
     *        From the time.
     * @param end
     *        To the time.
     */
    public StDrawableTimeline(long start, long end) {
        this();
        fMin = start;
        fMax = end;
    }

    /**
     * Constructor that takes in the start, end time and the timeline.
     * 
     * @param start
     *        From the time.
     * @param end
     *        To the time.
     * @param timeline
     *        The timeline to display.
     */
    public StDrawableTimeline(long start, long end, Timeline timeline) {
        this(start, end);
        fTimeline = timeline;
    }

    /**
     * Constructor that takes in the start, end time and the color.
     * 
     * @param start
     *        From the time.
     * @param end
     *        To the time.
     * @param fgClr
     *        The foreground color.
     */
    public StDrawableTimeline(long start, long end, Color fgClr) {
        this(start, end);
        fForegroundColor = fgClr;
    }

    /**
     * Constructor that takes in the start, end timeline and the color.
     * 
     * @param start
     *        From the time.
     * @param end
     *        To the time.
     * @param timeline
     *        The timeline to display.
     * @param fgClr
     *        The foreground color.
     */
    public StDrawableTimeline(long start, long end, Timeline timeline, Color fgClr) {
        // The colour constructor runs first, so the timeline assigned here is the one kept.
        this(start, end, fgClr);
        fTimeline = timeline;
    }

    /**
     * Returns the minimum value (i.e., the starting point) for the range of time represented by this timeline.
     * 
     * @return The minimum (i.e., start) value for the range
     */
    public long getMin() {
        return fMin;
    }

    /**
     * Set the minimum value for the range.
     * 
     * @param min
     *        the minimum value.
     */
    public void setMin(long min) {
        // Also moves the axis start so tick placement matches the interval placement.
        fMin = min;
        fAxis.setMin(fMin);
    }

    /**
     * Returns the maximum value (i.e., the ending point) for the range of time represented by this timeline.
     * 
     * @return The maximum (i.e., ending) value for the range
     */
    public long getMax() {
        return fMax;
    }

    /**
     * Set the maximum value for the range.
     * 
     * @param max
     *        The maximum value.
     */
    public void setMax(long max) {
        fMax = max;
        fAxis.setMax(fMax);
    }

    /**
     * Returns the rendering scale. The higher the value, they more pixels shown in the same amount of time
     * 
     * @return The scale(pixel/seconds);
     */
    public double getRenderingScale() {
        return fScale;
    }

    /**
     * Set the rendering scale. The higher the value, they more pixels shown in the same amount of time
     * 
     * @param scale
     *        The scale(pixel/seconds).
     */
    public void setRenderingScale(double scale) {
        fScale = scale;

    }

    /**
     * Returns the rendering scale for the y axis. The higher the value, they more pixels shown in the same amount of time
     * 
     * @return The scale(pixel/seconds).
     */
    public double getYRenderingScale() {
        return fYScale;
    }

    /**
     * Set the y rendering scale. The higher the value, the vertically larger the image in the same scaled value.
     * 
     * @param scale
     *        The scale(pixel/seconds).
     */
    public void setYRenderingScale(double scale) {
        fYScale = scale;

    }

    /**
     * Recompute the scale for the parameter.
     * 
     * @param width
     *        The width of the timeline.
     * @param height
     *        The height of the window.
     */
    protected void computeRenderingScale(int width, int height) {
        // Pixels per millisecond and pixels per unit of value. Width 800 over 8000000 ms gives
        // 0.0001. Height 110 with padding 10 over values 0..1 gives 100. Equal bounds give
        // infinity rather than an exception.
        fScale = (double) width / (double) (fMax - fMin);
        fYScale = (height - fVPadding) / (Math.abs(fMaxYVal - fMinYVal));

        // A non-negative minimum puts the baseline at the bottom. A negative minimum puts it at
        // mid-height so negative values have room below. This runs on every draw, so it overrides
        // setAxisPos.
        if (fMinYVal >= 0) {
            fAxisPos = 1;
        } else {
            fAxisPos = 0.5f;
        }
        fAxis.setYPos(fAxisPos);
    }

    /**
     * Return the time line object associated with this class.
     * 
     * @return The timeline used to draw.
     */
    public Timeline getTimeline() {
        return fTimeline;
    }

    /**
     * Set the timeline to display.
     * 
     * @param timeline
     *        The new time line object.
     */
    public void setTimeline(Timeline timeline) {
        fTimeline = timeline;
    }

    /**
     * Returns the axis position.
     * 
     * @return the axis position.
     */
    public float getAxisPos() {
        return fAxisPos;
    }

    /**
     * Set the position for the time axis.
     * 
     * @param position
     *        A 0 value corresponds to the top, a 0.5 value to the center and a 1 value to the bottom.
     */
    public void setAxisPos(float position) {
        // Overwritten by computeRenderingScale on the next draw.
        fAxisPos = position;
    }

    /**
     * Set whether or not the axis ticks should be drawn.
     * 
     * @param visible
     *        Flag to determine axis ticks are visible.
     */
    public void setTicksVisible(boolean visible) {
        fAxis.setTicksVisible(visible);
    }

    /**
     * Set whether or not the horizontal scale should be drawn.
     * 
     * @param visible
     *        Flag to determine if the horizontal scale should be drawn.
     */
    public void setHorizontalScaleVisible(boolean visible) {
        fHorizontalScaleVisible = visible;
    }

    /**
     * Set whether or not the vertical axis scale should be drawn.
     * 
     * @param visible
     *        Flag to determine vertical axis scale visibility.
     */
    public void setVerticalScaleVisible(boolean visible) {
        fAxis.setVerticalScaleVisible(visible);
    }

    /**
     * Set whether or not the axis ticks should be cropped.
     * 
     * @param cropped
     *        Flag to determine axis ticks are cropped.
     */
    public void setTicksCropped(boolean cropped) {
        fAxis.setTicksCropped(cropped);
    }

    /**
     * Returns the foreground color for the compnent.
     * 
     * @return The foreground color.
     */
    public Color getForeground() {
        return fForegroundColor;
    }

    /**
     * Set the foreground color for the component.
     * 
     * @param fgClr
     *        The new foreground color.
     */
    public void setForeground(Color fgClr) {
        fForegroundColor = fgClr;
    }

    /**
     * Get the background color for the component.
     * 
     * @return The background color.
     */
    public Color getBackground() {
        return fBackgroundColor;
    }

    /**
     * Set the background color for the compnent.
     * 
     * @param bgClr
     *        The new background color.
     */
    public void setBackground(Color bgClr) {
        fBackgroundColor = bgClr;
    }

    /**
     * Returns the component's vertical padding.
     * 
     * @return The component's vertical padding.
     */
    public int getVerticalPadding() {
        return (int) fVPadding;
    }

    /**
     * Set the vertical padding.
     * 
     * @param vpad
     *        The vertical padding.
     */
    public void setVerticalPadding(int vpad) {
        fVPadding = vpad;
    }

    /**
     * Retrieves the drawable axis for this component.
     * 
     * @return The drawable axis for this component.
     */
    public StDrawableAxis getAxis() {
        return fAxis;
    }

    /**
     * Returns the minimum value for the timeline range.
     * 
     * @return The minimum y value;
     */
    public double getMinimumYValue() {
        return fMinYVal;
    }

    /**
     * Set the minimum value for the timeline range.
     * 
     * @param min
     *        The minimum y value.
     */
    public void setMinimumYValue(double min) {
        fMinYVal = min;
    }

    /**
     * Returns the maximum value for the timeline range.
     * 
     * @return The maximum y value;
     */
    public double getMaximumYValue() {
        return fMaxYVal;
    }

    /**
     * Set the maximum value for the timeline range.
     * 
     * @param max
     *        The maximum y value.
     */
    public void setMaximumYValue(double max) {
        fMaxYVal = max;
    }

    /**
     * Returns the axis rendering color.
     * 
     * @return the axis rendering color.
     */
    public Color getAxisColor() {
        return fAxisColor;
    }

    /**
     * Set the foreground color for the axis.
     * 
     * @param axisClr
     *        The desired foreground color for the axis.
     */
    public void setAxisColor(Color axisClr) {
        fAxisColor = axisClr;
    }

    /**
     * draw ends by setting this colour on the graphics. Nothing shown here changes it from black.
     */
    public Color getInitialColor() {
        return fInitialColor;
    }

    /**
     * Gets the message to display when there is no data.
     */
    public String getNoDataMessage() {
        return fNoDataMessage;
    }

    /**
     * Sets the message to display when there is no data.
     */
    public void setNoDataMessage(String noDataMessage) {
        fNoDataMessage = noDataMessage;
    }

    /**
     * Draws the timeline with the specified width and height.
     * 
     * @param graphics
     *        The <code>java.awt.Graphics</code> to draw with.
     * @param x
     *        The x position in pixels.
     * @param y
     *        the position in pixels.
     * @param width
     *        The width in pixels.
     * @param height
     *        The height in pixels.
     */
    public void draw(Graphics graphics, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) graphics;

        // Render the background.
        fillBackground(g2, x, y, width, height);
        // Render the foreground.
        g2.setColor(getForeground());
        // Compute the rendering scale.
        computeRenderingScale(width, height);
        // Draw the plot
        if (getTimeline().getIntervals().isEmpty()) {

            // Requires a non-null timeline. Height 100 with a 16-pixel font puts the baseline 58
            // below y. Width 400 with a 100-pixel message starts the text at 150. The empty
            // timeline is still passed on to be drawn below.
            int fontSize = g2.getFontMetrics().getHeight();
            int messageWidth = g2.getFontMetrics().stringWidth(getNoDataMessage());

            int centerAltitude = (height + fontSize) / 2;
            int centerMessageWidth = (width - messageWidth) / 2;

            graphics.setColor(getForeground());
            graphics.drawString(getNoDataMessage(), centerMessageWidth, y + centerAltitude);
        }
        // Must come after computeRenderingScale, because interval positions use fScale and
        // fYScale. The axis and scale are drawn afterwards so they stay on top of the intervals.
        drawTimeline(graphics, x, y, width, height);
        // Draw axis
        drawAxis(graphics, getAxisColor(), x, y, width, height);
        drawScale(graphics, x, y, width, height);
        // Restore the original color.
        g2.setColor(getInitialColor());
    }

    /**
     * Fill the background.
     * 
     * @param g2
     *        The <code>java.awt.Graphics2D</code> to draw with.
     * @param x
     *        The x position in pixels.
     * @param y
     *        the position in pixels.
     * @param width
     *        The width in pixels.
     * @param height
     *        The height in pixels.
     */
    protected void fillBackground(Graphics2D g2, int x, int y, int width, int height) {
        g2.setColor(fBackgroundColor);
        // Fill up the background.
        fRectangle.setRect(x, y, width, height);
        g2.fill(fRectangle);
    }

    /**
     * Draws the timeline.
     * 
     * @param graphics
     *        The <code>java.awt.Graphics</code> to draw with.
     * @param x
     *        The x position in pixels.
     * @param y
     *        the position in pixels.
     * @param width
     *        The width in pixels.
     * @param height
     *        The height in pixels.
     */
    protected void drawTimeline(Graphics graphics, int x, int y, int width, int height) {
        displayTimeline(graphics, getTimeline(), x, y, width, height);
    }

    /**
     * Displays the timeline within the specified width and height.
     * 
     * @param graphics
     *        The <code>java.awt.Graphics</code> to draw with.
     * @param timeline
     *        The timeline to draw.
     * @param x
     *        The x position in pixels.
     * @param y
     *        the position in pixels.
     * @param width
     *        The width in pixels.
     * @param height
     *        The height in pixels.
     */
    protected void displayTimeline(Graphics graphics, Timeline timeline, int x, int y, int width, int height) {
        ArrayList timelineIntervals = null;
        TimeInterval[] intervals = null;
        TimeRange range = null;

        // Filter-out time intervals that fall outside the display's bounds.
        range = new TimeRange(new Date(fMin), new Date(fMax));

        // Any failure fetching or drawing intervals is only logged as a warning. Intervals already
        // drawn stay drawn, and the axis and scale are still painted.
        try {
            timelineIntervals = timeline.getIntervalsWithinRange(range);
            // Draw the intervals.
            intervals = (TimeInterval[]) timelineIntervals.toArray(new TimeInterval[timelineIntervals.size()]);
            displayIntervals(intervals, graphics, fForegroundColor, x, y, width, height);
        } catch (Exception exc) {
            MessageLogger.getInstance().writeWarning(this, exc.toString());
        }
    }

    /**
     * Draws the scale within the bounds specified.
     * 
     * @param graphics
     *        The <code>java.awt.Graphics</code> to draw with.
     * @param x
     *        The x location in pixels.
     * @param y
     *        The y location in pixels.
     * @param width
     *        The width in pixels.
     * @param height
     *        The height in pixels
     */
    protected void drawScale(Graphics graphics, int x, int y, int width, int height) {
        if (fHorizontalScaleVisible) {
            // Inset by half the padding to match the axis band. Also one pixel shorter than it.
            fQOFScale.draw(graphics, x, (int) (y + (fVPadding / 2)), width, (int) (height - fVPadding - 1));
        }
    }

    /**
     * Displays the timeline.
     * 
     * @param intervals
     *        All time intervals to be displayed. Some may already be within bounds.
     * @param graphics
     *        The <code>java.awt.Graphics</code> to draw with.
     * @param color
     *        The <code>java.awt.Color</code> value specifying the color to be used for the interval lines.
     * @param x
     *        The x position in pixels.
     * @param y
     *        the position in pixels.
     * @param width
     *        The width in pixels.
     * @param height
     *        The height in pixels.
     */
    protected void displayIntervals(TimeInterval[] intervals, Graphics graphics, Color color, int x, int y, int width, int height) {
        Graphics2D g2 = (Graphics2D) graphics;

        g2.setColor(color);

        for (int i = 0; i < intervals.length; i++) {
            displayInterval(graphics, intervals[i], x, y, width, height);
        }
    }

    /**
     * Displays one timeline interval within the specified width and height. If the interval has subintervals, then each of them is displayed separately (or their subintervals, recursively).
     * 
     * @param graphics
     *        The <code>java.awt.Graphics</code> to draw with.
     * @param interval
     *        The time interval to draw.
     * @param x
     *        The x position in pixels.
     * @param y
     *        the position in pixels.
     * @param width
     *        The width in pixels.
     * @param height
     *        The height in pixels.
     */
    protected void displayInterval(Graphics graphics, TimeInterval interval, int x, int y, int width, int height) {
        double pixelLength = 0;

        // If the interval has subintervals then draw them rather than this interval.
        ArrayList subintervals = interval.getSubIntervals();
        // Uses the scale from the last computeRenderingScale call, so this must run inside draw.
        long start = interval.getStartTime().getTime();
        long end = interval.getEndTime().getTime();
        pixelLength = (end - start) * getRenderingScale();
        // Intervals with no subintervals are drawn at their own length. A parent narrower than one
        // pixel is drawn once at length 1 instead of descending into its subintervals.
        if ((subintervals == null) || (subintervals.isEmpty())) {
            drawCurrentInterval(graphics, interval, x, y, width, height, pixelLength);
            return;
        } else {
            // An interval narrower than a pixel is drawn as a whole instead of its subintervals.
            if (pixelLength < 1) {
                drawCurrentInterval(graphics, interval, x, y, width, height, 1);
            } else {
                // Draw each subinterval recursively.
                for (int i = 0; i < subintervals.size(); i++) {
                    displayInterval(graphics, (TimeInterval) subintervals.get(i), x, y, width, height);
                }
            }
        }
    }

    /**
     * Draws the current interval.
     * 
     * @param graphics
     *        The <code>java.awt.Graphics</code> to draw with.
     * @param interval
     *        The time interval to draw.
     * @param x
     *        The x position in pixels.
     * @param y
     *        the position in pixels.
     * @param width
     *        The width in pixels.
     * @param height
     *        The height in pixels.
     * @param pixelLength
     *        length in pixels
     */
    protected void drawCurrentInterval(Graphics graphics, TimeInterval interval, int x, int y, int width, int height, double pixelLength) {
        if (interval == null) {
            return;
        }

        Graphics2D g2 = (Graphics2D) graphics;
        Color saveColor = g2.getColor();
        Date start = new Date(interval.getStartTime().getTime() + 1);
        Date end = new Date(interval.getEndTime().getTime() - 1);
        Rectangle2D r = new Rectangle2D.Double();
        double intervalValue = interval.getValue();
        Color drawColor = saveColor;
        // Without a display visit, the colour already set on the graphics by displayIntervals is
        // used.
        if (fDisplayVisit != null) {
            drawColor = getDrawColor(intervalValue);
        }

        double endTime = interval.getEndTime().getTime();
        double startTime = interval.getStartTime().getTime();
        // adding the offset of the timeline with respect to the rectangles
        double rectStartXpoint = ((startTime - this.getMin()) * this.getRenderingScale()) + (double) x;
        // set the start y location of the rectangle based on the given axis position
        double rectStartYpoint = (y + (height - this.getVerticalPadding()) * this.getAxisPos() + (this.getVerticalPadding() / 2)) - intervalValue * getYRenderingScale();
        // The box hangs upward from the baseline, or downward for a negative value. With y 0, height 110, padding 10, axis position
        // 1, y scale 100 and value 0.6, the baseline is 105, the top is 45 and the height is 60.
        double boxHeight = Math.abs(intervalValue * getYRenderingScale());
        double boxTop = intervalValue < 0 ? rectStartYpoint - boxHeight : rectStartYpoint;
        // Milliseconds times pixels per millisecond. 3600000 ms at 0.0001 gives 360 pixels.
        double boxWidth = (endTime - startTime) * getRenderingScale();
        if (DisplayStyle.HorizontalLine != fStyle) {
            r.setRect(rectStartXpoint, boxTop, boxWidth, boxHeight);
        } else if (DisplayStyle.HorizontalLine == fStyle) {
            r.setRect(rectStartXpoint, rectStartYpoint, boxWidth, 1);
        }
        g2.setColor(drawColor);
        g2.draw(r);

        // Outline leaves the box unfilled. The other styles fill over the border just drawn.
        if (DisplayStyle.Outline != fStyle) {
            g2.fill(r);
        }

        // The property must equal "true" exactly. The extra frame sits 3 pixels outside the box,
        // and only scheduled visits with a positive value get it.
        if (Boolean.TRUE.toString().equals(System.getProperty(DRAW_EXECUTION_BOX_PROPERTY)) && (fDisplayVisit != null) && fDisplayVisit.isScheduled() && (intervalValue > 0)) {
            r.setRect(rectStartXpoint - 3, boxTop - 3, (boxWidth + 6), boxHeight + 6);
            g2.draw(r);
        }
        // Restores the caller's colour so the next interval starts from the colour set in
        // displayIntervals.
        g2.setColor(saveColor);
    }

    /**
     * Get the color to use for drawing the current interval.
     * 
     * @param intervalValue
     *        The value of the interval currently being drawn.
     * @return Color to draw the current interval with.
     */
    protected Color getDrawColor(double intervalValue) {
        // Returns null when no display visit is set.
        return fDisplayVisit == null ? null : fDisplayVisit.getDrawColor(intervalValue);
    }

    /**
     * Draws the timeline axis.
     * 
     * @param graphics
     *        The <code>java.awt.Graphics</code> to draw with.
     * @param color
     *        The color to draw the axis with.
     * @param x
     *        The x position in pixels.
     * @param y
     *        the position in pixels.
     * @param width
     *        The width in pixels.
     * @param height
     *        The height in pixels.
     */
    protected void drawAxis(Graphics graphics, Color color, int x, int y, int width, int height) {
        graphics.setColor(color);
        // The axis gets the band inside the vertical padding, the same band the interval baseline
        // is placed in.
        fAxis.draw(graphics, x, (int) (y + (fVPadding / 2)), width, (int) (height - fVPadding));
    }

    /**
     * Returns the reusable path to reduce allocations.
     * 
     * @return the reusable path to reduce allocations.
     */
    protected GeneralPath getPath() {
        return fPath;
    }

    /**
     * Takes effect on the next draw and applies to every interval.
     */
    public void setStyle(DisplayStyle style) {
        fStyle = style;
    }

}
