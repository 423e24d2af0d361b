/*
 * Runs the Visit Planner inside the Tina tool framework: it follows the visits in the current
 * context, asks a lazily built VpEngine for their link sets and input diagnostics, and computes
 * scheduling windows on SchedulingWindowsUpdater threads. Results are written into per-visit data
 * held by fVisitsDataManager, and fDiagnosticsManager publishes both input and output diagnostics
 * from that data. The framework drives the tool through callbacks: activate, setTinaController,
 * contextChanged, batch processing, property changes and document load/save. updateActiveVisits
 * must run before an updater so the link sets and visit data it reads exist. On save the computed
 * data is stored as XML in each visit's tool data, and on load it is read back.
 */
package edu.belsavel.visitplanner;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal.VpDates;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.apt.model.toolinterfaces.vtt.SuitabilityAnalyzer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.roman.RpcgNetworkClient;
import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitData;
import edu.belsavel.schedulability.model.StVisitDataList;
import edu.belsavel.schedulability.model.StVisitList;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;
import edu.belsavel.schedulability.view.StController;
import edu.belsavel.schedulability.view.StGuiManager;
import edu.belsavel.schedulability.view.StReportsDisplayer;
import edu.belsavel.schedulability.view.StSchedulabilityDisplay;
import edu.belsavel.schedulability.view.StView;
import edu.belsavel.schedulability.view.StViewListener;
import edu.belsavel.schedulability.view.StViewListenerAdapter;
import edu.belsavel.schedulability.view.ViewController;
import edu.belsavel.schedulability.view.ViewControllerListener;
import edu.belsavel.schedulability.view.ViewControllerListenerAdapter;
import edu.belsavel.schedulability.view.ViewControllerView;
import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.jwst.apt.adapter.JwstVPAdapter;
import edu.belsavel.roman.apt.adapter.RpcgPassPlanAdapter;
import edu.belsavel.roman.apt.adapter.RpcgProposalAdapter;
import edu.belsavel.roman.apt.adapter.RpcgSurveyStepAdapter;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg.RpcgVpProposal;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.BatchTool;
import edu.belsavel.tina.controller.DocumentIoMonitor;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.ToolOrderHint;
import edu.belsavel.tina.model.FileInterface;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.table.YearDayPanel;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.jdombinding.JdomBindingFactory;
import edu.belsavel.util.progress.ProgressMonitor;
import edu.belsavel.util.propertyregistration.RegisteredPropertyListener;
import edu.belsavel.util.tasks.TaskManager;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.visitplanner.engine.ManagerEngine;
import edu.belsavel.visitplanner.engine.VpEngine;
import edu.belsavel.visitplanner.engine.VpEngineException;
import edu.belsavel.visitplanner.engine.VpEngineFactory;
import edu.belsavel.visitplanner.engine.casm.fileengine.CasmFileEngine;
import edu.belsavel.visitplanner.engine.pcg.PcgEngine;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Each implemented interface is a callback the framework invokes. Context and property changes
 * keep the visit set and link sets current, the document I/O callbacks persist the cache, and the
 * batch callbacks run a synchronous update over a set of elements.
 */
