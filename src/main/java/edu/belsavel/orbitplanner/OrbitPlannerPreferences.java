package edu.belsavel.orbitplanner;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.fitModeValue;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Holds the Orbit Planner preferences and reads them from and writes them to a
 * Java properties file.
 */
public class OrbitPlannerPreferences {

	// The field names (keys) in the properties file...
	public static final String VERBOSE = "verbose".intern();
	public static final String START_TRANS_SERVER = "startTransServer".intern();
	public static final String USE_GUI = "useGUI".intern();
	public static final String USE_TRANS_SERVER = "useTransServer".intern();
	public static final String WRITE_TV_DESC = "writeTVDesc".intern();
	public static final String USE_FULL_SEARCH = "useFullSearch".intern();
	public static final String OUTPUT_DIR = "outputDir".intern();
	public static final String TRANS_IMAGE = "transImage".intern();
	public static final String TRANS_IOR_FILE = "transIORFile".intern();
	public static final String TRANS_OUTPUT_DIR = "transOutputDir".intern();
	public static final String TRANS_OUTPUT_LOG = "transOutputLog".intern();
	public static final String TRANS_ERROR_LOG = "transErrorLog".intern();
	public static final String TDF_FILE = "tdfFile".intern();
	public static final String USE_ORBTRACE = "useOrbtrace".intern();
	public static final String FIT_MODE = "fitMode".intern();
	public static final String PRECISION = "precision".intern();
	public static final String TRIES = "tries".intern();
	public static final String CACHE_VISITS = "cacheVisits".intern();
	public static final String TRANS_CONNECT_TIMEOUT = "transConnectTimeout".intern();

	/**
	 * The names the fit modes are written under, in the order of their fitModeValue codes.
	 */
	private static final String[] FIT_MODE_NAMES = {"PI", "PC", "XXXYYY"};

	// The field values (values in the properties file)...
	private boolean fVerbose;
	private boolean fStartTransServer;
	private boolean fUseGui;
	private boolean fUseTransServer;
	private boolean fWriteTvDesc;
	private boolean fUseFullSearch;
	private String fOutputDir;
	private String fTransImage;
	private String fTransIorFile;
	private String fTransOutputDir;
	private String fTransOutputLog;
	private String fTransErrorLog;
	private String fTdfFile;
	private boolean fUseOrbtrace;
	// Auto-adjust settings passed to Trans, whether visit displays are cached in the proposal,
	// and how many seconds to wait for a started Trans to publish its IOR file.
	private fitModeValue fFitMode = fitModeValue.PI;
	private int fPrecision = 1;
	private int fTries = 1;
	private boolean fCacheVisits = true;
	private int fTransConnectTimeout = 60;

	private String fPreferencesFile = "resources/OrbitPlanner.prop";

	/**
	 * The file chosen here by ensurePreferencesFile is the one every later readProperties and
	 * writeProperties call uses.
	 */
	public OrbitPlannerPreferences(String preferencesFileName) {
		ensurePreferencesFile(preferencesFileName);
		readProperties();
	}

	public boolean getVerbose() {
		return fVerbose;
	}

	/**
	 * Only verbose information is switched on or off; a level that lets verbose information
	 * through is raised to debug when it is switched off.
	 */
	public void setVerbose(boolean v) {
		Level types = Opms.getSource().getMessageLogTypes();
		if (!v)
			Opms.getSource().setMessageLogTypes(types.intValue() < MessageLogger.DEBUG.intValue() ? MessageLogger.DEBUG : types);
		else
			Opms.getSource().setMessageLogTypes(types.intValue() > MessageLogger.VERBOSE_INFO.intValue() ? MessageLogger.VERBOSE_INFO : types);

		fVerbose = v;
	}

	public boolean getStartTransServer() {
		return fStartTransServer;
	}

	public void setStartTransServer(boolean v) {
		fStartTransServer = v;
	}

	public boolean getUseGui() {
		return fUseGui;
	}

	public void setUseGui(boolean v) {
		fUseGui = v;
	}

