package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StDefaultRangeModel;

import gov.nasa.gsfc.volt.event.RangeModelEvent;
import gov.nasa.gsfc.volt.event.RangeModelListener;
import gov.nasa.gsfc.volt.vis.RangeModel;
import gov.nasa.gsfc.volt.vis.VoltView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Rectangle2D;
import java.util.Date;

/**
 *  The StOverView class provides an overview of the range of time for which there are visits and it
 *  allows the user to draw a window over the overview which defines a range of time for a more detailed
 *  view.
 */
public abstract class StOverView extends VoltView implements RangeModelListener {
    /**
     * Fewest axis scale units that must fit across the full range; rangeChanged shrinks the unit
     * until this holds.
     */
    private static final int sMinTicks = 3;

    /** The range model. */
    private RangeModel fRangeModel = null;
    /**
     * Pixel bounds of the selection window as last painted. Mouse hit-testing uses it, so it is
     * only current after a paint.
     */
    private Rectangle2D.Double fRangeRectangle = new Rectangle2D.Double();
    private double fMousePosOffset = 0.0;

    /** Cursor objects. */
    private static final Cursor sDefaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private static final Cursor sHandCursor = new Cursor(Cursor.HAND_CURSOR);
    private static final Cursor sLeftCursor = new Cursor(Cursor.W_RESIZE_CURSOR);
    private static final Cursor sRightCursor = new Cursor(Cursor.E_RESIZE_CURSOR);

    /** Defines the horizontal padding in pixels from each edge of the view extent */
    private double fHPadding = 2.0;
    private double fVPadding = 5.0;

    /** Defines the selection margin in pixels. */
    private double fSelectionMargin = 2.0;

    /** Range fill color. */
    private Color fRangeColor = new Color(0.3f, 0.3f, 0.3f, 0.3f);

    /** Range outline color. */
    private Color fRangeOutlineColor = new Color(0.0f, 0.0f, 0.0f, 0.6f);

    /** Selection color. */
    private Color fSelectionColor = Color.green;

    /** Solution color. */
    private Color fSolutionColor = Color.magenta;

    /** Scheduled color. */
    private Color fScheduledColor = Color.blue;

    private StSelectableTimeline fTimeline = null;

    /**
     * Constructor that allows a StDefaultRangeModel to be created.
     */
    public StOverView() {
        this(new StDefaultRangeModel());
    }

    /**
     * Creates an initialized instance of this class.
     *
     * @param rangeModel the range model
     */
    public StOverView(RangeModel rangeModel) {
        setRangeModel(rangeModel);
        init();
    }

    /**
     * Sets the range model to be used by this class.
     *
     * @param rangeModel the range model
     */
    public void setRangeModel(RangeModel rangeModel) {
        // The old model is detached first so its events stop reaching this view. Passing null
        // leaves the view detached, and paintComponent then draws nothing.
        if (fRangeModel != null) {
            fRangeModel.removeRangeModelListener(this);
        }

        fRangeModel = rangeModel;
        if (fRangeModel != null) {
            fRangeModel.addRangeModelListener(this);
        }
    }

    /**
     * Returns the range model.
     *
     * @return the range model
     */
    public RangeModel getRangeModel() {
        return fRangeModel;
    }

    /**
     * Performs class initialization.
     */
    protected void init() {
        // Set up listeners
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent event) {
                handleMouseMove(event);
            }

