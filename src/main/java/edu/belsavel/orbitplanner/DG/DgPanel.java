package edu.belsavel.orbitplanner.DG;

import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;
import edu.belsavel.orbitplanner.OrbitPlannerPreferences;
import edu.belsavel.util.ExitStatus;
import edu.belsavel.util.view.SwingHelper;
import edu.belsavel.util.view.WindowUtilities;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The main panel for the Description Generator.
 */
public class DgPanel extends JPanel {

    public static final String UNITS_SECONDS = "Seconds";
    public static final String UNITS_MINUTES = "Minutes";

    //Values for display units related data.
    private String fUnits = UNITS_SECONDS;
    
    //Top level component.
    JSplitPane fPane = null;

    //Components held by the top level component
    private JScrollPane fSelectionScroller = null;
    private JScrollPane fViewScroller = null;
    private JScrollPane fDiagScroller = null;

    //Components held by the selection scroller.
    private JTree fTree = null;

    //Components and variables related to the right panel.
    private JPanel fBlankPanel = createTextPanel(Color.white, 500, 100, " ");
    private JPanel fBlankDiagPanel = createTextPanel(Color.white, 500, 100, " ");
    
    //Model used for the tree of available visits.
    private DgTreeModel fTreeModel = null;
    
    //Spinner used to select the zoom value.
    private JSpinner fSpinner;
    
    //Controls used by this panel to control the view.
    private JPanel fZoomPanel = null;
    
    //Value for zooming.
    private double fZoomVal = 1.0;
    
    //Controls used to control the screen units displayed.
    private JPanel fUnitsPanel = null;
    
    //Radio buttons
    private JRadioButton fSecondsButton = null;
    private JRadioButton fMinutesButton = null;
    
    //Currently selected visit.
    private TvDesc fCurrentSelection = null;
    
    private JLabel fViewLabel = new JLabel("<html><h2>No Visit Selected</h2></html>");
    private JLabel fViewLabel2 = new JLabel();
    private JLabel fViewLabel3 = new JLabel();
    
    /**
     * Construct the panel with the given tree model.
     */
    public DgPanel(DgTreeModel model) {
	fTreeModel = model;
	setup();
    }
    
    /**
     * Add all of the necessary components.
     */
    public void setup() {
	// Clears this panel's children so a repeated call starts empty; the built layout is held in
	// fPane, which getView returns, and is not added to this panel.
	this.removeAll();
	JPanel treePanel = new JPanel(new GridBagLayout());
	JLabel treeViewHeading = new JLabel("<html><h2>Available Visits</h2></html>");
	JPanel treeViewPanel = new JPanel();
	treeViewPanel.add(treeViewHeading);
	
	// Create the tree.
	fTree = new JTree(fTreeModel);
	// The root is an unlabeled node, so the top visible level is the list of directories.
	fTree.setRootVisible(false);
	// Single selection matches the right side, which shows one visit at a time.
	fTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	// Add a selection listener that will enable tree visits to be viewed.
	fTree.addTreeSelectionListener(new SelectionListener());
	
	//Add a scroll pane to hold it.
	fSelectionScroller = new JScrollPane();
	fSelectionScroller.setViewportView(fTree);
	fSelectionScroller.setColumnHeaderView(treeViewPanel);
	// Fills the upper right corner beside the column header when the vertical scrollbar is shown.
	JPanel corner1 = createStubPanel(null, 15, 15);
	fSelectionScroller.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, corner1);
	
	// Create the zoom control panel.
	fUnitsPanel = setupUnitsPanel();
	fZoomPanel = setupZoomer();
	fZoomPanel.setPreferredSize(new Dimension(400, 50));
	
	// Create the readout, or selected visit panel.
	JPanel readoutPanel = new JPanel(new BorderLayout());
	JPanel labelPanel = new JPanel();
	JPanel labelPanel2 = new JPanel();
	JPanel labelPanel3 = new JPanel();
	labelPanel.setPreferredSize(new Dimension(650,27));
	labelPanel2.setPreferredSize(new Dimension(650,30));
	fViewLabel.setPreferredSize(new Dimension(130,25));
	labelPanel.add(fViewLabel);
	labelPanel.add(fViewLabel2);
	labelPanel2.add(labelPanel);
	labelPanel3.add(fViewLabel3);
	// Added with no constraint, so it goes in BorderLayout.CENTER above the diagnostic count.
	readoutPanel.add(labelPanel2);
	readoutPanel.add(labelPanel3, BorderLayout.SOUTH);
	
