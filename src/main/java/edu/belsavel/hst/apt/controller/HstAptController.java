/*
 * Starts the desktop proposal tool and adapts its generic controller to it. main parses
 * command-line switches into JVM system properties and static flags, copies console output into
 * rotating log files, and sets the server-connection properties, locale and time zone. It then
 * builds the single controller, initializes it and, in batch mode, quits it on the event thread.
 * Most settings travel through system properties rather than fields, so the static is/get helpers
 * return whatever processArguments, a -Property switch or a -D flag wrote. Instance fields hold
 * menu actions that open help sets or web pages, and the create*Actions overrides splice those
 * actions into the inherited menus. Static initializers read the distribution status, any patch
 * number and the action icons once, and these feed the version strings and the menus.
 */
package edu.belsavel.hst.apt.controller;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.SystemProperties;
import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.controller.AptController;
import edu.belsavel.hst.apt.view.HstBrowser;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.TinaSession;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.util.TinaMenuItem;
import edu.belsavel.tina.util.TinaActionList;
import edu.belsavel.tina.view.DefaultTinaPreferencePanel;
import edu.belsavel.tina.view.TinaBrowser;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.tina.view.TinaURLDisplay;
import edu.belsavel.util.BrowserLauncher;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.util.FilePath;
import edu.belsavel.tina.util.HelpManager;
import edu.belsavel.util.HelpSets;
import edu.belsavel.util.io.TeePrintStream;
import edu.belsavel.util.metrics.PerformanceMetricAction;
import edu.belsavel.util.metrics.PerformanceMetrics;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Writer;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.jdom2.Attribute;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.jdom2.output.support.AbstractXMLOutputProcessor;
import org.jdom2.output.support.FormatStack;

/**
 * Controller whose one instance is built and stored by main; the many Action fields are created
 * during construction, before the constructor body assigns OCM.
 */
public class HstAptController extends AptController {
	/**
	 * Null until main assigns it, so getController returns null before startup reaches that point.
	 */
	private static HstAptController sController = null;
	/**
	 * Reassigned by every constructor call to the constraint manager's shared instance; null
	 * before the first controller exists.
	 */
	public static HstConstraintManager OCM = null;
	
	/**
	 * Key under which setBelsaVelEditNumber stores a validated edit number and from which
	 * getBelsaVelEditNumber reads it back.
	 */
	private static final String BELSAVEL_EDIT_NUMBER_PROPERTY = "apt.editnumber";
	public static final String FORCELOAD_PROPERTY = "apt.forceload";
	/**
	 * The property keys below are written by the setters and command-line switches and read by the
	 * static is* helpers, so a -D flag or -Property switch with the same key has the same effect.
	 */
	public static final String AUTOADJUST_PROPERTY = "apt.autoadjust";
	public static final String QUICKLOAD_PROPERTY = "apt.quickload";
	public static final String DB_UPDATE_PROPERTY = "apt.hst.dbupdate";
	public static final String TEST_MODE = APT_TEST_MODE;
	public static final String NOSUBEXPS_PROPERTY = "apt.hst.nosubexps";
	public static final String STATUS_ENABLED = "hst.status.checking";
	public static final String REGISTRY_HOST_PROPERTY = "apt.registry.host";
	public static final String STARTUP_HOST_PROPERTY = "apt.startup.host";
	public static final String WEB_HOST_PROPERTY = "apt.web.host";
	/**
	 * Feeds fCycle, both version strings, the log file names and the name of the startup page.
	 */
	private static final String fVersion = "18.0";
	/**
	 * Both start empty and are filled, if at all, by the second static block; they stay empty when
	 * no status resource or patch jar is found.
	 */
	private static String fPatch = "";
	private static String fStatus = "";
	/**
	 * Text before the first dot: "18.0" yields "18". This needs a dot in fVersion, because indexOf
	 * returning -1 would make substring throw.
	 */
	private static final String fCycle = fVersion.substring(0,fVersion.indexOf('.'));

	public static final String HELP_URL = "http://apst.astro-planning.example/apt/external/help/documentation/APT-Command-Args.html";
	
	/**
	 * Trying to get Whats New Icon and Roadmap icon
	 */
	static Icon sWhatsNewIcon = null;
	/**
	 * These null initializers sit above the static block that loads the icons; Java runs static
	 * initializers in textual order, so moving the block above them would reset the icons to null.
	 */
	static Icon sRoadmapIcon = null;
	static Icon sJwstReadmeIcon = null;
	static {
		// Each icon loads in its own try, so a missing or unreadable image leaves only that field
		// null and does not stop class loading.
		try{
			sWhatsNewIcon = new ImageIcon(HstAptController.class.getResource("/resources/images/NewIcon.gif"));
		} catch (Exception e){}
		try{
			sRoadmapIcon = new ImageIcon(HstAptController.class.getResource("/resources/images/Compass2.gif"));
	
		} catch (Exception e){}	
		try{
			sJwstReadmeIcon = new ImageIcon(HstAptController.class.getResource("/resources/images/jwsticon2.gif"));
	
		} catch (Exception e){}	
	}

	/**
	 * Indicates that we will exit after running in batch mode.
	 * If set to false, APT will remain running interactively after a batch mode run.
	 */
	public static boolean exitAfterBatchRun = true;

	/**
	 * Runs after the field initializers above it, so its values for fStatus and fPatch are the
	 * ones that stick.
	 */
	static
	{
		// Get the status of this distribution, if it is deployable or not.
		InputStream inputStream = HstAptController.class.getResourceAsStream("VersionStatus.txt");
		// The relative resource name resolves against this class's package, not the classpath
		// root.
		if(inputStream != null)
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		
			try
			{
				// Only the first line is used; an empty resource gives null, which becomes "".
				fStatus = reader.readLine();
				if(fStatus == null)
					fStatus = "";
			}
			catch(IOException e)
			{
				fStatus = "";
			}
			try
			{
				// Closing is attempted separately so a read failure above still reaches the close.
				reader.close();
			}	
			catch(IOException e)
			{
			}
		}
		else
			fStatus = "";
		