	public boolean getUseTransServer() {
		return fUseTransServer;
	}

	public void setUseTransServer(boolean v) {
		fUseTransServer = v;
	}

	public boolean getWriteTvDesc() {
		return fWriteTvDesc;
	}

	public void setWriteTvDesc(boolean v) {
		fWriteTvDesc = v;
	}

	public boolean getUseFullSearch() {
		return fUseFullSearch;
	}

	public void setUseFullSearch(boolean v) {
		fUseFullSearch = v;
	}

	public String getOutputDir() {
		return fOutputDir;
	}

	public void setOutputDir(String v) {
		fOutputDir = v;
	}

	public String getTransImage() {
		return fTransImage;
	}

	public void setTransImage(String v) {
		fTransImage = v;
	}

	public String getTransIorFile() {
		return fTransIorFile;
	}

	public void setTransIorFile(String v) {
		fTransIorFile = v;
	}

	public String getTransOutputDir() {
		return fTransOutputDir;
	}

	public void setTransOutputDir(String v) {
		fTransOutputDir = v;
	}

	public String getTransOutputLog() {
		return fTransOutputLog;
	}

	public void setTransOutputLog(String v) {
		fTransOutputLog = v;
	}

	public String getTransErrorLog() {
		return fTransErrorLog;
	}

	public void setTransErrorLog(String v) {
		fTransErrorLog = v;
	}

	/**
	 * Set the TDF file.
	 * 
	 * @param v
	 *            Filename of the TDF file.
	 */
	public void setTdfFile(String v) {
		fTdfFile = v;
	}

	/**
	 * Get the filename of the TDF file.
	 * 
	 * @return the filename of the TDF file.
	 */
	public String getTdfFile() {
		return fTdfFile;
	}

	/**
	 * Set whether or not to use orbtraces.
	 * 
	 * @param v whether or not to use orbtraces.
	 */
	public void setUseOrbtrace(boolean v) {
		fUseOrbtrace = v;
	}

	/**
	 * Get the boolean indicating whether or not to keep orbtraces.
	 * 
	 * @return the boolean indicating whether or not to keep orbtraces.
	 */
	public boolean getUseOrbtrace() {
		return fUseOrbtrace;
	}

	public fitModeValue getFitMode() {
		return fFitMode;
	}

	public void setFitMode(fitModeValue v) {
		fFitMode = v;
	}

	public int getPrecision() {
		return fPrecision;
	}

	public void setPrecision(int v) {
		fPrecision = v;
	}

	public int getTries() {
		return fTries;
	}

	public void setTries(int v) {
		fTries = v;
	}

	public boolean getCacheVisits() {
		return fCacheVisits;
	}

	public void setCacheVisits(boolean v) {
		fCacheVisits = v;
	}

	/**
	 * Seconds to wait for a Trans this planner started to write its IOR file.
	 */
	public int getTransConnectTimeout() {
		return fTransConnectTimeout;
	}

	public void setTransConnectTimeout(int v) {
		fTransConnectTimeout = v;
	}

	// Do all of the things one needs to do to insure that there is a properly
	// formed OrbitPlanner.prop file in the working directory...
	public void ensurePreferencesFile(String optionsFile) {
		// Without user.home the current directory is used, so the working directory becomes
		// "./.OrbitPlanner".
		String user_home_dir = System.getProperty("user.home");
		if (user_home_dir == null) {
			MessageLogger.getInstance().writeError(Opms.getSource(), "Property user.home not found.");
			user_home_dir = ".";
		}
		MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(), "User home dir = " + user_home_dir);
		String op_dir = user_home_dir + "/.OrbitPlanner";

		// The directory is made before the defaults point paths into it; a failure is only logged
		// and setup carries on.
		ensureOpDirectory(op_dir);

		// A null optionsFile means the default file inside the working directory. The order below
		// matters: defaults first, then the file overrides only the keys it holds, then the write
		// gives the file every key that getProperties emits.
		if (optionsFile != null)
			fPreferencesFile = optionsFile;
		else
			fPreferencesFile = op_dir + "/" + "OrbitPlanner.prop";

