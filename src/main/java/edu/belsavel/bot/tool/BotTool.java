package edu.belsavel.bot.tool;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import edu.belsavel.apt.model.toolinterfaces.ExposureExtentProvider;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotFixedTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotHstProposalSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotMossModel;
import edu.belsavel.apt.model.toolinterfaces.bot.BotSolarSystemTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTarget;
import edu.belsavel.apt.model.toolinterfaces.bot.BotVisitSpecification;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.bot.brightobjects.Analyzer;
import edu.belsavel.bot.brightobjects.Checker;
import edu.belsavel.bot.images.BotImages;
import edu.belsavel.bot.view.BotMainView;
import edu.belsavel.hst.apt.model.HSTConstants;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.BatchTool;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.table.TinaDocumentElementDialogEditor;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.tasks.TaskManager;
import edu.belsavel.util.tasks.TaskThread;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * Tool controller for the Bright Object Tool (BOT). It connects the BOT result store and
 * catalog computations with the Tina context and the BOT display, and runs the batch and
 * status checks.
 */
public class BotTool extends AbstractTinaToolController
		implements TinaToolController, TinaContextListener, TinaAllElementsListener,
		PropertyChangeListener, BatchTool, Statusable {

	public static final String BOT_SHORT_PROCESSING_MESSAGE = "The BOT requires processing";
	protected static BotTool fBotTool = null;

	protected boolean fActive;
	protected BotMainView fBotMainView;
	protected JFrame fBotFrame;
	private final BotResultStore fBotResultStore;
	protected ExposureExtentProvider fExtentProvider;
	protected final Checker fChecker;
	protected final Analyzer fAnalyzer;
	public final BotTargetRetriever fTargetRetriever;
	private final Gsc2Computer fGsc2Computer;
	private final GalexComputer fGalexComputer;
	private final Map<BotComputationExecutor<? extends BotCatalogResultSummary<? extends BotCatalogResult>, ? extends Object>, String> fComputerExtensions;

	protected static final String BOT_PADDING_PROPERTY = "bot.padding";
	protected static final String BOT_VOTABLE_PROPERTY = "bot.votable";
	protected static final String BOT_GSC2_PROPERTY = "bot.gsc2";
	protected static final String BOT_GALEX_PROPERTY = "bot.galex";
	protected static final String BOT_XMATCH_PROPERTY = "bot.xmatch";
	protected static final String BOT_CATALOG_PROPERTY = "bot.catalog";

	// Variables for persisting MOSS sandbox edits.
	private BotMossSettingsDialog lMossSettingsDialog;
	private TinaDocumentElementDialogEditor lMossSettingsPopup;
	protected Action fMossSettingsAction;


	public static BotTool getSingleInstance() {
		synchronized (BotTool.class) {
			if (fBotTool == null) {
				// The constructor also assigns fBotTool, so the most recent instance built
				// directly replaces the one returned here.
				fBotTool = new BotTool();
			}
			return fBotTool;
		}
	}

	/**
	 * Computes the results for the given exposure copy with the given executor. If the
	 * computation generates an exception, this will return a failure result. This method
	 * marks the exposure copy as "processed" (used for the Health and Safety check)
	 */
	private static <R extends BotCatalogResultSummary> R computeResults(BotComputationExecutor<R, ?> executor, BotExposureCopy iExposureCopy) {
		// The flag is set before the computation, so an exposure counts as processed for the
		// status check even when the executor throws and a failure summary comes back.
		iExposureCopy.getBotExposureSpec().setProccessedUsingBot(true);
		try {
			return executor.computeResults(iExposureCopy);
		} catch (Exception e) {
			e.printStackTrace();
			boolean success = false;
			String message = "Processing Error: " + e.getMessage();
			// A failing exposure still yields an entry in the results map, so callers get one
			// summary per exposure and must check its success state rather than its presence.
			R failureSummary = executor.makeFailureSummary(iExposureCopy, success, message);
			return failureSummary;
		}
	}



	/**
	 * BotTool constructor.
	 */
	public BotTool() {
		// Define the names for this tool.
		fToolName = "BOT";
		fToolShortName = "BOT";
		fToolTipText = "Bright Object Tool";
		fActive = false;
		fBotMainView = null;
		fBotFrame = null;
		fBotResultStore = BotResultStore.getSingleInstance();
		fExtentProvider = null;

		// All the different checks are started/initialized here.
		fChecker = new Checker();
		fAnalyzer = fChecker.getAnalyzer();
		fTargetRetriever = new BotTargetRetriever();
		fGsc2Computer = new Gsc2Computer(fAnalyzer, fTargetRetriever);
		fGalexComputer = new GalexComputer(fAnalyzer, fTargetRetriever);

		fComputerExtensions = ImmutableMap.<BotComputationExecutor<? extends BotCatalogResultSummary<? extends BotCatalogResult>, ? extends Object>, String>of(
				fGsc2Computer, ".vot",
				fGalexComputer, "-galex.vot");

		// This creates the dialog for the MOSS Sandbox.
		lMossSettingsDialog = new BotMossSettingsDialog(this);

		// Create the action for MOSS Sandbox
		fMossSettingsAction = new AbstractAction("MOSS Settings...") {
			@Override
			public void actionPerformed(ActionEvent event) {
				AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.BOT, "BOT MOSS Settings");
				initMossSettingsDialog();
				// The dialog is added to the current document while the popup is open;
				// hideMossSettingsPopup removes it again.
				fContext.getCurrentDocument().add(lMossSettingsDialog, true);
				lMossSettingsPopup = new TinaDocumentElementDialogEditor(lMossSettingsDialog, fController);
				lMossSettingsPopup.setSize(500, 200);
				lMossSettingsPopup.setVisible(true);
			}
		};

		synchronized (BotTool.class) {
			// Any direct construction becomes the shared instance returned by getSingleInstance.
			fBotTool = this;
		}
	}

	@Override
	public int getTinaToolControllerInterfaceVersion() {
		return 3;
	}

	@Override
	public void activate() {
		fActive = true;
		updateDisplay(); // We are active, we want to see results! Make them visible.
	}

	@Override
	public void deactivate() {
		fActive = false;
		clearDisplay(); // Do not want results visible when not in our window.
	}

	@Override
	public String getToolName() {
		return fToolName;
	}

	@Override
	public String getToolShortName() {
		return fToolShortName;
	}

	public String getToolVersion() {
		return String.valueOf(getTinaToolControllerInterfaceVersion());
	}

	@Override
	public Icon getToolIcon() {
		return BotImages.fToolIcon;
	}

	@Override
	public void setContext(TinaContext iContext) {
		fContext = iContext;
		fContext.addTinaContextListener(this);
		fContext.addAllElementsListener(this);
		fContext.addPropertyChangeListener(BotExposureSpecification.class, this, new Vector<>());
		fContext.addPropertyChangeListener(BotExposureCopy.class, this, new Vector<>());
		fContext.addPropertyChangeListener(BotTarget.class, this, new Vector<>());
	}

	public TinaContext getContext() {
		return fContext;
	}

	@Override
	public void setTinaController(TinaController iController) {
		fController = iController;
	}

	@Override
	public TinaController getTinaController() {
		return fController;
	}

	/**
	 * MOSS Settings TinaPopup dialog closes.
	 */
	public void hideMossSettingsPopup() {
		lMossSettingsPopup.setVisible(false);
		fContext.getCurrentDocument().remove(lMossSettingsDialog);
	}

	/**
	 * MOSS Settings are committed. Store the edits in all Moving targets.
	 */
	public void storeSandboxValues(BotMossModel iModel) {
		List<BotExposureCopy> exposures = getBotExposuresFromTinaContext();

		if (exposures == null) {
			return;
		}

		for (BotExposureCopy exposure : exposures) {
			if (exposure.isMovingTarget()) {
				BotMossModel model = exposure.getMossSandbox();
				// The view is flagged only when a sandbox really changes: null to a model, or one
				// model to an unequal one. A null iModel leaves empty sandboxes empty.
				if (model == null && iModel != null) {
					exposure.setMossSandbox(iModel);
					fBotMainView.setUpdateButtonRed();
				} else if (model != null && !exposure.getMossSandbox().equals(iModel)) {
					exposure.setMossSandbox(iModel);
					fBotMainView.setUpdateButtonRed();
				}
			}
		}
	}

	/**
	 * MOSS Settings TinaPopup dialog opens. If all targets are the same and have no sandbox values yet,
	 * initialize the dialog fields from the target. If all sandboxes hold the same values, initialize the
	 * dialog fields from them; otherwise clear the fields.
	 */
	private void initMossSettingsDialog() {
		// Callers reach this only through the MOSS action, which is disabled when every exposure
		// is fixed, so a moving exposure is expected to exist.
		BotMossModel firstSandboxFound = getFirstMovingExposure().getMossSandbox();

		// && binds tighter than ||, so this reads (same targets and no sandbox) or (same targets
		// and blank sandbox). When there is no moving exposure, getFirstMovingExposure returns
		// null and the first call here throws.
		if (allTargetsSame() && firstSandboxFound == null || (allTargetsSame() && firstSandboxFound.isBlank())) {
			setDefaultMossPlanningFields();
		} else if (allSandboxValuesSame()) {
			// Initialize the fields with the model values.
			lMossSettingsDialog.setMossPlanningStart(firstSandboxFound.getSandboxMossStart());
			lMossSettingsDialog.setMossPlanningEnd(firstSandboxFound.getSandboxMossEnd());
			lMossSettingsDialog.setStepSizeFromString(firstSandboxFound.getStepIntervalAsString());
		} else {
			lMossSettingsDialog.setMossPlanningStart(null);
			lMossSettingsDialog.setMossPlanningEnd(null);
			lMossSettingsDialog.setStepSize(null);
		}
	}

	/**
	 *  Gets the start and end dates from first Moving exposure in the visit.
	 */
	public void setDefaultMossPlanningFields() {
		BotSolarSystemTarget target = (BotSolarSystemTarget) getFirstMovingExposure().getBotExposureSpec().getBotTarget();
		Date beginDate = target.getMossPlanningBeginDate();
		Date endDate = target.getMossPlanningEndDate();

		if (beginDate != null && endDate != null) {
			lMossSettingsDialog.setMossPlanningStart(beginDate);
			lMossSettingsDialog.setMossPlanningEnd(endDate);
		}
	}

	public boolean isTargetMossBlank() {
		if (allTargetsSame()) {
			BotSolarSystemTarget target = (BotSolarSystemTarget) getFirstMovingExposure().getBotExposureSpec().getBotTarget();
			Date beginDate = target.getMossPlanningBeginDate();
			Date endDate = target.getMossPlanningEndDate();

			// True when either planning date is set, despite the name; false whenever the moving
			// targets differ.
			return beginDate != null || endDate != null;
		}

		return false;
	}

	/**
	 * Checks to see if all Moving targets exactly match. If none are Moving, this function returns true.
	 *
	 * Assumes same type (Fixed vs Moving).
	 */
	@SuppressWarnings("rawtypes")
	private boolean allTargetsSame() {
		List<BotExposureCopy> exposures = getBotExposuresFromTinaContext();

		if (exposures != null) {
			// Compares every moving target to the target of the first exposure, moving or not. If
			// the first exposure is fixed, any moving target makes this false. An empty list
			// throws here.
			BotTarget firstTarget = exposures.get(0).getBotExposureSpec().getBotTarget();

			//Loop to compare all the targets
			for (BotExposureCopy exposure : exposures) {
				if (exposure.isMovingTarget()) {
					BotTarget nextTarget = exposure.getBotExposureSpec().getBotTarget();
					if (nextTarget == null) {
						return false;
					} else if (!nextTarget.equals(firstTarget)){
						return false;
					}
				}
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Returns the first Moving exposure copy in the visit.
	 */
	private BotExposureCopy getFirstMovingExposure() {
		List<BotExposureCopy> exposures = getBotExposuresFromTinaContext();
		for (BotExposureCopy exposure : exposures) {
			if (exposure.isMovingTarget()) {
				return exposure;
			}
		}
		return null;
	}

	/**
	 * Returns true if all sandboxes in the visit contain the same parameter values. Otherwise, false.
	 */
	@SuppressWarnings("rawtypes")
	public boolean allSandboxValuesSame() {
		List<BotExposureCopy> exposures = getBotExposuresFromTinaContext();

		if (exposures != null) {
			// Like allTargetsSame, the reference is the sandbox of the first exposure in the list,
			// not of the first moving one.
			BotMossModel firstMossModel = exposures.get(0).getMossSandbox();

			// Loop to compare all the sandboxes.
			for (BotExposureCopy exposure : exposures) {
				if (exposure.isMovingTarget()) {
					if (exposure.getMossSandbox() == null) {
						return false;
					} else if (!exposure.getMossSandbox().equals(firstMossModel)) {
						return false;
					}
				}
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public JComponent[] getToolMenus() {
		JMenuItem targetMatchingMenuItem = new JMenuItem(fMossSettingsAction);
		return new JComponent[] { targetMatchingMenuItem };
	}

	@Override
	public boolean isDocumentTypeSupported(List<String> types) {
		if (types.contains(TinaDocument.ObservatoryName.HST.toString())) {
			return types.contains(TinaDocument.ProposalPhase.PHASE2MODE.getName()) && !types.contains("Parallel");
		} else {
			return false;
		}
	}

	public JComponent[] getToolButtons() {
		JComponent[] results = {};
		return results;
	}

	@Override
	public JComponent getNewView(int iViewType) {
		if (fBotMainView == null) {

			// When we are told to show a view, then we should from the main view.
			fBotMainView = new BotMainView(this);
			fBotMainView.setBorder(BorderFactory.createLoweredBevelBorder());
			fBotMainView.setEnabled(fEnabled);
			updateDisplay();
		}
		return fBotMainView.getMainView();
	}

	@Override
	public void setEnabled(boolean iEnabled) {
		super.setEnabled(iEnabled);
		if (fBotMainView != null) {
			fBotMainView.setEnabled(fEnabled);
		}
	}

	@Override
	public String getToolTipText() {
		return fToolTipText;
	}

	@Override
	public final void contextChanged(Set<TinaDocumentElement> iAddedElements, Set<TinaDocumentElement> iRemovedElements) {
		updateDisplay();
	}

	@Override
	public void allElementsChanged(Set<TinaDocumentElement> iAddedElements, Set<TinaDocumentElement> iRemovedElements) {
		// First we need to check if we can find any removed elements, and if so,
		// delete any cached results for them (so we don't get lingering results from
		// a prior session)
		checkForRemovedExposures(iAddedElements);
		updateDisplay();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Events whose property name contains BOT_TOOL_DATA come from the tool's own writes;
		// handling them would mark exposures modified and redraw after every stored result.
		if (evt.getPropertyName().indexOf("BOT_TOOL_DATA") < 0) {
			// We are only interested in changes IN the BOT tool, not changes TO the BOT tool.
			// So, if this is a change in our data, ignore it.
			setModifiedExposures(evt);
			updateDisplay();
		}
	}

	@Override
	public void tinaWillQuit() {
	}

	@Override
	public void tinaDidQuit() {
	}

	@Override
	public void startingBatchProcess(List iElementList) {
	}

	@Override
	public void batchProcess(TinaDocumentElement iElement) {
		// We will only process if our current is enabled tool, AND if
		// we are in batch mode.
		if ((!isEnabled()) || (!AbstractTinaController.isBatchMode())) {
			return;
		}

		// Are we supposed to process this batch of our supported types?
		// Let's see ...
		if (isEnabled()) {
			debug("startingBatchProcess(): iElement = " + iElement);
			if (iElement instanceof BotHstProposalSpecification) {
				batchBrightObjects((BotHstProposalSpecification) iElement);
			}
		} else {
			// This is here in case debugging is desired.
			debug("skipping batch processing of " + iElement);
		}
	}

	@Override
	public void endingBatchProcess(List iElementList) {
	}

	// this is the list of class that can be batch-processed. Since Visits
	// cannot be processed atomically, we instead check if one constructed
	// and if so, we will just run those
	protected static Class[] sBatchProcessingClasses = { BotHstProposalSpecification.class };

	@Override
	public final Class[] getBatchProcessingClasses() {
		return sBatchProcessingClasses;
	}

	/**
	 * A System property can be set to check if the BOT should write VO tables in batch mode.
	 * The .vot files will be created in the same directory as the proposal itself, in the format
	 * ${proposalName}.${exposureName}.vot. By default, this system property is turned OFF.
	 *
	 * @return true if the system property says we should write .vot table files
	 */
	public static boolean getBotVoTableProperty() {
		boolean rtnValue = false;
		String val = System.getProperty(BOT_VOTABLE_PROPERTY);
		if (val != null) {
			rtnValue = val.equalsIgnoreCase("True");
		}
		return rtnValue;
	}

	/**
	 * A System property can be set to determine if the image padding should be
	 * included when checking for bright objects. The default is to pad the images.
	 *
	 * @return true if the system property says we should pad images
	 */
	public static boolean getBotPaddingProperty() {
		boolean rtnValue = true;
		String val = System.getProperty(BOT_PADDING_PROPERTY);
		if (val != null) {
			rtnValue = val.equalsIgnoreCase("True");
		}
		return rtnValue;
	}

	/**
	 * A System property can be set to determine which catalog should be
	 * used when checking for bright objects.
	 *
	 * @return the catalog property value, or null if it is not set
	 */
	public static String getBotCatalogProperty() {
		return System.getProperty(BOT_CATALOG_PROPERTY);
	}

	private List<BotExposureCopy> getBotExposuresFromTinaContext() {
		return fBotResultStore.getAllExposuresFromContext(getCurrentContext());
	}

	public GalexComputer getGalexComputer() {
		return fGalexComputer;
	}

	public Gsc2Computer getGsc2Computer() {
		return fGsc2Computer;
	}

	public void doBrightObjectCheckingAsynchronously(final BotComputationExecutor iExecutor) {
		if (askUserAboutProperMotionForAladin()) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// The thread is built on the Swing thread because its constructor creates the
					// progress monitor.
					final TaskThread thread = new BotTaskThread(iExecutor, true);
					thread.start();
				}
			};
			SwingUtilities.invokeLater(runnable);
		}
	}

	private boolean askUserAboutProperMotionForAladin() {
		// The dialog shows only when proper motion is off and some fixed target has it. Moving
		// targets are not checked here.
		if (getExtentProvider() != null && !getExtentProvider().getApplyProperMotion() && anyHaveProperMotion(getBotExposuresFromTinaContext())) {
			final String turnOnPM = "Turn on PM and Continue";
			final String continueWithoutPM = "Continue without PM";
			String[] options = new String[] { turnOnPM, continueWithoutPM };

			int result = TinaOptionPane.showOptionDialog( //
					null, //
					PM_PROBLEM_MESSAGE, //
					"Results may not be accurate", //
					JOptionPane.OK_CANCEL_OPTION, //
					JOptionPane.WARNING_MESSAGE, //
					TinaConstants.WARNINGICON, //
					options, //
					turnOnPM); //

			// Closing the dialog cancels the whole check. Either button goes on; only the first
			// one turns proper motion on. The identity test works because options holds the very
			// same string objects.
			if (result == JOptionPane.CLOSED_OPTION) {
				return false;
			} else if (options[result] == turnOnPM) {
				getExtentProvider().setApplyProperMotion(true);
			}
		}
		return true;
	}

	private boolean anyHaveProperMotion(List<BotExposureCopy> exposures) {
		for (BotExposureCopy exposure : exposures) {
			BotTarget target = exposure.getBotExposureSpec().getBotTarget();
			if (target instanceof BotFixedTarget && ((BotFixedTarget) target).hasPM()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called by the Tina Controller when "batchMode" is enabled. This
	 * will do the checking then write out a .vot file. When VO Files are
	 * created in Batch Mode, it should avoid doing any additional "drawing"
	 * and display creation, as that would slow down the process
	 */
	public void batchBrightObjects(BotHstProposalSpecification iProposal) {
		debug("batchBrightObjects(): iProposal = " + iProposal);

		if (iProposal instanceof TinaDocumentElement) {
			// Set the context to the new proposal
			// in preparation for our checking.
			List<TinaDocumentElement> context = new Vector<>();
			context.add((TinaDocumentElement) iProposal);

			List<BotExposureCopy> exposures = fBotResultStore.getAllExposuresFromContext(context);

			for (BotComputationExecutor catalog : getCatalogsToBatch()) {
				// Each executor maps to its file extension, so GSC2 writes ".vot" and GALEX
				// "-galex.vot" beside the same proposal. That keeps the two catalogs from
				// overwriting each other's files.
				batchBrightObjectsForCatalog(iProposal, catalog, exposures, fComputerExtensions.get(catalog));
			}
		}
	}

	/**
	 * We are in the process of writing out .vot files. The catalogs to write are named in the
	 * "apt.bot.vot.catalogs" system property (GSC2 and/or GALEX); GSC2 is used if none is named.
	 *
	 * @return a List of BotComputationExecutors to check
	 */
	private List<BotComputationExecutor> getCatalogsToBatch() {
		// The match is a case-insensitive substring, so "GSC2,GALEX" runs both catalogs in that
		// order. Unknown names fall back to GSC2.
		String batchCatalogs = System.getProperty("apt.bot.vot.catalogs", "GSC2").toLowerCase();

		List<BotComputationExecutor> catalogs = Lists.newArrayList();

		if (batchCatalogs.contains("gsc2")) {
			catalogs.add(getGsc2Computer());
		}

		if (batchCatalogs.contains("galex")) {
			catalogs.add(getGalexComputer());
		}

		if (catalogs.isEmpty()) {
			//If none are specified, use GSC2.
			catalogs.add(getGsc2Computer());
		}

		return catalogs;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private <S extends BotCatalogResultSummary<R>, R extends BotCatalogResult> void
	batchBrightObjectsForCatalog(BotHstProposalSpecification iProposal, BotComputationExecutor<S, ?> catalog, List<BotExposureCopy> exposures, String extension) {

		// Check all the exposures, write out a .vot, then log the results.
		final BotTaskThread<S, R> thread = new BotTaskThread<S, R>(catalog, false);
		// Batch mode builds no progress monitor and computes on the caller's thread, so no Swing
		// popup or dialog blocks it.
		Map<BotExposureCopy, S> summaryMap = thread.computeResultsOnCallingThread(exposures);
		thread.writeVotFiles(iProposal, summaryMap, extension);
		checkResultsForNoStars(summaryMap.values());
	}

	private String getFilename(BotHstProposalSpecification iProposal, BotExposureCopy iExposure, String extension) {
		String proposalPathName = "";
		if (iProposal.getFile() != null) {
			proposalPathName = iProposal.getFile().getAbsolutePath();
		}

		if (proposalPathName != null && proposalPathName.length() > 0) {
			// First we need to take off the suffix of the proposal file.
			if (proposalPathName.contains(".")) {
				// Example: "/p/prop.apt" becomes "/p/prop", then "/p/prop.Exp_1.vot" for exposure
				// "Exp 1".
				proposalPathName = proposalPathName.substring(0, proposalPathName.lastIndexOf("."));
			}

			// Now we want to append our exposure information onto the end,
			// then put the extension
			if (proposalPathName.length() > 0) {
				// Whitespace becomes "_" and both slashes become "-", so the exposure name adds no
				// directory levels to the path.
				String exposureName = iExposure.toString().replaceAll("\\s+", "_").replaceAll("/", "-").replaceAll("\\\\", "-");
				proposalPathName += "." + exposureName + extension;
				// Drops a "_" or "-" left in front of any dot, such as a trailing space in the
				// exposure name turning into "_.vot".
				proposalPathName = proposalPathName.replaceAll("_\\.", "\\.");
				proposalPathName = proposalPathName.replaceAll("-\\.", "\\.");
			}
		}
		// An unsaved proposal gives "", so the caller then writes a file with an empty name.
		return proposalPathName;
	}

	public ExposureExtentProvider getExtentProvider() {
		if (fExtentProvider == null) {
			// The first ExposureExtentProvider found is cached and gets one listener. A
			// proper-motion toggle marks every exposure that has proper motion as modified and
			// redraws.
			Vector toolVector = fController.getToolsOfType(ExposureExtentProvider.class);
			if (toolVector != null && toolVector.size() > 0) {
				fExtentProvider = (ExposureExtentProvider) toolVector.get(0);
				fExtentProvider.addApplyProperMotionListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent arg0) {
						// fBotMainView may still be null if the toggle happens before any view is
						// created.
						fBotMainView.setApplyProperMotionEnabled(fExtentProvider.getApplyProperMotion(), fExtentProvider.getPmDisplayEpoch());
						fBotResultStore.setAllExposuresWithProperMotionModified();
						updateDisplay();
					}
				});
			}
		}
		return fExtentProvider;
	}

	public List<TinaDocumentElement> getCurrentContext() {
		return (fContext != null) ? fContext.getCurrentDocumentElements() : null;
	}

	private void checkForRemovedExposures(Collection<TinaDocumentElement> iAddedElements) {
		List<TinaDocumentElement> elementList = new Vector<>(iAddedElements);
		if (elementList.size() > 0) {
			fBotResultStore.deleteResults(elementList);
		}
	}

	private void setModifiedExposures(PropertyChangeEvent evt) {
		Object source = evt.getSource();

		if (source instanceof BotExposureSpecification) {
			BotExposureSpecification exposureSpec = (BotExposureSpecification) source;
			fBotResultStore.setModifiedExposure(exposureSpec);
		} else if (source instanceof BotExposureCopy) {
			BotExposureCopy exposureCopy = (BotExposureCopy) source;
			fBotResultStore.setModifiedExposure(exposureCopy);
		} else if (source instanceof BotTarget) {
			BotTarget target = (BotTarget) source;
			fBotResultStore.setModifiedExposure(target);
		}
	}

	/**
	 * Updates the display based on our current results.
	 */
	private void updateDisplay() {
		// Nothing is drawn while the tool is inactive or has no view; activate() and getNewView()
		// call this again to catch up.
		if (fActive && fBotMainView != null) {
			fBotMainView.clearDisplay();
			fBotMainView.updateDisplay(getCurrentContext());
			// The extent provider is the View in Aladin tool; without it there is no proper-motion switch.
			if (getExtentProvider() != null) {
				fBotMainView.setApplyProperMotionEnabled(getExtentProvider().getApplyProperMotion(), getExtentProvider().getPmDisplayEpoch());
			}

			// If they are all fixed target exposures, we want the "MOSS
			// Settings..." menu item greyed out in the menu bar.
			if (allFixedTargetExposures()) {
				fMossSettingsAction.setEnabled(false);
			} else {
				fMossSettingsAction.setEnabled(true);
			}

			// If they are all moving target exposures, the apply PM button
			// should be greyed out.
			if (allMovingTargetExposures()) {
				fBotMainView.setEnabledApplyPM(false);
			} else {
				fBotMainView.setEnabledApplyPM(getExtentProvider() != null);
			}
		}
	}

	/**
	 * Checks if all exposures in the visit are fixed target
	 *
	 * @return - boolean true iff all the exposures in the visit are fixed target
	 */
	private boolean allFixedTargetExposures() {
		List<BotExposureCopy> exposures = getBotExposuresFromTinaContext();

		for (BotExposureCopy exposure : exposures) {
			if (exposure.isMovingTarget()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Checks if all exposures in the visit are moving target
	 *
	 * @return - boolean true iff all the exposures in the visit are moving target
	 */
	private boolean allMovingTargetExposures() {
		List<BotExposureCopy> exposures = getBotExposuresFromTinaContext();

		for (BotExposureCopy exposure : exposures) {
			if (!exposure.isMovingTarget()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Show any popups that are based on the overall state of the proposal
	 */
	private void showGlobalFieldCheckPopup(BotCatalog iCatalog) {
		fBotMainView.showFieldRatePopup(iCatalog);
	}

	/**
	 * Clears the display of our data.
	 */
	private void clearDisplay() {
		if (fBotMainView != null) {
			fBotMainView.clearDisplay();
		}
	}

	/**
	 * Writes the given String to the debug log.
	 *
	 * @param iOutput
	 *            is the String that is supposed to be written to the debug-console.
	 */
	protected void debug(final String iOutput) {
		MessageLogger.getInstance().writeDebug(this, iOutput);
	}

	/**
	 * This method returns all GALEX summary results that are stored in the data store.
	 *
	 * @param iContext
	 *            is the scope of the search.
	 * @return summaryResults found under the iContext scope.
	 *
	 */
	public List<BotGalexResultSummary> getGalexSummaryResultsForElements(List<TinaDocumentElement> iContext) {
		/** Prep for gathering the result. */
		List<BotGalexResultSummary> summaryResults = new ArrayList<>();

		/** Initialize the exposures to search. */
		List<BotExposureCopy> exposures = fBotResultStore.getAllExposuresFromContext(iContext);

		/** Gather the results for each exposure. */
		for (BotExposureCopy exposure : exposures) {
			summaryResults.add(fBotResultStore.getGalexResult(exposure));
		}

		/** Give back the found summary results. */
		return summaryResults;
	}

	/**
	 * This method returns all summary results that are stored in the data store.
	 *
	 * @param iContext
	 *            is the scope of the search, summary results found.
	 * @return summaryResults found under the iContext scope.
	 *
	 */
	public List<BotResultSummary> getGsc2SummaryResults(List<TinaDocumentElement> iContext) {
		return fBotResultStore.getGsc2SummaryResults(iContext);
	}

	/**
	 * This method checks all the exposures that were just processed and if there were no stars found
	 * for any of them, shows a warning dialog listing those exposures.
	 */
	private static void checkResultsForNoStars(Collection<? extends BotCatalogResultSummary> iSummaryList) {
		String extraMessagePieces = "";
		for (BotCatalogResultSummary summary : iSummaryList) {
			if (summary.isSupported() && summary.isCompleted()) {
				// Passing null to getConcernCount is taken here to mean all concern levels.
				// Unsupported or unfinished summaries never produce this warning.
				if (summary.getCounts().getConcernCount(null) == 0) {
					extraMessagePieces += "No Stars Found for [Visit : Config : Exposure] = [ "
							+ summary.getExposureParams().getVisitNumber() + " : "
							+ summary.getExposureParams().getConfig().trim() + " : "
							+ summary.getExposureParams().getExposureName().trim() + " ]<br>";
				}
			}
		}
		if (extraMessagePieces.length() > 0) {
			String warningMessage = "";
			warningMessage += "<html>"
					+ extraMessagePieces + "<br>";
			warningMessage += "No stars were found in the BOT search area. This could mean <br>"
					+ "that the field is truly blank, or that there is no coverage <br>"
					+ "of the field in the catalog. Please inspect the field using <br>"
					+ "Aladin with a loaded DSS and/or GALEX image.<br><br>";
			warningMessage += "</html>";
			TinaOptionPane.showMessageDialog(null, warningMessage);
		}
	}

	private final class BotTaskThread<S extends BotCatalogResultSummary<R>, R extends BotCatalogResult> extends TaskThread {

		private final ProgressMonitor fProgressMonitor;
		AtomicBoolean fWasCancelled = new AtomicBoolean(false);
		private final BotComputationExecutor<S, ?> fComputationExecutor;

		public BotTaskThread(BotComputationExecutor<S, ?> executor, boolean showProgressMeter) {
			fComputationExecutor = executor;
			if (showProgressMeter) {
				// The monitor range starts at 0..1 and is reset to the exposure count once the
				// count is known. Zero popup delays make it appear at once.
				fProgressMonitor = new ProgressMonitor(fBotMainView.getMainView(), "Checking Exposures For Bright Objects...", "", 0, 1);
				fProgressMonitor.setMillisToPopup(0);
				fProgressMonitor.setMillisToDecideToPopup(0);
			} else {
				fProgressMonitor = null;
			}
		}



		@Override
		public void run() {
			TaskManager.getInstance().registerTask(this, "Updating BOT Display");
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						clearDisplay();
					}
				});
				runUnProtected();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after an exception, so the monitor is always closed and the task
			// unregistered.
			endProgressMeter();
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					updateDisplay();
				}
			});
			TaskManager.getInstance().unregisterTask(this);

			// Now that the main views are done, we can do additional
			// "global rules" and other things dependent on having the field results
			// all in place. For now it is just the "FieldRate2" popup.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					showGlobalFieldCheckPopup(fComputationExecutor.getCatalog());
				}
			});
		}

		private void runUnProtected() throws InterruptedException, InvocationTargetException {
			// Runs on this worker thread; results are handed to the store only inside
			// invokeAndWait below, so the store and view are touched on the Swing thread. A
			// cancelled run stores nothing, not even the exposures already finished.
			final Map<BotExposureCopy, S> lResultsMap = computeResultsOnCallingThread(getBotExposuresFromTinaContext());
			if (!fWasCancelled.get()) {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						for (BotExposureCopy copy : lResultsMap.keySet()) {
							fBotResultStore.storeResult(fComputationExecutor, copy, lResultsMap.get(copy));
						}
						updateDisplay();
					}
				});
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						checkResultsForNoStars(lResultsMap.values());
					}
				});
			}
		}

		/**
		 * Actually calls computeResults() for all exposures. This code is called
		 * on the calling thread and can block until it finishes processing. In the
		 * case of running with a TaskThread, we then use that to do this processing
		 * on a background thread, while in the case of batch mode we pretty much run on the
		 * calling thread.
		 *
		 * This method can be called from outside of a TaskThread if so desired.
		 */
		private Map<BotExposureCopy, S> computeResultsOnCallingThread(List<BotExposureCopy> iExposures) {
			// With no monitor (batch mode) all progress calls do nothing and updateProgressMeter
			// always reports running.
			startProgressMeter(iExposures.size());
			Map<BotExposureCopy, S> lResultsMap = Maps.newLinkedHashMap();
			// The loop checks the cancel flag each pass, so interrupt() or a cancelled monitor
			// stops further exposures. Results kept so far stay in insertion order because the map
			// is linked.
			for (int i = 0; i < iExposures.size() && !fWasCancelled.get(); i++) {
				BotExposureCopy exp = iExposures.get(i);
				// Progress runs 1..n before each exposure. Returning false means the user pressed
				// Cancel, which sets the shared cancel flag and ends the loop at its next test.
				if (updateProgressMeter(i + 1, iExposures.size())) {
					if (exp.isMovingTarget()&&  fProgressMonitor!= null) {
						fProgressMonitor.setProgress(i);
					}
					lResultsMap.put(exp, computeResults(fComputationExecutor, exp));
				} else {
					fWasCancelled.set(true);
				}
			}
			endProgressMeter();
			return lResultsMap;
		}




		private void writeVotFiles(final BotHstProposalSpecification iProposal, Map<BotExposureCopy, S> summaryMap, String extensionOrNull) {
			String extension = (extensionOrNull == null) ? ".vot" : extensionOrNull;

			for (BotExposureCopy exposureCopy : summaryMap.keySet()) {
				String filename = getFilename(iProposal, exposureCopy, extension);
				fComputationExecutor.writeVotFile(new File(filename), summaryMap.get(exposureCopy), "All");
			}
		}

		@Override
		public void interrupt() {
			// Cancellation is only the flag; the thread is not interrupted, so a computation
			// already running for one exposure goes on to its end.
			fWasCancelled.set(true);
		}

		private void startProgressMeter(int numPlanes) {
			if (fProgressMonitor != null) {
				fProgressMonitor.setMaximum(numPlanes);
				updateProgressMeter(0, numPlanes);
			}
		}

		private boolean updateProgressMeter(int iteration, int size) {
			boolean running = true;
			if (fProgressMonitor != null) {
				fProgressMonitor.setProgress(iteration);
				String message = "Processing Exposure [" + iteration + " of " + size + "]";
				fProgressMonitor.setNote(message);
				running = !fProgressMonitor.isCanceled();
			}
			return running;
		}

		private void endProgressMeter() {
			if (fProgressMonitor != null) {
				fProgressMonitor.close();
			}
		}
	}

	public BotResultStore getResultStore() {
		return fBotResultStore;
	}

	@Override
	public StatusIssue getStatusIssue(TinaDocument proposal) {
		if (proposal == null) {
			return null;
		} else if (proposal instanceof BotHstProposalSpecification && ((BotHstProposalSpecification) proposal).getProposalCycleNumber() < 19) {
			// Backward compatible to ASPs, no status issues
			return null;
		} else {
			return getStatusIssue(proposal.getChildren(BotVisitSpecification.class));
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public StatusIssue getStatusIssue(List<BotVisitSpecification> visits) {
		List<Object> failingVisits = Lists.newArrayList();

		for (BotVisitSpecification visit : visits) {
			boolean botProblem = false;
			boolean processedThroughBot = false;

			for (BotExposureSpecification exposure : (List<BotExposureSpecification>) (List) visit.getExposures()) {
				boolean sensitiveConfig = HSTConstants.isBrightObjectSensitiveConfig(exposure.getConfig());

				if (exposure.getBotTarget() instanceof BotFixedTarget && sensitiveConfig) {
					botProblem = true;

					// One processed exposure clears the whole visit; the check is by visit, not by
					// exposure.
					if (exposure.wasProcessedUsingBot()) {
						processedThroughBot = true;
					}
				}
			}

			// A visit fails only when it has a fixed-target exposure in a sensitive configuration
			// and none of those exposures has been processed. Moving targets never cause a
			// failure.
			if (botProblem && !processedThroughBot) {
				failingVisits.add(visit.getNumber());
			}
		}

		if (failingVisits.isEmpty()) {
			return null;
		} else {
			StringBuilder msg = new StringBuilder();

			msg.append("Visit(s) ");
			msg.append(CollectionFormatter.AND_SEPARATED.format(failingVisits));
			msg.append(" contain exposures using detectors that could be damaged by bright objects. ");
			msg.append("None of the exposures have been processed using the Bright Object Tool. ");
			msg.append("Please use the BOT to check a representative sample of exposures in each visit for Health and Safety violations before submitting your proposal.");

			return new StatusIssue(BOT_SHORT_PROCESSING_MESSAGE, msg.toString());
		}
	}

	public boolean stillNeedsToProcessThroughBot(BotExposureSpecification exp) {
		// Unlike getStatusIssue, this ignores the target type and the proposal cycle.
		return !exp.wasProcessedUsingBot() && HSTConstants.isBrightObjectSensitiveConfig(exp.getConfig());
	}






	private static final String TURN_ON_PM_AND_CONTINUE = "Turn on PM and Continue";
	//@formatter:off
	private static final String PM_PROBLEM_MESSAGE =
			"One of the exposures that will be processed has a target with\n" +
			"proper motion. This means that the area of the sky that the BOT\n" +
			"will process does not represent the area that will be observed by HST.\n" +
			"This could result in a dangerous star being in the field of view that\n" +
			"does not appear in the BOT results.\n\n" +
			"There is an option in BOT that will adjust for Proper Motion (it uses\n" +
			"an Epoch on 6 months from today for the final position), which\n" +
			"should be used for all targets with proper motions. If you choose\n" +
			"'Turn on PM and Continue', this option will be enabled, and will\n" +
			"remain enabled until you manually turn it off (or restart APT); note\n" +
			"that this option may also be enabled/disabled from the APT Aladin\n" +
			"view.\n\n" +
			"Note that if you process multiple exposures, some having targets\n" +
			"with proper motion and some having targets without proper motion,\n" +
			"BOT will only apply the proper motion correction to the appropriate\n" +
			"targets.";
	//@formatter:on


}

// eof
