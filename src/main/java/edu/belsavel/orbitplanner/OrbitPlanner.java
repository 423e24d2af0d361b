/*
 * Serves as the Orbit Planner tool controller inside the Tina/APT framework. It follows the user's
 * selection of proposal elements, picks the visit to plan, and drives an external Trans server
 * that lays out the visit's orbits. Each Trans call is wrapped in an event object and put on a
 * shared queue for the static TransEventProcessor to run, so setup, update, search and auto-adjust
 * requests for a visit are handled off the caller's thread. After a successful search the display
 * is timestamped and cached as XML per visit. The cache goes first to a temporary file and, on
 * save, into the zipped proposal file, so a later load can restore the display without a new
 * search. VisitManager holds the per-visit state that the listeners, actions and events share:
 * current and active visits, up-to-date and searched flags, and servants.
 */
package edu.belsavel.orbitplanner;

import edu.belsavel.apt.controller.AptController;
import edu.belsavel.apt.model.toolinterfaces.SpatialScanCalculator;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureCopy;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureGroup;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureRequirements;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpExposureSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpProposalSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpSubexposures;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OrbitsViewsFactory;
import edu.belsavel.hst.orbitplanner.CommDebugPanel;
import edu.belsavel.hst.orbitplanner.OrbitMemberExposureImpl;
import edu.belsavel.hst.orbitplanner.OrbitPlannerVisitImpl;
import edu.belsavel.hst.orbitplanner.dmmapper.OpDataModelMonitor;
import edu.belsavel.hst.orbitplanner.dmmapper.OpExposureCopyListener;
import edu.belsavel.hst.orbitplanner.dmmapper.TransEventImpl;
import edu.belsavel.hst.orbitplanner.dmmapper.TransEventProcessor;
import edu.belsavel.hst.orbitplanner.dmmapper.TransOMEvent;
import edu.belsavel.hst.orbitplanner.dmmapper.TransOMEventImpl;
import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;
import edu.belsavel.hst.orbitplanner.trans.TransClient;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlanner_Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.SubexposureIdentifier;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.fitModeValue;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.interruptException;
import edu.belsavel.hst.orbitplanner.view.OPVisit;
import edu.belsavel.hst.rps2.diagnostics.TransDiagnosticsFile;
import edu.belsavel.apt.hst.hst.rps2.transdescriptions.TransDescriptionFile;
import edu.belsavel.orbitplanner.DG.TvDesc;
import edu.belsavel.orbitplanner.OrbitPlannerView;
import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.BatchTool;
import edu.belsavel.tina.controller.DocumentIoMonitor;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.TinaAllElementsListener;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaCurrentDocumentListener;
import edu.belsavel.tina.controller.TinaInferredContextListener;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.controller.TinaQuitListener;
import edu.belsavel.tina.controller.ToolOrderHint;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.util.FilePath;
import edu.belsavel.util.Queue;
import edu.belsavel.util.io.FileUtils;
import edu.belsavel.util.io.JarUtils;
import edu.belsavel.util.io.NamedInputStream;
import edu.belsavel.util.jdombinding.JdomBindingFactory;
import edu.belsavel.util.tasks.TaskManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.UNKNOWN;