		// Detects patches.
		try
		{
			// Both paths are relative to the working directory, and the classes location is
			// checked first.
			File file = new File("classes/APTPatches.jar");
			if(!file.exists())
				file = new File("Libraries/APTPatches.jar");
				
			if(file.exists())
			{
				// A jar without a manifest, or without a "Patches" section or PatchNumber entry,
				// throws here and lands in the catch, leaving fPatch empty.
				fPatch = new JarFile(file).getManifest().getAttributes("Patches").getValue("PatchNumber");
				System.out.println("Found patch number: "+fPatch);
			}
		}
		catch(Exception e)
		{
			// Carry on silently
			System.out.println("No patch found");
		}
	}

	/**
	 * Edit-menu entry that createEditActions adds only in BelsaVel mode; initialize also calls
	 * toggleDGMode directly when apt.dg is set.
	 */
	public Action DGAction = new PerformanceMetricAction("DG Mode...") {
		{
			putValue(Action.MNEMONIC_KEY, Integer.valueOf(79));
			putValue(Action.SHORT_DESCRIPTION, "Load desc and diag files into the OP and VP");
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(79, TinaConstants.ACTIONKEYMASK + 1));
		}

		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.toggleDGMode();
		}
	};

	/**
	 * Spliced into the File menu at index 3 by createFileActions.
	 */
	protected Action RetrieveAction = new PerformanceMetricAction("Retrieve from OPC...") {
		{
			putValue(Action.SHORT_DESCRIPTION, "Retrieve and open current operational version from OPC");
		}

		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.retrieveFromWeb();
		}
	};

	/**
	 * Like the other web-page actions, it routes through openURL(String), so the host in the
	 * address is replaced by the apt.web.host value.
	 */
	public Action JwstReadmeAction = new PerformanceMetricAction("JWST Readme", sJwstReadmeIcon) {
		{
			putValue(Action.SHORT_DESCRIPTION, "Important JWST Info");
		}

		public void actionPerformedMetrics(ActionEvent event) {
			String address = "http://apst.astro-planning.example/apt/external/help/jwstdemo.html";
			// Unlike the plain page actions below, failures here are caught and only printed, so
			// the menu action does not pass an exception on.
			try {
				HstAptController.this.openURL(address);
			} catch (Exception e) {
				System.out.println("Exception occurred while trying to display JWST Readme at URL [" + address + "]");
				e.printStackTrace();
			}
		}
	};

	public Action WhatsNewAction = new PerformanceMetricAction("What's New?", sWhatsNewIcon) {
		{
			// The description is computed once, when the action is built: with fVersion "18.0" it
			// reads "New Features in Cycle 18".
			putValue(Action.SHORT_DESCRIPTION, "New Features in Cycle " + HstAptController.this.getCycle());
		}

		public void actionPerformedMetrics(ActionEvent event) {
			try {
				HstAptController.this.openURL("http://www.astro-planning.example/hst/proposing/apt/new_cycle_p2");
			} catch (Exception e) {
				System.out.println("Exception occurred while trying to display WhatsNew.html");
				e.printStackTrace();
			}
		}
	};

	public Action RoadmapAction = new PerformanceMetricAction("Roadmap", sRoadmapIcon) {
		{
			putValue(Action.SHORT_DESCRIPTION, "Step-by-step proposal writing instuctions");
		}

		public void actionPerformedMetrics(ActionEvent event) {
			// No try here, so an exception from openURL passes to the action framework.
			HstAptController.this.openURL("http://apst.astro-planning.example/apt/external/help/roadmap.html");
		}
	};

	public Action AboutAction = new PerformanceMetricAction("About") {
		public void actionPerformedMetrics(ActionEvent event) {
			// Switches to the About tool; retrieveFromWeb later switches back to the top tool when
			// a retrieval starts while this tool is shown.
			HstAptController.this.setActiveTool(HstAptController.this.getAboutTool());
		}
	};

	public Action FAQAction = new PerformanceMetricAction("FAQ and Bug List") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.openURL("http://www.astro-planning.example/hst/proposing/apt/faq_bug?no_wrap=1");
		}
	};

	public Action CPHelpAction = new PerformanceMetricAction("Phase I Call for Proposals") {
		public void actionPerformedMetrics(ActionEvent event) {
			// The help-set actions go through the shared HelpManager; initialize preloads the CP
			// and PII_INSTR sets on background threads.
			HstAptController.this.getHelpManager().display(HelpSets.CP);
		}
	};

	public Action PrimerHelpAction = new PerformanceMetricAction("HST Primer") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.getHelpManager().display(HelpSets.PRIMER);
		}
	};

	public Action PIIINSTRHelpAction = new PerformanceMetricAction("Phase II Instructions") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.getHelpManager().display(HelpSets.PII_INSTR);
		}
	};

	public Action ACSHelpAction = new PerformanceMetricAction("ACS") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.getHelpManager().display(HelpSets.IHB_ACS);
		}
	};

	public Action COSHelpAction = new PerformanceMetricAction("COS") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.getHelpManager().display(HelpSets.IHB_COS);
		}
	};

	public Action FGSHelpAction = new PerformanceMetricAction("FGS") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.getHelpManager().display(HelpSets.IHB_FGS);
		}
	};

	public Action NICMOSHelpAction = new PerformanceMetricAction("NICMOS") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.getHelpManager().display(HelpSets.IHB_NICMOS);
		}
	};

	public Action STISHelpAction = new PerformanceMetricAction("STIS") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.getHelpManager().display(HelpSets.IHB_STIS);
		}
	};

	public Action WFC3HelpAction = new PerformanceMetricAction("WFC3") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.getHelpManager().display(HelpSets.IHB_WFC3);
		}
	};

	public Action GeneralAptHelpAction = new PerformanceMetricAction("APT General Help") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.openURL("http://www.astro-planning.example/hst/proposing/apt/using_apt");
		}
	};

	public Action PhaseIHelpAction = new PerformanceMetricAction("Phase I Specific APT Training Materials") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.openURL("http://www.astro-planning.example/hst/proposing/apt/using_apt#PhaseI");
		}
	};

	public Action PhaseIIHelpAction = new PerformanceMetricAction("Phase II Specific APT Training Materials") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.openURL("http://www.astro-planning.example/hst/proposing/apt/using_apt#PhaseII");
		}
	};

	public Action AladinHelpAction = new PerformanceMetricAction("Aladin Interface Training Materials") {
		public void actionPerformedMetrics(ActionEvent event) {
			HstAptController.this.openURL("http://www.astro-planning.example/hst/proposing/apt/using_apt#Aladin");
		}
	};

	public Action CommandLineAction = new PerformanceMetricAction("APT Command Line Parameter Help") {
		public void actionPerformedMetrics(ActionEvent event) {
			// Shares HELP_URL with showUsage, so the menu and the usage text point at the same
			// page.
			HstAptController.this.openURL(HELP_URL);
		}
	};

	//Controller Singleton
	public static HstAptController getController() {
		return sController;
	}
	
	protected void openURL(String address) {
		// The web pages are fetched from the apt.web.host property's host (this machine by default), same path.
		BrowserLauncher.openURL(address.replaceFirst("^http://[^/]+", "http://" + System.getProperty(WEB_HOST_PROPERTY, "localhost")), true);
	}

	/**
	 * Each construction replaces the static OCM reference before Cosi finishes initializing this
	 * controller.
	 */
	public HstAptController() {
			OCM = HstConstraintManager.getInstance();
			Cosi.completeInitialization(this, HstAptController.class);
 	}

	@Override	
	public DefaultTinaPreferencePanel getPreferencePanel(Component modalComponent, TinaSession tinaSession) {
		// The session must be an HstSession, which createTinaSession supplies; any other
		// TinaSession makes this cast throw ClassCastException.
		return new HstPreferencePanel(modalComponent, (HstSession) tinaSession);
	}
	
	@Override	
	public File getTinaSessionFile() {
		// The session is kept as APT.session directly in the user's home directory.
		return new File(System.getProperty("user.home"), "APT.session");
	}

	@Override	
	public TinaSession createTinaSession() {
		return new HstSession();
	}

	@Override	
	protected TinaActionList createFileActions() {
		TinaActionList actions = super.createFileActions();

		// Add the Retrieve command
		actions.insertElementAt(new TinaMenuItem(RetrieveAction), 3);

		return actions;
	}

	@Override	
	protected TinaActionList createEditActions() {
		TinaActionList actions = super.createEditActions();
		
		// Every insert below goes to idx - 1, in front of the previous one, so the menu shows them
		// in reverse call order just ahead of the base list's last item: Separator, DG, Separator,
		// Group list, Ungroup (in BelsaVel mode), then the original last item. The base list must
		// not be empty.
		int idx = actions.size();
		
		// Group actions
		actions.insertElementAt(new TinaMenuItem(UngroupAction), idx - 1);
		actions.insertElementAt(new TinaActionList("_Group Actions","Group"), idx - 1);
		
		// To add a blank line
		actions.insertElementAt(new TinaMenuItem("_Separator"), idx - 1);
		
		// DG mode and its separator appear only when the application runs in BelsaVel mode, which
		// the -mode switch sets.
		if (AptController.isBelsavelMode()) {

			actions.insertElementAt(new TinaMenuItem(DGAction), idx - 1);

			// To add a blank line
			actions.insertElementAt(new TinaMenuItem("_Separator"), idx - 1);
		}

		return actions;
	}

	@Override	
	protected TinaActionList createHelpActions() {
		TinaActionList baseList =  super.createHelpActions();
		
		// Submenu added to baseList below and filled after that addition with one entry per
		// instrument.
		TinaActionList helpActions = new TinaActionList("Instrument Help");
		baseList.add(new TinaMenuItem(AboutAction, "_About"));
		baseList.add(new TinaMenuItem(MemMonAction));
		// apt.debug is reset to "false" by processArguments and set to "true" only by -debug, so
		// the debug entries depend on that switch.
		if (Boolean.valueOf(System.getProperty("apt.debug", "false")).booleanValue()) {
			baseList.add(new TinaMenuItem(DebugAction));		
			baseList.add(new TinaMenuItem(CosiDebugAction));
		}

		baseList.add(new TinaMenuItem("_Separator"));
		baseList.add(new TinaMenuItem(JwstReadmeAction));
		baseList.add(new TinaMenuItem(WhatsNewAction));
		baseList.add(new TinaMenuItem(RoadmapAction));
	    baseList.add(new TinaMenuItem(FAQAction));
		baseList.add(new TinaMenuItem("_Separator"));
	    baseList.add(new TinaMenuItem(CPHelpAction));
	    baseList.add(new TinaMenuItem(PrimerHelpAction));
	    baseList.add(new TinaMenuItem(PIIINSTRHelpAction));
	    baseList.add(helpActions);

	    helpActions.add(new TinaMenuItem(ACSHelpAction));
	    helpActions.add(new TinaMenuItem(COSHelpAction));
	    helpActions.add(new TinaMenuItem(FGSHelpAction));
	    helpActions.add(new TinaMenuItem(NICMOSHelpAction));
	    helpActions.add(new TinaMenuItem(STISHelpAction));
	    helpActions.add(new TinaMenuItem(WFC3HelpAction));

	    baseList.add(new TinaMenuItem("_Separator"));
	    baseList.add(new TinaMenuItem(GeneralAptHelpAction));
	    baseList.add(new TinaMenuItem(PhaseIHelpAction));
	    baseList.add(new TinaMenuItem(PhaseIIHelpAction));
	    baseList.add(new TinaMenuItem(AladinHelpAction));
	    baseList.add(new TinaMenuItem(CommandLineAction));

	    return baseList;
	}

	@Override	
	protected TinaActionList createProminentControlActions() {
		TinaActionList actions = super.createProminentControlActions();
		
		// The batch and stop controls are appended after the inherited prominent controls.
		actions.add(new TinaMenuItem(BatchAction));
		actions.add(new TinaMenuItem(StopAction));
		
		return actions;
	}

	@Override	
	protected TinaActionList createProminentHelpActions() {
		TinaActionList actions = super.createProminentHelpActions();
		
		// The same three action objects appear in both the Help menu and the prominent help
		// actions, so their icons and enabled state are shared.
		actions.add(new TinaMenuItem(JwstReadmeAction));
		actions.add(new TinaMenuItem(WhatsNewAction));
		actions.add(new TinaMenuItem(RoadmapAction));

		return actions;
	}

	@Override	
	protected TinaBrowser createBrowser() {
		// fActionGroups is inherited and holds the menus that the create*Actions overrides build.
		return new HstBrowser(this, fActionGroups);
	}

	@Override	
	protected FileExtensionFilter[] getFileExtensionFilters() {
		// Three filters in this order: .apt, .aptbackup, then .xml.
		FileExtensionFilter[] filters = new FileExtensionFilter[3];
		
		filters[0] = new FileExtensionFilter(false, true);
		filters[0].addExtension("apt");
		
		filters[1] = new FileExtensionFilter(false, true);
		filters[1].addExtension("aptbackup");
	
		filters[2] = new FileExtensionFilter(false, true);
		filters[2].addExtension("xml");

		return filters;
	}

	@Override	
	protected String getFileOpenErrorMsg() {
		// %1$s is a positional placeholder for the file that could not be loaded.
		return "APT was unable to load the selected file: %1$s \n\n"
		+ "Please verify the selected file is an APT file.\n"
		+"(The very first line must begin with \"&lt?xml\".  No blank lines before this.)\n\n"
		+ "If you are attempting to load any other file type please use File->Import instead.";
	}

	@Override	
	protected void reportURLOpenError(URL url) {
		String message = "APT was unable to load the selected URL: " + (url) + "\n\n"
		+ "Please double check your proposal number.\n"
		+ "Please make sure you are connected to the internet.\n"
		+ "Please make sure you can access the internet through any local firewalls.\n"
		+ "If you need assistance, please contact your Program Coordinator for help.";

		// Logged as an error; the last argument is true only outside batch mode.
		MessageLogger.getInstance().writeError(this, message, !isBatchMode());
	 }

	/**
	 * Asks for a proposal number, then loads that proposal through retrieveDocumentFromWeb. Empty
	 * or cancelled input does nothing, and text that is not an integer gets an error dialog.
	 */
	public void retrieveFromWeb() {
			JPanel mancubePanel = new JPanel(new GridLayout(2,1));
			mancubePanel.add(new JLabel("Enter Phase 2 Proposal Number"));
			String input = TinaOptionPane.showInputDialog(null, mancubePanel, "Retrieve Proposal", JOptionPane.QUESTION_MESSAGE);
			
			// A cancelled dialog gives null and an empty entry gives ""; both return quietly.
			if (input == null || input.length()<=0) {
				return;
			}

			int cwid = 0; 
			
			try {
				// Integer.parseInt accepts a leading sign but not spaces, so " 123" goes to the
				// NumberFormatException branch while "-5" is passed on.
				cwid = Integer.parseInt(input);
				retrieveDocumentFromWeb(cwid);
				
				// Leaves the About tool for the top tool so the retrieved proposal is what the
				// user sees.
				if(fCurrentTinaTool == fAboutTool) {
					setActiveTool(fTopTool);						
				}
			} 
			catch (Exception e) {
				// A bad number gets both a log entry and a dialog; any other exception is only
				// logged and its stack trace printed.
				if (e instanceof NumberFormatException) {
					if (input.length()>0) {
						MessageLogger.getInstance().writeError(this, e.toString());
						TinaOptionPane.showMessageDialog(null, new String("Error: Invalid Proposal Number"), 
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					MessageLogger.getInstance().writeError(this, e.toString());
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * Builds the proposal address from the number, for example 12345 with the property unset gives
	 * a localhost address ending in "/observing/phase2-public/12345.apt". Its own failures are
	 * caught and logged here.
	 */
	protected void retrieveDocumentFromWeb(int cwid) {
		try {			
			String address = "http://" + System.getProperty(WEB_HOST_PROPERTY, "localhost") + "/observing/phase2-public/" + cwid + ".apt";
			// This calls the URL overload, not openURL(String) above, so no host rewrite happens;
			// the host is already the web host.
			openURL(new URL(address));
		} catch (Exception e) {
			MessageLogger.getInstance().writeError(this, e.toString());
			e.printStackTrace();
		} 
	}
	
	/**
	 * Returns "Continue" when the current document has no ID; otherwise it returns the answer from
	 * the document's version check, and for the download answer it reloads the proposal from the
	 * web first.
	 */
	public String loadLatestVersionOfDocument(boolean silent) {
		String answer = "Continue";
		
		TinaDocument doc = (TinaDocument)fContext.getCurrentDocument();
		if (doc.getDocumentID() != null) {
			answer = doc.proposalActionBasedOnVersion(silent);
			if (answer == "Download Latest Version") {
       		    // The current document is closed before the fresh copy is retrieved; the local doc
       		    // reference still supplies the ID afterwards.
       		    closeCurrentDocument(true);
       		    retrieveDocumentFromWeb(doc.getDocumentID());
			}
		}
		
		return answer;
	}
	
	public void showStartupMessage() {
		try {
			// The page name includes fVersion, for example "APT-Message-18.0.html". Any failure is
			// only logged. The web host is the apt.startup.host property, this machine by default.
			TinaURLDisplay.ShowURL(getTinaBrowser(),"APT Information",new URL("http://" + System.getProperty(STARTUP_HOST_PROPERTY, "localhost") + "/help/startup/APT-Message-" + fVersion +".html"));
		} catch (Exception e) {	
			MessageLogger.getInstance().writeInfo(null, "No startup message found");
		}
	}

	/*
	 * Message displayed under 'Help' --> 'About' --> 'Acknowledgements'
	 */
	private static List<String> fAcknowledgements = null;
	private static final String ACKNOWLEDGEMENTS_RESOURCE = "/resources/HstAptAcknowledgements.xml";
	/**
	 * The merged list is built on the first call and kept in a static field, so later calls and
	 * later instances reuse it.
	 */
	@Override
	public String[] getApplicationAcknowledgements() {
		// If this is the first time this method is called, read the
		// XML file containing the list of acknowledgements.
		// Otherwise, return the previously read acknowledgements
		if (fAcknowledgements == null) {
			// First, puts all the acknowledgments that are specific to
			// HST APT
			String[] lines = null;
			try {
				// If the resource cannot be read, the single error line becomes the cached list,
				// and later calls do not retry.
				lines = readAcknowledgements(ACKNOWLEDGEMENTS_RESOURCE);
			} catch (Exception e) {
				lines = new String[] {"Could not read HST APT acknowledgements: " +
						e.getMessage()};
			}
			// Lines read from the resource are kept as they are, duplicates included; only the
			// superclass entries are checked for duplicates.
			fAcknowledgements = new Vector<String>(Arrays.asList(lines));

			// Now adds the acknowledgements that are common to all the
			// T.I.N.A. applications (getting those from the superclass).
			String[] superAcks = super.getApplicationAcknowledgements();
			for (int i = 0; i < superAcks.length; i++) {
				// Skips a superclass entry already present, so an acknowledgement in both sources
				// appears once, at its HST position.
				if (fAcknowledgements.contains(superAcks[i])) {
					continue;
				}
				fAcknowledgements.add(superAcks[i]);
			}
		}

		// Returns a new array each call, so callers changing it do not affect the cached list.
		return fAcknowledgements.toArray(new String[0]);
	}
	
	@Override	
	public String getApplicationVersion() {
		// The patch text follows the version with no separator; with no patch and no status the
		// result is "Version 18.0 " with a trailing space.
		return "Version " + fVersion + fPatch + " " + fStatus;
	}

	@Override	
	public String getApplicationShortVersion() {
		return fVersion;
	}

	public String getCycle() {
		return fCycle;
	}
	public static boolean isStatusEnabled() {
		// True unless the property is exactly "false", so an unset property leaves status checking
		// on; -nostatus writes "false".
		return !"false".equals(System.getProperty(STATUS_ENABLED));

	}

	public static boolean isForceLoad() {
		// Boolean.getBoolean is true only when the property equals "true" ignoring case; unset or
		// any other text counts as false.
		return Boolean.getBoolean(FORCELOAD_PROPERTY);
	}

	public static boolean isQuickLoad() {
		return Boolean.getBoolean(QUICKLOAD_PROPERTY);
	}
	
	public static boolean isAutoadjustMode() {
		return Boolean.getBoolean(AUTOADJUST_PROPERTY);
	}
	
	/**
	 * Stores the edit number only when it parses as an int of 0 or more; anything else, including
	 * null, prints an error and leaves the property as it was.
	 */
	public static void setBelsaVelEditNumber(String BelsaVelEditNumber) {
		boolean isLegalValue = true;
		try {
			// Parsing is only a check: "007" passes and is stored as "007", not as "7"; "-1" and
			// "abc" are rejected.
			Integer proposedEditNumber = new Integer(BelsaVelEditNumber);
			if (proposedEditNumber.intValue() < 0) {
				isLegalValue = false;
			}
		} catch (Exception e) {
			isLegalValue = false;
		}

		if (isLegalValue) {
			System.setProperty(BELSAVEL_EDIT_NUMBER_PROPERTY, String.valueOf(BelsaVelEditNumber));
		} else {
			System.err.println("ERROR: Illegal OPC Edit Number supplied.  Should be Integer 0 or greater, but got " + BelsaVelEditNumber);
		}		
	}
	
	public static String getBelsaVelEditNumber() {
		return System.getProperty(BELSAVEL_EDIT_NUMBER_PROPERTY);
	}

	protected static void setForceLoad(boolean value) {
		System.setProperty(FORCELOAD_PROPERTY, String.valueOf(value));
	}

	protected static void setAutoadjustMode(boolean value) {
		System.setProperty(AUTOADJUST_PROPERTY, String.valueOf(value));
	}
	
	protected XMLOutputter getXMLOutputter(){
		// Pretty-printing outputter that puts each attribute on its own line. The format declares
		// ISO-8859-1 encoding; each element and each attribute starts on its own line.
		return new XMLOutputter(Format.getPrettyFormat().setIndent("   ").setEncoding("ISO-8859-1"), new HstXMLOutputProcessor());
	}
	
	/**
	 * JDOM output processor that changes only how attributes are written; elements, text and
	 * escaping keep the inherited behaviour.
	 */
	protected static class HstXMLOutputProcessor extends AbstractXMLOutputProcessor {
		@Override
		protected void printAttribute(Writer out, FormatStack fstack, Attribute attribute) throws IOException {
			// Attributes that were defaulted rather than set are dropped only when the format asks
			// for specified attributes alone.
			if (!attribute.isSpecified() && fstack.isSpecifiedAttributesOnly()) {
				return;
			}
			// Rather than newline the attributes at a column wrap point, just newline them all,
			// one level deeper than their element: with indent "   ", attributes of an element at
			// level 2 start after 9 spaces. Without an indent the output stays on one line.
			if (fstack.getIndent() != null) {
				write(out, fstack.getLineSeparator());
				write(out, fstack.getLevelIndent());
				write(out, fstack.getIndent());
			} else {
				write(out, " ");
			}
			write(out, attribute.getQualifiedName());
			write(out, "=\"");
			// The value goes through the inherited attribute escaping, so quotes and markup
			// characters in values stay well-formed.
			attributeEscapedEntitiesFilter(out, fstack, attribute.getValue());
			write(out, "\"");
		}
	}
	
	/**
	 * Used by configureOutputLog to build the default log directory and to end destDir with a
	 * separator.
	 */
	private static final String FS = File.separator;
	
	@Override
	public void initialize()
	{
		// The base initialization runs first, so tools and the current document exist before DG
		// mode or the user actions use them.
		super.initialize();
		// Only presence is checked: -DG sets "true", but any value, even "false", turns DG mode
		// on.
		if(System.getProperty("apt.dg") != null)
		{
			try
			{
				// If no tool is named "Orbit Planner", DG mode is skipped without a message.
				TinaToolController controller = getToolByName("Orbit Planner");
				if(controller != null)
				{
					TinaDocument document = fContext.getCurrentDocument();
					if(document != null)
						fContext.setSelections(new TinaDocumentElement []{document});
					setActiveTool(controller);
					toggleDGMode();
				}
			}
			catch(Exception e)
			{
				// A failure in DG setup is printed and startup goes on to the user actions.
				e.printStackTrace();
			}

		}
		// do delayed loads.
		runUserSpecifiedActions();
		
	    (new Thread(new Runnable() {
			public void run() {
				HelpManager.getInstance().getHelpSet(HelpSets.CP);
			}
		    }, "CP Helpset Loader Thread")).start();
	    
		(new Thread(new Runnable() {
			public void run() {
				HelpManager.getInstance().getHelpSet(HelpSets.PII_INSTR);
			}
				}, "P2PI Helpset Loader Thread")).start();
	}
	
	/**
	 * This main() method is the entry point into APT.  It kicks off initialization
	 * and the core loading/saving and processing functionality.  
	 * 
	 * Depending on the state of various system properties (see the *_PROPERTY 
	 * constants in this class), the UI may or may not be shown during processing.
	 * 
	 * @param args input parameters.  These are typically interpreted by calls to
	 * 		setExportTypes(), setImportType(), and setUserSpecifiedFiles().  
	 * @see java.lang.System#getProperty(String)
	 */
	public static void main (String[] args) 
	{
		// Use gray so that odd or even rows have different colors
		UIManager.put("Table.alternateRowColor", new Color(237, 243, 254));
		
		// First metrics mark; "Finished" at the end of main closes the span.
		PerformanceMetrics.recordTimeAndMemory("Startup");

		// Set the initial global message log types before parsing the arguments
		MessageLogger.getInstance().setGlobalMessageLogTypes(MessageLogger.INFO);

		// Arguments are parsed before the log is configured, so -Property can set logOutput and
		// maxLogs; -debug can lower the log level set just above. Invalid arguments or -help end
		// the process here.
		processArguments(args);
		
		// Do some initial 'Mac' stuff.
		configureVMStuff();

		// Stream all Console Output to a file so we can debug from (recent versions)
		// of older logs.
		
		configureOutputLog();
		
		// The startup locale is logged before it is forced to US English, so the logs show both.
		MessageLogger.getInstance().writeInfo(null, "------------------------\nInitial Locale:  " + Locale.getDefault() + " = " + Locale.getDefault().getDisplayName());
		// Forced to US English after arguments and logging are set up, so the earlier log lines
		// still reflect the user's default locale.
		Locale.setDefault(Locale.US);
		MessageLogger.getInstance().writeInfo(null, "------------------------\nOverriding initial Locale with:  " + Locale.getDefault() + " = " + Locale.getDefault().getDisplayName());
		
	    logSystemInfo();
	    displayArgs(args);
		
		// set up RMI communication to the server (ConnectionManager reads these); the registry host is the
		// apt.registry.host property (-Property apt.registry.host=...), this machine by default.
		System.setProperty("aptserver.host", System.getProperty(REGISTRY_HOST_PROPERTY, "localhost"));
		// The registry port as the server suite picks it (HstSubmissionServers.getRMIRegistryPort):
		// apt.registry.port, else 20201 for apt.release=Test, else 20202.
		System.setProperty("aptserver.port", String.valueOf(Integer.getInteger("apt.registry.port", "Test".equals(System.getProperty("apt.release")) ? 20201 : 20202)));
		// The server clients' timeouts in milliseconds (-Property apt.id.timeout=... and so on), 30 s
		// unless given; a status lookup gets 60 s, or 5 s a visit when that is longer.
		for (String[] lTimeout : new String[][] {{"apt.id.timeout", "30000"}, {"apt.mail.timeout", "30000"},
				{"apt.address.timeout", "30000"}, {"apt.opportunity.timeout", "30000"},
				{"apt.status.timeout", "60000"}, {"apt.status.visit.timeout", "5000"}}) {
			// Keeps any value already set and fills in the default otherwise: with no
			// apt.status.timeout given it becomes "60000".
			System.setProperty(lTimeout[0], System.getProperty(lTimeout[0], lTimeout[1]));
		}
		// Called after the host, port and timeout properties above are set.
		APTServers.setOnLine(true);
		
		// set TimeZone to GMT
		TimeZone.setDefault(TimeZone.getTimeZone("GMT"));

		// The time zone is set to GMT before the controller exists, so anything it builds sees GMT
		// as the default.
		sController = new HstAptController();
			
		sController.initialize();
		
		// The startup page is skipped in quick-load and batch runs.
		if (!isQuickLoad() && !isBatchMode()) {
			sController.showStartupMessage();
		}

		//clean up, then exit
		if (isBatchMode() && exitAfterBatchRun) {
			// In batch mode the controller quits here unless exitAfterBatchRun was cleared, which
			// keeps the GUI running. It quits on the event thread, as the Quit menu item does: the
			// document tree's removals run there, and closing the documents from this thread at
			// the same time could deadlock with them (the propagator's lock against the diagnostic
			// summary's map).
			try {
				// invokeAndWait blocks main until quit has run on the event thread; an exception
				// from it is only printed.
				SwingUtilities.invokeAndWait(() -> sController.quit(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Clears the visit filter after the run, including when the GUI stays up.
		setVisitsToProcess(null);

		PerformanceMetrics.recordTimeAndMemory("Finished");
	}
	
	/**
	 * Only sets the screen-menu-bar property, which affects only the macOS look and feel.
	 */
	protected static void configureVMStuff(){
		System.setProperty("apple.laf.useScreenMenuBar", "true");
	}

	/**
	 * Depending on the system properties logOutput and maxLogs,
	 * save a duplicate of the System.out and System.err streams in timestamped log
	 * files in a directory.  
	 */
	private static void configureOutputLog() {
		// Defaults to a .APTLogs folder in the user's home directory; logOutput, often given
		// through -Property, overrides it.
		String destDir = System.getProperty("logOutput", System.getProperty("user.home") + FS+".APTLogs"+FS);
		if(!destDir.endsWith(FS))
			destDir+=FS;
		
		// Defaults to 10; a negative value is clamped to 0.
		int maxLogs = Math.max(0, Integer.getInteger("maxLogs", 10));

		File dirFile = new File(destDir);
		// When the folder is missing and cannot be created, logging to file is skipped and old
		// logs are not pruned.
		if(!dirFile.exists() && !dirFile.mkdirs()){
			MessageLogger.getInstance().writeError(HstAptController.class, "Couldn't make directory for APT Log: "+destDir);
			return;
		}

		// With maxLogs 0 no new log is written, and the cleanup that follows removes every
		// existing matching log. Cleanup runs after the tee so its debug lines reach the new log.
		if(maxLogs!=0){
			teeSystemStreamsToLocation(destDir+System.currentTimeMillis()+"-v"+fVersion+".log");
		} else MessageLogger.getInstance().writeDebug(HstAptController.class, "Property maxLogs is 0 so not duplicating Concole Output.");

		// do it after the tee is created so we see the debug message after APT is informed. 
		deleteExcessLogFiles(dirFile, maxLogs);
	}
	
	/** Create a {@link PrintStream} that "ties" System's Error and Out streams to the same output stream and save it back to System's Err and Out.  */
	private static void teeSystemStreamsToLocation(String logFileName){
		// An unopenable log file is reported and the console streams are left as they were.
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(logFileName);
		} catch (FileNotFoundException e) {
			MessageLogger.getInstance().writeError(HstAptController.class, "Unable to write Console output to: "+logFileName);
			e.printStackTrace();
		}

		if(fout==null) return;
		
		PrintStream logPrintStream = new PrintStream(fout); 
		// Both console streams write into the same log PrintStream while still writing to the
		// original console, so out and err lines interleave in one file.
		System.setOut(new TeePrintStream(System.out, logPrintStream, true, false));
		System.setErr(new TeePrintStream(System.err, logPrintStream, true, true));
		
		MessageLogger.getInstance().writeDebug(HstAptController.class, "System Err and Out Duplicated to: "+logFileName);
	}
	/**
	 * Checks that the directory specified has no more log files in it than the max.  
	 * If there are too many files it sorts the log files and deletes the least recent
	 * ones until only the max remain.
	 */
	private static void deleteExcessLogFiles(File dir, int max){
		// Matches digits, "-v", then digits and dots, then "log", as in "1700000000000-v18.0.log".
		// The version's trailing dot is matched by the character class.
		File[] matchingFiles = dir.listFiles(new FilenameFilter() {public boolean accept(File dir, String name) {return name.matches("^\\d+-v[[\\d][.]]+log");}});
		// File ordering is lexicographic on the path, so for same-length millisecond timestamps
		// the oldest logs come first.
		Arrays.sort(matchingFiles);
		// Deletes from the oldest end: with 12 matching logs and max 10, the first 2 in sort order
		// are removed. A failed delete is not checked.
		for(int i=0; i < matchingFiles.length - max; i++){
			MessageLogger.getInstance().writeDebug(HstAptController.class, "Removing old log file: "+matchingFiles[i].getAbsolutePath());
			matchingFiles[i].delete();
		}
		
		// Reports min(found, max), which assumes every delete above succeeded.
		int totalFiles = matchingFiles.length < max ? matchingFiles.length : max;
		MessageLogger.getInstance().writeDebug(HstAptController.class, "There are now "+totalFiles+" Apt Log files in "+dir);
	}

	/**
	 * Pulls command line arguments out of the list and does the
	 * appropriate processing.
	 * 
	 * @param args input parameters
	 */
	protected static void processArguments(String[] args) {
		// Collects the non-option arguments, joined with ";".
		String files = "";
		// Reset first so a value passed with -D does not enable debugging; only -debug sets it
		// back to "true".
		System.setProperty("apt.debug", "false");
		
		// Create the entries in the Getopt instance for the known
		// command line switches.
		LongOpt[] longopt = {
				new LongOpt("autoadjust", LongOpt.NO_ARGUMENT, null, 'a'),
				new LongOpt("nogui", LongOpt.NO_ARGUMENT, null, 'g'),
				new LongOpt("debug", LongOpt.REQUIRED_ARGUMENT, null, 'd'),
				new LongOpt("DG", LongOpt.NO_ARGUMENT, null, 'D'),
				new LongOpt("export", LongOpt.REQUIRED_ARGUMENT, null, 'e'),
				new LongOpt("nosubexps", LongOpt.NO_ARGUMENT, null, 'x'),
				new LongOpt("forcesaves", LongOpt.NO_ARGUMENT, null, 'f'),
				new LongOpt("ForceLoad", LongOpt.NO_ARGUMENT, null, 'F'),
				new LongOpt("diff", LongOpt.REQUIRED_ARGUMENT, null, 'h'),
				new LongOpt("dbupdate", LongOpt.NO_ARGUMENT, null, 'u'),
				new LongOpt("import", LongOpt.REQUIRED_ARGUMENT, null, 'i'),
				new LongOpt("mode", LongOpt.REQUIRED_ARGUMENT, null, 'm'),
				new LongOpt("Metrics", LongOpt.NO_ARGUMENT, null, 'M'),
				new LongOpt("input", LongOpt.REQUIRED_ARGUMENT, null, 'p'),
				new LongOpt("output", LongOpt.REQUIRED_ARGUMENT, null, 'o'),
				new LongOpt("quickload", LongOpt.NO_ARGUMENT, null, 'q'),
				new LongOpt("Property", LongOpt.REQUIRED_ARGUMENT, null, 'P'),
				new LongOpt("runall", LongOpt.NO_ARGUMENT, null, 'r'),
				new LongOpt("nostatus", LongOpt.NO_ARGUMENT, null, 's'),
				new LongOpt("BelsaVelEditNumber", LongOpt.REQUIRED_ARGUMENT, null, 'S'),
				new LongOpt("test", LongOpt.NO_ARGUMENT, null, 't'),
				new LongOpt("Tools", LongOpt.REQUIRED_ARGUMENT, null, 'T'),
				new LongOpt("visits", LongOpt.REQUIRED_ARGUMENT, null, 'v'),
				// Support multiple names for the same functionality using the
				// same short flag letter
				new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'H'),
				new LongOpt("?", LongOpt.NO_ARGUMENT, null, 'H'),
				new LongOpt("breakJwstSave", LongOpt.NO_ARGUMENT, null, 'b'),
		};
		// An empty short-option string and long_only true let every switch be written with a
		// single dash, for example "-nogui".
		Getopt g = new Getopt("APT", args, "", longopt, true); 

		int c;
		String arg;
		// A TreeSet removes repeated messages and prints them in sorted order, not in argument
		// order.
		Set<String> errors = new TreeSet<String>();

		while ((c = g.getopt()) != -1) {
			switch (c) {
				// Help is handled as an error so it shares the usage-and-exit path below.
				case 'H':
					errors.add("Help message requested.");
	
					break;
				case 'a':
					setAutoadjustMode(true);
					break;
				case 'b':
					System.setProperty("jwst.save.break", "true");
					break;
				case 'g':
					setBatchMode(true);
					break;
				case 'm':
					arg = g.getOptarg();
		            // Only the BelsaVel mode name is accepted, ignoring case; any other mode is
		            // recorded as an error.
		            if(SystemProperties.BELSAVEL_MODE.equalsIgnoreCase(arg)) {
		                SystemProperties.setBelsaVelMode(true);
		            } else {
		            	// Report unknown and ignored arguments on command line
		                errors.add("APT: Invalid mode specified: " + arg +
		                		". Only valid mode is " + SystemProperties.BELSAVEL_MODE);
		            }
			 		break;
				case 'f':
					setForcesSaves(true);
					break;
				case 'F':
					setForceLoad(true);
					break;
				case 'o':
					arg = g.getOptarg();
					{
						File f = new File(arg);
						FilePath.setOutputDirectory(f);
					}
					break;
				case 'e':
					arg = g.getOptarg();
					setExportTypes(arg);
					break;
				case 'h':
					arg = g.getOptarg();
					setDiffWith(arg);
					break;
				case 'i':
					arg = g.getOptarg();
					setImportType(arg);
					break;
				case 'p':
					arg = g.getOptarg();
					FilePath.setSearchPath(arg);
					break;
				case 'q':
					System.setProperty(QUICKLOAD_PROPERTY, "true");
					break;
				case 'v':
					arg = g.getOptarg();
					setVisitsToProcess(arg);
					break;
				case 'r':
					setRunAll(true);
					break;
				case 's':
					System.setProperty(STATUS_ENABLED, "false");
					break;
				case 'S':
					arg = g.getOptarg();
					setBelsaVelEditNumber(arg);
					break;
				case 'T':
					arg = g.getOptarg();
					setToolsToRun(arg);
					break;
				case 'M':
					PerformanceMetrics.startMetrics("APT");
					break;
				case 'D':
					System.setProperty("apt.dg", "true");
					break;
				case 'P':
					arg = g.getOptarg();
					// Catches "-P -nogui", where the next switch was taken as the property text.
					if(arg.charAt(0) == '-')
						errors.add("APT: the -P option must be followed by a statement of the form <property name>=<property value>.\n\tAPT found the command line option \""+arg+"\" instead of a legal statement.");
					else if(!arg.contains("="))
						errors.add("APT: the -P option must be followed by a statement of the form <property name>=<property value>. APT received this: "+arg);
					else
						setProperty(arg);
					break;
				case 't':
					setTestMode();
					break;
				case 'd':
					// enable debug messages
					Level types = MessageLogger.getInstance().getGlobalMessageLogTypes();
					// Debug output is added by lowering the logged level to DEBUG, unless the
					// level set in main is already lower.
					MessageLogger.getInstance().setGlobalMessageLogTypes(types.intValue() < MessageLogger.DEBUG.intValue() ? types : MessageLogger.DEBUG);
					
					arg = g.getOptarg();
					// Use a flag so that enabling of debugging within this
					// class by name doesn't depend on the MessageLogger
					// existing before the logging instance is set.
					System.setProperty("apt.debug", "true");
					if ((arg != null) && (arg.length() > 0)) {
						MessageLogger.getInstance().setDebugClassNames(arg);
					}
					break;
				case 'u':
					setDBUpdate();
					break;
				case 'x':
					setNoSubexposures();
					break;
				// Getopt returns '?' for unknown switches or missing values after printing its own
				// message, so this only points at that output.
				case '?':
					errors.add("Error parsing command line arguments. Scroll up to see error messages.");
					break;
				default:
					errors.add("APT: Invalid command option: " + c);
					break;
			}
		}
        // Any error, including a help request, prints the usage text and the reasons, then exits
        // with status 0 before the controller is built.
        if (!errors.isEmpty()) {
            showUsage();
            System.err.println("APT startup aborted for the following reasons:");
            for (String error : errors) {
                System.err.println(error);
            }

            displayArgs(args);

            System.exit(0);
        }

        // Getopt moves non-option arguments after the options, so getOptind marks the first file:
        // ["-nogui","a.apt","b.apt"] yields "a.apt;b.apt".
        for (int i = g.getOptind(); i < args.length; i++) {
        	files += args[i];

			if (i < (args.length - 1))
				files += ";";
        }
        
        // With no files named, setUserSpecifiedFiles is not called at all.
        if (!files.equals("")) {
		    setUserSpecifiedFiles(files);
        }
	}
	
	/**
	 * Logs each argument quoted with its index; a null array or null element is written as null
	 * rather than throwing.
	 */
	private static void displayArgs(String[] args) {
        MessageLogger.getInstance().writeInfo(null, "Command Line Arguments:");
		if (args != null) {
	        for (int i=0; i<args.length; i++) {
	        	if (args[i] != null) {
	        		MessageLogger.getInstance().writeInfo(null, "Arg" + i + ": \"" + args[i] + "\"");
	        	} else {
	        		MessageLogger.getInstance().writeInfo(null, "Arg" + i + ": null");
	        	}    
	        }
		} else {
			MessageLogger.getInstance().writeInfo(null, "null");	
		}
	}
	
	/**
	 * Displays the proper application usage and available options.
	 */
	protected static void showUsage() {
		// Usage goes to standard output while the abort reasons that follow go to standard error.
		System.out.println("Usage: apt [options] filename [filename...]");
		System.out.println("\nOptions:");
		System.out.println("   -nogui:                     Suppress the gui, exiting after processing is complete.");
		System.out.println("   -debug [ALL | <classname>]: If ALL shows all debug messages otherwise displays the debug messages for the specified class.");
		System.out.println("   -autoadjust:                Requests that the OP autoadjust observations to fit. Ignored in GUI mode.");
		System.out.println("   -forcesaves:                Forces documents to be saved when they are closed without prompt.");
		System.out.println("   -ForceLoad:                 Continue importing if an error is detected.");
		System.out.println("   -mode <mode>:               Enables optional modes.");
		System.out.println("   -import <type>:             The specified file should be imported as the given type.");
		System.out.println("   -export <type+>:            Run the specified exporters for each proposal.");
		System.out.println("   -nosubexps:                 Do not include Subexposure information in exports where applicable.");
		System.out.println("   -input <path>:              Define a search path for input files.");
		System.out.println("   -output <directory>:        Override the output directory.");
		System.out.println("   -quickload:                 Suppresses the OCM and all database interaction during proposal load..");
		System.out.println("   -visits <visit,visit..>:    Limits the visits that will be loaded to those specified.");
		System.out.println("   -runall:                    Batch process proposals through all supported tools.");
		System.out.println("   -nostatus:                  Suppress status lookup and handling.");
		System.out.println("   -Tools <tool,tool..>:       Limits the tools that will be loaded to those specified.");
		System.out.println("   -Metrics:                   Track and report run time metrics.");
		System.out.println("   -Property <property+>:      Provide property values to APT or the JVM.");
		System.out.println("   -BelsaVelEditNumber <number>:  Sets the edit number for a proposal (OPC use only).");
		System.out.println("   -DG:                        Sets the OP to DG mode in which it loads desc and diag files rather than its cache files.");
		System.out.println("   -diff <baseline proposal>:  Report difference for the loaded proposal wrt to the given baseline proposal.");
		System.out.println("   -dbupdate:                  Update the database with change checking information.  Must be used with -diff.");
		System.out.println("   -test:                      Use Test Mode in database transactions.  Used with -dbupdate.");
		System.out.println("   -help or -?:                Display this Message without running APT.");
		System.out.println("------------------------");
		System.out.println("\nFor detailed documentation on command line arguments, please visit:");
		System.out.println("\n" + HELP_URL + "\n");
	}

	public static boolean isNoSubExposures() {
		// Boolean.valueOf(null) is false, so an unset property means subexposures are included.
		return Boolean.valueOf(System.getProperty(NOSUBEXPS_PROPERTY)).booleanValue();
	}

	public static void setNoSubexposures() {
		System.setProperty(NOSUBEXPS_PROPERTY, "true");
	}

	public static String getProposalLibraryVersion() {
		// Returns "-1" when apt.hst.propversion is unset.
		return System.getProperty("apt.hst.propversion", "-1");
	}
	
	public static String getProposalCheckinDate(){
		String rawDate = System.getProperty("apt.hst.propdate");
		// Every "dja" is replaced by a space, for example "AdjaB" becomes "A B"; unset gives "".
		return (rawDate == null) ? "" : rawDate.replace("dja", " ");
	}
	
	public static boolean isDBUpdate() {
		return Boolean.valueOf(System.getProperty(DB_UPDATE_PROPERTY)).booleanValue();
	}

	public static void setDBUpdate() {
		System.setProperty(DB_UPDATE_PROPERTY, "true");
	}

	public static boolean isTestMode() {
		return Boolean.valueOf(System.getProperty(TEST_MODE)).booleanValue();
	}
   
	public static void setTestMode() {
		System.setProperty(TEST_MODE, "true");
	}

	protected static void setProperty(String property) {
		// Splits at every "=" and rejoins the tail, so "a=b=c" sets a to "b=c". split drops
		// trailing empty strings, so "a=" gives one chunk and sets nothing.
		String[] chunks = property.split("=");
		if(chunks.length > 1) {
			String key = chunks[0];
			String value = chunks[1];
			for(int i = 2; i < chunks.length; i++)
			{
				value = value+"="+chunks[i];	
			}
			System.setProperty(key, value);
		}
	}	
	
	protected static final void logSystemInfo(){
		// Keys are sorted and padded to the longest key's length: with keys "a" and "java.home",
		// "a" gets eight spaces so values line up.
		String[] keys = System.getProperties().keySet().toArray(new String[]{});
		Arrays.sort(keys);
		int maxKeyLength = 0;
		for(int i = 0; i < keys.length; i++){
			if(keys[i].length() > maxKeyLength)
				maxKeyLength = keys[i].length();
		}
		
		MessageLogger.getInstance().writeInfo(null, "------------------------");
		MessageLogger.getInstance().writeInfo(null, "System Properties:");
		for(int i = 0; i < keys.length; i++){
			StringBuffer key = new StringBuffer(keys[i]);
			while(key.length()<maxKeyLength){
				key.append(" ");
			}
			MessageLogger.getInstance().writeInfo(null, "\t"+key+": "+System.getProperty(keys[i]));
		}
		MessageLogger.getInstance().writeInfo(null, "------------------------");
	}

	/** Compare the two proposals and report their differences */
	protected void reportDifferences (TinaDocument currentDocument, TinaDocument diffDocument) {
		// Output goes to the -output directory when one was given, otherwise to the document's own
		// folder, in a file named after the document plus ".msg", for example "prop.apt.msg".
		File fileLocation = null;
		if (FilePath.getOutputDirectory() != null)
			fileLocation = FilePath.getOutputDirectory();
		else
			fileLocation = currentDocument.getDirectory(true);
		
		// Report the differences
		currentDocument.reportDifferences(fDiffMode.getDifferenceManager(), fileLocation, currentDocument.getFile().getName()+".msg");
	}

}
