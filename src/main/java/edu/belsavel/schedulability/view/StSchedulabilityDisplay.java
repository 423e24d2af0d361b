package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.schedulability.model.StDisplayVisitSchedulabilityModel;
import edu.belsavel.schedulability.model.StMultiSelectionModel;
import edu.belsavel.schedulability.model.StSchedulabilityDisplayModel;
import edu.belsavel.schedulability.model.StSchedulabilityDisplayModelIf;
import edu.belsavel.schedulability.model.StToggleChangeEvent;
import edu.belsavel.schedulability.model.StToggleChangeListener;
import edu.belsavel.schedulability.model.StVisibilityModel;
import edu.belsavel.util.MultiDateFormat;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.PreferenceManager;
import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.DataContainerChangeEvent;
import gov.nasa.gsfc.util.resources.DataContainerChangeListener;
import gov.nasa.gsfc.volt.gui.PrintablePanel;
import gov.nasa.gsfc.volt.vis.ColorLegendView;
import gov.nasa.gsfc.volt.vis.Display;
import gov.nasa.gsfc.volt.vis.RangeModel;
import gov.nasa.gsfc.volt.vis.ScrollView;
import gov.nasa.gsfc.volt.vis.VoltView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * StSchedulabilityDisplay is the top level UI widget for the Visit Schedulability Tool.
 * All of the visualization components are created in this class and tied together to make
 * the Gantt chart visualization. The class also handles user preferences and the
 * vertical line date box.
 **/
