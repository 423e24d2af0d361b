/*
 * Paints one row per visible tree node of a schedulability model across the time span of a range
 * model, and turns mouse input into selection edits and a draggable vertical time marker. When
 * flagged, painting rebuilds fNodeMap (row y to node). Every paint rebuilds fTimeLineLocationMap
 * (node to row y) for the rows inside the clip, and the hit-test helpers later read that map to
 * find the row, visit and interval under the pointer. A press sets shared fields
 * (fCurrentSelection, fInterval, fDisplayVisit, the drag flags and fMousePosOffset), drags update
 * them and release clears them. getDateForPoint and getPointForDate convert between pixels and
 * times, and registered listeners are told about pointer and marker changes.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StDisplayModelFactory;
import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.schedulability.model.StDisplayVisitSchedulabilityModel;
import edu.belsavel.schedulability.model.StHierarchyModel;
import edu.belsavel.schedulability.model.StMultiSelectionModel;
import edu.belsavel.schedulability.model.StSchedulabilityViewModelIf;
import edu.belsavel.schedulability.model.StToggleChangeEvent;
import edu.belsavel.schedulability.model.StToggleChangeListener;
import edu.belsavel.schedulability.model.StTypedTreeNode;
import edu.belsavel.schedulability.model.StVisibilityModel;
import edu.belsavel.util.ExceptionStack;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.volt.event.RangeModelEvent;
import gov.nasa.gsfc.volt.event.RangeModelListener;
import gov.nasa.gsfc.volt.event.SchedulabilityModelEvent;
import gov.nasa.gsfc.volt.event.SchedulabilityModelListener;
import gov.nasa.gsfc.volt.event.SelectionEvent;
import gov.nasa.gsfc.volt.event.SelectionListener;
import gov.nasa.gsfc.volt.util.ColorUtils;
import gov.nasa.gsfc.volt.util.DateFormatUtils;
import gov.nasa.gsfc.volt.util.TimeInterval;
import gov.nasa.gsfc.volt.util.TimeRange;
import gov.nasa.gsfc.volt.util.Timeline;
import gov.nasa.gsfc.volt.vis.RangeModel;
import gov.nasa.gsfc.volt.vis.VoltView;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Line2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * <p>
 * A Swing View component for schedulability. It displays the timelines of
 * the visible tree nodes, lets the user select ranges of time on visit
 * timelines and shows a vertical indicator line.
 * </p>
 * <p>
 * A Schedulability View is defined when it has a schedulability model and a
 * range model.
 * </p>
 */


public class StSchedulabilityView extends VoltView implements RangeModelListener, SchedulabilityModelListener, SelectionListener, StToggleChangeListener {

    /**
     * View Defaults.
     */

    private Color fMissionColor = Color.black;
    /**
     * Color for rows of node types 3 and 4 when the node is active. setParamColor keeps
     * fInActiveParamColor as the same red, green and blue with alpha 70.
     */
    private Color fParamColor = new Color(0, 100, 100);
    private Color fInActiveParamColor = new Color(0, 100, 100, 70);
    /**
     * Returned by getSolutionColor. setSolutionColor also passes the new color to the selectable
     * timeline.
     */
    private Color fSolutionColor = Color.magenta;
    private Color fRawColor = Color.blue;

    /**
     * resetCursor chooses among these three cursors. The default cursor is used away from
     * selections, the hand over a selection body, and east-resize over a selection edge or while a
     * new range is being created.
     */
    private static final Cursor sDefaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private static final Cursor sMoveCursor = new Cursor(Cursor.HAND_CURSOR);
    private static final Cursor sDragCursor = new Cursor(Cursor.E_RESIZE_CURSOR);

    /**
     * Modelable Members
     */
    private StSchedulabilityViewModelIf fModel;

    /**
     * Height in pixels of one timeline row.
     */
    private int fCellHeight = 50;

    /**
     * Each of the three timeline objects is reused for every row. paintComponent sets their shared
     * range and axis settings once per paint, and drawTimeLines sets the row's data, colors and
     * background before each draw. Any per-row value must therefore be set before every draw.
     */
    private StDrawableTimeline fTimeline = new StDrawableTimeline();
    /**
     * This field is initialized at declaration, so it already exists when the constructor calls
     * setSchedulabilityDisplayModel, whose setup methods hand it the selection and schedulability
     * models.
     */
    private final StSelectableTimeline fSelectableTimeline = new StSelectableTimeline();
    private StRawDataTimeline fRawDataTimeline = new StRawDataTimeline();

    /**
     * A press sets at most one of fDraggingExisting, fDraggingNew, fModifyingExistingStart and
     * fModifyingExistingEnd, and handleMouseRelease clears all four. handleMouseDrag tests them in
     * the order new, existing, start, end.
     */
    private boolean fDraggingExisting = false;
    private boolean fDraggingNew = false;
    /**
     * True while a press has not yet altered any selection. A press that creates a range sets it
     * false, and so does every drag step. handleMouseRelease removes a range with button 3 only
     * while this is still true.
     */
    private boolean fIntervalUnchanged = true;
    /**
     * Pixel distance between the press point and the grabbed edge of the selection: its start, or
     * its end when the end is grabbed. Drags subtract it so the selection keeps its place relative
     * to the pointer. For example, a start drawn at x 120 and a press at x 135 give 15, and a drag
     * to x 200 puts the start at x 185.
     */
    private int fMousePosOffset = 0;

    /**
     * Selectable interval and visit under the last press that hit a selectable interval. Drags
     * clamp the edited range to fInterval and take the minimum length from fDisplayVisit's
     * duration.
     */
    private TimeInterval fInterval = null;
    private StDisplayVisit fDisplayVisit = null;

    /**
     * paintComponent draws only the vertical indicator. Either flag being on makes mouse moves and
     * exits trigger a repaint.
     */
    private boolean fHorizontalIndicator = false;
    private boolean fVerticalIndicator = false;

    /**
     * Copied onto all three timelines on every paint.
     */
    private boolean fTicksVisible = true;
    private boolean fHorizontalScaleVisible = false;
    private boolean fVerticalScaleVisible = false;
    private boolean fCycleVisible = false;

    /**
     * Last pointer position recorded by a move, a drag or a button 1 release. handleMouseExit sets
     * it back to null.
     */
    private Point fMousePoint = null;
    /**
     * init fixes this format to exactly two fraction digits.
     */
    private DecimalFormat fDecimalFormat = new DecimalFormat("#.##");

    /**
     * View specific modelable members.
     */
    private Map fTimeLineLocationMap = new HashMap();
    /**
     * Maps a row's top y to its node, the reverse of fTimeLineLocationMap above. updateNodeMap
     * fills it in visible preorder, and paintComponent looks rows up in it by y. It is rebuilt
     * only when fToggleModelHasChanged is set.
     */
    private Map<Integer, StTypedTreeNode> fNodeMap = new HashMap<Integer, StTypedTreeNode>();
    /**
     * Set by toggleModelChanged and setCellHeight, and cleared once the next paint has rebuilt
     * fNodeMap. It starts false, so fNodeMap stays empty and no rows are drawn until one of those
     * two methods is called.
     */
    private boolean fToggleModelHasChanged = false;

    /**
     * The vertical indicator line.
     */
    public Line2D.Double fVerticalLine = new Line2D.Double(25, 0, 25, getHeight());
    /**
     * When non-null, each paint with the vertical indicator on moves the line to this date's
     * pixel. The marker therefore follows its time when the range model scrolls or zooms.
     */
    public java.util.Date fVerticalLineDate = null;
    /**
     * Set by a press within two pixels of the line and cleared on release. While it is set, drags
     * move the line instead of editing selections.
     */
    public boolean fVerticalLinePressed;
    /**
     * Attributes associated with the creation and modification of time ranges.
     */

    private TimeRange fCurrentSelection = null;
    /**
     * Set by a press that grabs the start or the end edge of an existing selection.
     * handleMouseDrag then moves only that edge and keeps the other fixed.
     */
    private boolean fModifyingExistingStart, fModifyingExistingEnd;