public class VpTool extends AbstractTinaToolController implements
        BatchTool,
        RegisteredPropertyListener,
        SuitabilityAnalyzer,
        Statusable,
        TinaContextListener,
        ToolOrderHint,
        SpikeExportHelper,
        DocumentIoMonitor,
        TinaAllElementsListener {

    protected static final String VP_CACHE_DIR = "VP-cache";

    static {
        // Roman survey steps and pass plans reach the Visit Planner (and its RPCG engine) as
        // visits through the RPCG adapters, their proposal through its adapter.
        TinaAdapterFactory.registerTinaAdapter(RpcgSurveyStepAdapter.class, RomanSurveyStep.class, VpVisit.class);
        TinaAdapterFactory.registerTinaAdapter(RpcgPassPlanAdapter.class, RomanPassPlan.class, VpVisit.class);
        // These registrations sit in a static initializer, so they exist before any instance calls
        // canAdapt or adaptTo, for example in allElementsChanged or when visits are extracted from
        // context elements.
        TinaAdapterFactory.registerTinaAdapter(RpcgProposalAdapter.class, RomanProposalSpecification.class, RpcgVpProposal.class);
        // JWST visits, observations, pointings, links and the proposal reach it (and its PCG
        // engine) through the PCG adapters, which JwstVPAdapter registers.
        new JwstVPAdapter();
    }

    public static final String VP_LONG_TOOL_NAME = "Visit Planner";
    /**
     * Used both as the label of an extra controller command and as the command string compared in
     * commandActivated. That handler sends it down the same path as REQUEST_UPDATE.
     */
    public static final String RUN_SMART_ACCOUNTING = "Run Smart Accounting";

    /**
     * Shared by every instance and handed to StSchedulabilityDisplay when the GUI is built. The
     * pattern gives a two-digit day, abbreviated month, four-digit year and 24-hour time.
     */
    private static SimpleDateFormat sTimelineDateFormat = new SimpleDateFormat("dd-MMM-yyyy, HH:mm");

    /**
     * Built over fVisitsDataManager, so diagnostics it registers or unregisters are always read
     * from the same visit data the updater writes.
     */
    private final VpDiagnosticsManager fDiagnosticsManager;
    /**
     * Created on first use by getEngine. activate resets it to null so the next call builds a new
     * engine.
     */
    protected VpEngine fEngine = null;
    /**
     * Visits this tool is currently registered on as an engine visit listener.
     * updateVisitListeners replaces the whole set under its own lock.
     */
    private final Set<VpVisit> fListeningTo = new HashSet<VpVisit>();

    /**
     * Attached to the schedulability display once the GUI manager reports it is initialized.
     */
    private final VpSchedulabilityTreeViewListener fTreeViewListener;

    /**
     * Given to every asynchronously started updater. When one finishes, both run commands are
     * deactivated so the controller's buttons return to their idle state.
     */
    private final SchedulingWindowsUpdaterListener fSchedulingWindowsUpdaterListener = new SchedulingWindowsUpdaterListener() {
        @Override
        public final void updatingDone(SchedulingWindowsUpdater newUpdater) {
            fVpController.deactivate(StController.REQUEST_UPDATE);
            fVpController.deactivate(RUN_SMART_ACCOUNTING);
        }
    };

    /**
     * True only while SchedulingWindowsUpdater.run is processing run sets. visitChanged reads it
     * to decide whether to record a change.
     */
    private boolean fUpdateRequestInProgress = false;
    /**
     * Cleared at the start of each run and filled by visitChanged. processVisitResults marks these
     * visits' new windows out of date, so an edit made during a run is never reported as up to
     * date.
     */
    private final Set<VpVisit> fVisitsChangedWhileRequestingUpdate = new HashSet<VpVisit>();

    /**
     * Central store for per-visit cached data, the current visits data and the link sets. Nearly
     * every method here reads it.
     */
    private final VpVisitsDataManager fVisitsDataManager;

    /**
     * Replaced on the event thread by the constructor's deferred block. That replacement is the
     * instance that gets the view listener and initial data.
     */
    private StGuiManager fStGuiManager = new StGuiManager();

    private final StViewListener fVoltGuiManagerListener = new StViewListenerAdapter() {

        @Override
        public final void printed(StView view, boolean canceled) {
            // Deactivates the print command whether or not printing was canceled, so the command
            // can be triggered again.
            fVpController.deactivate(StController.PRINT_WINDOWS);
        }

        @Override
        public void initialized(StView view, boolean prefsLoadedSuccesfully) {
            // The view reported here is the StGuiManager this listener was registered on, so the
            // cast matches. The display may still be absent, which is why it is null-checked.
            StSchedulabilityDisplay displayView = ((StGuiManager) view).getDisplay();
            if (displayView != null) {
                displayView.addTreeViewListener(fTreeViewListener);
                displayView.getSchedulabilityView().setSpacecraftWindowsVisible(true);
            }
        }
    };
    /**
     * Stays null until the constructor's event-thread block runs. showOption and enableOption
     * check for null because of this.
     */
    private StController fVpController = null;

    private final ViewControllerListener fVpControllerListener = new ViewControllerListenerAdapter() {
        @Override
        public final void commandActivated(ViewController vc, String command) {
            // Commands from any other controller are ignored.
            if (vc == fVpController) {
                // Both commands start the same update. For smart accounting, the difference is
                // made in runVisits, where PcgEngine.isSmartAccountingReadyToRun alone can force
                // an update.
                if (command.equals(StController.REQUEST_UPDATE) || command.equals(RUN_SMART_ACCOUNTING)) {
                    runVp();
                } else if (command.equals(StController.PRINT_WINDOWS)) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VP, "Printing Windows");
                    fStGuiManager.print();
                } else if (command.equals(StController.SHOW_REPORTS)) {
                    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VP, "Roll Range Report Activated");
                    // Reports are built from the current visits data, with the GUI manager's view
                    // component as their parent. SHOW_REPORTS is deactivated right after start so
                    // the command can be used again.
                    StReportsDisplayer reportsDisplayer = new StReportsDisplayer(getVisitsData(), fStGuiManager.getViewComponent());
                    reportsDisplayer.start();
                    fVpController.deactivate(StController.SHOW_REPORTS);
                }
            }
        }

        // Puts both network clients online and starts a non-forced updater with start(), so the
        // work runs on its own thread rather than the caller's. fForceRunOnNextLinksetChange is
        // read now, when the updater is constructed.
        private void runVp() {
            PcgNetworkClient.setOnLine(true);
            RpcgNetworkClient.setOnLine(true);
            SchedulingWindowsUpdater newUpdater = new SchedulingWindowsUpdater(false, fForceRunOnNextLinksetChange);
            newUpdater.addListener(fSchedulingWindowsUpdaterListener);
            newUpdater.start();

        }
    };

    /**
     * Builds the range dialog the first time it is used and reuses it afterwards. The dialog is
     * shown on a separate thread.
     */
    protected Action fSetDateRange = new AbstractAction("Set Processing Date Range") {
        // Created once by buildPanel and kept for the life of the action.
        private JPanel fDateSelection = null;
        private YearDayPanel fStart = null;
        private YearDayPanel fEnd = null;

        @Override
        public void actionPerformed(ActionEvent e) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VP, "Set Processing Date Range");
            buildPanel();
            showPanel();
        }

        private void showPanel() {

            // showOptionDialog blocks until the user answers. Calling it from this new thread
            // keeps the caller, such as the menu's event handling, from waiting on it.
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Options are indexed Ok = 0 and Cancel = 1, with Cancel as the default.
                    // Closing the window returns CLOSED_OPTION, so exactly three returns are
                    // expected.
                    int response = TinaOptionPane.showOptionDialog(null, fDateSelection, "Select Range",
                            JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null,
                            new String[]{"Ok", "Cancel"}, "Cancel");

                    switch (response) {
                        case JOptionPane.OK_OPTION:
                            String selectedStart = fStart.getYearDay();
                            String actualStart = VpDates.START.getSystemProperty();
                            String selectedEnd = fEnd.getYearDay();
                            String actualEnd = VpDates.END.getSystemProperty();

                            // The comparison treats null as a value. null selected against null
                            // stored is no change, while null selected against a stored value, or
                            // a differing string, counts as a change.
                            boolean startChanged = false;
                            if (selectedStart == null) {
                                if (actualStart != null) {
                                    startChanged = true;
                                }
                            } else if (!selectedStart.equals(actualStart)) {
                                startChanged = true;
                            }

                            boolean endChanged = false;
                            if (selectedEnd == null) {
                                if (actualEnd != null) {
                                    endChanged = true;
                                }
                            } else if (!selectedEnd.equals(actualEnd)) {
                                endChanged = true;
                            }

                            boolean rangeChanged = startChanged || endChanged;

                            // Both properties are written even when neither changed. Writing null
                            // this way clears a bound.
                            VpDates.START.setSystemProperty(selectedStart);
                            VpDates.END.setSystemProperty(selectedEnd);

                            // Only a real change marks every visit's data out of date, so the next
                            // update recomputes their windows over the new range.
                            if (rangeChanged) {
                                List<? extends StVisit> visits = getVisits();
                                Iterator<? extends StVisit> itr = visits.iterator();
                                while (itr.hasNext()) {
                                    StVisitData data = getVisitData(itr.next());
                                    data.setOutOfDate();
                                }
                            }
                            break;
                        case 1: // index of the "Cancel" option
                            break;
                        case JOptionPane.CLOSED_OPTION:
                            break;
                        default:
                            // Any other return value ends this dialog thread with an exception.
                            throw new IllegalStateException(response + " isn't a legal return from showOptionDialog.");
                    }
                }
            });
            t.start();
        }

        private void buildPanel() {
            // The widgets are built only on the first call. Later calls skip to refreshing the
            // field values.
            if (fDateSelection == null) {
                fStart = new YearDayPanel("         Start Processing: ");
                fEnd = new YearDayPanel("       Finish Processing: ");
                JPanel selectStart = new JPanel(new FlowLayout(FlowLayout.LEFT));
                // Reset restores both fields, not just the start, to the values currently held in
                // the system properties.
                JButton resetStart = AnalyticsAction.addAnalytics(new JButton("Reset"), AnalyticsTracker.Category.VP);
                resetStart.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        fStart.setYearDay(VpDates.START.getSystemProperty());
                        fEnd.setYearDay(VpDates.END.getSystemProperty());
                    }
                });
                selectStart.add(fStart);
                selectStart.add(resetStart);
                JPanel selectEnd = new JPanel(new FlowLayout(FlowLayout.LEFT));
                // Clear empties both fields. Pressing Ok afterwards stores null for both bounds
                // and, if either was set, marks every visit out of date.
                JButton resetEnd = AnalyticsAction.addAnalytics(new JButton("Clear"), AnalyticsTracker.Category.VP);
                resetEnd.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        fStart.setYearDay(null);
                        fEnd.setYearDay(null);
                    }
                });
                selectEnd.add(fEnd);
                selectEnd.add(resetEnd);
                // Three rows in one column: the prompt label, the start row and the end row.
                fDateSelection = new JPanel(new GridLayout(3, 1));
                fDateSelection.add(new JLabel("Select the range to process over:"));
                fDateSelection.add(selectStart);
                fDateSelection.add(selectEnd);
            }

            // Refreshed on every showing, so the fields match the properties even if they were
            // changed elsewhere since the panel was built. main, for example, sets START before
            // opening the dialog.
            fStart.setYearDay(VpDates.START.getSystemProperty());
            fEnd.setYearDay(VpDates.END.getSystemProperty());
        }
    };
    /**
     * Starts a forced updater, which recomputes even visits whose data is up to date.
     * forceRunSelectedVisits also calls it, with a null event the action never reads.
     */
    protected Action fForceUpdate = new AbstractAction("Force Update Display") {
        @Override
        public void actionPerformed(ActionEvent e) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.VP, "Force Update Display");
            PcgNetworkClient.setOnLine(true);
            RpcgNetworkClient.setOnLine(true);
            SchedulingWindowsUpdater updater = new SchedulingWindowsUpdater(true, fForceRunOnNextLinksetChange);
            updater.addListener(fSchedulingWindowsUpdaterListener);
            updater.start();
        }
    };

    /**
     * Field initializers run in textual order, so fForceUpdate and fSetDateRange already exist
     * when these menu items are built. Moving this line above them would hand null actions to the
     * items.
     */
    private final JMenuItem[] fMenus = initializeToolMenus();
    /**
     * Set by forceRunLinksetsOnNextChange. updateActiveVisits consumes it once and resets it, and
     * updaters receive its value at construction.
     */
    private boolean fForceRunOnNextLinksetChange = false;
    private final CosiObject<List<VpVisit>> fContextVisits = new CosiObject<>(ImmutableList.of());

    /**
     * Long explanatory text of the status issue that getStatusIssue returns when any visit's
     * windows are not up to date.
     */
    public static final String VP_IS_NOT_UP_TO_DATE_HTML =
            "The Visit Planner needs to be run for the selected proposal. Either the Visit Planner hasn't been run, or changes have been made to the proposal since the last Visit Planner run. Please reprocess your proposal before submitting to ensure that your visits are schedulable. You can do this by selecting the Visits folder and then clicking the Run All Tools button.";

    /**
     * Uses the long tool name, the short name "VP" and a description, with no icon passed to the
     * superclass. An icon is loaded later in the main constructor.
     */
    public VpTool() {
        this(VP_LONG_TOOL_NAME, "VP", "Determines When Visits Could Schedule", null);
    }

    /**
     * Order matters here. The JDom binding comes first so cached data can be parsed, and the data
     * manager is created before the two objects that take it. GUI objects are built later on the
     * event thread, and Cosi initialization runs only once every final field is set.
     */
    public VpTool(String aLongName, String aShortName, String aDescription, Icon anIcon) {

        super(aLongName, aShortName, aDescription, anIcon);

        // Registers the element name that getVpVisitDataFromString relies on when it turns stored
        // XML back into VpVisitData.
        addJDomBindings();

        fToolIcon = new ImageIcon(getClass().getResource("VisitPlannerIcon.gif"));

        fUpdateRequestInProgress = false;

        fVisitsDataManager = new VpVisitsDataManager();
        fDiagnosticsManager = new VpDiagnosticsManager(fVisitsDataManager);
        fTreeViewListener = new VpSchedulabilityTreeViewListener(fVisitsDataManager, this);

        // Swing components are created on the event dispatch thread. Until this block runs,
        // fVpController is null and fStGuiManager is only the placeholder created at field
        // initialization.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                fStGuiManager = new StGuiManager();
                fStGuiManager.addStViewListener(fVoltGuiManagerListener);
                // Relies on fVisitsDataManager, which was assigned before this block was queued.
                fStGuiManager.initialize(getVisitsData());
                StSchedulabilityDisplay.setTimelineDateFormat(sTimelineDateFormat);
                // An anonymous subclass with an instance initializer adds the extra command to the
                // standard StController commands and enables it immediately.
                fVpController = new StController(fStGuiManager) {
                    {
                        addCommand(RUN_SMART_ACCOUNTING);
                        enable(RUN_SMART_ACCOUNTING);
                    }
                };
                fVpController.addViewControllerListener(fVpControllerListener);
            }
        });

        // Runs after every field is assigned, so a constraint method such as
        // cosiConfigureSmartAccountingButton sees a fully built tool.
        Cosi.completeInitialization(this, VpTool.class);
    }

    /**
     * Binds the "VpVisitData" element name to VpVisitData. A failure is only logged, after which
     * loading text caches would fail and fall back to the warning in loadVisitCache.
     */
    protected void addJDomBindings() {
        try {
            JdomBindingFactory.addJdomBinding("VpVisitData", VpVisitData.class);
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Exception adding Visit Planner JdomBindings" + e);
        }
    }

    /**
     * Activation restarts from a clean engine, rebuilds link sets, diagnostics and visit data for
     * the context, and then spreads staleness across link sets.
     */
    @Override
    public final void activate() {

        super.activate();

        // Set to true on activation and to false in setTinaController and for the duration of
        // exportVdfFiles. This static flag is shared by every user of CasmFileEngine.
        CasmFileEngine.sStartCasm = true;
        // Start fresh with the engine.
        //
        fEngine = null;

        List<VpVisit> visits = getVisitsFromContext();
        updateActiveVisits(visits);

        propagateOutOfDateInLinkSets();
    }

    /**
     * Registering with a controller only re-attaches visit listeners. Link sets and diagnostics
     * wait until the tool is activated.
     */
    @Override
    public void setTinaController(TinaController controller) {
        super.setTinaController(controller);

        CasmFileEngine.sStartCasm = false;
        List<VpVisit> visits = getVisitsFromContext();
        updateVisitListeners(visits);
    }

    /**
     * An empty list is unsupported, and so is any list containing "Parallel". For example,
     * ["Parallel", "X"] gives false while ["X"] gives true.
     */
    @Override
    public boolean isDocumentTypeSupported(List<String> documentTypes) {

        if (documentTypes.isEmpty()) {
            return false;
        }

        // The Visit Planner doesn't support parallel proposals
        if (documentTypes.contains("Parallel")) {
            return false;
        }

        // Support anything else
        return true;
    }
    // For RegisteredPropertyListener

    public final void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    }

    /**
     * No per-element work is done here. Batch runs happen in startingBatchProcess, and
     * getBatchProcessingClasses returns an empty array.
     */
    @Override
    public final void batchProcess(TinaDocumentElement aDocumentElement) {
    }

    /**
     * The added and removed sets are ignored; the visit list is recomputed from the whole current
     * context.
     */
    @Override
    public final void contextChanged(Set<TinaDocumentElement> elementsAdded,
            Set<TinaDocumentElement> elementsRemoved) {
        contextChanged();
    }

    /**
     * An active tool rebuilds link sets and diagnostics, while an inactive one only moves its
     * listeners. The engine then gets a chance to configure its menu entries, and the visit
     * snapshot is published last.
     */
    private void contextChanged() {
        List<VpVisit> visits = getVisitsFromContext();
        if (isActive()) {
            updateActiveVisits(visits);
        } else {
            updateVisitListeners(visits);
        }

        try {
            // The placeholder item is hidden before each engine call, so it stays hidden unless
            // the engine makes it visible again.
            fMenus[2].setVisible(false);
            // A failure here is logged and does not stop fContextVisits from being updated.
            getEngine().setupEngineToolItems(visits, fMenus, this, fContext);
        } catch (VpEngineException ex) {
            MessageLogger.getInstance().writeError(VpTool.this, "Exception getting engine specific menu items " + ex);
        }

        fContextVisits.set(ImmutableList.copyOf(visits));
    }

    /**
     * Cached data for each added element that adapts to a visit is dropped, so a re-added visit
     * never reuses stale results. The loop walks a copy of the added set.
     */
    @Override
    public void allElementsChanged(Set<TinaDocumentElement> elementsAdded, Set<TinaDocumentElement> elementsRemoved) {
        for (TinaDocumentElement elem : Lists.newArrayList(elementsAdded)) {
            if (TinaAdapterFactory.canAdapt(elem, VpVisit.class)) {
                fVisitsDataManager.removeVisitDataFromCache(TinaAdapterFactory.adaptTo(elem, VpVisit.class));
            }
        }
    }

    @Override
    public final void endingBatchProcess(List<TinaDocumentElement> aList) {
    }

    /**
     * Empty, so no element classes are queued for per-element batch processing.
     */
    @Override
    public final Class[] getBatchProcessingClasses() {
        return new Class[]{};
    }

    /**
     * Builds the engine named "Manager Engine" on first use. A factory failure is printed and
     * rethrown as an unchecked IllegalStateException that keeps the cause.
     */
    protected VpEngine getEngine() {

        if (fEngine == null) {

            VpEngineFactory vef = VpEngineFactory.getFactory();

            try {
                fEngine = vef.makeEngine("Manager Engine");
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("Problem getting engine. Factory = " + vef, e);
            }
        }

        return fEngine;
    }

    /**
     * Returns null only when getEngine yields null. Otherwise the version comes from the engine
     * for that visit.
     */
    protected String getEngineVersion(StVisit aVisit) throws VpEngineException {
        if (getEngine() != null) {
            return getEngine().getVersion(aVisit);
        }
        return null;
    }

    public String getNameForDiagnostic() {
        return VP_LONG_TOOL_NAME;
    }

    /**
     * Every call wraps the same controller in a new view, so all views share one set of command
     * states.
     */
    @Override
    public final JComponent getNewView(int aViewId) {
        return new ViewControllerView(fVpController);

    }

    /**
     * ToolOrderHint - get hint indicating where this tool should land in user
     * interfaces
     */
    @Override
    public final int getOrderHint() {
        // Fixed position hint used by interfaces that order tools.
        return 2;
    }

    /**
     * Converts the context's current elements into visits through the data manager.
     */
    private final List<VpVisit> getVisitsFromContext() {
        return fVisitsDataManager.getVisitsFromDocumentElements(fContext.getCurrentDocumentElements());
    }

    private boolean isSnapProposal(TinaDocument aDoc) {
        return (aDoc instanceof SpikeProposal) && ((SpikeProposal) aDoc).isSnapProposal();
    }

    /**
     * True only for a SpikeProposal that has a phase and whose phase is not approved. A null phase
     * gives false.
     */
    private boolean isHstPhase1(TinaDocument aDoc) {
        ProposalPhase lPhase = aDoc.getProposalPhase();

        return (aDoc instanceof SpikeProposal) && (lPhase != null) && !lPhase.isApproved();
    }

    private boolean isDocumentSupported(TinaDocument aDoc) {
        return isDocumentTypeSupported(aDoc.getDocumentTypes());
    }

    /**
     * Statusable
     */
    @Override
    public Statusable.StatusIssue getStatusIssue(TinaDocument aDocument) {
        // Such proposals never get a Visit Planner status issue.
        if (isHstPhase1(aDocument)) {
            return null; // Don't check VP status for Phase 1 proposals.
        }

        // A visit is checked by itself. Any other element is checked together with the visits
        // below it and above it.
        boolean windowsUpToDate = true;
        List<VpVisit> lVisits = new Vector<VpVisit>();
        if (aDocument instanceof VpVisit) {
            lVisits.add((VpVisit) aDocument);
        } else {
            lVisits.addAll(VpVisitsDataManager.getVisitsBelowDocumentElement(aDocument));
            lVisits.addAll(VpVisitsDataManager.getVisitsAboveDocumentElement(aDocument));
        }

        // The engine's own readiness check runs first, and any issue it reports is returned in
        // place of the cache check.
        Statusable.StatusIssue lIssue = getEngine().isDocumentReadyForSubmission(aDocument, lVisits, fVisitsDataManager);

        if (lIssue != null) {
            return lIssue;
        }

        // Check that every visit has an up-to-date cache
        if (!isSnapProposal(aDocument) && isDocumentSupported(aDocument)) {
            // Snap proposals and unsupported document types skip the cache check entirely. For the
            // rest, one visit that is missing a cache or not up to date stops the loop.
            for (StVisit v : lVisits) {
                if (getCacheDataForVisit(v) == null) {
                    windowsUpToDate = false;
                    break;
                } else {
                    StVisitData visitData = getCacheDataForVisit(v);
                    try {
                        // The engine version is set before the up-to-date test so that test runs
                        // against the current engine version. If fetching the version fails, the
                        // error is logged and the test below still runs.
                        visitData.setEngineVersion(getEngineVersion(v));
                        if (!visitData.isSchedulingWindowsUpToDate()) {
                            windowsUpToDate = false;
                            break;
                        }
                    } catch (VpEngineException ex) {
                        Logger.getLogger(VpTool.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    if (!visitData.isSchedulingWindowsUpToDate()) {
                        windowsUpToDate = false;
                        break;
                    }
                }
            }
        }

        // One generic issue covers every failing visit. It does not name the visit.
        if (!windowsUpToDate) {
            return new Statusable.StatusIssue("The Visit Planner needs to be run.", VP_IS_NOT_UP_TO_DATE_HTML);
        }

        return null;
    }

    /**
     * Reacts only to a VpVisit whose changed property affects the Visit Planner and which is
     * already in the current visits data. Other sources and properties are ignored.
     */
    @Override
    public final void propertyChange(Object aSource, PropertyChangeEvent aPropertyChangeEvent) {
        if ((aSource instanceof VpVisit) && (((VpVisit) aSource).doesPropertyAffectVp(aPropertyChangeEvent.getPropertyName()))) {
            VpVisit vpVisit = (VpVisit) aSource;
            if (getVisits().contains(vpVisit)) {
                setLinkSetOutOfDate(vpVisit);
            }
        }
    }

    /**
     * If any visit in a link set is out of date, every visit in that set is marked out of date.
     * For example, a set {A, B, C} with B stale leaves all three stale. contextChanged then
     * refreshes the display and menus.
     */
    private void propagateOutOfDateInLinkSets() {
        try {
            List<List<VpVisit>> linkSets = getEngine().getLinkSets((List<VpVisit>) getVisits());
            for (List<VpVisit> linkSet : linkSets) {
                for (VpVisit aVisit : linkSet) {
                    if (getCacheDataForVisit(aVisit).isSchedulingWindowsUpToDate() == false) {
                        for (VpVisit bVisit : linkSet) {
                            getCacheDataForVisit(bVisit).setOutOfDate();
                        }
                        break;
                    }
                }
            }
            contextChanged();
        } catch (VpEngineException ex) {
            MessageLogger.getInstance().writeDebug(this, "Link set error");
        }

    }

    /**
     * Acts only when the visit is currently up to date, so repeated edits to a stale visit do no
     * extra work. The visit is recorded for any running update, and then every visit in its link
     * set with data is marked out of date.
     */
    private void setLinkSetOutOfDate(VpVisit vpVisit) {

        try {
            if (getCacheDataForVisit(vpVisit).isSchedulingWindowsUpToDate()) {
                visitChanged(vpVisit, getVisitsData());
                List<List<VpVisit>> linkset = getEngine().getLinkSets(ImmutableList.of(vpVisit));
                for (List<VpVisit> set : linkset) {
                    for (VpVisit v : set) {
                        StVisitData visitData = getVisitData(v);
                        if (visitData != null) {
                            visitData.setOutOfDate();
                        }
                    }
                }
                contextChanged();
            }
        } catch (VpEngineException ex) {
            MessageLogger.getInstance().writeDebug(this, "Link set error");
        }
    }

    public final void removePropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    }

    /**
     * Engine failure becomes an unchecked IllegalArgumentException. When data is unavailable, all
     * joined visits form one link set, and each gets a warning in the map. Three visits, for
     * example, give three warnings and one set of three.
     */
    private final void useEngineToSetLinkSets(List<? extends VpVisit> joinedVisits, Map<StVisit, Diagnostic[]> visitDiagnostics) {
        try {
            List<List<VpVisit>> tempSets = getEngine().getLinkSets((List<VpVisit>) joinedVisits);
            fVisitsDataManager.setLinkSets(tempSets);
            warnIfLargeLinksets(tempSets);

        } catch (VpEngineException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("The Visit Planner could not make link sets!", e);
        } catch (VpDataUnavailableException e) {
            for (int f = 0; f < joinedVisits.size(); f++) {
                Diagnostic error = new Diagnostic(this,
                        joinedVisits.get(f),
                        Diagnostic.WARNING,
                        "Could not display linked visits.",
                        "Due to errors among linked visits, any linked visits that are "
                        + "not selected will not be displayed."
                );
                visitDiagnostics.put(joinedVisits.get(f), new Diagnostic[]{error});
            }
            List<List<VpVisit>> tempSets = Lists.newArrayList();
            tempSets.add((List<VpVisit>) joinedVisits);
            fVisitsDataManager.setLinkSets(tempSets);
        }
    }

    /* This only produces warnings when the defined link set size for a given
     * engine is exceeded.
     */
    private void warnIfLargeLinksets(List<List<VpVisit>> linksets) {
        // Finds the first set whose size exceeds its first visit's maximum; a maximum of 0 means
        // no limit. With a maximum of 10, a set of 12 sets large to true and the text reads ">10".
        // Later sets are not examined.
        boolean large = false;
        int max = 0;

        for (List<VpVisit> set : linksets) {
            if (set.size() > 0
                    && set.get(0).getMaximumLinkSetSize() != 0
                    && set.size() > set.get(0).getMaximumLinkSetSize()) {
                large = true;
                max = set.get(0).getMaximumLinkSetSize();
                break;
            }
        }

        Diagnosable diagnosedObject = null;
        // The diagnostic is attached to the current document's first child, or to the document
        // itself when it has no children. With no document, nothing is reported.
        TinaDocument doc = getTinaController().getContext().getCurrentDocument();
        if (doc != null && !doc.getChildren().isEmpty()) {
            diagnosedObject = (Diagnosable) doc.getChildren().get(0);
        } else {
            diagnosedObject = doc;
        }

        if (diagnosedObject != null) {
            // The large flag is passed on every call rather than only when a limit was exceeded,
            // with "LargeLinkset" as the same key each time.
            DiagnosticManager.ensureDiagnostic(diagnosedObject, "LargeLinkset", this,
                    Diagnostic.WARNING,
                    "Link set or sets found with >" + max + " visits.  Severe performance issues may occur.  Please consider modifying the proposal.",
                    null, large);

        }
    }

    /**
     * Validates each link set through the engine. The returned arrays line up with the set's
     * order, so row i belongs to the visit at index i. On engine failure, every linked visit gets
     * one error whose explanation is the stack trace, and the link-error checks below are skipped.
     */
    private final Map<VpVisit, List<Diagnostic>> computeDiagnostics() {

        Map<VpVisit, List<Diagnostic>> perQueryXdiags = new HashMap<VpVisit, List<Diagnostic>>();

        try {
            List<List<VpVisit>> tempSets = getLinkSets();
            for (List nextSet : tempSets) {

                Iterator itor = nextSet.iterator();

                while (itor.hasNext()) {
                    // Every visit gets an empty list before validation, so the later get calls on
                    // perQueryXdiags have a list to add to.
                    perQueryXdiags.put((VpVisit) itor.next(), new ArrayList<Diagnostic>());
                }

                Diagnostic[][] theXdiags = getEngine().validate(nextSet);  // What comes back is a 2-d array of diags.

                for (int i = 0; i < nextSet.size(); ++i) {
                    perQueryXdiags.get((VpVisit) nextSet.get(i)).addAll(Arrays.asList(theXdiags[i]));
                }
            }

        } catch (VpEngineException e) {
            e.printStackTrace();
            System.err.println("The Visit Planner could not validate data for link sets!");
            String stack = ExceptionStack.getStackTrace(e);

            Map<VpVisit, List<Diagnostic>> diags = new HashMap<VpVisit, List<Diagnostic>>();
            String theText = "Error validating linksets in the Visit Planner. See description for details.";
            Iterator itor = getLinkSets().iterator();

            while (itor.hasNext()) {
                List tempSet = (List) itor.next();
                Iterator itor2 = tempSet.iterator();

                while (itor2.hasNext()) {
                    VpVisit v = (VpVisit) itor2.next();
                    List<Diagnostic> tempList = new ArrayList<Diagnostic>(1);
                    String explanation = stack;

                    tempList.add(new Diagnostic(this, (Diagnosable) v, Severity.ERROR, theText, explanation));
                    diags.put(v, tempList);

                }
            }

            return diags;
        }

        // Begin various checks on the linksets.
        /* Make sure that there isn't a link diagnostic of >= ERROR severity among
         * any of the other visits in the link set. If so, then the Visit Planner
         * may not give good results. */

        /* Special Visit Planner link diagnostic check: */
        List<List<VpVisit>> tempSets = getLinkSets();
        // Both arrays are indexed by link set. errorCount counts the visits whose severe link
        // diagnostics include an ERROR or HEALTHSAFETY entry, and visitNames joins their names.
        Integer[] errorCount = new Integer[tempSets.size()];
        String[] visitNames = new String[tempSets.size()];

        for (int i = 0; i < tempSets.size(); i++) {
            errorCount[i] = 0;
            visitNames[i] = "";

            for (Object o : tempSets.get(i).toArray()) {
                if (o instanceof SpikeVisit) {
                    SpikeVisit v = (SpikeVisit) o;
                    boolean addErr = false;
                    for (Diagnostic d : (v.getSevereLinkDiagnostics())) {
                        Severity s = d.getSeverity();
                        addErr |= (s == Diagnostic.ERROR || s == Diagnostic.HEALTHSAFETY);
                    }
                    if (addErr) {
                        errorCount[i]++;
                        // Names are joined with " and ". For example, A then B gives "A and B"
                        // with a count of 2.
                        if (visitNames[i].equals("")) {
                            visitNames[i] = v.toString();
                        } else {
                            visitNames[i] += " and " + v.toString();
                        }
                    }
                }
            }
        }

        for (int i = 0; i < tempSets.size(); i++) {
            if (errorCount[i] != 0) {
                // The detail text lists every SpikeVisit in the set that has any severe link
                // diagnostic, with each diagnostic's text on its own indented line.
                StringBuilder detailText = new StringBuilder();
                detailText.append("The following errors should be remedied in order to ");
                detailText.append("be sure that the scheduling results you see in the Visit Planner are correct:\n\t");

                for (Object o : tempSets.get(i).toArray()) {
                    if (o instanceof SpikeVisit) {
                        SpikeVisit v = (SpikeVisit) o;
                        List<Diagnostic> d = v.getSevereLinkDiagnostics();
                        if (d != null && !d.isEmpty()) {
                            detailText.append("Visit " + v.getNameForDiagnostic() + ":");

                            for (Diagnostic temp : d) {
                                if (temp != null) {
                                    detailText.append("\n\t\t");
                                    detailText.append(temp.getText());
                                }
                            }
                        }
                    }
                }

                // The warning goes to every SpikeVisit in the set, not only to those with errors.
                // A count of 1 reads "has", and any larger count reads "have".
                for (Object o : tempSets.get(i).toArray()) {
                    if (o instanceof SpikeVisit) {
                        SpikeVisit v = (SpikeVisit) o;
                        perQueryXdiags.get(v).add(new Diagnostic(this, v, Diagnostic.WARNING, visitNames[i] + (errorCount[i] == 1 ? " has" : " have") + " one or more link errors which invalidate scheduling results for this visit. Fix the errors and reprocess to ensure the Visit Planner results are correct.", detailText.toString()));
                    }
                }
            }
        }

        return perQueryXdiags;
    }

    /**
     * Link-set warnings come first, then the computed diagnostics are put in. For a visit present
     * in both, its computed array replaces the earlier entry.
     */
    private final Map<StVisit, Diagnostic[]> setLinkSets(List<? extends VpVisit> joinedVisits) {

        Map<StVisit, Diagnostic[]> diags = new HashMap<StVisit, Diagnostic[]>();
        useEngineToSetLinkSets(joinedVisits, diags);
        Map<VpVisit, List<Diagnostic>> newDiags = computeDiagnostics();
        Iterator itor = newDiags.keySet().iterator();
        VpVisit tempVisit;

        while (itor.hasNext()) {
            tempVisit = (VpVisit) itor.next();
            diags.put(tempVisit, newDiags.get((VpVisit) tempVisit).toArray(new Diagnostic[]{}));
        }

        return diags;
    }

    /**
     * Runs only when the tool is enabled. The updater is run with run(), so the batch caller's
     * thread waits for it to finish. The run is forced by the global force-run setting or by an
     * overridden start or end date.
     */
    @Override
    public void startingBatchProcess(List<TinaDocumentElement> documentElements) {
        if (this.isEnabled()) {
            PcgNetworkClient.setOnLine(true);
            RpcgNetworkClient.setOnLine(true);

            List<VpVisit> visits = fVisitsDataManager.getVisitsFromDocumentElements(documentElements);
            updateActiveVisits(visits);
            boolean shouldForceRun = AbstractTinaController.isForceRun() || VpDates.START.getOverriddenDate() != null || VpDates.END.getOverriddenDate() != null;
            SchedulingWindowsUpdater newUpdater = new SchedulingWindowsUpdater(shouldForceRun, false);
            newUpdater.run();
        }
    }

    /**
     * Visits below the current document are sorted by name, made active, and handed to the
     * engine's export. sStartCasm is false only during the export; the finally block sets it back
     * to true whether the export succeeds or fails.
     */
    public File exportVdfFiles(File aOutputDir) throws SpikeExportHelper.ExportFailure {

        File lResult = null;

        try {
            CasmFileEngine.sStartCasm = false;
            List<SpikeVisit> lVisits = StVisitList.sortOnName(VpVisitsDataManager.getSpikeVisitsBelowDocumentElement(fContext.getCurrentDocument()));
            updateActiveVisits(lVisits);
            new SchedulingWindowsUpdater(false, false).createExportFiles(aOutputDir, lVisits);
            lResult = aOutputDir;
        } catch (Exception e) {
            System.out.println("Exporting VDFs failed.");
            throw new SpikeExportHelper.ExportFailure(e);
        } finally {
            // restore CasmFileEngine start up behavior
            CasmFileEngine.sStartCasm = true;
        }
        System.out.println("Done exporting VDFs...");
        return lResult;
    }

    /**
     * Failure cases come back as message strings rather than exceptions. Only a SpikeProposal
     * produces a links file from the engine.
     */
    @Override
    public String exportLinksAf(SpikeExportHelper.Links_Af_Output aOutputFormat) {

        // Can't proceed without something to export.
        if (fContext.getCurrentDocument() == null) {
            return "Can't Export, you haven't selected a Document.";
        }

        // A one-element list holding the current document, which the data manager expands into its
        // visits.
        List<TinaDocumentElement> lTemp = Arrays.asList(new TinaDocumentElement[]{fContext.getCurrentDocument()});
        System.err.println(lTemp);

        // Only pick the one we need to generate a link af for
        if (lTemp.get(0) instanceof SpikeProposal) {
            return getEngine().generateLinksAF(fVisitsDataManager.getVisitsFromDocumentElements(lTemp), aOutputFormat);
        }

        return "Can't make Links.af for " + ((Object) fContext.getCurrentDocument()).getClass().getSimpleName() + ". Don't recognize the document type.";
    }

    /**
     * User friendly way to identifier this tool.
     */
    @Override
    public final String toString() {
        return fToolShortName;
    }

    /**
     * All old registrations are removed before the new ones are added, all under the lock on
     * fListeningTo. A per-visit engine failure is printed and the loop continues, and the set ends
     * up holding every requested visit, including any whose registration failed.
     */
    protected final void updateVisitListeners(List<? extends VpVisit> aVisits) {
        // Grab the list of visits we need to stop listening to first
        //

        synchronized (fListeningTo) {

            Iterator<VpVisit> itor = fListeningTo.iterator();

            while (itor.hasNext()) {
                VpVisit visit = itor.next();

                try {
                    getEngine().removeVisitListener(this, visit);
                } catch (VpEngineException e) {
                    System.err.println("The Visit Planner failed to stop listening to visit properties!");
                    e.printStackTrace();
                }
            }

            fListeningTo.clear();

            // Now grab the list of visits we need to start listening to
            //
            Iterator<? extends VpVisit> newItor = aVisits.iterator();
            while (newItor.hasNext()) {
                VpVisit visit = newItor.next();

                try {
                    getEngine().addVisitListener(this, visit);
                } catch (VpEngineException e) {
                    System.err.println("The Visit Planner failed to start listening to visit properties!");
                    e.printStackTrace();
                }
            }

            fListeningTo.addAll(aVisits);
        }
    }

    /**
     * Flattens the link sets in order and keeps duplicates. For example, [[A, B], [C]] gives [A,
     * B, C].
     */
    public static List<VpVisit> combineVisitLists(List<List<VpVisit>> joinedVisits) {
        List<VpVisit> returnable = Lists.newArrayList();
        for (int i = 0; i < joinedVisits.size(); i++) {
            for (Iterator it = joinedVisits.get(i).iterator(); it.hasNext();) {
                returnable.add((VpVisit) it.next());
            }
        }
        return returnable;
    }

    private void updateActiveVisits(List<? extends VpVisit> aVisits) {
        // Start listening to these visits
        //
        updateVisitListeners(aVisits);

        // Figure out the link sets and any related link diagnostics
        //
        Map<StVisit, Diagnostic[]> linkDiags = setLinkSets(aVisits);

        // Now validate the input data of every visit in the link sets.
        //
        List<VpVisit> joinedVisits = combineVisitLists(fVisitsDataManager.getLinkSets());

        // Cached data for each joined visit is gathered and its old input diagnostics are cleared
        // before validation, so the diagnostics added next are not mixed with earlier ones.
        StVisitDataList newVisitData = getCacheAndClearInputDiags(joinedVisits);

        validateAndApplyInputDiags(joinedVisits, linkDiags);

        // Now swap out the old for the new
        // Note that we can't register input diagnostics until after the
        // visits data is set because some of these diagnostics depend on
        // the test for visit in local schedulability results.

        fDiagnosticsManager.unregisterGlobalInputDiagnostics();
        getVisitsData().clearInputDiagnostics();
        getVisitsData().setVisitData(newVisitData);
        fDiagnosticsManager.registerGlobalInputDiagnostics();

        // Register input diagnostics
        for (StVisit visit : getVisits()) {
            // Each visit's data also receives the global input diagnostics before its own
            // diagnostics are registered.
            getCacheDataForVisit(visit).addInputDiagnostics(getVisitsData().getInputDiagnostics());
            fDiagnosticsManager.registerInputDiagnostics(visit);
        }

        // Adapted visits are reported through their delegates, so the inferred elements are
        // document elements rather than adapters.
        Vector<TinaDocumentElement> foret = new Vector<TinaDocumentElement>();

        for (int i = 0; i < joinedVisits.size(); i++) {
            if (joinedVisits.get(i) instanceof TinaAdapter) {
                foret.add((TinaDocumentElement) ((TinaAdapter) joinedVisits.get(i)).getDelegate());
            } else {
                foret.add((TinaDocumentElement) joinedVisits.get(i));
            }
        }
        fContext.setInferredDocumentElements(foret);

        // A one-shot request: it starts a forced update once and is cleared so the next link-set
        // change does not repeat it.
        if (fForceRunOnNextLinksetChange) {
            forceRunSelectedVisits();
            fForceRunOnNextLinksetChange = false;
        }
    }

    /**
     * Each visit defaults to an empty array, so an engine failure leaves no diagnostics. Row i of
     * the engine result belongs to joinedVisits at index i, and the link diagnostics are added
     * after the engine's.
     */
    private final void validateAndApplyInputDiags(List<VpVisit> joinedVisits, Map<StVisit, Diagnostic[]> linkDiags) {
        Diagnostic[][] theXdiags = new Diagnostic[joinedVisits.size()][0];
        try {
            theXdiags = getEngine().validate(joinedVisits); // What comes back is a 2-d array of diags.
        } catch (VpEngineException e) {
            System.err.println("Failed to check visit input data");
            e.printStackTrace();
        }

        //Add in each individual visit's diags
        for (int i = 0; i < joinedVisits.size(); ++i) {
            StVisitData cache = getCacheDataForVisit(joinedVisits.get(i));
            cache.addInputDiagnostics(theXdiags[i]);
            cache.addInputDiagnostics(linkDiags.get(joinedVisits.get(i)));
        }
    }

    /**
     * Visits with no cached data get a new VpVisitData first, so every joined visit is in the
     * returned list with its engine version set and its input diagnostics cleared.
     */
    private final StVisitDataList getCacheAndClearInputDiags(List<VpVisit> joinedVisits) {
        StVisitDataList newVisitData = new StVisitDataList();
        for (VpVisit visit : joinedVisits) {
            if (getCacheDataForVisit(visit) == null) {
                fVisitsDataManager.cacheVisitData(new VpVisitData(visit));
            }
            try {
                getCacheDataForVisit(visit).setEngineVersion(getEngineVersion(visit));
            } catch (VpEngineException ex) {
                Logger.getLogger(VpTool.class.getName()).log(Level.SEVERE, null, ex);
            }
            newVisitData.add(getCacheDataForVisit(visit));

            // Unregister input diagnostics
            fDiagnosticsManager.unregisterInputDiagnostics(visit);

            // Remove any existing input diagnostics
            getCacheDataForVisit(visit).clearInputDiagnostics();
        }
        return newVisitData;
    }

    /**
     * Reads the data manager's per-visit cache, which can hold visits outside the current visits
     * data.
     */
    private final StVisitData getCacheDataForVisit(StVisit visit) {
        return fVisitsDataManager.getDataForVisit(visit);
    }

    private final StData getVisitsData() {
        return fVisitsDataManager.getVisitsData();
    }

    private final List<? extends StVisit> getVisits() {
        return getVisitsData().getVisits();
    }

    /**
     * Reads from the current visits data rather than from the per-visit cache.
     */
    private final StVisitData getVisitData(StVisit v) {
        return getVisitsData().getVisitData(v);
    }

    private final List<List<VpVisit>> getLinkSets() {
        return fVisitsDataManager.getLinkSets();
    }

    /**
     * Tool name and StId joined with a colon. For example, tool name "T" and id "12" give "T:12".
     */
    private String getKeyForToolData(VpVisit vpVisit) {
        return getToolName() + ":" + vpVisit.getStId();
    }

    /**
     * Three sources are tried in order: text under the keyed attribute, text under the unkeyed
     * tool-name attribute, and the JDom tool data. A loaded entry is initialized, cached, given
     * its constraint windows if it is a SpikeVisit, and has its output diagnostics registered. Any
     * exception only logs a warning and leaves the visit uncached.
     */
    protected void loadVisitCache(VpVisit visit) {
        try {
            VpVisitData visitData = null;

            String visitDataText = visit.getToolToolData().getAttribute(getKeyForToolData(visit), null);
            if (visitDataText == null) {
                // If not toolData for the key tied to this visit, look for old, unkeyed Vp cache.
                visitDataText = visit.getToolToolData().getAttribute(getToolName(), null);
            }

            if (visitDataText != null) {
                // Data is in text format
                visitData = getVpVisitDataFromString(visitDataText);
            } else {
                // Data is in JDom format
                visitData = (VpVisitData) visit.getToolData(getToolName());
            }

            if (visitData != null) {
                visitData.initializeFromDom(visit);
                fVisitsDataManager.cacheVisitData(visitData);
                if (visit instanceof SpikeVisit && visitData.getSchedulingWindows() != null) {
                    ((SpikeVisit) visit).setComponentPcfs(visitData.getSchedulingWindows().getConstraintsSchedulingWindows());
                }
                fDiagnosticsManager.registerOutputDiagnostics(visit);
            }
        } catch (Exception ex) {
            MessageLogger.getInstance().writeWarning(this, "There was a problem loading the Visit Planner cache for " + visit
                    + ".\nYour proposal is unaffected but the Visit Planner will need to be\nre-run for this visit.", true);
            ex.printStackTrace();
        }
    }

    /**
     * Parses cached XML into VpVisitData through the JDom binding. A parse or binding failure is
     * logged and returns null, so loadVisitCache caches nothing for that visit.
     */
    private VpVisitData getVpVisitDataFromString(String visitDataText) {
        SAXBuilder saxBuilder = new SAXBuilder();
        // The cached data never has a DOCTYPE; refuse one to avoid external entities.
        saxBuilder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        saxBuilder.setExpandEntities(false);
        StringReader marErr = new StringReader(visitDataText);
        try {
            Document theDocument = saxBuilder.build(marErr);
            Element rootElement = theDocument.getRootElement();
            return (VpVisitData) JdomBindingFactory.createObject(rootElement);
        } catch (Exception ex) {
            Logger.getLogger(VpTool.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Runs a forced, synchronous update over just these visits, with xEngineRun set, between
     * clearing and re-registering the global output diagnostics.
     */
    protected void loadVisitsFromFile(List<VpVisit> visits) {
        fDiagnosticsManager.unregisterGlobalOutputDiagnostics();
        getVisitsData().clearOutputDiagnostics();
        new SchedulingWindowsUpdater(true, false).runVisits(visits, false, true);
        fDiagnosticsManager.registerGlobalOutputDiagnostics();

        for (int i = 0; i < visits.size(); i++) {
            fDiagnosticsManager.registerOutputDiagnostics(visits.get(i));
        }
    }

    /**
     * Exceptions are caught here so that they only produce error messages.
     */
    @Override
    public void documentLoaded(TinaDocument document) {
        // With caching on, each visit's cache is loaded. With caching off, every tool-data
        // attribute whose key starts with the tool name is cleared, which covers both the keyed
        // and the unkeyed forms. A failure on one visit is printed and does not stop the others.
        for (VpVisit v : VpVisitsDataManager.getVisitsBelowDocumentElement(document)) {
            try {
                if (document.useVpCaching()) {
                    loadVisitCache(v);
                } else {
                    ToolData toolData = v.getToolToolData();
                    toolData.getSortedAttributeKeySet().stream()
                            .filter(key -> key.startsWith(getToolName()))
                            .forEach(key -> toolData.putAttribute(key, null));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Exceptions are caught here so that they only produce error messages.
     */
    @Override
    public void documentReadyToSave(TinaDocument document) {

        // Only JAXB documents with caching on are written to. Each cached visit gets its XML under
        // the keyed attribute, plus the engine version, and loses its unkeyed entry. A failure on
        // one visit is logged and the loop goes on.
        Set<StVisit> visits = fVisitsDataManager.getVisitsWithCache();
        for (StVisit v : visits) {
            VpVisit aVisit = (VpVisit) v;
            VpVisitData vpVisitData = (VpVisitData) getCacheDataForVisit(v);
            if (document.getFileInterface() == FileInterface.JAXB && document.useVpCaching()) {
                XMLOutputter outputter = new XMLOutputter();

                ByteArrayOutputStream os = new ByteArrayOutputStream();

                try {
                    outputter.output(vpVisitData.getDomElement(), os);
                    aVisit.getToolToolData().putAttribute(getKeyForToolData(aVisit), os.toString());
                    aVisit.getToolToolData().putAttribute("Engine Version", getEngineVersion(aVisit));
                    // Now remove the old, unkeyed Vp cache, if it exists.
                    aVisit.getToolToolData().putAttribute(getToolName(), null);
                } catch (IOException | VpEngineException ex) {
                    Logger.getLogger(VpTool.class.getName()).log(Level.SEVERE, "Problem saving Visit Planner cache", ex);
                }
            }
        }
    }

    /**
     * Closing is never blocked by this tool.
     */
    @Override
    public boolean documentClosing(TinaDocument document, boolean userCanceled) {
        return true;
    }

    @Override
    public void documentSaved(TinaDocument document) {
    }

    /**
     * Records a visit only when its change comes from this tool's own visits data and an update is
     * running.
     */
    public final void visitChanged(VpVisit visit, StData sourceVisitsData) {
        // Remember visits changed while an update is running so their
        // results can be marked out of date.
        if ((sourceVisitsData == getVisitsData()) && fUpdateRequestInProgress) {
            fVisitsChangedWhileRequestingUpdate.add(visit);
        }

    }

    /**
     * Index 0 forces an update, index 1 sets the date range, and index 2 is a hidden placeholder.
     * contextChanged hides index 2 and lets the engine reconfigure it, so that index must stay
     * stable.
     */
    private JMenuItem[] initializeToolMenus() {
        JMenuItem[] menus = new JMenuItem[3];
        menus[0] = new JMenuItem(fForceUpdate);
        menus[1] = new JMenuItem(fSetDateRange);
        menus[2] = new JMenuItem("This is an dummy menu item that specific engines can modify to add new options in the menu.");
        menus[2].setVisible(false);
        return menus;
    }

    @Override
    public JComponent[] getToolMenus() {
        return fMenus;
    }

    @Override
    public void forceRunLinksetsOnNextChange() {
        fForceRunOnNextLinksetChange = true;
    }

    /**
     * Reuses the force-update action, whose handler does not read the event, so passing null is
     * accepted.
     */
    public void forceRunSelectedVisits() {
        fForceUpdate.actionPerformed(null);
    }

    /**
     * The command is shown only when every context visit supports smart accounting. allMatch is
     * true on an empty list, so an empty context shows it. Whether it is enabled comes from
     * PcgEngine.
     */
    @CosiConstraint
    private void cosiConfigureSmartAccountingButton() {
        final List<VpVisit> visits = fContextVisits.get();

        final boolean showButton = visits.stream().allMatch(VpVisit::isSmartAccountingSupported);
        final boolean enableButton = PcgEngine.isSmartAccountingReadyToRun(visits);

        showOption(showButton, RUN_SMART_ACCOUNTING);
        enableOption(enableButton, RUN_SMART_ACCOUNTING);
    }

    /**
     * Does nothing while the controller is not yet built on the event thread.
     */
    private void enableOption(final boolean aEnabled, final String aCommand) {
        if (fVpController != null) {
            if (aEnabled) {
                fVpController.enable(aCommand);
            } else {
                fVpController.disable(aCommand);
            }
        }
    }

    /**
     * Does nothing while the controller is null, just as enableOption does.
     */
    private void showOption(final boolean aVisible, final String aCommand) {
        if (fVpController != null) {
            if (aVisible) {
                fVpController.show(aCommand);
            } else {
                fVpController.hide(aCommand);
            }
        }
    }

    /**
     * One update pass over every run set. start() runs it on its own thread, while run() runs it
     * on the caller's thread, as in batch processing. fForceRun skips the up-to-date check, and
     * fForceRunOnLinksetChange selects which visits are reset in setVisitsStateForRun.
     */
    class SchedulingWindowsUpdater extends Thread {

        private final boolean fForceRun;
        private final boolean fForceRunOnLinksetChange;
        /**
         * Notified once, at the end of run, after diagnostics are registered.
         */
        private final Set<SchedulingWindowsUpdaterListener> fListeners = new HashSet<SchedulingWindowsUpdaterListener>();

        public SchedulingWindowsUpdater(boolean aForceRun, boolean forceRunOnLinksetChange) {
            super("VP Windows Updater");
            fForceRun = aForceRun;
            fForceRunOnLinksetChange = forceRunOnLinksetChange;
        }

        public final void addListener(SchedulingWindowsUpdaterListener aListener) {
            fListeners.add(aListener);
        }

        /**
         * Clears each visit's old output diagnostics, asks the engine for windows (callers here
         * pass null dates), and applies each visit's result. Global and per-proposal diagnostics
         * are gathered into a set, so a diagnostic that appears twice is returned once.
         */
        private final Diagnostic[] computeWindows(
                List<VpVisit> visits,
                Date startDate,
                Date endDate,
                boolean forceRun,
                boolean xEngineRun) {
            // Clear past output diagnostics
            //

            for (StVisit visit : visits) {
                fDiagnosticsManager.unregisterOutputDiagnostics(visit);

                StVisitData data = getVisitData(visit);

                if (data != null) {
                    data.clearOutputDiagnostics();
                }
            }

            java.util.Set<Diagnostic> tempDiagnostics = new java.util.HashSet<Diagnostic>();

            StSchedulabilityResults results = getEngine().computeVisitSchedulingWindows(
                    visits, startDate, endDate, forceRun, xEngineRun, false);

            tempDiagnostics.addAll(Arrays.asList(results.getDiagnostics()));

            for (StSchedulabilityProposalResults propRes : results.getProposalsResults()) {
                StSchedulabilityVisitResults[] visitResults = propRes.getVisitsResults();
                for (StSchedulabilityVisitResults visRes : visitResults) {
                    processVisitResults(visRes);
                }

                tempDiagnostics.addAll(Arrays.asList(propRes.getDiagnostics()));
            }

            return tempDiagnostics.toArray(new Diagnostic[]{});
        }

        /**
         * When windows exist, the data gets a version, the windows and registered diagnostics, and
         * is stored in the visit's tool data under the tool name. A visit changed during the run
         * is marked out of date. When there are no windows, the old windows are cleared and the
         * result's diagnostics are kept as output.
         */
        private final void processVisitResults(StSchedulabilityVisitResults result) {
            StVisit v = (result != null ? result.getVisit() : null);
            StVisitSchedulingWindows sWindows = (result != null ? result.getSchedulingWindows() : null);
            // A null result, null windows or an empty window list all count as no windows.
            boolean noWindows = (sWindows == null || !(sWindows.getSchedulingWindows().size() > 0));
            StVisitData data = getCacheDataForVisit(v);

            if (noWindows == false) {
                try {
                    data.setVersion(getEngineVersion(v));
                } catch (VpEngineException ex) {
                    Logger.getLogger(VpTool.class.getName()).log(Level.SEVERE, null, ex);
                }
                data.setSchedulingWindows(result);
                fDiagnosticsManager.registerOutputDiagnostics(v);

                if (fVisitsChangedWhileRequestingUpdate.contains(v)) {
                    data.setOutOfDate();
                }

                ((VpVisit) v).putToolData(getToolName(), (VpVisitData) data);

            } else if (data != null) {
                data.setSchedulingWindows(null);
                if (result != null) {
                    data.addOutputDiagnostics(result.getDiagnostics());
                }
                fDiagnosticsManager.registerOutputDiagnostics(v);
            }
        }

        public final void removeListener(SchedulingWindowsUpdaterListener aListener) {
            fListeners.remove(aListener);
        }

        /**
         * Only the exact string "true" in the property vp.expandobs turns expansion on. A missing
         * property defaults to an empty string, which turns it off.
         */
        @Override
        public final synchronized void run() {
            run(System.getProperty("vp.expandobs", "").equals("true"));
        }

        /**
         * The engine regroups the current link sets into the sets that are run together.
         */
        private List<List<VpVisit>> getRunSets() {
            return getEngine().groupByRunSet(getLinkSets());
        }

        public final synchronized void run(boolean aExpandObs) {
            TinaFieldEditor.stopCurrentEditing();

            final String taskToolLongName = getToolName();

            // Registered as a task before any work, then the change tracking is reset and the
            // in-progress flag is set, so visitChanged starts recording.
            TaskManager.getInstance().registerTask(this, VP_LONG_TOOL_NAME + " Updating.");
            fVisitsChangedWhileRequestingUpdate.clear();
            fUpdateRequestInProgress = true;

            // Old output diagnostics are dropped and the engine version is reset before any set
            // runs.
            fDiagnosticsManager.unregisterGlobalOutputDiagnostics();
            getVisitsData().clearOutputDiagnostics();
            getEngine().resetVersion();

            final List<List<VpVisit>> runSets = getRunSets();

            for (int i = 0, numberOfRuns = runSets.size(); i < numberOfRuns; i++) {
                final List<VpVisit> runSet = runSets.get(i);
                // A set containing visits with unacceptable Spike data is skipped unless the
                // system property apt.vp.allowestimates is true. Skipped sets are reported after
                // the loop.
                if (getEstimatedVisits(runSet).isEmpty() || Boolean.getBoolean("apt.vp.allowestimates")) {
                    // Overall progress is based on sets started. For example, i = 1 of 4 gives
                    // 25.0 and "Processing 2 of 4".
                    ProgressMonitor.setProgress(taskToolLongName, (100.0 * ((double) i) / ((double) numberOfRuns)),
                            taskToolLongName + " Processing " + (i + 1) + " of " + numberOfRuns + " Visit Sets");
                    final String linkSetString = getLinkSetString(runSet);
                    final String name = "  Updating" + linkSetString;
                    try {
                        ProgressMonitor.setProgress(linkSetString, -1.0, name);
                        runVisits(runSet, aExpandObs, false);
                        // After an interruption, the task is registered again so the remaining
                        // sets still run under it.
                        if (TaskManager.getInstance().isTaskInterrupted(this)) {
                            TaskManager.getInstance().registerTask(this, VP_LONG_TOOL_NAME + " Updating.");
                        }
                    } finally {
                        // Runs even if runVisits throws, so the set's progress always reaches
                        // completion and the context is refreshed.
                        ProgressMonitor.setProgress(linkSetString, 100.0, "Completed");

                        contextChanged();
                    }
                }
            }

            fDiagnosticsManager.registerGlobalOutputDiagnostics();
            ProgressMonitor.setProgress(taskToolLongName, 100.0, taskToolLongName + " Completed");

            // Register output diagnostics
            for (StVisit visit : getVisits()) {
                fDiagnosticsManager.registerOutputDiagnostics(visit);
            }

            // Cleared only after every set and registration, so visitChanged keeps recording for
            // the whole pass.
            fUpdateRequestInProgress = false;
            TaskManager.getInstance().unregisterTask(this);

            String estimatedVisitsString = computeEstimatedVisits();

            if (!"".equals(estimatedVisitsString)) {
                // substring(2) removes the leading ", " that computeEstimatedVisits always puts
                // before the first id.
                MessageLogger.getInstance().writeError(this, "<html> The following visits need to be processed in the Orbit Planner first:" + "<BR>" + estimatedVisitsString.substring(2) + "</html>", true);
                fVpController.deactivate(StController.REQUEST_UPDATE);
            }
            for (SchedulingWindowsUpdaterListener l : fListeners) {
                l.updatingDone(this);
            }
            contextChanged();
        }

        /**
         * Each id is preceded by ", " until the count passes 13. The fourteenth id is preceded by
         * ",<BR>" and resets the count, so lines break about every fourteen ids.
         */
        private String computeEstimatedVisits() {
            String spikeIds = "";
            int count = 0;

            for (Iterator itor = getLinkSets().iterator(); itor.hasNext();) {
                List<VpVisit> list = (List<VpVisit>) itor.next();
                for (Iterator itor2 = getEstimatedVisits(list).iterator(); itor2.hasNext();) {
                    SpikeVisit visit = (SpikeVisit) itor2.next();

                    if (++count > 13) {
                        spikeIds = spikeIds + ",<BR>" + visit.getSpikeId();
                        count = 0;
                    } else {
                        spikeIds = spikeIds + ", " + visit.getSpikeId();
                    }
                }
            }

            return spikeIds;
        }

        /**
         * Only SpikeVisits with unacceptable Spike data are returned. Other visit types are never
         * treated as estimated.
         */
        private List<SpikeVisit> getEstimatedVisits(List<VpVisit> aVisits) {
            List<SpikeVisit> result = new ArrayList<SpikeVisit>();

            for (Iterator<VpVisit> itor = aVisits.iterator(); itor.hasNext();) {
                VpVisit visit = itor.next();
                if ((visit instanceof SpikeVisit) && !((SpikeVisit) visit).isSpikeTicDataAcceptable()) {
                    result.add((SpikeVisit) visit);
                }
            }

            return result;
        }

        /**
         * Work is done when data is stale, smart accounting is ready, the run is forced or
         * observations are expanded, and the data manager reports the visits ready. aExpandObs is
         * passed as computeWindows' forceRun argument. Each returned diagnostic is copied onto
         * every visit, so 2 visits and 3 diagnostics give 6 copies.
         */
        private void runVisits(List<VpVisit> aVisits, boolean aExpandObs, boolean xEngineRun) {

            boolean updateRequired = fVisitsDataManager.isVisitsUpToDate(aVisits) == false || PcgEngine.isSmartAccountingReadyToRun(aVisits);

            if ((updateRequired == true || fForceRun || aExpandObs) && fVisitsDataManager.isVisitsReady(aVisits)) {
                // Set the state of the PCG visits prior to running them.
                //
                setVisitsStateForRun(aVisits);

                // Run them through the engine
                //
                Diagnostic[] ds = computeWindows(aVisits, null, null, aExpandObs, xEngineRun);

                // Reset the state of the visit data so they are no long pegged
                if (aVisits.get(0) instanceof PcgVpVisit) {
                    // The first visit's type stands for the whole set, matching the check in
                    // setVisitsStateForRun.
                    resetVisitsStateAfterRun(aVisits);
                }

                // Finally, note the diagnostics
                for (StVisit v : aVisits) {
                    for (Diagnostic d : ds) {
                        Diagnostic newD = copyAndChangeObject(v, d);
                        getVisitData(v).addOutputDiagnostics(new Diagnostic[]{newD});
                    }
                    fDiagnosticsManager.registerOutputDiagnostics(v);
                }
            }
        }

        /**
         * For PCG sets under a force that does not come from a link-set change, every visit stops
         * keeping its data. Otherwise, a link set is reset only if some member is not keeping
         * data: in {A, B} with B not keeping, both are reset. Non-PCG sets just mark the visits
         * data as updating.
         */
        private void setVisitsStateForRun(List<VpVisit> aVisits) {
            if (aVisits.get(0) instanceof PcgVpVisit) {
                // When force-running (and not because of a link set change), mark all visits
                // to be updated.  Otherwise, mark only the link sets whose data is not all kept.
                if (fForceRun && !fForceRunOnLinksetChange) {
                    getVisitsData().setUpdating();
                    for (VpVisit visit : aVisits) {
                        ((PcgVpVisit) visit).setKeepVpData(false);
                    }
                } else {
                    try {
                        for (List<VpVisit> linkSet : (List<List<VpVisit>>) getEngine().getLinkSets(aVisits)) {
                            boolean linkSetIsUpdated = linkSet.stream().allMatch(v -> ((PcgVpVisit) v).isKeepingVpData());
                            if (linkSetIsUpdated == false) {
                                for (VpVisit visit : linkSet) {
                                    ((PcgVpVisit) visit).setKeepVpData(false);
                                }
                            }
                        }
                    } catch (VpEngineException ex) {
                        MessageLogger.getInstance().writeDebug(this, "Link set error in visit state check");
                    }
                }
            } else {
                getVisitsData().setUpdating();
            }
        }

        /**
         * A visit's data is marked not up to date when it is schedulable but has no cached total
         * suitability, or when its windows are not up to date. Otherwise it is marked up to date.
         */
        private void resetVisitsStateAfterRun(List<VpVisit> aVisits) {
            for (VpVisit v : aVisits) {
                PcgVpVisit visit = (PcgVpVisit) v;
                VpVisitData data = (VpVisitData) getCacheDataForVisit(v);

                if ((visit.getCachedTotalSuitability() == null && visit.isSchedulable()) || !visit.getWindowsUpToDate()) {
                    data.setSchedulingWindowsUpToDate(false);
                } else {
                    data.setSchedulingWindowsUpToDate(true);
                }
            }
        }

        /**
         * Copies the diagnostic's source, severity, text and explanation onto a new target,
         * replacing an adapter with its delegate so the diagnostic attaches to the document
         * element.
         */
        private final Diagnostic copyAndChangeObject(Diagnosable fKey, Diagnostic xDiagnostic) {
            // Needs to worry about Adapters being diagnosed.
            if (fKey instanceof TinaAdapter) {
                fKey = (Diagnosable) ((TinaAdapter) fKey).getDelegate();
            }
            return new Diagnostic(xDiagnostic.getSource(), fKey, xDiagnostic.getSeverity(),
                    xDiagnostic.getText(), xDiagnostic.getExplanation());
        }

        /**
         * Ends any field edit in progress first so its value is committed. Files are written only
         * when the engine is a ManagerEngine; otherwise nothing is exported.
         */
        public void createExportFiles(File xOutputDir, List<SpikeVisit> aVisits) throws VpEngineException, IOException {
            TinaFieldEditor.stopCurrentEditing();

            // Only a manager engine can create the export files
            VpEngine localEngine = getEngine();
            if (localEngine != null && localEngine instanceof ManagerEngine) {
                ((ManagerEngine) localEngine).createExportFiles(xOutputDir, aVisits);
            }
        }

        // Returns a display name for the given link set
        protected String getLinkSetString(List<VpVisit> aVisits) {
            String finalName = " ";
            int numberOfVisits = aVisits.size();
            String spFirstName = aVisits.get(0).toString();

            if (numberOfVisits == 1) {
                finalName += spFirstName;
            } else {
                finalName += numberOfVisits + " Visits [" + spFirstName + " ...]";
            }

            return finalName;
        }
    } // end of SchedulingWindowsUpdater

    /**
     * Callback invoked by SchedulingWindowsUpdater once its run has finished.
     */
    interface SchedulingWindowsUpdaterListener {

        void updatingDone(SchedulingWindowsUpdater aCaller);
    }

    /**
     * Builds a tool, seeds the start-date property, and opens the date-range dialog with that
     * start preset.
     */
    public static final void main(String[] args) {
        VpTool m = new VpTool();
        VpDates.START.setSystemProperty("10.100");
        m.fSetDateRange.actionPerformed(null);
    }
}
