/*
 * Connects the proposal tool framework to a running Aladin sky viewer. Aladin is launched on the
 * first activate(). That call also wires field-of-view trees for HST, JWST, Roman and a draft
 * folder into an AladinFovAdapter, and creates the per-mission proposal adapters that fill those
 * trees. Toggles stored in AladinToolOptions reach OptionsListener, which walks the HST root and
 * the draft folder and copies each flag onto every FovModel. Edits made in Aladin become pending
 * changes; they are written back to the proposal through the first adapter that accepts each
 * FovModel, inside undo groups, and the user is asked about unsaved ones when a document closes.
 * The VOApp methods forward to the Aladin instance, and multi-view commands are collected in a
 * buffer and sent together by showViews.
 */
package edu.belsavel.aladin;

import cds.aladin.Aladin;
import cds.savot.model.FieldSet;
import cds.savot.model.ResourceSet;
import cds.savot.model.SavotField;
import cds.savot.model.SavotResource;
import cds.savot.model.SavotTable;
import cds.savot.model.SavotVOTable;
import cds.savot.model.TDSet;
import cds.savot.model.TRSet;
import cds.savot.model.TableSet;
import cds.savot.pull.SavotPullEngine;
import cds.savot.pull.SavotPullParser;
import cds.tools.VOApp;
import cds.tools.VOObserver;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.aladin.controller.AladinFovAdapter;
import edu.belsavel.aladin.controller.AladinFovVisualizer;
import edu.belsavel.aladin.controller.VOAppForAladin;
import edu.belsavel.aladin.view.AladinToolView;
import edu.belsavel.aladin.view.DefaultAladinToolView;
import edu.belsavel.apt.controller.PendingChangeManager;
import edu.belsavel.apt.controller.ProposalAdapter;
import edu.belsavel.apt.controller.hst.HstProposalAdapter;
import edu.belsavel.apt.controller.jwst.JwstProposalAdapter;
import edu.belsavel.apt.controller.roman.RomanProposalAdapter;
import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.apt.model.FixedTargetAdder;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.apt.model.toolinterfaces.ExposureObjectModel;
import edu.belsavel.apt.model.toolinterfaces.MultiViewProvider;
import edu.belsavel.apt.model.toolinterfaces.PointingProvider;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.model.toolinterfaces.SourceVisualizer;
import edu.belsavel.apt.model.toolinterfaces.TargetConfExportHelper;
import edu.belsavel.apt.model.toolinterfaces.VisitCoverageProvider;
import edu.belsavel.apt.model.toolinterfaces.VisitMarker;
import edu.belsavel.apt.model.toolinterfaces.VotVisualizer;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinProposal;
import edu.belsavel.apt.model.toolinterfaces.aladin.AladinVisit;
import edu.belsavel.apt.multimagcatalogclients.VoTableMapper;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.ContextMember;
import edu.belsavel.fov.model.Coverage;
import edu.belsavel.fov.model.DefaultAllFovModel;
import edu.belsavel.fov.model.DefaultAllFovTreeModel;
import edu.belsavel.fov.model.DefaultFovModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.fov.view.FovColorChooser;
import edu.belsavel.fov.view.FovColors;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.siaf.view.Siaf2DViz;
import edu.belsavel.siaf.view.SiafVizPanel;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.DocumentIoMonitor;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.controller.TinaCurrentDocumentListener;
import edu.belsavel.tina.controller.TinaInferredContextListener;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.MultiUseAction;
import edu.belsavel.util.OptionAction;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafIo;
import edu.belsavel.util.BrowserLauncher;
import edu.belsavel.util.progress.ProgressMonitor;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.view.checktree.SubtreeTreeModel;

import gov.nasa.gsfc.sea.science.FocalPlane;
import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.swing.tree.TreeNode;

/**
 * Controller for the tool, registered for document, context, option, I/O and Aladin callbacks.
 * Several of the context callbacks are empty here, so the actual work runs from activate(), from
 * option changes and from the actions built in initializeView().
 */