    /**
     * Events forwarded to Views Affiliated With this View
     */
    private ArrayList fListeners = new ArrayList();

    /**
     * This format is static, so the three-argument constructor replaces it for every instance.
     * getToolTipText formats interval bounds with it.
     */
    private static SimpleDateFormat sTimelineFormat = new SimpleDateFormat("dd-MMM-yy, HH:mm");

    static {
        // The default format shows times in GMT whatever the local time zone.
        sTimelineFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Builds its model from a new StDisplayModelFactory and then continues as the one-argument
     * constructor.
     */
    public StSchedulabilityView() {
        this(new StDisplayModelFactory().createSchedulabilityModel());
    }

    /**
     * Models and listeners are connected before init installs the mouse handlers.
     */
    public StSchedulabilityView(StSchedulabilityViewModelIf ssvmi) {
        setSchedulabilityDisplayModel(ssvmi);
        init();
    }

    /**
     * Also replaces the shared static tooltip date format with f, before init runs.
     */
    public StSchedulabilityView(StSchedulabilityViewModelIf ssvmi, SimpleDateFormat f) {
        setSchedulabilityDisplayModel(ssvmi);
        sTimelineFormat = f;
        init();
    }

    /**
     * Set the model of this view, moving the listeners from the old models to
     * the new ones.
     */
    public final void setSchedulabilityDisplayModel(StSchedulabilityViewModelIf ssvmi) {
        // Passing the current model again does nothing, so a second call with the same model never
        // adds duplicate listeners.
        if (fModel != ssvmi) {
            // On a switch, each setup method removes this view from the old sub-model and adds it
            // to the new one. On the first call there is no old model, so null is passed as the
            // old side.
            if (fModel != null) {

                //Install the listeners on the passed in Models
                setupRangeModel(fModel.getRangeModel(), ssvmi.getRangeModel());
                setupSchedulabilityModel(fModel.getSchedulabilityModel(), ssvmi.getSchedulabilityModel());
                setupVisibilityModel(fModel.getVisibilityModel(), ssvmi.getVisibilityModel());
                setupSelectionModel(fModel.getSelectionModel(), ssvmi.getSelectionModel());
            } else {
                setupRangeModel(null, ssvmi.getRangeModel());
                setupSchedulabilityModel(null, ssvmi.getSchedulabilityModel());
                setupVisibilityModel(null, ssvmi.getVisibilityModel());
                setupSelectionModel(null, ssvmi.getSelectionModel());
            }
            // Assigned only after the setup calls, because those calls read the old sub-models
            // through fModel.
            fModel = ssvmi;
        }
    }

    /**
     * Initialize the StSchedulabilityView
     */
    private void init() {

        // Makes the format always print two decimals, so 1.5 reads as 1.50.
        fDecimalFormat.setMinimumFractionDigits(2);
        fDecimalFormat.setMaximumFractionDigits(2);

        // Swing registers the component with its tool tip manager once the text is non-null. The
        // manager then calls getToolTipText(MouseEvent) for the text under the pointer.
        setToolTipText("Schedulability View");
        setBackground(Color.white);

        // Each mouse callback is forwarded to a protected handler, which subclasses may override.
        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                handleMouseClick(e);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                handleMousePress(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                handleMouseRelease(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                handleMouseExit(e);
            }
        });

        // Drag and move events drive selection editing, the vertical marker, the cursor shape and
        // the status updates sent to listeners.
        addMouseMotionListener(new MouseMotionAdapter() {

            @Override
            public void mouseDragged(MouseEvent e) {
                handleMouseDrag(e);
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                handleMouseMove(e);
            }
        });

    }

    /**
     * Install or terminate listeners on the Range Model. Update the associated
     * components upon reciept of events originating from the Range Model.
     */

    protected void setupRangeModel(RangeModel rmOldModel, RangeModel rmNewModel) {

        // Either argument may be null. The view repaints only when a new model is attached.
        if (rmOldModel != null) {
            rmOldModel.removeRangeModelListener(this);
        }
        if (rmNewModel != null) {
            rmNewModel.addRangeModelListener(this);
            repaint();
        }
    }

    /**
     * Install or terminate listeners on the Selection Model. Update the
     * associated components upon reciept of events originating from the
     * Selection Model.
     */
    protected void setupSelectionModel(StMultiSelectionModel rmOldModel, StMultiSelectionModel rmNewModel) {

        // Removing from the old model first means that a switch leaves this view registered with
        // the new selection model only.
        if (rmOldModel != null) {
            rmOldModel.removeSelectionListener(this);
        }
        if (rmNewModel != null) {
            rmNewModel.addSelectionListener(this);
        }
        // Runs even when the new model is null, so the selectable timeline always holds the
        // argument given here.
        fSelectableTimeline.setSelectionModel(rmNewModel);
    }

    /**
     * Install or terminate listeners on the Schedulability Model. Update the
     * associated components upon reciept of events originating from the
     * Schedulability Model.
     */
    protected void setupSchedulabilityModel(StDisplayVisitSchedulabilityModel rmOldModel, StDisplayVisitSchedulabilityModel rmNewModel) {
        if (rmOldModel != null) {
            rmOldModel.removeSchedulabilityModelListener(this);
        }
        if (rmNewModel != null) {
            rmNewModel.addSchedulabilityModelListener(this);
            // The selectable timeline needs this model to draw visit rows. It is updated only when
            // a non-null model is attached.
            fSelectableTimeline.setDisplayVisitSchedulabilityModel(rmNewModel);
            repaint();
        }
    }

    /**
     * Hook for listening to the Visibility Model; this view does not listen to
     * it.
     */
    protected void setupVisibilityModel(StVisibilityModel vmOldModel, StVisibilityModel vmNewModel) {
    }

    /**
     * Removes the connections between the view and its range and
     * schedulability models.
     */
    public void delete() {
        // Needs a non-null fModel. Only the range and schedulability listeners are removed here.
        setupRangeModel(fModel.getRangeModel(), null);
        setupSchedulabilityModel(fModel.getSchedulabilityModel(), null);
    }

    /**
     * Declare and provide functionality for the RangeModelListener interface.
     * These methods are all called after changes to the non-display bound
     * properties of an associated RangeModel.
     */
    public void rangeChanged(RangeModelEvent e) {
        // Each range, selection and schedulability change leads to a full repaint, which
        // recomputes every pixel position from the current range.
        repaint();
    }

    /**
     * Declare and provide functionality for the SelectionListener interface.
     * These methods are all called after changes to a SelectionModel.
     */
    public void selectionChanged(SelectionEvent e) {
        repaint();
    }

    /**
     * Declare and provide functionality for the SchedulabilityModelListener
     * interface. These methods are all called after changes to an associated
     * SchedulabilityModel.
     */
    public void modelChanged(SchedulabilityModelEvent e) {
        repaint();
    }

    /**
     * Paints only the visible width. snapshot uses the other overload to render an arbitrary
     * width.
     */
    public void paintComponent(Graphics g) {
        paintComponent(g, getVisibleRect().width, getHeight());
    }

    /**
     * Renders the view offscreen at the given width and the current height. AWT's createImage
     * returns null while the component is not displayable, so the view must be shown before this
     * is called.
     */
    public Image snapshot(int width) {
        Image image = createImage(width, getHeight());
        Graphics g = image.getGraphics();
        // The clip matters because paintComponent decides which rows to draw from the clip bounds.
        g.setClip(0, 0, width, getHeight());
        paintComponent(g, width, getHeight());
        return image;
    }

    protected void paintComponent(Graphics g, int width, int height) {

        // Clear the timeline location map
        fTimeLineLocationMap.clear();

        // Update the size of the vertical line
        fVerticalLine.y2 = height;

        // Clear the background.
        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);

