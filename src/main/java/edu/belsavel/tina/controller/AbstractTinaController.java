/*
 * Coordinates a Swing editor, or a headless batch run, for XML-backed documents. It opens, saves,
 * closes and reverts documents, owns the menu and toolbar actions, and passes the current document
 * and selection to a set of tool controllers. Open documents hang under one root element and are
 * tracked per file. When the context's current document changes, the listener callbacks here
 * re-enable actions, enable or disable tools and rebuild the import and export menus. Startup runs
 * the constructor and then initialize(), which loads preferences, document models, tools and then
 * the files named at launch, in that order. Most run settings are system properties read by static
 * accessors, so batch runs can import, run actions and exports, run tools, compare documents and
 * force saves without opening a window.
 */
package edu.belsavel.tina.controller;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.tracking.AnalyticsTracker.Category;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.TinaViewConstants;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.form.actions.TinaDocumentActions;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.FileInterface;
import edu.belsavel.tina.model.SwitchAction;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentIoInterface;
import edu.belsavel.tina.model.TinaDocumentIoInterface.FILE_RETURN_CODE;
import edu.belsavel.tina.model.TinaDocumentListener;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.model.TinaImportAction;
import edu.belsavel.tina.queries.QueryManager;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.DiagnosticSummary;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.tina.tools.HierarchicalEditor;
import edu.belsavel.tina.tools.TargetConfirmationExportTool;
import edu.belsavel.tina.tools.TinaAboutBox;
import edu.belsavel.tina.tools.TinaSpreadsheetEditor;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.ActionWrapper;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.GroupingAction;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoStackView;
import edu.belsavel.tina.util.TinaActionList;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.tina.util.TinaMenuItem;
import edu.belsavel.tina.view.DefaultTinaPreferencePanel;
import edu.belsavel.tina.view.DiagnosticBrowser;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.tina.view.findandreplace.TinaFindDialogController;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.EmptyUtils;
import edu.belsavel.util.ExitStatus;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.util.FilePath;
import edu.belsavel.util.StringUtils;
import edu.belsavel.SystemProperties;
import edu.belsavel.util.aptfile.jwst.JwstAptxFile;
import edu.belsavel.util.backupmanager.BackupManager;
import edu.belsavel.util.backupmanager.SimpleDatesBackupManager;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.differences.DifferenceManager;
import edu.belsavel.util.io.FileUtils;
import edu.belsavel.util.io.JarUtils;
import edu.belsavel.util.jdombinding.JdomBindingFactory;
import edu.belsavel.util.metrics.PerformanceMetricAction;
import edu.belsavel.util.metrics.PerformanceMetrics;
import edu.belsavel.util.progress.ProgressDialog;
import edu.belsavel.util.progress.ProgressMonitor;
import edu.belsavel.util.progress.ProgressText;
import edu.belsavel.util.tasks.TaskManager;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MemoryMonitor;
import gov.nasa.gsfc.util.MemoryMonitorPanel;
import gov.nasa.gsfc.util.MemoryNotificationEvent;
import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryUsage;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Serves as the single controller for the process. The constructor stores each new instance in the
 * static fController, so getController() returns the most recently constructed one. Subclasses
 * supply the session file, the preferences and their panel, the version comparator and the
 * file-open error text. They may also override the empty hooks that load document models and
 * plug-ins, which initialize() calls during startup.
 */
