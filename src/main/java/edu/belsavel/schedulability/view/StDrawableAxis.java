package edu.belsavel.schedulability.view;

import gov.nasa.gsfc.volt.vis.Axis;
import gov.nasa.gsfc.volt.vis.DrawableRange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Drawable time axis object with tick marks.
 */
public class StDrawableAxis implements DrawableRange {
    /** Small font to use in the display. */
    protected static final Font sSmallFont = new Font("SansSerif", Font.PLAIN, 12);

    /** The maximum length (in pixels) of the sub-tick. */
    protected static final int sSubTickLength = 2;

    /** The maximum length (in pixels) of the ticks. */
    protected static final int sTickLength = 3;

    /** Padding (in pixels) between labels. */
    protected static final int sLabelPadding = 12;

    /** Number of sub-ticks between each major tick. */
    private int sSubTicks = 4;

    /** The width of the based axis. */
    private int fAxisWidth = -1;

    /** The number of labels allowed to draw given the specified width. */
    private int fAxisLabels = -1;

    /**
     * Percentage of object height at which to draw the axis. The systems is 0-indexed so that 0 (zero) means top, 0.5 means middle and 1 means bottom.
     */
    private float fYFactor = 0.5f;

    /** Flag indicating whether or not the axis ticks should be drawn or not. */
    private boolean fTicksVisible = true;

    /** Flag indicating whether or not the axis ticks should be cropped or not. */
    private boolean fTicksCropped = false;

    /** Flag indicating whether or not the axis labels should be drawn or not. */
    private boolean fLabelsVisible = false;

    /** Flag indicating whether or not the vertical axis scale should be drawn or not. */
    private boolean fVerticalScaleVisible = false;

    /* Variables to avoid recreation or reallocation at render time. */
    private GregorianCalendar fCalendar = new GregorianCalendar();
    /**
     * Both paths collect tick segments over one draw call and are reset at the end of draw, so
     * each repaint starts from empty paths.
     */
    private GeneralPath fAxisPath = new GeneralPath();
    private GeneralPath fScalePath = new GeneralPath();
    private Axis fAxis = null;
    private SimpleDateFormat fDateFormat = null;
    private SimpleDateFormat fTimeFormat = null;
    private Color fInitialColor;

    /** This is the color for the gridlines of the vertical axis scale. */
    private Color fScaleColor = Color.lightGray;

    /**
     * Pattern for the date labels. Only the three-argument constructor replaces it.
     */
    private String fDateFormatString = "dd-MMM-yy";

    /**
     * Constructor.
     */
    public StDrawableAxis() {
        // draw casts the axis to StTimelineAxis when the scale unit is Months or Weeks, so this
        // default axis supports every unit.
        this(new StTimelineAxis());
    }

    /**
     * Constructor that takes in an <code>gov.nasa.gsfc.volt.vis.Axis</code> object.
     * 
     * @param axis
     *        An <code>gov.nasa.gsfc.volt.vis.Axis</code> object.
     */
    public StDrawableAxis(Axis axis) {
        setAxis(axis);
    }

    /**
     * Constructor that takes in an <code>gov.nasa.gsfc.volt.vis.Axis</code> object and <code>SimpleDateFormat</code> string.
     * 
     * @param axis
     *        An <code>gov.nasa.gsfc.volt.vis.Axis</code> object.
     * @param formatString
     *        The <code>SimpleDateFormat</code> pattern for the date labels.
     */
    public StDrawableAxis(Axis axis, String formatString) {
        setAxis(axis);
        fDateFormatString = formatString;
    }

    /**
     * Set the axis to display.
     * 
     * @param axis
     *        The axis to use.
     */
    public void setAxis(Axis axis) {
        fAxis = axis;
    }

    /**
     * Get the axis being displayed.
     * 
     * @return The display axis.
     */
    public Axis getAxis() {
        return fAxis;
    }

    /**
     * Set the minimum value for the range.
     * 
     * @param min
     *        the minimum value.
     */
    public void setMin(long min) {
        // The axis start date is only set when it differs from the current one.
        if (fAxis.getStartDate() != min) {
            fAxis.setStartDate(min);
        }
    }

    /**
     * Returns the minimum value (i.e., the starting point) for the range of time represented by this timeline.
     * 
     * @return The minimum (i.e., start) value for the range
     */
    public long getMin() {
        return fAxis.getStartDate();
    }