            public void mouseDragged(MouseEvent event) {
                handleMouseDrag(event);
            }
        });
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent event) {
                handleMousePress(event);
            }

            public void mouseReleased(MouseEvent event) {
                handleMouseRelease(event);
            }
        });

        setToolTipText("An overview of the  mission timelines");
    }

    protected void setTimeline(StSelectableTimeline pTimeline) {
        fTimeline = pTimeline;
    }

    /**
     * Returns the internal Timeline
     */

    protected StSelectableTimeline getTimeline() {
        return fTimeline;
    }

    /**
     * Detaches this view from its range model.
     */
    public void delete() {
        // Clean up the range model
        setRangeModel(null);
    }

    // --------------------------------------------------------
    //    Public Methods
    // --------------------------------------------------------

    /**
     * Sets the horizontal padding.
     * @param padding the number of pixels pad on left and right
     */
    public void setHorizontalPadding(int padding) {
        fHPadding = padding;
        repaint();
    }

    /**
     * Returns the number of padding pixels on the right and left.
     * @return the number of padding pixels
     */
    public int getHorizontalPadding() {
        return (int) fHPadding;
    }

    /**
     * Sets the vertical padding.
     * @param padding the number of pixels above and below the Timelines is pad
     */
    public void setVerticalPadding(int padding) {
        fVPadding = padding;
        repaint();
    }

    /**
     * Returns the number of vertical padding pixels.
     * @return the number of vertical padding pixels
     */
    public int getVerticalPadding() {
        return (int) fVPadding;
    }

    /**
     * Set the margin of error, in number of pixels, for the selectedRegion location.
     * Primarily used to determine if the user is near a margin for resizing
     * @param margin the margin of error in number of pixels
     */
    public void setSelectionMarginOfError(int margin) {
        fSelectionMargin = margin;
    }

    /**
     * Returns the margin of error in number of pixels.
     * @return the margin of error in number of pixels
     */
    public int getSelectionMarginOfError() {
        return (int) fSelectionMargin;
    }

    // --------------------------------------------------------
    //    RangeModelListener Implementation
    // --------------------------------------------------------

    /**
     * Called when the range changes.
     * Recalculate an appropriate scale
     */
    public void rangeChanged(RangeModelEvent re) {
        boolean notOK = true;
        double scale = 0.0;
        double value = 0.0;
        long l = 0;

        l = fRangeModel.getMaximum() - fRangeModel.getMinimum();

        // fTimeline must be set before the first range event. Example: span 10000 with a scale
        // unit of 5000 gives 2 units, fewer than 3, so the unit is decremented and checked again.
        while(notOK) {
           notOK = false;
           scale = fTimeline.getAxis().getAxis().getScaleUnitValue();
           value = l/scale;
           if(value < sMinTicks) {
               notOK = true;
               fTimeline.getAxis().getAxis().decrementScaleUnit();
               notOK = fTimeline.getAxis().getAxis().getScaleUnitValue() != scale;
           }
           else {
               notOK = false;
           }
       } // while

       repaint();
    }

    // --------------------------------------------------------
    //    PaintComponent Implementation
    // --------------------------------------------------------

    public void paintComponent(Graphics g) {

        if (fRangeModel == null)
            return;

        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
        g2.setColor(getForeground());

        // a is the full span; b and c are the window's start and end offsets, then scaled to
        // pixels. Example: min 0, max 1000, start 250, extent 500, 400 px wide gives b=100 and
        // c=300, drawn from x=102 to 302 with padding 2.
        double a = (double) fRangeModel.getMaximum() - fRangeModel.getMinimum();
        double b = (double) fRangeModel.getStart() - fRangeModel.getMinimum();
        double c = b + fRangeModel.getExtent();
        double width = getWidth() - fHPadding - fHPadding;
        b = b * width / a;
        c = c * width / a;

        double height = getHeight() - (fVPadding + fVPadding);

        // Timelines are inset 8 px top and bottom, while the window rectangle spans the full
        // padded height.
        drawTimelines(g, (int)fHPadding, (int)fVPadding + 8, (int)width, (int)height - 16);

        fRangeRectangle.setRect(b + fHPadding, fVPadding, c - b, height);
        g2.setColor(fRangeOutlineColor);
        g2.draw(fRangeRectangle);
        // The outline is drawn first, and the translucent fill goes over it.
        g2.setColor(fRangeColor);
        g2.fill(fRangeRectangle);
    }

    public Color getSolutionColor() {
        return fSolutionColor;
    }

    public void setSolutionColor(Color color) {
        fSolutionColor = color;

        fTimeline.setPropagatedPlanned(color);

        repaint();
    }

    public void setScheduledColor(Color color) {
        fScheduledColor = color;

        fTimeline.setScheduledColor(color);

        repaint();
    }

    /**
     * Draws the Timeline objects.
     *
     * @param g graphics to draw to
     * @param x the x-coordinate of the upper-left corner of the bounding rectangle
     * @param y the y-coordinate of the upper-left corner of the bounding rectangle
     * @param width the width of the bounding rectangle
     * @param height the height of the bounding rectangle
     */
    protected void drawTimelines(Graphics g, int x, int y, int width, int height) {

        fTimeline.setMin(fRangeModel.getMinimum());
        fTimeline.setMax(fRangeModel.getMaximum());

        fTimeline.draw(g, x, y, width, height);

    }

    // --------------------------------------------------------
    //    Input Event Processing
    // --------------------------------------------------------

    protected void handleMouseMove(MouseEvent event) {

        // Inside the window means move. Within fSelectionMargin of an edge means resize. The
        // inside test is checked first.
        if (fRangeRectangle.contains(event.getX(), event.getY())) {

            setCursor(sHandCursor);
        }
        else if (Math.abs(fRangeRectangle.getMinX() - event.getX()) < fSelectionMargin) {

            setCursor(sLeftCursor);
        }
        else if (Math.abs(fRangeRectangle.getMaxX() - event.getX()) < fSelectionMargin) {

            setCursor(sRightCursor);
        }
        else {
            setCursor(sDefaultCursor);
        }
    }

    protected void handleMouseDrag(MouseEvent event) {

        double a = (double) fRangeModel.getMaximum() - fRangeModel.getMinimum();
        double b = getWidth() - 2.0 * fHPadding;
        double c;

        // The drag mode comes from the cursor chosen on mouse move. Identity comparison works
        // because the cursors are shared static instances.
        Cursor cursor = getCursor();
        if (cursor == sHandCursor) {

            // Subtracting the grab offset keeps the same point of the window under the pointer, so
            // the window does not jump to the pointer.
            c = event.getX() - fMousePosOffset;
            fRangeModel.setStart((long) (c * a / b) + fRangeModel.getMinimum());
        }
        else if (cursor == sRightCursor) {

            c = event.getX() - fRangeRectangle.getMinX();

            // The right edge sets the extent from the pointer's pixel distance to the window's
            // left edge, converted to model units.
            fRangeModel.setExtent((long) (c * a / b));
        }
        else if (cursor == sLeftCursor) {
            c = event.getX() * a / b + fRangeModel.getMinimum();
            fRangeModel.setStart((long) c, false);
        }
    }

    protected void handleMousePress(MouseEvent event) {

        // Records where inside the window the press landed, for hand drags.
        fMousePosOffset = event.getX() - fRangeRectangle.getMinX();

        // The model stays in the adjusting state from press until release.
        fRangeModel.setStateAdjusting(true);
    }

    protected void handleMouseRelease(MouseEvent event) {

        fRangeModel.setStateAdjusting(false);
    }

    /**
     * Returns the UTC date at the specified x-coordinate.
     *
     * @param posx the x-coordinate
     * @return the UTC date
     */
    protected Date getDateForPoint(int posx) {


        long start = fRangeModel.getStart();
        long stop = start + fRangeModel.getExtent();
        // Uses the visible start and extent, and the width minus one padding. Example: start 0,
        // extent 1000, width 202, padding 2 gives 200 px, so posx 100 maps to 500. Long division
        // truncates.
        long width = (long) (getWidth() - fHPadding);

        return new Date(start + (posx * (stop - start)) / width);
    }
}