public class AladinTool extends AbstractTinaToolController
        implements
            TinaCurrentDocumentListener,
            TinaContextListener, TinaLeadElementListener, TinaInferredContextListener,
            TinaAllElementsListener,
            ExposureExtentProvider,
            PropertyChangeListener,
            VOObserver,
            VOApp,
            TargetConfExportHelper,
            DocumentIoMonitor, SourceVisualizer, VotVisualizer,
            MultiViewProvider, VisitCoverageProvider {

    /**
     * Runs the tool in its own frame.
     */
    public static void main(String[] args) {
        // processArgs does nothing here, and it runs before the constructor, so any argument
        // handling would be complete before the frame exists.
        processArgs(args);
        // The true argument makes the constructor build its own JFrame with exit-on-close, so
        // closing that window ends the process.
        new AladinTool(true);
    }

    protected static void processArgs(String[] args) {
    }

    /**
     * Non-null only in standalone mode or after the constructor has built the frame; initialize()
     * and RefreshGuiAction check it before packing.
     */
    protected JFrame fFrame = null;

    protected static int sNumberOfFovs = 3;

    /**
     * Stays null until the first activate() launches Aladin; every VOApp forwarding method checks
     * it and quietly does nothing, or returns null, while it is null.
     */
    protected VOApp fAladin = null;
    /**
     * Built together with fVisualizer and fFovAdapter in createAladinInterface(), and in that
     * order: the visualizer needs this bridge and the adapter needs the visualizer.
     */
    protected VOAppForAladin fVOAppForAladin = null;
    protected AladinFovAdapter fFovAdapter = null;
    /**
     * Null before the first activation; visualizeSources, visualizeVot and the multi-view methods
     * fail fast with a Preconditions message in that state.
     */
    protected AladinFovVisualizer fVisualizer = null;
    /**
     * Set to this instance and registered with Aladin, so Aladin callbacks such as position()
     * arrive here.
     */
    protected VOObserver fObserver = null;
    /**
     * Each context model is a subtree view over one root, restricted to ContextMember nodes whose
     * InContext property holds; getContextFovs() reads FovModels from all four of them.
     */
    protected SubtreeTreeModel fHstContextTreeModel = null;
    protected SubtreeTreeModel fJwstContextTreeModel = null;
    protected SubtreeTreeModel fRomanContextTreeModel = null;
    protected SubtreeTreeModel fManualContextTreeModel = null;
    /**
     * The three adapters are created lazily by the ensure...ProposalAdapter methods;
     * fRomanProposalAdapter remains null while the ROMAN feature is off, which is why callers
     * check it separately.
     */
    protected HstProposalAdapter fHstProposalAdapter = null;
    protected JwstProposalAdapter fJwstProposalAdapter = null;
    protected RomanProposalAdapter fRomanProposalAdapter = null;
    /**
     * Taken from ApertureMap.getInstance() the first time ensureHstAllFovModel() runs, then shared
     * with the HST root, the draft folder and the HST adapter.
     */
    protected ApertureMap fApertureMap = null;

    /**
     * Decides whether activate() launches Aladin and builds the interface, or only re-enables
     * adapters on later activations.
     */
    protected boolean fFirstActivation = true;

    protected boolean fStandAlone = false;

    /**
     * The one view instance handed out by getNewToolView whatever order is asked for.
     */
    protected AladinToolView fCurrentView = null; // The view shown by this
    // controller
    protected String fTarget = "";
    protected String fOrient = "";

    // Top level groups of FovModels: one over all missions, one per mission, and the draft folder.
    protected DefaultAllFovModel fAllObservatoryFovModel = null;
    /**
     * Per-mission roots are created lazily by their ensure methods; the all-observatory root nests
     * the HST, JWST and Roman roots in that order.
     */
    protected DefaultAllFovModel fHstAllFovModel = null;
    protected DefaultAllFovModel fJwstAllFovModel = null;
    protected DefaultAllFovModel fRomanAllFovModel = null;
    protected DefaultAllFovModel fAllFovModel = null;
    /**
     * Root for draft apertures; it is created only inside ensureHstAllFovModel(), so it stays null
     * until that method has run.
     */
    protected DefaultAllFovModel fManualFolder = null;
    protected AladinToolOptions fToolOptions = null;
    /**
     * Tracks pending edits across the all-observatory tree; adapters register with it as they are
     * ensured.
     */
    protected PendingChangeManager fChangeManager = null;

    /**
     * Read by ReportFovsAction, which prints the verbose string of each value.
     */
    protected HashMap<?, DefaultFovModel> fFovParametersModels = new HashMap<>();

    private MultiUseAction fAddDebugAction = null;
    /**
     * Guide star actions are kept as fields because currentDocumentChanged enables or disables
     * them according to the proposal type.
     */
    private final MultiUseAction fJwstGSAction = new ShowGuideStarsAction();
    private final MultiUseAction fGSCheckAction = new GuidStarCheckAction();

    /**
     * Static frames, so every controller shares them: the first press of a SIAF action creates the
     * frame and later presses just show it again.
     */
    private static JFrame sJwstSiafVizPanel = null;
    private static JFrame sHstSiafVizPanel = null;
    /**
     * Built lazily by getColumnMap(); keys are lowercased column names or UCDs, values are
     * property labels such as PosRa.
     */
    protected HashMap<String, String> fColumnMap = null;
    /**
     * Query columns in table order with their original case, as returned by initializeColumnMap().
     */
    protected String[] fQueryColumns = null;

    /**
     * View index to Aladin view name for a 4 by 4 grid: the letter runs A to D fastest and then
     * the digit 1 to 4, so index 5 gives B2 and index 12 gives A4. An index outside 0 to 15 yields
     * null, which StringBuilder appends as the text null.
     */
    private static final Map<Integer, String> VIEW_MAP;
    static {
        ImmutableMap.Builder<Integer, String> builder = new ImmutableMap.Builder<Integer, String>();
        builder.put(0, "A1");
        builder.put(1, "B1");
        builder.put(2, "C1");
        builder.put(3, "D1");
        builder.put(4, "A2");
        builder.put(5, "B2");
        builder.put(6, "C2");
        builder.put(7, "D2");
        builder.put(8, "A3");
        builder.put(9, "B3");
        builder.put(10, "C3");
        builder.put(11, "D3");
        builder.put(12, "A4");
        builder.put(13, "B4");
        builder.put(14, "C4");
        builder.put(15, "D4");
        VIEW_MAP = builder.build();
    }
    /**
     * Holds the Aladin command script built by prepareView and removeView; showViews sends it in
     * one exec and then replaces the buffer.
     */
    private StringBuilder fViewsInfo = new StringBuilder();

    /**
     * Returns the HST root, not the all-observatory root.
     */
    public DefaultAllFovModel getFovModel() {
        return fHstAllFovModel;
    }

    /**
     * Embedded use: no frame is created and the host framework shows the view.
     */
    public AladinTool() {
        this(false);
    }

    /**
     * Sets the tool labels and icon, then builds options and view; only in standalone mode does it
     * wrap the view in a frame.
     */
    public AladinTool(boolean standAlone) {
        fToolName = "View in Aladin";
        fToolShortName = "Aladin";
        fToolTipText = "Aladin allows visualization of observation elements.";

        fStandAlone = standAlone;

        try {
            // getResource returns null for a missing image, and ImageIcon then throws; the catch
            // logs it and construction continues without an icon.
            fToolIcon = new ImageIcon(getClass().getResource("/resources/images/logo-transparent.gif"));
        } catch (Exception e) {
            AladinToolMessage.errorMsg(e.getMessage());
        }

        // Initialize the View
        initialize();

        // The frame is built after initialize() because the view component exists only once
        // initializeView() has run.
        if (fStandAlone) {
            fFrame = new JFrame("Aladin Tool");
            fFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            fFrame.getContentPane().add(fCurrentView.getJComponent());
            fFrame.pack();
            fFrame.show();
        }
    }

    /**
     * Options are created before the view because every OptionAction built in initializeView()
     * binds to fToolOptions in its constructor.
     */
    protected void initialize() {
        fToolOptions = new AladinToolOptions();
        // OptionsListener turns each option change into flag updates on FovModels in the HST and
        // draft trees.
        fToolOptions.addPropertyChangeListener(new OptionsListener());

        initializeView();

        // During construction fFrame is still null at this point, so this branch matters only when
        // RefreshGuiAction calls initialize() again.
        if (fFrame != null) {
            fFrame.pack();
            fFrame.show();
        }
    }

    /**
     * Builds the action lists, the view, the mission roots and the change manager. The view is
     * configured through setters first and initialized last, so it sees every model, action and
     * option before it lays itself out.
     */
    protected void initializeView() {
        // Prepare the manage change buttons used in the Context Panel
        Collection<MultiUseAction> changeActions = new Vector<MultiUseAction>();
        changeActions.add(new ClearSelectedPendingChangesAction());
        changeActions.add(new ClearAllPendingChangesAction());
        changeActions.add(new CommitSelectedAction());
        changeActions.add(new CommitAllAction());

        // Prepare the manage display actions; null entries are separators.
        Collection<MultiUseAction> displayActions = new Vector<MultiUseAction>();
        displayActions.add(new AllowPosTargCreationAction());
        displayActions.add(new ShowOffsetAxesAction());
        displayActions.add(new ShowFovAction());
        displayActions.add(new ShowSingleApertureAction());
        // The Single Mosaic toggle appears only when the ROMAN feature is on.
        if (Feature.ROMAN.isEnabled())
            displayActions.add(new ShowSingleMosaicAction());
        displayActions.add(new ShowOpacityAction());
        displayActions.add(new ShowCirclesAction());
        displayActions.add(new ShowExtentVoTablesAction());
        displayActions.add(new ShowGridAction());
        displayActions.add(new ApplyProperMotionAction());
        displayActions.add(new ShowBotDataAction());
        displayActions.add(new ShowLabelsAction());
        displayActions.add(null);
        displayActions.add(new LoadDssAction());

        // Guide star actions depend on the tool mode and the JWSTGS feature switch
        if (AbstractTinaController.isBelsavelMode() || Feature.JWSTGS.isEnabled()) {
            displayActions.add(fJwstGSAction);
        }

        if (AbstractTinaController.isBelsavelMode()) {
            displayActions.add(fGSCheckAction);
        }

        displayActions.add(new ResetAllOrientsAction());
        displayActions.add(null);
        displayActions.add(new SelectColorsAction());
        displayActions.add(new AladinHelpAction());
        displayActions.add(null);
        displayActions.add(new RefreshAladinAction());
        displayActions.add(null);

        displayActions.add(new SelectAperturesAction());
        displayActions.add(new AutoNicFovAction());
        displayActions.add(new AutoWfc3FovAction());
        displayActions.add(new AutoAdaptDetailAction());
        displayActions.add(new FreezeContextAction());
        displayActions.add(null);
        displayActions.add(new WriteFovFilesAction());
        displayActions.add(new ShowOffsetLineAction());
        displayActions.add(new DisableWhenInactiveAction());
        displayActions.add(new DebugAladinCommandsAction());
        displayActions.add(new SiafVizJwstAction());
        displayActions.add(new SiafVizHstAction());
        // The debug action is also kept in a field so the keyboard shortcut added at the end can
        // trigger it.
        displayActions.add(fAddDebugAction = new AddDebugTabAction());
        displayActions.add(new AddDraftAperturesTabAction());

        // Create the main presentation
        fCurrentView = new DefaultAladinToolView();

        // View property changes such as AperturesSelected arrive in propertyChange below.
        fCurrentView.addPropertyChangeListener(this);

        // Create the top level APT model objects
        ensureJwstAllFovModel();
        ensureHstAllFovModel();
        fCurrentView.setAllFovModel(fHstAllFovModel);
        fCurrentView.setManualFovModel(fManualFolder);

        // Let the view know what actions to display
        fCurrentView.setManageDisplayActions(displayActions);

        fCurrentView.setChangeActions(changeActions);

        fCurrentView.setToolOptions(fToolOptions);

        // Initialize the change manager
        fChangeManager = new PendingChangeManager(ensureAllObservatoryFovModel());
        if (fHstProposalAdapter != null)
            fChangeManager.addProposalAdapter(fHstProposalAdapter);

        fCurrentView.setChangeManager(fChangeManager);

        // Build the view
        fCurrentView.initialize(fStandAlone);

        // Add debug shortcut
        fCurrentView.addShortcutToPanel(fAddDebugAction, "ctrl alt pressed D");
    }

    /**
     * Creates the HST root and the draft folder together on first call and gives both the shared
     * ApertureMap; later calls return the existing root. RefreshGuiAction nulls the root, so the
     * next call also replaces the draft folder.
     */
    protected DefaultAllFovModel ensureHstAllFovModel() {
        if (fHstAllFovModel == null) {
            fHstAllFovModel = new DefaultAllFovModel("HST All Apertures", "HST All Apertures", false);
            if (fApertureMap == null)
                fApertureMap = ApertureMap.getInstance();
            fHstAllFovModel.setApertureMap(fApertureMap);
            fManualFolder = new DefaultAllFovModel("Draft Apertures", "Draft Apertures", true);
            fManualFolder.setApertureMap(fApertureMap);
            try {
                // A missing folder icon is logged, and the folder keeps its default icon.
                fManualFolder.setIcon(new ImageIcon(getClass().getResource("/resources/images/ManualApertureFolder.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
            // HTML note shown with the draft folder telling users that draft apertures cannot be
            // saved to a proposal.
            String notifyHtml = "<html><div style=\"font-size: 12pt;"
                    + "font-weight: normal\" align=\"left\"><b>New Aperture</b> and <b>New Mosaic</b> supply a basic,<br>"
                    + "proposal-independent, mechanism for visualizing<br>" + "apertures on the sky.  The apertures<br> "
                    + "cannot be saved or imported into a proposal.<br><br>"
                    + "Complex visualizations can be created and stored by<br>"
                    + "drafting a Phase II proposal and viewing it with Aladin.</html>";

            fManualFolder.setExtraLabelText(notifyHtml);
        }
        return fHstAllFovModel;
    }

    /**
     * Lazily creates the JWST root; unlike the HST root it receives no ApertureMap here.
     */
    protected DefaultAllFovModel ensureJwstAllFovModel() {
        if (fJwstAllFovModel == null) {
            fJwstAllFovModel = new DefaultAllFovModel("JWST All Apertures", "JWST All Apertures",
                    false);
        }

        return fJwstAllFovModel;
    }

    protected DefaultAllFovModel ensureRomanAllFovModel() {
        if (fRomanAllFovModel == null) {
            fRomanAllFovModel = new DefaultAllFovModel("Roman All Apertures", "Roman All Apertures", false);
        }

        return fRomanAllFovModel;
    }

    /**
     * Creates the umbrella root once and inserts the mission roots, each after the one inserted
     * before it, which gives the order HST, JWST, Roman; the ensure calls create any root that is
     * still missing.
     */
    protected DefaultAllFovModel ensureAllObservatoryFovModel() {
        if (fAllObservatoryFovModel == null) {
            fAllObservatoryFovModel = new DefaultAllFovModel("All Mission Apertures", "All Mission Apertures", false);

            fAllObservatoryFovModel.insertAfter(ensureHstAllFovModel(), null);
            fAllObservatoryFovModel.insertAfter(ensureJwstAllFovModel(), fHstAllFovModel);
            fAllObservatoryFovModel.insertAfter(ensureRomanAllFovModel(), fJwstAllFovModel);
        }

        return fAllObservatoryFovModel;
    }

    /**
     * Empty hook.
     */
    protected void initializeOptionActions() {
    }

    /**
     * This method is notified by the Tina framework when the set of top level proposal elements
     * changes. One of the proposals should become the "current" proposal.
     *
     * @param previousDocument
     *            -- the document that was active before the change
     * @param currentDocument
     *            -- the document that is active after the change
     */

    public void currentDocumentChanged(TinaDocument previousDocument, TinaDocument currentDocument) {

        // A null document yields an empty Optional, so both flags below end up false and the guide
        // star display is disabled.
        Optional<AladinProposal> proposal = Optional.ofNullable((AladinProposal) currentDocument);

        // jwstMode is true when the proposal type name contains JWST, for example a type name JWST
        // Proposal.
        final boolean jwstMode = proposal.map(p -> p.getTypeName())
                .filter(t -> t.contains("JWST"))
                .isPresent();

        final boolean jwstGs = (Feature.JWSTGS.isEnabled() || AbstractTinaController.isBelsavelMode());

        // The guide star check is enabled outside JWST proposals, and for JWST proposals when
        // isBelsavelMode() or the JWSTGS feature switch is on.
        fGSCheckAction.setEnabled(jwstGs || !jwstMode);

        // The guide star display is enabled only for proposals that support guide stars
        fJwstGSAction.setEnabled(proposal.filter(p -> p.supportsGuideStars()).isPresent());

        fCurrentView.updateTitleLabel("APT Aladin Controls");
    }

    /**
     * Called when the tool should make itself visible. This class supplements the implementation of
     * the superclass.
     */
    @Override
    public void activate() {
        // The superclass part runs first; the Aladin work follows.
        super.activate();
        // * ACTIVATE ALADIN * //
        if (fFirstActivation) {
            // The flag is cleared before anything else, so this setup block runs at most once per
            // controller even if a later step throws.
            fFirstActivation = false;
            // Restores colors saved by ApplyColorsAction.
            FovColors.restore();
            fToolOptions.setWarnOnManyObjectsSelected(true);
            // Aladin must be running before createAladinInterface, because the visualizer and the
            // observer registration use the instance.
            fAladin = startAladin();
            createAladinInterface(fAladin); // Connect Aladin with APT.
            // Adapters need a framework context; without one none are created on first activation.
            if (fContext != null) {
                ensureHstProposalAdapter();
                ensureJwstProposalAdapter();
                ensureRomanProposalAdapter();
            }

            // Extra overlays load only after the interface exists, since execCommand is a no-op
            // while fAladin is null.
            loadExtras();

            // Makes each adapter rebuild its tree from the proposals so Aladin shows the current
            // document.
            synchronizeAladin();
        }

        // NOT THE FIRST ACTIVATION

        else {
            // The Roman adapter exists only when the ROMAN feature is on.
            if (fToolOptions.getDisableWhenInactive()) {
                fHstProposalAdapter.setActive(true);
                fJwstProposalAdapter.setActive(true);
                if (fRomanProposalAdapter != null)
                    fRomanProposalAdapter.setActive(true);
            }

            // A one-shot request: the Lock Context option is released on this activation and the
            // request is cleared.
            if (fToolOptions.getUnfreezeOnActivate()) {
                fToolOptions.setUnfreezeOnActivate(false);
                fToolOptions.setFreezeContext(false);
            }
        }

        // Brings the Aladin window up on every activation.
        setAladinActive(true);

    }

    /**
     * This method implements the virtual method defined in the superclass. It is called by the tool
     * framework to deactivate the tool.
     */

    @Override
    public void deactivate() {
        // The superclass part runs first; Aladin is affected only when DisableWhenInactive is set.
        super.deactivate();
        // * DEACTIVATE ALADIN * //
        if (fToolOptions.getDisableWhenInactive()) {
            // setAladinActive(false) changes nothing on the Aladin side; only the adapters below
            // stop reacting.
            setAladinActive(false);
            fHstProposalAdapter.setActive(false);
            fJwstProposalAdapter.setActive(false);
            if (fRomanProposalAdapter != null)
                fRomanProposalAdapter.setActive(false);
        }
    }

    public boolean isDocumentTypeSupported(List<String> documentTags) {
        // Parallel documents are not supported.
        return !(documentTags.isEmpty() || documentTags.contains("Parallel"));
    }

    /**
     * Creates the HST adapter on first call. Every call hands it to the change manager again and
     * marks it active, so fChangeManager, built in initializeView(), must already exist.
     */
    protected void ensureHstProposalAdapter() {

        if (fHstProposalAdapter == null) {
            fHstProposalAdapter = new HstProposalAdapter(fContext, ensureHstAllFovModel(), fApertureMap, fToolOptions);
        }
        fChangeManager.addProposalAdapter(fHstProposalAdapter);
        fHstProposalAdapter.setActive(true);
    }

    protected void ensureJwstProposalAdapter() {

        // Built over the JWST root and the options; unlike the HST adapter it receives no
        // ApertureMap.
        if (fJwstProposalAdapter == null) {
            fJwstProposalAdapter = new JwstProposalAdapter(fContext, ensureJwstAllFovModel(), fToolOptions);
        }
        fChangeManager.addProposalAdapter(fJwstProposalAdapter);
        fJwstProposalAdapter.setActive(true);
    }

    protected void ensureRomanProposalAdapter() {
        // With the ROMAN feature off nothing happens, and the adapter field stays null.
        if (Feature.ROMAN.isEnabled()) {
            if (fRomanProposalAdapter == null) {
                fRomanProposalAdapter = new RomanProposalAdapter(fContext, ensureRomanAllFovModel(), fToolOptions);
            }
            fChangeManager.addProposalAdapter(fRomanProposalAdapter);
            fRomanProposalAdapter.setActive(true);
        }
    }

    /**
     * Wires Aladin to the FoV trees. Each of the four roots is wrapped in a tree model and
     * filtered to its InContext subtree. The FoV adapter listens to that subtree, tracks it, and
     * resynchronizes after each one is added, so Aladin draws whatever enters the context.
     */
    protected void createAladinInterface(VOApp aladin) {
        fVOAppForAladin = new VOAppForAladin(this, aladin, fToolOptions);
        fVisualizer = new AladinFovVisualizer(aladin, fVOAppForAladin, fToolOptions);
        fFovAdapter = new AladinFovAdapter(fVisualizer);

        DefaultAllFovTreeModel treeModel = new DefaultAllFovTreeModel(ensureHstAllFovModel());

        // The subtree shows only ContextMember nodes whose InContext property holds, so FoVs
        // outside the context never reach the adapter.
        fHstContextTreeModel = new SubtreeTreeModel(treeModel, ContextMember.class, "InContext");
        fHstContextTreeModel.addTreeModelListener(fFovAdapter);
        fFovAdapter.addTreeModel(fHstContextTreeModel);
        fFovAdapter.synchronizeWithTreeModel();

        treeModel = new DefaultAllFovTreeModel(fManualFolder);

        fManualContextTreeModel = new SubtreeTreeModel(treeModel, ContextMember.class, "InContext");
        fManualContextTreeModel.addTreeModelListener(fFovAdapter);
        fFovAdapter.addTreeModel(fManualContextTreeModel);
        fFovAdapter.synchronizeWithTreeModel();

        treeModel = new DefaultAllFovTreeModel(ensureJwstAllFovModel());

        fJwstContextTreeModel = new SubtreeTreeModel(treeModel, ContextMember.class, "InContext");
        fJwstContextTreeModel.addTreeModelListener(fFovAdapter);
        fFovAdapter.addTreeModel(fJwstContextTreeModel);
        fFovAdapter.synchronizeWithTreeModel();

        treeModel = new DefaultAllFovTreeModel(ensureRomanAllFovModel());

        fRomanContextTreeModel = new SubtreeTreeModel(treeModel, ContextMember.class, "InContext");
        fRomanContextTreeModel.addTreeModelListener(fFovAdapter);
        fFovAdapter.addTreeModel(fRomanContextTreeModel);
        fFovAdapter.synchronizeWithTreeModel();

        fObserver = this;
        // Registers this controller with Aladin, passing 3 as the observer state.
        aladin.addObserver(fObserver, 3);
    }

    /**
     * Loads two overlay files from the directory named by the apt.extras system property, which
     * defaults to Extras relative to the working directory.
     */
    private void loadExtras() {
        String dir = System.getProperty("apt.extras", "Extras");
        execCommand("load " + dir + "/aladin_WFC3_dragons_breath.xml");
        execCommand("load " + dir + "/aladin_WFC3_overlay.xml");
    }

    /**
     * Collects context FoVs in the order HST, JWST, Roman, drafts; the DSS and guide star actions
     * send commands through element 0, so this order decides which model carries them.
     */
    protected Vector<FovModel> getContextFovs() {
        Vector<FovModel> result = new Vector<>();
        result.addAll(fHstContextTreeModel.getNodesOfType(FovModel.class));
        result.addAll(fJwstContextTreeModel.getNodesOfType(FovModel.class));
        result.addAll(fRomanContextTreeModel.getNodesOfType(FovModel.class));
        result.addAll(fManualContextTreeModel.getNodesOfType(FovModel.class));
        return result;
    }

    /**
     * Rebuilds every existing adapter's model from its proposals; nothing happens while there is
     * no context.
     */
    protected void synchronizeAladin() {
        if (fContext != null) {
            if (fHstProposalAdapter != null)
                fHstProposalAdapter.refreshModel();
            if (fJwstProposalAdapter != null)
                fJwstProposalAdapter.refreshModel();
            if (fRomanProposalAdapter != null)
                fRomanProposalAdapter.refreshModel();
        }
    }

    /**
     * Only true does anything: it shows the Aladin window.
     */
    protected void setAladinActive(boolean active) {
        if (active) {
            fAladin.setVisible(true);
        }
    }

    /**
     * Starts Aladin without banner, release test or SAMP and tags it as launched from APT.
     */
    protected Aladin startAladin() {
        String options = "-nobanner -from=APT -noreleasetest -nosamp";

        // The property "apt.aladin.glufile" may give the fully qualified path of an alternate
        // "Aladin.glu" file, e.g. to use locally stored data files.
        String prop = System.getProperty("apt.aladin.glufile");
        // When apt.aladin.glufile is set, its value is appended as a -glufile option and echoed to
        // standard output.
        if (prop != null) {
            options += " -glufile=" + prop;
            System.out.println("Aladin using user-specified glufile: " + prop);
        }

        return Aladin.launch(options);
    }

    /**
     * Clears the commit check marks in the view; used after commits and after clearing pending
     * changes.
     */
    protected void clearAllProposedChangeChecks() {

        if (fCurrentView != null)
            fCurrentView.clearAllChecks();
    }

    /**
     * The context, lead-element and all-elements callbacks below are empty in this class.
     */
    @Override
    public void inferredContextChanged(List<TinaDocumentElement> oldContext, List<TinaDocumentElement> newContext) {
    }

    @Override
    public void allElementsChanged(Set<TinaDocumentElement> oldContext, Set<TinaDocumentElement> newContext) {
    }

    @Override
    public void leadElementChanged(TinaDocumentElement oldLead, TinaDocumentElement newLead) {

    }

    public void contextChanged(Set<TinaDocumentElement> oldContext, Set<TinaDocumentElement> newContext) {
    }

    public void currentDocumentChanged() {
    }

    /**
     * Return the view associated with this controller. Satisfies the abstract method defined in
     * AbstractTinaToolController.
     */

    public JComponent getNewView(int order) {
        // The order argument is ignored, so every request returns the same component.
        AladinToolView toolView = getNewToolView(order);
        return toolView.getJComponent();
    }

    public AladinToolView getNewToolView(int order) {

        return fCurrentView;
    }

    /**
     * Return the menu(s) used by this controller. Menus returned in this method will appear when
     * the controller is visible
     */

    @Override
    public JMenu[] getToolMenus() {

        // Menus come from the single view.
        return fCurrentView.getMenus();
    }

    /**
     * Returns null when no framework context has been set.
     */
    protected TinaDocument getCurrentDocument() {
        TinaDocument result = null;
        if (fContext != null)
            result = fContext.getCurrentDocument();
        return result;
    }

    protected void displayContext(TinaContext newCtx) {
    }

    /**
     * Writes each element's text to the verbose log and then a blank line as a separator; the
     * parent class found in the loop is not logged.
     */
    protected void displayList(List<? extends TinaDocumentElement> elements) {
        @SuppressWarnings("rawtypes")
        Class parentClass = Object.class;

        for (TinaDocumentElement element : elements) {
            if (element != null) {
                TinaDocumentElement parent = element.getParent();
                if (parent != null)
                    parentClass = parent.getClass();
            }

            MessageLogger.getInstance().writeVerboseInfo(this, element.toString());
        }

        MessageLogger.getInstance().writeVerboseInfo(this, " ");
    }

    /**
     * Logs each element with a running index starting at 0 and a parent class. That class carries
     * over from earlier elements: if element 0 has parent P and element 1 has none, both lines
     * report P's class.
     */
    protected void displayList2(List<? extends TinaDocumentElement> elements) {

        int i = 0;
        @SuppressWarnings("rawtypes")
        Class parentClass = Object.class;
        for (TinaDocumentElement element : elements) {
            if (element != null) {
                TinaDocumentElement parent = element.getParent();
                if (parent != null)
                    parentClass = parent.getClass();
            }

            AladinToolMessage
                    .debugMsg("List2 item of type " + element.getClass() + ", #" + i++ + " parent of type: " + parentClass);
        }

        AladinToolMessage.debugMsg(" ");
    }

    public ApertureMap getApertureMap() {
        return fApertureMap;
    }

    /**
     * Grows the aperture map's focal plane array by one and puts the new plane last: with three
     * planes, the new array has length 4 and the plane sits at index 3. fApertureMap must already
     * exist, which ensureHstAllFovModel() ensures.
     */
    public void addFocalPlane(FocalPlane plane) {
        FocalPlane[] origPlanes = fApertureMap.getFocalPlanes();
        FocalPlane[] newPlanes = new FocalPlane[origPlanes.length + 1];
        System.arraycopy(origPlanes, 0, newPlanes, 0, origPlanes.length);
        newPlanes[origPlanes.length] = plane;
        fApertureMap.setFocalPlanes(newPlanes);
    }

    public FocalPlane[] getFocalPlanes() {
        return fApertureMap.getFocalPlanes();
    }

    /**
     * Handles property changes from the view; only AperturesSelected acts, and the other listed
     * names are accepted and ignored.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String s = e.getPropertyName();
        switch (s) {
            case "AperturesSelected":
                // The chosen apertures are refreshed first, then the map is assigned to the HST
                // root again so the root works from the refreshed choice.
                fApertureMap.refreshChosenApertures();
                ensureHstAllFovModel().setApertureMap(fApertureMap);
                break;
            case "Target":
                break;
            case "Orient":
                break;
            case "PrimaryAperture":
                break;
            case "ReferenceAperture":
                break;
            case "ShowWholeFov":
                break;
            default:
        }
    }

    /**
     * Open a URL in a browser.
     *
     */
    private void openURL(String clickLink) {
        // Delegates to BrowserLauncher, passing true as its second argument.
        BrowserLauncher.openURL(clickLink, true);
    }

    /**
     * Does nothing before the Aladin interface exists; otherwise the visualizer loads the file by
     * absolute path.
     */
    public void openFile(File file, String actionName) {
        if (fVisualizer != null) {
            fVisualizer.loadFromFile(file.getAbsolutePath(), actionName);
        }
    }

    /**
     * Commit FoV changes back to the associated elements.
     *
     */
    private void commit(boolean allChanges, boolean canRevert) {
        List<FovModel> fovModels = fCurrentView.getContextTreeModel().getNodesOfType(FovModel.class);
        Set<FovGroupModel> fovGroupModelsCommitted = new HashSet<>();

        for (FovModel fovModel : fovModels) {
            if (allChanges || fovModel.getCommit()) {
                boolean okToCommit = true;

                FovGroupModel fovGroupModel = null;
                boolean sameOffsetDeltaGroup = false;
                TreeNode parent = fovModel.getParent();
                if (parent instanceof FovGroupModel) {
                    fovGroupModel = (FovGroupModel) parent;
                    sameOffsetDeltaGroup = fovGroupModel.getSameOffsetDeltaGroup();
                    // The group is skipped only after a member has committed successfully, because
                    // only successes are added to the set.
                    if (sameOffsetDeltaGroup && fovGroupModelsCommitted.contains(fovGroupModel)) {
                        okToCommit = false;
                    }
                }

                if (okToCommit) {
                    // A model that no adapter accepts is passed over without a message.
                    ProposalAdapter proposalAdapter = getApplicableAdapter(fovModel);
                    if (proposalAdapter != null) {
                        String result = null;
                        // A null return means success; any other value is the failure text shown
                        // to the user.
                        if ((result = proposalAdapter.commitChanges(fovModel, canRevert)) != null) {
                            TinaOptionPane.showMessageDialog(null, result, "Commit Failed",
                                    JOptionPane.ERROR_MESSAGE);
                        } else // Only register successful commits.
                        {
                            if (sameOffsetDeltaGroup) {
                                fovGroupModelsCommitted.add(fovGroupModel);
                            }
                        }
                    }
                }
            }
        }

        clearAllProposedChangeChecks();
    }

    /**
     * Asks HST, then JWST, then Roman if present; the first adapter that accepts the model wins,
     * and null means none does.
     */
    private ProposalAdapter getApplicableAdapter(FovModel fovModel) {
        ProposalAdapter applicableAdapter = null;
        // The adapters are tried in the order HST, JWST, Roman; the first that accepts the model
        // wins. The Roman adapter may be absent.
        if (fHstProposalAdapter.isFovModelApplicable(fovModel)) {
            applicableAdapter = fHstProposalAdapter;
        } else if (fJwstProposalAdapter.isFovModelApplicable(fovModel)) {
            applicableAdapter = fJwstProposalAdapter;
        } else if (fRomanProposalAdapter != null && fRomanProposalAdapter.isFovModelApplicable(fovModel)) {
            applicableAdapter = fRomanProposalAdapter;
        }
        return applicableAdapter;
    }

    /**
     * Packs the context FoVs into coverages no larger than maxImageSize, loads a DSS image for at
     * most the first three, then moves the FoV groups to the top. The image size is the coverage
     * diameter plus 10, clamped to the range from minImageSize to maxImageSize. With min 30 and
     * max 80, diameter 25 gives 35, 5 gives 30 and 75 gives 80.
     */
    private void loadDSS(Vector<FovModel> contextFovs, FovModel fovModel, double maxImageSize, double minImageSize) {
        List<Coverage> contextCoverages = getFovCoverages(contextFovs, maxImageSize);

        int coverageCount = contextCoverages.size();

        AladinToolMessage.debugMsg(coverageCount + " Coverages detected: ");
        Iterator<Coverage> coverageIt = contextCoverages.iterator();

        // More than three coverages triggers a popup telling the user that only three are loaded.
        if (coverageCount > 3) {
            AladinToolMessage.popupMsg(coverageCount + " image areas were detected.  Only the first 3 will be loaded.");
        }

        int i = 0;
        // The post-increment lets i take the values 0, 1 and 2 through the test, so at most three
        // images are requested.
        while (coverageIt.hasNext() && i++ < 3) {
            Coverage coverage = coverageIt.next();
            AladinToolMessage.debugMsg(coverage.toString());
            double fovSize = coverage.getDiameter() + 10;
            fovSize = Math.min(fovSize, maxImageSize);
            fovSize = Math.max(fovSize, minImageSize);
            Coords center = coverage.getCenter();

            // Sizes are formatted with two decimals, so 35 becomes 35.00 in the command, followed
            // by the center's coordinate string.
            String dssCmd = String.format("get DSS.BelsaVel(POSS2UKSTU_Red,%5.2f,%5.2f) %s", fovSize, fovSize,
                    center.getCoordinateString());
            AladinToolMessage.debugMsg("DSS command = " + dssCmd);
            // All image commands go through the single FovModel that the caller passed in, not
            // through each coverage's own FoVs.
            fovModel.sendAladinCommand(dssCmd);
        }

        // Synchronizes the visualizer after the images are requested and before the groups are
        // reordered.
        fVisualizer.sync();

        // Move the groups holding the context FoVs to the top of the stack.
        Set<? super Object> fovGroups = new HashSet<>();
        for (FovModel currentFovModel : contextFovs) {
            fovGroups.add(currentFovModel.getParent());
        }
        for (Object node : fovGroups) {
            if (node instanceof AllFovMember) {
                AllFovMember allFovMember = (AllFovMember) node;
                allFovMember.moveToTop();
            }
        }
    }

    /*
     * Ensure that all the fov FovModels agree with the Toolpane flag. May be recursive
     */

    protected void resetFovFlags(TreeNode treeNode, boolean showFov) {
        if (treeNode instanceof FovModel) {
            FovModel fovModel = (FovModel) treeNode;
            fovModel.setShowWholeFov(showFov);
        }

        Enumeration<?> children = treeNode.children();
        // A node's children() may yield null; such a node is handled as a leaf.
        if (children != null) {
            while (children.hasMoreElements()) {
                resetFovFlags((TreeNode) children.nextElement(), showFov);
            }
        }

    }

    /*
     * Ensure that all the fov FovModels agree with the Toolpane flag. May be recursive
     */

    protected void resetNicFocusFlags(TreeNode treeNode, boolean useNicFocus) {
        // Same depth-first walk, for the NIC focus flag; OptionsListener applies it to the HST
        // root only.
        if (treeNode instanceof FovModel) {
            FovModel fovModel = (FovModel) treeNode;
            fovModel.setUseNicFocus(useNicFocus);
        }

        Enumeration<?> children = treeNode.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                resetNicFocusFlags((TreeNode) children.nextElement(), useNicFocus);
            }
        }

    }

    /**
     * Same walk for the WFC3 filtering flag; OptionsListener applies it to the HST root only.
     */
    protected void resetAutoWfc3FovFlags(TreeNode treeNode, boolean autoWfc3Fov) {
        if (treeNode instanceof FovModel) {
            FovModel fovModel = (FovModel) treeNode;
            fovModel.setAutoWfc3Fov(autoWfc3Fov);
        }

        Enumeration<?> children = treeNode.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                resetAutoWfc3FovFlags((TreeNode) children.nextElement(), autoWfc3Fov);
            }
        }

    }

    /**
     * Same walk for single-aperture display; OptionsListener applies it to the draft folder only.
     */
    protected void resetShowSingleApertureFlags(TreeNode treeNode, boolean autoShowSingleAperture) {
        if (treeNode instanceof FovModel) {
            FovModel fovModel = (FovModel) treeNode;
            fovModel.setShowSingleAperture(autoShowSingleAperture);
        }

        Enumeration<?> children = treeNode.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                resetShowSingleApertureFlags((TreeNode) children.nextElement(), autoShowSingleAperture);
            }
        }

    }

    /**
     * Same walk for single-mosaic display; OptionsListener applies it to the draft folder only.
     */
    protected void resetShowSingleMosaicFlags(TreeNode treeNode, boolean autoShowSingleMosaic) {
        if (treeNode instanceof FovModel) {
            FovModel fovModel = (FovModel) treeNode;
            fovModel.setShowSingleMosaic(autoShowSingleMosaic);
        }

        Enumeration<?> children = treeNode.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                resetShowSingleMosaicFlags((TreeNode) children.nextElement(), autoShowSingleMosaic);
            }
        }

    }

    /**
     * Same walk for opacity; OptionsListener applies it to the HST root and the draft folder.
     */
    protected void resetShowOpacityFlags(TreeNode treeNode, boolean showOpacity) {
        if (treeNode instanceof FovModel) {
            FovModel fovModel = (FovModel) treeNode;
            fovModel.setShowOpacity(showOpacity);
        }

        Enumeration<?> children = treeNode.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                resetShowOpacityFlags((TreeNode) children.nextElement(), showOpacity);
            }
        }

    }

    /**
     * Same walk for coverage circles, on the HST root and the draft folder.
     */
    protected void resetCirclesFlags(TreeNode treeNode, boolean showCircles) {
        if (treeNode instanceof FovModel) {
            FovModel fovModel = (FovModel) treeNode;
            fovModel.setShowCircles(showCircles);
        }

        Enumeration<?> children = treeNode.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                resetCirclesFlags((TreeNode) children.nextElement(), showCircles);
            }
        }

    }

    /**
     * Same walk for offset lines, on the HST root and the draft folder.
     */
    protected void resetOffsetLineFlags(TreeNode treeNode, boolean showOffsetLine) {
        if (treeNode instanceof FovModel) {
            FovModel fovModel = (FovModel) treeNode;
            fovModel.setShowOffsetLine(showOffsetLine);
        }

        Enumeration<?> children = treeNode.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                resetOffsetLineFlags((TreeNode) children.nextElement(), showOffsetLine);
            }
        }

    }

    /**
     * Same walk for offset axes, on the HST root and the draft folder.
     */
    protected void resetOffsetAxesFlags(TreeNode treeNode, boolean showOffsetAxes) {
        if (treeNode instanceof FovModel) {
            FovModel fovModel = (FovModel) treeNode;
            fovModel.setShowOffsetAxes(showOffsetAxes);
        }

        Enumeration<?> children = treeNode.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                resetOffsetAxesFlags((TreeNode) children.nextElement(), showOffsetAxes);
            }
        }

    }

    /**
     * Same walk for the orient-range display, on the HST root and the draft folder.
     */
    protected void resetExtentFlags(TreeNode treeNode, boolean showExtentVoTables) {
        if (treeNode instanceof FovModel) {
            FovModel fovModel = (FovModel) treeNode;
            fovModel.setShowExtentVoTables(showExtentVoTables);
        }

        Enumeration<?> children = treeNode.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                resetExtentFlags((TreeNode) children.nextElement(), showExtentVoTables);
            }
        }

    }

    /**
     * Returns the extent of an exposure, as computed by the HST proposal adapter.
     */

    @Override
    public ExposureExtent getExposureExtent(ExposureObjectModel modelObj, String alternateDelta, double uncertaintyBorder) {
        // The adapter is ensured first, so this works before the first activation; it does need
        // fChangeManager from initializeView().
        ensureHstProposalAdapter();

        return fHstProposalAdapter.getExposureExtent(modelObj, alternateDelta, uncertaintyBorder);
    }

    @Override
    public ExposureExtent getExposureExtent(ExposureObjectModel modelObj, String alternateDelta) {
        // Delegates with an uncertainty border of 0.
        return getExposureExtent(modelObj, alternateDelta, 0.);
    }

    /**
     * Get the offset of an exposure from its target, as computed by the HST proposal adapter.
     *
     */

    @Override
    public Point2D.Double getOffsetToTarget(ExposureObjectModel modelObj, String alternateDelta) {
        // Like getExposureExtent, this creates the HST adapter on demand before delegating.
        ensureHstProposalAdapter();

        return fHstProposalAdapter.getOffsetToTarget(modelObj, alternateDelta);
    }

    /**
     * Proper motion settings live in fToolOptions, so the toolbar toggle and these accessors share
     * one value.
     */
    @Override
    public boolean getApplyProperMotion() {
        return fToolOptions.getApplyProperMotion();
    }

    @Override
    public void setApplyProperMotion(boolean value) {
        fToolOptions.setApplyProperMotion(value);
    }

    @Override
    public String getPmDisplayEpoch() {
        return fToolOptions.getPmDisplayEpoch();
    }

    public void setPmDisplayEpoch(String value) {
        fToolOptions.setPmDisplayEpoch(value);
    }

    @Override
    public void addApplyProperMotionListener(PropertyChangeListener listener) {
        // The listener is added for every option property, not only proper motion, so it also
        // receives ShowFov and the other option events.
        fToolOptions.addPropertyChangeListener(listener);
    }

    public void removeApplyProperMotionListener(PropertyChangeListener listener) {
        fToolOptions.removePropertyChangeListener(listener);
    }

    /**
     * Position notification from Aladin; ends a pending coordinate grab.
     */

    @Override
    public void position(double ra, double dec) {
        // A click in Aladin ends a pending coordinate grab by clearing the option; the coordinates
        // themselves are not kept here.
        if (fToolOptions.getGrabCoordinates()) {
            fToolOptions.setGrabCoordinates(false);
        }
    }

    @Override
    public void pixel(double x) {
    } // no-op

    /**
     * Builds the column map with lowercased keys and the query column array with original
     * spellings, both in table order, and returns the array. Example: POS_EQ_RA_MAIN becomes key
     * pos_eq_ra_main with value PosRa, while fQueryColumns[4] keeps POS_EQ_RA_MAIN. The six
     * entries are reported to standard error.
     */
    public String[] initializeColumnMap() {
        // The map is structured like this:
        // first entry is the VOTable column name or UCD, the second its mapped property label:
        String[][] mapEntries = {
                { "meta.id;meta.main", "TargetName" },
                {"iauname", "AltName1"},
                {"ID_MAIN", "AltName2"},
                {"Object", "AltName3"},
                { "POS_EQ_RA_MAIN", "PosRa" },
                { "POS_EQ_DEC_MAIN", "PosDec" }
        };

        System.err.println("Map size = " + mapEntries.length);
        fColumnMap = new HashMap<>(mapEntries.length);
        fQueryColumns = new String[mapEntries.length];
        for (int i = 0; i < mapEntries.length; i++) {
            fColumnMap.put(mapEntries[i][0].toLowerCase(), mapEntries[i][1]);
            fQueryColumns[i] = mapEntries[i][0];
        }

        return fQueryColumns;
    }

    public HashMap<String, String> getColumnMap() {

        // Built on first use and reused after that.
        if (fColumnMap == null)
            initializeColumnMap();
        return (fColumnMap);
    }

    /**
     * Parses the whole stream into a VOTable. Targets are added only when the current document
     * implements FixedTargetAdder; otherwise the table is parsed and dropped. fContext must be
     * set.
     */
    public void importTargets(InputStream is) {

        AladinToolMessage.debugMsg("Reading VO Table");

        SavotPullParser parser = new SavotPullParser(is, SavotPullEngine.FULL, null, false);
        SavotVOTable voTable = parser.getVOTable();

        // get the current document.
        TinaDocument document = fContext.getCurrentDocument();
        if (document instanceof FixedTargetAdder) {
            FixedTargetAdder proposal = (FixedTargetAdder) document;
            HashMap<String, String> columnMap = getColumnMap();
            addTargetsFromVoTable(voTable, columnMap, proposal);
        }
    }

    public void addTargetsFromVoTable(SavotVOTable voTable, HashMap<String, String> columnMap, FixedTargetAdder proposal) {
        // Resolves each mapped label to its column position in the table, giving the indices used
        // to read names and coordinates.
        Map<?, Integer> indices = VoTableMapper.mapPropertyIndeces(voTable, columnMap);
        // set up iterator to display each result found.
        SavotResource savotResource = (SavotResource) voTable.getResources().getItemAt(0);
        SavotTable savotTable = (SavotTable) savotResource.getTables().getItemAt(0);
        TDSet tds = null;
        TRSet trs = savotTable.getData().getTableData().getTRs();
        int rows = 0;
        // A table without rows leaves rows at 0, so the loop is skipped and the report says 0
        // targets.
        if (trs != null) {
            rows = trs.getItemCount();
        }
        double start = System.currentTimeMillis();
        for (int i = 0; i < rows; i++) {
            tds = trs.getTDSet(i);
            // create a target for the current row.
            addMultiMagTarget(tds, indices, proposal);
        }
        double end = System.currentTimeMillis();
        // Elapsed time goes to standard error in seconds: 2500 ms prints 2.5.
        System.err.println(rows + " VO targets created in " + ((end - start) / 1000.));
    }

    /**
     * Each row becomes one fixed target: coordinates from the mapped columns, a name from
     * computeName.
     */
    public void addMultiMagTarget(TDSet tds, Map<?, Integer> indices, FixedTargetAdder proposal) {
        Coords coords = VoTableMapper.getCoordinatesFromTable(tds, indices);
        String targetName = computeName(tds, indices, coords);
        proposal.addFixedTarget(targetName, coords);
    }

    /**
     * Compute a target name.
     *
     * <ul>
     * <li>From the first non-null, non-blank occurrence of the TargetName, AltName1, AltName2, and
     * AltName3 columns in that order.
     * <li>Otherwise, from the coordinates.
     * <li>If only one character, prepends a zero.
     * <li>Eliminate non-supported characters
     * </ul>
     * 
     * This code doesn't check for name length or other requirements.
     *
     */
    protected String computeName(TDSet tds, Map<?, Integer> indices, Coords coords) {
        String targetName = VoTableMapper.getPropertyValue(tds, "TargetName", indices);
        if ((targetName == null) || (targetName.trim().equals(""))) {
            targetName = VoTableMapper.getPropertyValue(tds, "AltName1", indices);
        }
        if ((targetName == null) || (targetName.trim().equals(""))) {
            targetName = VoTableMapper.getPropertyValue(tds, "AltName2", indices);
        }
        if ((targetName == null) || (targetName.trim().equals(""))) {
            targetName = VoTableMapper.getPropertyValue(tds, "AltName3", indices);
        }
        // A null or blank name falls back to the coordinates.
        if ((targetName == null) || (targetName.trim().equals(""))) {
            targetName = coords.getCoordinateString();
        }
        // Keeps only ASCII letters, digits, '.', '+' and '-'; spaces, colons, underscores and
        // other characters are dropped, including those of a coordinate-string fallback.
        targetName = targetName.replaceAll("[^A-Za-z0-9.+-]", "");
        // Padding happens after filtering, so a name that shrinks to one character, such as "M 3 "
        // becoming M3, is left as is, while "A!" becomes A and then 0A.
        if (targetName.length() == 1) {
            targetName = "0" + targetName;
        }
        return (targetName);
    }

    /**
     * Prints the contents of a VOTable.
     */
    public static void dumpVoTable(SavotVOTable voTable) {
        ResourceSet resources = voTable.getResources();
        int count = resources.getItemCount();
        System.out.println("Resource Count = " + count);
        for (int i = 0; i < count; i++) {
            SavotResource savotResource = (SavotResource) resources.getItemAt(i);

            System.out.println("Resource " + i + " = " + savotResource);

            int tableCount = savotResource.getTableCount();
            System.out.println("Table Count = " + tableCount);
            TableSet tableSet = savotResource.getTables();
            SavotTable table = null;
            for (int j = 0; j < tableCount; j++) {
                table = (SavotTable) tableSet.getItemAt(j);
                System.out.println("Table " + j + " = " + table);
                FieldSet fieldSet = table.getFields();
                int fieldCount = fieldSet.getItemCount();
                System.out.println("Field Count = " + fieldCount);
                for (int k = 0; k < fieldCount; k++) {
                    SavotField f = (SavotField) fieldSet.getItemAt(k);
                    System.out.println("Field " + k + " = " + f.getName() + ", " + f.getUcd() + ", " + f.getUtype());
                }
                TRSet trs = table.getData().getTableData().getTRs();
                int rowCount = trs.getItemCount();
                System.out.println("Row Count = " + rowCount);
                for (int k = 0; k < rowCount; k++) {
                    TDSet tds = trs.getTDSet(k);
                    int itemCount = tds.getItemCount();
                    System.out.println("   Row " + k + ", num items = " + itemCount);
                    for (int l = 0; l < itemCount; l++) {
                        String str = tds.getContent(l);
                        System.out.println("      Value " + l + " = " + str);
                    }
                }
            }
        }
    }

    /*
     * Write the target confirmation files for the document.
     */
    public File exportTargetConfirmationFiles(File directoryOfChecksFile, TinaDocument proposal, boolean includeLogo) {
        ConfirmationChartGenerator chartGen = new ConfirmationChartGenerator(fContext);
        return chartGen.exportTargetConfirmationFiles(directoryOfChecksFile, proposal, includeLogo);
    }

    /**
     * Requests a fixed 20 by 20 DSS image centered on the coordinates; the name is not part of the
     * command, and nothing is sent while Aladin is not running.
     */
    public void generateConfImage(Coords coords, String name) {
        double fovSize = 20.;

        String dssCmd = String.format("get DSS.BelsaVel(POSS2UKSTU_Red,%5.2f,%5.2f) %s", fovSize, fovSize, coords.getCoordinateString());
        AladinToolMessage.debugMsg("DSS command = " + dssCmd);
        execCommand(dssCmd);
    }

    /**
     * HST-based geometry queries all ensure the HST adapter before delegating to it.
     */
    public List<STCShape> getSTCSCoverageShapes(ExposureObjectModel model) {
        ensureHstProposalAdapter();
        return fHstProposalAdapter.getSTCSCoverageShapes(model);
    }

    public String[] getDisplayOrientAndCenterRot(ExposureObjectModel model) {
        ensureHstProposalAdapter();
        return fHstProposalAdapter.getDisplayOrientAndCenterRot(model);
    }

    public String getDisplayOrient(AladinVisit aladinSequence) {
        ensureHstProposalAdapter();
        return fHstProposalAdapter.getDisplayOrient(aladinSequence);
    }

    /**
     * Packs the FoVs greedily into coverages. The size of each FoV is twice the maximum extent of
     * its primary aperture. A FoV larger than maxCoverageSize gets its own coverage, which goes to
     * the end of the list. Any other FoV joins the first existing coverage that stays within the
     * limit, or starts a new one. Example with limit 80: A (30) starts C1; B joins C1 if C1's
     * diameter stays at or under 80; C goes to a new C2 if adding it pushes C1 over 80.
     */
    public Vector<Coverage> getFovCoverages(Vector<FovModel> fovs, double maxCoverageSize) {
        Vector<Coverage> result = new Vector<>();
        Vector<Coverage> tooLargeCoverages = new Vector<>();

        for (FovModel fov : fovs) {
            ExposureExtent extent = fov.getExposureExtent(fov.getPrimaryAperture(), true, 0., null);

            // FoVs without an extent are left out entirely.
            if (extent != null) {
                double apertureCoverage = 2 * extent.getMaxExtentArcMin();
                if (apertureCoverage > maxCoverageSize) {
                    AladinToolMessage
                            .errorMsg("FoV: " + fov.getLabel() + " coverage (" + 2 * extent.getMaxExtentArcMin()
                                    + " arcmins) is larger than maximum image size (" + maxCoverageSize + " arcsecs)");
                    Coverage tooLargeCoverage = new Coverage();
                    tooLargeCoverage.add(extent);
                    tooLargeCoverages.add(tooLargeCoverage);
                } else {
                    boolean added = false;
                    Iterator<Coverage> coverageIt = result.iterator();
                    // Each coverage is tried in turn; the extent is added on trial and removed
                    // with removeLast() when the diameter exceeds the limit, so a rejected extent
                    // leaves no trace.
                    while (coverageIt.hasNext() && !added) {
                        Coverage coverage = coverageIt.next();

                        coverage.add(extent);

                        if (coverage.getDiameter() > maxCoverageSize) {
                            coverage.removeLast();
                        } else {
                            added = true;
                        }
                    }

                    if (!added) {
                        Coverage coverage = new Coverage();
                        coverage.add(extent);

                        result.add(coverage);
                    }
                }
            }
        }

        // Oversized coverages come last, so callers that take only the first three favor the
        // packed ones.
        result.addAll(tooLargeCoverages);
        return result;
    }

    // **************************************************************
    // **************************************************************
    // FOLLOWING METHOD ARE REQUIRED BY THE APT VOAPP INTERFACE.
    // **************************************************************
    // **************************************************************

    /**
     * Add an object progress listener. That observer will be notified when a 'select' command was
     * sent (which updates the current object list) or when a callback command (coming from the
     * server) occurs (which updates the selected object list)
     * 
     * @param observer
     *            the observer object
     * @param state
     *            the observer state
     */
    @Override
    public void addObserver(VOObserver observer, int state) {
        // Before the first activation this registration is dropped rather than queued.
        if (fAladin != null)
            fAladin.addObserver(observer, state);
    }

    /**
     * Load a FITS image from a server at a default location
     * 
     * @param fitsImage
     *            the file name or server identifier
     * @return the InputStream object to the FITS image data
     */
    @Override
    public InputStream getFITS(String fitsImage) {
        // The stream and plane methods below return null until Aladin has been launched.
        if (fAladin != null)
            return fAladin.getFITS(fitsImage);
        else
            return null;
    }

    /**
     * Load a VOTable from a server at a default location
     * 
     * @param votTable
     *            the file name or server identifier
     * @return the InputStream object to the XML VOTable data
     */
    @Override
    public InputStream getVOTable(String votTable) {
        if (fAladin != null)
            return fAladin.getVOTable(votTable);
        else
            return null;
    }

    /**
     * Displays a FITS image provided in an Inputstream
     * 
     * @param fitsStream
     *            the InputStream object
     * @param fitsImageName
     *            the image name
     * @return the id object
     */
    @Override
    public String putFITS(InputStream fitsStream, String fitsImageName) {
        if (fAladin != null)
            return fAladin.putFITS(fitsStream, fitsImageName);
        else
            return null;
    }

    /**
     * Load a VOTable plane from an InputStream
     * 
     * @param votStream
     *            the InputStream object
     * @param votTableName
     *            the displayed name
     * @return the id object
     */
    @Override
    public String putVOTable(InputStream votStream, String votTableName) {
        if (fAladin != null)
            return fAladin.putVOTable(votStream, votTableName);
        else
            return null;
    }

    /**
     * Load a VOTable plane from an InputStream and and send it back with currently selected objectes
     * 
     * @param votStream
     *            the InputStream object
     * @param votTableName
     *            the displayed name
     * @return the id object
     */
    @Override
    public String putVOTable(VOApp caller, InputStream votStream, String votTableName) {
        if (fAladin != null)
            return fAladin.putVOTable(caller, votStream, votTableName);
        else
            return null;
    }

    /**
     * Send the current selection to the application
     * 
     * @param ids
     *            id object array
     */
    @Override
    public void selectVOTableObject(String[] ids) {
        // Selection and display requests are ignored while Aladin is not running.
        if (fAladin != null)
            fAladin.selectVOTableObject(ids);
    }

    /**
     * Force the application to become visible if an application window exists.
     */
    @Override
    public void setVisible(boolean flag) {
        if (fAladin != null)
            fAladin.setVisible(flag);
    }

    /**
     * Show objects in a plane
     * 
     * @param ids
     *            id object array
     */
    @Override
    public void showVOTableObject(String[] ids) {
        if (fAladin != null)
            fAladin.showVOTableObject(ids);
    }

    /**
     * Sends raw commands to the application.
     * 
     * @param cmd
     *            (any suitable command)
     * @return the application's reply, or null if Aladin is not running
     */
    @Override
    public String execCommand(String cmd) {
        // Callers such as loadExtras and generateConfImage go through here, so their commands are
        // skipped before launch.
        String rp = null;
        if (fAladin != null)
            rp = fAladin.execCommand(cmd);
        return rp;
    }

    public boolean isVisualizerAvailable() {
        // fVisualizer must already exist, which is the case only after the first activation.
        return fVisualizer.isVisualizerAvailable();
    }

    /**
     * Marks the member and all its descendants for commit.
     * 
     * @param allFovMember
     */

    private void setCommitRecursively(AllFovMember allFovMember) {
        // Marks the member and descends only into children that are AllFovMember, so other node
        // types and their subtrees are not marked.
        allFovMember.setCommit(true);

        Enumeration<?> children = allFovMember.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                Object child = children.nextElement();
                if (child instanceof AllFovMember) {
                    AllFovMember childAllFovMember = (AllFovMember) child;
                    setCommitRecursively(childAllFovMember);
                }

            }
        }
    }

    /**
     * Looks only at the direct children of the root and stops at the first one reporting an
     * available commit; deeper nodes are not visited here.
     */
    private boolean doesModelHaveCommits(DefaultAllFovModel allFovModel) {
        Preconditions.checkNotNull(allFovModel);
        boolean result = false;

        Enumeration<?> children = allFovModel.children();
        if (children != null) {
            while (children.hasMoreElements()) {
                AllFovMember child = (AllFovMember) children.nextElement();
                if (child.getCommitAvailable()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns true when the caller should abandon its operation. With uncommitted HST or JWST
     * changes, Yes marks everything in both roots and commits it, No continues and leaves the
     * changes pending, and Cancel or closing the dialog stops. Nothing is asked unless both roots
     * exist.
     */
    private boolean shouldCommitsStopProcess() {
        boolean result = false;

        if ((fHstAllFovModel != null) && (fJwstAllFovModel != null)) {
            boolean hstHasCommits = doesModelHaveCommits(fHstAllFovModel);
            boolean jwstHasCommits = doesModelHaveCommits(fJwstAllFovModel);

            if (hstHasCommits || jwstHasCommits) {
                int dialogResult = TinaOptionPane.showConfirmDialog(null,
                        "There are uncommitted changes in Aladin.\nWould you like to commit these changes?\n(Yes - commits all changes, No - clears all changes)",
                        "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);
                switch (dialogResult) {
                    case JOptionPane.CANCEL_OPTION:
                    case JOptionPane.CLOSED_OPTION:
                        result = true;
                        break;
                    case JOptionPane.YES_OPTION:
                        setCommitRecursively(fHstAllFovModel);
                        setCommitRecursively(fJwstAllFovModel);
                        // Passing false for allChanges still commits everything, because
                        // setCommitRecursively has just set the commit flag on every member;
                        // canRevert is false.
                        commit(false, false);
                        break;
                    case JOptionPane.NO_OPTION:
                        break;
                    default:
                        result = true;
                }
            }
        }

        return result;
    }

    @Override
    public boolean documentClosing(TinaDocument document, boolean isProject) {
        boolean result = false;

        if (fHstProposalAdapter == null)
            return (true);

        // Finds the HST adapter's FoV group for this document; its commit availability decides
        // whether to ask.
        AllFovModel allFovModel = fHstProposalAdapter.ensureAllFovGroup((AladinProposal) document);

        assert (allFovModel != null);

        boolean isBeingClosed = allFovModel.getCommitAvailable();

        if (isBeingClosed) {
            if (isProject) {
                setCommitRecursively(allFovModel);
                commit(true, false);
                result = true;
            } else {
                int dialogResult = TinaOptionPane.showConfirmDialog(null,
                        document + " has uncommitted changes in Aladin.\nWould you like to commit these changes?",
                        "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);
                switch (dialogResult) {
                    case JOptionPane.CANCEL_OPTION:
                    case JOptionPane.CLOSED_OPTION:
                        result = false;
                        break;
                    case JOptionPane.YES_OPTION:
                        setCommitRecursively(allFovModel);
                        commit(false, false);
                    case JOptionPane.NO_OPTION:
                        result = true;
                        break;
                    default:
                        result = false;
                }
            }
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void documentSaved(TinaDocument document) {
    }

    @Override
    public void documentLoaded(TinaDocument document) {
    }

    @Override
    public void documentReadyToSave(TinaDocument document) {
    }

    /**
     * Sends all the sources to Aladin as a single VOTable plane.
     *
     */
    @Override
    public void visualizeSources(Iterable<? extends Source> sources, String title) {
        // All sources become one VOTable string and are sent to Aladin as a single plane named by
        // the title.
        Preconditions.checkNotNull(sources, "Sources must exist.");
        Preconditions.checkNotNull(title, "Name must exist.");
        Preconditions.checkNotNull(fVisualizer, "Aladin should be up.");
        String votTable = SourcesToVot.getVotTable(sources);
        fVisualizer.sendVoTablePlane(votTable, title);
    }

    /**
     * Adapts catalog sources: each becomes a Source whose one method returns the catalog source's
     * position, so only positions reach the VOTable.
     */
    public void visualizeSources(List<edu.belsavel.libmpt.catalogs.Source> sources, String title) {
        visualizeSources(sources.stream()
                .map(s -> (Source) s::position)
                .collect(Collectors.toList()),
                title);
    }

    @Override
    public void visualizeVot(String vot, String title) {
        Preconditions.checkNotNull(vot, "Vot must exist.");
        Preconditions.checkNotNull(title, "Name must exist.");
        Preconditions.checkNotNull(fVisualizer, "Aladin should be up.");
        // The plane with the same title is removed first, so calling again with that title
        // replaces the plane instead of adding a second one.
        fVisualizer.exec("rm " + title);

        if (fToolOptions.getWriteFovFiles()) {
            // With WriteFovFiles on, the VOTable bytes, in the platform default charset, are also
            // written to the visualizer's output file for the title.
            AladinFovVisualizer.writeBytes(AladinFovVisualizer.getOutputFileName(title), vot.getBytes());
        }

        fVisualizer.sendVoTablePlane(vot, title);
    }

    @Override
    public void enableMultiViewMode(int numberOfViews) {
        // Sends mview with the requested view count and a second argument of 1.
        Preconditions.checkNotNull(fVisualizer, "Aladin should be up.");
        // Enable multi-view mode.
        fVisualizer.exec("mview " + numberOfViews + " 1");
    }

    @Override
    public void disableMultiViewMode() {
        // Returns to a single view, unlocks A1 and resets the zoom to 4x.
        Preconditions.checkNotNull(fVisualizer, "Aladin should be up.");
        // Disable multi-view mode.
        fVisualizer.exec("mview 1");
        // Re-enable default lock on first view.
        fVisualizer.exec("unlock " + VIEW_MAP.get(0));
        // Make sure default zoom.
        fVisualizer.exec("zoom 4x");
    }

    @Override
    public void prepareView(int view, Coords coords, String radius) {
        Preconditions.checkNotNull(fVisualizer, "Aladin should be up.");
        fViewsInfo.append("unlock ").append(VIEW_MAP.get(view)).append("\n");
        fViewsInfo.append("select ").append(VIEW_MAP.get(view)).append("\n");
        fViewsInfo.append("cview 1 ").append(VIEW_MAP.get(view)).append("\n");
        fViewsInfo.append("zoom ").append(radius).append("\n");
        final String ra = Coords.raToString(Coords.SPACE_SEPARATOR_STYLE, coords.ra());
        final String dec = Coords.decToString(Coords.SPACE_SEPARATOR_STYLE, coords.dec());
        fViewsInfo.append(ra).append(" ").append(dec).append("\n");
        fViewsInfo.append("lock ").append(VIEW_MAP.get(view)).append("\n");
    }

    @Override
    public void removeView(int view) {
        // Queued like prepareView and sent with the next showViews.
        fViewsInfo.append("rm ").append(VIEW_MAP.get(view)).append("\n");
    }

    @Override
    public void showViews() {
        // One exec carries the whole multi-line script, and then the buffer is replaced so the
        // next batch starts empty.
        fVisualizer.exec(fViewsInfo.toString());
        fViewsInfo = new StringBuilder();
    }

    @Override
    public List<STCShape> getSTCSCoverageShapes(VisitMarker model, PointingProvider provider) {
        // JWST visit queries ensure the JWST adapter and root before delegating.
        ensureJwstProposalAdapter();
        ensureJwstAllFovModel();
        return fJwstProposalAdapter.getSTCSCoverageShapes(model, provider);
    }

    @Override
    public String[] getDisplayOrientAndCenterRot(VisitMarker model, PointingProvider provider) {
        ensureJwstProposalAdapter();
        ensureJwstAllFovModel();
        return fJwstProposalAdapter.getDisplayOrientAndCenterRot(model, provider);
    }

    @Override
    public Double getMaxRadius(VisitMarker model) {
        ensureJwstProposalAdapter();
        ensureJwstAllFovModel();
        return fJwstProposalAdapter.getMaxRadius(model);
    }

    /**
     * Sends the status command to Aladin and prints the command and its reply to standard error;
     * fAladin must already be running.
     */
    protected class AnyAction extends MultiUseAction {
        public AnyAction(String title) {
            super(title, true);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            String status = "status";
            String result = fAladin.execCommand(status);
            System.err.println("Command: " + status);
            System.err.println("Result:  " + result);
        }
    }

    protected class ActivateAction extends MultiUseAction {
        public ActivateAction() {
            super("Activate", true);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            activate();
        }
    }

    /**
     * Drops the HST root so initialize() builds a fresh HST root, draft folder and view; the JWST
     * and Roman roots are kept. A standalone frame then swaps in the new view component.
     */
    protected class RefreshGuiAction extends MultiUseAction {
        public RefreshGuiAction() {
            super("Refresh GUI (developer use)", true);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            fHstAllFovModel = null;
            initialize();
            if (fFrame != null) {
                fFrame.getContentPane().removeAll();
                fFrame.getContentPane().add(fCurrentView.getJComponent());
                fFrame.pack();
                fFrame.show();
            }
        }
    }

    protected class AddDraftAperturesTabAction extends MultiUseAction {
        public AddDraftAperturesTabAction() {
            super("Add Draft Apertures Tab", true);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // No-op until the view exists.
            if (fCurrentView != null)
                fCurrentView.addDraftAperturesTab();
        }
    }

    protected class AddDebugTabAction extends MultiUseAction {
        public AddDebugTabAction() {
            super("Add Debug Tab", true);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            if (fCurrentView != null)
                fCurrentView.addDebugTab();
        }
    }

    protected class SelectAperturesAction extends MultiUseAction {
        public SelectAperturesAction() {
            super("Select FoV Apertures", true);
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Opens the aperture selector with the current focal planes; propertyChange reacts to
            // an AperturesSelected event from the view.
            fCurrentView.showApertureSelector(fApertureMap.getFocalPlanes());
        }
    }

    protected class ReportFovsAction extends MultiUseAction {
        public ReportFovsAction() {
            super("Report Fovs", true);
        }

        // Writes out the parameters of every known FoV for inspection.
        @Override
        public void actionPerformed(ActionEvent ae) {
            // Prints each stored parameter model's verbose description to standard error.
            for (DefaultFovModel fovModel : fFovParametersModels.values()) {
                String report = fovModel.toVerboseString();
                System.err.println(report);
            }
        }
    }

    protected class RefreshAladinAction extends MultiUseAction {
        public RefreshAladinAction() {
            super("Force Update Aladin", true);
            this.putValue("ShortDescription", "Force Update Aladin display from current APT context.");
            this.putValue("Name", "Force Update Aladin");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/Refresh24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Force Update Aladin Display Action");
            // Rebuilds all adapter models from the current proposals.
            synchronizeAladin();
        }
    }

    /**
     * This action displays Aladin Help
     *
     */
    public class AladinHelpAction extends MultiUseAction {
        public AladinHelpAction() {
            super("Aladin Interface Training Materials", true);
            this.putValue("ShortDescription", "Help on using APT's interface to Aladin.");
            this.putValue("Name", "Aladin Help");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/question_mark.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Aladin Help Action");
            // Opens the help page in a browser through openURL.
            openURL("https://help.example/proposing/apt/using_apt#Aladin");
        }
    }

    protected class SelectColorsAction extends MultiUseAction {
        public SelectColorsAction() {
            super("Display/Modify Aladin Color Map", false);
            this.putValue("ShortDescription",
                    "Display/Modify mapping between colors and graphics items in the Aladin window.");
            this.putValue("Name", "Color Map");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/paintpalette_32x32.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Select Colors Action");
            // The chooser is given ApplyColorsAction to run when the user applies colors.
            new FovColorChooser(new ApplyColorsAction());
        }
    }

    protected class ApplyColorsAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Apply Colors Action");
            // Refreshes only the HST adapter and then saves the colors, which activate() restores
            // on the next first activation.
            fHstProposalAdapter.refreshModel();
            FovColors.save();
        }
    }

    protected class CommitSelectedAction extends MultiUseAction {
        public CommitSelectedAction() {
            super("Commit Selected Changes to Proposal", false);
            this.putValue("ShortDescription", "Commit selected changes to proposal");
            this.putValue("Name", "Commit Selected");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/commit24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Commit Selected Changes Action");

            // The commit runs inside one undo group, closed in finally even when the commit
            // throws; canRevert is true here.
            try {
                TinaUndoManager.getInstance().beginUpdate("Commit Selected Changes Action");

                commit(false, true);
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    protected class CommitAllAction extends MultiUseAction {
        public CommitAllAction() {
            super("Commit All Changes to Proposal", false);
            this.putValue("ShortDescription", "Commit all changes to proposal");
            this.putValue("Name", "Commit All");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/commitAll24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Commit All Changes Action");

            try {
                TinaUndoManager.getInstance().beginUpdate("Commit All Changes Action");

                // Commits every context FoV regardless of its check mark.
                commit(true, true);
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    protected class ClearAllPendingChangesAction extends MultiUseAction {
        public ClearAllPendingChangesAction() {
            super("Clear All Proposed Changes", false);
            this.putValue("ShortDescription", "Clear all proposed changes");
            this.putValue("Name", "Clear All");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/deleteAllPosChange24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Clear proposed changes Action.");

            try {
                TinaUndoManager.getInstance().beginUpdate("Clear All Proposed Changes");

                // Each context FoV receives a PendingChangeEdit: performRedo applies the clearing
                // and the edit is recorded, so one undo restores every cleared change.
                List<FovModel> fovModels = fCurrentView.getContextTreeModel().getNodesOfType(FovModel.class);
                for (FovModel fovModel : fovModels) {
                    PendingChangeEdit pendingChangeEdit = new PendingChangeEdit(fovModel);
                    pendingChangeEdit.performRedo();
                    TinaUndoManager.getInstance().addEdit(pendingChangeEdit);
                }
                clearAllProposedChangeChecks();
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    protected class ClearSelectedPendingChangesAction extends MultiUseAction {
        public ClearSelectedPendingChangesAction() {
            super("Clear Selected Proposed Changes", false);
            this.putValue("ShortDescription", "Clear selected proposed changes");
            this.putValue("Name", "Clear Selected");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/deletePosChange24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Clear selected proposed changes Action.");

            try {
                TinaUndoManager.getInstance().beginUpdate("Clear Selected Proposed Changes");

                List<FovModel> fovModels = fCurrentView.getContextTreeModel().getNodesOfType(FovModel.class);
                for (FovModel fovModel : fovModels) {
                    // Only models marked for commit are cleared; the others keep their pending
                    // changes.
                    if (fovModel.getCommit()) {
                        PendingChangeEdit pendingChangeEdit = new PendingChangeEdit(fovModel);
                        pendingChangeEdit.performRedo();
                        TinaUndoManager.getInstance().addEdit(pendingChangeEdit);
                    }
                }
                clearAllProposedChangeChecks();
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    protected class ResetAllOrientsAction extends MultiUseAction {
        public ResetAllOrientsAction() {
            // Created without a title string; the Name value set below provides the label.
            super(false);
            this.putValue("ShortDescription", "Reset all orients from proposal");
            this.putValue("Name", "Reset Orients");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/resetOrient24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Reset all orients from proposal action.");

            try {
                TinaUndoManager.getInstance().beginUpdate("Reset all orients from proposal");

                // All orients are reset inside one undo group; the Roman adapter is included only
                // when it exists.
                fHstProposalAdapter.resetOrientsFromProposal(ensureHstAllFovModel());
                fJwstProposalAdapter.resetOrientsFromProposal(ensureJwstAllFovModel());
                if (fRomanProposalAdapter != null)
                    fRomanProposalAdapter.resetOrientsFromProposal(ensureRomanAllFovModel());
            } finally {
                TinaUndoManager.getInstance().endUpdate();
            }
        }
    }

    protected static class SiafVizJwstAction extends MultiUseAction {
        public SiafVizJwstAction() {
            super(true);
            this.putValue("ShortDescription", "Start SIAF visualization for JWST");
            this.putValue("Name", "Show JWST SIAF Visualization");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Start SIAF visualization for JWST action.");

            // The first press builds the frame from the JWST SIAF; later presses show the same
            // frame again.
            if (sJwstSiafVizPanel == null)
                sJwstSiafVizPanel = SiafVizPanel.startVizPanel(JwstPrdManager.getInstance().getSiaf(), false, Siaf2DViz.Observotary.JWST);
            else
                sJwstSiafVizPanel.setVisible(true);
        }
    }

    protected static class SiafVizHstAction extends MultiUseAction {
        public SiafVizHstAction() {
            super(true);
            this.putValue("ShortDescription", "Start SIAF visualization for HST");
            this.putValue("Name", "Show HST SIAF Visualization");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Start SIAF visualization for HST action.");

            // A SiafIo is created on every press, even when the frame already exists and is only
            // shown again.
            SiafIo siafIo = new SiafIo();
            try {
                if (sHstSiafVizPanel == null) {
                    // Load the HST SIAF entries.
                    Class<?> hstProposalSpecificationClass =
                            Class.forName("edu.belsavel.hst.apt.model.HstProposalSpecification");

                    InputStream siafStream =
                            hstProposalSpecificationClass.getResourceAsStream("/resources/HstSiaf.xml");

                    SiafEntries siafEntries = siafIo.load(siafStream);

                    String[] hstApertureNames = new String[] {"WFALL (outline)", "PC1 (single chip)",
                            "WF2 (single chip)", "WF3 (single chip)", "WF4 (single chip)",
                            "FGS1 (outline)", "FGS2 (outline)", "FGS3 (outline)",
                            "JHRC", "SBC", "JWFC", "WFC1 (single chip)", "WFC2 (single chip)",
                            "NIC1", "NIC2", "NIC3",
                            "CCD/50CCD"};


                    // Keeps only the listed apertures; a count lower than the requested list is
                    // reported on standard error, and the panel opens with what was found.
                    SiafEntries siafEntriesSubset = siafEntries.getByName(hstApertureNames);
                    if (siafEntriesSubset.size() != hstApertureNames.length) {
                        System.err.println("Warning:  Only " + siafEntriesSubset.size()
                                + " of " + hstApertureNames.length + " requested apertures found.");
                    }

                    sHstSiafVizPanel = SiafVizPanel.startVizPanel(siafEntriesSubset, false, Siaf2DViz.Observotary.HST);
                } else
                    sHstSiafVizPanel.setVisible(true);
            } catch (ClassNotFoundException e1) {
                // When the class is missing the frame stays null, so the next press tries again.
                e1.printStackTrace();
            }
        }
    }

    protected class AllowPosTargCreationAction extends OptionAction {
        public AllowPosTargCreationAction() {
            // A toolbar toggle bound to the DragChangesTarget property of fToolOptions.
            super("<html><div style=\"text-align: center;\">Create<p>POS TARGs</div></html>", false,
                    fToolOptions, "DragChangesTarget", true);
            this.putValue("ShortDescription",
                    "With this option selected, repositioning an exposure in Aladin will create an offset from its target instead of moving the target.");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/createPosTargs24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowBotDataAction extends OptionAction {
        public ShowBotDataAction() {
            // Bound to ShowBotData, which OptionsListener does not handle.
            super("BOT Data", false, fToolOptions, "ShowBotData", false);
            this.putValue("ShortDescription", "Show bright object concerns as computed by the Bright Object Tool");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/BOT.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowFovAction extends OptionAction {
        public ShowFovAction() {
            // The ShowFov property drives OptionsListener, which sets the whole-FoV flag on the
            // HST and draft trees.
            super("    FoV    ", false, fToolOptions, "ShowFov", false);
            this.putValue("ShortDescription", "Show whole field of view for each exposure.");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/FovTool.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowSingleApertureAction extends OptionAction {
        public ShowSingleApertureAction() {
            // ShowSingleAperture reaches only the draft folder through OptionsListener.
            super("<html><div style=\"text-align: center;\">Single<br>Aperture</div></html>", false,
                    fToolOptions, "ShowSingleAperture", false);
            this.putValue("ShortDescription", "Show a single aperture per exposure.");
            try {
                // Icon failures here are swallowed without logging, unlike most other actions.
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/SingleAperture.png")));
            } catch (Exception e) {
            }
        }
    }

    protected class ShowSingleMosaicAction extends OptionAction {
        public ShowSingleMosaicAction() {
            // Added to the toolbar only when the ROMAN feature is on; OptionsListener applies it
            // to the draft folder.
            super("<html><div style=\"text-align: center;\">Single<br>Mosaic</div></html>", false,
                    fToolOptions, "ShowSingleMosaic", false);
            this.putValue("ShortDescription", "Show a single outline per mosaic.");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/SingleAperture.png")));
            } catch (Exception e) {
            }
        }
    }

    protected class ShowOpacityAction extends OptionAction {
        public ShowOpacityAction() {
            // Opacity reaches the HST root and the draft folder through OptionsListener.
            super("<html><div style=\"text-align: center;\">Opacity</div></html>", false, fToolOptions, "ShowOpacity", false);
            this.putValue("ShortDescription", "Make apertures opaque.");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/EnableOpacity.png")));
            } catch (Exception e) {
            }
        }
    }

    protected class ShowOffsetLineAction extends OptionAction {
        public ShowOffsetLineAction() {
            // Offset lines reach the HST and draft trees through OptionsListener.
            super("<html><div style=\"text-align: center;\">POS TARG<br>Lines</div></html>", true,
                    fToolOptions, "ShowOffsetLine", false);
            this.putValue("ShortDescription", "Show lines indicating POS TARG offsets.");
        }
    }

    protected class ShowOffsetAxesAction extends OptionAction {
        public ShowOffsetAxesAction() {
            // Offset axes reach the HST and draft trees through OptionsListener.
            super("<html><div style=\"text-align: center;\">POS TARG<br>XY Axes</div></html>", false,
                    fToolOptions, "ShowOffsetAxes", false);
            this.putValue("ShortDescription", "Show POS TARG XY axes.");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/ShowAxes.png")));
            } catch (Exception e) {
            }
        }
    }

    protected class ShowCirclesAction extends OptionAction {
        public ShowCirclesAction() {
            // Circles reach the HST and draft trees through OptionsListener.
            super("<html><div style=\"text-align: center;\">Coverage<br>Circles</div></html>", false,
                    fToolOptions, "ShowCircles", false);
            this.putValue("ShortDescription", "Show circles of potential and guaranteed coverage over all orients.");

            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/DrawCircle.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowExtentVoTablesAction extends OptionAction {
        public ShowExtentVoTablesAction() {
            // ShowExtentVoTables reaches the HST and draft trees through OptionsListener.
            super("<html><div style=\"text-align: center;\">Orient<p>Ranges</dev></html>", false, fToolOptions,
                    "ShowExtentVoTables", false);
            this.putValue("ShortDescription", "Show Orient Ranges as specified in the proposal.");

            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/OrientRanges24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowGridAction extends OptionAction {
        public ShowGridAction() {
            // Bound to ShowGrid, which OptionsListener does not handle.
            super("    Grid    ", false, fToolOptions, "ShowGrid", false);
            this.putValue("ShortDescription", "Overlay RA/Dec grid lines on the Aladin view");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/GridTool.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ShowLabelsAction extends OptionAction {
        public ShowLabelsAction() {
            super("Labels", false, fToolOptions, "ShowLabels", false);
            this.putValue("ShortDescription", "Show labels for targets and exposures.");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/ShowLabels.png")));
            } catch (Exception e) {
            }
        }

        /**
         * Before refreshing, shouldCommitsStopProcess lets the user commit or discard pending HST
         * and JWST changes; on Cancel or close the option value is inverted and no refresh takes
         * place.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Show/hide labels.");

            if (shouldCommitsStopProcess()) {
                setValue(!((Boolean) getValue()).booleanValue());
            } else {
                // The labels setting takes effect through a full resynchronization of the
                // adapters.
                synchronizeAladin();
            }
        }
    }

    protected class FreezeContextAction extends OptionAction {
        public FreezeContextAction() {
            // activate() clears this option when UnfreezeOnActivate is set.
            super("Lock Context", false, fToolOptions, "FreezeContext", false);
            this.putValue("ShortDescription",
                    "With this option selected, changes in selections in the APT context are ignored.");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/freeze24.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class ApplyProperMotionAction extends OptionAction {
        public ApplyProperMotionAction() {
            // The label and tooltip read the display epoch once, when the action is built; a later
            // change of epoch does not update them.
            super("<html><div style=\"text-align: center;\">Apply Proper Motion to Epoch "
                    + fToolOptions.getPmDisplayEpoch() + "</div></html>", false, fToolOptions, "ApplyProperMotion", false);
            this.putValue("ShortDescription", "<html>With this option selected, targets with proper motion specfied will be displayed at " +
                    "epoch " + fToolOptions.getPmDisplayEpoch() + ",<br>which is 6 months from now.</html>");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/ProperMotion24-2.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AladinToolMessage.debugMsg("Apply proper motion.");

            // A change of proper-motion setting takes effect by resynchronizing all adapters.
            synchronizeAladin();
        }
    }

    protected class DebugAladinCommandsAction extends OptionAction {
        public DebugAladinCommandsAction() {
            // Bound to the DebugAladinCommands property.
            super("Debug Aladin Commands", true, fToolOptions, "DebugAladinCommands", false);
            this.putValue("ShortDescription",
                    "With this option selected, APT will prompt before sending each command to Aladin");
        }
    }

    protected class DisableWhenInactiveAction extends OptionAction {
        public DisableWhenInactiveAction() {
            // Read by activate() and deactivate() to decide whether adapters are switched off
            // while another tool is active.
            super("Disable when inactive", true, fToolOptions, "DisableWhenInactive", false);
            this.putValue("ShortDescription",
                    "With this option selected, Aladin will ignore user selections when another tool is active.");
        }
    }

    protected class GrabCoordinatesAction extends OptionAction {
        public GrabCoordinatesAction() {
            // position() clears this option after the next click reported by Aladin.
            super("Grab SV Coords", false, fToolOptions, "GrabCoordinates", false);
            this.putValue("ShortDescription", "Grab coordinates for StarView by clicking in the Aladin view.");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/GrabCoordinates.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }
    }

    protected class AutoNicFovAction extends OptionAction {
        public AutoNicFovAction() {
            // AutoNicFov reaches only the HST root through OptionsListener.
            super("Auto-compute NIC apertures in FoV display.", true, fToolOptions, "AutoNicFov", false);
            this.putValue("ShortDescription", "Auto-compute NIC apertures in FoV display.");
        }
    }

    protected class AutoAdaptDetailAction extends OptionAction {
        public AutoAdaptDetailAction() {
            // Bound to AutoAdaptDetail, which OptionsListener does not handle.
            super("Automatically adapt level detail for Roman observations.", true, fToolOptions, "AutoAdaptDetail", false);
            this.putValue("ShortDescription", "Automatically adapt level detail for Roman observations.");
        }
    }

    protected class AutoWfc3FovAction extends OptionAction {
        public AutoWfc3FovAction() {
            // AutoWfc3Fov reaches only the HST root through OptionsListener.
            super("Filter WFC3 apertures in FoV display.", true, fToolOptions, "AutoWfc3Fov", false);
            this.putValue("ShortDescription", "Filter WFC3 apertures in FoV display..");
        }
    }

    protected class WriteFovFilesAction extends OptionAction {
        public WriteFovFilesAction() {
            // visualizeVot checks this option before writing each VOTable to a file.
            super("Write out FoVs", true, fToolOptions, "WriteFovFiles", false);
            this.putValue("ShortDescription",
                    "When sending FoVs to Aladin, write them to ~/.AladinTool/FoV.");
        }
    }

    protected class LoadDssAction extends MultiUseAction {

        public LoadDssAction() {
            super("Automatically load DSS images for current context.", false);

            this.putValue("ShortDescription", "Load DSS images for current context.");
            this.putValue("Name", "Load DSS");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/LoadDSS.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        @Override
        public void actionPerformed(ActionEvent ae) {

            AladinToolMessage.debugMsg("Load DSS Action.");

            Vector<FovModel> contextFovs = getContextFovs();
            int contextFovCount = contextFovs.size();

            AladinToolMessage.debugMsg(contextFovCount + " FoVs in context:");
            Iterator<FovModel> fovIt = contextFovs.iterator();
            while (fovIt.hasNext())
                AladinToolMessage.debugMsg("FoV: " + fovIt.next().getLabel());

            // With no context FoVs nothing is loaded. Otherwise images are sized from 30 to 80 and
            // all commands go through the first context FoV.
            if (contextFovCount > 0) {
                FovModel fovModel = contextFovs.get(0);

                double maxImageSize = 80;
                double minImageSize = 30;

                loadDSS(contextFovs, fovModel, maxImageSize, minImageSize);
            }
        }
    }

    protected class ShowGuideStarsAction extends MultiUseAction {

        public ShowGuideStarsAction() {
            super("Show JWST GS", false);
            this.putValue("ShortDescription", "Show usable guide stars for JWST visits");
            this.putValue("Name", "JWST GS");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/GuideStars.png")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }

        }

        @Override
        public void actionPerformed(ActionEvent ae) {

            AladinToolMessage.debugMsg("Load DSS Action.");

            Vector<FovModel> contextFovs = getContextFovs();
            int contextFovCount = contextFovs.size();

            AladinToolMessage.debugMsg(contextFovCount + " FoVs in context:");
            Iterator<FovModel> fovIt = contextFovs.iterator();
            while (fovIt.hasNext())
                AladinToolMessage.debugMsg("FoV: " + fovIt.next().getLabel());

            float i = 0;
            // Progress is reported per FoV as a share of the count: with four FoVs the steps are
            // 25, 50, 75 and 100. With no FoVs the loop does not run, so the division is never
            // reached.
            for (FovModel fovModel : getContextFovs()) {
                ProgressMonitor.setProgress("JWST Guide Stars",
                        (++i) * 100.0 / contextFovCount);
                fVisualizer.showGuideStars(fovModel, null);
            }

            // Setting ShowFov fires OptionsListener, which turns on whole-FoV display in the HST
            // and draft trees.
            fToolOptions.setShowFov(true);
            ProgressMonitor.setProgress("JWST Guide Stars", 100.0);

            if (contextFovCount > 0) {
                FovModel fovModel = contextFovs.get(0);

                // Equal minimum and maximum make every DSS image exactly 30: a coverage of
                // diameter 50 gives 60, which is clamped down to 30.
                double maxImageSize = 30;
                double minImageSize = 30;

                loadDSS(contextFovs, fovModel, maxImageSize, minImageSize);
            }
        }
    }

    protected class GuidStarCheckAction extends MultiUseAction {

        public GuidStarCheckAction() {
            super("Automatically load DSS images and apply filter to GSC2 catalog for current context.", false);

            this.putValue("ShortDescription", "Show potential guidstars.");
            this.putValue("Name", "GS Check");
            try {
                putValue("SmallIcon", new ImageIcon(getClass().getResource("/resources/images/GuideStarCheck.gif")));
            } catch (Exception e) {
                AladinToolMessage.errorMsg(e.getMessage());
            }
        }

        /**
         * Shows guide stars around the centers of at most the first three coverages, then
         * synchronizes and moves the FoV groups to the top, as loadDSS does for images.
         */
        private void loadGuideStars(Vector<FovModel> contextFovs, FovModel fovModel) {
            // The limit of 60 matches the maximum image size that actionPerformed passes to
            // loadDSS, so both steps compute the same coverages and work on the same centers.
            List<Coverage> contextCoverages = getFovCoverages(contextFovs, 60);

            int coverageCount = contextCoverages.size();

            AladinToolMessage.debugMsg(coverageCount + " Coverages detected: ");
            Iterator<Coverage> coverageIt = contextCoverages.iterator();

            if (coverageCount > 3) {
                AladinToolMessage.popupMsg(coverageCount + " image areas were detected.  Only the first 3 will be loaded.");
            }

            int i = 0;
            while (coverageIt.hasNext() && i++ < 3) {
                Coverage coverage = coverageIt.next();
                AladinToolMessage.debugMsg(coverage.toString());
                Coords center = coverage.getCenter();

                // All requests use the first context FoV with each coverage center, and ShowFov is
                // set on each pass.
                fVisualizer.showGuideStars(fovModel, center);
                fToolOptions.setShowFov(true);
            }

            fVisualizer.sync();

            // Move the groups holding the context FoVs to the top of the stack.
            Set<? super Object> fovGroups = new HashSet<Object>();
            for (FovModel currentFovModel : contextFovs) {
                fovGroups.add(currentFovModel.getParent());
            }
            for (Object node : fovGroups) {
                if (node instanceof AllFovMember) {
                    AllFovMember allFovMember = (AllFovMember) node;
                    allFovMember.moveToTop();
                }
            }
        }

        @Override
        public void actionPerformed(ActionEvent ae) {

            AladinToolMessage.debugMsg("Load DSS Action.");

            Vector<FovModel> contextFovs = getContextFovs();
            int contextFovCount = contextFovs.size();

            AladinToolMessage.debugMsg(contextFovCount + " FoVs in context:");
            Iterator<FovModel> fovIt = contextFovs.iterator();
            while (fovIt.hasNext())
                AladinToolMessage.debugMsg("FoV: " + fovIt.next().getLabel());

            if (contextFovCount > 0) {
                FovModel fovModel = contextFovs.get(0);

                double maxImageSize = 60;
                double minImageSize = 60;

                // The images are requested before the guide stars, both packed with the same 60
                // limit.
                loadDSS(contextFovs, fovModel, maxImageSize, minImageSize);
                loadGuideStars(contextFovs, fovModel);
            }
        }
    }

    /**
     * Turns each option change into flag updates on FovModels, reading the value from fToolOptions
     * instead of the event. Depending on the property it updates the HST root, the draft folder or
     * both; the JWST and Roman roots are never touched, and unknown property names are ignored.
     */
    class OptionsListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent pce) {
            String propName = pce.getPropertyName();
            if ("ShowFov".equals(propName)) {
                resetFovFlags(fHstAllFovModel, fToolOptions.getShowFov());
                resetFovFlags(fManualFolder, fToolOptions.getShowFov());
            } else if ("AutoNicFov".equals(propName)) {
                resetNicFocusFlags(fHstAllFovModel, fToolOptions.getAutoNicFov());
            } else if ("AutoWfc3Fov".equals(propName)) {
                resetAutoWfc3FovFlags(fHstAllFovModel, fToolOptions.getAutoWfc3Fov());
            } else if ("ShowSingleAperture".equals(propName)) {
                resetShowSingleApertureFlags(fManualFolder, fToolOptions.getShowSingleAperture());
            } else if ("ShowSingleMosaic".equals(propName)) {
                resetShowSingleMosaicFlags(fManualFolder, fToolOptions.getShowSingleMosaic());
            } else if ("ShowOpacity".equals(propName)) {
                resetShowOpacityFlags(fHstAllFovModel, fToolOptions.getShowOpacity());
                resetShowOpacityFlags(fManualFolder, fToolOptions.getShowOpacity());
            } else if ("ShowCircles".equals(propName)) {
                resetCirclesFlags(fHstAllFovModel, fToolOptions.getShowCircles());
                resetCirclesFlags(fManualFolder, fToolOptions.getShowCircles());
            } else if ("ShowOffsetLine".equals(propName)) {
                resetOffsetLineFlags(fHstAllFovModel, fToolOptions.getShowOffsetLine());
                resetOffsetLineFlags(fManualFolder, fToolOptions.getShowOffsetLine());
            } else if ("ShowOffsetAxes".equals(propName)) {
                resetOffsetAxesFlags(fHstAllFovModel, fToolOptions.getShowOffsetAxes());
                resetOffsetAxesFlags(fManualFolder, fToolOptions.getShowOffsetAxes());
            } else if ("ShowExtentVoTables".equals(propName)) {
                resetExtentFlags(fHstAllFovModel, fToolOptions.getShowExtentVoTables());
                resetExtentFlags(fManualFolder, fToolOptions.getShowExtentVoTables());
            }
        }

    }

}