    /**
     * Set the maximum value for the range.
     * 
     * @param max
     *        The maximum value.
     */
    public void setMax(long max) {
        fAxis.setEndDate(max);
    }

    /**
     * Returns the maximum value (i.e., the ending point) for the range of time represented by this timeline.
     * 
     * @return The maximum (i.e., ending) value for the range
     */
    public long getMax() {
        return fAxis.getEndDate();
    }

    /**
     * Set the y position for the axis as a percentage from for 0 to 1. This is 0-indexed so 0 means the top, 0.5 means the middle and 1 means the bottom.
     * 
     * @param percent
     *        The percentage for the y position.
     */
    public void setYPos(float percent) {
        // A value outside 0..1 falls back to the middle (0.5) instead of being clamped. For
        // example, 1.2 gives 0.5, not 1.
        if ((percent >= 0) && (percent <= 1)) {
            fYFactor = percent;
        } else {
            fYFactor = 0.5f;
        }
    }

    /**
     * Get the y position for the axis as a percentage from for 0 to 1. This is 0-indexed so 0 means the top, 0.5 means the middle and 1 means the bottom.
     * 
     * @return The percentage for the y position.
     */
    public float getYPos() {
        return fYFactor;
    }

    /**
     * 
     * Set whether or not the axis ticks should be drawn.
     * 
     * @param visible
     *        Flag to determine axis ticks visibility.
     */
    public void setTicksVisible(boolean visible) {
        fTicksVisible = visible;
    }

    /**
     * Return flag to determine if the axis ticks should be drawn.
     * 
     * @return Flag to determine if the axis ticks should be drawn.
     */
    public boolean isTicksVisible() {
        return fTicksVisible;
    }

    /**
     * 
     * Set whether or not the vertical axis scale should be drawn.
     * 
     * @param visible
     *        Flag to determine axis vertical scale visibility.
     */
    public void setVerticalScaleVisible(boolean visible) {
        fVerticalScaleVisible = visible;
    }

    /**
     * Return flag to determine if the axis vertical scale should be drawn.
     * 
     * @return Flag to determine if the axis vertical scale should be drawn.
     */
    public boolean isVerticalScaleVisible() {
        return fVerticalScaleVisible;
    }

    /**
     * 
     * Set whether or not the axis ticks should be cropped.
     * 
     * @param cropped
     *        Flag to determine axis ticks are cropped.
     */
    public void setTicksCropped(boolean cropped) {
        fTicksCropped = cropped;
    }

    /**
     * Return flag to determine if the axis ticks should be cropped.
     * 
     * @return Flag to determine if the axis ticks should be cropped.
     */
    public boolean isTicksCropped() {
        return fTicksCropped;
    }

    /**
     * 
     * Set whether or not the axis labels should be drawn.
     * 
     * @param visible
     *        Flag to determine axis label visibility.
     */
    public void setLabelsVisible(boolean visible) {
        fLabelsVisible = visible;
    }

    /**
     * Return flag to determine if the axis labels should be drawn.
     * 
     * @return Flag to determine if the axis labels should be drawn.
     */
    public boolean isLabelsVisible() {
        return fLabelsVisible;
    }