        // Obtain the models from which we will draw our display.
        StDisplayVisitSchedulabilityModel sm = fModel.getSchedulabilityModel();
        // Both sub-models are required. If either is missing, the view stays blank after the
        // background is cleared and the location map stays empty.
        RangeModel rm = fModel.getRangeModel();

        if (sm == null || rm == null) {
            return;
        }

        width--; // Need to subtract one from width in order to draw
                 // correctly. Otherwise, the last pixel column
                 // of the view is not updated.

        // Collect the legal range minimum and maximum boundaries.
        long start = rm.getStart();
        // All three timelines get this same start and end, so one x maps to the same time in every
        // row.
        long end = start + rm.getExtent();

        // Initialize the draw-able timeline with the passed in range
        // model boundaries then render.
        fTimeline.setMin(start);
        fTimeline.setMax(end);
        fTimeline.setVerticalPadding(8);
        fTimeline.setAxisColor(Color.black);
        fTimeline.setTicksVisible(fTicksVisible);
        fTimeline.getAxis().setTicksCropped(true);
        fTimeline.setHorizontalScaleVisible(fHorizontalScaleVisible);
        fTimeline.getAxis().setVerticalScaleVisible(fVerticalScaleVisible);

        fSelectableTimeline.setMin(start);
        fSelectableTimeline.setMax(end);
        fSelectableTimeline.setVerticalPadding(8);
        // Rows on the selectable timeline use a gray axis, while the other two timelines use
        // black.
        fSelectableTimeline.setAxisColor(Color.gray);
        fSelectableTimeline.setTicksVisible(fTicksVisible);
        fSelectableTimeline.setTicksCropped(true);
        fSelectableTimeline.getAxis().setTicksCropped(true);
        fSelectableTimeline.setHorizontalScaleVisible(fHorizontalScaleVisible);
        fSelectableTimeline.setVerticalScaleVisible(fVerticalScaleVisible);

        fRawDataTimeline.setMin(start);
        fRawDataTimeline.setMax(end);
        fRawDataTimeline.setVerticalPadding(8);
        fRawDataTimeline.setAxisColor(Color.black);
        fRawDataTimeline.setTicksVisible(fTicksVisible);
        // The raw data timeline does not crop its ticks, unlike the main and selectable timelines.
        fRawDataTimeline.getAxis().setTicksCropped(false);
        fRawDataTimeline.setHorizontalScaleVisible(fHorizontalScaleVisible);
        fRawDataTimeline.getAxis().setVerticalScaleVisible(fVerticalScaleVisible);

        // If the node map needs updating
        if (fToggleModelHasChanged) {
            // Rebuilt before any row is drawn, so a new visibility state or cell height takes
            // effect in this same paint.
            updateNodeMap();
            fToggleModelHasChanged = false;
        }

        /**********************************************************************
         * Render all timeline data next, this could be a costly deal.
         **********************************************************************/

        // Figure the min and max loop counters for iterating through the graph.
        int minY = (int) (Math.floor((int) (g.getClipBounds().y) / fCellHeight)) * fCellHeight;
        int maxY = (int) (Math.floor((int) (g.getClipBounds().y + g.getClipBounds().height) / fCellHeight)) * fCellHeight;

        // For each visit that needs to be drawn:
        // Select the timeline model representing that data
        // Draw the timeline using a 'generic drawable timeline'
        for (int currentY = minY; currentY <= maxY; currentY += fCellHeight) {
            // fNodeMap keys are multiples of fCellHeight, so a y with no visible node is skipped,
            // as are all y values below the last node.
            if (fNodeMap.containsKey(currentY)) {
                drawTimeLines(fNodeMap.get(currentY), 0, currentY, width, g);
            }
        }
        /*****
         * Draw the vertical time indicator line.
         *****/
        if (fVerticalIndicator) {
            // fVerticalLineDate is set by changeVerticalLineInfo or changeVerticalLinePosition.
            // Until then the line is drawn at its current position.
            if (fVerticalLineDate != null) {
                // Converts the stored date back to pixels on every paint. moveLineToPoint then
                // clamps the result to the view width.
                moveLineToPoint(getPointForDate(fVerticalLineDate.getTime()));
            }
            ((Graphics2D) g).draw(fVerticalLine);
        }