public abstract class AbstractTinaController implements TinaController,
                                                        TinaCurrentDocumentListener,
                                                        TinaLeadElementListener,
                                                        TinaDocumentListener,
                                                        TinaUndoManager.UndoManagerListener,
                                                        TinaDocumentActions.ImportListListener {

	public static final String AUTOADJUST_PROPERTY = "apt.autoadjust";

	/**
	 * Holds the edit number. setBelsaVelEditNumber only writes it after the value parses as an
	 * integer of zero or more, so getBelsaVelEditNumber returns either null or such an integer as
	 * text.
	 */
	private static final String BELSAVEL_EDIT_NUMBER_PROPERTY = "apt.editnumber";

	// ,---------------------------------------------------------------------------
	// | Commonly Used Keys
	// `---------------------------------------------------------------------------
	public static final KeyStroke FIND_PREVIOUS_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_G, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK);
	public static final KeyStroke FIND_NEXT_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_G, TinaViewConstants.ACTIONKEYMASK);
	public static final KeyStroke FIND_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_F, TinaViewConstants.ACTIONKEYMASK);

	// ,---------------------------------------------------------------------------
	// | Constants Shared by All Controllers
	// `---------------------------------------------------------------------------
	protected static final String RUN_ALL_TOOLS = "Run All Tools";
	/**
	 * The word used for a document in the Run All Tools tooltip and in save error messages. The
	 * tooltip lowercases it. The field is static and not final, so a subclass can change it for
	 * every instance.
	 */
	protected static String sDocumentTypeName = "Document";

	/**
	 * The boolean properties below are read with Boolean.getBoolean or Boolean.parseBoolean. Only
	 * the text "true", in any letter case, turns a mode on; an unset property or any other text
	 * reads as false.
	 */
	private static final String BATCH_PROPERTY = "tina.batch";
	private static final String FORCESAVES_PROPERTY = "tina.forcesaves";
	private static final String IMPORT_TYPE_PROPERTY = "tina.importType";
	private static final String EXPORT_TYPES_PROPERTY = "tina.exportTypes";
	private static final String ACTION_TYPES_PROPERTY = "tina.actionTypes";
	private static final String RUNALL_PROPERTY = "tina.runAll";
	private static final String FORCERUN_PROPERTY = "tina.forceRun";
	private static final String BACKUP_PROPERTY = "tina.backup";
	/**
	 * Names the document to compare against in batch differencing. The special value ":new"
	 * instead compares against a freshly created document of the current document's class. The
	 * field is not final, so the property name itself can be changed.
	 */
	protected static String DIFF_WITH_PROPERTY = "tina.diff.document";

	public static final String OPEN_ACTION_NAME = "Open...";
	public static final String PROPER_ENABLED = "proper.enabled";
	public static final String STATUS_ENABLED = "hst.status.checking";
	public static final String NOSUBEXPS_PROPERTY = "apt.hst.nosubexps";
	public static final String DB_UPDATE_PROPERTY = "apt.hst.dbupdate";
	public static final String ROMAN_PROG_INFO_IMPORT_FILE_PROPERTY = "apt.roman.programmatic.xmlfile";
	public static final String SU_LOCK_PROPERTY = "apt.hst.sulock";
	public static final String APT_TEST_MODE = "apt.testmode";
	public static final String VISITS_PROPERTY = "apt.visits";
	/**
	 * When given to setToolsToRun, this word (case ignored) clears the tool filter, so
	 * shouldLoadTool accepts every tool.
	 */
	public static final String ALL = "All";
	public static final String REPROCESS_MODE_PROPERTY = "apt.mode.reprocess";
	public static final String REPROCESS_ID_PROPERTY = "apt.reprocessid";
	public static final String PLIB_FORCE_PROPERTY = "plib.force";
	public static final String PLIB_SOFT_FORCE_PROPERTY = "plib.soft.force";

    // ,---------------------------------------------------------------------------
    // | Instance Variables
    // `---------------------------------------------------------------------------
	private static  String[]                    sUserSpecifiedFiles    = new String[ 0 ];
	/**
	 * Assigned in the constructor and read by static helpers such as getApplicationVersionString
	 * and isGuiMode. Until a controller exists, those helpers return empty or false results.
	 */
	protected static TinaController fController  = null;
	/**
	 * Keeps one backup manager per document file. A manager is added when a file is opened or
	 * first saved with backups on, and removed when its document closes. closeDocument checks for
	 * a manager to choose between a final backup and a one-off initial-plus-final backup.
	 */
	private final Map<File, BackupManager> fBackupManagers = new HashMap<File, BackupManager>();
	protected String                            fDefaultExtension   = "tina";
	/**
	 * The suffix handed to every SimpleDatesBackupManager created here. Subclasses change it
	 * through setBackupExtension before any document is opened.
	 */
	private   String                            fBackupExtension    = "tinabackup";
	private final QueryManager                       fQueryManager       = new QueryManager();
	protected TinaToolController                fAboutTool          = null;
	protected HierarchicalEditor                fHETool             = null;
	protected TinaToolController                fTopTool            = null;
	protected TinaToolController                fBottomTool         = null;
	protected DiagnosticSummary                 fDiagnosticsTool    = null;
	protected DiagnosticBrowser                 fDiagnosticBrowser  = null;
	/**
	 * Receives tools reported by getLoadedPlugIns. Only tools passed to addTool go into fAllTools,
	 * and that is the list that batch runs, IO notifications and tool lookups walk.
	 */
	protected List<TinaToolController>          fPlugInTools        = new Vector<TinaToolController>();
	protected List<TinaToolController>          fAllTools           = new Vector<TinaToolController>();
	/**
	 * Holds document-independent importers built by addImporter. importListChanged always offers
	 * them in the import menu, and importFile searches them when a batch import type is given.
	 */
	protected final List<TinaImportAction>                fImporters   = new Vector<TinaImportAction>();
	protected Vector<TinaQuitListener>          fQuitListeners      = new Vector<TinaQuitListener>();
	protected TinaActionList                    fActionGroups       = null;
	/**
	 * An invisible root whose children are the open TinaDocuments. It has no type name and no DOM
	 * element of its own. The hierarchical editor is built on it, and opening, adding and closing
	 * documents add and remove its children.
	 */
	protected final TinaDocumentElement         fRootDocumentElement = new AbstractTinaDocumentElement() {
		
		@Override
		public String toString() {
			return "TinaControllers Documents";
		}
		
		@Override
		public String getTypeName() {
			return null;
		}

		@Override
		public Element getDomElement() {
			return null;
		}
	};
    /**
     * The baseline document for batch differencing, opened or created by loadSpecifiedFiles and
     * made read-only. runUserSpecifiedActions skips it and compares every other opened document
     * against it.
     */
    protected TinaDocument                      fDiffWithProposal   = null;
    /**
     * One shared context whose current document and lead element drive the listeners in this
     * class. Every tool added through addTool gets this same context.
     */
    protected DefaultTinaContext                fContext            = new DefaultTinaContext(this);
    protected TinaToolController                fCurrentTinaTool    = null;
    /**
     * The main window, held in a CosiObject. It stays empty in batch mode, which is why most GUI
     * calls here check getTinaBrowser() for null first.
     */
    protected final CosiObject<TinaBrowser>     fBrowser            = new CosiObject<>();
    public final TinaEditSupport                fEditSupport        = new TinaEditSupport();
    protected TinaFindDialogController fFindController    = null;
    protected File                              fTempDir            = new File(System.getProperty("java.io.tmpdir"));
    protected Vector<PlugInHelper>              fPlugInHelpers      = new Vector<PlugInHelper>();
    protected Vector<DocumentModel>             fDocumentModels     = new Vector<DocumentModel>();
    /**
     * Maps each opened or saved file to its document. openFile uses it to close an earlier copy of
     * the same file, quit stores its keys as the open-file list, and runUserSpecifiedActions walks
     * it in batch mode.
     */
    protected HashMap<File,TinaDocument>        fFile2DocumentMap   = new HashMap<File,TinaDocument>();
    protected Map<URL,TinaDocument>             fURL2DocumentMap    = new HashMap<>();

    /**
     * A static holder that initialize() fills from createTinaPreferences(). getTinaPreferences()
     * puts default preferences into it when it is still empty.
     */
    protected final static CosiObject<TinaPreferences>  sPreferences  = new CosiObject<TinaPreferences>();

    // Printing
    protected PrinterJob                        fPrinterJob  = PrinterJob.getPrinterJob();
    /**
     * Null until the first print or page setup. initPageFormat then fills it with the printer's
     * default page turned to landscape, and the page dialog may replace it.
     */
    protected PageFormat                        fPageFormat  = null;

    /**
     * Filter used by shouldLoadTool. Null accepts every tool, an empty array accepts none, and
     * otherwise it holds the raw comma-separated names.
     */
    protected static String[]                   sToolsToRun = null;

    /**
     * Follows the current document's property changes. currentDocumentChanged moves it from the
     * old document to the new one, and its events refresh the Save and Revert state, the export
     * menu and the tool states.
     */
    protected DocumentListener 			fDocumentListener = new DocumentListener();

    protected PropertyChangeListener 	fTaskManagerListener = new PropertyChangeListener()  {
    		public void propertyChange(PropertyChangeEvent iPropertyChangeEvt) {
    			Vector lTaskList = (Vector) iPropertyChangeEvt.getNewValue();
    			// The event's new value is the task manager's task list, so Stop is enabled
    			// exactly while that list holds any task.
    			StopAction.setEnabled(!lTaskList.isEmpty());
    		}
    };

    /**
     * True while Run All Tools is working. updateBatchAction checks it so a document switch during
     * the run does not re-enable the button.
     */
    protected boolean fBatchToolRunning = false;

    // Actions
    public List<NewDocumentAction> fNewDocumentActions       = new Vector<NewDocumentAction>();
    public boolean                              fFoundScriptingAction    = false;

    static Icon sNewDocumentIcon = null;
    static Icon sNewTemplateIcon = null;
    static Icon sBatchIcon       = null;
    static Icon sStopIcon        = null;
    static Icon sPrintIcon       = null;
    static Icon sHelpIcon        = null;
    static {
        // Each icon loads inside its own try block. A missing image resource makes the ImageIcon
        // constructor fail and leaves only that icon null, so the matching action has no icon
        // while the other icons still load.
        try {
        	sNewDocumentIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/NewDocumentIcon.gif"));
        }
        catch (Exception iException) {}
        try {
        	sNewTemplateIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/NewTemplateIcon.gif"));
        }
        catch (Exception iException) {}
        try {
        	sBatchIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/Start24.gif"));
        }
        catch (Exception iException) {}
        try {
    		sStopIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/Stop24.gif"));
        }
        catch (Exception iException) {}
        try {
        	sPrintIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/PrintIcon.gif"));
        }
        catch (Exception iException) {}
        try {
    		sHelpIcon = new ImageIcon(AbstractTinaController.class.getResource("/resources/images/HelpIcon.gif"));
        }
        catch (Exception iException) {}

    }

    /**
     * Every action below puts its work in actionPerformedMetrics of PerformanceMetricAction.
     * Keyboard accelerators are attached separately in addActionAccelerators, which only runs when
     * the GUI action groups are built.
     */
    public Action OpenAction = new PerformanceMetricAction(OPEN_ACTION_NAME) {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_O);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            openDocument();
        }
    };

    public Action CloseAction = new PerformanceMetricAction("Close") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            // Passes true, so a changed document prompts to save first; cancelling the prompt
            // leaves the document open.
            closeCurrentDocument(true);
        }
    };

    public Action CloseAllAction = new PerformanceMetricAction("Close All") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            closeAllDocuments();
        }
    };

    public Action SaveAction = new PerformanceMetricAction("Save") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            saveDocument();
        }
    };

    public Action SaveAsAction = new PerformanceMetricAction("Save As...") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_A);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            // Passes true, so removeNonCloneableData runs on the document before it is written
            // under the new name.
            saveAsDocument(true);
        }
    };

    public Action SaveAllAction = new PerformanceMetricAction("Save All") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_V);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            saveAllDocuments();
        }
    };

    public Action RevertAction = new PerformanceMetricAction("Revert") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            revert();
        }
    };

    public Action RevealOnDesktopAction = new PerformanceMetricAction("Reveal on Desktop") {
        public void actionPerformedMetrics(ActionEvent iEvent) {
            // Does nothing when there is no current document or when the document has no file, as
            // with a document loaded from a URL.
            Optional.ofNullable(getContext().getCurrentDocument())
                    .map(TinaDocument::getFile)
                    .ifPresent(lFile -> Desktop.getDesktop().browseFileDirectory(lFile));
        }
    };

    public Action PageSetupAction = new PerformanceMetricAction("Page Setup...", sPrintIcon) {
        {
            putValue(Action.SHORT_DESCRIPTION, "Configure printing");
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            initPageFormat();
            // initPageFormat runs first so the dialog starts from the landscape default rather
            // than from null. The format the dialog returns is kept for later printing.
            fPageFormat = fPrinterJob.pageDialog(fPageFormat);
        }
    };

    public Action ExportPaneAction = new PerformanceMetricAction("Export...", (Icon) null) {
        {
            putValue(Action.SHORT_DESCRIPTION, "Exports");
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            new TinaExportPane(getTinaBrowser());
        }
    };

    public Action PrintAction = new PerformanceMetricAction("Print", sPrintIcon) {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
            putValue(Action.SHORT_DESCRIPTION, "Print the output from the current tool");
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            print();
        }
    };

    public Action StopAction = new PerformanceMetricAction("Stop", sStopIcon) {
        {
            putValue(Action.SHORT_DESCRIPTION, "Stop all background tasks");
            // Starts disabled. fTaskManagerListener enables it once the task manager reports any
            // running task.
            setEnabled(false);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            TaskManager.getInstance().interruptAllTasks();
        }
    };

    public Action BatchAction = new PerformanceMetricAction(RUN_ALL_TOOLS, sBatchIcon) {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
            setBackgrounded(true);
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent iEvent) {
            // The flag is set and the button disabled before the superclass dispatches the work,
            // so updateBatchAction leaves the button off during the run. actionPerformedMetrics
            // clears both once batchRun returns normally.
            fBatchToolRunning = true;
            setEnabled(false);
            super.actionPerformed(iEvent);
        }

        // Runs the batch tools over the context's current document elements, then clears the
        // running flag and re-enables the button.
        public void actionPerformedMetrics(ActionEvent iEvent) {
            batchRun();
            fBatchToolRunning = false;
            setEnabled(true);
        }
    };

    public Action QuitAction = new PerformanceMetricAction("Quit") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_Q);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            quit();
        }
    };

    private final Action UndoAction = new PerformanceMetricAction("Undo") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_U);
            // Nothing to undo yet; the undo manager enables it with its first edit.
            setEnabled(false);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            // Undo and Redo act on the shared undo manager. Their labels and enabled state are set
            // through refreshUndoAction and refreshRedoAction, which the undo-manager listener
            // role of this class exposes.
            TinaUndoManager.getInstance().undo();
        }
    };

    private final Action RedoAction = new PerformanceMetricAction("Redo") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_R);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            TinaUndoManager.getInstance().redo();
        }
    };

    public Action DiffAction = new PerformanceMetricAction("Differences") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_EQUALS);
            putValue(Action.SHORT_DESCRIPTION, "Find differences between two similar objects");
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            // Turns differencing on when the diff mode is inactive and off when it is active. When
            // turning it on, the first two current document elements are compared.
            toggleDifferences(!fDiffMode.isActive());
        }
    };

    public Action FindAction = new PerformanceMetricAction("Find...") {
        {
            putValue(Action.SHORT_DESCRIPTION, "Find fields");
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            find();
        }
    };

    public Action FindNextAction = new PerformanceMetricAction("Find Next") {
        {
            putValue(Action.SHORT_DESCRIPTION, "Find the next matching field");
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            findNext();
        }
    };

    public Action FindPreviousAction = new PerformanceMetricAction("Find Previous") {
        {
            putValue(Action.SHORT_DESCRIPTION, "Find the previous matching field");
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            findPrevious();
        }
    };

    public Action PreferencesAction = new PerformanceMetricAction("Preferences...") {
        {
            putValue(Action.MNEMONIC_KEY, KeyEvent.VK_P);
        }

        public void actionPerformedMetrics(ActionEvent iEvent) {
            // Builds a new panel from the subclass each time it runs, using the current
            // preferences, and records the menu use before showing the dialog.
            DefaultTinaPreferencePanel lPanel = getPreferencePanel(getTinaPreferences());
            AnalyticsTracker.getInstance().trackEvent(Category.APT_MENU, "Preferences...");
            lPanel.showDialog();
        }
    };

    public Action AboutAction = new PerformanceMetricAction("About") {
        public void actionPerformedMetrics(ActionEvent iEvent) {
            // Uses getAboutTool, which returns the stored about box once initialize() has set
            // fAboutTool.
            setActiveTool(getAboutTool());
        }
    };

    public Action MemMonAction = new PerformanceMetricAction("Show Memory Monitor") {
        public void actionPerformedMetrics(ActionEvent iEvent) {
            MemoryMonitorPanel.showWindow();
        }
    };

    public TinaMenuItem CosiDebugTinaAction = new TinaCosiDebugAction();

    private TinaExportFileAction fExportDiagsAction = null;

    /**
     * Built from the shared context. diffMode gives it this controller and installs it as the
     * browser mode before each comparison.
     */
    protected TinaDiffMode fDiffMode = new TinaDiffMode(fContext);

    protected boolean fDebug = true;

    /**
     * Holds the tool classes registered through enableForRunAllTools. Matching is by exact class,
     * so a subclass of a registered tool is not included.
     */
    private final Set<Class<? extends BatchTool>> fRunAllToolsTools = Sets.newHashSet();

    public static TinaController getController() {
    	return fController;
    }

    /**
     * Reads the plib force mode from the plib.force and plib.soft.force system properties.
     *
     * @return FORCE, SOFT_FORCE or OFF when neither property is set
     */    
    public static PlibForce getPlibForceMode() {
    	// FORCE is checked first, so it wins when both properties are true.
    	if (Boolean.getBoolean(PLIB_FORCE_PROPERTY)) {
    		return PlibForce.FORCE;
    	}
    	if (Boolean.getBoolean(PLIB_SOFT_FORCE_PROPERTY)) {
    		return PlibForce.SOFT_FORCE;
    	}
    	return PlibForce.OFF;
    }
    
    /**
     * Make sure the PageFormat fPageFormat is initialized and valid
     */
    protected void initPageFormat(){
        // Only the first call creates the format. Later calls keep whatever format the page dialog
        // returned.
        if (fPageFormat == null){
            fPageFormat = fPrinterJob.defaultPage();
            fPageFormat.setOrientation(PageFormat.LANDSCAPE);
        }
    }

    /**
     * A method reference to getStandardHeader, so the diagnostics tool, the diagnostics export and
     * callers of getHeaderProvider all get the same header text.
     */
    private final TinaExportActionImproved.HeaderProvider fTinaHeaderProvider = this::getStandardHeader;

	@Override
	public TinaExportActionImproved.HeaderProvider getHeaderProvider() {
		return fTinaHeaderProvider;
	}

	/**
	 * Get an array of strings that contains the standard header
	 * lines for APT output products.
	 * @return The header strings
	 */
	public static String[] getStandardHeaderStrings(){
		// Builds four lines: a title, a blank line, the version from getApplicationVersionString
		// (empty before any controller exists), and the date and time of this call.
		String[] lHeaderStrings = new String[] {"APT Output Product",
				                                "",
				                                "APT Version: "+getApplicationVersionString(),
							                    "Date: "+Calendar.getInstance().getTime()};
		return lHeaderStrings;
	}

	/**
	 * Get the application version string for TINA.
	 * @return The version string, or an empty string when there is no controller
	 */
	public static String getApplicationVersionString(){
		// Stays empty when no controller has been constructed yet, so headers made before
		// construction carry a version label with nothing after it.
		String versionString = "" ;
		if(fController != null)
			versionString = fController.getApplicationVersion();

		return versionString;
	}

	/**
	 * Get the standard application header (for this version of APT)
	 * @param iStartWith Something to begin each header string with.
	 * e.g. the comment char "#"
	 * @return The header string
	 */
	public static String getStandardHeaderString(String iStartWith){
		StringBuilder lBuilder = new StringBuilder();
		String[] lHeaderStrings = getStandardHeaderStrings();
		// With iStartWith "#", every line becomes "#", a space, the header line and a newline, so
		// the blank second line comes out as "# ". With null, the four lines are joined by
		// newlines with no prefix.
		for (String lHeaderString : lHeaderStrings) {
			if(iStartWith!=null){
				lBuilder.append(iStartWith);
				lBuilder.append(" ");
			}
			lBuilder.append(lHeaderString);
			lBuilder.append("\n");
		}
		return lBuilder.toString();
	}

	@Override
	public String getStandardHeader(String iStartWith){
		return getStandardHeaderString(iStartWith);
	}


    // ,---------------------------------------------------------------------------
    // | Constructors
    // `---------------------------------------------------------------------------

    public AbstractTinaController() {
        // Runs before the constructor assigns fController. The BatchAction field already exists
        // here, and null gives its tooltip the "<None enabled>" text.
        setBatchActionTooltip(null);
        // From here on, getController() and the static helpers that depend on it use this
        // instance.
        fController = this;
        // The hierarchical editor is built on the root element here, so it exists before
        // initialize() hands it to the browser or to the edit support.
        fHETool     = new HierarchicalEditor(this, getRootDocumentElement());

        // Catch memory low warnings and inform user
        MemoryMonitor.INSTANCE.startNotifications();
        // Each low-memory notification is first reported to analytics and then shown as a warning
        // message.
        MemoryMonitor.INSTANCE.addNotificationHandler(new MemoryNotificationEvent() {
            @Override
            public void processNotification(MemoryNotificationInfo iDetails) {
                reportMemoryWarningToAnalytics(iDetails);
                memoryWarningPopup(iDetails);
            }
        });
        MemoryMonitor.INSTANCE.startStatistics();

        // Needs to be done after defaults established
        Cosi.completeInitialization(this, AbstractTinaController.class);
    }

    // ,---------------------------------------------------------------------------
    // | Initialization
    // `---------------------------------------------------------------------------

    public void initialize() {

        // If Batch Mode we should suppress all alerts so as not to interrupt the batch process
        TinaOptionPane.sIsBatch = isBatchMode();

    	// Register the about, preferences and quit handlers with the OS
    	setupOSIntegration();

        // Logs both version strings of the controller stored in fController. Right after
        // construction, that is this instance.
        MessageLogger.getInstance().writeInfo("Application", fController.getApplicationVersion());
        MessageLogger.getInstance().writeInfo("Application", fController.getApplicationDetailedVersion());

        // The controller registers with the undo manager and gives it a back reference before any
        // document exists, so edits made while loading are already handled by a configured
        // manager.
        TinaUndoManager.getInstance().addListener(this);
        TinaUndoManager.getInstance().setController(this);
        TinaUndoManager.getInstance().setLimit(-1);

        // Preferences must be in place before loadSession and everything below. Otherwise
        // getTinaPreferences() would install default preferences and the subclass's preferences
        // would never be read.
        sPreferences.set(createTinaPreferences());
        loadSession();
        // The analytics destination follows a preference. Analytics stays off in batch mode
        // whatever the enable preference says.
        System.setProperty("apt.belsavel.edu.analytics", getTinaPreferences().getStatisticsDestination() ? "developers" : "users");
        AnalyticsTracker.enable(getTinaPreferences().getEnableStatistics() && !TinaOptionPane.sIsBatch);
        AnalyticsTracker.getInstance().start("Apt");
        loadDocumentModelsAndPlugInHelpers();
        // Without any document model nothing can be created or opened, so startup logs the problem
        // and stops with an exception.
        if (fDocumentModels.isEmpty()) {
        	MessageLogger.getInstance().writeError(this, "No Document Models were loaded.  Exiting...", true);
        	throw new IllegalStateException("No Document Models were loaded.  Exiting...");
        }

        // In GUI mode the action groups are built first because createBrowser passes fActionGroups
        // to the new window. The prominent actions, edit support and undo stack view all need the
        // browser, so they are set up after it.
        if (!isBatchMode()) {
            fActionGroups = createActionGroups();
            setTinaBrowser(createBrowser());
            getTinaBrowser().setHierarchicalEditor(fHETool);
            TinaUndoManager.getInstance().setStackView(new UndoStackView(getTinaBrowser(), getTinaPreferences().isUndoStackVisible()));
            MessageLogger.getInstance().setDefaultPopupSource(getTinaBrowser());
            fEditSupport.setOwner(getTinaBrowser());
            fEditSupport.setEnabled(getTinaBrowser(), true);
            getTinaBrowser().setProminentActions(createProminentActions(), true);
            getTinaBrowser().setProminentControlActions(createProminentControlActions());
            getTinaBrowser().setProminentHelpActions(createProminentHelpActions());
        } else {
            // In batch mode there is no browser, so the hierarchical editor owns the edit support
            // instead.
            fEditSupport.setOwner(fHETool);
            fEditSupport.setEnabled(fHETool, true);
        }

        // Disables the window and shows a wait cursor until setEnabled(true) at the end. Both
        // calls do nothing in batch mode.
        setEnabled(false);
        setStatusText("PLEASE WAIT....INITIALIZING AND SETTING UP APPLICATION");

        // getAboutTool creates the about box here, because fAboutTool is still null; later calls
        // return this stored instance.
        fAboutTool   = getAboutTool();
        fTopTool     = getDefaultTopTool();
        fBottomTool  = getDefaultBottomTool();
        // The about tool is shown first. openFile and new-document creation switch to the top tool
        // once a document exists.
        setActiveTool(fAboutTool);
        fTopTool.setContext(fContext);
        fBottomTool.setContext(fContext);
        fBottomTool.setTinaController(this);
        // Only the bottom tool is activated here. The top tool is activated later through
        // setActiveTool when a document is opened or created.
        fBottomTool.activate();

        if (getTinaBrowser() != null) {
        	// 3 selects the mini spreadsheet view
        	JComponent lMiniBottomToolView = fBottomTool.getNewView(3);
        	getTinaBrowser().setBottomToolView(lMiniBottomToolView);
        	getTinaBrowser().setInitialDividerLocation(0.81);
        }

        // add Default tools 
        addTool(fTopTool);
        // addTool gives each tool the context and controller and, in GUI mode, a toolbar entry, so
        // both default tools also become part of batch runs and IO notifications.
        addTool(fBottomTool);

        setStatusText("PLEASE WAIT....LOADING APPLICATION TOOLS");
        // This export tool only goes into the plug-in list reported by getLoadedPlugIns. It is not
        // added to fAllTools here.
        fPlugInTools.add(new TargetConfirmationExportTool());
        loadPlugIns();
        fDiagnosticsTool = new DiagnosticSummary(getTinaPreferences(), fTinaHeaderProvider);
        addTool(fDiagnosticsTool);
        // Created after the diagnostics tool because it wraps it. getAllExportActions always lists
        // this action first.
        fExportDiagsAction = new TinaExportDiagnosticsAction(fContext, fDiagnosticsTool, fTinaHeaderProvider);

        // Progress goes to text output in batch mode and to a dialog on the window otherwise. The
        // diagnostic browser and its status-bar button exist only in GUI mode.
        if (isBatchMode()) {
            ProgressMonitor.addProgressView(new ProgressText());
        } else {
            ProgressMonitor.addProgressView(new ProgressDialog(getTinaBrowser()));
            fDiagnosticBrowser = new DiagnosticBrowser(getTinaPreferences());
            fDiagnosticBrowser.setTinaContext(fContext);
            getTinaBrowser().addStatusBarComponent(fDiagnosticBrowser.getDiagnosticsButton());
        }

        // Called with no documents, so actions, tools and the import menu start in their
        // no-document state before any file is loaded.
        currentDocumentChanged(null, null);
        fHETool.synchronizeWithContext(fContext);

        // Lets the Stop action follow the task list for the rest of the session.
        TaskManager.getInstance().addPropertyChangeListener(TaskManager.TASK_LIST_PROPERTY, fTaskManagerListener);

        setStatusText("PLEASE WAIT....FINISHED SETUP"); 

        OSIntegration.setOpenFilesHandler();

        if (isBatchMode()) {
        	// Batch mode loads the specified files on the current thread. GUI mode runs the same
        	// method synchronously on the Swing event thread, and an exception there is logged
        	// instead of aborting startup.
        	loadSpecifiedFiles();
        } else {
	        try {
	            // if GUI mode then we need to open the documents via different means
	        	java.awt.EventQueue.invokeAndWait(this::loadSpecifiedFiles);
	        } catch (Exception iException) {
	            MessageLogger.getInstance().writeError(this, "Error opening proposals", iException);
	        }
        }

        // Builds the recent-files menu from preferences. This does nothing when the display is
        // headless.
        updateRecentFilesMenu();

        setEnabled(true);
    }

	/**
	 * Setup OS integration to react to tina actions.
	 */
	protected void setupOSIntegration() {
    	// Hands the about, preferences and quit actions to the operating system integration so its
    	// menu items run the same code as the window menus.
    	OSIntegration.setController(fController); 
        OSIntegration.setAboutHandler(AboutAction);
        OSIntegration.setPreferencesHandler(PreferencesAction);
        OSIntegration.setQuitHandler(QuitAction);
	}

	public abstract File getTinaSessionFile();

	public abstract TinaPreferences createTinaPreferences();

    public static AptPreferences getTinaPreferences() {
        // Installs default preferences when none are set yet. The cast requires
        // createTinaPreferences to return an AptPreferences, or later calls fail with
        // ClassCastException.
        if (sPreferences.get() == null) {
        	AptPreferences lPrefs = new AptPreferences("default");
        	sPreferences.set(lPrefs);
        }
        return (AptPreferences) sPreferences.get();
    }

    public TinaBrowser getTinaBrowser() {
    	return fBrowser.get();
    }

	public abstract DefaultTinaPreferencePanel getPreferencePanel(TinaPreferences tinaPreferences);

   // ,---------------------------------------------------------------------------
    // | Action Group Accessors
    // `---------------------------------------------------------------------------

    protected TinaActionList createActionGroups() {
        TinaActionList iFileActions;
        TinaActionList iEditActions;
        TinaActionList iHelpActions;

        // Accelerators are attached before the File, Edit and Help lists are built, so menu items
        // created from the actions show their shortcuts.
        TinaActionList lMainActionList = new TinaActionList("_Main Actions");

        addActionAccelerators();

        iFileActions = createFileActions();
        lMainActionList.add(iFileActions);
        iEditActions = createEditActions();
        lMainActionList.add(iEditActions);
        iHelpActions = createHelpActions();
        lMainActionList.add(iHelpActions);

        return lMainActionList;
    }

    protected void addActionAccelerators() {
        OpenAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, TinaViewConstants.ACTIONKEYMASK));
        CloseAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, TinaViewConstants.ACTIONKEYMASK));
        CloseAllAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_W, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        SaveAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, TinaViewConstants.ACTIONKEYMASK));
        SaveAsAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        RevertAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, TinaViewConstants.ACTIONKEYMASK));
        RevealOnDesktopAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        ExportPaneAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        PageSetupAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        PrintAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, TinaViewConstants.ACTIONKEYMASK));
        StopAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, TinaViewConstants.ACTIONKEYMASK));
        QuitAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, TinaViewConstants.ACTIONKEYMASK));
        UndoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, TinaViewConstants.ACTIONKEYMASK));
        RedoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, TinaViewConstants.ACTIONKEYMASK | KeyEvent.SHIFT_DOWN_MASK));
        DiffAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, TinaViewConstants.ACTIONKEYMASK));
        FindAction.putValue(Action.ACCELERATOR_KEY, FIND_KEYSTROKE);
        FindNextAction.putValue(Action.ACCELERATOR_KEY, FIND_NEXT_KEYSTROKE);
        FindPreviousAction.putValue(Action.ACCELERATOR_KEY, FIND_PREVIOUS_KEYSTROKE);

        fEditSupport.addActionAccelerators();

    }

    protected TinaActionList createFileActions() {
	TinaActionList iFileActions;
       iFileActions = new edu.belsavel.tina.util.TinaActionList("File", 'F');
       // Zero new-document actions add nothing, one is added directly, and several are grouped in
       // a "New" submenu; addAsActionOrActionList decides which.
       addAsActionOrActionList(iFileActions, fNewDocumentActions, "New", 'N');
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(OpenAction));
       iFileActions.add(new edu.belsavel.tina.util.TinaActionList("_Recent File Actions", "Open Recent"));
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(CloseAction));
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(CloseAllAction));
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem("_Separator"));
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(SaveAction));
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(SaveAsAction));
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(SaveAllAction));
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(RevertAction));
       // Reveal on Desktop is only offered when the java.awt.Desktop API is supported on this
       // platform.
       if (Desktop.isDesktopSupported()) {
    	  iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(RevealOnDesktopAction));
       }
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem("_Separator"));

       iFileActions.add(new edu.belsavel.tina.util.TinaActionList("_Import Actions", "Import"));

       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(ExportPaneAction));
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem("_Separator"));
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(PageSetupAction));
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(PrintAction));
       iFileActions.add(new edu.belsavel.tina.util.TinaMenuItem(QuitAction, "_Quit"));

       return iFileActions;
    }

    private static void addAsActionOrActionList(TinaActionList iActions, List<NewDocumentAction> iOriginal, String iListName, char iAccelerator) {
        // With an empty list nothing is added. With exactly one action it becomes a single menu
        // item. With two or more, each becomes an item inside a submenu named iListName.
        if (!iOriginal.isEmpty()) {
            if (iOriginal.size() == 1)
                iActions.add(convertNewDocumentAction(iOriginal.get(0), Category.APT_MENU));
            else {
                TinaActionList lList = new TinaActionList(iListName, iAccelerator);
                for (NewDocumentAction lAction : iOriginal) {
                    lList.add(convertNewDocumentAction(lAction, Category.APT_MENU));
                }
                iActions.add(lList);
            }
        }
    }

    protected TinaActionList createEditActions() {
        TinaActionList lEditActions = new TinaActionList("Edit", 'E');

        lEditActions.add(new TinaMenuItem(UndoAction));
        lEditActions.add(new TinaMenuItem(RedoAction));
        lEditActions.add(new TinaMenuItem("_Separator"));
        lEditActions.add(new TinaMenuItem(fEditSupport.CUTACTION));
        lEditActions.add(new TinaMenuItem(fEditSupport.COPYACTION));
        lEditActions.add(new TinaMenuItem(fEditSupport.PASTEACTION));
        lEditActions.add(new TinaMenuItem(fEditSupport.DUPLICATEACTION));
        lEditActions.add(new TinaMenuItem(fEditSupport.MULTIPLEDUPLICATEACTION));
        lEditActions.add(new TinaMenuItem(fEditSupport.DELETEACTION));
        lEditActions.add(new TinaMenuItem(FindAction));
        lEditActions.add(new TinaMenuItem(FindNextAction));
        lEditActions.add(new TinaMenuItem(FindPreviousAction));
        lEditActions.add(new TinaMenuItem("_Separator"));
        lEditActions.add(new TinaMenuItem(DiffAction));

        lEditActions.add(new TinaMenuItem(PreferencesAction, "_Preferences"));

        // Whenever the lead element changes, the duplicate, delete, cut and ungroup actions are
        // enabled from that element's tree rules. A null lead element leaves their previous state
        // unchanged.
        fContext.addLeadElementListener((p, cur) -> {
        	TinaDocumentElement lElement = cur;
            if (lElement != null) {
                TinaTreeRules lRules = lElement.getTreeRules();
                fEditSupport.DUPLICATEACTION.setEnabled(lRules.isCopyAcceptable() && lRules.isPasteAcceptable());
                fEditSupport.MULTIPLEDUPLICATEACTION.setEnabled(lRules.isCopyAcceptable() && lRules.isPasteAcceptable());
                fEditSupport.DELETEACTION.setEnabled(lRules.isDeleteAcceptable());
                fEditSupport.CUTACTION.setEnabled(lRules.isCutAcceptable());
                fEditSupport.UNGROUPACTION.setEnabled(lRules.isUngroupAcceptable());
            }
        });

        return lEditActions;
    }

    protected TinaActionList createHelpActions() {
        TinaActionList lHelpActions = new TinaActionList("_Help Actions", "Help", 'H');
        return lHelpActions;
    }

    protected TinaActionList createProminentActions() {
        // The toolbar version of the new-document entries, built like the File menu version but
        // tracked under the action-bar analytics category.
        return getNewDocumentActions("New Document", "New Document");
    }

    private static TinaMenuItem convertNewDocumentAction(final NewDocumentAction iAction, final Category iCategory) {
        // Unlike NewDocumentAction.actionPerformed, the wrapped menu item records an analytics
        // event and, after creating the document, also runs performGuiOnlyOperations on it.
        return new edu.belsavel.tina.util.TinaMenuItem(new ActionWrapper(iAction) {
        	@Override
            public void actionPerformed(ActionEvent iEvent) {
                AnalyticsTracker.getInstance().trackEvent(iCategory, (String) iAction.getValue(Action.NAME));
                iAction.performGuiOnlyOperations(iAction.performCreation());
            }
        });
    }

    private TinaActionList getNewDocumentActions(String iName, String iSubName) {
        TinaActionList lNewDocumentActions = new TinaActionList(iName);
        if (!fNewDocumentActions.isEmpty()) {
            if (fNewDocumentActions.size() == 1)
                lNewDocumentActions.add(convertNewDocumentAction(fNewDocumentActions.get(0), Category.APT_ACTION_BAR));
            else {
                TinaActionList lList = new TinaActionList(iSubName);
                for (NewDocumentAction lAction : fNewDocumentActions) {
                    lList.add(convertNewDocumentAction(lAction, Category.APT_ACTION_BAR));
                }
                lNewDocumentActions.add(lList);
            }
        }
        return lNewDocumentActions;
    }

	@Override
    public <T extends TinaDocument> NewDocumentAction<T> getNewDocumentAction(Class<T> iDocumentClass) {
        // Compares classes by identity, so a request for a superclass does not match a model
        // registered for its subclass. Returns null when no model makes exactly that class.
        for (NewDocumentAction<T> lAction : getNewDocumentActions()) {
            if (lAction.getClassThatIsMade() == iDocumentClass) {
                return lAction;
            }
        }
        return null;
    }

    protected TinaActionList createProminentControlActions() {
        return new TinaActionList("ProminentControlActions");
    }

    protected TinaActionList createProminentHelpActions() {
        return new TinaActionList("ProminentHelpActions");
    }

    protected TinaBrowser createBrowser() {
        return new TinaBrowser(this, fActionGroups);
    }

    private void reportMemoryWarningToAnalytics(MemoryNotificationInfo iMemoryDetails) {
        MemoryUsage lUsage;
        String lPoolName = iMemoryDetails.getPoolName();
        String lType;
        // A heap-pool warning reports usage of the whole heap, a metaspace warning reports the
        // pool usage carried in the notification, and any other pool is only logged. The event
        // names start with "HeapWarning_" or "MetaspaceWarning_".
        if (MemoryMonitor.isHeapPool(lPoolName)) {
            lUsage = MemoryMonitor.INSTANCE.getHeapMemoryUsage();
            lType = "Heap";
        } else if (MemoryMonitor.isMetaspacePool(lPoolName)) {
            lUsage = iMemoryDetails.getUsage();
            lType = "Metaspace";
        } else {
            MessageLogger.getInstance().writeWarning(this, "Unrecognized memory pool: " + lPoolName);
            return;
        }
        lType += "Warning_";
        long lUsed = lUsage.getUsed();
        long lMax = lUsage.getMax();
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, lType + "Used", (int) MemoryMonitor.mebiBytes(lUsed));
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, lType + "Max", (int) MemoryMonitor.mebiBytes(lMax));
        // Example: 750 MiB used of 1000 MiB gives 100 times 0.75, so 75 is recorded as the used
        // percentage.
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, lType + "UsedPercent", (int) (100 * (float) lUsed / lMax));
    }

    private void memoryWarningPopup(MemoryNotificationInfo iMemoryDetails) {
    	MemoryUsage lUsage = iMemoryDetails.getUsage();
    	String lPoolName = iMemoryDetails.getPoolName();
    	DecimalFormat lFormatter = new DecimalFormat("#.#");
    	// Example: 600 MiB used of 800 MiB gives 75. The percentage is cut to an integer, and the
    	// MB figures keep one decimal place at most.
    	int lUsedPercent = (int) (100 * ((double) lUsage.getUsed())/lUsage.getMax());

    	String lMessage = "<html>APT is running low on memory and may become unstable.  Please save your work and restart APT to be safe."
    			+ "<br>If you see this message often, please contact <i>help@support.example</i> with the details below:";
    	String lDetails = lPoolName + ": "
    			+ "Used " + lFormatter.format(MemoryMonitor.mebiBytes(lUsage.getUsed())) + " MB"
    			+ " of maximum "
    			+ lFormatter.format(MemoryMonitor.mebiBytes(lUsage.getMax())) + " MB "
    			+ "(" + lUsedPercent + "%)";
    	lMessage += "<p><small>" + lDetails;
    	final String message = lMessage;
    	// The warning is posted to the Swing event thread with invokeLater instead of being shown
    	// from the thread that delivered the memory notification.
    	SwingUtilities.invokeLater(() -> {
    	   MessageLogger.getInstance().writeWarning(MemoryMonitor.INSTANCE, message, true);
        });
    }

    private void reportExitMemoryToAnalytics() {
        // Used memory is the allocated heap minus its free part. Both values are divided into
        // whole megabytes, so 1.9 MB is reported as 1.
        final int MEGABYTE = 1024 * 1024;
        Runtime lRuntime = Runtime.getRuntime();
        long lMaxMemory = lRuntime.maxMemory();
        long lUsedMemory = lRuntime.totalMemory() - lRuntime.freeMemory();
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, "MaxMemory", (int) (lMaxMemory / MEGABYTE));
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, "UsedMemory", (int) (lUsedMemory / MEGABYTE));
        AnalyticsTracker.getInstance().trackEvent(Category.APPLICATION, "UsedMemoryPercentage", (int) ((double) lUsedMemory / lMaxMemory * 100));
    }

    // ,---------------------------------------------------------------------------
    // | Various Useful Little Methods
    // `---------------------------------------------------------------------------

    protected FileExtensionFilter[] getFileExtensionFilters() {
        FileExtensionFilter[] lFilters = new FileExtensionFilter[1];
        // Offers a single filter for the xml extension. Subclasses override this to offer their
        // own document file types in the open and save dialogs.
        lFilters[0] = new FileExtensionFilter(false, true);
        lFilters[0].addExtension("xml");
        return lFilters;
    }

    public String[] getApplicationAcknowledgements() {
    	return new String[0];
    }

    public String getApplicationName() {
    	return "TINA";
    }

    public String getApplicationVersion() {
    	return TinaConstants.VERSION;
    }

    public void setEnabled(boolean iEnable) {
    	// Does nothing without a browser, so batch mode skips every status and cursor change.
    	if (getTinaBrowser() != null) {
	        if (iEnable) {
	            setStatusText("");
	            getTinaBrowser().setCursor(null);
	        } else {
	            setStatusText("PLEASE WAIT....");
	            getTinaBrowser().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	        }
	        getTinaBrowser().setEnabled(iEnable);
    	}
    }

    public void setStatusText(String iStatus) {
    	if (getTinaBrowser() != null) {
    		getTinaBrowser().setStatusText(iStatus);
    	}
    }

    public void setCurrentlyImportingFile(File iFile) {
        // Every new-document action gets the file, so a document created during an import records
        // where it came from. Passing null afterwards also clears the loading flag of every open
        // document.
        for (NewDocumentAction lAction : getNewDocumentActions()) {
            lAction.setFileThatIsImporting(iFile);
        }
        if (iFile == null) {
        	List<TinaDocument> lDocuments = fController.getRootDocumentElement().getChildren(TinaDocument.class);
        	for (TinaDocument lDocument : lDocuments) {
        		lDocument.setIsLoading(false);
        	}
        }
    }

    public void setTaskManagementVisible(boolean iVisible) {
    	if (getTinaBrowser() != null) {
	        getTinaBrowser().setTaskManagementVisible(iVisible);
    	}
    }

    public TinaContext getContext() {
    	return fContext;
    }

	@Override
	public AnalyticsTracker getAnalyticsTracker() {
		return AnalyticsTracker.getInstance();
	}

    public QueryManager getQueryManager() {
    	return fQueryManager;
    }

    public TinaDocumentElement getRootDocumentElement() {
        return fRootDocumentElement;
    }

    /**
     * Returns the open documents in the order they were added under the root element.
     */
    public List<TinaDocument> getTinaDocuments() {
        return fRootDocumentElement.getChildren(TinaDocument.class);
    }

    public File getTemporaryDirectory() {
        return fTempDir;
    }

    public TinaEditSupport getEditSupport() {
        return fEditSupport;
    }

    public void addStatusBarComponent(TinaToolController iTool, JComponent iComponent) {
        getTinaBrowser().addStatusBarComponent(iTool, iComponent);
    }

    public void removeStatusBarComponent(TinaToolController iTool, JComponent iComponent) {
        getTinaBrowser().removeStatusBarComponent(iTool, iComponent);
    }

    // ,---------------------------------------------------------------------------
    // | Session and Startup Files
    // `---------------------------------------------------------------------------

    protected void loadSession() {
        // Session overrides are applied only when the session file exists. Without one there is
        // nothing to convert, so a session file written later is not taken for old preferences.
        File lSessionFile = getTinaSessionFile();
        if (lSessionFile.exists()) {
            getTinaPreferences().loadPreferencesOverrides(lSessionFile.getAbsolutePath());
        } else {
            getTinaPreferences().setBooleanPreference("Converted", true);
        }
    }

    public static boolean isDifferencing() {
        // True for any value of the diff property, including ":new". isNewDiff only matches
        // ":new".
        return System.getProperty(DIFF_WITH_PROPERTY) != null;
    }
	public static boolean isNewDiff() {
		return ":new".equals(System.getProperty(DIFF_WITH_PROPERTY));
	}

    public static boolean isBelsavelMode() {
        return SystemProperties.isBelsaVelMode();
    }

    public static boolean isStatusEnabled() {
        return !("false".equals(System.getProperty(STATUS_ENABLED)));
    }

    public static void disableStatus() {
        System.setProperty(STATUS_ENABLED, "false");
    }

    protected void loadSpecifiedFiles() {
    	// The comparison baseline is opened before the user files. It becomes the current document
    	// at that moment, and it is marked read-only so batch actions cannot change it.
    	if (!isNewDiff()) {
	        String lDiffWith = System.getProperty(DIFF_WITH_PROPERTY);
			if (lDiffWith != null) {
	    		openFile(FilePath.findFile(lDiffWith));
	            fDiffWithProposal = fContext.getCurrentDocument();
	            fDiffWithProposal.setEditable(false);
	        }
    	}

        // getUserSpecifiedFiles may end the process in batch mode when a named file cannot be
        // found.
        Vector lFiles = getUserSpecifiedFiles();
        String lImportType = getImportType();

        if (lFiles != null) {
            Iterator lIter = lFiles.iterator();
            while (lIter.hasNext()) {
                // When an import type is set, each file goes through the matching importers
                // instead of being opened as a document, and an unsupported type is reported on
                // standard error.
                if (lImportType == null) {
                    if (openFile((File) lIter.next())) {
                        loadLatestVersionOfDocument(false);
                    }
                } else {
                    if (!importFile(lImportType, (File) lIter.next())) {
                        System.err.println("Error:  Import format " + lImportType + " not supported.");
                    }
                }
            }
        }
        // For ":new", the baseline is a fresh document made by the first new-document action whose
        // model class equals the current document's class. Only one such document is created.
        if (isNewDiff()) {
        	boolean lCreatedChild = false;
            for (NewDocumentAction<?> lAction : getNewDocumentActions()) {
            	if (!lCreatedChild && lAction.fModel.fClass == fContext.getCurrentDocument().getClass()) {
            		lCreatedChild = true;
            		fDiffWithProposal = lAction.performCreation(this);
            	}
            }
            fDiffWithProposal.setEditable(false);
        }

        // Previously open files are reopened only when no files were given, the preference asks
        // for it, the operating system did not hand over files, and the run is not batch.
        if (((lFiles == null) || lFiles.isEmpty()) && getTinaPreferences().getReloadOpenFiles() && !OSIntegration.wasOpenFilesCalled() && !isBatchMode()) {
        	List<File> openFiles = getTinaPreferences().getOpenFiles();
        	for (File lFile : openFiles) {
        		if (openFile(lFile)) {
        			loadLatestVersionOfDocument(false);
        		}
        	}
        }
    }

    protected void runUserSpecifiedActions() {
    	// For each opened document except the baseline, the steps run in this order: optional Run
    	// All Tools, the requested actions, the exports, the comparison with the baseline, and a
    	// forced save.
    	Set<File> keySet = fFile2DocumentMap.keySet();
    	for (File lFile : keySet) {
    		TinaDocument lDocument = fFile2DocumentMap.get(lFile);
    		if (lDocument != fDiffWithProposal) {
	            fContext.setCurrentDocument(lDocument);
	
	            if (isRunAll()) {
                    System.out.println("Running batch processing for " + lDocument);
	                List lDocuments = new Vector(1);
	                lDocuments.add(lDocument);
	                batchRunElements(lDocuments);
	                System.gc();
                    System.gc();
	            }
                System.out.println("Running actions for " + lDocument);
	            doActions();

                System.out.println("Running exporters for " + lDocument);
	            doExports(lFile);

	            if (fDiffWithProposal != null) {
                    try {
                        diffMode(lDocument, fDiffWithProposal);
        	            reportDifferences(fDiffMode.getDifferenceManager(), lDocument, fDiffWithProposal);
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                        MessageLogger.getInstance().writeError(this, "Exception during differencing/Change Checking. Quitting Immediately");
                        ExitStatus.exit();
                    }
	            }

	            if (isForcingSaves()) {
	                saveDocument(lDocument);
	            }
    		}

    		Integer lDocumentID = lDocument.getDocumentID();
    		// The metrics name becomes the document ID when there is one. The data is written next
    		// to the document, for example plan.xml gives plan.metrics.xml, and this happens for
    		// the baseline as well.
    		EmptyUtils.ifNonNull(lDocumentID, x -> PerformanceMetrics.setCurrentMetricsName(x.toString()));

    		// Write the performance metrics next to the document file
    		PerformanceMetrics.writePerformanceData(new File(lFile.getParentFile(), FileUtils.getFilenameWithoutExtension(lFile) + ".metrics.xml"));

    	}
    }


    public void addTinaQuitListener(TinaQuitListener iListener) {
        fQuitListeners.add(iListener);
    }
    public void removeTinaQuitListener(TinaQuitListener iListener) {
        fQuitListeners.remove(iListener);
    }

    public TinaToolController getAboutTool() {
        // Before initialize() stores fAboutTool, each call builds and returns a new about box.
        if (fAboutTool == null) {
            TinaAboutBox lTool = new TinaAboutBox();
            lTool.setTinaController(this);
            return lTool;
        } else {
            return fAboutTool;
        }
    }

    public HierarchicalEditor getHierarchicalEditor() {
    	return fHETool;
    }

    protected TinaToolController getDefaultTopTool() {
        TinaToolController lTopTool  = new FormEditor();
        return lTopTool;
    }

    protected TinaToolController getDefaultBottomTool() {
        TinaToolController lBottomTool  = new TinaSpreadsheetEditor();
        return lBottomTool;
    }

    protected List<String> excludeFromRecentFilesList() {
    	return Collections.emptyList();
    }
    
    protected void addRecentFile(File iFile) {
    	
    	// A file whose name ends with any excluded suffix is not added to the recent list.
    	for (String fileType : excludeFromRecentFilesList()) {
    		if(iFile.getName().endsWith(fileType)) 
    			return;
    	}
    	
        getTinaPreferences().addRecentFile(iFile);
        updateRecentFilesMenu();
    }

    protected void updateRecentFilesMenu() {
    	// Headless runs have no menus to update, so the method returns before touching
    	// preferences.
    	if (GraphicsEnvironment.isHeadless()) {
    		return;
    	}
        List lActions = new Vector();
        ListIterator lIterator = getTinaPreferences().getRecentFiles().listIterator();
        while (lIterator.hasNext()) {
            final File lFile = (File) lIterator.next();
            Action lAction = new PerformanceMetricAction(lFile.getAbsolutePath()) {
                public void actionPerformedMetrics(ActionEvent iEvent) {
                    if (openFile(lFile)) {
                        loadLatestVersionOfDocument(false);
                    }
                }
            };
            lActions.add(lAction);
        }

        // Only the most recent file, first in the list, gets the open-recent shortcut.
        if (!lActions.isEmpty()) {
            ((Action) lActions.get(0)).putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, TinaViewConstants.ACTIONKEYMASK | KeyEvent.ALT_DOWN_MASK));
        }
        
        if (getTinaBrowser() != null) {
        	getTinaBrowser().setRecentFileActions(lActions);
        }
    }

    public boolean openFile(File iFile) {
        return openFile(iFile, null,iFile.getName());
    }

    /**
     * Opens one document file, or a file downloaded from a URL, and returns whether it loaded. It
     * is synchronized so two opens cannot interleave. The steps run in this order: check that the
     * file exists and is readable, parse it, close an untouched anonymous document and any earlier
     * copy of the same file, build the document object, load its content, register it, then notify
     * tools and back it up. On success the top tool is shown.
     */
    private synchronized boolean openFile(File iFile, URL iURL, String iLabel) {
    	PerformanceMetrics.recordTimeAndMemory("Start opening " + iLabel);
        long lStart = System.currentTimeMillis();

    	boolean lDocFileOpened = true;

        // A missing or unreadable file is reported as a warning and returns false before anything
        // is parsed.
        if (!iFile.exists()) {
        	lDocFileOpened = false;
            MessageLogger.getInstance().writeWarning(this, "The file '" + iFile + "' does not exist.", true);
        } else if (!iFile.canRead()) {
        	lDocFileOpened = false;
            MessageLogger.getInstance().writeWarning(this, "File is not readable: " + iFile, true);
        } else {
	    	// loadDomDocument returns null after reporting its own error, and then the method
	    	// simply returns false.
	    	Document lDocument = loadDomDocument(iFile);
	    	if( lDocument != null ) {
	    	    String lSuccessMessage  = "Open " + iLabel;
	            try {
	                setStatusText("Opening " + iLabel);
                    ProgressMonitor.setProgress(lSuccessMessage, 25);

	                TinaDocument lOldDocument = fContext.getCurrentDocument();
	                // The undo manager is told to ignore edits while the document is built. The
	                // finally block below always turns this back off.
	                setIgnoreEdits(true);
	                // A current document that has no file and no URL and is unchanged is closed
	                // without a prompt, so a blank starting document does not stay next to the one
	                // being opened.
	                if ((lOldDocument != null) &&
	                        (lOldDocument.getFile() == null) &&
	                        (lOldDocument.getURL() == null) &&
	                        !lOldDocument.isChanged()) {
	                    closeCurrentDocument(false);
	                }
	
	                // prevent duplicate opening
	                TinaDocument lExistingDocument = fFile2DocumentMap.get(iFile);
	                // Opening a file that is already open closes the earlier document first. The
	                // user is prompted to save if that copy has changes, so the file never maps to
	                // two documents.
	                if (lExistingDocument != null) {
	                    closeDocument(lExistingDocument, true);
	                }
	                lExistingDocument = null;
	
	                // Builds the document object from the root element without initializing it,
	                // and marks it as loading until every step below has run.
	                TinaDocument lDocumentElement = (TinaDocument)JdomBindingFactory.createObjectNoInitialize(lDocument.getRootElement());
	                lDocumentElement.setIsLoading(true);

                    // JDOM documents are filled from the parsed tree. JAXB documents read the file
                    // themselves. Batch constraint priorities are disabled during either load and
                    // re-enabled in a finally block.
                    if(lDocumentElement.getFileInterface() == FileInterface.JDOM) {
                        initializeDocumentFromDOM(lDocumentElement, lDocument);
                    }
                    else if( lDocumentElement.getFileInterface() == FileInterface.JAXB ) {
                        // JAXB documents load themselves from the file
                        FILE_RETURN_CODE retCode;
                        try {
                            TinaConstraintPriorities.disableBatchPriorities();
                            retCode = lDocumentElement.loadDocument(iFile);
                        } finally {
                            PerformanceMetrics.recordTimeAndMemory("Enable Batch Priorities ");
                            TinaConstraintPriorities.enableBatchPriorities();
                            PerformanceMetrics.recordTimeAndMemory("Done Batch Constraints ");
                        }
                        // Any code other than success or success-with-issue raises an IOException,
                        // which the catch below reports and turns into false. Success-with-issue
                        // keeps the document and shows a warning dialog.
                        if( (retCode != FILE_RETURN_CODE.RET_SUCCESS) && (retCode != FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE)) {
                            throw new IOException("Failed to load file [" + iFile + "]");
                        } else if (retCode == FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE) {
                            TinaOptionPane.showMessageDialog(null, "Proposal was loaded, but problems within the proposal were detected.  Please review your diagnostics.",
                                                             "Loaded with warnings", JOptionPane.WARNING_MESSAGE);
                        }
                    }

                	ProgressMonitor.setProgress(lSuccessMessage, 50);

	                // The file is set before the document is registered and before tools hear
	                // about it. For a URL load it is cleared again further down.
	                lDocumentElement.setFile(iFile);

	                // The document is its own TinaDocument. It becomes current before it is added
	                // under the root, and listening starts last, which selects its first child.
	                lDocumentElement.setTinaDocument(lDocumentElement);
	                fContext.setCurrentDocument(lDocumentElement);
	                fRootDocumentElement.add(lDocumentElement, true);
	                beginListeningForLeadElementRequests(lDocumentElement);
	
                	ProgressMonitor.setProgress(lSuccessMessage, 75);

	                
	                // Only a real file is mapped to the document and added to the recent list. A
	                // download from a URL lives in a temporary file that is not remembered.
	                if (iURL == null) {
	                    registerDocumentForFile(iFile, lDocumentElement);
	                    addRecentFile(iFile);
	                }
	
	                // Tools that monitor document IO hear about the load first, then the
	                // document's own documentOpened hook runs.
	                notifyToolsAboutDocumentIo(lDocumentElement, DocumentIoEvent.LOADED);
	                lDocumentElement.documentOpened();
	
	                // If we loaded via url then we are marked as changed and it's anonymous
	                if (iURL == null) {
	                    lDocumentElement.setChanged(false);
	                } else {
	                    lDocumentElement.setURL(iURL);
	                    lDocumentElement.setFile(null);
	                }
	
	                // Loading ends only after the changed flag and the URL or file fields are
	                // settled.
	                lDocumentElement.setIsLoading(false);

	                // With backups on, a SimpleDatesBackupManager makes an initial backup of the
	                // file just opened and is kept for later saves and the final close. For a URL
	                // load this backs up the temporary download.
	                if (backupEnabled()) {
	                    BackupManager lBackupManager = new SimpleDatesBackupManager(iFile, fBackupExtension);
	                    lBackupManager.performInitialBackup();
	                    addBackupManager(iFile, lBackupManager);
	                }
	
	            } catch (Exception iException) {
	                // Any failure while building the document is reported with the subclass's
	                // error text and returns false. The finally block still re-enables edit
	                // recording and completes the progress display.
	                reportFileOpenError(iFile, iException);
	                lDocFileOpened = false;
	                iException.printStackTrace();
	            } finally {
	                setIgnoreEdits(false);
	                setStatusText(null);
                	ProgressMonitor.setProgress(lSuccessMessage, 90);
	                System.gc();
                	ProgressMonitor.setProgress(lSuccessMessage, 100);
	                PerformanceMetrics.recordTimeAndMemory("Done opening " + iLabel);
	            }
	        } else {
	        	lDocFileOpened = false;
	        }        
    	}
    	
        long lEnd = System.currentTimeMillis();
        if (fDebug) {
            System.out.println("DefaultTinaController::openFile() time (secs) = " + ((lEnd-lStart) / 1000.0));
        }
        // After a successful open, the saved version check runs and the top tool becomes active.
        if (lDocFileOpened && fContext.getCurrentDocument() != null) {
            showPopupIfProposalCameFromNewerApt(fContext.getCurrentDocument());
            setActiveTool(fTopTool);
        }
        return lDocFileOpened;
    }

    private void showPopupIfProposalCameFromNewerApt(TinaDocument iDocument) {
        // An empty saved version triggers the unknown-version error. Otherwise the comparator
        // checks whether the document came from a newer release than this one.
        String lDocumentChangedBy = iDocument.getAptVersion();
        if (!StringUtils.isNullOrEmpty(lDocumentChangedBy)) {
            Comparator<String> lComparator = getApplicationVersionComparator();
            if (lComparator.compare(getApplicationVersion(), lDocumentChangedBy) < 0) {
                // The shown version is the second space-separated word of the saved string. For
                // example, "Name 5.2" gives "5.2", and a single word gives "Unknown".
                String lApplicationVersion = Arrays.stream(lDocumentChangedBy.split(" ")).skip(1).findFirst().orElse("Unknown");
                String lMessage = iDocument.getHierarchialEditorLabel() + " was last saved using APT " + lApplicationVersion + ".";
                lMessage += "\nBut you are running APT " + getApplicationShortVersion() + ".";
                lMessage += "\n\nYou must upgrade your version of APT to edit this proposal.";
                lMessage += " Go to\ndownloads.example to download the latest version.";
                MessageLogger.getInstance().writeError(this, lMessage, true);
            }
        } else {
            String lMessage = "The loaded document " + iDocument.getHierarchialEditorLabel() + " was saved using an";
            lMessage += "\nunknown version of APT. Loading it into this version of APT is very dangerous, you may lose information";
            lMessage += "\nwithout warning. Please contact support for information on how to proceed.";
            MessageLogger.getInstance().writeError(this, lMessage, true);
        }
    }

    public abstract Comparator<String> getApplicationVersionComparator();

    public synchronized boolean openURL(URL iURL) {
        try {
            // Downloads to a temporary file and opens it, using the URL text as the label. A
            // download failure is reported and returns false.
            File lFile = downloadFromURL(iURL);
            return openFile( lFile, iURL, iURL.toString());
        } catch (IOException iException) {
            reportURLOpenError(iURL);
        }
        return false;
    }

    private File downloadFromURL(URL iURL) throws IOException {
        // The temporary file is created with a fixed prefix and suffix, then filled 1024 bytes at
        // a time until the stream ends. Both streams are closed by the try-with-resources.
        File lFile = File.createTempFile("APT", "URL");
        try (BufferedInputStream in = new BufferedInputStream(iURL.openStream()); FileOutputStream fout = new FileOutputStream(lFile)) {

            final byte lBuffer[] = new byte[1024];
            int nRead;
            while ((nRead = in.read(lBuffer, 0, 1024)) != -1) {
                fout.write(lBuffer, 0, nRead);
            }
        } catch (IOException iException) {
            MessageLogger.getInstance().writeError(null, "Error downloading URL: " + iException);
            throw iException;
        }
        return lFile;
    }

    private void initializeDocumentFromDOM( TinaDocument iDoc, Document iDom ) {
        try {
            // Batch constraint priorities are disabled while the tree is applied and re-enabled
            // even if initialization throws.
            TinaConstraintPriorities.disableBatchPriorities();
            iDoc.initializeFromDom(iDom.getRootElement());
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
    }
    
    private final Document loadDomDocumentUnprotected(final InputStream iIn) throws Exception {
        // Parses the stream with SAX into a JDOM document. A null or malformed stream raises an
        // exception for the caller to handle.
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities or external DTDs from proposal files
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = builder.build(iIn);
        return doc;
    }
    private final Document loadDomDocument(final File iFile) {

    	try {
    		// A null stream from getProposalStreamFromAPTFile also ends up here as an exception,
    		// so every read or parse failure is reported once and returns null.
    		return loadDomDocumentUnprotected(getProposalStreamFromAPTFile(iFile));
    	} catch (Exception e) {
    		reportFileOpenError(iFile, e);
    		e.printStackTrace();
    	} 

    	return null;

    }

    /** This method returns an InputStream for the proposal contained in
     *  iFile (required).  It will return XML stream for either a 
     *  regular proposal file OR encapsulated aptx (zip) format file.
     * 
     * @param iFile The file to get an XML stream from.
     * @return The InputStream if possible, else null.
     */
    public static InputStream getProposalStreamFromAPTFile(File iFile) {
        InputStream	lInputStream = null;

        try {
        	// Zip files are read through the zip reader class, which returns the stream of the
        	// document entry inside. Any other file is read directly.
        	if(JarUtils.isZipFile(iFile)) {
	            JwstAptxFile	lAptFile = new JwstAptxFile(iFile);
	            lInputStream = lAptFile.getProposalFile();
        	}
        	else { // plain  file
				lInputStream = new FileInputStream(iFile);
	        }

        } catch (IOException iException) {
            MessageLogger.getInstance().writeError(null, "Error getting input stream from APT file: " + iException);
            iException.printStackTrace();
            // On an IOException the error is logged and null is returned, so callers must handle a
            // null stream.
            lInputStream = null;
        }

        return lInputStream;
    }


    protected final void reportFileOpenError(File iFile, Exception iException){
        String lMessage =  getFileOpenErrorMsg(iFile, iException);
        MessageLogger.getInstance().writeError(this, lMessage, true, iException);
    }
    
    protected abstract String getFileOpenErrorMsg(File iFile, Exception iException);
    
    protected void reportURLOpenError(URL iURL) {
        String lMessage = "Unable to load the selected URL: " + iURL + "\n\nThere may be a problem with the network connection, or the document may not be a properly formatted proposal file.";
        MessageLogger.getInstance().writeError(this, lMessage, true);
    }

    public boolean closeDocument(TinaDocument iElement, boolean iPromptToSave) {
        try {
            // Closes a document and returns false when a tool vetoes or the user cancels. Tools
            // are asked first, then any open field edit is committed, then the user may be asked
            // to save. The document is removed from the undo history, the tree and both maps, and
            // a final backup is written.
            setStatusText("Closing " + iElement);
            if (!notifyToolsAboutDocumentIo(iElement, DocumentIoEvent.CLOSING)) {
                return false;
            }

            // Close-out any editor that is open
            TinaFieldEditor.stopCurrentEditing();

            // Offer to save before closing if the document has changed
            if (!isBatchMode()) {
                // Batch mode never asks. In the GUI, Yes saves before closing, No closes without
                // saving, and Cancel or closing the dialog aborts.
                if (iElement.isChanged() && iPromptToSave ) {
                    String lMessage = iElement + " has been modified";
                    lMessage += "\nThe changes may be in data generated by tools.";
                    lMessage += "\nSave changes?";
                    int lResponse = TinaOptionPane.showConfirmDialog(null, lMessage, "Save Changes?", JOptionPane.YES_NO_CANCEL_OPTION);
                    if( lResponse == JOptionPane.YES_OPTION ) {
                        saveDocument(iElement);
                    } else if( lResponse != JOptionPane.NO_OPTION ) {
                        return false;
                    }
                }
            }

            // Tools are asked again after the save prompt, so a veto here also cancels the close,
            // even though any save has already happened.
            if (! notifyToolsAboutDocumentIo(iElement, DocumentIoEvent.CLOSING)) {
                return false;
            }
            // Undo entries for this document are dropped before it leaves the tree. Clearing the
            // current document afterwards fires the no-document update of actions and menus.
            TinaUndoManager.getInstance().removeUndosForDocument(iElement);
            fRootDocumentElement.remove(iElement);
            fFile2DocumentMap.remove(iElement.getFile());
            if (iElement.getURL() != null) {
            	fURL2DocumentMap.remove(iElement.getURL());
            }
            fContext.setCurrentDocument(null);

            if (iElement.getFile() != null) {
                // A file with a manager gets a final backup (when backups are on) and loses its
                // manager. A file without one gets a new manager that writes a final backup only
                // if its initial backup succeeds.
                if (fBackupManagers.containsKey(iElement.getFile())) {
                    if (backupEnabled()) {
                        getBackupManager(iElement.getFile()).performFinalBackup();
                    }
                    removeBackupManager(iElement.getFile());
                } else {
                    if (backupEnabled()) {
                        BackupManager lBackupManager = new SimpleDatesBackupManager(iElement.getFile(), fBackupExtension);
                        if (lBackupManager.performInitialBackup()) {
                           lBackupManager.performFinalBackup();
                        }
                    }
                }
            }
        } finally {
            setStatusText(null);
        }
        return true;
    }


    public boolean closeCurrentDocument(boolean iPromptToSave) {
        // Returns true when there is no current document, so callers such as revert carry on.
        TinaDocument lCurrentDocument= fContext.getCurrentDocument();
        if (lCurrentDocument != null ) {
            return closeDocument(lCurrentDocument, iPromptToSave);
        } else {
            return true;
        }
    }

    protected boolean closeAllDocuments() {
        // The children are copied first because closeDocument removes each document from the root
        // while the loop runs. The first refusal stops the loop and returns false.
        for (TinaDocumentElement lElement : new Vector<TinaDocumentElement>(fRootDocumentElement.getChildren())) {
            if (!closeDocument((TinaDocument)lElement, true)) {
                return false;
            }
        }
        return true;
    }

    public void setTinaBrowser(TinaBrowser iBrowser) {
        fBrowser.set(iBrowser);
    }

    protected void loadDocumentModelsAndPlugInHelpers() {
    }

    protected void loadPlugIns() {
    }

    protected boolean shouldLoadTool(TinaToolController iTool) {
        // A tool loads if either its full or its short name passes the filter.
        return shouldLoadTool(iTool.getToolName()) || shouldLoadTool(iTool.getToolShortName());
    }

    protected boolean shouldLoadTool(String iToolName) {
        // With no filter every tool loads. With a filter, a null name never matches.
        if (sToolsToRun == null) {
            return true;
        } else if (iToolName == null) {
            return false;
        } else {
            for (String lToolName : sToolsToRun) {
                // Names are trimmed and compared without case, so a filter entry " FormTool "
                // matches "formtool".
                if (lToolName.trim().equalsIgnoreCase(iToolName.trim())) {
                    return true;
                }
            }
            return false;
        }
    }

    public Collection getLoadedPlugIns() {
        return fPlugInTools;
    }

    public Collection<TinaToolController> getAllTools() {
        return fAllTools;
    }


    public void addPlugInHelper(Class iClass, String iShortName, URL iURL) {
        PlugInHelper lHelper = new PlugInHelper(iClass, iShortName, iURL);
        fPlugInHelpers.add(lHelper);
        MessageLogger.getInstance().writeDebug(this, "Adding PlugIn Helper: " + lHelper);
    }

    public void addDocumentModel(Class<?> iClass, String iShortName, String iBindingName) {
        // Registers the model, a new-document action for it and the binding name used when files
        // are parsed. A binding failure is only printed, and the model and its action stay
        // registered.
        DocumentModel lModel = new DocumentModel(iClass, iShortName, null);
        fDocumentModels.add(lModel);
        NewDocumentAction lAction = new NewDocumentAction(lModel, this);
        fNewDocumentActions.add(lAction);
        try {
            JdomBindingFactory.addJdomBinding(iBindingName, iClass);
        } catch (Exception iException) {
            iException.printStackTrace();
        }
        MessageLogger.getInstance().writeDebug(this, "Adding Document Model: " + lModel);
    }

    protected DocumentModel findDocumentModel(String iClassName) {
        DocumentModel lFoundModel = null;
        Iterator lIter = fDocumentModels.iterator();
        // Returns the first model whose class has exactly this fully qualified name, or null when
        // none matches.
        while ((lFoundModel == null) && lIter.hasNext()) {
            DocumentModel lModel = (DocumentModel)lIter.next();
            Class lClass = lModel.getDocumentClass();
            if ((lClass != null) && iClassName.equals(lClass.getName())) {
                lFoundModel = lModel;
            }
        }
        return lFoundModel;
    }

    protected PlugInHelper findPlugInHelper(String iClassName) {
        PlugInHelper lFoundHelper = null;
        Iterator lIter = fPlugInHelpers.iterator();
        while ((lFoundHelper == null) && lIter.hasNext()) {
            PlugInHelper lHelper = (PlugInHelper)lIter.next();
            Class lClass = lHelper.getDocumentClass();
            if ((lClass != null) && iClassName.equals(lClass.getName())) {
                lFoundHelper = lHelper;
            }
        }
        return lFoundHelper;
    }

    public void addImporter(Class iClass, String iType) throws IllegalAccessException, InstantiationException {
        // The class needs an accessible no-argument constructor. Reflection failures propagate to
        // the caller, and nothing is added in that case.
        TinaImportAction lAction = (TinaImportAction) iClass.newInstance();
        lAction.setExtension(iType);
        lAction.setController(this);
        fImporters.add(lAction);
    }

    public void addTool(final TinaToolController iTool) {
        
    	// Every tool gets the shared context and this controller. A tool that throws from
    	// setTinaController is still kept, with a debug log entry.
    	fAllTools.add(iTool);
        iTool.setContext(fContext);
        try {
            iTool.setTinaController(this);
        } catch (Exception iException) {
            MessageLogger.getInstance().writeDebug(this, "Tool " + iTool + " does not implement setTinaController method.");
        }
        // Anonymous tools get no view action, so they never appear in the browser. Other tools get
        // an action that activates them and, unless they are background tools, marks the pressed
        // button as selected.
        if (! (iTool instanceof AnonymousTool)) {
            final AbstractAction lViewAction = new AbstractAction() {
            	public void actionPerformed(ActionEvent iEvent) {
                    setActiveTool(iTool);
                    if (!(iTool instanceof BackgroundTool)) {
                        if (iEvent.getSource() instanceof AbstractButton) {
                            ((AbstractButton)iEvent.getSource()).setSelected(true);
                        }
                    }
                }
            };

            if (getTinaBrowser() != null) {
            	getTinaBrowser().addTool(iTool, lViewAction);
            }
        }
    }

    public void setActiveTool(final TinaToolController iNewTool) {
        setActiveTool(iNewTool, true);
    }

    public void setActiveTool(final TinaToolController iNewTool, boolean iForce) {
        if (iNewTool != null) {
            // With iForce false, asking for the tool that is already current does nothing. The
            // one-argument overload always forces.
            if ((fCurrentTinaTool != iNewTool) || iForce) {
                // The switch runs later on the Swing event thread, so the current tool has not
                // changed yet when this method returns.
                SwingUtilities.invokeLater(() -> {
                    // A background tool is only activated. It does not deactivate or replace the
                    // current tool and does not change the Print state.
                    if (! (iNewTool instanceof BackgroundTool)) {
                        if (fCurrentTinaTool != null) {
                            fCurrentTinaTool.deactivate();
                        }

                        // Clear out the inferred elements when the tool changes
                        fContext.clearInferredDocumentElements();

                        fCurrentTinaTool = iNewTool;
                        if (getTinaBrowser() != null) {
                        	getTinaBrowser().setActiveTool(iNewTool);
                        }
                        // Print is enabled only for tools that implement Printable, Pageable or
                        // SimplePrintable; print() checks the same types.
                        PrintAction.setEnabled(iNewTool instanceof Printable || iNewTool instanceof Pageable || iNewTool instanceof SimplePrintable);
                    }
                    iNewTool.activate();
                });
            }
        }
    }



    public synchronized void addDocument(TinaDocument iDocument) {
        // Adds an existing document through the same steps as a new one: it becomes current, is
        // added under the root, registered for its file and marked changed.
        new AddDocumentAdditionProcess<TinaDocument>(iDocument, this).doAddition();
    }

    private final void beginListeningForLeadElementRequests(TinaDocument iDocumentElement) {
        iDocumentElement.addTinaDocumentListener(this);
        // After listening starts, the document's first child, if any, becomes the selection
        // through the hierarchical editor.
        if (!iDocumentElement.getChildren().isEmpty()) {
            TinaDocumentElement lElementToShow = (TinaDocumentElement)iDocumentElement.getChildren().get(0);
            requestLeadElement(lElementToShow);
        }
    }

    public void registerDocumentForFile(File iFile, TinaDocument iDocument) {
        // Documents without a file, such as new or URL-loaded ones, are not mapped.
        if (iFile == null) {
            return;
        } else {
            fFile2DocumentMap.put(iFile, iDocument);
        }
    }

    public void setIgnoreEdits(boolean iIgnoreEdits) {
        TinaUndoManager.getInstance().setIgnoreEdits(iIgnoreEdits);
    }

    protected void addBackupManager(File iProposalFile, BackupManager iBackupManager) {
        fBackupManagers.put(iProposalFile, iBackupManager);
    }

    protected BackupManager getBackupManager(File iProposalFile) {
        return fBackupManagers.get(iProposalFile);
    }

    protected void removeBackupManager(File iProposalFile) {
        fBackupManagers.remove(iProposalFile);
    }

    protected boolean backupEnabled() {
        // The backup override property turns backups off whatever the preference says.
        return !isOverrideBackups() && getTinaPreferences().getEnableBackups();
    }

    // ,---------------------------------------------------------------------------
    // | File-Related Methods
    // `---------------------------------------------------------------------------

    public void openDocument() {
        // Opens the file picked in the chooser. Cancelling the chooser does nothing.
        if (TinaFileChooser.showOpenDialog((javax.swing.filechooser.FileFilter[])getFileExtensionFilters()) == JFileChooser.APPROVE_OPTION) {
            File lFile = TinaFileChooser.getSelectedFile();
            if( openFile(lFile) ) {
                loadLatestVersionOfDocument(false);
            }
        }
    }

    protected XMLOutputter getXMLOutputter() {
        // Pretty-prints with a three-space indent. Subclasses can override this to change the JDOM
        // output format.
        Format lFormat = Format.getPrettyFormat();
        lFormat.setIndent("   ");
        return new XMLOutputter(lFormat);
    }

    protected boolean writeDocument(TinaDocument iElement) {
        MessageLogger.getInstance().writeDebug(this, "Saving " + iElement);

        try {
            FileOutputStream lFileStream = null;

            // Commits any field edit in progress so its value is part of what gets written.
            TinaFieldEditor.stopCurrentEditing();

            setStatusText("Saving " + iElement);
            final File lFile = iElement.getFile();
            // The document is first written to a sibling file with ".tmp" added to the full name,
            // then copied over the real file. A failed write therefore leaves the previous save in
            // place.
            File lTemp = new File(lFile.getAbsolutePath() + ".tmp");

            try {
                // Tools that monitor document IO can update the document before it is serialized.
                notifyToolsAboutDocumentIo(iElement, DocumentIoEvent.READY_TO_SAVE);

                if( iElement.getFileInterface() == FileInterface.JDOM )
                    saveViaJDom(iElement, lTemp);
                else if( iElement.getFileInterface() == FileInterface.JAXB )
                    saveViaJaxb(iElement, lTemp);

                iElement.setChanged(false);
                iElement.documentSaved();

                // A failed copy raises an IOException, which is reported along with a note that a
                // backup of the previous save exists. The method then returns false.
                if( ! FileUtils.copy(lTemp, lFile) ) {
                    throw new IOException("Failed to copy [" + lTemp.getName() + "] to [" + lFile.getName() + "]!");
                }

                registerDocumentForFile(lFile, iElement);
                addRecentFile(lFile);
                notifyToolsAboutDocumentIo(iElement, DocumentIoEvent.SAVED);
                lFileStream = null;

                // The first save of a file creates its backup manager even when backups are off,
                // and makes an initial backup only when they are on. Later saves make intermediate
                // backups when enabled.
                if (!fBackupManagers.containsKey(lFile)) {
                    BackupManager lBackupManager = new SimpleDatesBackupManager(lFile, fBackupExtension);
                    addBackupManager(lFile, lBackupManager);
                    if (backupEnabled()) {
                        lBackupManager.performInitialBackup();
                    }
                } else {
                    if (backupEnabled()) {
                        getBackupManager(lFile).performIntermediateBackup();
                    }
                }
                return true;
            } catch (Exception iException) {
                MessageLogger.getInstance().writeError(this, "Error writing " + sDocumentTypeName + ": \n" + iException + "\nA backup of any previous save is available.", true, iException);
                iException.printStackTrace();
            } finally {
                // The temporary file is deleted whether the save succeeded or failed.
                lTemp.delete();
            }
        } finally {
            setStatusText(null);
            System.gc();
        }
        return false;
    }

    private void saveViaJaxb(TinaDocument iElem, File iTargetFile) throws IOException {
    
        FILE_RETURN_CODE rc = iElem.saveDocument(iTargetFile);
        // The same return-code rules apply as when loading: failure raises an IOException, and
        // success-with-issue shows a warning dialog but counts as saved.
        if( (rc != FILE_RETURN_CODE.RET_SUCCESS) && (rc != FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE)) {
            throw new IOException("Failed to write document [" + iElem + "]");
        } else if (rc == FILE_RETURN_CODE.RET_SUCCESS_WITH_ISSUE) {
        	TinaOptionPane.showMessageDialog(null, "Proposal was saved, but problems within the proposal were detected.  Please review your diagnostics.",
                    "Saved with warnings", JOptionPane.WARNING_MESSAGE);
        }
    }

    private void saveViaJDom(TinaDocument iElem, File iTargetFile) throws IOException {

        Document lDocument = null;
        ByteArrayOutputStream lZipBuff = null;
        XMLOutputter lOutputter = null;
        OutputStream lOutStrm = null;
        FileOutputStream lFileStream = null;

        lDocument = iElem.getDom();
        lOutputter = getXMLOutputter();

        lFileStream = new FileOutputStream(iTargetFile);

        // Zipped documents are first serialized into memory so they can be stored as one entry.
        // Plain documents are written straight to the file.
        if( iElem.saveAsZip() ) {
            lZipBuff = new ByteArrayOutputStream();
            lOutStrm = lZipBuff;
        }
        else {
           lOutStrm = lFileStream;                            
        }

        // Writes the XML into the stream chosen above, either the memory buffer or the target
        // file.
        lOutputter.output(lDocument, lOutStrm);

        if( iElem.saveAsZip() ) {
            Manifest lAptManifest = createManifest(iElem);

            // The zip holds the manifest entry first, then one entry named by the manifest's
            // document file name. Closing the zip stream also closes the underlying file stream.
            try( ZipOutputStream lZipStream = new ZipOutputStream(lFileStream) ) {
                appendAptManifest(lAptManifest, lZipStream);
    
                // IMPORTANT:  only create the entry needed, otherwise ZipOutputStream will create an entry if there is no buffer (i.e. when creating the manifest file)
                ZipEntry 	lProposalEntry = createProposalFileEntry(lAptManifest);
                lZipStream.putNextEntry(lProposalEntry);
                // The buffered XML is written with every carriage-return byte removed.
                lZipStream.write(cleanupByteArray(lZipBuff));
            }
        }

        // For plain documents this closes the file. For zips, the file stream was already closed
        // with the zip stream.
        lFileStream.close();        
    }

    // Drops carriage returns from the serialized document, keeping all other bytes as they are
    private byte[] cleanupByteArray( ByteArrayOutputStream iBuff ) {
        ByteArrayOutputStream	lBuff = new ByteArrayOutputStream();
        for( byte lB : iBuff.toByteArray() ) {
            if( lB != 13 ) {
                lBuff.write( lB );
            }
        }
        return lBuff.toByteArray();
    }

    public static Manifest createManifest(TinaDocument iElem) {
        String lFilename = null;
        // The document ID names the entry when there is one, for example 1234 gives "1234.xml".
        // Otherwise the document file's name is used.
        Integer lDocId = iElem.getDocumentID();
        if( lDocId != null ) {
            lFilename = lDocId.toString() + ".xml";
        }
        else {
            lFilename = iElem.getFile().getName();
        }
        // The name is cut at the first match of the extension, read as a regular expression, and
        // "xml" is appended. For example, "plan.ext" with extension "ext" becomes "plan.xml".
        if( lFilename.endsWith(iElem.getFilenameExtension()) ) {
            lFilename = lFilename.split(iElem.getFilenameExtension())[0] + "xml";
        }


        Attributes lAttribs = new Attributes();                
        lAttribs.putValue(AbstractTinaController.PROPOSAL_FILE_ENTRY, lFilename);                

        Manifest lAptManifest = new Manifest();
        // The manifest holds one named section with a single attribute that names the document
        // entry.
        lAptManifest.getEntries().put(AbstractTinaController.APT_ATTRIBUTES, lAttribs);

        return lAptManifest;
    }


    public static ZipEntry createProposalFileEntry(Manifest iMani) {
        // Reads the entry name back from the manifest section written by createManifest. The
        // manifest must contain that section.
        return new ZipEntry(iMani.getEntries().get(AbstractTinaController.APT_ATTRIBUTES).getValue(AbstractTinaController.PROPOSAL_FILE_ENTRY));
    }

    public static void appendAptManifest(Manifest iMani, ZipOutputStream iZipStream) throws IOException {
        // The manifest is stored under its own entry name and must be written before the document
        // entry.
        iZipStream.putNextEntry(new ZipEntry(AbstractTinaController.APT_MANIFEST_ENTRY));
        iMani.write(iZipStream);
    }


    /**
     * These names tie createManifest, createProposalFileEntry and appendAptManifest together, so
     * changing one changes the layout of every zipped document written.
     */
    public final static String APT_ATTRIBUTES = "AptAttributes";
    public final static String PROPOSAL_FILE_ENTRY = "ProposalFilename";
    public final static String APT_MANIFEST_ENTRY = "manifest";


    public boolean saveDocument(TinaDocument iElement) {
        // A document without a file goes through Save As with no preselected file and without
        // stripping imported data.
        if (iElement.getFile() == null) {
            return saveAsDocument(iElement, null, false);
        } else {
            return writeDocument(iElement);
        }
    }

    public boolean saveDocument() {
        return saveDocument(fContext.getCurrentDocument());
    }

    public boolean saveAsDocument(boolean iRemoveImportedData) {
        return saveAsDocument(fContext.getCurrentDocument(), null, iRemoveImportedData);
    }

    public boolean saveAsDocument(TinaDocument iElement, boolean iRemoveImportedData) {
        return saveAsDocument(iElement, null, iRemoveImportedData);
    }

    public boolean saveAsDocument(TinaDocument iElement, File iSelectedFile, boolean iRemoveImportedData) {
        File lFile = iSelectedFile;
        if (lFile == null) {
            // The chooser starts at the document's file, or at an empty name for a new document.
            TinaFileChooser.setSelectedFile((iElement.getFile() != null) ? iElement.getFile() : new File(""));
            if (TinaFileChooser.showSaveDialog((FileFilter[])getFileExtensionFilters(), "Save " + iElement + " As") == JFileChooser.APPROVE_OPTION) {
                // Once the user confirms, the old file and URL mappings are dropped before the new
                // name is worked out, even if the replace confirmation below is later refused.
                File lOldFile = iElement.getFile();
                if( lOldFile != null ) {
                    fFile2DocumentMap.remove(lOldFile);
                }
                if( iElement.getURL() != null) {
                	fURL2DocumentMap.remove(iElement.getURL());
                }

                lFile = TinaFileChooser.getSelectedFile();
                String lName = lFile.getName();
                // Example for a chosen path /work/plan. In folder mode, if /work/plan does not
                // exist it is created and the result is /work/plan/plan.ext. If it does exist, the
                // result is /work/plan.ext. Outside folder mode the result is /work/plan.ext as
                // well.
                boolean	recognized = getTinaPreferences().getFolderAsProposal();
                if(recognized) {
                	// When directories are treated as proposals, create the chosen directory if needed
            		if (!lFile.exists()) {
            			lFile.mkdir();
            		} else {
            			lFile = lFile.getParentFile();
            		}
                } else {
                	lFile = lFile.getParentFile();
                }
                // The extension is appended with a dot only when the chosen name does not already
                // end with it.
                String lExt = iElement.getFilenameExtension();
                if (!lName.endsWith(lExt)) {
                    lName = lName + "." + lExt;
                }
                if (lFile.isDirectory()) {
                    lFile = new File(lFile, lName);
                }
                // Refusing to replace an existing file leaves lFile null, so nothing is written
                // and false is returned.
                if (lFile.exists() && !TinaFileChooser.confirmFileReplace(lFile)) {
                    lFile = null;
                }
            } else {
                lFile = null;
            }
        }

        if (lFile != null) {
            // Removing the non-cloneable data and setting the new file happen before writing, so
            // both stay on the document even if the write then fails.
            if (iRemoveImportedData) {
                iElement.removeNonCloneableData();
            }
            iElement.setFile(lFile);
            // On success the browser is told about the document again so the window reflects the
            // new file.
            if (writeDocument(iElement)) {
                if (getTinaBrowser() != null) {
                	getTinaBrowser().setCurrentDocument(iElement);
                }
                return true;
            }
        }
        return false;
    }



    public void saveAllDocuments() {
        // Each document is saved in tree order. Documents without a file open a Save As dialog,
        // and individual results are ignored.
        for (TinaDocumentElement lElement : fRootDocumentElement.getChildren()) {
            saveDocument((TinaDocument)lElement);
        }
    }

    public void revert() {
        TinaDocument lDocument = fContext.getCurrentDocument();
        File lFile = lDocument.getFile();
        URL lURL = lDocument.getURL();
        String lName = (lFile != null) ? lFile.getName() : lDocument.toString();
        String lMessage = null;
        // The prompt text depends on whether there are unsaved changes. The document is then
        // closed without another save prompt and reopened from its file, or from its URL when it
        // has no file.
        if (lDocument.isChanged()) {
            lMessage = "Do you want to revert to the most recently saved version of " + lName + "?\nYour changes will be lost.";
        } else {
            lMessage = "Revert " + lName + "?\nThe proposal that is being reverted has not been changed.";
        }
        if (TinaOptionPane.showConfirmDialog(null, lMessage, "Revert Changes?", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            if (closeCurrentDocument(false)) {
                if (lFile != null) {
                    if ( openFile(lFile) ) {
                        loadLatestVersionOfDocument(false);
                    }
                } else if (lURL != null) {
                	openURL(lURL);
                }
            }
        }
    }

    public String loadLatestVersionOfDocument(boolean iPromptOnDowngradeFails) {
    	// Returns "Continue" without doing anything. Callers in this class ignore the result.
    	return "Continue";
    }

    public void quit() {
        // Quit listeners are notified first. One that throws is reported and the others still run.
        for (TinaQuitListener lListener : fQuitListeners) {
            try {
                lListener.tinaWillQuit();
            } catch (Exception iException) {
                MessageLogger.getInstance().writeError(lListener, "Tool Error:" + iException, true);
            }
        }
        // The open-file list is captured from the file map before closing, because closing removes
        // each document from the map.
        getTinaPreferences().setOpenFiles(new ArrayList(fFile2DocumentMap.keySet()));
        if (getTinaBrowser() != null) {
            getTinaPreferences().setBrowserSize(getTinaBrowser().getSize());
            getTinaPreferences().setBrowserLocation(getTinaBrowser().getLocation());
        }
        boolean lQuit = true;
        try {
            // An exception while closing is only logged and still lets the application exit. A
            // refusal from any document cancels the quit.
            lQuit = closeAllDocuments();
        } catch (Exception iException) {
            MessageLogger.getInstance().writeWarning(this, "Failed closing documents:" + iException, true);
            iException.printStackTrace();
        }

        // Memory monitoring stops, exit memory and analytics are recorded, metrics are written to
        // the output directory, and then the process exits.
        if (lQuit) {
            MemoryMonitor.INSTANCE.stopStatistics();
		    MemoryMonitor.INSTANCE.stopPolling();
            reportExitMemoryToAnalytics();
            AnalyticsTracker.getInstance().stop();
            PerformanceMetrics.writePerformanceData(new File(FilePath.getOutputDirectory(), "Metrics.xml"));
            ExitStatus.exit();
        }
    }

    protected void setBackupExtension(String iString) {
    	fBackupExtension = iString;
    }

    protected void setDefaultExtension(String iString) {
    	fDefaultExtension = iString;
    }


    // ,---------------------------------------------------------------------------
    // | TinaDocumentListener Methods
    // `---------------------------------------------------------------------------

    public final void contextChanged(Set<TinaDocumentElement> iElements, Set<TinaDocumentElement> iPreviousElements) {
    }

    public void updateBatchAction() {
        TinaDocument lElement = fContext.getCurrentDocument();
        // Run All Tools is allowed only when there is a current document that supports it.
        boolean lAllowBatch = (lElement != null) && lElement.getRunAllToolsSupported();

        // Leave the button alone while a batch run is in progress
        if (! fBatchToolRunning) {
            BatchAction.setEnabled(lAllowBatch);
        }

    }

    public void currentDocumentChanged(TinaDocument iOldDocument, TinaDocument iNewDocument) {
    	// The document listener is retargeted first, which refreshes the export menu. Then the
    	// import-list listener moves from the old document to the new one.
    	if (fDocumentListener != null) {
    		fDocumentListener.setDocument(iNewDocument);
    	}
    	if (iOldDocument != null) {
    		TinaActions.adapt(iOldDocument).removeImportListListener(this);
    	}
    	if (iNewDocument != null) {
    		TinaActions.adapt(iNewDocument).addImportListListener(this);
    	}

        // Close, Close All, Save As and Save All are available exactly when there is a current
        // document.
        boolean lEnable = (iNewDocument != null);
        CloseAction.setEnabled(lEnable);
        CloseAllAction.setEnabled(lEnable);
        SaveAsAction.setEnabled(lEnable);
        SaveAllAction.setEnabled(lEnable);
        refreshDocumentChanged();
        updateTools();
        // The property listener moves from the old document to the new one, so change events from
        // the closed document no longer refresh the window.
        if (iOldDocument != null) {
            iOldDocument.removePropertyChangeListener(fDocumentListener);
        }
        if (lEnable) {
            iNewDocument.addPropertyChangeListener(fDocumentListener);
        }
        
        // Rebuilds the import menu for the new document, or with the document-independent
        // importers when there is none.
        importListChanged();
        if (getTinaBrowser() != null) {
        	getTinaBrowser().setCurrentDocument(iNewDocument);
        }

    }

    public void importListChanged() {
    	// Set up the import menu choices
        if (getTinaBrowser() != null) {
            TinaDocument lDocument = getContext().getCurrentDocument();

            // Without a document only the document-independent importers are offered. With one,
            // those come first, followed by the document's own importers.
            if(lDocument == null) {
            	 getTinaBrowser().setImportActions(getDocumentIndependentImportActions());
            }
            else {
    			List<Action> lActions = getAllImportActions(lDocument);
    	        getTinaBrowser().setImportActions(lActions);
            }

        }
    }

    public List<NewDocumentAction> getNewDocumentActions() {
        // Returns a copy, so callers cannot add to or remove from the registered actions.
        return new ArrayList<>(fNewDocumentActions);
    }

	@Override
    public List<TinaExportAction> getAllExportActions(TinaDocument iDocument) {
		// The diagnostics export always comes first, followed by the document's own export actions
		// in their order.
		TinaExportAction[] iActions = new TinaExportAction[] {fExportDiagsAction};

        TinaExportAction[] lDocumentActions = iDocument.getExportActions();
        for (TinaExportAction lAction : lDocumentActions) {
            Class lHelperType = lAction.getHelperType();
            // Actions that need a helper get the first loaded tool of that type. When no tool of
            // that type is loaded, a helper is created from each matching plug-in helper class,
            // and instantiation errors are only printed.
            if (lHelperType != null) {
                Vector lHelpers = getToolsOfType(lHelperType);
                if (lHelpers == null || lHelpers.isEmpty()) {
					// No loaded tool can help, so create one from the plug in helpers
                    for (PlugInHelper lPlugInHelper : fPlugInHelpers) {
                        if (lHelperType.isAssignableFrom(lPlugInHelper.fClass)) {
                            try {
                                lAction.setHelper(lPlugInHelper.fClass.newInstance());
                            } catch (InstantiationException iException) {
                                iException.printStackTrace();
                            } catch (IllegalAccessException iException) {
                                iException.printStackTrace();
                            }
                        }
                    }
                } else {
                    	lAction.setHelper(lHelpers.get(0));
                }
            }
        }
        // Joins the diagnostics action and the document's actions into one fixed-size list.
        return Arrays.asList((TinaExportAction[])ArrayUtils.addArrays(iActions, lDocumentActions));
    }

    protected List<Action> getAllImportActions(TinaDocument iDocument) {
        List<Action> lActions = Lists.newArrayList();
        // Document-independent importers come before the document's own import actions.
        lActions.addAll(getDocumentIndependentImportActions());
        lActions.addAll(TinaActions.getImportActions(iDocument, this));
        return lActions;
    }

   public List<TinaImportAction> getDocumentIndependentImportActions() {
        return Lists.newArrayList(fImporters);
   }

    protected void refreshDocumentChanged() {
        TinaDocument lElement = fContext.getCurrentDocument();
        // Save is enabled for a changed document or for one never saved. Revert and Reveal are
        // enabled when the document has a readable file or came from a URL.
        boolean lEnable = (lElement != null) && (lElement.isChanged() || (lElement.getFile() == null));
        boolean lAllowRevert = (lElement != null) && (( (lElement.getFile() != null) && lElement.getFile().canRead()) || (lElement.getURL() != null));
        SaveAction.setEnabled(lEnable);
        RevertAction.setEnabled(lAllowRevert);
        RevealOnDesktopAction.setEnabled(lAllowRevert);
        if (getTinaBrowser() != null) {
        	// The modified flag and the document file are also set as client properties on the
        	// window's root pane.
        	getTinaBrowser().getRootPane().putClientProperty("windowModified", lEnable);
        	getTinaBrowser().getRootPane().putClientProperty("Window.documentFile", lElement == null ? null : lElement.getFile());
        }
    }

    protected void updateTools() {
        List<TinaToolController> lToolsForContext = Lists.newArrayList();
        TinaDocument lDocument = fContext.getCurrentDocument();
        // With no document, tools see an empty type list, so each tool decides on its own whether
        // it is usable without one.
        List<String> lDocumentTypes = Optional.ofNullable(lDocument).map(TinaDocument::getDocumentTypes).orElse(Collections.emptyList());
        for (TinaToolController lTool : getAllTools() ) {
            // Each tool is enabled for the document's types, through the browser in GUI mode or
            // directly in batch mode.
            boolean lDocumentTypeSupported = lTool.isDocumentTypeSupported(lDocumentTypes);
            if (getTinaBrowser() != null) {
            	getTinaBrowser().setToolEnabled(lTool, lDocumentTypeSupported);
            } else {
            	lTool.setEnabled(lDocumentTypeSupported);
            }
            // Only supported tools registered for Run All Tools are named in the batch tooltip.
            if (lDocumentTypeSupported && isEnabledForRunAllTools(lTool)) {
                lToolsForContext.add(lTool);
            }
        }

        if (getTinaBrowser() != null) {
        	double lDividerLocation = TinaSpreadsheetEditor.isDocumentSupportedInMiniView(lDocumentTypes) ? 0.81 : 1.0;
            getTinaBrowser().setInitialDividerLocation(lDividerLocation);
        }

        // Refreshes the tooltip, then the enabled state of Run All Tools, for the new document.
        setBatchActionTooltip(lToolsForContext);
        updateBatchAction();
    }

    protected void enableForRunAllTools(BatchTool iTool) {
        // Registers the tool's runtime class, so only tools of exactly that class count as enabled
        // for Run All Tools.
        fRunAllToolsTools.add(iTool.getClass());
    }

    protected boolean isEnabledForRunAllTools(TinaToolController iToolController) {
        // A tool must be a BatchTool and have its exact class registered.
        return ((iToolController instanceof BatchTool) && fRunAllToolsTools.contains(iToolController.getClass()));
    }


    // ,---------------------------------------------------------------------------
    // | Action-Related Methods
    // `---------------------------------------------------------------------------
    private static Action convertSwitchAction(final TinaContext iContext, final TinaActionPerformer iPerformer, final SwitchAction iAction) {
        // Wraps a switch action so that one use is a single undo step. Both the undo and the redo
        // of that step run the action again, so the wrapped action must flip its state each time
        // it runs.
        Preconditions.checkNotNull(iContext, "Context must exist");
        return new ActionWrapper(iAction) {
            @SuppressWarnings("synthetic-access")
            private void doAction(ActionEvent actionEvent) {
                iAction.actionPerformed(actionEvent);
                updateFromAction(iAction);
            }

            public void actionPerformed(final ActionEvent iEvent) {
                final java.awt.event.ActionEvent lEvent = (java.awt.event.ActionEvent)iEvent;
                try {
                    // beginUpdate and endUpdate group the focus edit, the switch edit and the
                    // first run into one undoable unit. The finally block closes the group even if
                    // the action throws.
                    TinaUndoManager.getInstance().beginUpdate("Switch");
                    TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(iContext.getLeadDocumentElement(), iContext.getLeadDocumentElement(), iPerformer));
                    // The edit belongs to the lead element's document, or to no document when
                    // nothing is selected, so closing that document removes it from the history.
                    TinaUndoManager.getInstance().addEdit(new AbstractTinaUndoableEdit(iContext.getLeadDocumentElement() != null ? (TinaDocument)iContext.getLeadDocumentElement().getTinaDocument() : null) {
                        public void undo() throws CannotUndoException {
                            doAction(lEvent);
                        }

                        public void redo() throws CannotRedoException {
                            doAction(lEvent);
                        }

                        public String getPresentationName() {
                            return "Switch";
                        }
                    });
                    // The switch runs once now, after its undo entry is recorded.
                    doAction(lEvent);
                } finally {
                    TinaUndoManager.getInstance().endUpdate();
                }
            }
        };
    }

    public static Action[] convertIfRequired(TinaContext iContext, List<Action> iActions, TinaActionPerformer iPerformer) {
        List<Action> lActions = new ArrayList<Action>();
        // Switch actions get the undo wrapper. Every other action passes through unchanged, in the
        // same order.
        for (Action lAction : iActions) {
            if (lAction instanceof SwitchAction) {
                lActions.add(convertSwitchAction(iContext, iPerformer, (SwitchAction)lAction));
            } else {
                lActions.add(lAction);
            }
        }
        return lActions.toArray(new Action[0]);
    }

	@Override
    public void leadElementChanged(TinaDocumentElement iOldElement, TinaDocumentElement iNewElement) {
    	TinaDocumentElement lElement = iNewElement;
        // The action bar shows the current document's actions and, when the lead element is not
        // the document itself, that element's actions in a "New" sublist.
        TinaActionList lActions = new TinaActionList("ProminentActions", "SubActions");

        // We contribute the TinaDocument's actions
        if (lElement != null && lElement.getTinaDocument() != null) {
            lActions.addActions(convertIfRequired(fContext, TinaActions.getActions(lElement.getTinaDocument(), this), this));
        }

        TinaActionList lNewActions = new TinaActionList("New");
        if ((lElement != null) && (lElement != lElement.getTinaDocument())) {
        	lNewActions.addActions(convertIfRequired(fContext, TinaActions.getActions(lElement, this), this));
            lActions.add(lNewActions);
        }
        if (getTinaBrowser() != null) {
            if (lElement != null) {
            	// Grouping actions are converted to undoable versions for the group menu. They are
            	// only refreshed when there is a lead element.
            	getTinaBrowser().setGroupMenuActions(GroupingAction.convertGroupingActionsToUndoables(fContext, lElement.getGroupingActions(), this));
            }
        	getTinaBrowser().setProminentActions(lActions);
        }

        // The hierarchical editor's lead selection follows the context, including a change to no
        // lead element.
        fHETool.setLeadSelection(lElement);
    }

    // ,---------------------------------------------------------------------------
    // | TinaLeadElementListener Methods
    // `---------------------------------------------------------------------------

    public void requestLeadElement(final TinaDocumentElement iElement) {
        // A lead-element request becomes a single selection in the hierarchical editor, replacing
        // any previous selection.
        setSelections(new TinaDocumentElement[] {iElement});
    }
    public void setSelections(TinaDocumentElement[] iElements) {
        fHETool.setSelections(iElements);
    }
    public void addSelections(TinaDocumentElement[] iElements) {
        fHETool.addSelections(iElements);
    }
    public void toggleSelection(TinaDocumentElement iElement) {
        fHETool.toggleSelection(iElement);
    }

    public void selectFromAnchor(TinaDocumentElement iElement) {
        fHETool.selectFromAnchor(iElement);
    }
    public void addSelectionsFromAnchor(TinaDocumentElement iElement) {
        fHETool.addSelectionsFromAnchor(iElement);
    }
    public void clearSelectionsOfType(Class iClass) {
        fHETool.clearSelectionsOfType(iClass);
    }

    // ,---------------------------------------------------------------------------
    // | Printing-Related Methods
    // `---------------------------------------------------------------------------

    public void print() {

        TinaFieldEditor.stopCurrentEditing();
        // Any open field edit is committed first. A SimplePrintable tool prints by itself, with no
        // printer dialog here.
        if (fCurrentTinaTool instanceof SimplePrintable) {
            ((SimplePrintable)fCurrentTinaTool).print();
        } else {
            // Printable tools print with the stored page format, created on demand. Pageable tools
            // supply their own pages.
            if (fCurrentTinaTool instanceof Printable) {
                initPageFormat();
                fPrinterJob.setPrintable((Printable)fCurrentTinaTool, fPageFormat);
            } else if (fCurrentTinaTool instanceof Pageable) {
                fPrinterJob.setPageable((Pageable)fCurrentTinaTool);
            }
            // Printing only starts when the user confirms the print dialog. A PrinterException is
            // reported as an error dialog.
            if (fPrinterJob.printDialog()) {
                try {
                    fPrinterJob.print(); // may throw PrinterException
                } catch (PrinterException iException) {
                    MessageLogger.getInstance().writeError(this, "Printer Error", true);
                }
            }
        }
    }

    public void find() {
        ensureFind();
        fFindController.showView();
    }

    public void findNext() {
        ensureFind();
        fFindController.selectNextField();
    }

    public void findPrevious() {
        ensureFind();
        fFindController.selectPreviousField();
    }

    private void ensureFind() {
        // The find controller is created on first use and reused afterwards, so the search state
        // carries over between Find, Find Next and Find Previous.
        if (fFindController == null) {
            fFindController = new TinaFindDialogController(this);
        }
    }

    public void toggleDifferences(boolean iGoDiff) {
        if (iGoDiff) {
        	// Compares the first two current elements. With fewer than two, the missing ones are
        	// passed as null.
        	List<TinaDocumentElement> lElements = fContext.getCurrentDocumentElements();
            diffMode((lElements.size() > 0) ? (TinaDocumentElement)lElements.get(0) : null, (lElements.size() > 1) ? (TinaDocumentElement)lElements.get(1) : null);
        }
        else if (getTinaBrowser() != null) {
            // In GUI mode, turning differences off clears the browser mode. Without a browser the
            // diff mode is cancelled directly.
            getTinaBrowser().setBrowserMode(null);
        }
        else {
        	fDiffMode.cancelMode();
        }
    }

    public DifferenceManager diffMode(final TinaDocumentElement iElement1, final TinaDocumentElement iElement2) {
        long lStart = System.currentTimeMillis();
        MessageLogger.getInstance().writeDebug(this, "Starting Diff of " + iElement1 + " and " + iElement2);

        // The browser switches to diff mode before the comparison runs. Batch constraint
        // priorities are disabled during the comparison and re-enabled in a finally block.
        fDiffMode.setController(this);
        if (getTinaBrowser() != null) {
            getTinaBrowser().setBrowserMode(fDiffMode);
        }
        TinaConstraintPriorities.disableBatchPriorities();
        try {
            fDiffMode.diff(iElement1, iElement2);
        } finally {
            TinaConstraintPriorities.enableBatchPriorities();
        }
        // The elapsed time is logged in whole seconds, so a comparison of 1.9 seconds logs 1.
        MessageLogger.getInstance().writeDebug(this, "Done Diffing " + iElement1 + " and " + iElement2 + " [" + (System.currentTimeMillis() - lStart)/1000 + " sec]");
        return fDiffMode.getDifferenceManager();
    }

    public void revealDiagnostic(Diagnostic iDiagnostic) {
        fDiagnosticBrowser.revealDiagnostic(iDiagnostic);
    }

    protected void reportDifferences(DifferenceManager iDifferenceManager, TinaDocument iFirstDocument, TinaDocument iSecondDocument) {
        File lDirectory;
        // The report goes to the output directory when one is set, otherwise to the first
        // document's directory. It is named after that document's file plus ".diff".
        if( FilePath.getOutputDirectory() != null ) {
            lDirectory = FilePath.getOutputDirectory();
        }
        else {
            lDirectory = iFirstDocument.getDirectory(true);
        }
        String lDiffFileName = iFirstDocument.getFile().getName() + ".diff";

        MessageLogger.getInstance().writeDebug(this, "Reporting Differences of " + iFirstDocument + " and " + iSecondDocument + " to: " + lDiffFileName);
        iFirstDocument.reportDifferences(iDifferenceManager, lDirectory, lDiffFileName);
    }

    private void doActions() {
        // Runs each comma-separated action name from the action-types property on the current
        // document, in order. Names are not trimmed, and nothing happens when the property is
        // unset.
        Optional.ofNullable(getActionTypes())
                .map(x -> x.split(","))
                .ifPresent( s -> {
                        TinaDocument document = fContext.getCurrentDocument();
        	            Arrays.stream(s).forEach( a -> document.doAction(a));
                    });
    }

    private void doExports(File iElement) {
        String[] lExportTypes = new String[0];
        // With no export-types property the list is empty and nothing is exported.
        if(getExportTypes() != null) {
            lExportTypes = getExportTypes().split(",");
        }

        for (String lExportType : lExportTypes) {
            String lTrimmedExportType = lExportType.trim();
            System.out.println("Exporting " + lTrimmedExportType);
            String lOutputFileString = null;
            // When an export type equals the import type, the output goes to a named file. For
            // example, plan.dat with type "dat" becomes plan.dat.output.dat. Other exports get a
            // null file name and pick their own.
            if(lTrimmedExportType.equals(getImportType())) {
                lOutputFileString = iElement.getName() + ".output." + lTrimmedExportType;
            }
            if (!doExport(lTrimmedExportType, lOutputFileString)) {
                MessageLogger.getInstance().writeError(this, "Export format " + lTrimmedExportType + " not supported.");
            }
        }
    }

    protected boolean doExport(String iExportType, String iFileName) {
        TinaDocument lDocument = fContext.getCurrentDocument();
        boolean lSuccess = false;
        // Uses the first export action that accepts the type and stops there. Returns false with
        // no current document or no matching action.
        if (lDocument != null) {
            List lActions = getAllExportActions(lDocument);
            if (lActions != null) {
                for (Iterator lIter = lActions.iterator(); lIter.hasNext();) {
                    TinaExportAction lAction = (TinaExportAction) lIter.next();
                    if (lAction.canExport(iExportType)) {
                        lSuccess = true;
                        lAction.export((String)iFileName);
                        break;
                    }
                }
            }
        }
        return lSuccess;
    }

    protected boolean importFile(String iType, File iFile) {
        boolean lSuccess = false;
        // Unlike exports, every importer whose type matches runs on the file. Success only means
        // at least one importer matched.
        List lImportActions = getDocumentIndependentImportActions();
        if (lImportActions != null) {
            for (Iterator lIter = lImportActions.iterator(); lIter.hasNext();) {
                TinaImportAction lAction = (TinaImportAction) lIter.next();
                if(lAction != null) {
                    if (lAction.getType().equals(iType) ) {
                        lSuccess = true;
                        lAction.importFile(iFile, this, null);
                    }
                }
            }
        }
        return lSuccess;
    }

    // ,---------------------------------------------------------------------------
    // | Batch-Related Methods
    // `---------------------------------------------------------------------------

    public void batchRun() {
        // Runs all batch tools over the current selection.
        batchRunElements(fContext.getCurrentDocumentElements());
        System.gc();
        System.gc();
    }

    protected static void setToolsToRun(String iToolString) {
        // "All" in any case clears the filter, null blocks every tool, and any other text is split
        // on commas. Entries are trimmed later when names are compared.
        if (ALL.equalsIgnoreCase(iToolString)) {
            sToolsToRun = null;
        } else if (iToolString == null) {
            sToolsToRun = new String[0];
        } else {
            sToolsToRun = iToolString.split(",");
        }
    }

    protected void batchRunElements(List<TinaDocumentElement> iElements) {
        // Any open field edit is committed so the tools see its value.
        TinaFieldEditor.stopCurrentEditing();

        PerformanceMetrics.recordMemory("Start Batch Run");
        // Progress is counted in batch tools plus one. Example: with three batch tools the overall
        // bar shows 25, 50 and 75 as each starts, and 100 at the end.
        int lBatchToolCount        = getNumberOfToolsOfType(BatchTool.class);
        int lProgressProportionMax = lBatchToolCount + 1;
        int lProgressProportion    = 0;
        for( TinaToolController lTool : fAllTools) {
            if (lTool instanceof BatchTool) {
                BatchTool lBatchTool = (BatchTool)lTool;
                String lToolName = lTool.getToolName();

                setStatusText("Now running Batch Tool: " + lToolName);
                try {
                    PerformanceMetrics.recordTimeAndMemory("Start batch run of " + lToolName);
                    lProgressProportion++;
                    reportProgressProportion(RUN_ALL_TOOLS, lProgressProportion, lProgressProportionMax);

                    // Each tool gets its start callback, a counting pass, the real pass and its
                    // end callback. An exception skips the rest of that tool, but the later tools
                    // still run.
                    lBatchTool.startingBatchProcess(iElements);

                    // Count the elements to process first
                    fElementsToProcess = 1;
                    fElementsProcessed = 0;
                    // The counting pass only raises fElementsToProcess. Starting the count at one
                    // keeps the later divisor above zero. With three handled elements the count
                    // ends at four, so the real pass shows 25, 50 and 75.
                    batchRun(lBatchTool, iElements, lBatchTool.getBatchProcessingClasses(), true);

                    // Actual Run
                    batchRun(lBatchTool, iElements, lBatchTool.getBatchProcessingClasses(), false);
                    // Reached only when both passes finish without an exception.
                    lBatchTool.endingBatchProcess(iElements);

                    PerformanceMetrics.recordTimeAndMemory("Finish batch run of " + lToolName);
                } catch (Exception iException) {
                    System.err.println("Batch Tool Error: " + iException);
                    iException.printStackTrace();
                } finally {
                    // The tool's progress is set to 100 and the status cleared even when the tool
                    // fails.
                    ProgressMonitor.setProgress(lToolName, 100);
                    setStatusText(null);
                }
            }
        }
        // Brings the overall Run All Tools bar to 100 after the last tool.
        ProgressMonitor.setProgress(RUN_ALL_TOOLS, 100);
    }

    protected static void reportProgressProportion(String iTitle, double iPart, double iWhole) {
        // Example: part 2 of a whole of 5 sets progress to 40.
        double lProgressProportion = 100 * (iPart / iWhole);
        ProgressMonitor.setProgress(iTitle, lProgressProportion);
    }

    protected int getNumberOfToolsOfType(Class iClass) {
        // Counts tools in fAllTools that are instances of the class, subclasses included.
        int lCount = 0;
        for( TinaToolController lTool : fAllTools ) {
            if (iClass.isInstance(lTool)) {
                lCount++;
            }
        }
        return lCount;
    }

    protected void batchRun(BatchTool iBatchTool, List<TinaDocumentElement> iElements, Class[] iClasses, boolean iTally) {
        // Walks the elements in list order, descending into the children of unhandled elements.
        for (TinaDocumentElement lElement : iElements) {
            batchRun(iBatchTool, lElement, iClasses, iTally);
        }
    }

    /**
     * Shared between the counting pass and the real pass of one tool, and reset for each tool by
     * batchRunElements.
     */
    protected int fElementsToProcess = 0;

    protected int fElementsProcessed = 0;

    protected void batchRun(BatchTool iBatchTool, TinaDocumentElement iElement, Class[] iClasses, boolean iTally) {
        // An element of a handled class is processed and its children are not visited. An
        // unhandled element is only a route to its children.
        if (isHandledClass(iElement, iClasses)) {
            try {
                // The counting pass only counts. Exceptions in either pass are printed, and the
                // walk goes on with the next element.
                if (iTally) {
                    fElementsToProcess++;
                } else {
                    String lToolName = iBatchTool.getToolName();
                    String lStatusText = lToolName + " " + iElement;
                    // Example: the second of four counted elements sets progress to 50, with the
                    // tool name and element as status text.
                    ProgressMonitor.setProgress(lToolName, 100 * (++fElementsProcessed / (double) fElementsToProcess), lStatusText);
                    iBatchTool.batchProcess(iElement);
                }
            } catch (Exception iException) {
                iException.printStackTrace();
            }
        } else {
            List<TinaDocumentElement> lChildren = iElement.getChildren();
            batchRun(iBatchTool, lChildren, iClasses, iTally);
        }
    }

    private boolean isHandledClass(TinaDocumentElement iElement, Class[] iClasses) {
        // True when the element is an instance of any listed class, subclasses included.
        for (Class lClass : iClasses) {
            if (lClass.isInstance(iElement)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBatchMode() {
        // True only when the batch property holds "true" in any letter case.
        return Boolean.getBoolean(BATCH_PROPERTY);
    }
    
    public static boolean isGuiMode() {
        // True when a controller exists and has a browser window. Before construction, and in
        // batch mode, it is false.
        return Optional.ofNullable(getController())
        			   .map(TinaController::getTinaBrowser)
        			   .isPresent();
    }

    protected static void setBatchMode(boolean iBatchMode) {
        System.setProperty(BATCH_PROPERTY, String.valueOf(iBatchMode));
        // Popups are suppressed whenever batch mode is on, not only during initialize().
        MessageLogger.getInstance().setSuppressAllPopups(iBatchMode);
    }

    protected static void setReprocessMode(boolean iReprocessMode) {
        System.setProperty(REPROCESS_MODE_PROPERTY, String.valueOf(iReprocessMode));
    }


    public static boolean isReprocessMode() {
        // The reprocess property uses the same "true"-only rule as the other boolean properties.
        return Boolean.getBoolean(REPROCESS_MODE_PROPERTY);
    }

    public static boolean isUpdateMode() {
        // True when comparing against an existing document (not ":new") or when reprocessing.
        return (isDifferencing() && !isNewDiff()) || isReprocessMode();
    }
    
    protected static void setReprocessId(int iId) {
        System.setProperty(REPROCESS_ID_PROPERTY, String.valueOf(iId));
    }

   public static Integer getReprocessId() {
        // Returns null when the property is unset or is not a valid integer.
        return Integer.getInteger(REPROCESS_ID_PROPERTY, null);
    }

    public static boolean isForcingSaves() {
        // Forced saves make runUserSpecifiedActions save each processed document at the end.
        return Boolean.parseBoolean(System.getProperty(FORCESAVES_PROPERTY));
    }

    public static void setForcesSaves(boolean iForceSave) {
        System.setProperty(FORCESAVES_PROPERTY, String.valueOf(iForceSave));
    }

    public static boolean isOverrideBackups() {
        // When true, backupEnabled returns false, so no backups are written on open, save or
        // close.
        return Boolean.parseBoolean(System.getProperty(BACKUP_PROPERTY));
    }

    public static void setOverrideBackups(boolean iOverride) {
        System.setProperty(BACKUP_PROPERTY, String.valueOf(iOverride));
    }

    public static void setDiffWith(String iDiffWithString){
    	System.setProperty(DIFF_WITH_PROPERTY, iDiffWithString);
    }

    public static boolean isTestMode() {
        return Boolean.parseBoolean(System.getProperty(APT_TEST_MODE));
    }

    public static void setTestMode() {
        System.setProperty(APT_TEST_MODE, "true");
    }

    public static void setVisitsToProcess(String iVisitsString) {
        if (iVisitsString == null) {
            // Passing null removes the property, so getVisitsToProcess returns null again.
            System.clearProperty(VISITS_PROPERTY);
        } else {
            System.setProperty(VISITS_PROPERTY, iVisitsString);
        }
    }

    public static String[] getVisitsToProcess() {
        String lVisitsString = System.getProperty(VISITS_PROPERTY);
        // Returns the comma-separated visit names without trimming, or null when none were set.
        return (lVisitsString == null) ? null : lVisitsString.split(",");
    }

    public static Vector<File> getUserSpecifiedFiles() {
        Vector<File> lFiles = new Vector<File>();
        StringBuilder lError = new StringBuilder();
        String lSeparator = "";

        // Looks up each name given at startup, in order. Files that cannot be found are collected
        // into one error message.
        for (String lFileName : sUserSpecifiedFiles) {
            MessageLogger.getInstance().write(MessageLogger.INFO, AbstractTinaController.class, "Loading user specified file: " + lFileName + "." );

            // Null or empty names are logged as errors and skipped.
            if ( lFileName != null && !"".equals(lFileName) ) {

                File lFile = FilePath.findFile(lFileName);

                // FilePath.findFile returns null for a name it cannot locate, and that name is
                // added to the error list.
                if (lFile == null) {
                    lError.append(lSeparator);
                    lError.append(lFileName);
                    lSeparator = ", ";
                } else {
                    lFiles.add(lFile);
                }
            }
            else {
                MessageLogger.getInstance().write(MessageLogger.ERROR, AbstractTinaController.class, "APT encountered a null or empty file string while loading user specified files." );
            }
        }
        // Any missing file produces one message listing all requested names and the missing ones.
        // In batch mode the process then exits with status 1.
        if (lError.length() != 0) {
            StringBuilder lFullError = new StringBuilder();
            lFullError.append("You asked APT to load the following files: ");
            lSeparator = "";
            for (String lFile : sUserSpecifiedFiles) {
                lFullError.append(lSeparator);
                lFullError.append(lFile);
                lSeparator = ", ";
            }
            lFullError.append(".\nIt could not load the following files: ");
            lFullError.append(lError);
            lFullError.append('.');

            MessageLogger.getInstance().write(MessageLogger.ERROR, AbstractTinaController.class, lFullError.toString(), true);

            if (isBatchMode()) {
                System.err.println(lFullError.toString());
                System.err.println("Because you are in batch mode, APT will quit so you can correct the problem.");
                ExitStatus.exit(1);
            }
        }
        return lFiles;
    }

    protected static void setUserSpecifiedFiles(String iFileName) {
        // Names are split on ';', so "a.xml;b.xml" gives two entries and an empty part becomes an
        // empty name that getUserSpecifiedFiles skips.
        sUserSpecifiedFiles = iFileName.split(";");
    }

    public static boolean isRunAll() {
        // When true, runUserSpecifiedActions runs every batch tool on each document before its
        // actions and exports.
        return Boolean.getBoolean(RUNALL_PROPERTY);
    }

    public static boolean isForceRun() {
        return Boolean.getBoolean(FORCERUN_PROPERTY);
    }

    protected static void setRunAll() {
        System.setProperty(RUNALL_PROPERTY, Boolean.TRUE.toString());
    }

    protected static void setForceRun() {
        System.setProperty(FORCERUN_PROPERTY, Boolean.TRUE.toString());
    }

    public static String getImportType() {
        return System.getProperty(IMPORT_TYPE_PROPERTY);
    }

    public static void setImportType(String iType) {
        System.setProperty(IMPORT_TYPE_PROPERTY, iType);
    }

    public static String getExportTypes() {
        return System.getProperty(EXPORT_TYPES_PROPERTY);
    }

    public static void setExportTypes(String iTypes) {
        System.setProperty(EXPORT_TYPES_PROPERTY, iTypes);
    }

    public static String getActionTypes() {
        return System.getProperty(ACTION_TYPES_PROPERTY);
    }

    public static void setActionTypes(String iTypes) {
        System.setProperty(ACTION_TYPES_PROPERTY, iTypes);
    }

    public static boolean isDBUpdate() {
        return Boolean.parseBoolean(System.getProperty(DB_UPDATE_PROPERTY));
    }

    public static void setDBUpdate() {
        System.setProperty(DB_UPDATE_PROPERTY, "true");
    }

    public static boolean isSULock() {
        return Boolean.parseBoolean(System.getProperty(SU_LOCK_PROPERTY));
    }

    public static void setSULock() {
        System.setProperty(SU_LOCK_PROPERTY, "true");
    }

    public static boolean isRomanProgramInfoImportRequested(){
    	return getRomanProgramInfoXmlFile() != null;
    }

    public static String getRomanProgramInfoXmlFile(){
    	return System.getProperty(ROMAN_PROG_INFO_IMPORT_FILE_PROPERTY);
    }

    public static void setRomanProgramInfoImport(String iRomanProgInfoFile){
        System.setProperty(ROMAN_PROG_INFO_IMPORT_FILE_PROPERTY,iRomanProgInfoFile);

    }

    public enum PlibForce {
        OFF,
        FORCE,
        SOFT_FORCE;

        public boolean isForce() {
            // Both FORCE and SOFT_FORCE count as forcing.
            return this != OFF;
        }
    }

    /**
     * Document lifecycle events sent to tools that monitor document IO. Only CLOSING lets a tool
     * cancel the operation.
     */
    private static enum DocumentIoEvent {
        LOADED,
        READY_TO_SAVE,
        SAVED,
        CLOSING
    }

    protected boolean notifyToolsAboutDocumentIo(TinaDocument iDoc, DocumentIoEvent iDocEvent) {
        // Only tools that implement DocumentIoMonitor are told, in the order they were added.
        for( TinaToolController lTool: fAllTools ) {
            if( !(lTool instanceof DocumentIoMonitor) ) 
                continue;
            
            DocumentIoMonitor lMonitor = (DocumentIoMonitor)lTool;

            try {
                switch(iDocEvent) {
                    case LOADED:
                        lMonitor.documentLoaded(iDoc);
                        break;
                    case READY_TO_SAVE:
                        lMonitor.documentReadyToSave(iDoc);
                        break;
                    case SAVED:
                        lMonitor.documentSaved(iDoc);
                        break;
                    case CLOSING:
                        // The first tool that refuses the close stops the loop and makes the
                        // method return false. The tools after it are not asked.
                        if( !lMonitor.documentClosing(iDoc, isBatchMode()) ) {
                            return false;
                        }
                        break;
                    default:
                        throw new UnsupportedOperationException(iDocEvent + " is unknown io operation for tools");
                }
            } catch(Exception iEx) {
                // A tool that throws is logged without a popup, and the remaining tools are still
                // notified.
                MessageLogger.getInstance().writeError(this, "Exception notifying " + lTool + " about document IO " + iDocEvent + " is " + iEx, false);
                iEx.printStackTrace();
            }
        }

        // True means no tool vetoed. For events other than CLOSING, the result is always true.
        return true;
    }

    // ,---------------------------------------------------------------------------
    // | Miscellaneous Methods
    // `---------------------------------------------------------------------------

    protected void setBatchActionTooltip(Collection<TinaToolController> iToolsForContext) {
        StringBuilder lBuffer = new StringBuilder();
        // Builds the text from the lowercased document word, followed by the tool names joined
        // with ", ".
        lBuffer.append("Run the following tools on the selected parts of the ").append(sDocumentTypeName.toLowerCase()).append(": ");
        // A null or empty collection gives "<None enabled>", as in the constructor call before any
        // tool exists.
        if ((iToolsForContext == null) || iToolsForContext.isEmpty()) {
            lBuffer.append("<None enabled>");
        } else {
            lBuffer.append(iToolsForContext.stream().map(TinaToolController::getToolName).collect(Collectors.joining(", ")));
        }
        BatchAction.putValue(Action.SHORT_DESCRIPTION, lBuffer.toString());
    }

    public <T> Vector<T> getToolsOfType(Class<T> iClass) {
        // Returns a new Vector holding the tools of fAllTools that are instances of the class, in
        // the order they were added.
        Vector<T> lToolsOfType = new Vector<T>();
        for( TinaToolController lTool : fAllTools ) {
            if( iClass.isInstance(lTool)) {
                lToolsOfType.add(iClass.cast(lTool));
            }
        }
        return lToolsOfType;
    }

    public TinaToolController getToolByName(String iToolName) {
        if (iToolName != null) {
            for( TinaToolController lTool : fAllTools ) {
                // Returns the first tool whose name matches exactly, with case counting. Returns
                // null for a null name or when nothing matches.
                if (lTool instanceof TinaToolController && iToolName.equals(((TinaToolController)lTool).getToolName())) {
                    return (TinaToolController)lTool;
                }
            }
        }

        return null;
    }

    public void refreshRedoAction(String iLabel, boolean iEnabled) {
        // The label becomes the Redo menu text, so the undo manager can show what would be redone.
        RedoAction.putValue(Action.NAME, iLabel);
        RedoAction.setEnabled(iEnabled);
    }

    public void refreshUndoAction(String iLabel, boolean iEnabled) {
        UndoAction.putValue(Action.NAME, iLabel);
        UndoAction.setEnabled(iEnabled);
    }

    public void performAction(TinaAction iAction) {
        iAction.performAction(this);
    }

    public static int getProposalLibraryVersionAsInteger() {
        // Defaults to 0 when the property is unset or not an integer. The string version below
        // defaults to "0".
        return Integer.getInteger("apt.propversion", 0);
    }

    public static String getProposalLibraryVersion() {
        return System.getProperty("apt.propversion", "0");
    }

  public static String getBelsaVelEditNumber() {
    return System.getProperty(BELSAVEL_EDIT_NUMBER_PROPERTY);
  }

  
  public static void setBelsaVelEditNumber(String iBelsaVelEditNumber) {
     // Only integers of zero or more are stored. For example, "12" is kept, while "-1" or "abc"
     // leave the property unchanged and print an error.
     boolean lValidNumber = true;

      // check for numeric value 0 or greater
      try {
          if( Integer.parseInt(iBelsaVelEditNumber) < 0 ) {
              lValidNumber = false;
          }
      } catch(Exception e) {
    lValidNumber = false;
      }
      
      if( lValidNumber ) {
       System.setProperty(BELSAVEL_EDIT_NUMBER_PROPERTY, iBelsaVelEditNumber);
      }
      else {
    System.err.println("ERROR: Illegal BelsaVel Edit Number supplied.  Should be Integer 0 or greater, but got " + iBelsaVelEditNumber);
      }      
  }

  
  public static String getProposalCheckinDate() {
        String lPropDate = System.getProperty("apt.hst.propdate");
        // Returns an empty string when the property is unset. Otherwise every occurrence of that
        // marker text is replaced with a space.
        return (lPropDate == null) ? "" :  lPropDate.replace("dja", " ");
    }
   
  public static boolean isNoSubExposures() {
    // Same "true"-only reading as the other boolean properties.
    return Boolean.parseBoolean(System.getProperty(NOSUBEXPS_PROPERTY));
  }
    
    @CosiConstraint
    private void constrainBrowserChildrenMask() {
    	// Applies the preference's child mask to the hierarchical editor only once both the
    	// preferences and the browser exist, so it does nothing in batch mode.
    	if (getTinaPreferences() != null && getTinaBrowser() != null) {
    		fHETool.setChildrenMask(getTinaPreferences().getMaskForHeChildren());
    	}
    }

    // ,---------------------------------------------------------------------------
    // | Inner Classes
    // `---------------------------------------------------------------------------

    private class DocumentListener implements PropertyChangeListener {
    	/**
    	 * The document whose export actions fill the export menu. It is null when no document is
    	 * current.
    	 */
    	private TinaDocument fDocument = null;
    	public void setDocument(TinaDocument iDocument) { 
    		fDocument = iDocument;
    		// Fires a synthetic event to itself, so the export menu is rebuilt immediately for the
    		// new document, or emptied for none.
    		propertyChange(new PropertyChangeEvent(this, "Change the Export Menu", null, null));
    	}
        public void propertyChange( PropertyChangeEvent iPropertyChangeEvent) {
        	String lPropertyName = iPropertyChangeEvent.getPropertyName();
        	// A change of the changed flag refreshes Save, Revert and the window's modified
        	// marker.
        	if ("IsChanged".equals(lPropertyName)) {
        		refreshDocumentChanged();
        	}
        	// The export menu is rebuilt only for the synthetic event, and only when a window
        	// exists.
        	if ("Change the Export Menu".equals(lPropertyName) && getTinaBrowser() != null) {
    			if (fDocument == null) {
    	        	getTinaBrowser().setExportActions(Lists.<TinaExportAction>newArrayList());
    			} else {
    	        	getTinaBrowser().setExportActions(getAllExportActions(fDocument));
    			}
        	}
            // Every property event, whatever its name, also re-evaluates which tools are enabled.
            updateTools();
        }
    }

    /**
     * Shared steps for adding a document: register a task, get the document from the subclass,
     * make it current, add it under the root, map its file, and start listening. The document is
     * marked changed, so it counts as unsaved.
     */
    private static abstract class DocumentAdditionProcess<T extends TinaDocument> {
        private final String sLoadingStatus;
        private final AbstractTinaController fMyController;

        DocumentAdditionProcess(String iStatusMessage, AbstractTinaController iController) {
            sLoadingStatus = iStatusMessage;
            fMyController  = iController;
        }

        T doAddition() {
            try {
                fMyController.setStatusText(sLoadingStatus);
                // The process registers itself with the task manager while it runs, which keeps
                // Stop enabled. The finally block always unregisters it and clears the status.
                TaskManager.getInstance().registerTask(this, sLoadingStatus);

                final TinaDocument lElement = theDocumentToAdd();
                // The document becomes current before it is added under the root, the same order
                // openFile uses.
                fMyController.fContext.setCurrentDocument(lElement);
                fMyController.fRootDocumentElement.add(lElement, true);
                fMyController.registerDocumentForFile(lElement.getFile(), lElement);
                lElement.setActive(true);
                lElement.setTinaDocument(lElement);
                fMyController.beginListeningForLeadElementRequests(lElement);
                // Marked changed so Save stays enabled and closing prompts, even for a document
                // that already has a file.
                lElement.setChanged(true);

                // Leaves the about box for the top tool once a document exists. Any other active
                // tool is kept.
                if (fMyController.fCurrentTinaTool == fMyController.fAboutTool) {
                    fMyController.setActiveTool(fMyController.fTopTool);
                }
                return (T)lElement;
            } catch (Exception iException) {
                iException.printStackTrace();
                // Any failure is printed and gives null, so callers must handle a null document.
                return null;
            } finally {
                TaskManager.getInstance().unregisterTask(this);
                fMyController.setStatusText(null);
            }
        }

        /**
         * Supplies the document to add. Any exception it throws makes doAddition return null.
         */
        abstract T theDocumentToAdd() throws Exception;
    }

    /**
     * Creates a new, empty document of the model's class for NewDocumentAction.
     */
    private static class NewDocumentAdditionProcess<T extends TinaDocument> extends DocumentAdditionProcess<T> {
        private final DocumentModel<T> fModel;
        private final File fOriginatingFile;
        public NewDocumentAdditionProcess(final DocumentModel<T> iModel, final File iOriginatingFile, final AbstractTinaController iController) {
            super("Creating new " + iModel.getShortName() + "...", iController);
            this.fModel = iModel;
            fOriginatingFile = iOriginatingFile;
        }

        @Override
        T theDocumentToAdd() throws Exception {
        	TinaDocument lDocument = (TinaDocument)fModel.getDocumentClass().newInstance();
        	// A document created during an import is marked loading and given the source file.
        	// setCurrentlyImportingFile(null) clears the loading flag later.
        	if (fOriginatingFile != null) {
        		lDocument.setIsLoading(true);
        		lDocument.setImportedTextFile(fOriginatingFile);
        	}
        	return (T) lDocument;
        }
    }

    /**
     * Wraps a document that already exists, for addDocument.
     */
    private static class AddDocumentAdditionProcess<T extends TinaDocument> extends DocumentAdditionProcess<T> {
        private final T fDocument;
		public AddDocumentAdditionProcess(final T iDocument, final AbstractTinaController iController) {
		    super("Adding Document...", iController);
			this.fDocument = iDocument;
		}

		@Override
		T theDocumentToAdd() throws Exception {
			return fDocument;
		}
    }

    /**
     * Pairs a class with a short name and an optional URL. The generic lookups in the controller
     * compare the class's fully qualified name.
     */
    protected static class PlugInHelper<T> {
        final Class<T> fClass;
        final String fShortName;
        final URL fUrl;
        public PlugInHelper(Class<T> iClass, String iShortName, URL iURL) {
            fClass = iClass;
            fShortName = iShortName;
            fUrl = iURL;
        }
        public Class<T> getDocumentClass() {
            return fClass;
        }
        public String getShortName() {
            return fShortName;
        }
        public URL getUrl() {
            return fUrl;
        }
        /**
         * Prints the class, for example "class x.Y", in debug logs.
         */
        public String toString() {
            return "" + fClass;
        }
    }

    /**
     * A plug-in helper whose class is a document type. addDocumentModel creates it with no URL.
     */
    public static class DocumentModel<T extends TinaDocument> extends PlugInHelper<T> {
        public DocumentModel(Class<T> iClass, String iShortName, URL iURL) {
            super(iClass, iShortName, iURL);
        }
        public String toString() {
            return "DocumentModel " + getShortName() + " (" + getDocumentClass().getName() + ")";
        }
    }

    /**
     * Creates documents of one model. The file set by setFileThatIsImporting is passed to every
     * creation until it is cleared.
     */
    public static final class NewDocumentAction<T extends TinaDocument> extends AbstractAction {
        private final DocumentModel<T> fModel;
        private final AbstractTinaController fMyController;
        public NewDocumentAction(final DocumentModel<T> iModel, final AbstractTinaController iController) {
            // The icon is null when its image failed to load in the static block, and the action
            // then has no icon.
            super("New " + iModel.getShortName(), sNewDocumentIcon);
            fMyController = iController;
            putValue(SHORT_DESCRIPTION, "Create a new " + iModel.getShortName());
            this.fModel = iModel;
        }

        /**
         * Returns the exact class the model creates. getNewDocumentAction and the ":new" baseline
         * lookup compare against it by identity.
         */
        public Class<T> getClassThatIsMade() {
            return fModel.fClass;
        }

        /**
         * Null unless an import is running. setCurrentlyImportingFile sets and clears it on every
         * action.
         */
        private File fFile = null;

        public void setFileThatIsImporting(File iFile) {
            fFile = iFile;
        }

        public void actionPerformed(ActionEvent iEvent) {
            // A plain trigger only creates the document. The menu wrapper from
            // convertNewDocumentAction also runs performGuiOnlyOperations.
            performCreation();
        }

        public T performCreation() {
            return performCreation(fMyController);
        }

        public T performCreation(TinaActionPerformer iPerformer) {
            // Always adds through this action's own controller and model, with the current
            // importing file. Returns null when creation fails.
            return new NewDocumentAdditionProcess<T>(fModel, fFile, fMyController).doAddition();
        }

        public void performGuiOnlyOperations(TinaDocument iObject) {
            // Runs the document's initialization for new documents. Callers here pass the result
            // of performCreation.
            iObject.initializeNewDocument();
        }
    }

}