    /**
     * Draws the axis within the bounds specified.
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
    public void draw(Graphics graphics, int x, int y, int width, int height) {
        // Kept so the tick path can be drawn in it and it can be restored after the scale lines
        // are drawn in fScaleColor.
        fInitialColor = graphics.getColor();
        Graphics2D g2 = (Graphics2D) graphics;

        long currentDate = 0;
        // Baseline row. Using height - 1 keeps a factor of 1 inside the box: y = 10, height = 101,
        // factor 0.5 gives 10 + 50 = 60.
        float yPercent = y + ((height - 1) * fYFactor);
        float startX = x;
        float endX = x + width;

        // Save the start date and major tick mark distance.
        long startDate = fAxis.getStartDate();
        long endDate = fAxis.getEndDate();
        currentDate = startDate;
        long majorDistance = fAxis.getScaleUnitValue();

        if (fAxis.getScaleUnit() == "Weeks") {
            sSubTicks = 7;
        } else {
            sSubTicks = 4;
        }

        // Integer division, e.g. a 604800000 ms week over 7 sub-ticks gives 86400000 ms.
        // majorDistance must be at least sSubTicks, or this is 0 and the modulo below throws
        // ArithmeticException.
        long minorDistance = majorDistance / sSubTicks;
        long mondayStart = 0;

        // Months and Weeks align ticks to the axis's Monday start. Every other unit aligns to time
        // 0.
        if ((fAxis.getScaleUnit() == "Months") || (fAxis.getScaleUnit() == "Weeks")) {
            mondayStart = ((StTimelineAxis) fAxis).getMondayStart();
        }

        // Compute the first tick mark based on the starting time.
        if ((currentDate - mondayStart) % minorDistance != 0) {
            // Rounds up to the next minor mark after mondayStart. With mondayStart 0, minor 100
            // and start 250, this gives 250 + 100 - 50 = 300.
            currentDate = currentDate + minorDistance - ((currentDate - mondayStart) % minorDistance);
        }

        // Convert the current date to the tick mark label and compute the maximum number of labels.
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        SimpleDateFormat dateFormat = new SimpleDateFormat(fDateFormatString);
        dateFormat.setTimeZone(gmt);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        timeFormat.setTimeZone(gmt);

        // Recomputes how many labels fit. The wider of the date and time strings sets the slot
        // width.
        if ((width != fAxisWidth) || (dateFormat != fDateFormat) || (timeFormat != fTimeFormat)) {
            fDateFormat = dateFormat;
            fTimeFormat = timeFormat;
            fAxisWidth = width;
            // A fixed instant is formatted only to measure label widths. Its value is never drawn.
            fCalendar.set(2000, 12, 28, 22, 54, 55);
            Date date = fCalendar.getTime();

            Rectangle2D dateLabelBounds = g2.getFontMetrics().getStringBounds(fDateFormat.format(date), g2);
            Rectangle2D timeLabelBounds = g2.getFontMetrics().getStringBounds(fTimeFormat.format(date), g2);
            Rectangle2D labelBounds = null;

            if (dateLabelBounds.getWidth() > timeLabelBounds.getWidth()) {
                labelBounds = dateLabelBounds;
            } else {
                labelBounds = timeLabelBounds;
            }

            // Double division, floored. Width 600 with a 63-pixel label gives 600 / 75 = 8 labels.
            // The floor of 1 below keeps the label-step loop finite.
            fAxisLabels = (int) Math.floor(fAxisWidth / (labelBounds.getWidth() + sLabelPadding));

            if (fAxisLabels <= 0) {
                fAxisLabels = 1;
            }
        }

        // Find the smallest label step that keeps the labels within the allowed number.
        float numAxisTicks = (endDate - startDate) / majorDistance;
        // The span is divided as longs before the float conversion, so it is truncated. Ten days
        // at a one-day major unit with 8 labels allowed: 10 > 8, so labelStep becomes 2 (10 / 2 =
        // 5).
        int labelStep = 1;

        while (numAxisTicks / labelStep > fAxisLabels) {
            labelStep++;
        }

        // Draw the axis and all the tick marks,
        boolean isTick = false;
        int count = 0;

        // Create the axis and shortened tick mark
        if (fTicksVisible || fVerticalScaleVisible) {
            // Minor ticks span sSubTickLength pixels on each side of the baseline.
            float axisMinPos = yPercent - sSubTickLength;
            float axisMaxPos = yPercent + sSubTickLength;

            // Each pass adds minorDistance, so the loop only ends if that stays positive.
            while (currentDate < endDate) {
                float x1 = startX + getPointForDate(width, currentDate);
                // A major tick is a mark whose offset from mondayStart is a whole number of major
                // distances.
                isTick = ((currentDate - mondayStart) % majorDistance) == 0;
                float y1 = axisMinPos;
                float y2 = axisMaxPos;

                if (!isTick) {
                    fAxisPath.moveTo(x1, axisMinPos);

                    if (fTicksCropped) {
                        // When cropped, minor ticks stop one pixel above the baseline, so they
                        // only show on the upper side.
                        fAxisPath.lineTo(x1, yPercent - 1);
                    } else {
                        fAxisPath.lineTo(x1, y2);
                    }

                    // Always move forward to the next mark on the axis.
                    currentDate += minorDistance;
                } else {
                    // Major ticks reach sTickLength pixels further than minor ticks on each side.
                    fAxisPath.moveTo(x1, y1 - sTickLength);

                    // Draw tick in scale color.
                    fScalePath.moveTo(x1, axisMinPos);
                    // Scale gridline runs from just above the baseline up to the top of the box.
                    fScalePath.lineTo(x1, y);

                    if (fTicksCropped) {
                        fAxisPath.lineTo(x1, yPercent);
                    } else {
                        fAxisPath.lineTo(x1, y2 + sTickLength);
                    }

                    // Refresh the major and minor tick distances from the axis.
                    majorDistance = fAxis.getScaleUnitValue();
                    minorDistance = majorDistance / sSubTicks;

                    if (fLabelsVisible) {
                        // Only every labelStep-th major tick gets a label. count advances only
                        // while labels are visible.
                        if (count % labelStep == 0) {
                            drawLabels(currentDate, x1, y1, g2);
                        }

                        count++;
                    }

                    // Following ticks are measured from this major tick.
                    mondayStart = currentDate;

                    // Move forward to the next mark on the axis.
                    currentDate = currentDate + minorDistance;
                }
            }
        }

        // Draw the vertical axis scale before drawing the horizontal axis.
        if (isVerticalScaleVisible()) {
            // Drawn before the tick path, so the ticks and baseline are painted over the
            // gridlines.
            g2.setColor(fScaleColor);
            g2.draw(fScalePath);
            g2.setColor(fInitialColor);
        }

        if (fTicksVisible) {
            // Draw the accumulated ticks in one call
            g2.setColor(fInitialColor);
            g2.draw(fAxisPath);
        }

        // Draw the base axis line so that all ticks are aligned.
        g2.drawLine((int) startX, (int) yPercent, (int) endX, (int) yPercent);
        // The paths are fields, so they must be cleared or the next draw would redraw these
        // segments.
        fAxisPath.reset();
        fScalePath.reset();
    }

    /**
     * Draws the labels for the axis.
     * 
     * @param milliseconds
     *        The time in milliseconds.
     * @param x
     *        The x location in pixels.
     * @param y
     *        The y location in pixels.
     * @param g2
     *        The <code>java.awt.Graphics2D</code> to draw with.
     */
    protected void drawLabels(long milliseconds, float x, float y, Graphics2D g2) {
        // Save the initial font so that it can be restored.
        Font initialFont = g2.getFont();
        // Uses fDateFormat and fTimeFormat, which are only set by draw. Calling this before draw
        // has run fails on the null formatters.
        g2.setFont(sSmallFont);

        Date labelDate = new Date();
        String timeLabel = "";
        String dateLabel = "";

        labelDate.setTime(milliseconds);
        dateLabel = fDateFormat.format(labelDate);
        timeLabel = fTimeFormat.format(labelDate);

        Rectangle2D timeBounds = g2.getFontMetrics().getStringBounds(timeLabel, g2);

        // Draw the time text first (right above the axis).
        float timeLabelX = x - (float) (timeBounds.getWidth() / 2);
        // The time baseline sits half its height above y. The date baseline sits 3 pixels plus
        // half its own height above that.
        float timeLabelY = y - (float) (timeBounds.getHeight() / 2);

        Rectangle2D dateBounds = g2.getFontMetrics().getStringBounds(dateLabel, g2);

        // Draw the date text second (right above the time text).
        float dateLabelX = x - (float) (dateBounds.getWidth() / 2);
        float dateLabelY = timeLabelY - 3 - (float) (dateBounds.getHeight() / 2);

        g2.drawString(timeLabel, timeLabelX, timeLabelY);
        g2.drawString(dateLabel, dateLabelX, dateLabelY);

        // Restore the initial font.
        g2.setFont(initialFont);
    }

    /**
     * Convert a pixel value to it's corresponding timeline date.
     * 
     * @param width
     *        the width used to draw the axis.
     * @param date
     *        the pixel value.
     * @return The new date.
     */
    protected long getDateForPoint(int width, float date) {
        long end = fAxis.getEndDate();
        long start = fAxis.getStartDate();
        // Inverse of getPointForDate, with the pixel truncated to a whole value. Start 0, end
        // 1000, width 100 and pixel 25 give 250.
        return start + (((long) (date) * (end - start)) / width);
    }

    /**
     * Convert from a date to a pixel value.
     * 
     * @param width
     *        the width used to draw the axis.
     * @param date
     *        the date in milliseconds.
     * @return The new pixel value.
     */
    protected int getPointForDate(int width, long date) {
        long end = fAxis.getEndDate();
        long start = fAxis.getStartDate();
        // Long arithmetic. Start 0, end 1000, width 100 and date 250 give pixel 25. Equal start
        // and end dates throw ArithmeticException.
        return (int) ((((date) - start) * width) / (end - start));
    }
}