public class StSchedulabilityDisplay extends Display implements StSchedulabilityViewListener,
                                                                ActionListener,
                                                                PropertyChangeListener {

/* ======================================================================= */

    private final static String DISPLAY_PREFERENCES = "Display";
    private static String SHOW_VERTICAL_INDICATOR = "ShowVerticalIndicator";
    private static String SHOW_HORIZONTAL_INDICATOR = "ShowHorizontalIndicator";
    private static String SHOW_AXIS_TICKS = "ShowAxisTicks";
    private static String SHOW_HORIZONTAL_GRID = "ShowHorizontalGrid";
    private static String SHOW_COLOR_LEGEND = "ShowColorLegend";
    private static String PARAMETER_COLOR = "ParameterColor";
    private static String MISSION_COLOR = "MissionColor";
    private static String SOLUTION_COLOR = "SolutionColor";
    private static String SCHEDULE_COLOR = "ScheduleColor";
    private static String SCHEDULE_UNIT = "SchedulingUnit";
    private final static Font sTitleFont = new Font("SansSerif", Font.BOLD, 12);
    private static int sCellHeight = 37;
    private static int sLeftColWidth = 150;
    static boolean sUseIcons = true;

    // Defines the date format string pieces for handling sub-day times
    private static String formatPatterns[] =
                {"yy.DDD:HH:mm:ss", "yy.DDD:HH:mm", "yy.DDD:HH", "yy.DDD"};

    /** used for date box and mouse over **/
    private static SimpleDateFormat sTimelineDateFormat = new SimpleDateFormat("dd-MMM-yy, HH:mm");

    /** Date format used for side line in date box**/
    private static MultiDateFormat lineDateFormat = new MultiDateFormat(formatPatterns);

    static {
        lineDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /** Format for the axis dates, default is dd-MMM-yy **/
    static String sAxisDateFormat = "dd-MMM-yy";

    /** Font style string for rollovers **/
    static String sVisitFontStyle = "<html> <font size=3>";

/* ======================================================================= */

    /** The model for this visualization **/
    private StSchedulabilityDisplayModelIf fModel = null;

    // Main visualization components in the order of initialization
    private StSchedulabilityView fSchedView = null;

    private StSchedOverView fOverView = new StSchedOverView();
    private StZoomView fZoomView = new StZoomView();
    protected StSchedulabilityTreeView fTreeView;
    private StAxisView fAxisView = new StAxisView(sAxisDateFormat);
    private ScrollView fScrollView = new ScrollView();
    private ColorLegendView fColorLegendView = new ColorLegendView();

    // UI elements (JPanel, JScrollPane etc.)
    /** Contains topSplitPane, the center scroll pane and bottomSplitPane **/
    private PrintablePanel fCenterPanel;

    /** space above very left column contains the date box of vertical line **/
    private JSplitPane fTopSplitPane = null;
    /** Bottom split pane for scroll bars**/
    private JSplitPane fBottomSplitPane = null;
    /** horizontal split pane containing tree view on left and chart view on right**/
    private JSplitPane fMainSplitPane = null;
    /** Contains tree view **/

    private JPanel fTreePanel;
    /** Scroll pane containing tree and horizontal scroll bar **/
    private JScrollPane fTreeScrollPane = null;
    /** Scroll pane containing chart panel and vertical scroll bar **/
    private JScrollPane fCenterScrollpane;

    private JCheckBoxMenuItem fVerticalIndicatorItem;
    private JCheckBoxMenuItem fHorizontalIndicatorItem;
    private JCheckBoxMenuItem fTicksItem;
    private JCheckBoxMenuItem fHorizontalGridItem;

    /** Listener for changes in the visibility model **/
    private StToggleChangeListener fVisModelListener = null;

   /** Listener for changes in the model **/
    private PropertyChangeListener fDisplayModelListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            handleDisplayModelChange(e);
        }

        private void handleDisplayModelChange(PropertyChangeEvent e) {
            try {
                // Property names are compared with == rather than equals, so this branch runs only
                // when the event carries the same String instance as the model constant; an equal
                // but distinct string matches neither branch and the event is silently ignored.
                if (e.getPropertyName() == StSchedulabilityDisplayModelIf.RANGE_MODEL) {
                    setupRangeModel((RangeModel) e.getOldValue(), (RangeModel) e.getNewValue());
                } else if (e.getPropertyName() == StSchedulabilityDisplayModelIf.SCHEDULABILITY_MODEL) {
                    setupSchedulabilityModel((StDisplayVisitSchedulabilityModel) e.getOldValue(),
                            (StDisplayVisitSchedulabilityModel) e.getNewValue());
                }
            } catch (ClassCastException ce) {
                MessageLogger.getInstance().writeWarning(this, ce.getMessage());
            }
        }

    };

    /**
     * Listens for preferences changes to the Display node
     */
    private DataContainerChangeListener fPrefsListener = null;

    /**
     * The textfield that shows the date of the vertical line on the axis. Updated from
     * StSchedulabilityViewListener.
     */
    private JFormattedTextField verticalLineDate;

    /**
     * Indicates if the vertical line date box should show up or not.
     */
    private boolean verticalLineDateVisible = true;

    /**
     * Listens to any change on the dividers of split panes
     */
    private PropertyChangeListener fDividerListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent pce ) {
            // Only divider moves are acted on; the split panes fire many other property events
            // that must not resize the columns.
            if( JSplitPane.DIVIDER_LOCATION_PROPERTY.equals( pce.getPropertyName()) ) {
                int location = ((Integer)pce.getNewValue()).intValue();
                // Keeps the left column of all three split panes the same width, so the date box,
                // the tree and the tree scroll bar line up with the chart, axis and scroll view on
                // the right. Setting a pane's divider to the value it already has fires no further
                // change event, so the mutual listeners settle instead of looping.
                fTopSplitPane.setDividerLocation(location);
                fMainSplitPane.setDividerLocation(location);
                fBottomSplitPane.setDividerLocation(location);
            }
        }
    };

    /**
     * Constructor.
     **/
    public StSchedulabilityDisplay(StData pModel) {
        this(makeVoltDisplayModel(pModel));
    }

    /**
     * Constructor.
     **/
    public StSchedulabilityDisplay(StSchedulabilityDisplayModelIf pDisplayModel) {
        super();

        // Refresh the display whenever the visibility model changes
        fVisModelListener = new StToggleChangeListener() {
            public void toggleModelChanged(StToggleChangeEvent e) {
                revalidate();
                repaint();
                changeScrollValues();
            }
        };

        // Visualization components
        fTreeView = new StSchedulabilityTreeView();
        fSchedView = new StSchedulabilityView(pDisplayModel, sTimelineDateFormat);

        // Connect listeners
        fSchedView.addSchedulabilityViewListener(this);

        // Register child views
        addChildView(fSchedView);
        addChildView(fOverView);
        addChildView(fAxisView);
        addChildView(fColorLegendView);
        addChildView(fZoomView);
        addChildView(fTreeView);
        addChildView(fScrollView);

        // init must run before setModel: setModel feeds the axis, zoom and scroll views that init
        // lays out, and changeScrollValues relies on fCenterScrollpane, which only init creates.
        init();
        // A null model leaves fModel null; getDisplayVisitByID, updateStData and clone then fail
        // until a model is set.
        if (pDisplayModel != null) {
            setModel(pDisplayModel);
        }
        // Preferences are wired last so their first event finds every view and the model in place.
        initDisplayPrefs();

        fSchedView.displayVerticalIndicator(true);

        changeScrollValues();
    }

    /**
     * Returns menus specific to this view, none in this case.
     */
    @Override
    public JMenu[] getMenus() {
        // Nothing here
        return null;
    }

    public static boolean useIcons() {
        return sUseIcons;
    }

    public static void setUseIcons(boolean use) {
        sUseIcons = use;
    }

    public static int getCellHeight() {
        return sCellHeight;
    }

    public static void setCellHeight(int height) {
        sCellHeight = height;
    }

    public static int getLeftColWidth() {
        return sLeftColWidth;
    }

    public static void setLeftColWidth(int w) {
        sLeftColWidth = w;
    }

    public static String getAxisDateFormat() {
        return sAxisDateFormat;
    }

    public static void setAxisDateFormat(String format) {
        sAxisDateFormat = format;
    }

    public static void setfVisitFontStyle(String fontStyle) {
        sVisitFontStyle = fontStyle;
    }

    public static void setTimelineDateFormat(SimpleDateFormat pFormat) {
        sTimelineDateFormat = pFormat;
    }

    /**
     * Sets the text field that displays the date box
     *
     * @param verticalLineDate
     */
    public void setVerticalLineDate(JFormattedTextField verticalLineDate) {
        this.verticalLineDate = verticalLineDate;
    }

    /**
     * Returns the date represented by date box on the timeline
     *
     * @return Date instance represeting the date on timeline
     */
    public Date getVerticalLineDate() {
        return (Date) verticalLineDate.getValue();
    }

    /**
     * Sets visibility of vertical line date box
     *
     * @param verticalLineDateVisible
     */
    public void setVerticalLineDateVisible(boolean verticalLineDateVisible) {
        this.verticalLineDateVisible = verticalLineDateVisible;
        verticalLineDate.setVisible(verticalLineDateVisible);
    }

    /**
     * Retrieves the visibility information of date box on vertical line.
     *
     * @return true if date box is visible
     */
    public boolean isVerticalLineDateVisible() {
        return verticalLineDateVisible;
    }

    /**
     * Retrieves the schedulability view component of the display
     *
     * @return schedulability view component
     */
    /**
     * Adds a supplier of the context menu of the tree view.
     */
    public void addTreeViewListener(StSchedulabilityTreeViewListener pListener) {
        fTreeView.addTreeViewListener(pListener);
    }

    public StSchedulabilityView getSchedulabilityView() {
        return fSchedView;
    }

    /**
     * Returns the current display model
     */
    public StSchedulabilityDisplayModelIf getModel() {
        return fModel;
    }

    /**
     * Sets a new display model and initialize the different views
     **/
    public void setModel(StSchedulabilityDisplayModelIf pModel) {
        // The same model instance is ignored, so listeners are never registered twice on it.
        if (fModel != pModel) {
            fSchedView.setSchedulabilityDisplayModel(pModel);
            fOverView.setModel(pModel);
            // The old model's listener is removed before the new one is added, so events from a
            // replaced model no longer reach this display.
            if (fModel != null) {
                fModel.removePropertyChangeListener(fDisplayModelListener);
                // pModel must not be null here; its sub-models are read directly.
                setupSchedulabilityModel(fModel.getSchedulabilityModel(), pModel.getSchedulabilityModel());
                setupRangeModel(fModel.getRangeModel(), pModel.getRangeModel());
                setupVisibilityModel(fModel.getVisibilityModel(), pModel.getVisibilityModel());
            } else {
                setupSchedulabilityModel(null, pModel.getSchedulabilityModel());
                setupRangeModel(null,pModel.getRangeModel());
                setupVisibilityModel(null, pModel.getVisibilityModel());
            }
            // fModel changes only after the sub-models are rewired, so the setup methods still see
            // both old and new values.
            fModel = pModel;
            fModel.addPropertyChangeListener(fDisplayModelListener);
        }
    }

    /**
     * Wraps raw StData into a display model with a fresh, empty multi-selection model.
     */
    private static StSchedulabilityDisplayModelIf makeVoltDisplayModel(StData pModel) {
        StDisplayVisitSchedulabilityModel schedulabilityModel = StVoltModelController.makeModel(pModel);
        StMultiSelectionModel multiSelectionModel = new StMultiSelectionModel();
        StSchedulabilityDisplayModel displayModel =
                new StSchedulabilityDisplayModel(schedulabilityModel, multiSelectionModel);
        return displayModel;
    }

    /**
     * Builds the UI inside the display container.
     * This method brings almost all of the views together to make the UI
     * complete, see the code below.
     */
    protected void init() {
        // init component
        fSchedView.setCellHeight(sCellHeight);
        fTreeView.setTreeCellHeight(sCellHeight);
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        setLayout(new BorderLayout());
        JPanel vZoomOverView = new JPanel();
        fCenterPanel = new PrintablePanel();
        fCenterPanel.setBorder(BorderFactory.createLoweredBevelBorder());

        fSchedView.setBorder(BorderFactory.createLoweredBevelBorder());

        // Add top panel that contains ZoomView and OverView
        add(vZoomOverView, BorderLayout.NORTH);
        // Add center panel
        fCenterPanel.setMinimumSize(new Dimension(100, 200));
        add(fCenterPanel, BorderLayout.CENTER);
        // The colour legend below: the colours the schedulability view draws visits, constraints and solutions in.
        fColorLegendView.setEntry("Visit", fSchedView.getMissionColor());
        fColorLegendView.setEntry("Constraint", fSchedView.getParamColor());
        fColorLegendView.setEntry("Solution", fSchedView.getSolutionColor());
        add(fColorLegendView, BorderLayout.SOUTH);

        // Begin constructing top panel
        GridBagLayout gbl = new GridBagLayout();
        // gbc1 gives the zoom view half the horizontal weight of the overview (0.5 against 1);
        // gbc2 ends the row with REMAINDER.
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.fill = GridBagConstraints.BOTH;
        gbc1.weightx = 0.5;
        gbc1.weighty = 1;
        gbc1.insets = new Insets(10, 10, 5, 10);
        gbc1.anchor = GridBagConstraints.WEST;
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.fill = GridBagConstraints.BOTH;
        gbc2.weightx = 1;
        gbc2.weighty = 1;
        gbc2.insets = new Insets(5, 10, 5, 10);
        gbc2.gridwidth = GridBagConstraints.REMAINDER;

        vZoomOverView.setLayout(gbl);
        // Add Zoom View to top panel
        gbl.setConstraints(fZoomView, gbc1);
        vZoomOverView.add(fZoomView);
        fOverView.setPreferredSize(new Dimension(400, 75));
        // Add overview
        gbl.setConstraints(fOverView, gbc2);
        vZoomOverView.add(fOverView);
        fOverView.setHorizontalPadding(8);
        fOverView.setVerticalPadding(16);
        fOverView.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(8, 0, 8, 0),
            BorderFactory.createLoweredBevelBorder()));

        // Begin constructing center panel
        fCenterPanel.setLayout(new GridBagLayout());
        fTopSplitPane = new JSplitPane();
        fMainSplitPane = new JSplitPane();
        fBottomSplitPane = new JSplitPane();
        // Only the top and main panes are listened to; the bottom pane has a zero-size divider, so
        // the user cannot drag it and it only follows the other two.
        fTopSplitPane.addPropertyChangeListener(fDividerListener);
        fMainSplitPane.addPropertyChangeListener(fDividerListener);
        fBottomSplitPane.setDividerSize(0);
        fTopSplitPane.setBorder(null);
        fMainSplitPane.setBorder(null);
        fBottomSplitPane.setBorder(null);

        // Create Tree panel
        fTreePanel = new JPanel();
        // Both scroll bars are NEVER because scrolling is driven elsewhere: the vertical position
        // comes from the center scroll pane around the main split pane, and the horizontal bar is
        // moved out and shown in the bottom split pane.
        fTreeScrollPane = new JScrollPane(fTreePanel,
                                        ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        fTreeScrollPane.setMinimumSize(new Dimension(sLeftColWidth, 30));
        fTreeScrollPane.setBorder(null);

        // Textfield with date format for vertical line
        JPanel labelPanel = new JPanel(new BorderLayout());
        // Parses and formats dates with lineDateFormat, which is fixed to GMT in the static
        // initializer, so typed and displayed dates are in GMT whatever the local time zone.
        verticalLineDate = new JFormattedTextField(lineDateFormat);
        // The 22-pixel struts above and below center the text field vertically beside the axis
        // view.
        labelPanel.add(Box.createVerticalStrut(22), BorderLayout.NORTH);
        labelPanel.add(verticalLineDate, BorderLayout.CENTER);
        labelPanel.add(Box.createVerticalStrut(22), BorderLayout.SOUTH);
        labelPanel.setMinimumSize(new Dimension(sLeftColWidth, 75));

        verticalLineDate.setBounds(0, 10, 140, 10);
        verticalLineDate.setVisible(verticalLineDateVisible);

        // The action listener handles Enter; the "value" listener handles a commit made any other
        // way, such as on focus loss. Both move the vertical line.
        verticalLineDate.addActionListener(this);
        verticalLineDate.addPropertyChangeListener("value", this);
        // Place panel on top of left most column
        fTopSplitPane.setLeftComponent(labelPanel);
        fTopSplitPane.setRightComponent(fAxisView);
        fMainSplitPane.setLeftComponent(fTreeScrollPane);
        fMainSplitPane.setRightComponent(fSchedView);

        fCenterScrollpane = new JScrollPane(fMainSplitPane,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Pads the axis on the right by the width the chart does not fill, e.g. a 900-pixel parent
        // with an 880-pixel view gives a 20-pixel inset, normally the vertical scroll bar, so axis
        // ticks stay aligned with the chart. A negative difference leaves the previous inset in
        // place.
        ComponentAdapter componentAdapter = new ComponentAdapter() {

            public void componentResized(ComponentEvent e) {
                JViewport view = (JViewport) e.getComponent();
                Dimension size = view.getViewSize();
                int width = view.getParent().getSize().width - size.width;
                if (width >= 0)
                    fAxisView.setAxisInsets(new Insets(0, 0, 0, width));
                fAxisView.repaint();
            }

        };
        fCenterScrollpane.getViewport().addComponentListener(componentAdapter);
        fCenterScrollpane.setBorder(null);

        // The unit increment is recomputed whenever the scroll model changes, because the visible
        // extent changes with resizing and content.
        fCenterScrollpane.getVerticalScrollBar().getModel().addChangeListener(new ChangeListener(){
            public void stateChanged(ChangeEvent e) {
                changeScrollValues();
            }
        });

        // Add top split pane to center panel
        GridBagConstraints z = new GridBagConstraints();
        z.fill = GridBagConstraints.HORIZONTAL;
        z.weightx = 1;
        z.weighty = 0;
        z.gridwidth = 1;
        z.gridx = 0;
        z.gridy = 0;
        fCenterPanel.add(fTopSplitPane, z);
        z.fill = GridBagConstraints.BOTH;
        z.weightx = 1;
        z.weighty = 1;
        z.gridwidth = 1;
        z.gridx = 0;
        z.gridy = 1;
        // Add main split pane to center panel
        fCenterPanel.add(fCenterScrollpane, z);

        // Place horizontal scroll bar for tree view , this is the one on the bottom
        // left corner
        JScrollBar horizontalBar1 = fTreeScrollPane.getHorizontalScrollBar();
        // The extra 4 pixels make the bar at least as tall as the scroll view beside it in the
        // bottom row.
        horizontalBar1.setPreferredSize(new Dimension(sLeftColWidth, horizontalBar1
                .getPreferredSize().height + 4));
        horizontalBar1.setUnitIncrement(15);
        fBottomSplitPane.setLeftComponent(horizontalBar1);
        z.fill = GridBagConstraints.HORIZONTAL;
        z.weightx = 1;
        z.weighty = 0;
        z.gridwidth = 1;
        z.gridx = 0;
        z.gridy = 2;
        z.anchor = GridBagConstraints.SOUTH;
        fBottomSplitPane.setRightComponent(fScrollView);
        fCenterPanel.add(fBottomSplitPane, z);

        fTreePanel.setLayout(new BorderLayout());
        fTreePanel.add(fTreeView, BorderLayout.CENTER);
        fTreePanel.add(new JSeparator(SwingConstants.VERTICAL), BorderLayout.EAST);

        // Seeds the date box from the current x position of the vertical line, since no line event
        // has been received yet.
        Date dateBoxStartDate = new Date(fSchedView.getDateForPoint((int)fSchedView.fVerticalLine.x1));
        verticalLineDate.setValue(dateBoxStartDate);
        // Force layout to rebuild
        validate();
    }

    /**
     * Searches for the StDisplayVisit instance represented by the unique ID.
     *
     * @param id
     *            unique ID of the StDisplayVisit instance
     * @return A StDisplayVisit instance represented by the ID if found
     *         otherwise null
     */
    public StDisplayVisit getDisplayVisitByID(String id) {
        // Linear search by ID equality; the first match wins if IDs repeat. getID must not return
        // null.
        StDisplayVisit[] visits = fModel.getSchedulabilityModel().getDisplayVisits();
        for (int i = 0; i < visits.length; i++)
            if (visits[i].getID().equals(id))
                return visits[i];
        return null;
    }

    /**
     * Sets up any object that works with the visit schedulability model.
     **/
    protected void setupSchedulabilityModel(StDisplayVisitSchedulabilityModel pOldModel,
                                            StDisplayVisitSchedulabilityModel pModel) {
        fTreeView.setHierarchyModel(pModel.getHierarchyModel());
    }

    /**
     * Sets up any object that works with the range model.
     **/
    protected void setupRangeModel(RangeModel pOldModel, RangeModel pModel) {
        // Sets a minimum extent of one day (86,400,000 ms), so zooming cannot show less than one
        // day of the timeline.
        pModel.setMinimumExtent(86400000L);

        fAxisView.setRangeModel(pModel);
        fZoomView.setRangeModel(pModel);
        fScrollView.setRangeModel(pModel);

    }

    /**
     * Sets up any object that works with the visibility model.
     **/
    protected void setupVisibilityModel(StVisibilityModel pOldModel, StVisibilityModel pModel) {
        // Identical models are skipped, so the same listeners are never registered twice on one
        // model.
        if (pModel != pOldModel) {
            {
                if (pOldModel != null) {
                    pOldModel.removeVisibilityListener(fVisModelListener);
                    // The sched view is removed and added as its own listener next to
                    // fVisModelListener, so it reacts to visibility changes directly while this
                    // display revalidates and adjusts scrolling.
                    pOldModel.removeVisibilityListener(fSchedView);
                }
                if (pModel != null) {
                    pModel.addVisibilityListener(fVisModelListener);
                    pModel.addVisibilityListener(fSchedView);
                }
                fTreeView.setVisiblityModel(pModel);
            }
        }
    }

    /**
     * Creates a listener on the preference manager "Display" node
     */
    protected void initDisplayPrefs() {
        try {
            fPrefsListener = new DataContainerChangeListener() {
                public void DataContainerChange(DataContainerChangeEvent le) {
                    handlePrefChange(le);
                }
            };
            PreferenceManager.getInstance().addPreferenceListener(DISPLAY_PREFERENCES, fPrefsListener);
        } catch (Exception ex) {
            MessageLogger.getInstance().writeWarning(this, "Problem loading Display Preferences");
        }
    }

    /**
     * Listener called by preference changes listener. This method cascades
     * through the different UI components and set the values as necessary.
     */
    protected void handlePrefChange(DataContainerChangeEvent pLE) {
        try {
            boolean val = false;
            Color color = null;
            int unit = 0;

            DataContainer dc = (DataContainer) pLE.getSource();

            // Show Vertical Reference Line
            if (pLE.getType() == 1 ||
                    pLE.getResourceName().equals(SHOW_VERTICAL_INDICATOR)) {
                    val =
                        dc.getDataValueAsBoolean(SHOW_VERTICAL_INDICATOR);
                    fSchedView.displayVerticalIndicator(val);
                    // Menu items may not exist; they are synced only when they have been set.
                    if (fVerticalIndicatorItem != null)
                        fVerticalIndicatorItem.setSelected(val);
            }

            // Show Horizontal Reference Line
            if (pLE.getType() == 1 ||
                    pLE.getResourceName().equals(SHOW_HORIZONTAL_INDICATOR)) {
                val =
                    dc.getDataValueAsBoolean(SHOW_HORIZONTAL_INDICATOR);
                fSchedView.displayHorizontalIndicator(val);
                if (fHorizontalIndicatorItem != null)
                    fHorizontalIndicatorItem.setSelected(val);
            }

            // Show Axis Ticks
            if (pLE.getType() == 1 ||
                    pLE.getResourceName().equals(SHOW_AXIS_TICKS)) {
                val = dc.getDataValueAsBoolean(SHOW_AXIS_TICKS);
                fSchedView.setTicksVisible(val);
                if (fTicksItem != null)
                    fTicksItem.setSelected(val);
            }

            // Show Horizontal Grid
            if (pLE.getType() == 1 ||
                    pLE.getResourceName().equals(SHOW_HORIZONTAL_GRID)) {
                val =
                    dc.getDataValueAsBoolean(SHOW_HORIZONTAL_GRID);
                fSchedView.setHorizontalScaleVisible(val);
                if (fHorizontalGridItem != null)
                    fHorizontalGridItem.setSelected(val);

            }

            // Show Color Legend
            if (pLE.getType() == 1 ||
                    pLE.getResourceName().equals(SHOW_COLOR_LEGEND)) {
                val =
                    dc.getDataValueAsBoolean(SHOW_COLOR_LEGEND);
                fColorLegendView.setVisible(val);
            }

            // Parameter Color
            if (pLE.getType() == 1 ||
                    pLE.getResourceName().equals(PARAMETER_COLOR)) {
                color =
                    dc.getDataValueAsColor(PARAMETER_COLOR);
                fSchedView.setParamColor(color);
                fColorLegendView.setEntry("Constraint", color);
            }

            // Mission Color
            if (pLE.getType() == 1 ||
                    pLE.getResourceName().equals(MISSION_COLOR)) {
                color =
                    dc.getDataValueAsColor(MISSION_COLOR);
                fSchedView.setMissionColor(color);
                fColorLegendView.setEntry("Visit", color);
            }

            // Solution Color
            if (pLE.getType() == 1 ||
                    pLE.getResourceName().equals(SOLUTION_COLOR)) {
                color =
                    dc.getDataValueAsColor(SOLUTION_COLOR);
                fSchedView.setSolutionColor(color);
                fColorLegendView.setEntry("Solution", color);
                fOverView.setSolutionColor(color);
            }

            // Scheduling Color
            if (pLE.getType() == 1 ||
                    pLE.getResourceName().equals(SCHEDULE_COLOR)) {
                color =
                    dc.getDataValueAsColor(SCHEDULE_COLOR);
                fSchedView.setScheduledColor(color);
                fOverView.setScheduledColor(color);
            }

            // Scheduling Unit
            // Only validates the new scheduling unit.
            if (pLE.getType() == 1 ||
                    pLE.getResourceName().equals(SCHEDULE_UNIT)){
                // The value is only read, to check that it parses as an integer; it is not applied
                // to any view.
                try {
                    unit = dc.getDataValueAsInteger(SCHEDULE_UNIT);

                } catch (IllegalArgumentException ie) {
                    // Disallow this new value by restoring the previous one
                    dc.setDataValue(SCHEDULE_UNIT, pLE.getOldValue());
                }
            }
        } catch (Exception ex) {
            MessageLogger.getInstance().writeWarning(this, "Problem handling Display Preference change");
        }
    }

    private void changeScrollValues() {
        JScrollBar sb = fCenterScrollpane.getVerticalScrollBar();
        if (sb != null) {
            BoundedRangeModel brm = sb.getModel();
            int extent = brm.getExtent();
            // Scrolls one twentieth of the visible extent per unit, e.g. an extent of 400 gives 20
            // pixels; extents of 20 or less use 1, so the increment is never 0.
            sb.setUnitIncrement(extent <= 20 ? 1 : extent / 20);

        }
    }


    public final void updateStData(StData newData) {
        // Replacing the schedulability model fires a model change event that rewires the tree view
        // through fDisplayModelListener.
        this.getModel().setSchedulabilityModel(StVoltModelController.makeModel(newData));
    }

    // Nothing to do when a child view is removed
    protected void processChildRemove(VoltView pChild) { }

    // Nothing to do when a child view is added
    protected void processChildAdd(VoltView pChild) { }

    /**
     * Method used to change dateBox to the date the vertical line represents
     * on  timeline.
     *
     * @param event
     *            Checks for changes related to timeline and uses it to
     *            re-position the date box.
     */
    public void verticalLineChanged(StSchedulabilityViewEvent event) {
        verticalLineDate.setValue(event.getDate());
    }

    public void actionPerformed(ActionEvent ae) {
        // Required Action on enter is clicked
        if (ae.getSource() == verticalLineDate)
            try {
                // A parse error on commit throws, which is swallowed here: the line does not move
                // and the field keeps its invalid text.
                verticalLineDate.commitEdit();
                fSchedView.changeVerticalLinePosition(getVerticalLineDate());
            } catch (Exception exc) {
            }
    }

    /**
     * Method used to change vertical line position based on the date
     * selected in Date box.
     *
     * @param pce
     *            Checks for property change event.
     */
    public void propertyChange(PropertyChangeEvent pce) {
        // Only value changes of the date box move the line; other property events are ignored.
        if (pce.getSource() == verticalLineDate)
            fSchedView.changeVerticalLinePosition(getVerticalLineDate());
    }

    /**
     * Not used by this display.
     *
     * @param pSSVEvent
     */
    public void mouseOverChanged(StSchedulabilityViewEvent pSSVEvent) {}

    /**
     * printPanel method
     *
     * Printing method for this display
     *
     * @param g -
     *            graphics context
     */
    protected void printPaint(Graphics g) {
        Border existingBorder = fCenterPanel.getBorder();
        // The panel's border is swapped for an etched one only while printing, then restored.
        fCenterPanel.setBorder(BorderFactory.createEtchedBorder());
        fCenterPanel.paint(g);
        fCenterPanel.setBorder(existingBorder);
    }

    public Object clone() {
        // Builds a new display around a clone of the model; fModel must not be null.
        return new StSchedulabilityDisplay((StSchedulabilityDisplayModelIf) fModel.clone());
    }

    /**
     * getPrintHeight method
     *
     * Returns the height of the final print image.
     *
     * @return int
     */
    public int getPrintHeight() {

        String t1 = "VOLT - Visit Schedulability";
        // getGraphics returns null until the component is displayable, so calling this earlier
        // throws.
        Graphics2D g2d = (Graphics2D) getGraphics();
        // The title bar height is the text height of the title in sTitleFont plus 6 pixels of
        // padding.
        int titleBarHeight = (int) g2d.getFontMetrics(sTitleFont).getStringBounds(t1, g2d).getHeight() + 6;
        return fAxisView.getHeight() + fSchedView.getHeight() + titleBarHeight;
    }

    /**
     * snapshot method specific to this display.
     *
     */
    public Image snapshot(int pWidth) {
        return snapshot(pWidth, "Visit Schedulability");
    }

    /**
     * getSnapshot method
     *
     * Obtain an image of this display.
     *
     * @param snapshotWidth - width of the component to snapshot.
     *
     * @return the image
     **/
    protected Image getSnapShotContent(int snapshotWidth){
        int contentHeight = fAxisView.getHeight() + fSchedView.getHeight();
        // The left column is a fixed 150 pixels here, not sLeftColWidth or the current divider
        // position.
        int leftColumn = 150;

        Image content = createImage(snapshotWidth, contentHeight);

        // Paint offscreen content...
        Graphics g = content.getGraphics();

        int heightOfHeader = fAxisView.getHeight();

        // Paint the tree view in the left column, below the header
        Image treeImage = createImage(leftColumn,fTreeView.getHeight());
        fTreeView.paint(treeImage.getGraphics());
        g.drawImage(treeImage, 0, heightOfHeader, null);

        int treeViewWidth = leftColumn;

        // Paint the axis view
        g.drawImage(fAxisView.snapshot(snapshotWidth - treeViewWidth),
                treeViewWidth, 0, null);

        int leftHeaderWidth = treeViewWidth;
        int headerHeightAll = fAxisView.getHeight();
        // Paint the schedulabilityView
        g.drawImage(fSchedView.snapshot(snapshotWidth - leftHeaderWidth), leftHeaderWidth,
                headerHeightAll, null);
        return content;
    }

}