		// Set defaults
		setDefaultValues(op_dir);

		// Read preferences
		this.readProperties();

		// In case we changed the file...write it out again.
		this.writeProperties();
	}

	// Make sure there's an Orbit Planner Directory in the user's home dir.
	protected void ensureOpDirectory(String opDirName) {
		File opdir = new File(opDirName);
		// isDirectory is false when a plain file has this name, and mkdir then fails; mkdir makes
		// only the last path component, so the home directory must already exist.
		if (!opdir.isDirectory())
			if (!opdir.mkdir())
				MessageLogger.getInstance().writeError(Opms.getSource(),
						"Cannot create OrbitPlanner working directory " + opDirName);
	}

	/**
	 * Output, IOR and output-log paths sit under opDirName; the trans image and error log are
	 * relative to the process working directory; the TDF file defaults to empty.
	 */
	protected void setDefaultValues(String opDirName) {
		fVerbose = false;
		fStartTransServer = true;
		fUseGui = true;
		fUseTransServer = true;
		fWriteTvDesc = false;
		fUseFullSearch = true;
		fOutputDir = opDirName;
		fTransImage = "LispPrograms/trans-apt/trans-apt".intern();
		fTransIorFile = opDirName + "/optrans.ior".intern();
		fTransOutputDir = opDirName;
		fTransOutputLog = opDirName + "/transOutput.log".intern();
		fTransErrorLog = "transError.log".intern();
		fTdfFile = "".intern();
		fUseOrbtrace = false;
	}

	/**
	 * Read in the Java Properties file such as OrbitPlanner.prop , this routine
	 * calls readPropertiesFromFile.
	 */
	public void readProperties() {
		readPropertiesFromFile(fPreferencesFile);
	}

	/**
	 * Read in the Java Properties file such as OrbitPlanner.prop
	 */
	public void readPropertiesFromFile(String pFile) {
		// Keys absent from the file leave the current field values untouched. A missing or
		// unreadable file is caught as an IOException and only reported as verbose info.
		Properties theProperties = new Properties();
		String value = null;
		try {
			FileInputStream pfile = new FileInputStream(pFile);

			theProperties.load(pfile);

			pfile.close();
			// A boolean is true only for the exact text "true"; any other value, such as "True" or
			// "yes", sets it false. Verbose goes through setVerbose, so the log type bit follows
			// it.
			if ((value = theProperties.getProperty(VERBOSE)) != null)
				setVerbose(value.equals("true".intern()));
			if ((value = theProperties.getProperty(START_TRANS_SERVER)) != null)
				setStartTransServer(value.equals("true".intern()));
			if ((value = theProperties.getProperty(USE_GUI)) != null)
				setUseGui(value.equals("true".intern()));
			if ((value = theProperties.getProperty(USE_TRANS_SERVER)) != null)
				setUseTransServer(value.equals("true".intern()));
			if ((value = theProperties.getProperty(WRITE_TV_DESC)) != null)
				setWriteTvDesc(value.equals("true".intern()));
			if ((value = theProperties.getProperty(USE_FULL_SEARCH)) != null)
				setUseFullSearch(value.equals("true".intern()));
			if ((value = theProperties.getProperty(OUTPUT_DIR)) != null)
				setOutputDir(value);
			if ((value = theProperties.getProperty(TRANS_IMAGE)) != null)
				setTransImage(value);
			if ((value = theProperties.getProperty(TRANS_IOR_FILE)) != null)
				setTransIorFile(value);
			if ((value = theProperties.getProperty(TRANS_OUTPUT_DIR)) != null)
				setTransOutputDir(value);
			if ((value = theProperties.getProperty(TRANS_OUTPUT_LOG)) != null)
				setTransOutputLog(value);
			if ((value = theProperties.getProperty(TRANS_ERROR_LOG)) != null)
				setTransErrorLog(value);
			if ((value = theProperties.getProperty(TDF_FILE)) != null)
				setTdfFile(value);
			if ((value = theProperties.getProperty(USE_ORBTRACE)) != null)
				setUseOrbtrace(value.equals("true".intern()));
			if ((value = theProperties.getProperty(FIT_MODE)) != null)
				setFitMode(fitModeValue.from_int(java.util.Arrays.asList(FIT_MODE_NAMES).indexOf(value)));
			if ((value = theProperties.getProperty(PRECISION)) != null)
				setPrecision(Integer.parseInt(value.trim()));
			if ((value = theProperties.getProperty(TRIES)) != null)
				setTries(Integer.parseInt(value.trim()));
			if ((value = theProperties.getProperty(CACHE_VISITS)) != null)
				setCacheVisits(value.equals("true".intern()));
			if ((value = theProperties.getProperty(TRANS_CONNECT_TIMEOUT)) != null)
				setTransConnectTimeout(Integer.parseInt(value.trim()));

		} catch (IOException e) {
			// Unable to load preferences properties file.
			MessageLogger.getInstance().writeVerboseInfo(Opms.getSource(),
					"IO exception loading property file:" + pFile + " : " + e);
		}
	}

	/**
	 * Write out the Java Properties file.
	 */
	public void writeProperties() {
		writePropertiesToFile(fPreferencesFile);
	}

	/**
	 * Write out the Java Properties file to the file specified in pFile.
	 */
	public void writePropertiesToFile(String pFile) {
		// The whole file is replaced by the current field values. Failures are printed to standard
		// error and never thrown to the caller.
		Properties theProperties = this.getProperties();
		try {
			FileOutputStream poutput = new FileOutputStream(pFile);
			theProperties.store(poutput, "Orbit Planner Preferences");
		} catch (FileNotFoundException fnf) {
			System.err.println("IO exception opening output property file:" + pFile + " : " + fnf);
		} catch (IOException e) {
			System.err.println("IO exception writing property file:" + pFile + " : " + e);
		}
	}

	/**
	 * Booleans are written as "true" or "false" so that readPropertiesFromFile reads them back.
	 * Every string field written here must be non-null, because Properties rejects null values
	 * with a NullPointerException.
	 */
	public Properties getProperties() {
		Properties theProperties = new Properties();
		theProperties.setProperty(VERBOSE, fVerbose ? "true".intern() : "false".intern());
		theProperties.setProperty(START_TRANS_SERVER, fStartTransServer ? "true".intern() : "false".intern());
		theProperties.setProperty(USE_GUI, fUseGui ? "true".intern() : "false".intern());
		theProperties.setProperty(USE_TRANS_SERVER, fUseTransServer ? "true".intern() : "false".intern());
		theProperties.setProperty(WRITE_TV_DESC, fWriteTvDesc ? "true".intern() : "false".intern());
		theProperties.setProperty(USE_FULL_SEARCH, fUseFullSearch ? "true".intern() : "false".intern());
		theProperties.setProperty(OUTPUT_DIR, fOutputDir);
		theProperties.setProperty(TRANS_IMAGE, fTransImage);
		theProperties.setProperty(TRANS_IOR_FILE, fTransIorFile);
		theProperties.setProperty(TRANS_OUTPUT_DIR, fTransOutputDir);
		theProperties.setProperty(TRANS_OUTPUT_LOG, fTransOutputLog);
		theProperties.setProperty(TRANS_ERROR_LOG, fTransErrorLog);
		theProperties.setProperty(TDF_FILE, fTdfFile);
		theProperties.setProperty(USE_ORBTRACE, fUseOrbtrace ? "true".intern() : "false".intern());
		theProperties.setProperty(FIT_MODE, FIT_MODE_NAMES[fFitMode.value()]);
		theProperties.setProperty(PRECISION, String.valueOf(fPrecision));
		theProperties.setProperty(TRIES, String.valueOf(fTries));
		theProperties.setProperty(CACHE_VISITS, fCacheVisits ? "true".intern() : "false".intern());
		theProperties.setProperty(TRANS_CONNECT_TIMEOUT, String.valueOf(fTransConnectTimeout));

		return theProperties;
	}
}