	// Create the view scrollers and add headers and corners.
	fDiagScroller = new JScrollPane();
	fDiagScroller.setColumnHeaderView(readoutPanel);
	JPanel corner = createStubPanel(null, 15, 15);
	fDiagScroller.setCorner(ScrollPaneConstants.UPPER_RIGHT_CORNER, corner);
	fViewScroller = new JScrollPane();
	
	// Add components to the tree panel.
	SwingHelper.addToGridBag(treePanel, fSelectionScroller, 0, 0, 1, 1, 1.0, 1.0, 
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
			null, 0, 0);
	
	// A zero vertical weight keeps the units and zoom panels at their preferred height, so only
	// the tree scroller grows.
	SwingHelper.addToGridBag(treePanel, fUnitsPanel, 0, 1, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
			null, 0, 0);

	SwingHelper.addToGridBag(treePanel, fZoomPanel, 0, 2, 1, 1, 1.0, 0.0, 
			GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
			null, 0, 0);
	
	// Create the right-hand side of the view, holding the diagnostics above the visit view.
	JSplitPane rightSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
		fDiagScroller, fViewScroller);
	
	//Create the top-level container and add to it the left-hand side 
	//and then right-hand side.
	fPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, rightSplitPane);

	// Set up the layout of the divider.
	int dividerLoc = 208;
	
	// Pixels from the top: the diagnostics pane gets 208 and the visit view gets the rest.
	rightSplitPane.setDividerLocation(dividerLoc);

	dividerLoc = 400;
	
	// Pixels from the left for the tree side; with the 1100 preferred width the right side gets
	// about 700.
	fPane.setDividerLocation(dividerLoc);
	fPane.setPreferredSize(new Dimension(1100, 700));
	fPane.setBorder(BorderFactory.createEmptyBorder());
	
	// Expand the tree and select the first item.
	fTree.setSelectionPath(fTreeModel.getPathToFirstLeaf());
	try {
	    // setup must not run on the event dispatch thread, where invokeAndWait throws an Error;
	    // here it runs from main through the constructor.
	    SwingUtilities.invokeAndWait(new ExpandTreeRunnable(fTree));
	} catch (InterruptedException e) {
	    // Failures are only printed; the panel is still returned, with the tree left collapsed.
	    e.printStackTrace();
	} catch (InvocationTargetException e) {
	    e.printStackTrace();
	}
    }
    
    /**
     * Returns the component that can be added to any other application that supplies a Frame or Dialog.
     */
    private Container getView() {
	return fPane;
    }
    
    
    /**
     * This class is used to expand the tree after it has been placed. 
     * The idea of this class is to be called out on the event queue.
     */
    class ExpandTreeRunnable implements Runnable {
	JTree fTreeToExpand = null;
	
	public ExpandTreeRunnable(JTree treeToExpand) {
	    fTreeToExpand = treeToExpand;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
	    // Expands every row, including rows that appear as their parents open.
	    expandTree(fTreeToExpand, true);
	}
	
    }
    
    /**
     * Create an empty panel with specified dimensions and color. 
     * @param bgColor Background color for the panel.
     * @param width Width of the panel.
     * @param height Height of the panel.
     * @return Returns the panel.
     */
    private JPanel createStubPanel(Color bgColor, int width, int height) {
	JPanel panel = new JPanel();
	if (bgColor != null) {
	    panel.setBackground(bgColor);
	}
	panel.setPreferredSize(new Dimension(width, height));
	return panel;
    }
    
    /**
     * Create a panel of the specified size holding the specified text. 
     * @param bgColor Background color for the panel.
     * @param width Width of the panel.
     * @param height Height of the panel.
     * @param text Text that the panel displays.
     * @return Returns the panel.
     */
    private JPanel createTextPanel(Color bgColor, int width, int height, String text) {
	JPanel panel = new JPanel();
	if (bgColor != null) {
	    panel.setBackground(bgColor);
	}
	panel.setPreferredSize(new Dimension(width, height));
	panel.add(new JLabel(text));
	return panel;
    }
    
    //Start a panel.
    private static void startPanel(DgTreeModel model) {
	Container view = null;
	view = new DgPanel(model).getView();
	edu.belsavel.util.view.WindowUtilities.setNativeLookAndFeel();
	// The frame is sized from fPane's preferred size, 1100 x 700, plus 20 in height.
	edu.belsavel.util.view.WindowUtilities.openInJFrame(view, view.getPreferredSize().width, view.getPreferredSize().height + 20,
		"Description Generator");
    }

    /***************************************************************************
     * Main users interface, this can be called directly. The command line
     * options are processed into a DgOptions object, which is used to build
     * the tree model that then starts a DgPanel.
     */
    public static void main(String[] clArgs) {
	// Parse the command line, creating a DgOptions object, see doc on that
	// class for details.
	DgOptions options = parseArgs(clArgs);
	// The Orbit Planner's settings, as the Orbit Planner reads them when it starts.
	TdfProcessor.setPreferences(new OrbitPlannerPreferences(System.getProperty("op.properties.file")));
	DgTreeModel tm = new DgTreeModel(options);
	startPanel(tm);
    }

    // Communicates the options set from clArgs to DG.
    private static DgOptions parseArgs(String[] clArgs) {

	DgOptions options = new DgOptions();

	/**************************************************************************
	 * Syntax for -input or -from defaults to the working directory if the
	 * argument was not specified. -input and -from are synonymous.
	 */

	LongOpt[] longOptions = {
		new LongOpt("visits", LongOpt.REQUIRED_ARGUMENT, null, 'v'),
		new LongOpt("from", LongOpt.REQUIRED_ARGUMENT, null, 'f'),
		new LongOpt("input", LongOpt.REQUIRED_ARGUMENT, null, 'f'),
		new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'h') };

	// An empty short option string with long-only mode set accepts single-dash long names such as
	// -from and -visits.
	Getopt g = new Getopt("DG", clArgs, "", longOptions, true);

	// Used to collect error messages that will only be displayed should one
	// exist. Proceeding with a command line error generally produces
	// unexpected and unhelpful results.
	Set<String> errors = new TreeSet<String>();

	// Keep track of the number of times the input argument is processed.
	int inputArgCount = 0;

	// Complete code switch.
	int c;
	// getopt returns -1 once options are exhausted; getOptind then indexes the first leftover
	// argument.
	while ((c = g.getopt()) != -1) {
	    switch (c) {

	    case 'v':
		String optvis = g.getOptarg();
		// A comma list becomes the visit filter, e.g. "01,02" gives {"01","02"}; a repeated
		// -visits replaces the earlier list without a warning.
		options.fVisits = optvis.split(",");
		break;

	    case 'f':
		String infrom = g.getOptarg();
		// Post-increment: the first -from sees 0 and is silent, the second sees 1 and warns.
		if (inputArgCount++ > 0) {
		    System.err
			    .println("Input directories specified more than once.  Only last dir list will be used.");
		}
		// Input directories are a comma delimited list.
		options.fDir = infrom.split(",");
		break;

	    case 'h':
		showUsage();
		ExitStatus.exit(0);
		break;

	    default:
		// Unknown options, and options missing their argument, come back from getopt as a code
		// with no case here.
		errors.add("DG: Invalid command option: " + g.getLongind());
		break;
	    }
	}

	// If there were any errors on the command line close down nicely.
	if (!errors.isEmpty()) {
	    showUsage();
	    displayArgs(clArgs);
	    // Usage and the raw arguments are shown before exiting, so nothing is loaded after a bad
	    // command line.
	    ExitStatus.exit(0);
	}

	// Note that DG will use the current working directory if no input was
	// specified.

	// Now we can move onto the remaining unprocessed args, which should all
	// be proposal id's that we are instructed to process.
	Vector<String> propIds = new Vector<String>();
	// Leftover arguments are proposal ids; with none, fProposals stays null and every proposal is
	// loaded.
	for (int i = g.getOptind(); i < clArgs.length; i++) {
	    propIds.add(clArgs[i]);
	}

	if (propIds.size() > 0) {
	    options.fProposals = new String[propIds.size()];
	    options.fProposals = propIds.toArray(options.fProposals);
	}

	return options;

    }// end parseArgs

    /**
     * Display usage information for users to stderr.
     */
    protected static void showUsage() {
	System.err.println("\nUsage: dg [options] [propid...]");
	System.err.println("\nOptions:");
	System.err.println("   -from <dir,dir..>:          comma-separated list of dirs from which to look for tv-desc files");
	System.err.println("   -input <dir,dir..>:         identical to -from");
	System.err.println("   -visits <visit,visit..>:    Limits the visits that will be loaded to those specified.");
	// print these to stderr (not stdout) so they can always be a diagnostic message 
	System.err.println("   -help or -?:                Display this message.");
    }

    // Use it for displaying unparsed command line options.
    private static void displayArgs(String[] args) {

	System.err.println("\nCommand Line Arguments Given:");

	if (args != null) {
	    for (int i = 0; i < args.length; i++) {
		System.err.println("Arg" + i + ": \"" + args[i] + "\"");
	    }
	} else {
	    System.err.println("null");
	}
    }
    
    // Generates the list of TvDesc objects for the tree view.
    private static List<TvDesc> getTvDescs(DgOptions options) {
	Vector<TvDesc> descs = new Vector<TvDesc>();
	TvDesc desc = createTestTvDesc();
	desc.createView();
	descs.add(desc);
	return descs;
    }
    
    //Creates an instance of TvDesc for test purposes.
    private static TvDesc createTestTvDesc() {
	TvDesc desc = new TvDesc();
	desc.fDirName = "/Users/someuser/Documents/AAA Data/DG";
	desc.fPropId = "5026";
	desc.fVisitId = "01";
	return desc;
    }

    
    /**
     * Sets the currently selected TvDesc instance.
     */
    private void setCurrentSelection(TvDesc currentSelection) {
	fCurrentSelection = currentSelection;
	// Applied before the view is placed in the scroller, so the new visit shows with the current
	// zoom and units.
	refreshCurrentSelection();
	if (fCurrentSelection != null) {
	    // toString gives proposal and visit joined by a dash, e.g. "5026-01".
	    fViewLabel.setText("<html><h2>" + fCurrentSelection + "</h2></html>");
	    fViewLabel2.setText("<html>&nbsp(" + fCurrentSelection.fDirName + ")</html>");
	    // No diagnostics are available when the view could not be created.
	    final int size = fCurrentSelection.fDiags == null ? 0 : fCurrentSelection.fDiags.size();
	    // Zero shows "No Diagnostics"; 3 shows "3 Diagnostics".
	    fViewLabel3.setText("<html>" + (size < 1 ? "No" : size) + " Diagnostics</html>");
	    
	    if (fCurrentSelection.fView != null) {
		fViewScroller.setViewportView(fCurrentSelection.fView);
	    } else {
		// fView is null only when createView failed, in which case fError holds the message.
		JPanel newPanel = createTextPanel(null, 500, 100, fCurrentSelection.fError);
		fViewScroller.setViewportView(newPanel);
	    }
	    
	    if (fCurrentSelection.fDiagView != null) {
		fDiagScroller.setViewportView(fCurrentSelection.fDiagView);
	    } else {
		// fDiagView is null when the visit has no diagnostics or no view.
		fDiagScroller.setViewportView(fBlankDiagPanel);
	    }
	    
	} else {
	    fViewLabel.setText("No Visit Selected");
	    fViewScroller.setViewportView(fBlankPanel);
	    fDiagScroller.setViewportView(fBlankDiagPanel);
	}
    }

    //Makes sure that the current settings for the zooming and units are being followed 
    //for the current selection.
    private void refreshCurrentSelection() {
	if (fCurrentSelection != null) {
	     //The zoom and units are only applied to the view.
	    if (fCurrentSelection.fView != null) {
		fCurrentSelection.fView.setUserScale(fZoomVal);
		// Any units string other than UNITS_SECONDS is treated as minutes.
		if (fUnits.equals(UNITS_SECONDS)) {
		    fCurrentSelection.fView.setScaleUnits(1);
		} else {
		    fCurrentSelection.fView.setScaleUnits(0);
		}
	    }
	}
    }
    
    // Setup the zooming panel with a spinner of reasonable zoom factors for this panel.
    public JPanel setupZoomer() {
	JLabel zoomLabel = new JLabel("Zoom: ");
	zoomLabel.setForeground(Color.black);
	
	// Create a spinner, and add a change listener to it.
	SpinnerNumberModel model = new SpinnerNumberModel(1.0,  // 1st Value
	        0.5,    // Min Value
	        10.0,   // Max Value
	        0.5);   // Step Value
	
	fSpinner = new JSpinner(model);
	
	// The "#0.0" format shows one decimal place, e.g. 0.5 or 10.0.
	JSpinner.NumberEditor editor = new JSpinner.NumberEditor(fSpinner, 
		"#0.0");
	JTextField textField = editor.getTextField();
	// Not editable, so the value changes only through the arrows and always stays on a step.
	textField.setEditable(false);
	fSpinner.setEditor(editor);
	ChangeListener listener = new SpinnerListener();
	fSpinner.addChangeListener(listener);
	JPanel padPanel = new JPanel();
	padPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	padPanel.add(zoomLabel);
	padPanel.add(fSpinner);
	return padPanel;
    }
    
    //Setup the panel that will allow the user to change between seconds and minutes.
    public JPanel setupUnitsPanel() {
	JPanel panel = new JPanel();
	UnitsListener unitsListener = new UnitsListener();
	fSecondsButton = new JRadioButton(UNITS_SECONDS);
	fSecondsButton.setActionCommand(UNITS_SECONDS);
	fSecondsButton.addActionListener(unitsListener);
	// Matches the fUnits default of UNITS_SECONDS.
	fSecondsButton.setSelected(true);
	
	fMinutesButton = new JRadioButton(UNITS_MINUTES);
	fMinutesButton.setActionCommand(UNITS_MINUTES);
	fMinutesButton.addActionListener(unitsListener);
	
	ButtonGroup group = new ButtonGroup();
	group.add(fSecondsButton);
	group.add(fMinutesButton);
	
	JPanel buttonPanel = new JPanel();
	// Zero rows and one column stack the label and buttons vertically, adding rows as needed.
	buttonPanel.setLayout(new java.awt.GridLayout(0, 1));

	panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	buttonPanel.add(new JLabel("Display Units: "));
	buttonPanel.add(fSecondsButton);
	buttonPanel.add(fMinutesButton);
	
	panel.add(buttonPanel);
	return panel;
    }
    
    //Respond to the zoom panel's spinner.
    class SpinnerListener implements ChangeListener {
	/***********************************************************************
	 * This will be called whenever the value of the spinner has changed.
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
	    // The cast holds because every value given to the model is a double, so its values are
	    // Double.
	    setZoomVal((Double) fSpinner.getValue());
	}
	
    }
    
    //Respond to the unit panels actions.
    class UnitsListener implements ActionListener {
	/***********************************************************************
	 * This will be called whenever a units button has been selected.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
	    String cmd = ae.getActionCommand();
	    // The action command is UNITS_SECONDS or UNITS_MINUTES, as set in setupUnitsPanel.
	    setUnits(cmd);
	}
	
    }
    
    //Respond to events from the tree.
    class SelectionListener implements TreeSelectionListener {
	@Override
	public void valueChanged(TreeSelectionEvent e) {
	    TreePath path = e.getNewLeadSelectionPath();
	    // Null when the selection is cleared; the current visit stays displayed.
	    if (path == null) {
		return;
	    }
	    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
	    Object obj = node.getUserObject();
	    // Directory nodes hold Strings, so selecting one leaves the previous visit shown.
	    if (obj instanceof TvDesc) {
		setCurrentSelection((TvDesc) obj);
	    }
	}
    }
    
    //The methods called when the zoom panel's spinner changes state. 
    public void setZoomVal(double newVal) {
	fZoomVal = newVal;
	refreshCurrentSelection();
    }
    
    public void setUnits(String units) {
	fUnits = units;
	// Keeps the buttons in step when units are set from code rather than by a click.
	if (fUnits.equals(UNITS_SECONDS)) {
	    this.fSecondsButton.setSelected(true);
	} else {
	    this.fMinutesButton.setSelected(true);
	}
	refreshCurrentSelection();
    }
    
    
    protected void expandTree(JTree view, boolean shouldExpand) {
	// getRowCount is read on each pass, so rows added by expanding row i are reached later in the
	// same loop.
	for (int i = 0; i < view.getRowCount(); i++)
	    if (shouldExpand)
		view.expandRow(i);
	    else
		view.collapseRow(i);
    }

}
