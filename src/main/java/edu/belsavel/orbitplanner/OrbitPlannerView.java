/*
 * A Swing panel that shows one orbit-planner visit timeline at a time in a scroll pane, with a
 * title label above it and a zoom slider plus Update and Print buttons below. Each constructor
 * stores the actions it is given and then builds the menus, label, scroll pane and control panel,
 * so the menu holds only the actions that were passed in. Visits arrive through addVisitImpl,
 * which wraps each in an OPVisit and makes it current. setCurrentVisit then picks what the
 * viewport shows from the fUpdating flag and from whether a visit exists. During an update,
 * setViewForUpdate swaps in a faded snapshot of the last visit, while the up-to-date, server-alive
 * and control-panel flags decide the Update action's enabled state and the label colour.
 */
package edu.belsavel.orbitplanner;


import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureCopy;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.orbitplanner.OrbitPlannerVisitImpl;
import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;
import edu.belsavel.hst.orbitplanner.trans.OrbtraceDialog;
import edu.belsavel.hst.orbitplanner.view.OPVisit;
import edu.belsavel.util.Queue;
import edu.belsavel.util.timeline.TimeLine;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OrbitPlannerView extends JPanel {
    // instance vars
    protected TdfProcessor fTdf = null;
    protected JDialog fPreferencesDialog = null;
    protected OrbtraceDialog fOrbtraceDialog = null;

    protected JFrame fFrame = null;

    protected JMenu fOpMenu;
    /**
     * Holds the one menu the host shows for this tool; it is built once in setupMenus.
     */
    protected JMenu[] fMenuArray = null;
    protected JMenuItem fFunTransItem = null;

    protected JScrollPane fPane = new JScrollPane();
    protected JPanel fControlPanel = new JPanel();
    protected JLabel fLabel = new JLabel();
    protected JLabel fZoomLabel = null;
    /**
     * Label table for the zoom slider, keyed by slider position (twice the zoom factor) with one
     * JLabel per whole zoom value; setZoomerEnabled walks it as well as the zoomer panel.
     */
    protected Hashtable fZoomerDict = new Hashtable(20);
    protected JPanel fZoomer = new JPanel();

    /**
     * Whether the display matches the document; false turns the title red and, with the control
     * panel enabled, lets Update run.
     */
    protected boolean fUpToDate = false;
    protected JButton fUpdateButton;

    // should be in the model
    protected boolean fUpdating = false;
    /**
     * Set true when setupControlPanel finishes and afterwards by setControlPanelEnabled; it is
     * combined with fUpToDate to gate the Update action.
     */
    protected boolean fControlPanelEnabled = false;

    protected JButton fPrintButton;
    protected JSlider fSlider;
    protected JLabel fZoomValueLabel;
    /**
     * Current zoom factor, kept by the slider in half steps between 0.5 and 10.0, and reapplied to
     * every visit made current.
     */
    protected double fZoomVal = 1.0;

    protected Hashtable fVisits = new Hashtable(); // VisitImpl -> OPVisit
    protected Hashtable fServants = new Hashtable();
    protected Hashtable fListeners = new Hashtable();

    /**
     * The visit on screen; setCurrentVisit disposes it once a different visit replaces it.
     */
    protected OPVisit fCurrentVisit = null;

    protected boolean fViewDiagnostics = false;

    /**
     * Installed by setupScrollPane and shown again whenever the current visit becomes null.
     */
    protected JComponent fBlankView = new OrbitPlannerInitialView("<html><center><b><font color=\"#000000\"><font size=+4>Orbit&nbsp;Planner</font></font></b><br><i><font color=\"#000000\"><font size=+1>version 0.1</font></font></i></center></html>", "/resources/images/bg1.gif", 113, 72);
    /**
     * Placeholder shown during an update when no visit snapshot exists; setViewForUpdate compares
     * fUpdateView against it to skip the snapshot.
     */
    protected JComponent fInitialUpdateView = new OrbitPlannerInitialView("<html><center><b><font color=\"#000000\"><font size=+4>Updating Display&nbsp;</font></font></b><br><i><font color=\"#000000\"><font size=+1>version 0.1</font></font></i></center></html>", "/resources/images/bg1.gif", 113, 72);
    /**
     * Holds the faded snapshot of the last shown visit, displayed in its place while an update
     * runs.
     */
    protected StaticView fStaticView = new StaticView(this);
    /**
     * What setCurrentVisit shows while fUpdating is true: the placeholder after the visit was
     * cleared, the snapshot after a visit was shown, and null until setCurrentVisit has run once
     * outside an update.
     */
    protected JComponent fUpdateView = null;

    protected Action fUpdateAction = null;
    protected Action fPrintAction = null;
    protected Action fRunTransAction = null;
    protected Action fPreferencesAction = null;
    protected Action fOrbtraceAction = null;
    protected Action fViewDiagnosticsAction = null;
    protected Action fResetActualDurationsActions = null;
    protected Action fResetOrbitNumbersAction = null;
    protected Action fForceRefreshAction = null;
    protected Action fCommDebugAction = null;
    protected Action fClearActualDurationsNoUpdateAction = null;
    protected Action fClearOrbitNumbersNoUpdateAction = null;
    protected Action fAutoAdjustAction = null;
    protected VisitManager fVisitManager = null;
    /**
     * Told of the display units the user picks, with the units name as the action command.
     */
    protected ActionListener fUnitsListener = null;
    protected JMenu fUnitsMenu = null;
    protected boolean fServerAlive = false;

    /**
     * The display units offered, as the timeline scales them.
     */
    public static final String UNITS_SECONDS = "Seconds";
    public static final String UNITS_MINUTES = "Minutes";

    private static Font sLabelFont = new Font("Serif", Font.PLAIN, 24);

    ////////////////////////////////////////////////////////////////

    private OrbitPlannerPreferences fPreferences;
    private static int fTaskNum = 1;

    ////////////////////////////////////////////////////////////////////////

    public OrbitPlannerView(OrbitPlannerPreferences thePreferences,
                            JFrame theFrame,
                            Action updateAction,
                            Action printAction,
                            Action runTransAction,
                            Action preferencesAction,
                            Action viewDiagnosticsAction,
                            Action resetActualDurationsActions,
                            Action resetOrbitNumbersAction,
                            Action orbtraceAction) {


        // Preferences must be set before setupPanel, because setupMenus asks them whether to offer
        // the Orbtrace action.
        fPreferences = thePreferences;

        // sets: fFrame
        fFrame = theFrame;

        // populate actions
        fUpdateAction = updateAction;
        fPrintAction = printAction;
        fRunTransAction = runTransAction;
        fPreferencesAction = preferencesAction;
        fOrbtraceAction = orbtraceAction;
        fViewDiagnosticsAction = viewDiagnosticsAction;
        fResetActualDurationsActions = resetActualDurationsActions;
        fResetOrbitNumbersAction = resetOrbitNumbersAction;

        // Menus and buttons are built from the actions present now. This constructor leaves the
        // force-refresh, auto-adjust, comm-debug, no-update clear and units fields null, so those
        // items never appear. fVisitManager also stays null, so refreshLabel and
        // refreshActualDurationsAllowed see no visit.
        setupPanel();
        System.err.println("Creating modified OP view.");
    }

    /**
     * The planner's view with the actions of the planner that runs Trans for the visits the
     * visit manager holds.
     */
    public OrbitPlannerView(OrbitPlannerPreferences thePreferences,
                            JFrame theFrame,
                            Action updateAction,
                            Action forceRefreshAction,
                            Action preferencesAction,
                            Action commDebugAction,
                            Action clearActualDurationsAction,
                            Action clearOrbitNumbersAction,
                            Action clearActualDurationsNoUpdateAction,
                            Action clearOrbitNumbersNoUpdateAction,
                            Action autoAdjustAction,
                            Action orbtraceAction,
                            VisitManager visitManager,
                            ActionListener unitsListener) {
        // Print, Run Trans and View Diagnostics stay null here, so the Print button keeps its
        // placeholder text with no action, and setCurrentVisit and setControlPanelEnabled skip the
        // print action.
        fPreferences = thePreferences;
        fFrame = theFrame;
        fUpdateAction = updateAction;
        fForceRefreshAction = forceRefreshAction;
        fPreferencesAction = preferencesAction;
        fCommDebugAction = commDebugAction;
        fResetActualDurationsActions = clearActualDurationsAction;
        fResetOrbitNumbersAction = clearOrbitNumbersAction;
        fClearActualDurationsNoUpdateAction = clearActualDurationsNoUpdateAction;
        fClearOrbitNumbersNoUpdateAction = clearOrbitNumbersNoUpdateAction;
        fAutoAdjustAction = autoAdjustAction;
        fOrbtraceAction = orbtraceAction;
        // Source of the current visit specification for refreshLabel and
        // refreshActualDurationsAllowed.
        fVisitManager = visitManager;
        fUnitsListener = unitsListener;

        // Runs last because setupMenus builds the Display Units menu only when fUnitsListener is
        // already set.
        setupPanel();
    }

    public OPVisit getVisitView() {
        return fCurrentVisit;
    }

    /**
     * Shows times in the given units ("Seconds" or "Minutes") on the current visit and marks
     * them in the units menu.
     */
    public void setUnits(String units) {
        // Anything other than exactly "Minutes", null included, falls back to seconds; for
        // example, "minutes" in lower case gives seconds.
        int scaleUnits = UNITS_MINUTES.equals(units) ? TimeLine.SCALE_UNITS_MINUTES : TimeLine.SCALE_UNITS_SECONDS;
        // The view is cast to TimeLine, so the current OPVisit must be one.
        if (fCurrentVisit != null) {
            ((TimeLine)fCurrentVisit).setScaleUnits(scaleUnits);
        }
        // Selecting by action command keeps the radio items in step when the units are changed
        // from outside the menu.
        if (fUnitsMenu != null) {
            for (int i = 0; i < fUnitsMenu.getItemCount(); i++) {
                JMenuItem item = fUnitsMenu.getItem(i);
                item.setSelected(item.getActionCommand().equals(units));
            }
        }
    }

    /**
     * Whether Trans can be reached; the actions that need it are offered only while it can.
     */
    public void setServerAlive(boolean alive) {
        fServerAlive = alive;
        if (fAutoAdjustAction != null)
            fAutoAdjustAction.setEnabled(alive);
        if (fForceRefreshAction != null)
            fForceRefreshAction.setEnabled(alive);
        // Update needs the server, a stale display and an enabled control panel all at once. The
        // label turns gray while Trans is down whatever fUpToDate says, and is black or red
        // otherwise.
        fUpdateAction.setEnabled(alive && (!fUpToDate) && fControlPanelEnabled);
        setLabelColor(alive ? (fUpToDate ? Color.black : Color.red) : Color.gray);
    }

    /**
     * Shows the current visit's number, which may have changed in the document.
     */
    public void refreshLabel() {
        // The label is blank with no visit manager or no current visit; otherwise visit number 12
        // reads "Visit 12".
        OpVisitSpecification visit = (fVisitManager != null) ? fVisitManager.getCurrentVisit() : null;
        setLabelText(visit != null ? "Visit " + visit.getNumber() : "");
    }

    public void setExposureSelected(OpExposureCopy copy, boolean selected) {
        // Passes the selection to the current view; with no visit it is ignored.
        if (fCurrentVisit != null) {
            fCurrentVisit.setExposureSelected(copy, selected);
        }
    }

    /**
     * Actual durations can be cleared only while there is a current visit to clear them on.
     */
    public void refreshActualDurationsAllowed() {
        // Both clear-durations actions follow the same flag; the orbit-number actions are not
        // touched here.
        boolean allowed = (fVisitManager != null) && (fVisitManager.getCurrentVisit() != null);
        if (fResetActualDurationsActions != null)
            fResetActualDurationsActions.setEnabled(allowed);
        if (fClearActualDurationsNoUpdateAction != null)
            fClearActualDurationsNoUpdateAction.setEnabled(allowed);
    }

    public JMenu[] getToolMenus() {
        return fMenuArray;
    }

    public JButton[] getToolButtons() {
        // No toolbar buttons; callers get an empty array, never null.
        return new JButton[0];
    }

    public boolean getUpToDate() {
        return fUpToDate;
    }

    /***************************************************************
    * Makes the given visit current, disposing the previous one,
    * and shows the matching view in the scroll pane.
    ***************************************************************/
    public void setCurrentVisit(OPVisit theVisit) {
        // The old visit is disposed only when a different one replaces it, so setViewForUpdate can
        // pass the same visit back just to switch the viewport.
        OPVisit oldVisit = fCurrentVisit;
        fCurrentVisit = theVisit;

        if ((oldVisit != null) && (oldVisit != fCurrentVisit))
            oldVisit.dispose();

        // While updating, fUpdateView is shown and the control panel disabled. Outside an update
        // the panel is re-enabled and fUpdateView is chosen for the next update.
        if (fUpdating) {
            fPane.setViewportView(fUpdateView);
            setControlPanelEnabled(false);
        } else if (theVisit == null) {
            fPane.setViewportView(fBlankView);
            // With no visit to snapshot, the next update shows the placeholder.
            fUpdateView = fInitialUpdateView;
            if (fPrintAction != null)
                fPrintAction.setEnabled(false);
            setZoomerEnabled(false);
            setControlPanelEnabled(true);
        } else {
            // The current zoom is applied to every visit made current, so a new visit keeps the
            // slider's setting; the cast needs the visit to be a TimeLine.
            fPane.setViewportView(fCurrentVisit);
            // Later updates show the snapshot of this visit instead of the placeholder.
            fUpdateView = fStaticView;
            setControlPanelEnabled(true);
            ((TimeLine)fCurrentVisit).setUserScale(fZoomVal);
        }
    }

    public void setViewForUpdate(boolean thePreviousUpdate) {
        // True starts an update and false ends it; either way the visit stays the same and only
        // the viewport changes.
        fUpdating = thePreviousUpdate;

        // The snapshot is taken before setCurrentVisit switches the viewport, while the visit
        // still has its laid-out size. It is skipped while the placeholder "Updating Display" view
        // is the update view, and for a visit not laid out yet (one Trans has just made).
        if ((fCurrentVisit != null) && (fUpdateView != fInitialUpdateView) && fCurrentVisit.getWidth() > 0 && fCurrentVisit.getHeight() > 0)
            fStaticView.copyComponentToImageA(fCurrentVisit);
        // The same visit is passed back, so nothing is disposed; only the viewport and control
        // panel change for the new fUpdating value.
        setCurrentVisit(fCurrentVisit);
    }

    public void setControlPanelEnabled(boolean t) {
        // Print follows t directly; Update also needs the display to be stale.
        fControlPanelEnabled = t;

        if (fPrintAction != null)
            fPrintAction.setEnabled(t);
        fUpdateAction.setEnabled((!fUpToDate) && t);
        setZoomerEnabled(t);
    }

    /**
     * Called by the slider listener with half the slider position. fZoomValueLabel must already
     * exist, so setupZoomer has to have run.
     */
    public void setZoomVal(double newVal) {
        double oldVal = fZoomVal;
        fZoomVal = newVal;

        // Shows the value as Double.toString writes it; slider position 3 gives "1.5".
        fZoomValueLabel.setText(Double.toString(fZoomVal));
        if (fCurrentVisit != null) {
            ((TimeLine)fCurrentVisit).setUserScale(fZoomVal);
        }
    }

    public void setLabelText(String s) {
        fLabel.setText(s);
    }

    public void setLabelColor(Color c) {
        fLabel.setForeground(c);
    }

    public void setDiagnosticsVisible(boolean b) {
        // Remembered so visits later built by addVisitImpl start with the same diagnostics
        // setting.
        fViewDiagnostics = b;

        if (fCurrentVisit != null) {
            fCurrentVisit.setDiagnosticsVisible(b);
        }
    }

    public void setUpToDate(boolean b) {
        // Black when current and red when stale. This does not read fServerAlive, so it replaces
        // the gray that setServerAlive(false) set.
        fUpToDate = b;
        if (fUpToDate)
            setLabelColor(Color.black);
        else
            setLabelColor(Color.red);
        fUpdateAction.setEnabled((!fUpToDate) && fControlPanelEnabled);
    }

    /**
     * Walks c depth-first and sets each descendant but not c itself; any child that is a Container
     * is descended into.
     */
    public static void setAllChildrenEnabled(Container c, boolean t) {
        Component[] components = c.getComponents();
        for (int i=0; i<components.length; i++) {
            components[i].setEnabled(t);
            if (components[i] instanceof Container) {
                setAllChildrenEnabled((Container)components[i],
                                      t);
            }
        }
    }

    public void setZoomerEnabled(boolean t) {
        // The label-table entries are set as well, because the child walk reaches only components
        // added under fZoomer.
        setAllChildrenEnabled(fZoomer, t);
        Enumeration e = fZoomerDict.elements();
        while (e.hasMoreElements())
            ((JLabel)e.nextElement()).setEnabled(t);
    }

    public void setupPanel() {
        // BorderLayout puts the label north, the scroll pane in the centre and the control panel
        // south; setupControlPanel runs last and marks the panel enabled.
        setLayout(new BorderLayout());
        setupMenus();
        setupToolbar();
        setupLabel();
        setupScrollPane();
        setupControlPanel();

        // This sets the shared ToolTipManager, so tooltips anywhere in the application stay up for
        // 300,000 ms, five minutes.
        ToolTipManager.sharedInstance().setDismissDelay(300000);
    }

    public void setupMenus() {
        int theIndex = 0;

        // create the gui menu
        fOpMenu = new JMenu("Orbit Planner");
        fOpMenu.setMnemonic('O');
        fOpMenu.addSeparator();
        if (fUpdateAction != null)
            fOpMenu.add(fUpdateAction);
        if (fPrintAction != null)
            fOpMenu.add(fPrintAction);
        if (fResetActualDurationsActions != null)
            fOpMenu.add(fResetActualDurationsActions);
        if (fResetOrbitNumbersAction != null)
            fOpMenu.add(fResetOrbitNumbersAction);
        if (fPreferencesAction != null)
            fOpMenu.add(fPreferencesAction);
        // The Orbtrace item is added only when the action exists and the preference is on. The
        // preference is read once here, so changing it later neither adds nor removes the item.
        if (fOrbtraceAction != null)
            if (fPreferences.getUseOrbtrace())
                fOpMenu.add(fOrbtraceAction);
        if (fViewDiagnosticsAction != null)
            fOpMenu.add(fViewDiagnosticsAction);
        fOpMenu.addSeparator();

        // After the separator come the Trans-related actions; which of them exist depends on the
        // constructor used.
        if (fRunTransAction != null)
            fOpMenu.add(fRunTransAction);
        if (fForceRefreshAction != null)
            fOpMenu.add(fForceRefreshAction);
        if (fAutoAdjustAction != null)
            fOpMenu.add(fAutoAdjustAction);
        if (fClearActualDurationsNoUpdateAction != null)
            fOpMenu.add(fClearActualDurationsNoUpdateAction);
        if (fClearOrbitNumbersNoUpdateAction != null)
            fOpMenu.add(fClearOrbitNumbersNoUpdateAction);
        if (fCommDebugAction != null)
            fOpMenu.add(fCommDebugAction);
        // Units are offered only when there is a listener. The radio items share a ButtonGroup
        // with Seconds selected first, and each item's action command is its units name, which
        // both the listener and setUnits rely on.
        if (fUnitsListener != null) {
            fUnitsMenu = new JMenu("Display Units");
            ButtonGroup unitsGroup = new ButtonGroup();
            for (String units : new String[] {UNITS_SECONDS, UNITS_MINUTES}) {
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(units, UNITS_SECONDS.equals(units));
                item.setActionCommand(units);
                item.addActionListener(fUnitsListener);
                unitsGroup.add(item);
                fUnitsMenu.add(item);
            }
            fOpMenu.add(fUnitsMenu);
        }

        fMenuArray = new JMenu[] {fOpMenu};
    }

    public void setupToolbar() {
    }

    public void setupLabel() {
        add(fLabel, BorderLayout.NORTH);
        fLabel.setFont(sLabelFont);
        fLabel.setHorizontalAlignment(JLabel.CENTER);
    }

    public void setupScrollPane() {
        // Added without a constraint, so BorderLayout places the pane in the centre.
        add(fPane);
        fBlankView.setBackground(Color.red);
        fPane.setViewportView(fBlankView);
        fPane.getViewport().setBackground(Color.white);
    }

    public void setupControlPanel() {
        add(fControlPanel, BorderLayout.SOUTH);

        setupZoomer();

        // Blank spacer label between the zoomer and the buttons.
        fControlPanel.add(new JLabel("            "));

        // The placeholder text remains only when no action is given; setAction replaces it with
        // the action's name.
        fUpdateButton = new JButton("Update Display (no action)");
        if (fUpdateAction != null)
            fUpdateButton.setAction(fUpdateAction);
        fControlPanel.add(fUpdateButton);

        fPrintButton = new JButton("Print (no action)");
        if (fPrintAction != null)
            fPrintButton.setAction(fPrintAction);
        fControlPanel.add(fPrintButton);

        // Set directly rather than through setControlPanelEnabled, so no action's enabled state
        // changes during setup.
        fControlPanelEnabled = true;
    }

    public void setupZoomer() {
        // build the zoom slider
        fSlider = new JSlider(1, 20, (int)(fZoomVal * 2));
        fSlider.setPreferredSize(new Dimension(300,50));
        fSlider.setPaintLabels(true);
        fSlider.setPaintTicks(true);
        fSlider.setMinorTickSpacing(1);
        fSlider.setSnapToTicks(true);
        fSlider.setForeground(Color.black);

        // build the label table for the slider
        for (int i=1; i<=10; i++) {
            String s = Double.toString(i);
            JComponent slidv = new JLabel(s);
            slidv.setForeground(Color.black);
            // JSlider label tables are keyed by Integer slider positions.
            fZoomerDict.put(new Integer(i*2), slidv);
        }
        fSlider.setLabelTable(fZoomerDict);

        // build the zoomer panel
        fZoomLabel = new JLabel("Zoom");
        fZoomLabel.setForeground(Color.black);
        fZoomer.add(fZoomLabel);
        fZoomer.add(fSlider);
        fSlider.addChangeListener(new SliderListener());
        // Must exist before the slider first moves, since setZoomVal writes to it.
        fZoomValueLabel = new JLabel(Double.toString(fZoomVal));
        fZoomValueLabel.setForeground(Color.black);
        fZoomer.add(fZoomValueLabel);

        fControlPanel.add(fZoomer);
    }

    class SliderListener implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            // Slider position 7 gives zoom 3.5.
            setZoomVal(fSlider.getValue() / 2.0);
        }
    }

    protected void displayPreferencesDialog() {
        // The preferences panel and dialog are built on the first call only; later calls show the
        // same dialog again.
        if (fPreferencesDialog == null) {
            OrbitPlannerPreferencesPanel panelView = new OrbitPlannerPreferencesPanel(fPreferences);
            fPreferencesDialog = new OkDialog("Orbit Planner Preferences",
                                              panelView,
                                              panelView.fOkListener,
                                              panelView.fApplyListener,
                                              panelView.iCancelListener);
        } else {
            fPreferencesDialog.show();
        }
    }

    protected void displayOrbtraceDialog(Queue theQueue) {
        // theQueue is used only when the dialog is first created; later calls reactivate that
        // dialog and ignore the queue passed in.
        if (fOrbtraceDialog == null) {
            fOrbtraceDialog = new OrbtraceDialog(theQueue);
        } else {
            fOrbtraceDialog.activate();
        }
    }

    ////////////////////////////////////////////////////////////////

    public void activate() {
    }

    public void deactivate() {
    }

    ////////////////////////////////////////////////////////////////

    public void addVisitImpl(OrbitPlannerVisitImpl v) {
        OrbitPlannerVisitImpl oldV = null;
        // The diagnostics title is fixed from whatever the title label reads now, and the view
        // starts with the current diagnostics setting.
        OPVisit newVisit = new OPVisit(v,
                                       "Diagnostics for " + fLabel.getText(),
                                       fViewDiagnostics);

        // A second add for the same impl replaces its mapping; the new view becomes current and
        // the previously current view is disposed.
        fVisits.put(v, newVisit);
        setCurrentVisit(newVisit);
    }

    public void removeVisitImpl(OrbitPlannerVisitImpl v) {
        OrbitPlannerVisitImpl oldV = null;
        OPVisit dispVisit = null;
        // An unknown impl yields null, so if no visit is current either, the test matches and the
        // blank view is shown.
        dispVisit = (OPVisit)fVisits.remove(v);
        // A removed view that is not current is only dropped from the map, without being disposed.
        if (dispVisit == fCurrentVisit)
            setCurrentVisit(null);
    }

    ////////////////////////////////////////////////////////////////


    static class StaticView extends JLabel {
        ImageIcon fIcon;

        public StaticView(OrbitPlannerView parent) {
            super();
            fIcon = new ImageIcon();
            setIcon(fIcon);
        }

        public void setImage(Image i) {
            fIcon.setImage(i);
        }

        public void copyComponentToImage(Component c) {
            Dimension s = c.getSize();

            // Opaque RGB copy at the component's current size; BufferedImage throws on a zero
            // width or height.
            BufferedImage bi = new BufferedImage(s.width, s.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = bi.createGraphics();

            c.paint(g);

            setImage(bi);
        }

        public void copyComponentToImageA(Component c) {
            Dimension s = c.getSize();

            // Premultiplied ARGB keeps transparency. SRC_OUT with extra alpha 0.25 draws the
            // component at a quarter opacity only where the image is still transparent, which
            // gives the faded look shown during updates.
            BufferedImage bi = new BufferedImage(s.width, s.height, BufferedImage.TYPE_INT_ARGB_PRE);
            Graphics2D g = bi.createGraphics();

            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OUT,
                                                      (float)0.25));

            c.paint(g);

            setImage(bi);
        }
    }

    /**
     * Paints c into an opaque image of its current size and writes it as JPEG. Errors while
     * opening or writing the file are printed to standard output and not rethrown, but the image
     * is built outside the try, so a zero-sized component's exception propagates.
     */
    public void saveComponentAsJPEG(Component c, String fileName) {
        Dimension s = c.getSize();

        BufferedImage bi = new BufferedImage(s.width, s.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = bi.createGraphics();

        c.paint(g);

        try {
            OutputStream out = new FileOutputStream(fileName);
            ImageIO.write(bi, "jpg", out);
            out.close();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    public void printView() {
        // Does nothing without a current visit; otherwise printing is left to the visit as a
        // TimeLine.
        if (fCurrentVisit != null)
            ((TimeLine)fCurrentVisit).printTimeline();
    }
}