        g.setPaintMode();
    }

    /**
     * Draws one row. It picks the timeline object and color from the node type, loads the node's
     * timelines, and records the row's y for hit testing.
     */
    protected void drawTimeLines(StTypedTreeNode displayVisitNode, int x, int y, int width, Graphics g) {

        boolean raw = false;
        StDisplayVisitSchedulabilityModel sm = fModel.getSchedulabilityModel();
        boolean isMission = false;
        Color fColor = null;
        // Starts as an empty array, so if the model throws ArrayIndexOutOfBoundsException the row
        // is not drawn but is still recorded.
        Timeline[] timeLines = new Timeline[0];

        StDisplayVisit fDisplayVisit = displayVisitNode.getDisplayVisit();

        try {
            timeLines = sm.getTimelines(displayVisitNode);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        try {
            // Defaults to the shared main timeline. Raw nodes switch to fRawDataTimeline, and type
            // 2 nodes that have data switch to fSelectableTimeline.
            StDrawableTimeline timeline = fTimeline;
            // Cleared for every row. The message a type 2 row sets therefore does not carry over
            // to a later row drawn with the same timeline object.
            timeline.setNoDataMessage("");
            // Type 2 takes the mission color. Types 3 and 4 take the parameter color, translucent
            // when the node is inactive. Type 5 is drawn as raw data. Any other type keeps a null
            // color.
            if (displayVisitNode.getNodeType() == 2) {
                fColor = fMissionColor;
                isMission = true;
            } else if (displayVisitNode.getNodeType() == 3 || displayVisitNode.getNodeType() == 4) {
                if (displayVisitNode.isActive()) {
                    fColor = fParamColor;
                } else {
                    fColor = fInActiveParamColor;
                }
            } else if (displayVisitNode.getNodeType() == 5) {
                // Raw data nodes are drawn on the raw data timeline
                raw = true;
                fColor = fRawColor;
                // All raw series are passed together, so the raw timeline draws every series in
                // one row.
                fRawDataTimeline.setTimelines(timeLines);
                timeline = fRawDataTimeline;
            }

            // A null or empty timeline array draws nothing in the row, apart from the background
            // already cleared.
            if (timeLines != null && timeLines.length > 0) {
                // Visit nodes are drawn on the selectable timeline
                if (displayVisitNode.getNodeType() == 2) {
                    // Assign the display visit to the selectable timeline
                    fSelectableTimeline.setDisplayVisit(fDisplayVisit);
                    timeline = fSelectableTimeline;
                }

                // Stripes alternate by row index. y 50 with cell height 50 gives index 1 and a
                // light gray background, while y 0 or 100 gives white.
                if (((y / fCellHeight) % 2) == 1) {
                    timeline.setBackground(new Color(230, 230, 230));
                } else {
                    timeline.setBackground(Color.white);
                }

                if (raw && timeLines != null) {
                    // Raw rows share one y scale spanning every series. For example, series ranges
                    // of 0 to 5 and 2 to 9 give a scale of 0 to 9.
                    double min = Double.MAX_VALUE;
                    double max = Double.MIN_VALUE;
                    for (int i = 0; i < timeLines.length; i++) {
                        if (timeLines[i].getMinimumYValue() < min) {
                            min = timeLines[i].getMinimumYValue();
                        }
                        if (timeLines[i].getMaximumYValue() > max) {
                            max = timeLines[i].getMaximumYValue();
                        }
                    }
                    timeline.setMinimumYValue(min);
                    timeline.setMaximumYValue(max);
                } else {
                    // Non-raw rows draw only the first timeline and scale to its own minimum and
                    // maximum.
                    timeline.setTimeline(timeLines[0]);
                    timeline.setMinimumYValue(timeLines[0].getMinimumYValue());
                    timeline.setMaximumYValue(timeLines[0].getMaximumYValue());
                }
                if (isMission) {
                    // The no-data text goes to the selectable timeline chosen above, only for type
                    // 2 rows.
                    timeline.setNoDataMessage("The schedulability of this visit has not yet been computed.");
                }
                timeline.setForeground(fColor);
                // The row spans the full width passed in and exactly one cell height starting at
                // y.
                timeline.draw(g, x, y, width, fCellHeight);
            }
        } catch (Exception e) {
            // A drawing error is printed and skipped, so the remaining rows still paint and this
            // row is still recorded.
            e.printStackTrace();
        }

        // Recorded even when nothing was drawn, so the hit-test helpers can find every row visited
        // in this paint.
        fTimeLineLocationMap.put(displayVisitNode, new Integer(y));

    }

    /**
     * Changes the row spacing and flags the node map for a rebuild with the new height on the next
     * paint.
     */
    public void setCellHeight(int cellHeight) {
        fCellHeight = cellHeight;
        fToggleModelHasChanged = true;
        repaint();
    }

    public int getCellHeight() {
        return fCellHeight;
    }

    public void setTicksVisible(boolean visible) {
        fTicksVisible = visible;
        repaint();
    }

    public boolean isTicksVisible() {
        return fTicksVisible;
    }

    public void setHorizontalScaleVisible(boolean visible) {
        fHorizontalScaleVisible = visible;
        repaint();
    }

    public boolean isHorizontalScaleVisible() {
        return fHorizontalScaleVisible;
    }

    public void setVerticalScaleVisible(boolean visible) {
        fVerticalScaleVisible = visible;
        repaint();
    }

    public boolean isVerticalScaleVisible() {
        return fVerticalScaleVisible;
    }

    public void setCycleVisible(boolean visible) {
        fCycleVisible = visible;
        repaint();
    }

    public boolean isCycleVisible() {
        return fCycleVisible;
    }

    /*******************************************************************************
     * User Interaction Event Handlers.
     ******************************************************************************/
    protected void handleMouseClick(MouseEvent m) {

    }

    /**
     * Near the vertical line, a press starts a line drag. With button 2 over a selectable
     * interval, it starts moving an edge, moving a whole selection, or creating a new one. Button
     * 2 anywhere else removes selections.
     */
    protected void handleMousePress(MouseEvent m) {

        Point p = m.getPoint();
        // The test matches a press less than three pixels from the line horizontally and below its
        // top y.
        if (Math.abs(this.fVerticalLine.getX1() - p.x) < 3 && this.fVerticalLine.getY1() < p.y) {
            fVerticalLinePressed = true;
        } else if (m.getButton() == MouseEvent.BUTTON2) {
            TimeInterval si = getSelectableIntervalForPoint(m.getPoint());
            StDisplayVisit dv = getDisplayVisitForPoint(m.getPoint());
            long lTime = getDateForPoint(m.getX());
            // lTimeFrom to lTimeTo is a window of three pixels either side of the pointer,
            // converted to time. It is used to catch selection edges under the pointer.
            long lTimeFrom = getDateForPoint(m.getX() - 3);
            long lTimeTo = getDateForPoint(m.getX() + 3);
            // With no selectable interval under the pointer: inside a visit row,
            // unselectTimeRange(dv) acts on that visit only; outside every row, all selections are
            // cleared.
            if (dv == null || si == null) {
                if (dv != null) {
                    fModel.getSelectionModel().unselectTimeRange(dv);
                } else {
                    fModel.getSelectionModel().clearSelections();
                }

            } else {
                fDisplayVisit = dv;
                fInterval = si;
                // Looks up this visit's existing selection at the pointer time or within the pixel
                // window.
                fCurrentSelection = fModel.getSelectionModel().getSelectedTimeRange(dv, new Date(lTime), lTimeFrom, lTimeTo);

                // If a range has been selected over
                if (fCurrentSelection != null) {
                    Date fCurrentSelectionStartTime = fCurrentSelection.getStartTime();
                    int startPoint = getPointForDate(fCurrentSelectionStartTime.getTime());

                    // This is the offset from the selection's start. It is replaced below by the
                    // offset from the end when the end edge is grabbed.
                    fMousePosOffset = m.getX() - startPoint;
                    // The edge checks come first, so a press on an edge resizes the selection and
                    // only a press inside the body moves all of it.
                    if (intervalStartSelected(fCurrentSelection, lTimeFrom, lTimeTo, lTime)) {
                        fModifyingExistingStart = true;
                    } else if (intervalEndSelected(fCurrentSelection, lTimeFrom, lTimeTo, lTime)) {
                        fModifyingExistingEnd = true;
                        fMousePosOffset = m.getX() - getPointForDate(fCurrentSelection.getEndTime().getTime());
                    } else {
                        fDraggingExisting = true;
                    }
                    // Nothing has changed yet. A later drag step clears this flag.
                    fIntervalUnchanged = true;
                } else {
                    // Find the cursor over a display visit and create a
                    // selection range
                    // over the timeline interval for that visit. Consider
                    // the case
                    // where the range's start needs to be adjusted in order to
                    // properly
                    // fill up the selection range.
                    long lStart = lTime - (dv.getDuration() / 2);
                    // The new range has the visit's duration and is first centered on the pointer.
                    // For example, duration 100 at time 500 gives 450 to 550.
                    long lEnd = lStart + dv.getDuration();
                    // Shift the new range so that it stays within the
                    // selected time interval

                    if (!(lStart < si.getStartTime().getTime())) {
                        // Shifts the range into the interval. With interval 460 to 900, a start of
                        // 450 becomes 460, giving 460 to 560. A pointer at 880 gives 830 to 930,
                        // whose end passes 900, so the start becomes 800, giving 800 to 900.
                        if (lEnd > si.getEndTime().getTime()) {
                            lStart = si.getEndTime().getTime() - dv.getDuration();
                        }
                    } else {
                        lStart = si.getStartTime().getTime();
                    }

                    TimeRange range = new TimeRange(new Date(lStart), new Date(lStart + dv.getDuration()));
                    // Selected immediately so the new range appears. handleMouseDrag then
                    // stretches its end.
                    fModel.getSelectionModel().selectTimeRange(dv, range);
                    fDraggingNew = true;
                    fCurrentSelection = range;
                    this.setCursor(StSchedulabilityView.sDragCursor);
                    // Marks the press as a change, so the release does not treat it as a plain
                    // click.
                    fIntervalUnchanged = false;
                }
            }
        }
    }

    /**
     * True when the time window around the pointer holds the selection's start but not the whole
     * selection. The second test stops a selection narrow enough to fit in the window from
     * counting as an edge grab, so it is moved instead.
     */
    private boolean intervalStartSelected(TimeRange selection, long from, long to, long cursor) {
        TimeRange range = new TimeRange(new Date(from), new Date(to));

        if (range.contains(selection.getStartTime()) && range.contains(selection) == false) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of intervalStartSelected, applied to the selection's end.
     */
    private boolean intervalEndSelected(TimeRange selection, long from, long to, long cursor) {
        TimeRange range = new TimeRange(new Date(from), new Date(to));

        if (range.contains(selection.getEndTime()) && range.contains(selection) == false) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A button 1 release places the vertical line at the pointer, clamped to the view width, and
     * notifies listeners. Other releases can unselect with button 3 if nothing changed since the
     * press. All drag state is cleared afterwards in every case.
     */
    protected void handleMouseRelease(MouseEvent m) {
        if (fVerticalLinePressed) {
            fVerticalLinePressed = false;
        }

        if (m.getButton() == m.BUTTON1) {
            Point p = m.getPoint();
            int x = p.x;
            if (x < 0) {
                x = 0;
            } else if (x > getBounds().width) {
                x = getBounds().width;
            }

            fVerticalLine.x1 = x;
            fVerticalLine.x2 = x;
            this.changeVerticalLineInfo(m);

            repaint();
        } else if (fIntervalUnchanged) {
            if (m.getButton() == MouseEvent.BUTTON3) {
                // Unselect the time range under the pointer
                long lTime = getDateForPoint(m.getX());
                long lTimeFrom = getDateForPoint(m.getX() - 3);
                long lTimeTo = getDateForPoint(m.getX() + 3);

                StDisplayVisit dv = getDisplayVisitForPoint(m.getPoint());
                if (dv != null) {
                    fCurrentSelection = fModel.getSelectionModel().getSelectedTimeRange(dv, new Date(lTime), lTimeFrom, lTimeTo);
                    fModel.getSelectionModel().unselectTimeRange(dv, fCurrentSelection);
                }
                fCurrentSelection = null;
                fModel.getSelectionModel().fireSelectionEvent(SelectionEvent.SELECTION_CHANGED);
            }
        } else {
            // Re-arms the flag after a press or drag that changed a selection.
            fIntervalUnchanged = true;
        }

        fDraggingExisting = false;
        fDraggingNew = false;
        fModifyingExistingStart = false;
        fModifyingExistingEnd = false;
        fCurrentSelection = null;
        // Re-evaluates the cursor for the pointer's current position now that any drag has ended.
        resetCursor(m);

    }

    /**
     * Button 1 drags do nothing here. Other drags move the vertical line if it was grabbed.
     * Otherwise they edit fCurrentSelection within fInterval in the mode the press chose, fire a
     * selection change and report status.
     */
    protected void handleMouseDrag(MouseEvent m) {
        if (m.getButton() == m.BUTTON1) {
        } else {
            if (fVerticalLinePressed) {
                Point p = m.getPoint();
                RangeModel rm = this.fModel.getRangeModel();
                int x = p.x;

                // Clamps the line to the view's pixel range before its date is computed.
                if (x < 0) {
                    x = 0;
                } else if (x > getBounds().width) {
                    x = getBounds().width;
                }

                fVerticalLine.x1 = x;
                fVerticalLine.x2 = x;

                this.changeVerticalLineInfo(m);

                repaint();
            } else {
                // fCurrentSelection is set only by a press over a selectable interval and is
                // cleared on release. Drags that started elsewhere therefore only update the
                // status.
                if (fInterval != null && fCurrentSelection != null) {
                    // Defaults: the start stays and the end follows the pointer. Each mode below
                    // overrides what it needs.
                    long lStart = fCurrentSelection.getStartTime().getTime();
                    long lEnd = getDateForPoint(m.getX());
                    long lIntervalStart = fInterval.getStartTime().getTime();
                    long lIntervalEnd = fInterval.getEndTime().getTime();
                    long lDuration = fDisplayVisit.getDuration();

                    if (fDraggingNew) { // Drag to create selection region
                        // The new range endpoint is set to the right of the
                        // mouse pointer.
                        // Because of this, a filter must be created which
                        // prevents the range from extending beyond acceptable
                        // limits or simply being 'trapped.' This filter must
                        // perform
                        // the following actions:
                        // 1) Force the end of the range to stay within the
                        // interval
                        // 2) Force the range end to stay to the right of the
                        // start
                        // position at a distance equal to the visit duration.

                        // First, prevent the range from extending beyond the
                        // interval's end.
                        if (lEnd > lIntervalEnd) {
                            // Clamps to the interval end first and then enforces the minimum
                            // length, so the range never becomes shorter than the visit duration.
                            // For example, start 800, duration 100 and interval end 850 give an
                            // end of 900.
                            lEnd = lIntervalEnd;
                        }

                        // If the end extends past the lower threashold
                        // (lStart to the right at a distance of the visit
                        // duration)
                        if (lEnd < lStart + lDuration) {
                            // set the upper threashold at the lower threashold
                            lEnd = lStart + lDuration;
                        }

                    } else if (fDraggingExisting) { // Dragging existing
                        // selection region
                        lStart = getDateForPoint(m.getX() - fMousePosOffset);
                        // Moves the whole range and keeps its length, clamped on both sides. For
                        // example, interval 460 to 900, length 100 and a pointer start of 850 give
                        // 800 to 900.
                        lDuration = fCurrentSelection.getDuration();
                        if (lStart < lIntervalStart) {
                            lStart = lIntervalStart;
                        }
                        if (lStart + lDuration > lIntervalEnd) {
                            lStart = lIntervalEnd - lDuration;
                        }
                        lEnd = lStart + lDuration;
                    } else if (fModifyingExistingStart) { // Modify Existing
                        // Interval Start
                        lStart = getDateForPoint(m.getX() - fMousePosOffset);
                        // Only the start moves, and it is kept at or after the interval start. The
                        // end keeps its current time.
                        lDuration = fCurrentSelection.getDuration();
                        lEnd = fCurrentSelection.getEndTime().getTime();

                        if (lStart < lIntervalStart) {
                            lStart = lIntervalStart;
                        }

                    } else if (fModifyingExistingEnd) { // Modify Existing
                        // Interval End
                        lEnd = getDateForPoint(m.getX() - fMousePosOffset);
                        // Only the end moves, and it is kept at or before the interval end. The
                        // offset here was measured from the end edge at press time.
                        lDuration = fCurrentSelection.getDuration();
                        lStart = fCurrentSelection.getStartTime().getTime();

                        if (lEnd > lIntervalEnd) {
                            lEnd = lIntervalEnd;
                        }
                    }

                    // Set the selection range accordingly
                    Date startPoint = new Date(lStart);
                    // The setter order keeps the start before the end between the two calls. When
                    // the new start lies past the old end, the end is moved first.
                    if (startPoint.after(fCurrentSelection.getEndTime())) {
                        fCurrentSelection.setEndTime(new Date(lEnd));
                        fCurrentSelection.setStartTime(startPoint);
                    } else {
                        fCurrentSelection.setStartTime(startPoint);
                        fCurrentSelection.setEndTime(new Date(lEnd));
                    }
                    // Fired on every drag step. This view's selectionChanged repaints in response.
                    fModel.getSelectionModel().fireSelectionEvent(SelectionEvent.SELECTION_CHANGED);
                }

                // Any drag step counts as a change, so the release that follows does not unselect.
                fIntervalUnchanged = false;

                // Reports the date and value under the pointer while dragging.
                changeStatusInfo(m);
            }
        }

    }

    /**
     * Handler for mouse move events
     * 
     */
    protected void handleMouseMove(MouseEvent m) {
        // Reset cursor if not dragging
        if (!fDraggingExisting) {
            // The cursor keeps its current shape while an existing range is being moved.
            resetCursor(m);
        }

        // Repaint if the crosshair is to be drawn
        if (fVerticalIndicator || fHorizontalIndicator) {
            // Repaints on every move while an indicator is on.
            repaint();
        }

        // Determine the position of the mouse pointer and display
        // coordinate information

        changeStatusInfo(m);
    }

    /**
     * True when the pointer is over a selectable interval in a visit row, and that visit has a
     * selection at the pointer time that either contains that time or fits inside the three-pixel
     * window.
     */
    protected boolean isOverSelectedInterval(MouseEvent e) {
        boolean overSelectedInterval = false;
        TimeRange selectedRegion = null;
        TimeInterval si = getSelectableIntervalForPoint(e.getPoint());
        StDisplayVisit dv = getDisplayVisitForPoint(e.getPoint());
        int x = e.getX();
        long pointInTime = getDateForPoint(x);
        long lTimeFrom = getDateForPoint(x - 3);
        long lTimeTo = getDateForPoint(x + 3);
        TimeRange topRegion = new TimeRange(new Date(lTimeFrom), new Date(lTimeTo));
        if (dv == null || si == null) {
            return false;
        } else {
            Date trackedDate = new Date(getDateForPoint(x));
            selectedRegion = fModel.getSelectionModel().getSelectedTimeRange(dv, trackedDate);
            if (selectedRegion != null && (selectedRegion.contains(new Date(pointInTime)) || topRegion.contains(selectedRegion))) {
                overSelectedInterval = true;
            }
        }

        return overSelectedInterval;
    }

    /**
     * True when the three-pixel window holds the start or end of the selection found at the
     * pointer time, but not the whole selection. This is the same rule as the press handler's edge
     * tests.
     */
    private boolean isOverIntervalStartOrEnd(MouseEvent e) {
        boolean overIntervalStartOrEnd = false;

        TimeRange selectedRegion = null;
        TimeInterval si = getSelectableIntervalForPoint(e.getPoint());
        StDisplayVisit dv = getDisplayVisitForPoint(e.getPoint());
        int x = e.getX();
        long lTimeFrom = getDateForPoint(x - 3);
        long lTimeTo = getDateForPoint(x + 3);
        TimeRange topRegion = new TimeRange(new Date(lTimeFrom), new Date(lTimeTo));
        if (dv == null || si == null) {
            return false;
        } else {
            Date trackedDate = new Date(getDateForPoint(x));
            selectedRegion = fModel.getSelectionModel().getSelectedTimeRange(dv, trackedDate);
            if (selectedRegion == null) {
                return false;
            }

            Date startPoint = selectedRegion.getStartTime();
            Date endPoint = selectedRegion.getEndTime();

            if ((topRegion.contains(startPoint) || topRegion.contains(endPoint)) && !topRegion.contains(selectedRegion)) {
                overIntervalStartOrEnd = true;
            }
        }

        return overIntervalStartOrEnd;
    }

    protected void resetCursor(MouseEvent m) {
        // Edges are tested before the body because a pointer on an edge usually also lies inside
        // the selection.
        if (isOverIntervalStartOrEnd(m)) {
            setCursor(sDragCursor);
        } else if (isOverSelectedInterval(m)) {
            setCursor(sMoveCursor);
        } else {
            setCursor(sDefaultCursor);
        }
    }

    /**
     * Update the vertical line date and focal point and notify the listeners.
     */
    protected void changeVerticalLineInfo(MouseEvent m) {
        // Stores the line's date and sets the range model's focal point to the line's fraction of
        // the width. It then sends LINE_CHANGED with that date as both times. For example, x 200
        // in a 400-pixel view gives focal point 0.5.
        fMousePoint = m.getPoint();
        fVerticalLineDate = new Date(getDateForPoint((int) fVerticalLine.getX1()));
        // The value sent with line events is the fixed text 0.00.
        String value = "0.00";

        RangeModel rm = this.fModel.getRangeModel();

        rm.setFocalPoint((float) (fVerticalLine.getX1() / getBounds().width));

        fireLineChangedEvent(new StSchedulabilityViewEvent(this, StSchedulabilityViewEvent.LINE_CHANGED, fVerticalLineDate, fVerticalLineDate, value));

    }

    /**
     * Sets the marker by time from outside this view. The next paint with the vertical indicator
     * on moves the line there.
     */
    public void changeVerticalLinePosition(Date lineDate) {
        fVerticalLineDate = lineDate;
        repaint();
    }

    /**
     * Move the vertical line to the given x position, kept within the view.
     * 
     */
    private void moveLineToPoint(int point) {

        // Clamps an x from getPointForDate to the range 0 to width, so a date outside the range
        // pins the line to an edge.
        RangeModel rm = fModel.getRangeModel();
        long start = rm.getStart();
        long end = start + rm.getExtent();

        int x = point;

        if (x < 0) {
            x = 0;
        } else if (x > getBounds().width) {
            x = getBounds().width;
        }

        fVerticalLine.x1 = x;
        fVerticalLine.x2 = x;
    }

    /**
     * Notify the listeners of the date and value under the mouse pointer.
     */
    protected void changeStatusInfo(MouseEvent m) {
        // Sends listeners, through mouseOverChanged, the pointer's date and a value. Type 5 rows
        // report the mean of all raw series at that date, other rows report the value of the
        // interval under the pointer, and anywhere else reports 0.00.
        fMousePoint = m.getPoint();
        Date currentVerticalLineDate = new Date(getDateForPoint((int) fMousePoint.getX()));
        String value = "0.00";

        // A new format in the default locale on each call, always with two fraction digits.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);

        StTypedTreeNode mouseTreeNode = getNodeForPoint(fMousePoint);

        if (mouseTreeNode != null) {
            // Display a raw data value if appropriate
            if (mouseTreeNode.getNodeType() == 5) {
                Timeline tl[] = fModel.getSchedulabilityModel().getTimelines(mouseTreeNode);
                Date trackedDate = new Date(getDateForPoint(m.getX()));
                value = nf.format(getAverageRawValue(tl, trackedDate));
            } else {
                // Replace value with interval value
                TimeInterval i = getIntervalForPoint(fMousePoint);

                if (i != null) {
                    // The interval is asked for its value at the pointer's date.
                    value = nf.format(i.getValue(currentVerticalLineDate));
                }
            }
        } else {
            value = "0.00";
        }

        fireSchedulabilityViewEvent(new StSchedulabilityViewEvent(this, StSchedulabilityViewEvent.ALL_CHANGED, currentVerticalLineDate, currentVerticalLineDate, value));
    }

    protected void handleMouseExit(MouseEvent m) {
        // Forgets the pointer position when the pointer leaves the view.
        fMousePoint = null;
        if (fVerticalIndicator || fHorizontalIndicator) {
            repaint();
        }
    }

    public void displayVerticalIndicator(boolean b) {
        fVerticalIndicator = b;
        repaint();
    }

    public boolean isVerticalIndicatorDisplayed() {
        return fVerticalIndicator;
    }

    public void displayHorizontalIndicator(boolean b) {
        fHorizontalIndicator = b;
        repaint();
    }

    public boolean isHorizontalIndicatorDisplayed() {
        return fHorizontalIndicator;
    }

    public Color getParamColor() {
        return fParamColor;
    }

    public void setParamColor(Color color) {
        fParamColor = color;
        // Inactive rows reuse the same color with alpha 70 out of 255, so they draw partly
        // transparent.
        fInActiveParamColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 70);
        repaint();
    }

    public Color getMissionColor() {
        return fMissionColor;
    }

    public void setMissionColor(Color color) {
        fMissionColor = color;
        repaint();
    }

    public Color getSolutionColor() {
        return fSolutionColor;
    }

    public void setSolutionColor(Color color) {
        fSolutionColor = color;
        // Also passed to fSelectableTimeline.setPropagatedPlanned.
        fSelectableTimeline.setPropagatedPlanned(color);
        repaint();
    }

    public void setPlannedVisible(boolean b) {
        // This setter and the two after it reach only the selectable timeline and do not repaint.
        // Their change shows on the next paint.
        fSelectableTimeline.setPlannedVisible(b);
    }

    public void setColormapVisible(boolean b) {
        fSelectableTimeline.setColormapVisible(b);
    }

    public void setSpacecraftWindowsVisible(boolean b) {
        fSelectableTimeline.setSpacecraftWindowsVisible(b);
    }

    public void setScheduledColor(Color c) {
        fSelectableTimeline.setScheduledColor(c);
        repaint();
    }

    /**
     * Clear the selections associated with the StDisplayVisit 'dv'
     * 
     */
    public void clearSelections(StDisplayVisit dv) {
        fModel.getSelectionModel().clearSelections(dv);
    }

    /**
     * Finds the visit whose recorded row contains p.y, using strict bounds. With a row at 50 and
     * cell height 50, y 51 to 99 match, while y 50 itself matches neither that row nor the one
     * above. Rows not painted in the last paint are not in the map, so a point over them gives
     * null.
     */
    protected StDisplayVisit getDisplayVisitForPoint(Point p) {
        StDisplayVisitSchedulabilityModel sm = fModel.getSchedulabilityModel();
        if (sm == null) {
            return null;
        }

        StDisplayVisit dv = null;
        Set keyset = fTimeLineLocationMap.keySet();
        Iterator iterator = keyset.iterator();

        StTypedTreeNode node = null;
        int locV = 0;
        while (iterator.hasNext()) {
            node = (StTypedTreeNode) iterator.next();
            locV = ((Integer) fTimeLineLocationMap.get(node)).intValue();

            if (locV < p.y && ((locV + fCellHeight) > p.y)) {
                dv = node.getDisplayVisit();
                break;
            }
        }

        return dv;
    }

    /**
     * Finds the visit row under p and asks the model for that visit's selectable intervals within
     * the current range. It returns the first interval that contains the pointer time or lies
     * wholly inside a two-pixel window. It returns null when there is no row, no intervals or no
     * match.
     */
    protected TimeInterval getSelectableIntervalForPoint(Point p) {
        StDisplayVisitSchedulabilityModel sm = fModel.getSchedulabilityModel();
        if (sm == null) {
            return null;
        }

        TimeInterval tia = null;
        TimeInterval si[] = null;
        long lStart = fModel.getRangeModel().getStart();
        long lEnd = lStart + fModel.getRangeModel().getExtent();

        StHierarchyModel hm = sm.getHierarchyModel();
        StDisplayVisit[] dv_array = hm.getDisplayVisits();

        for (int i = 0; i < dv_array.length; i++) {
            // Maps each display visit to its root node, because fTimeLineLocationMap is keyed by
            // node.
            StTypedTreeNode dvNode = hm.getRootForDisplayVisit(dv_array[i]);
            if (fTimeLineLocationMap.containsKey(dvNode)) {
                int locV = ((Integer) fTimeLineLocationMap.get(dvNode)).intValue();
                if (locV < p.y && ((locV + fCellHeight) > p.y)) {
                    si = sm.getSelectableIntervals(dv_array[i], new TimeRange(new Date(lStart), new Date(lEnd)));

                    break;
                }
            }
        }

        if (si != null) {
            long time = getDateForPoint(p.x);
            long timeFrom = getDateForPoint(p.x - 2);
            long timeTo = getDateForPoint(p.x + 2);
            Date trackedDate = new Date(time);
            TimeRange topRegion = new TimeRange(new Date(timeFrom), new Date(timeTo));
            TimeInterval candidate = null;
            for (int i = 0; i < si.length; i++) {
                candidate = si[i];
                if (candidate.contains(trackedDate) || topRegion.contains(candidate)) {
                    tia = candidate;
                    return tia;
                }
            }
        }

        return tia;
    }

    /**
     * Uses the same strict row test as getDisplayVisitForPoint but returns the node itself, so
     * parameter and raw rows are found too.
     */
    protected StTypedTreeNode getNodeForPoint(Point p) {

        StTypedTreeNode associatedNode = null;
        int locV;
        Set keyset = fTimeLineLocationMap.keySet();

        Iterator iterator = keyset.iterator();
        while (iterator.hasNext()) {
            StTypedTreeNode listObj = (StTypedTreeNode) iterator.next();
            locV = ((Integer) fTimeLineLocationMap.get(listObj)).intValue();
            if ((locV < p.y) && (locV + fCellHeight) > p.y) {
                associatedNode = listObj;
                break;
            }
        }

        return associatedNode;
    }

    /**
     * Averages every series' value at the date. For example, values 2, 4 and 9 give 5. A null
     * array gives 0, while an empty array divides 0 by 0 and gives NaN.
     */
    protected double getAverageRawValue(Timeline[] tl, Date trackedDate) {
        double value = 0;
        double summation = 0;
        if (tl == null) {
            return 0;
        }
        for (int i = 0; i < tl.length; i++) {
            summation = summation + tl[i].getValue(trackedDate);
        }
        value = summation / tl.length;
        return value;
    }

    /**
     * Returns the interval of the row's first timeline that contains the pointer time. It returns
     * null when no row, timeline or interval matches. Unlike getSelectableIntervalForPoint, there
     * is no pixel tolerance.
     */
    protected TimeInterval getIntervalForPoint(Point p) {
        StDisplayVisitSchedulabilityModel sm = fModel.getSchedulabilityModel();
        if (sm == null) {
            return null;
        }

        TimeInterval i = null;
        Timeline tl = null;
        StDisplayVisit dv = null;
        StTypedTreeNode n = getNodeForPoint(p);

        if (n != null) {
            dv = n.getDisplayVisit();
            tl = getTimelineFromModel(n);
        }

        if (tl != null) {
            long time = getDateForPoint(p.x);
            Date trackedDate = new Date(time);

            Iterator iterator = tl.getIntervals().iterator();
            TimeInterval candidate;

            while (iterator.hasNext()) {
                candidate = (TimeInterval) iterator.next();
                if (candidate.contains(trackedDate)) {
                    i = candidate;
                    break;
                }
            }

        }

        return i;
    }

    /**
     * Returns the node's first timeline, or null when the model returns null or an empty array.
     */
    protected Timeline getTimelineFromModel(StTypedTreeNode n) {
        Timeline tl = null;
        Timeline[] timelines;

        timelines = fModel.getSchedulabilityModel().getTimelines(n);
        if (timelines != null && timelines.length > 0) {
            tl = timelines[0];
        }

        return tl;

    }

    /**
     * Builds HTML with the visit name, whether the row's interval (or its sub-interval at the
     * pointer) is schedulable, its start and end in sTimelineFormat, and any angle ranges. It
     * returns null outside visit rows. An exception is logged at debug level and the text built so
     * far is returned.
     */
    public String getToolTipText(MouseEvent m) {
        String value = null;
        try {
            String title = "";
            value = "<html>";
            StDisplayVisit dv = getDisplayVisitForPoint(m.getPoint());
            if (dv == null) {
                return null;
            }
            title = dv.getName();
            value = value + title;
            TimeInterval i = getIntervalForPoint(m.getPoint());
            if (i == null) {
                value = value + "<em> has no schedulability information in this time range</em>.</html>";
            } else {

                // With several sub-intervals, the one holding the pointer time replaces the whole
                // interval, so the value and times shown are the sub-interval's.
                if (i.getSubIntervals().size() > 1) {
                    int index = i.getSubIndex(new Date(getDateForPoint((int) m.getPoint().x)));
                    i = (TimeInterval) i.getSubIntervals().get(index);
                }
                StTypedTreeNode n = (StTypedTreeNode) getNodeForPoint(m.getPoint());
                if (n.getNodeType() == 2) {
                    value = value + " is ";
                    // A value of exactly 0 inserts the negation, and any other value reads as
                    // schedulable. Rows other than types 2 and 3 get no phrase here.
                    if (i.getValue() == 0) {
                        value = value + "<em><b>not</b></em>";
                    }
                    value = value + " schedulable";
                } else if (n.getNodeType() == 3) {
                    value = value + n.getId() + " has ";
                    if (i.getValue() == 0) {
                        value = value + "<em><b>no</b></em>";
                    }
                    value = value + " schedulability";
                }
                // Interval bounds are printed with the shared static format, in GMT by default.
                value = value + " from<br>" + sTimelineFormat.format(i.getStartTime()) + " to " + sTimelineFormat.format(i.getEndTime());

                // The cast must hold for every interval reaching this point. A failed cast is
                // caught below, and the text built so far is returned.
                List angles = ((StOrientedTimeInterval) i).getfAngleRanges();
                if (angles != null && angles.size() >= 1) {
                    value = value + " Range: " + angles.toString();
                }
                value = value + ".";

                value = value + "</html>";
            }
        } catch (Exception oe) {
            MessageLogger.getInstance().writeDebug(this, ExceptionStack.getStackTrace(oe));
        }
        return value;
    }

    /**
     * Maps pixels to times linearly over width minus one pixels. For example, start 1000, extent
     * 600 and width 601 give 1300 for x 300. An x outside the view extrapolates beyond the range,
     * and a width of 0 or 1 returns start.
     */
    protected long getDateForPoint(int point) {
        RangeModel rm = fModel.getRangeModel();
        long start = rm.getStart();
        long end = start + rm.getExtent();
        long lWidth = getWidth() - 1;
        if (lWidth > 0) {
            return start + (point * (end - start)) / lWidth;
        }
        return start;
    }

    /**
     * The inverse of getDateForPoint, truncated toward zero. With the same range, date 1300 gives
     * x 300. Dates outside the range give x values outside the view.
     */
    protected int getPointForDate(long date) {
        RangeModel rm = fModel.getRangeModel();
        long start = rm.getStart();
        long end = start + rm.getExtent();
        double width = (double) (getWidth() - 1);
        double max = (double) end;
        double min = (double) start;

        return (int) (((double) (date - min)) * (width / (max - min)));
    }

    /**
     * Builds an HTML table with the interval's start, end and duration in axis scale units, the
     * pointer date, and each raw series' value at that date. With several series, each row gets a
     * color swatch from StRawDataTimeline.getTimelineColor(i); a single series gets a plain row.
     */
    protected String buildRawDataTooltip(Timeline[] tl, TimeInterval interval, Point currentPoint) {
        String rawTimeline = "";
        // The duration in milliseconds is divided by the axis scale unit value. For example,
        // 7,200,000 divided by 3,600,000 shows 2.
        double intervalDurationValue = (double) (interval.getEndTime().getTime() - interval.getStartTime().getTime()) / fTimeline.getAxis().getAxis().getScaleUnitValue();
        String scaleUnit = fTimeline.getAxis().getAxis().getScaleUnit();
        NumberFormat n = NumberFormat.getInstance();
        n.setMaximumFractionDigits(3);
        rawTimeline = "<html><font size='-2'>" + "<table width=\"100%\" border=0 cellpadding=0 cellspacing=0>"
                + "<caption align='TOP'><font size='-1'><div align=center><b>Schedulability Details</b></div></font></caption>";

        rawTimeline = rawTimeline + "<tr><td align='RIGHT'  nowrap><b>Interval Start:</b>&nbsp;&nbsp;</td><td align='RIGHT' nowrap> "
                + DateFormatUtils.getFormattedDate(interval.getStartTime()) + "  " + DateFormatUtils.getFormattedTime(interval.getStartTime()) + "</td></tr>";

        rawTimeline = rawTimeline + "<tr><td align='RIGHT'  nowrap><b>Interval End:</b>&nbsp;&nbsp;</td><td align='RIGHT' nowrap> "
                + DateFormatUtils.getFormattedDate(interval.getEndTime()) + "  " + DateFormatUtils.getFormattedTime(interval.getEndTime()) + "</td></tr>";

        rawTimeline = rawTimeline + "<tr><td align='RIGHT' nowrap><b>Interval Duration:</b>&nbsp;&nbsp;</td><td align='RIGHT' nowrap>" + n.format(intervalDurationValue)
                + " " + scaleUnit + "</td></tr>";

        rawTimeline = rawTimeline + "<tr><td align='RIGHT'  nowrap><b>Current Date:</b>&nbsp;&nbsp;</td><td align='RIGHT' nowrap> "
                + DateFormatUtils.getFormattedDate(new Date(getDateForPoint((int) currentPoint.getX()))) + "  "
                + DateFormatUtils.getFormattedTime(new Date(getDateForPoint((int) currentPoint.getX()))) + "</td></tr>" + "<tr></tr>";

        Timeline timeLine = null;
        // tl must hold at least one timeline, because the else branch reads tl[0].
        if (tl.length > 1) {
            String htmlColor = null;
            for (int i = 0; i < tl.length; i++) {
                htmlColor = "#" + ColorUtils.convertToHexString(StRawDataTimeline.getTimelineColor(i));
                rawTimeline = rawTimeline + "<tr><td align='center'>" + "<table width='90%' cellpadding=1 cellspacing=3>" + "<tr><td align='left' bgcolor=" + htmlColor
                        + ">&nbsp;&nbsp;</td>" + "<td align='LEFT'>" + "<b>&nbsp;" + tl[i].getDescription() + "</b>:</td></tr>" + "</table></td>" + "<td align='LEFT'>"
                        + n.format(tl[i].getValue(new Date(getDateForPoint((int) currentPoint.getX())))) + "</td></tr>";

                rawTimeline = rawTimeline + "<tr><td height=3></td></tr>";

            }

        }

        else {
            timeLine = tl[0];
            rawTimeline = rawTimeline + "<tr><td align='RIGHT' nowrap><b>" + timeLine.getDescription() + "</b>&nbsp;&nbsp;</td>" + "<td align='RIGHT'>"
                    + n.format(timeLine.getValue(new Date(getDateForPoint((int) currentPoint.getX())))) + "</td></tr>";

            rawTimeline = rawTimeline + "<tr><td height=3></td></tr>";

        }

        rawTimeline = rawTimeline + "</table>";
        rawTimeline = rawTimeline + "</font></html>";

        return rawTimeline;
    }

    /**
     * Add an VoltView event report listener.
     * 
     * @param addListener
     *            The listener to add.
     */
    public synchronized void addSchedulabilityViewListener(StSchedulabilityViewListener addListener) {
        // Allow the listener to receive event data.

        ArrayList v = (ArrayList) fListeners.clone();
        // Copy-on-write: add and remove replace fListeners with a changed clone while holding the
        // lock. A fire loop keeps iterating the list it read, even if listeners change meanwhile.
        v.add(addListener);
        fListeners = v;
    }

    /**
     * This overload registers nothing. A call whose argument's static type is
     * StSchedulabilityStatusBar resolves here.
     */
    public void addSchedulabilityViewListener(StSchedulabilityStatusBar aBar) {
    }

    /***************************************************************************
     * Event notification of the registered schedulability view listeners.
     **************************************************************************/
    protected void fireSchedulabilityViewEvent(StSchedulabilityViewEvent event) {
        // Reads the current list once, so the count and the elements stay fixed for the whole
        // loop.
        List listeners = fListeners;
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            ((StSchedulabilityViewListener) listeners.get(i)).mouseOverChanged(event);
        }
    }

    protected void fireLineChangedEvent(StSchedulabilityViewEvent event) {
        List listeners = fListeners;
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            ((StSchedulabilityViewListener) listeners.get(i)).verticalLineChanged(event);
        }
    }

    /**
     * Removes an VoltView event report listener.
     * 
     * @param removeListener
     *            The listener to remove.
     */
    public synchronized void removeSchedulabilityViewListener(StSchedulabilityViewListener removeListener) {
        ArrayList v = (ArrayList) fListeners.clone();
        v.remove(removeListener);
        fListeners = v;
    }

    /**
     * Rebuild the map from row position to visible tree node.
     */
    private void updateNodeMap() {
        // Reset the Node Map
        fNodeMap.clear();
        // Both models are needed. Without either one the map stays empty and no rows are drawn.
        StDisplayVisitSchedulabilityModel sm = fModel.getSchedulabilityModel();
        StVisibilityModel vm = fModel.getVisibilityModel();
        if ((sm != null) && (vm != null)) {
            // The root itself gets no row. Numbering starts at y 0 with its first visible child.
            StTypedTreeNode node = (StTypedTreeNode) sm.getHierarchyModel().getRoot();
            updateNodeMap(vm, node, 0);

        }
    }

    /**
     * Assigns y positions in preorder. Each visible child takes the next slot and its visible
     * descendants follow it, while an invisible node hides its whole subtree. For example, root
     * children A (with visible child A1) and B give A 0, A1 50 and B 100 at cell height 50.
     * Returns the next free y.
     */
    private int updateNodeMap(StVisibilityModel vm, StTypedTreeNode node, int y) {
        int newy = y;
        Enumeration e = node.children();

        while (e.hasMoreElements()) {
            StTypedTreeNode currentNode = (StTypedTreeNode) e.nextElement();
            if (vm.isVisible(currentNode)) {
                // Put newY into the node map and repeat for all children
                fNodeMap.put(newy, currentNode);
                newy = updateNodeMap(vm, currentNode, newy + fCellHeight);
            }
        }
        return newy;
    }

    public void toggleModelChanged(StToggleChangeEvent fE) {
        // Only flags the rebuild and requests no repaint, so the new rows appear on the next
        // paint.
        fToggleModelHasChanged = true;

    }

}