public class OrbitPlanner extends AbstractTinaToolController implements TinaContextListener, TinaCurrentDocumentListener,
		TinaLeadElementListener, TinaInferredContextListener, TinaAllElementsListener, TinaQuitListener, BatchTool,
		Statusable, DocumentIoMonitor, ToolOrderHint, OrbitsViewsFactory, SpatialScanCalculator {
	/**
	 * Appended to every user-facing Trans failure message written by the search and auto-adjust
	 * events.
	 */
	private static final String TRANS_ERROR_PERSISTS = "\nIf the problem persists, please contact your Program "
			+ "Coordinator or helpdesk@support.example.";
	public static final String NAME = "Orbit Planner";
	/**
	 * Tool-data keys stored on each visit. OP_TIME_STAMP holds the timestamp of the last cached
	 * display, OP_VISIT_CACHE_FILE the path of its cache file, and OP_VISIBILITY the visibility
	 * interval as it was when the cache was written.
	 */
	public static final String OP_TIME_STAMP = "OpTimeStamp";
	public static final String OP_VISIT_CACHE_FILE = "OpVisitCacheFile";
	private static final String OP_VISIBILITY = "OpVisibilityInterval";
	/**
	 * Used both as a directory beside the proposal file and as the entry prefix inside a zipped
	 * proposal, giving names such as "OP-cache/myprop-v3.xml".
	 */
	protected static final String OP_CACHE_DIR = "OP-cache";
	/**
	 * Filled in when AutoAdjustAction is constructed, so it stays null until the first instance of
	 * that action exists.
	 */
	public static ImageIcon sAdjustableIcon = null;
	// Set while Run All Tools batch processing is in progress.
	public static boolean sRunAllMode = false;

	// This list of classes states which types of objects this tool is interested
	// in during Run All Tools processing.
	protected static Class[] sBatchProcessingClasses = { OpVisitSpecification.class, OpExposureGroup.class,
			OpExposureSpecification.class, OpExposureRequirements.class, OpSubexposures.class, OpExposureCopy.class };

	/**
	 * Created lazily by getNewView. Many methods test it for null because the tool can run without
	 * a GUI, as in main's batch mode.
	 */
	protected OrbitPlannerView fView = null;
	/**
	 * Static, and replaced by each constructor call; getVisitManager and the static paths read
	 * whichever instance was created last.
	 */
	protected static VisitManager fVisitManager = null;
	protected OrbitPlannerPreferences fPrefs;
	protected CommDebugPanel fCommDebugPanel = null;
	/**
	 * Guards doFirstActivation so the event processor and model monitor are created only once, on
	 * the first setTinaController call.
	 */
	protected boolean fFirstActivation = true;
	/**
	 * Set by the shutdown hook before it calls stopTrans, so stopTrans leaves the view alone while
	 * the JVM is exiting.
	 */
	protected boolean fShutdownInProgress = false;
	/**
	 * Makes setupForVisit query the Trans version only on its first call with a non-null visit.
	 */
	protected boolean fFirstSetupForVisit = true;

	/**
	 * These two flags override the preferences in startTrans and initializeTrans. They are set and
	 * cleared only by the debug panel's Start Trans and Kill Trans actions.
	 */
	protected boolean fForceUseServer = false;
	protected boolean fForceStartServer = false;
	protected Icon fIcon;
	/**
	 * Shared queue handed to both the TransEventProcessor and the OpDataModelMonitor in
	 * doFirstActivation; the Orbtrace dialog also receives it.
	 */
	protected Queue fEventQueue = new Queue();
	/**
	 * True only when startTrans launched the Trans process itself. stopTrans uses it so that a
	 * server this tool merely connected to is not stopped.
	 */
	protected boolean fStartedTrans = false;
	/**
	 * Ensures the stored display-units preference is applied to the view on the first activate
	 * only; later changes come through UnitsListener.
	 */
	protected boolean fDisplayUnitsSet = false;

	protected OpDataModelMonitor fModelMonitor = null;
	/**
	 * Static so that the static putTransEvent can reach it. It is null until doFirstActivation
	 * creates it, so nothing may queue events before the first setTinaController.
	 */
	protected static TransEventProcessor fTransEventProcessor = null;
	protected TransClient fTransClient = null;
	protected Trans fTrans = null;
	protected TdfProcessor fTdf = null;
	protected Hashtable<?, ?> fServants = new Hashtable<Object, Object>();
	/**
	 * Maps each servant to the VisitListener registered on it, so removeListenersFromServant can
	 * unregister the same instance.
	 */
	protected Hashtable<OrbitPlannerServantImpl, VisitListener> fListeners = new Hashtable<OrbitPlannerServantImpl, VisitListener>();

	// Define Actions.

	protected Action fUpdateAction = new UpdateAction();
	protected Action fPreferencesAction = new PreferencesAction();
	protected Action fOrbtraceAction = new OrbtraceAction();
	protected Action fCommDebugAction = new CommDebugAction();

	/**
	 * The four clear actions differ only in the three flags they pass to ClearOrbitNumbersEvent:
	 * clear orbit numbers, clear actual durations, and re-run the update afterwards.
	 */
	protected Action fClearActualDurationsAction = new ClearActualDurationsAction();
	protected Action fClearOrbitNumbersAction = new ClearOrbitNumbersAction();
	protected Action fAutoAdjustAction = new AutoAdjustAction();
	protected Action fForceRefresh = new ForceRefreshAction();
	protected Action fClearActualDurationsNoUpdateAction = new ClearActualDurationsNoUpdateAction();
	protected Action fClearOrbitNumbersNoUpdateAction = new ClearOrbitNumbersNoUpdateAction();

	public static final String OP_IS_NOT_UP_TO_DATE_HTML = "The Orbit Planner needs to be run for the selected "
			+ "proposal. Either the Orbit Planner hasn't been run, or changes have been made to the proposal since "
			+ "the last Orbit Planner run. Please reprocess your proposal before submitting " + "to ensure there are "
			+ "no hidden problems. You can do this by selecting the Visits folder and then clicking the "
			+ "Run All Tools button.";
	protected static String fTransVersion = "20040225"; // Trans Version.

	// A Trans event to query the current version of trans.
	protected class TransVersionEvent extends TransEventImpl {
		public TransVersionEvent() {
		}

		/**
		 * Runs on the event-processor thread and stores the answer in the static field that
		 * getCurrentTransVersion returns.
		 */
		public void doTransEvent(TransEventProcessor transEventProcessor, Trans currentTrans) {
			System.err.println("Querying Trans Version...");
			fTransVersion = currentTrans.getTransVersion();
			System.err.println("Trans Version: " + fTransVersion);
		}
	}

	protected class TestMessageEvent extends TransEventImpl {
		String fMessage = null;

		public TestMessageEvent(String message) {
			fMessage = message;
		}

		/**
		 * Sends the debug-panel text to Trans and logs the returned string to stderr; used only
		 * from the comm debug panel.
		 */
		public void doTransEvent(TransEventProcessor transEventProcessor, Trans currentTrans) {
			String result = null;
			System.err.println("Sending test message...");
			result = currentTrans.testMethod(fMessage);
			System.err.println("Test message sent.  Result: " + result);
		}
	}

	/**
	 * Queued wrapper around setupForVisit, so that switching the current visit happens on the
	 * event thread in order with work already queued. It is flagged as a start event, while the
	 * update, refresh, adjust and clear events are flagged as end events.
	 */
	class SetupForVisitEvent extends TransOMEventImpl {
		boolean fLoadTransOnUpToDateVisit = false;

		public SetupForVisitEvent(OpVisitSpecification opVisitSpec) {
			super(opVisitSpec, false);
			setForceApplicable(true);
			setIsStartEvent(true);
		}

		public void doTransEvent(TransEventProcessor transEventProcessor, Trans currentTrans) {
			setupForVisit(fVisitSpecification);
		}
	}

	/**
	 * Marks the visit's TIC data as not current in the constructor, so this happens on the queuing
	 * thread before the event runs. On execution it calls updateTrans with invalidateDMCache true,
	 * which transFullSearch takes as its forceIt flag to wait for the search it queues.
	 */
	class ForceRefreshEvent extends TransOMEventImpl {
		public ForceRefreshEvent(OpVisitSpecification opVisitSpec) {
			super(opVisitSpec, false);
			setForceApplicable(true);

			invalidateVisit(fVisitSpecification);
			setIsEndEvent(true);
		}

		public void doTransEvent(TransEventProcessor transEventProcessor, Trans currentTrans) {
			updateTrans(fVisitSpecification, true);
		}
	}

	/**
	 * Runs updateTrans without waiting. If VisitManager already reports the visit's display as up
	 * to date, nothing is searched.
	 */
	class UpdateEvent extends TransOMEventImpl {
		public UpdateEvent(OpVisitSpecification opVisitSpec) {
			super(opVisitSpec, false);
			setForceApplicable(true);
			setIsEndEvent(true);
		}

		public void doTransEvent(TransEventProcessor transEventProcessor, Trans currentTrans) {
			updateTrans(fVisitSpecification, false);
		}
	}

	/**
	 * On execution, calls autoAdjust, which queues a separate AutoAdjustEvent. The adjust
	 * therefore runs after any events that were queued behind this one.
	 */
	class AdjustQueuedEvent extends TransOMEventImpl {
		public AdjustQueuedEvent(OpVisitSpecification opVisitSpec) {
			super(opVisitSpec, false);

			setForceApplicable(true);
			setIsEndEvent(true);
		}

		public void doTransEvent(TransEventProcessor transEventProcessor, Trans currentTrans) {
			autoAdjust(fVisitSpecification, false);
		}
	}

	/**
	 * Carries the three clear options from the queuing thread to clearOrbitNumbers, which runs on
	 * the event thread.
	 */
	class ClearOrbitNumbersEvent extends TransOMEventImpl {
		boolean fClearOrbitNumbers = false;
		boolean fClearActualDurations = false;
		boolean fUpdateDisplay = false;

		public ClearOrbitNumbersEvent(OpVisitSpecification opVisitSpec, boolean clearOrbitNumbers,
				boolean clearActualDurations, boolean updateDisplay) {
			super(opVisitSpec, false);
			fClearOrbitNumbers = clearOrbitNumbers;
			fClearActualDurations = clearActualDurations;
			fUpdateDisplay = updateDisplay;
			setForceApplicable(true);
			setIsEndEvent(true);
		}

		public void doTransEvent(TransEventProcessor transEventProcessor, Trans currentTrans) {
			clearOrbitNumbers(fVisitSpecification, fClearOrbitNumbers, fClearActualDurations, fUpdateDisplay);
		}
	}

	/**
	 * Only added to the comm debug panel in initializeTestPanel, so fCommDebugPanel already exists
	 * whenever this action fires.
	 */
	protected class TransTestAction extends AbstractAction {
		public TransTestAction() {
			super("Trans Test");
		}

		public void actionPerformed(ActionEvent e) {
			System.err.println("Trans Test action invoked.");
			String message = fCommDebugPanel.getTestMessage();
			sendTestMessage(message);
		}
	}

	protected class TransVersionAction extends AbstractAction {
		public TransVersionAction() {
			super("Query Trans Version");
		}

		public void actionPerformed(ActionEvent e) {
			queryTransVersion();
		}
	}

	/**
	 * The action command is the unit name. It is applied to the view and saved in the Tina
	 * preferences, which activate reads back on the first activation.
	 */
	class UnitsListener implements ActionListener {
		// Handles a change of the display units.
		public void actionPerformed(ActionEvent e) {
			String newUnits = e.getActionCommand();
			if (fView != null) {
				fView.setUnits(newUnits);
			}
			AptController.getTinaPreferences().setOrbitPlannerDisplayUnits(newUnits);
		}
	}

	/**
	 * Setting both force flags makes startTrans launch and use a server even when the preferences
	 * say not to.
	 */
	protected class StartTransAction extends AbstractAction {
		public StartTransAction() {
			super("Start Trans");
		}

		public void actionPerformed(ActionEvent e) {
			System.err.println("Start Trans action invoked.");
			fForceStartServer = true;
			fForceUseServer = true;
			startTrans();
		}
	}

	/**
	 * Clearing both force flags means later startTransIfNecessary calls follow the preferences
	 * again.
	 */
	protected class KillTransAction extends AbstractAction {
		public KillTransAction() {
			super("Kill Trans");
		}

		public void actionPerformed(ActionEvent e) {
			System.err.println("Kill Trans action invoked.");
			fForceStartServer = false;
			fForceUseServer = false;
			stopTrans();
		}
	}

	/**
	 * Replaces the static processor with a new one on the same shared queue and attaches the
	 * current Trans before starting it.
	 */
	protected class NewQueueAction extends AbstractAction {
		public NewQueueAction() {
			super("New Event Processor");
		}

		public void actionPerformed(ActionEvent e) {
			System.err.println("New Event Processor action invoked.");
			fTransEventProcessor = new TransEventProcessor(OrbitPlanner.this, fEventQueue);
			fTransEventProcessor.addTransServer(fTrans);
			fTransEventProcessor.setCurrentTrans(fTrans);
			if (fView != null) {
				fView.setServerAlive(true);
			}
			fTransEventProcessor.start();
		}
	}

	// Toggles the Orbit Planner message log level.
	protected class DebugAction extends AbstractAction {
		/**
		 * Holds the level to switch to next. Each press applies it and remembers the previous
		 * level, so presses alternate between DEBUG and the level in force before the first press.
		 */
		Level nextLevel = MessageLogger.DEBUG;

		public DebugAction() {
			super("Debug");
		}

		public void actionPerformed(ActionEvent e) {
			System.err.println("OrbitPlanner debug level toggled. Current level is: " + nextLevel);
			Level oldLevel = Opms.getSource().getMessageLogTypes();
			Opms.getSource().setMessageLogTypes(nextLevel);
			nextLevel = oldLevel;
		}
	}

	/**
	 * Diagnostic listener that logs the name, source and new-value type of each property change it
	 * receives.
	 */
	public class TestListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent ev) {
			MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),
					"PCE: " + ev.getPropertyName() + ", source: " + ev.getSource());
			MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),
					" New val type: " + ev.getNewValue().getClass());
		}
	}

	protected class PreferencesAction extends AbstractAction {
		public PreferencesAction() {
			super("Preferences...");
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_O));
			putValue(Action.SHORT_DESCRIPTION, "Edit the preferences that control Orbit Planner functionality.");
			setEnabled(true);
		}

		public void actionPerformed(ActionEvent e) {
			fView.displayPreferencesDialog();
		}
	}

	protected class OrbtraceAction extends AbstractAction {
		public OrbtraceAction() {
			super("Orbtrace...");
			putValue(Action.SHORT_DESCRIPTION, "Control Trans Session Recording");
			setEnabled(true);
		}

		public void actionPerformed(ActionEvent e) {
			// The dialog receives the shared event queue rather than the processor.
			fView.displayOrbtraceDialog(fEventQueue);
		}
	}

	/**
	 * Runs the TDF file named in the preferences through runTrans, the same path main takes in
	 * batch mode.
	 */
	protected class RunxTransAction extends AbstractAction {
		public RunxTransAction() {
			super("Run Trans");
			putValue(Action.SHORT_DESCRIPTION, "Run Trans on the currently specified tdf file.");
			setEnabled(true);
		}

		public void actionPerformed(ActionEvent e) {
			runTrans(fPrefs.getTdfFile());
		}

	}

	/**
	 * Registered with the Runtime in the constructor, so a Trans process this tool started is
	 * stopped when the JVM exits.
	 */
	protected class ShutdownHook extends Thread {
		public void run() {
			MessageLogger.getInstance().writeDebug(this, "Orbit Planner shutdown hook running.");
			fShutdownInProgress = true;
			stopTrans();
			MessageLogger.getInstance().writeDebug(this, "Trans destroy called.");
		}
	}

	/**
	 * Builds the debug panel on first use through initializeTestPanel, then shows it.
	 */
	protected class CommDebugAction extends AbstractAction {
		public CommDebugAction() {
			super("Show Comm Debug");
		}

		public void actionPerformed(ActionEvent e) {
			System.err.println("Comm Debug action invoked.");
			initializeTestPanel();
			fCommDebugPanel.setVisible(true);
		}
	}

	/**
	 * Starts disabled. Each visit handed to actionPerformedOnVisit gets its own UpdateEvent, so
	 * each visit is searched only if its display is stale.
	 */
	protected class UpdateAction extends MultiVisitTransAction {
		public UpdateAction() {
			super("Update Display");
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_U));
			putValue(Action.SHORT_DESCRIPTION, "Update display for current specifications");
			setEnabled(false);
		}

		public void actionPerformedOnVisit(OpVisitSpecification visit) {
			OrbitPlanner.putTransEvent(new UpdateEvent(visit));
		}
	}

	protected class ClearActualDurationsAction extends MultiVisitTransAction {
		public ClearActualDurationsAction() {
			super("Clear Actual Durations");

			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
			putValue(Action.SHORT_DESCRIPTION, "Clear all the Actual Duration overrides"
					+ " to exposure times for this visit, and update the display.");
		}

		public void actionPerformedOnVisit(OpVisitSpecification visit) {
			OrbitPlanner.putTransEvent(new ClearOrbitNumbersEvent(visit, false, true, true));
		}
	}

	protected class ClearActualDurationsNoUpdateAction extends MultiVisitTransAction {
		public ClearActualDurationsNoUpdateAction() {
			super("Clear Actual Durations, No Display Update");
			putValue(Action.SHORT_DESCRIPTION, "Clear all the Actual Duration overrides"
					+ " to exposure times for this visit, but do not update the display.");

		}

		public void actionPerformedOnVisit(OpVisitSpecification visit) {
			OrbitPlanner.putTransEvent(new ClearOrbitNumbersEvent(visit, false, true, false));
		}
	}

	protected class ClearOrbitNumbersNoUpdateAction extends MultiVisitTransAction {
		public ClearOrbitNumbersNoUpdateAction() {
			super("Clear Orbit Numbers, No Display Update");
			putValue(Action.SHORT_DESCRIPTION, "Clear overridden Orbit Numbers for "
					+ "all subexposures in this visit, but do not update the display.");

		}

		public void actionPerformedOnVisit(OpVisitSpecification visit) {
			OrbitPlanner.putTransEvent(new ClearOrbitNumbersEvent(visit, true, false, false));
		}
	}

	protected class ClearOrbitNumbersAction extends MultiVisitTransAction {
		public ClearOrbitNumbersAction() {
			super("Clear Orbit Numbers and Actual Durations");

			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
			putValue(Action.SHORT_DESCRIPTION, "Clear overridden Orbit Numbers and Actual Duration "
					+ "for all subexposures in this visit, and update the display.");
		}

		public void actionPerformedOnVisit(OpVisitSpecification visit) {
			OrbitPlanner.putTransEvent(new ClearOrbitNumbersEvent(visit, true, true, true));
		}
	}

	/**
	 * Unlike the MultiVisitTransAction subclasses, this action iterates VisitManager's actionable
	 * visits itself. It queues one ForceRefreshEvent per visit, and each event marks its visit's
	 * TIC data stale as soon as it is created.
	 */
	protected class ForceRefreshAction extends AbstractAction {
		public ForceRefreshAction() {
			super("Refresh Current Visit");
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_F));
			putValue(Action.SHORT_DESCRIPTION, "Force orbit plan for current visit to be recomputed from scratch.");
		}

		public void actionPerformed(ActionEvent e) {
			Iterator iter = fVisitManager.getActionableVisits().iterator();
			for (OpVisitSpecification visit; iter.hasNext();) {
				visit = (OpVisitSpecification) iter.next();
				OrbitPlanner.putTransEvent(new ForceRefreshEvent(visit));
			}
		}
	}

	/**
	 * Calls autoAdjust directly with forceIt false, so the user interface does not wait for Trans.
	 * The icon is loaded into the static sAdjustableIcon each time the action is constructed.
	 */
	protected class AutoAdjustAction extends MultiVisitTransAction {
		public AutoAdjustAction() {
			super("Auto-Adjust");

			sAdjustableIcon = new ImageIcon(getClass().getResource("/resources/images/Adjustable.gif"));
			putValue(SMALL_ICON, sAdjustableIcon);
			putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_A));
			putValue(Action.SHORT_DESCRIPTION, "Automatically adjust selected subexposures to pack the orbit.");
		}

		public void actionPerformedOnVisit(OpVisitSpecification visit) {
			autoAdjust(visit, false);
		}
	}

	/** 
	 * 	INNER EVENT CLASS
	 */
	protected class AutoAdjustEvent extends TransOMEventImpl {
		// Auto-adjust specific data.
		OrbitPlannerView lView;
		SubexposureIdentifier[] fSubexposures = null;
		/**
		 * Fit mode, precision and tries are read from the preferences when the event is created,
		 * so preference changes made after queuing do not affect an adjust already queued.
		 */
		fitModeValue fFitMode = OrbitPlanner.this.fPrefs.getFitMode();
		int fPrecision = OrbitPlanner.this.fPrefs.getPrecision();
		int fTries = OrbitPlanner.this.fPrefs.getTries();
		int[] fOrbits = null;
		boolean fDoSearch = false;

		/**
		 * Snapshots the exposure copies selected at queue time as Trans subexposure identifiers,
		 * so later selection changes do not alter this adjust. It also flags the view for update;
		 * endOfSearchActions clears that flag on both outcomes.
		 */
		public AutoAdjustEvent(OpVisitSpecification visitSpec, OrbitPlannerView ours) {
			super(visitSpec, false);

			Vector<Object> oecs = getSelectedSubexposures();
			int numSubs = oecs.size();
			lView = ours;
			if (lView != null) {
				lView.setViewForUpdate(true);
			}
			setIsEndEvent(true);

			fSubexposures = new SubexposureIdentifier[numSubs];

			for (int i = 0; i < numSubs; i++) {
				OpExposureCopy oec = (OpExposureCopy) oecs.get(i);
				fSubexposures[i] = OpExposureCopyListener.getSubexposureIdentifier(oec);
			}

			// Passed to Trans unchanged as a one-element array holding 0.
			fOrbits = new int[] { 0 };
		}

		public void doTransEvent(TransEventProcessor processor, Trans trans) {
			boolean noException = true;
			String[] return_messages = null;
			String o_messages = "<html>";
			int createdOMsg = 0;

			// Search first if the visit needs to be recomputed or has not been searched yet.
			fDoSearch = (!fVisitManager.getVisitUpToDate(getCurrentVisit()))
					|| !fVisitManager.getTransSearched(getCurrentVisit());

			// Validation and display invalidation stay off for the whole Trans exchange.
			// endOfSearchActions switches both back on whether or not an exception occurred.
			TaskManager.getInstance().registerTask(fTransEventProcessor, "Updating Orbit Planner Display");
			fModelMonitor.setOrbitNumberValidation(false);
			fModelMonitor.setOrbitNumberDisplayInvalidation(false);

			try {
				trans.propagate();
				// Now, process any additional events that may have been
				// queued due to Trans callbacks before the auto-adjust.
				fTransEventProcessor.processQueuedEvents(fTransEventProcessor.getDeferredEventQueue());

				// And finally, do the adjust if we're not interrupted...
				if (!Thread.interrupted() && noException) {
					// Trans may return several codes. Each one goes through getAaMessage, and only
					// codes that map to text are joined into one HTML warning. For example, the
					// codes DONE-NULL-CVZ and DONE-NULL-NO-ORBIT-FITTERS produce a single "<BR>"
					// line, because the second maps to null.
					return_messages = trans.autoAdjust(fSubexposures, fFitMode, fPrecision, fTries, fOrbits, fDoSearch);

					// Concatenate the messages for all returned codes, in html form,
					// into one message for the GUI message log.
					for (int i = 0; i < return_messages.length; i++) {
						System.err.println("autoAdjust return[" + i + "] = " + return_messages[i]);

						String new_message = OrbitPlanner.this.getAaMessage(return_messages[i]);
						if (new_message != null) {
							createdOMsg = 1;
							o_messages += "<BR>" + new_message;
						}
					}

					// Display O-messages in the GUI.
					if (createdOMsg != 0) {
						o_messages = o_messages + "</html>";
						MessageLogger.getInstance().writeWarning(this, o_messages, true);
					}
				} else {
					// Thread.interrupted also clears the thread's interrupt flag. An interrupted
					// run skips the adjust and ends through the failure path in
					// endOfSearchActions.
					noException = false;
				}
			} catch (interruptException e) { //catch any exceptions from trans
				noException = false;
				System.err.println("Auto-Adjust interrupted.");
			} catch (UNKNOWN e) {
				noException = false;
				System.err.println("Auto-Adjust failed in Trans.");

				MessageLogger.getInstance().writeError(this,
						"Orbit Planner server failed to auto-adjust this visit.  Please correct any "
								+ "remaining errors in the proposal and try again." + TRANS_ERROR_PERSISTS, true);
				setupForVisitQueued(getCurrentVisit());
			} catch (COMM_FAILURE e) {
				noException = false;
				System.err.println("Auto-Adjust comm failure.");
				stopTrans();

				MessageLogger.getInstance().writeError(this,
						"Orbit Planner server failed.  Please restart APT and try "
								+ "again." + TRANS_ERROR_PERSISTS, true);
			} catch (Exception e) {
				noException = false;
				System.err.println("Unexpected exception caught in auto-adjust:" + e);
				MessageLogger.getInstance().writeError(this,
						"Orbit Planner server failed with an unexpected" + " exception." + TRANS_ERROR_PERSISTS, true);
				e.printStackTrace();
			}

			TaskManager.getInstance().unregisterTask(fTransEventProcessor);

			// Every exception is caught above, so this line is reached on every path and always
			// restores the model monitor's flags.
			endOfSearchActions(getVisitSpecification(), noException);
		}
	}

	/**
	 * Keeps the view's set of visit displays in step with a servant's VISITS property. A non-null
	 * old value is removed from the view; otherwise a non-null new value is added.
	 */
	protected class VisitListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent ev) {
			OrbitPlannerVisitImpl oldValue = (OrbitPlannerVisitImpl) ev.getOldValue();
			OrbitPlannerVisitImpl newValue = (OrbitPlannerVisitImpl) ev.getNewValue();

			if (oldValue != null) {
				if (fView != null) {
					fView.removeVisitImpl(oldValue);
				}
			} else if (newValue != null && fView != null) {
				fView.addVisitImpl(newValue);
			}
		}
	}

	// END NESTED CLASS

	// Constructor(s):

	public OrbitPlanner() {
		// A null preferences argument makes the main constructor load preferences from the file
		// named by the op.properties.file system property.
		this((OrbitPlannerPreferences) null);
	}

	public OrbitPlanner(OrbitPlannerPreferences prefs) {
		fToolName = "Orbit Planner";
		fToolShortName = "OP";
		fToolTipText = "Orbit Planner Tool";

		try {
			// If the resource is absent, getResource returns null and the ImageIcon constructor
			// throws. The error is logged and fIcon stays null.
			fIcon = new ImageIcon(getClass().getResource("/resources/images/OPIcon.gif"));
		} catch (Exception e) {
			MessageLogger.getInstance().writeError(Opms.getSource(), "OPIcon.gif not found");
		}

		if (prefs == null) {
			fPrefs = new OrbitPlannerPreferences(System.getProperty("op.properties.file"));
		} else {
			fPrefs = prefs;
		}

		// TdfProcessor receives the preferences statically, before any TDF can be processed.
		TdfProcessor.setPreferences(fPrefs);
		addJdomBindings();

		fVisitManager = new VisitManager(this);

		Runtime.getRuntime().addShutdownHook(new ShutdownHook());
		// With a null visit, setupForVisit only clears VisitManager's current visit. It touches
		// neither the event processor nor the model monitor, which do not exist until
		// doFirstActivation.
		setupForVisit(null);
	}

	/**
	 * Builds the panel once and adds its debug actions; later calls reuse the same panel.
	 */
	protected void initializeTestPanel() {
		if (fCommDebugPanel == null) {
			fCommDebugPanel = new CommDebugPanel();
			fCommDebugPanel.addAction(new TransTestAction());
			fCommDebugPanel.addAction(new StartTransAction());
			fCommDebugPanel.addAction(new KillTransAction());
			fCommDebugPanel.addAction(new NewQueueAction());
			fCommDebugPanel.addAction(new TransVersionAction());
			fCommDebugPanel.addAction(new DebugAction());
		}
	}

	public static VisitManager getVisitManager() {
		return fVisitManager;
	}

	public static void main(String[] argv) {

		for (int i = 0; i < argv.length; i++) {
			// Each argument is logged at verbose level before parsing.
			MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "argv[" + i + "] = " + argv[i]);
		}

		String prefFile = getPrefFile(argv);
		OrbitPlannerPreferences prefs = null;
		String[] tdfs = null;

		if (prefFile != null) {
			prefs = new OrbitPlannerPreferences(prefFile);
		}

		OrbitPlanner orbitPlanner = new OrbitPlanner(prefs);

		// In GUI mode the tool is handed to a new AptController. Otherwise each TDF is run in
		// sequence and the JVM exits when they are done.
		if (orbitPlanner.fPrefs.getUseGui()) {
			AptController controller = new AptController();
			controller.initialize();
			controller.addTool(orbitPlanner);
		} else {
			tdfs = getTdfs(argv);

			// When there is no "-tdfs" argument, the TDF named in the preferences is used as the
			// only file.
			if (tdfs == null) {
				tdfs = new String[1];
				tdfs[0] = orbitPlanner.fPrefs.getTdfFile();
			}

			for (int i = 0; i < tdfs.length; i++) {
				MessageLogger.getInstance().writeError(Opms.getSource(), "Processing tdf: " + tdfs[i]);
				orbitPlanner.runTrans(tdfs[i]);
				MessageLogger.getInstance().writeError(Opms.getSource(), "Done processing tdf: " + tdfs[i]);
			}

			System.exit(0);
		}
	}

	// JDOM methods.

	protected void addJdomBindings() {
		// Registers the two tool-data classes under their element names with JdomBindingFactory. A
		// failure is logged, and construction continues.
		try {
			JdomBindingFactory.addJdomBinding("OpToolDataDate", OpToolDataDate.class);
			JdomBindingFactory.addJdomBinding("OpToolDataString", OpToolDataString.class);
		} catch (Exception e) {
			MessageLogger.getInstance().writeError(Opms.getSource(), "Exception adding Orbit Planner JdomBindings" + e);
		}
	}

	public void documentLoaded(TinaDocument document) {
		// Only Orbit Planner proposal documents are handled; every other document type is ignored.
		if (!(document instanceof OpProposalSpecification)) {
			return;
		}
		OpProposalSpecification proposal = (OpProposalSpecification) document;

		// With visit caching enabled, each visit's cached display saved inside the proposal is
		// checked against its recorded timestamp and visibility interval.
		if (fPrefs.getCacheVisits()) {
			cacheSavedVisitDisplays(proposal);
		}
	}

	public void documentSaved(TinaDocument document) {
		if (!(document instanceof OpProposalSpecification)) {
			return;
		}
		OpProposalSpecification proposal = (OpProposalSpecification) document;

		// After a save, cached display files are copied into the saved proposal file as entries.
		if (fPrefs.getCacheVisits()) {
			saveVisitDisplayCaches(proposal);
		}
	}

	public boolean documentClosing(TinaDocument document, boolean forceClose) {
		// Always allows the document to close; no state is checked first.
		return true;
	}

	public void documentReadyToSave(TinaDocument document) {
	}

	/**
	 * For each visit under the proposal, finds whether a cached display stored inside the proposal
	 * file is still valid. If it is, the visit's current visibility interval is compared with the
	 * one recorded when the cache was written.
	 */
	protected void cacheSavedVisitDisplays(OpProposalSpecification proposal) {
		Vector<OpVisitSpecification> visits = findAllVisitChildren(proposal);
		Iterator<OpVisitSpecification> iter = visits.iterator();
		OpVisitSpecification visit;

		for (; iter.hasNext();) {
			visit = iter.next();

			try {
				Document visitDisplay = null;
				// Clearing the cache path first means only an entry inside the proposal file can
				// match. getDisplayCacheForVisitHelper records the permanent path again when that
				// entry's timestamp matches.
				visit.putToolData(OP_VISIT_CACHE_FILE, null);
				visitDisplay = getDisplayCacheForVisit(visit);

				if (visitDisplay != null) {
					new OrbitPlannerVisitImpl(visit.getNumber(), visit, visitDisplay.getRootElement()).cleanup();
					OpToolDataString sVDataHolder = (OpToolDataString) visit.getToolData(OP_VISIBILITY);

					// A visibility interval that has changed since caching makes the stored plan
					// stale, so the TIC data is marked not current. If no interval was recorded,
					// or the visit has none now, the visit is left alone.
					if ((sVDataHolder != null) && (visit.getHstVisibilityInterval() != null)
							&& (!sVDataHolder.getValue().equals(visit.getHstVisibilityInterval().getStringValue()))) {
						System.out.println(visit + " visibility interval was "
								+ visit.getToolData(OP_VISIBILITY) + " now is "
								+ visit.getHstVisibilityInterval().getStringValue());
						invalidateVisit(visit);
					}

				}
			} catch (Exception e) {
				// A failure on one visit is logged and the loop moves on to the next visit.
				MessageLogger.getInstance().writeError(Opms.getSource(),
						"Exception creating temporary OP visit display caches" + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies each visit's cache file into the zipped proposal under
	 * "OP-cache/<base>-v<number>.xml". For example, /work/abc.apt with visit 3 gets the entry
	 * "OP-cache/abc-v3.xml".
	 */
	protected void saveVisitDisplayCaches(OpProposalSpecification proposal) {
		Vector<OpVisitSpecification> visits = findAllVisitChildren(proposal);
		Iterator<OpVisitSpecification> iter = visits.iterator();
		OpVisitSpecification visit;
		String cacheEntryName;
		File proposalFile = proposal.getFile().getAbsoluteFile();
		String oldCacheName = null;
		NamedInputStream namedStream = null;

		try {
			for (; iter.hasNext();) {
				visit = iter.next();
				cacheEntryName = OP_CACHE_DIR + "/" + getPermanentVisitCacheFileName(proposal, visit);

				// Only visits that have a cache file path recorded get an entry written into the
				// proposal file, and only a proposal saved as a zip holds entries: a plain XML file
				// would be replaced by them.
				if (((OpToolDataString) visit.getToolData(OP_VISIT_CACHE_FILE)) != null && JarUtils.isZipFile(proposalFile)) {
					oldCacheName = ((OpToolDataString) visit.getToolData(OP_VISIT_CACHE_FILE)).getValue();
					boolean replace = false;
					File expectedCacheFile = new File(proposalFile.getParentFile(), cacheEntryName);
					File newCacheFile = new File(oldCacheName);

					// A recorded path with no file on disk has nothing to copy, so the visit is skipped.
					if (!newCacheFile.exists()) {
						continue;
					}

					// replace is true only when the recorded file is the location
					// getPermanentVisitCacheFile computes beside the proposal. It is false for a
					// temporary file written by cacheVisit.
					if (expectedCacheFile.getCanonicalPath().equals(newCacheFile.getCanonicalPath())) {
						replace = true;
					}

					namedStream = new NamedInputStream(cacheEntryName, new FileInputStream(oldCacheName));
					FileUtils.addInputStreams(proposalFile, new NamedInputStream[] { namedStream }, replace);
				}
			}

		} catch (IOException e) {
			// The try block wraps the whole loop, so one IOException stops the copying for the
			// remaining visits.
			MessageLogger.getInstance().writeError(this, "Exception creating OP visit display cache JAR entry:" + e);
			e.printStackTrace();
		}
	}

	/**
	 * Stops at the first visit that is not up to date. A document with no visits counts as up to
	 * date and yields null.
	 */
	public StatusIssue getStatusIssue(TinaDocument document) {
		boolean isUpToDate = true;
		Iterator visits = findAllVisitChildren(document).iterator();
		OpVisitSpecification visitSpecification = null;

		while (isUpToDate && visits.hasNext()) {
			visitSpecification = (OpVisitSpecification) visits.next();
			isUpToDate = fVisitManager.getVisitUpToDate(visitSpecification);
		}

		return isUpToDate ? (StatusIssue) null : new StatusIssue("The Orbit Planner needs to be run",
				"The Orbit Planner needs to be run for the selected " + "proposal. Either the Orbit Planner hasn't been run, or changes "
						+ "have been made to the proposal since the last Orbit Planner run. Please reprocess your "
						+ "proposal before submitting to ensure there are " + "no hidden problems. You can do this by "
						+ "selecting the Visits folder and then clicking the Run All Tools button.");
	}

	protected void invalidateVisit(OpVisitSpecification visit) {
		// Only the TIC data's current flag is cleared; VisitManager's display and up-to-date flags
		// are left unchanged.
		visit.getOpTicData().setTicDataCurrent(false);
	}

	// Access methods

	public OpVisitSpecification getCurrentVisit() {
		// Current visit and proposal are both held by VisitManager and set through setupForVisit.
		return fVisitManager.getCurrentVisit();
	}

	public OpProposalSpecification getCurrentProposal() {
		return fVisitManager.getCurrentProposal();
	}

	/**
	 * The object id of the current visit, or -1 with no current visit, as getCurrentProposalId.
	 */
	public int getCurrentVisitId() {
		return (getCurrentVisit() != null) ? getCurrentVisit().getObjectId() : -1;
	}

	/**
	 * Marks whether the current visit's plan matches the document; Trans events that change the
	 * visit mark it out of date.
	 */
	public void setUpToDate(boolean upToDate) {
		if (getCurrentVisit() != null) {
			fVisitManager.setVisitUpToDate(getCurrentVisit(), upToDate);
		}
	}

	/**
	 * A visit taken out of the document is dropped with its planner.
	 */
	public void visitRemoved(OpVisitSpecification visit) {
		fVisitManager.removeVisit(visit);
	}

	/**
	 * Returns -1 when there is no current visit or when it has no proposal ancestor.
	 */
	public int getCurrentProposalId() {
		int propId = -1;
		OpProposalSpecification proposal = null;

		if (getCurrentVisit() != null) {
			proposal = findProposalAncestor(getCurrentVisit());

			if (proposal != null) {
				propId = proposal.getObjectId();
			}
		}
		return propId;
	}

	public JComponent getNewView(int theIndex) {
		// The view is built once with the shared actions, VisitManager and a units listener, and
		// the same instance is returned on every later call.
		if (fView == null) {
			fView = new OrbitPlannerView(fPrefs, null,
					fUpdateAction, fForceRefresh,
					fPreferencesAction, fCommDebugAction,
					fClearActualDurationsAction, fClearOrbitNumbersAction, fClearActualDurationsNoUpdateAction,
					fClearOrbitNumbersNoUpdateAction, fAutoAdjustAction,
					fOrbtraceAction, fVisitManager, new UnitsListener());
		}
		return fView;
	}

	// Helper Methods

	public static String getPrefFile(String[] argv) {
		// The last "-p" wins, and a "-p" in the final position is ignored. For example,
		// {"-p","a","-p","b"} gives "b".
		String fileName = null;

		for (int i = 0; i < argv.length; i++) {
			if (argv[i].equals("-p") && (i + 1 < argv.length)) {
				fileName = argv[i + 1];
			}
		}

		return fileName;
	}

	/**
	 * Everything after the first "-tdfs" is taken as a TDF name. For example,
	 * {"-p","x","-tdfs","a","b"} gives {"a","b"}. A trailing "-tdfs" gives an empty array rather
	 * than null, so main then processes no files.
	 */
	public static String[] getTdfs(String[] argv) {
		String[] tdfs = null;
		boolean tdfFound = false;
		int i;

		for (i = 0; (i < argv.length) && (tdfFound == false); i++) {
			if (argv[i].equals("-tdfs")) {
				tdfFound = true;

				int numTdfs = argv.length - (i + 1);
				tdfs = new String[numTdfs];

				for (int j = 0; j < numTdfs; j++) {
					tdfs[j] = argv[j + i + 1];
				}
			}
		}

		return tdfs;
	}

	public JComponent[] getToolMenus() {
		// Requires that getNewView has already created the view.
		return fView.getToolMenus();
	}

	public Icon getToolIcon() {
		return fIcon;
	}

	public Trans getTrans() {
		return fTrans;
	}

	public Action getUpdateAction() {
		return fUpdateAction;
	}

	public void setContext(TinaContext aContext) {
		super.setContext(aContext);
		// VisitManager is given the same context the controller holds.
		fVisitManager.setContext(aContext);
		MessageLogger.getInstance().writeInfo(Opms.getSource(), "setContext() called in OrbitPlanner, context = " + aContext);
	}

	/**
	 * @see edu.belsavel.tina.controller.AbstractTinaToolController#setTinaController(edu.belsavel.tina.controller.TinaController)
	 */
	public void setTinaController(TinaController aController) {
		super.setTinaController(aController);
		// The first controller assignment triggers first activation, which creates the event
		// processor and model monitor that the rest of the class relies on.
		doFirstActivationIfNecessary();
	}

	public void refreshLabel() {
		if (fView != null) {
			fView.refreshLabel();
		}
	}

	protected String getSafePropId(OpProposalSpecification proposal) {
		Integer propId;
		String propIdStr;

		// A proposal without a Phase 2 ID is sent to Trans with the ID "0".
		propId = proposal.getPhase2ID();

		if (propId != null) {
			propIdStr = propId.toString();
		} else {
			propIdStr = "0";
		}

		return propIdStr;
	}

	/**
	 * Finds the visit above the element. The visit is then set up through the queue only if it, or
	 * its proposal, differs from the current ones. An element with no visit or no proposal
	 * ancestor queues a setup with null and returns null.
	 */
	public OpVisitSpecification setVisitForSingleElement(TinaDocumentElement documentElement) {
		OpVisitSpecification theChosenOne = null;
		OpVisitSpecification currentVisit = getCurrentVisit();
		OpProposalSpecification proposal = null;
		OpProposalSpecification currentProposal = getCurrentProposal();

		if (documentElement != null) {
			theChosenOne = OrbitPlanner.findVisitAncestor(documentElement);
		}

		if (theChosenOne != null) {
			proposal = findProposalAncestor(theChosenOne);
		}

		if (proposal != null) {
			// Identity comparison: reselecting the same visit queues nothing and leaves the
			// inferred context untouched.
			if ((theChosenOne != currentVisit) || (proposal != currentProposal)) {
				setupForVisitQueued(theChosenOne);
				setInferredDocumentElements();
			}
		} else {
			setupForVisitQueued(null);
			theChosenOne = null;
		}

		return theChosenOne;
	}

	/**
	 * Chooses the visit to display by priority: newly added selections first, then the current
	 * selection, then the previously active visits. The current visit is kept whenever it is in
	 * the chosen list. For example, with current V2, added [V1, V2] keeps V2, while added [V1]
	 * switches to V1.
	 */
	public void setVisitsForSelections(List<TinaDocumentElement> currentSelections,
			List<TinaDocumentElement> addedSelectionsList, List<?> removedSelectionsList) {
		Vector selVisits = getVisitsForContext(currentSelections);
		Vector addedVisits = getVisitsForContext(addedSelectionsList);
		Vector activeVisits = new Vector();
		OpVisitSpecification currentVisit = fVisitManager.getCurrentVisit();
		TinaDocumentElement theChosenOne = currentVisit;

		if (removedSelectionsList != null) {
			// Only visits that are themselves among the removed elements are dropped here.
			selVisits.removeAll(removedSelectionsList);
		}

		if (fVisitManager.getActiveVisits() != null) {
			activeVisits.addAll(fVisitManager.getActiveVisits());
		}

		if (addedVisits.size() > 0) {
			if (!addedVisits.contains(currentVisit) || (theChosenOne == null)) {
				theChosenOne = (TinaDocumentElement) addedVisits.get(0);
			}
		} else if (selVisits.size() > 0) {
			if (!selVisits.contains(currentVisit) || (theChosenOne == null)) {
				theChosenOne = (TinaDocumentElement) selVisits.get(0);
			}
		} else {
			if (removedSelectionsList != null) {
				activeVisits.removeAll(removedSelectionsList);
			}

			// When nothing selected maps to a visit, the previously active visits, minus any
			// removed ones, stay active.
			selVisits = activeVisits;
			if (activeVisits.size() > 0) {
				if (!activeVisits.contains(currentVisit) || (theChosenOne == null)) {
					theChosenOne = (TinaDocumentElement) activeVisits.get(0);
				}
			} else {
				theChosenOne = null;
			}
		}

		fVisitManager.setActiveVisits(selVisits);
		setVisitForSingleElement(theChosenOne);
	}

	/**
	 * An element inside a visit contributes that visit once. An element above visits, such as the
	 * proposal, contributes every visit beneath it.
	 */
	protected Vector<OpVisitSpecification> getVisitsForContext(List<TinaDocumentElement> selections) {
		Vector<OpVisitSpecification> results = new Vector<OpVisitSpecification>();

		if (selections != null) {
			OpVisitSpecification visit = null;
			ListIterator listIt = selections.listIterator();

			for (TinaDocumentElement documentElement; listIt.hasNext();) {
				documentElement = (TinaDocumentElement) listIt.next();
				visit = findVisitAncestor(documentElement);

				if (visit != null) {
					if (!results.contains(visit)) {
						results.add(visit);
					}
				} else {
					results.addAll(findAllVisitChildren(documentElement));
				}
			}
		}

		return results;
	}

	protected void setupForVisitQueued(OpVisitSpecification theVisitSpec) {
		// Queuing the setup keeps it in order with Trans work already queued for the previous
		// visit.
		OrbitPlanner.putTransEvent(new SetupForVisitEvent(theVisitSpec));
	}

	/**
	 * Requires the model monitor to exist whenever the visit is non-null, so non-null calls come
	 * through queued events after first activation.
	 */
	protected void setupForVisit(OpVisitSpecification theVisitSpec) {
		fVisitManager.setCurrentVisit(theVisitSpec);

		// The control panel is only enabled while there is a visit.
		if (theVisitSpec != null) {
			if (fView != null) {
				fView.setControlPanelEnabled(true);
			}
		} else {
			if (fView != null) {
				fView.setControlPanelEnabled(false);
			}
		}

		if (theVisitSpec != null) {
			theVisitSpec.setOrbitsViewsFactory(this);
			// Clearing the searched flag makes the next AutoAdjustEvent for this visit ask Trans
			// to search before adjusting.
			fVisitManager.setTransSearched(theVisitSpec, false);
			if (fFirstSetupForVisit) {
				fFirstSetupForVisit = false;
				queryTransVersion(); // Grab version info.
			}

			// The cached display is restored into the servant before initializeTrans hands that
			// servant to Trans.
			restoreCurrentVisit();

			initializeTrans(getCurrentProposal(), theVisitSpec);

			// Validation is off while document and visit properties load and orbit-number limits
			// are set, and it is switched on only after the limits are known.
			fModelMonitor.setOrbitNumberValidation(false);
			fModelMonitor.loadPropertiesForDocument(getCurrentProposal());
			fModelMonitor.loadPropertiesForVisit(theVisitSpec);
			fModelMonitor.setOrbitNumberLimits(theVisitSpec);
			fModelMonitor.setOrbitNumberValidation(true);
		}
	}

	protected File getTempVisitCacheFile() throws IOException {
		// Each call creates a new uniquely named file in the system temp directory.
		return File.createTempFile("OPVisit", ".xml");
	}

	/**
	 * Writes a temporary cache file only when the display's timestamp differs from the one
	 * recorded on the visit; a visit with no recorded stamp always gets written. The path, the new
	 * stamp and the current visibility interval are then recorded on the visit for
	 * saveVisitDisplayCaches and cacheSavedVisitDisplays.
	 */
	protected void cacheVisit(OpVisitSpecification visit) {
		OrbitPlannerServantImpl servant = fVisitManager.getOrbitPlannerServant(visit);

		if (servant != null) {
			OrbitPlannerVisitImpl visitImpl = servant.getVisitImpl();
			OpToolDataDate currentTimeStamp = (OpToolDataDate) visit.getToolData(OP_TIME_STAMP);

			if (visitImpl != null) {
				try {
					Element visitDom = visitImpl.getDomElement();
					OpToolDataDate newTimeStamp = OrbitPlannerVisitImpl.getTimeStampFromDomVisitImpl(visitDom);

					if (!newTimeStamp.equals(currentTimeStamp)) {
						File cacheFile = getTempVisitCacheFile();
						saveVisitDisplay(new Document(visitDom), cacheFile);
						// The temporary file is removed when the JVM exits; saving the proposal
						// copies it into the proposal file first.
						cacheFile.deleteOnExit();
						visit.putToolData(OP_TIME_STAMP, newTimeStamp);
						visit.putToolData(OP_VISIT_CACHE_FILE, new OpToolDataString(cacheFile.getCanonicalPath()));

						if (visit.getHstVisibilityInterval() != null) {
							visit.putToolData(OP_VISIBILITY, new OpToolDataString(visit.getHstVisibilityInterval().getStringValue()));
						}
					}
				} catch (Exception e) {
					MessageLogger.getInstance().writeError(this, "Error writing OP visit cache: \n" + e
							+ "\nA backup of the previous save is available.", false);
					e.printStackTrace();
				}
			}
		}
	}

	protected void saveVisitDisplay(Document visitDisplay, File cacheFile) throws IOException {
		// Writes the display as pretty-printed XML to the given file.
		XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
		outputter.output(visitDisplay, new FileOutputStream(cacheFile));
	}

	/**
	 * True when either an RPS2 description (in DG mode) or a cached display with a matching
	 * timestamp exists for the visit.
	 */
	public boolean isVisitRestorable(OpVisitSpecification visitSpecification) {
		Document visitDisplay = null;
		visitDisplay = getDisplayCacheForVisit(visitSpecification);
		return visitDisplay != null;
	}

	/**
	 * Returns false when the current visit has no servant or no valid cache. In that case
	 * setupForVisit goes on with an empty servant.
	 */
	protected boolean restoreCurrentVisit() {
		boolean wasRestored = false;
		OrbitPlannerServantImpl servant = fVisitManager.getOrbitPlannerServant(getCurrentVisit());

		if (servant != null) {
			Document visitDisplay = getDisplayCacheForVisit(getCurrentVisit());

			if (visitDisplay != null) {
				Element root = visitDisplay.getRootElement();
				String visitNumber = getCurrentVisit().getNumber();
				// Orbit-number display invalidation is switched off only while the servant
				// rebuilds the visit from the cached XML.
				fModelMonitor.setOrbitNumberDisplayInvalidation(false);
				servant.makeOrbitPlannerVisit(visitNumber, root);
				fModelMonitor.setOrbitNumberDisplayInvalidation(true);
				wasRestored = true;
			}
		}

		return wasRestored;
	}

	/**
	 * Looks up "<phase2id>-<visitnumber>.tv-desc" and ".tv-diag" through FilePath. For example,
	 * proposal 12345 with visit "01" gives "12345-01.tv-desc". The diagnostics element is appended
	 * under the description's root.
	 */
	protected Document getRPS2FilesForVisit(OpVisitSpecification visit) {
		File descFile = findTransFile(visit, "tv-desc");
		File diagFile = findTransFile(visit, "tv-diag");
		Document displayDoc = null;

		if (descFile != null) { // We'll be generous and not require a diags file.
			try {
				TransDescriptionFile descFileObj = new TransDescriptionFile(descFile);
				TransDiagnosticsFile diagFileObj = null;

				MessageLogger.getInstance().writeInfo(this, "Loading " + descFile);
				displayDoc = descFileObj.getDomDocument();

				if (diagFile != null) {
					MessageLogger.getInstance().writeInfo(this, "Loading " + diagFile);
					diagFileObj = new TransDiagnosticsFile(diagFile);
					displayDoc.getRootElement().addContent(diagFileObj.getDomElement());
				}
			} catch (Exception e) {
				// If the description loads but the diagnostics file fails, the description
				// document is still returned; if the description fails, null is returned.
				e.printStackTrace();
			}
		}

		return displayDoc;
	}

	/**
	 * Same loading as getRPS2FilesForVisit, but the file paths come from the TvDesc and nothing is
	 * logged, so it can be used without an instance.
	 */
	protected static Document loadRPS2FilesForTvDesc(TvDesc desc) {
		File descFile = desc.getDescFile();
		File diagFile = desc.getDiagFile();
		Document displayDoc = null;

		if (descFile != null) { // We'll be generous and not require a diags file.
			try {
				TransDescriptionFile descFileObj = new TransDescriptionFile(descFile);
				TransDiagnosticsFile diagFileObj = null;

				displayDoc = descFileObj.getDomDocument();

				if (diagFile != null) {
					diagFileObj = new TransDiagnosticsFile(diagFile);
					displayDoc.getRootElement().addContent(diagFileObj.getDomElement());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return displayDoc;
	}

	protected File findTransFile(OpVisitSpecification visit, String extension) {
		File transFile = null;
		OpProposalSpecification proposal;

		proposal = findProposalAncestor(visit);
		// A visit with no proposal ancestor has no file name to build, so null is returned.
		if (proposal != null) {
			String pid = proposal.getPhase2ID() + "";
			String vid = visit.getNumber() + "";
			String fileName = pid + "-" + vid + "." + extension;

			transFile = FilePath.findFile(fileName);
		}

		return transFile;
	}

	protected Document getDisplayCacheForVisit(OpVisitSpecification visit) {
		Document displayCache = null;

		// RPS2 files are only looked up in DG mode.
		if (((AptController) fController).isDGMode()) {
			displayCache = getRPS2FilesForVisit(visit);
		}

		if (displayCache == null) { // Just try the normal cacheing mechanism.
			displayCache = getDisplayCacheForVisitHelper(visit);
		}

		return displayCache;
	}

	/**
	 * Checks two sources in order: the entry inside the proposal file, then the file path recorded
	 * on the visit. A document from either source is used only if its timestamp equals the visit's
	 * OP_TIME_STAMP. For example, with a stored stamp T1, an entry stamped T0 is skipped and a
	 * temp file stamped T1 is returned.
	 */
	protected Document getDisplayCacheForVisitHelper(OpVisitSpecification visit) {
		Document visitDisplay = null;

		try {
			boolean found = false;
			OpToolDataString visitCHolder = null;
			OpToolDataDate timeHolder = null;
			OpProposalSpecification proposal = null;

			visitCHolder = (OpToolDataString) visit.getToolData(OP_VISIT_CACHE_FILE);
			timeHolder = (OpToolDataDate) visit.getToolData(OP_TIME_STAMP);
			proposal = findProposalAncestor(visit);

			// An unsaved proposal has no file, so only the recorded cache path can supply a
			// display.
			if (proposal.getFile() != null) { // We're currently connected to a Tina doc.
				String visitFileName = OP_CACHE_DIR + "/" + getPermanentVisitCacheFileName(proposal, visit);
				InputStream visitCacheStream = JarUtils.getInputStream(proposal.getFile(), visitFileName);

				if (visitCacheStream != null) {
					visitDisplay = loadDomDocument(visitCacheStream);

					if (documentMatchesDate(visitDisplay, timeHolder)) {
						found = true;
						// A match found inside the proposal file switches the recorded path to the
						// permanent file location, which saveVisitDisplayCaches then treats as a
						// replacement.
						visit.putToolData(OP_VISIT_CACHE_FILE,
								new OpToolDataString(getPermanentVisitCacheFile(visit).getCanonicalPath()));
					}
				}
			}

			if (!found && (visitCHolder != null)) {
				// Not found in the Tina doc's .jar file; fall back to the cache file.
				File visitCacheFile = new File(visitCHolder.getValue());

				if (visitCacheFile.exists()) {
					visitDisplay = loadDomDocument(new FileInputStream(visitCacheFile));

					if (documentMatchesDate(visitDisplay, timeHolder)) {
						found = true;
					}
				}
			}

			// A document that loaded but carries another timestamp is discarded here rather than
			// returned.
			if (!found) {
				return null;
			}
		} catch (IOException e) {
			MessageLogger.getInstance().writeError(this, "IOException in getDisplayCacheForVisitHelper: " + e);
			e.printStackTrace();

			return null;
		}

		return visitDisplay;
	}

	protected boolean documentMatchesDate(Document visitDisplay, OpToolDataDate time) {
		boolean fileMatchesDate = false;
		OpToolDataDate fileTime = null;

		// A missing document never matches, whatever the stored time.
		if (visitDisplay != null) {
			fileTime = OrbitPlannerVisitImpl.getTimeStampFromDomVisitImpl(visitDisplay.getRootElement());

			if (fileTime.equals(time)) {
				fileMatchesDate = true;
			}
		}

		return fileMatchesDate;
	}

	/**
	 * Returns null for an unsaved proposal. If canonicalisation fails, the error is logged and the
	 * non-canonical path is returned.
	 */
	protected File getPermanentVisitCacheFile(OpVisitSpecification visit) {
		OpProposalSpecification proposal = findProposalAncestor(visit);
		File proposalFile = proposal.getFile();
		File visitFile = null;
		File cacheDir = null;

		if (proposalFile != null) {
			cacheDir = getPermanentVisitCacheDir(proposal.getFile().getAbsoluteFile());
			visitFile = new File(cacheDir, getPermanentVisitCacheFileName(proposal, visit));
			try {
				visitFile = visitFile.getCanonicalFile();
			} catch (IOException e) {
				MessageLogger.getInstance().writeError(this,
						"Error getting canonical path of " + visitFile + "\n" + e, false);
				e.printStackTrace();
			}
		}

		return visitFile;
	}

	private String getPermanentVisitCacheFileName(OpProposalSpecification proposal, OpVisitSpecification visit) {
		File proposalFile = null;
		String baseName;
		int firstDot;

		proposalFile = proposal.getFile();
		// The base name ends at the first dot, so "my.prop.apt" with visit 3 becomes "my-v3.xml".
		baseName = proposalFile.getAbsoluteFile().getName();
		firstDot = baseName.indexOf('.');
		baseName = firstDot == -1 ? baseName : baseName.substring(0, firstDot);
		baseName = baseName + "-v" + visit.getNumber() + ".xml";

		return baseName;
	}

	protected File getPermanentVisitCacheDir(File proposalFile) {
		return new File(proposalFile.getParentFile(), OP_CACHE_DIR);
	}

	/**
	 * Returns null after logging when parsing fails, so callers must handle a null document.
	 */
	protected Document loadDomDocument(InputStream stream) {
		SAXBuilder builder = new SAXBuilder();
		Document doc = null;

		try {
			// Cache files have no DOCTYPE; refusing one keeps external entities out.
			builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = (Document) builder.build(stream);
		} catch (Exception e) {
			MessageLogger.getInstance().writeError(this, "Could not load file: " + stream + "\n" + e, false);
			e.printStackTrace();
		}

		return doc;
	}

	public void setInferredDocumentElements() {
		// Skipped during Run All Tools so batch processing does not keep replacing the inferred
		// context.
		if (isActive() && !sRunAllMode && (getCurrentProposal() != null) && (getCurrentVisit() != null)) {
			fContext.setInferredDocumentElements(findDocumentElementsForContext(getCurrentVisit(),
					getCurrentProposal()));
		}
	}

	public void activate() {
		super.activate();
		// Trans is started before the visit is chosen, so the queued setup can initialise Trans
		// for that visit.
		startTransIfNecessary();
		setVisitsForSelections(fContext.getCurrentDocumentElements(), null, null);

		if (!fDisplayUnitsSet) {
			fDisplayUnitsSet = true;
			String units = AptController.getTinaPreferences().getOrbitPlannerDisplayUnits();

			if (units != null) {
				fView.setUnits(units);
			}
		}
		// Requires getNewView to have created the view before activation.
		fView.activate();
	}

	public Class[] getBatchProcessingClasses() {
		return sBatchProcessingClasses;
	}

	public static void putTransEvent(edu.belsavel.hst.orbitplanner.dmmapper.TransEvent theEvent) {
		// Callable from any thread; it fails if fTransEventProcessor has not yet been created by
		// doFirstActivation.
		fTransEventProcessor.put(theEvent);
	}

	public void batchProcess(TinaDocumentElement documentElement) {
		OpVisitSpecification visit = null;
		// The Run All flag is set for the whole call, so setInferredDocumentElements does nothing
		// while it is set.
		sRunAllMode = true;
		// When Tina sends a given document element to us in batchProcess, it
		// means that it's processing all of our child tools, and its target
		// child element has been updated, and we should now do our
		// processing.
		MessageLogger.getInstance().writeDebug(Opms.getSource(), "OP Batching: " + documentElement);

		startTransIfNecessary();
		visit = setVisitForSingleElement(documentElement);

		// An autoAdjust can be requested via the apt.autoadjust system property.
		if (Boolean.getBoolean("apt.autoadjust")) {
			// In auto-adjust mode, autoAdjust is called with forceIt true, so it blocks until the
			// adjust has finished.
			autoAdjust(visit, true);
		} else {
			System.err.println("Batching element " + documentElement + " processes visit " + visit);
			TransOMEvent event = new UpdateEvent(visit);
			putTransEvent(event);
			// Batch processing blocks until the update finishes, so Run All Tools proceeds visit
			// by visit. The update queues the visit's search behind it: an event queued now ends
			// after that search.
			event.waitForEventCompletion();
			TransEventImpl searched = new TransEventImpl() { };
			putTransEvent(searched);
			searched.waitForEventCompletion();
		}

		// Clearing the flag lets selection changes update the inferred context again.
		sRunAllMode = false;
	}

	public void startingBatchProcess(List<TinaDocumentElement> theElements) {
	}

	public void endingBatchProcess(List<TinaDocumentElement> theElements) {
	}

	public boolean isShutdownInProgress() {
		return fShutdownInProgress;
	}

	// Trans Methods

	public void startTransIfNecessary() {
		// A null Trans means it was never started, or was stopped after a failure or a Kill.
		if (fTrans == null) {
			startTrans();
		}
	}

	public void doFirstActivationIfNecessary() {
		if (fFirstActivation) {
			fFirstActivation = false;
			doFirstActivation();
		}
	}

	protected void doFirstActivation() {
		// The processor and the model monitor share fEventQueue. The processor is started only
		// after the quit listener is in place.
		fTransEventProcessor = new TransEventProcessor(this, fEventQueue);
		fModelMonitor = new OpDataModelMonitor(fContext, fEventQueue, this);

		// Quit events are only listened for when the Tina GUI is used.
		if (fPrefs.getUseGui()) {
			((AptController) fController).addTinaQuitListener(this);
		}
		fTransEventProcessor.start();
	}

	public void deactivate() {
		super.deactivate();
		// Like activate, this needs the view to exist.
		fView.deactivate();
	}

	public final void contextChanged(Set<TinaDocumentElement> previouslySelectedDocElementsSet,
			Set<TinaDocumentElement> currentlySelectedDocElementsSet) {
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Context changed.");
		Vector<TinaDocumentElement> elementsAdded = new Vector<TinaDocumentElement>(currentlySelectedDocElementsSet);
		// The full current selection is marked selected first and the previous selection
		// unselected second. This call order decides the final state of any exposure found in both
		// sets.
		setExposureSelections(elementsAdded, true);
		setExposureSelections(new Vector<TinaDocumentElement>(previouslySelectedDocElementsSet), false);

		if (isActive()) {
			setVisitsForSelections(fContext.getCurrentDocumentElements(), elementsAdded, null);
		}

		setInferredDocumentElements();
	}

	/**
	 * Only exposure copies are passed to the view; other element types are ignored.
	 */
	protected void setExposureSelections(List<TinaDocumentElement> elements, boolean isSelected) {
		TinaDocumentElement docElement = null;

		for (Iterator iter = elements.iterator(); iter.hasNext();) {
			docElement = (TinaDocumentElement) iter.next();

			if (docElement instanceof OpExposureCopy) {
				if (fView != null) {
					fView.setExposureSelected((OpExposureCopy) docElement, isSelected);
				}
			}
		}
	}

	public void refreshActualDurationsAllowed() {
		if (fView != null) {
			fView.refreshActualDurationsAllowed();
		}
	}

	public void leadElementChanged(TinaDocumentElement leadDocumentElement, TinaDocumentElement previousDocumentElement) {
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Lead element changed.");
		// This listener and the next three only log the context at verbose level and change no
		// state.
		displayContext(fContext);
	}

	public void currentDocumentChanged(TinaDocument currentDocument, TinaDocument previousDocument) {
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Current document changed.");
		displayContext(fContext);
	}

	/**
	 * Requires both the HST observatory name and the Phase 2 mode string in the list; anything
	 * else is unsupported.
	 */
	public boolean isDocumentTypeSupported(List<String> observatories) {
		boolean isSupported = false;

		if (observatories.contains(TinaDocument.ObservatoryName.HST.toString())) {
			isSupported = observatories.contains(TinaDocument.ProposalPhase.PHASE2MODE.toString());
		}

		return isSupported;
	}

	public void inferredContextChanged(List<TinaDocumentElement> newInferredContext,
			List<TinaDocumentElement> previousInferredContext) {
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Inferred context changed.");
		displayContext(fContext);
	}

	public void allElementsChanged(Set<TinaDocumentElement> currentElements, Set<TinaDocumentElement> previousElements) {
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "All elements changed.");
		displayContext(fContext);
	}

	/**
	 * Diagnostic dump of the current elements, document and lead element to the verbose log.
	 */
	protected void displayContext(TinaContext context) {
		List<TinaDocumentElement> items = null;

		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "CurrentDocumentElements:");
		items = context.getCurrentDocumentElements();
		displayList(items);

		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "CurrentDocument:" + context.getCurrentDocument());
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), " ");

		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "LeadDocumentElement:" + context.getLeadDocumentElement());
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), " ");
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), " ");
	}

	/**
	 * parentClass is kept between items, so an item without a parent is logged with the previous
	 * item's parent type.
	 */
	protected void displayList(List<TinaDocumentElement> inList) {
		int itemNum = 0;
		Class parentClass = Object.class;

		for (Iterator iter = inList.iterator(); iter.hasNext();) {
			Object listItem = iter.next();
			TinaDocumentElement tinaDocElement = (TinaDocumentElement) listItem;
			TinaDocumentElement parent = tinaDocElement.getParent();

			if (parent != null) {
				parentClass = parent.getClass();
			}

			MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),
					"List item of type " + listItem.getClass() + ", #" + itemNum++ + " parent of type: " + parentClass);
		}

		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), " ");
	}

	protected void displayList2(List<?> inList) {
		int itemNum = 0;
		Class parentClass = Object.class;

		for (Iterator iter = inList.iterator(); iter.hasNext();) {
			Object listItem = iter.next();

			if (listItem instanceof TinaDocumentElement) {
				TinaDocumentElement tinaDocElement = (TinaDocumentElement) listItem;
				TinaDocumentElement parent = tinaDocElement.getParent();

				if (parent != null) {
					parentClass = parent.getClass();
				}
			}

			System.err.println("List2 item of type " + listItem.getClass() + ", #" + itemNum++ + " parent of type: " + parentClass);
		}

		System.err.println(" ");
	}

	// ---- Trans Stuff ----

	/**
	 * Sends the TDF file to Trans visit by visit and has it search each, as the preferences say
	 * (starting Trans, writing the visits' descriptions to the output directory).
	 */
	protected void runTrans(String fileName) {
		// The servant gets no visit and no context, in the same way getStandAloneView builds one.
		new TdfProcessor(new OrbitPlannerServantImpl(TdfProcessor.propFromFileString(fileName), null, null), fileName);
	}

	public void addServant(OpVisitSpecification visit, OrbitPlannerServantImpl servant) {
		// Registers the servant's VisitListener so its visit changes reach the view.
		addListenersToServant(servant);
	}

	/**
	 * Cleans up the servants of every other visit whose display is up to date. The current visit,
	 * and visits whose display is stale, keep their servants.
	 */
	public void clearUnusedServants(OpVisitSpecification currentVisit) {
		Iterator<OpVisitSpecification> iter = fVisitManager.getVisitSet().iterator();
		OpVisitSpecification visit = null;
		for (; iter.hasNext();) {

			visit = iter.next();

			if ((visit != null) && (visit != currentVisit)) {
				VisitStatus vs = fVisitManager.getVisitStatus(visit);
				if (vs.getDisplayUpToDate()) {
					cleanupServant(vs.getOrbitPlannerServant());
				}
			}

		}
	}

	protected void startTrans() {
		// Both references are cleared first, so a failed start leaves the tool with no Trans.
		fTransClient = null;
		fTrans = null;

		// The start option takes priority: a server is launched with its logs, output directory
		// and timeout from the preferences. Otherwise an existing server is reached through its
		// IOR file only.
		if ((fPrefs.getStartTransServer() || fForceStartServer)) {
			fTransClient =
					new TransClient(null, fPrefs.getTransOutputLog(), fPrefs.getTransErrorLog(), fPrefs
							.getTransIorFile(), fPrefs.getTransOutputDir(), fPrefs.getTransImage(), true,
							fPrefs.getTransConnectTimeout());
			fStartedTrans = true;
		} else if ((fPrefs.getUseTransServer() || fForceUseServer)) {
			fTransClient = new TransClient(null, fPrefs.getTransIorFile(), true);
		}

		if (fTransClient != null) {
			// A client that is not alive, or no client at all, goes through stopTrans, which also
			// marks the view's server as down.
			if (fTransClient.isAlive()) {
				fTrans = fTransClient.trans();
				fTransEventProcessor.addTransServer(fTrans);
				fTransEventProcessor.setCurrentTrans(fTrans);
				if (fView != null) {
					fView.setServerAlive(true);
				}
			} else {
				stopTrans();
			}
		} else {
			stopTrans();
		}
	}

	public boolean getTransAlive() {
		boolean transAlive = false;

		// Needs both a Trans reference and a live client; either missing gives false.
		if ((fTrans != null) && (fTransClient != null)) {
			transAlive = fTransClient.isAlive();
		}
		return transAlive;
	}

	/**   
	 * Literally queue up a TransVersionEvent object
	 */
	public void queryTransVersion() {
		// Nothing is queued without a Trans, so the version stays at its initial value.
		if (fTrans != null) {
			OrbitPlanner.putTransEvent(new TransVersionEvent());
		}
	}

	/**
	 * Demo method to send a string to Trans, and get a string response.
	 */
	public void sendTestMessage(String message) {
		OrbitPlanner.putTransEvent(new TestMessageEvent(message));
	}

	public static String getCurrentTransVersion() {
		return fTransVersion;
	}

	public TinaDocumentElement getDocumentElementForId(int id) {
		return fContext.getDocumentElementForId(id);
	}

	public void stopTrans() {
		// The Trans is detached from the processor first. The process is stopped only if this tool
		// started it, and the view is left untouched during shutdown.
		if (fTransEventProcessor != null) {
			fTransEventProcessor.setCurrentTrans(null);
		}
		if (fStartedTrans && fTransClient != null) {
			fStartedTrans = false;
			fTransClient.stopTrans();
		}
		if (fView != null && !isShutdownInProgress()) {
			fView.setServerAlive(false);
		}
		// Clearing both references lets startTransIfNecessary try again later.
		fTransClient = null;
		fTrans = null;
	}

	// Prepare to exit Tina.
	public void tinaWillQuit() {
		removeTemporaryVisitCacheFiles();
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "tinaWillQuit");
	}

	/**
	 * The temporary cache files are already registered with deleteOnExit in cacheVisit.
	 */
	protected void removeTemporaryVisitCacheFiles() {
	}

	/**
	 * Sends Trans an initialisation for the visit only when a server is in use, Trans is running,
	 * and VisitManager holds a servant for the visit. The servant is wrapped in an
	 * OrbitPlanner_Tie that both the servant and the event keep. Trans receives the visit's object
	 * ID, not its visit number.
	 */
	protected void initializeTrans(OpProposalSpecification proposal, OpVisitSpecification visitSpecification) {
		OrbitPlannerServantImpl servant = null;
		edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlanner opServer = null;
		String propId = getSafePropId(proposal);
		String visitNum = Integer.toString(visitSpecification.getObjectId());

		if (fPrefs.getUseTransServer() || fForceUseServer) {
			servant = fVisitManager.getOrbitPlannerServant(visitSpecification);
			opServer = null;

			if (fTrans != null) {
				if (servant != null) {
					opServer = new OrbitPlanner_Tie(servant);
					servant.setTie((OrbitPlanner_Tie) opServer);
					putTransEvent(new InitializeTransEvent(visitSpecification, opServer, servant, visitNum, propId));
				}
			}
		}
	}

	/**
	 * This method sends a Full Trans search on the visit if its display
	 * is not up to date.
	 * @param visit The visit to search.
	 */
	public void updateTrans(OpVisitSpecification visit, boolean invalidateDMCache) {
		// Any field edit in progress is stopped before the search is queued.
		TinaFieldEditor.stopCurrentEditing();
		MessageLogger.getInstance().writeDebug(Opms.getSource(), "updateTrans on visit: " + visit);

		if (!fVisitManager.getDisplayUpToDate(visit)) {
			// For a visit other than the current one, a setup is queued first, so the search that
			// follows runs after it.
			if (visit != getCurrentVisit()) {
				setupForVisitQueued(visit);
			}
			transFullSearch(visit, invalidateDMCache);
		}

	}

	protected Vector<Object> getSelectedSubexposures() {
		Vector<Object> list = new Vector<Object>();
		Object currObj = null;

		// Only exposure copies among the currently selected elements count as subexposures.
		for (Iterator iterator = fContext.getCurrentDocumentElements().iterator(); iterator.hasNext();) {
			currObj = iterator.next();

			if (currObj instanceof OpExposureCopy) {
				list.add(currObj);
			}
		}

		return list;
	}

	/**
	 * Each flag acts on its own. For example, (true, false, false) resets orbit numbers only and
	 * leaves the display stale until the next update.
	 */
	public void clearOrbitNumbers(OpVisitSpecification visit, boolean clearOrbitNumbers, boolean clearActualDurations,
			boolean updateDisplay) {
		if (clearOrbitNumbers) {
			fModelMonitor.resetOrbitNumbers(visit);
		}

		if (clearActualDurations) {
			fModelMonitor.resetActualDurations(visit);
		}

		if (updateDisplay) {
			updateTrans(visit, false);
		}
	}

	public void autoAdjust(OpVisitSpecification visitSpec, boolean forceIt) {
		// For a visit that is not current, a setup is queued first, so the adjust event runs after
		// it.
		if (visitSpec != getCurrentVisit()) {
			setupForVisitQueued(visitSpec);
		}

		TransOMEvent adjustEvent = new AutoAdjustEvent(visitSpec, fView);
		putTransEvent(adjustEvent);

		// Batch processing passes true to block until the adjust finishes; the user-interface
		// action passes false.
		if (forceIt) {
			adjustEvent.waitForEventCompletion();
		}
	}

	/**
	 * Converts codes returned from Trans to appropriate strings for the GUI.
	 * @param messageCode The input codes are in the form of
	 * DONE ***, and represent a success code or one of several
	 * error cases.
	 * @return a string if the code was converted successfully, null otherwise.
	 */
	protected String getAaMessage(String messageCode) {
		// Unknown codes, and the codes DONE-NULL-SOME-EXPOSURE-TOO-BIG and
		// DONE-NULL-NO-ORBIT-FITTERS, return null and so add nothing to the warning.
		String ourMessage = null;
		if ("DONE-NULL-CVZ".equals(messageCode)) {
			ourMessage = "No exposures in this visit were adjusted because the visit is CVZ.";
		} else if ("DONE-NULL-NOT-CONSECUTIVE".equals(messageCode)) {
			ourMessage = "No exposures in this visit were adjusted because there were non-consecutive "
					+ "orbit numbers specified.";
		} else if ("DONE-NULL-SOME-EXPOSURE-TOO-BIG".equals(messageCode)) {
			// No message is shown for this code.
		} else if ("DONE-SNAP-PROPOSAL".equals(messageCode)) {
			ourMessage = "No exposures in this visit were adjusted because the proposal is a SNAP.";
		} else if ("DONE-NULL-LOW-SKY".equals(messageCode)) {
			ourMessage = "No exposures in this visit were adjusted because the visit contains a LOW SKY special "
					+ "requirement.";
		} else if ("DONE-NULL-SHADOW".equals(messageCode)) {
			ourMessage = "No exposures in this visit were adjusted because the visit contains a SHADOW special "
					+ "requirement.";
		} else if ("DONE-NULL-AFTER-BY".equals(messageCode)) {
			ourMessage = "No exposures in this visit were adjusted because the visit contains an AFTER BY special "
					+ "requirement.";
		} else if ("DONE-NULL-IMPOSSIBLE-SHRINK".equals(messageCode)) {
			ourMessage = "No exposures in this visit were adjusted because at least one orbit had a visibility overrun "
					+ "that could not be corrected.";
		} else if ("DONE-NULL-NO-ORBIT-FITTERS".equals(messageCode)) {
			// No message is shown for this code.
		}
		return ourMessage;
	}

	protected void transFullSearch(OpVisitSpecification visitSpec, boolean forceIt) {
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "Doing Trans full search.");

		TransOMEvent searchEvent = new SearchEvent(visitSpec, fView);
		putTransEvent(searchEvent);

		// With forceIt true, the caller blocks until the event has run.
		if (forceIt) {
			searchEvent.waitForEventCompletion();
		}
	}

	/**
	 * 	INNER EVENT CLASS
	 */
	protected class SearchEvent extends TransOMEventImpl {

		/**
		 * The view is flagged for update when the event is created, before it runs;
		 * endOfSearchActions clears the flag.
		 */
		public SearchEvent(OpVisitSpecification visitSpec, OrbitPlannerView ours) {
			super(visitSpec, false);
			fView = ours;
			if (fView != null) {
				fView.setViewForUpdate(true);
			}
			setIsEndEvent(true);
		}

		/**
		 * Follows the same sequence as AutoAdjustEvent: propagate, run deferred events, check for
		 * interruption, call Trans, then endOfSearchActions on every path.
		 */
		public void doTransEvent(TransEventProcessor processor, Trans trans) {
			boolean noException = true;

			TaskManager.getInstance().registerTask(fTransEventProcessor, "Updating Orbit Planner Display");
			fModelMonitor.setOrbitNumberValidation(false);
			fModelMonitor.setOrbitNumberDisplayInvalidation(false);

			try {
				trans.propagate();
				// Now, process any additional events that may have been
				// queued due to Trans callbacks before dropping straight
				// into the full search.
				fTransEventProcessor.processQueuedEvents(fTransEventProcessor.getDeferredEventQueue());

				// And finally, do the search if we're not interrupted...
				if (!Thread.interrupted() && noException) {
					// The visit Trans makes takes the place of the one the servant holds (planned
					// before or restored from the cache), so the servant keeps the one planned.
					OrbitPlannerServantImpl servant = fVisitManager.getOrbitPlannerServant(getVisitSpecification());
					// Iterating over a copy of the keys leaves the servant free to change its
					// visit map while the visits are removed.
					for (Object visit : new ArrayList<Object>(servant.getVisits().keySet())) {
						servant.removeFromContainer(visit);
					}
					trans.fullTransSearch();
				} else {
					noException = false;
				}
			} catch (interruptException e) { //catch any exceptions from trans
				noException = false;
				System.err.println("Full search interrupted.");
			} catch (UNKNOWN e) {
				noException = false;
				System.err.println("Full search failed in Trans: " + e);
				e.printStackTrace();

				MessageLogger.getInstance().writeError(this,
						"Orbit Planner server failed to process this visit.  Please correct any "
								+ "remaining errors in the proposal and try again." + TRANS_ERROR_PERSISTS, true);
				// As in auto-adjust, a setup for the current visit is queued after a Trans failure
				// so the visit is loaded into Trans again.
				setupForVisitQueued(getCurrentVisit());
			} catch (COMM_FAILURE e) {
				noException = false;
				System.err.println("Full search comm failure.");
				stopTrans();

				MessageLogger.getInstance().writeError(this,
						"Orbit Planner server failed.  Please restart APT and try " + "again." + TRANS_ERROR_PERSISTS,
						true);
			} catch (Exception e) {
				noException = false;
				System.err.println("Unexpected exception caught in full search:" + e);
				MessageLogger.getInstance().writeError(this,
						"Orbit Planner server failed with an unexpected exception." + TRANS_ERROR_PERSISTS, true);
				e.printStackTrace();
			}

			TaskManager.getInstance().unregisterTask(fTransEventProcessor);

			endOfSearchActions(getVisitSpecification(), noException);
		}
	}

	/**
	 * Requires a servant for the visit, since its visit implementation is read first. The assert
	 * only applies when assertions are enabled.
	 */
	protected void endOfSearchActions(OpVisitSpecification visit, boolean noException) {
		assert (visit != null);

		OrbitPlannerVisitImpl visitImpl = fVisitManager.getOrbitPlannerServant(visit).getVisitImpl();
		// Limits, validation and display invalidation are restored on both outcomes.
		fModelMonitor.setOrbitNumberLimits(visit);
		fModelMonitor.setOrbitNumberValidation(true);
		fModelMonitor.setOrbitNumberDisplayInvalidation(true);

		if (noException) {
			int numOrbits = visitImpl.numOrbits();
			int nOverruns = visitImpl.getNumOverruns();

			// Since the search has been done for the visit we can
			// re-enable the warnings for the exposures it contained.
			OrbitMemberExposureImpl.sWarnedVisits.remove(visit);

			// Now, since the view has been updated, set the view for
			// update false.
			if (fView != null) {
				fView.setViewForUpdate(false);
			}

			// Make a note here, that this visit has been searched by Trans.
			fVisitManager.setTransSearched(visit, true);

			// The timestamp is updated before cacheVisit, so the new stamp differs from the
			// recorded one and the cache file is rewritten.
			visitImpl.updateTimeStamp();

			// The orbit and overrun counts from the new plan are copied into the TIC data, which
			// is then marked current.
			visit.getOpTicData().setNumOrbits(numOrbits);
			visit.getOpTicData().setNumOverruns(nOverruns);
			visit.getOpTicData().setTicDataCurrent(true);

			fVisitManager.setDisplayUpToDate(visit, true);
			cacheVisit(visit);
		} else {
			// This visit is definitely not up-to-date.
			if (fView != null) {
				fView.setViewForUpdate(false);
			}

			// On failure only the display flag is cleared; the searched flag and TIC data keep
			// their earlier values.
			fVisitManager.setDisplayUpToDate(visit, false);
		}
	}

	protected void addListenersToServant(OrbitPlannerServantImpl servant) {
		VisitListener listener = new VisitListener();

		// The listener is kept in fListeners so the same instance can be removed later.
		fListeners.put(servant, listener);
		servant.addPropertyChangeListener(OrbitPlannerServantImpl.VISITS, listener);
	}

	protected void removeListenersFromServant(OrbitPlannerServantImpl servant) {
		if (servant != null) {
			// A servant without a recorded listener is left unchanged.
			VisitListener listener = (VisitListener) fListeners.remove(servant);

			if (listener != null) {
				servant.removePropertyChangeListener(OrbitPlannerServantImpl.VISITS, listener);
			}
		}
	}

	protected void cleanupServant(OrbitPlannerServantImpl servant) {
		if (servant != null) {
			servant.cleanup();
		}
	}

	// ----- Implement TinaContextListener methods -----

	public void elementsRemoved(List<?> removedElements) {
		// Reselects visits from the current elements, with the removed elements excluded from the
		// chosen visits.
		setVisitsForSelections(fContext.getCurrentDocumentElements(), null, removedElements);
	}

	// ---- Static Methods ----

	/**
	 * This method finds the visit ancestor of anObject, if one exists.
	 *
	 * @param anObject the element to start the search from
	 */
	public static OpVisitSpecification findVisitAncestor(TinaDocumentElement anObject) {
		OpVisitSpecification visitAncestor = null;
		boolean ancestorFound = false;
		TinaDocumentElement documentElement = anObject;

		// The search starts at anObject itself, so a visit passed in is its own ancestor; a null
		// argument returns null.
		for (; (documentElement != null) && !ancestorFound; documentElement = documentElement.getParent()) {
			if (documentElement instanceof OpVisitSpecification) {
				visitAncestor = (OpVisitSpecification) documentElement;
				ancestorFound = true;
			}
		}

		return visitAncestor;
	}

	/**
	 * This method finds the proposal ancestor of anObject.
	 *
	 * @param anObject the element to start the search from
	 */
	public static OpProposalSpecification findProposalAncestor(TinaDocumentElement anObject) {
		OpProposalSpecification propAncestor = null;
		boolean ancestorFound = false;
		TinaDocumentElement documentElement = anObject;

		// Like findVisitAncestor, the search includes the starting element itself.
		for (; (documentElement != null) && !ancestorFound; documentElement = documentElement.getParent()) {
			if (documentElement instanceof OpProposalSpecification) {
				propAncestor = (OpProposalSpecification) documentElement;
				ancestorFound = true;
			}
		}

		return propAncestor;
	}

	protected boolean currentVisitExists() {
		return true;
	}

	/**
	 * Builds the inferred context for a visit: the visit and its allowed
	 * children, followed by the proposal's non-visit elements.
	 */
	protected static List<TinaDocumentElement> findDocumentElementsForContext(OpVisitSpecification aVisit, OpProposalSpecification aProp) {
		List<TinaDocumentElement> documentList = null;
		// The visit is added first and then its exposure specifications and copies found at any
		// depth.
		Vector allowedVisitChildren = findAllowedVisitChildren((TinaDocumentElement)aVisit, true);
		allowedVisitChildren.insertElementAt(aVisit, 0);

		documentList = new Vector<TinaDocumentElement>(allowedVisitChildren.size() + 30);
		documentList.addAll(allowedVisitChildren);
		// The proposal itself and its non-visit descendants follow the visit's elements.
		documentList.addAll(findAllNonVisitChildren(aProp, true));

		return documentList;
	}

	/**
	 * The walk stops at visits: a visit passed in returns an empty list, and visit subtrees are
	 * never entered.
	 */
	protected static Vector<TinaDocumentElement> findAllNonVisitChildren(TinaDocumentElement documentElement, boolean includeSelf) {
		Vector<TinaDocumentElement> visitChildren = new Vector<TinaDocumentElement>();
		List<TinaDocumentElement> children = documentElement.getChildren();

		if (!(documentElement instanceof OpVisitSpecification)) {
			if (includeSelf) {
				visitChildren.add(documentElement);
			}

			for (TinaDocumentElement child : children) {
				if (!(child instanceof OpVisitSpecification)) {
					visitChildren.addAll(findAllNonVisitChildren(child, true));
				}
			}
		}

		return visitChildren;
	}

	/**
	 * Returns the element itself if it is a visit; otherwise it collects visits from the whole
	 * subtree without looking inside any visit found.
	 */
	protected static Vector<OpVisitSpecification> findAllVisitChildren(TinaDocumentElement documentElement) {
		Vector<OpVisitSpecification> visitChildren = new Vector<OpVisitSpecification>();
		List<TinaDocumentElement> children = documentElement.getChildren();

		if (documentElement instanceof OpVisitSpecification) {
			visitChildren.add((OpVisitSpecification) documentElement);
		} else {
			for (TinaDocumentElement child : children) {
				visitChildren.addAll(findAllVisitChildren(child));
			}
		}
		return visitChildren;
	}

	/**
	 * Walks the whole subtree and includes every allowed node, even under a parent that is not
	 * allowed. For example, visit → exposure group → exposure specification yields the visit and
	 * the specification but not the group.
	 */
	protected static Vector<TinaDocumentElement> findAllowedVisitChildren(TinaDocumentElement documentElement, boolean includeSelf) {
		Vector<TinaDocumentElement> visitChildren = new Vector<TinaDocumentElement>();
		List<TinaDocumentElement> children = documentElement.getChildren();

		if (isAllowedVisitChild(documentElement) && includeSelf) {
			visitChildren.add(documentElement);
		}

		for (TinaDocumentElement child : children) {
			visitChildren.addAll(findAllowedVisitChildren(child, isAllowedVisitChild(child)));
		}

		return visitChildren;
	}

	protected static boolean isAllowedVisitChild(TinaDocumentElement documentElement) {
		boolean allowed = false;

		allowed = (documentElement instanceof OpVisitSpecification)
		|| (documentElement instanceof OpExposureSpecification) || (documentElement instanceof OpExposureCopy);

		return allowed;
	}

	public int getOrderHint() {
		return 2;
	}

	/**
	 * Returns the orbit view images for a visit.
	 *  
	 * @param visit Visit spec.
	 * 
	 * @return Array of Java Image objects, or an empty array if no view
	 * is available for the visit.
	 */
	public final Image[] getOrbitsViews(OpVisitSpecification visit) {
		Image[] result = null;
		OPVisit lVisit = null;

		lVisit = getOPVisit(visit);

		if (lVisit != null) {
			result = lVisit.getOrbitsViews();
		} else {
			// Callers get an empty array rather than null when no view or cache exists.
			result = new Image[0];
		}

		return result;
	}

	public OPVisit getOPVisit(OpVisitSpecification visit) {
		OPVisit lVisit = null;
		OrbitPlannerServantImpl servant = null;
		OrbitPlannerVisitImpl visitImpl = null;

		// For the current visit with a live view, the view's visit is reused and a setup is
		// queued. Any other visit gets a detached servant built from its cached display, and Trans
		// is not called for it.
		if ((visit == getCurrentVisit()) && (fView != null) && (fView.getVisitView() != null)) {
			// View is already created -- use it and queue a setup for the visit.
			lVisit = fView.getVisitView();
			setupForVisitQueued(visit);
		} else {
			String propId = "";
			String visitNum = visit.getNumber();
			Document visitDisplay = getDisplayCacheForVisit(visit);

			// With no cached display, null is returned.
			if (visitDisplay != null) {
				propId = getSafePropId(findProposalAncestor(visit));
				servant = new OrbitPlannerServantImpl(propId, visit, fContext);
				visitImpl = new OrbitPlannerVisitImpl(visitNum, servant, visitDisplay.getRootElement());
				lVisit = new OPVisit(visitImpl);
			}
		}

		return lVisit;
	}

	/**
	 * Gets a stand alone OPVisit representing this visit, built from the
	 * RPS2 files of the given description. This won't result in any
	 * communication with trans.
	 * 
	 * @param tvDesc 
	 * @return An OPVisit representing this visit, if one could be found,
	 * otherwise null.
	 */
	public static OPVisit getStandAloneView(TvDesc tvDesc) {
		OPVisit result = null;
		Document visitDisplay = loadRPS2FilesForTvDesc(tvDesc);
		OrbitPlannerVisitImpl visitImpl = null;
		OrbitPlannerServantImpl servant = null;
		String propId = tvDesc.fPropId;

		if (visitDisplay != null) {
			// The servant gets no visit and no context, so this view is not tied to any document.
			servant = new OrbitPlannerServantImpl(propId, null, null);
			visitImpl = new OrbitPlannerVisitImpl(tvDesc.fVisitId, servant, visitDisplay.getRootElement());
			result = new OPVisit(visitImpl);
		}

		return result;
	}
}
