package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.YearDay;
import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.ExecServer;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.visitplanner.engine.casm.CasmController;
import edu.belsavel.visitplanner.engine.casm.CasmEngine;
import edu.belsavel.visitplanner.engine.casm.CasmEngineDefinition;
import edu.belsavel.visitplanner.engine.casm.CasmEngineException;
import edu.belsavel.visitplanner.engine.casm.CasmProposal;
import edu.belsavel.visitplanner.engine.casm.CasmVisit;
import edu.belsavel.visitplanner.model.StSchedulabilityProposalResults;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.jdom2.JDOMException;

/**
 * Extension to CasmEngine that uses files to pass information to and from CASM.
 */
public class CasmFileEngine extends CasmEngine<SpikeVisit> {
    /**
     * Exception message used when only expansion files were requested; it is not reported as an error.
     */
    private static final String CASM_NOT_RUN_MESSAGE = "CASM not run because Expansion Only was requested.";

    /**
     * The object through which the engine communicates with CASM.
     */
    private CasmController casmController;
    /**
     * This field holds unambiguous information about what visit(s) are being checked.
     * It will have a value similar to " 1-234A [2345B ...] because something needs
     * to prepend this to make it 'visit(s)  1-234A [2345B ...]'
     */
    private String fCurrentVisitString;
    /**
     * Set to true if and only if CASM completes a request successfully.
     */
    private boolean casmSucceeded;
    /**
     * Set by casmFinished, so that an answer that comes before waitForCasm is not lost.
     */
    private volatile boolean casmDone;
    /**
     * The message delivered upon the completion of CASM.
     */
    private String casmMessage;
    /**
     * Loopback address: CASM is launched on this machine and connects back to the controller
     * listening here.
     */
    private String fHost = "127.0.0.1";
    // host used by CASM for communications

    private static String sLogFilePath = null;

    /**
     * If true, CASM is started when the engine is constructed.
     */
    public static boolean sStartCasm = true;

    /** Subdirectory of Proposal Directory where CASM files are written.
     */
    public static final String sToolSubDir = "visit-planner";

    /**
     * Subdirectory of the VP cache where CASM files are cached.
     */
    public static final String sToolCacheDir = "VP-cache";

    /**
     * Sky grid mode argument passed to CASM.
     */
    private static final String fSkyGridMode = "nil";

    static {
        // Resolves the CASM output log path once, when the class loads. If casmOutputLog is unset
        // or empty, the result is <home>/.VisitPlanner/casmOutput.log. A value ending in the
        // separator is treated as a directory and gets casmOutput.log appended; any other value is
        // taken as a file path.
        final String defaultLogPathAndName = System.getProperty("user.home") + File.separator
        + ".VisitPlanner" + File.separator;
        final String casmLogName = System.getProperty("casmOutputLog", defaultLogPathAndName);
        final String fullLogPath = casmLogName.equals("") ? defaultLogPathAndName : casmLogName;
        final String logFileName;
        if (fullLogPath.endsWith(File.separator)) {
            logFileName = fullLogPath + "casmOutput.log";
        } else {
            logFileName = fullLogPath;
        }

        int filenameStart = logFileName.lastIndexOf(File.separatorChar);
        // With no separator, filenameStart is -1, so the whole value is the file name and filePath
        // becomes "". For example, "out.log" lands in the default directory.
        String fName = filenameStart == -1 ? logFileName : logFileName.substring(filenameStart + 1);
        String filePath = logFileName.substring(0, filenameStart + 1);

        // No directory given, so use the default directory in the user's home dir.
        if ("".equals(filePath)) {
            filePath = defaultLogPathAndName;
        }
        File parent = new File(filePath);
        // If the directory cannot be created, the default directory is used with the same file
        // name. That directory is not created here.
        if (!parent.exists())
            if (!parent.mkdirs()) {
                System.out.println("Defaulting VP Dir");
                parent = new File(defaultLogPathAndName);
            }

        final File destFile = new File(parent, fName);
        sLogFilePath = destFile.getAbsolutePath();
    }

    protected String fToolSubdiretory = sToolSubDir;

    protected String fControlFileNameRoot = "";

    protected CasmEngineDefinition sEngineDefinition = null;

    /**
     * Instance field, so the definition is loaded once per engine instance, not once per class.
     */
    protected boolean sMetaDataInitialized = false;

    /**
     * Formats the visit execution dates passed to CASM.
     */
    private static final SimpleDateFormat MODIFIED_SOGS_DATE_FORMATTER = new SimpleDateFormat("yyyy.DDD-HH-mm-ss");

    /**
     * Used in constructin paths.
     */
    private static final String FS = System.getProperty("file.separator");

    /**
     * Set true when CASM connects.
     */
    private boolean fConnected = false;

    /**
     * Executive server used to run CASM as a child process.
     */
    private ExecServer fExec;

    /**
     * Constructor. Loads the engine meta data and, if requested, starts CASM.
     */
    public CasmFileEngine() throws CasmEngineException, IOException {
        // Must run first: the control file root and the CASM program path both come from
        // sEngineDefinition.
        initializeMetaData();
        fControlFileNameRoot = sEngineDefinition.getControlFileNameRoot();
        // When sStartCasm is false, CASM is started lazily by the first command sent.
        if (sStartCasm) {
            startCasm();
        }
    }

    /**
     * Accessor for field holding information about what visits are being checked.
     */
    public void setCurrentVisitString(String aCurrentVisitString) {
        fCurrentVisitString = aCurrentVisitString;
    }

    /**
     * Accessor for field holding information about what visits are being checked.
     * Usually, a characterization of the linkset and some of its member visits.
     *
     */
    public String getCurrentVisitString() {
        return fCurrentVisitString;
    }

    /**
     * Returns 'true' if and only if all visits in array also have
     * internal targets.
     *
     * @param visits
     * @return boolean
     */
    private final boolean allInternal(SpikeVisit[] visits) {
        boolean allInternal = false;
        int i;

        for (i = 0; i < visits.length; ++i) {
            allInternal = visits[i].getSpikeIsInternal();
            if (!allInternal)
                break;
        }

        return allInternal;
    }

    /**
     * Return a CasmFileIo object suitable for use by this engine.
     * @param visits
     * @return the CasmFileIo object
     */
    protected CasmFileIo getCasmIO(SpikeVisit[] visits) {
        // The window bounds are the earliest visit start and the latest visit end among the given
        // visits.
        return new CasmFileIo(visits, getWindowsStartDate(visits), getWindowsEndDate(visits));
    }

    /**
     * Determines the SchedulingWindow end date for these visits: the latest
     * end date of any of them.
     *
     * @param visits -- Visits to get Windows End Date
     * @return Window End Date
     */
    private Date getWindowsEndDate(SpikeVisit[] visits) {
        // An empty array gives null; on equal dates the first visit's date is kept.
        Date proposalEnd = null;

        for (SpikeVisit visit : visits) {
            if (null == proposalEnd || proposalEnd.before(visit.getEndDate())) {

                proposalEnd = visit.getEndDate();
            }
        }

        return proposalEnd;
    }


    /**
     * Determines the SchedulingWindow start date for these visits: the earliest
     * start date of any of them.
     *
     * @param visits Visits to get Window Start Date
     * @return Window Start Date
     */
    private Date getWindowsStartDate(SpikeVisit[] visits) {
        // An empty array gives null; on equal dates the first visit's date is kept.
        Date proposalStart = null;

        for (SpikeVisit visit : visits) {
            if (proposalStart == null || proposalStart.after(visit.getStartDate())) {
                proposalStart = visit.getStartDate();

            }
        }

        return proposalStart;
    }


    /**
     * Public method that computes the schedulability results for a specific visit
     * link set, by running CASM.
     * @param aVisits    a List of one or more SpikeVisits that represent the links
     * @param schedStart the date after which this visit can be scheduled
     * @param schedEnd   the date by which this visit must be scheduled
     * @param expansionFilesOnly if true, only create the expansion files
     * @param resultsOnly if true, only produce the sched win intervals from existing files
     * @param preserveInputFiles passed on when reading the CASM results
     * @return Results object to feed back into APT
     */
    public StSchedulabilityResults computeVisitSchedulingWindows(List<SpikeVisit> aVisits, Date schedStart,
                                                                 Date schedEnd, boolean expansionFilesOnly,
                                                                 boolean resultsOnly, boolean preserveInputFiles
    ) {
        StSchedulabilityResults returnResults; // Returned from this method

        // Taken before any work, so the reported run interval covers file creation and the CASM
        // run.
        Date runStart = new Date(); // Access to local copy
        Date runEnd;                  // Local copy

        String explanation = null;
        // Message to put into the diagnostic of the error results.

        StSchedulabilityResults tempResults = null;

        SpikeVisit[] visits; // Array for visits

        try {
            // Save visits string for later reporting.
            setCurrentVisitString(getLinkSetString(aVisits));  // For use in normal output
            visits = aVisits.toArray(new SpikeVisit[0]);

            // The first visit's proposal supplies the phase and cycle for every proposal in this
            // call. An empty list fails here and ends in the error results below.
            ProposalPhase proposalPhase = visits[0].getSpikeProposal().getSpikeProposalPhase();

            String revision = visits[0].getSpikeProposal().getSpikeProposalCycle();

            CasmFileIo casmIo = getCasmIO(visits);

            // resultsOnly skips file creation and CASM, and reads results from files already on
            // disk.
            if (resultsOnly) {
                tempResults = casmIo.getCasmResults(runStart, new Date(), this, true, preserveInputFiles);
            } else {
                // only run casm if input files were created
                if (casmIo.createInputFiles(expansionFilesOnly)) {
                    // Expansion-only stops once the files are written. The exception routes into
                    // the catch, so the caller receives error-shaped results with no windows.
                    if (expansionFilesOnly) {
                        throw new Exception(CASM_NOT_RUN_MESSAGE);
                    }

                    executeCasm(casmIo.getProposals(), proposalPhase, revision);
                    tempResults = casmIo.getCasmResults(runStart, new Date(), this, resultsOnly, preserveInputFiles);

                } else {
                    // With no input files created, every visit is reported schedulable from the
                    // earliest visit start to the latest visit end.
                    tempResults = AlwaysSchedulableResultsGenerator
                                    .getAlwaysSchedulableResultsGeneratorInstance()
                                    .getEngineResults(visits,
                                                      getWindowsStartDate(visits),
                                                      getWindowsEndDate(visits),
                                                      runStart,
                                                      new Date());
                }

            }
        }
        // On any error, return results without windows and with an error diagnostic
        catch (Exception casmException) {
            // The stack trace is printed only in expansion-only mode, and only when the message is
            // not the same String object as CASM_NOT_RUN_MESSAGE.
            if (expansionFilesOnly && CASM_NOT_RUN_MESSAGE != casmException.getMessage()) {
                casmException.printStackTrace();
            }

            runEnd = new Date();
            explanation = "Fatal error encountered while computing schedulabilty!";

            // Error results hold one proposal with id -1 and one visit result per input visit with
            // null windows. The single ERROR diagnostic carries the stack trace.
            StSchedulabilityProposalResults[] proposalResults = new StSchedulabilityProposalResults[1];
            StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[aVisits.size()];
            for (int i = 0; i < visitResults.length; i++) {
                visitResults[i] = new StSchedulabilityVisitResults(aVisits.get(i), null, new Diagnostic[0],
                                                                   new StSchedulabilityAncillaryData[0]);
            }
            proposalResults[0] = new StSchedulabilityProposalResults(-1, visitResults, new Diagnostic[0],
                                                                     new StSchedulabilityAncillaryData[0]);

            tempResults =
                         new StSchedulabilityResults("Manager Engine",
                                                     runStart,
                                                     runEnd,
                                                     proposalResults,
                                                     new Diagnostic[]{new Diagnostic(this, this, Diagnostic.ERROR, explanation,
                                                                                     ExceptionStack.getStackTrace(casmException))},
                                                     new StSchedulabilityAncillaryData[0]);
        }

        returnResults = tempResults;

        return returnResults;
    }

    /**
     * Writes the CASM export files for the given visits.
     *
     * @param outputDir directory to write the files to
     * @param visits visits to export
     * @throws CasmEngineException
     * @throws IOException
     */
    public void createExportFiles(File outputDir, List<SpikeVisit> visits) throws CasmEngineException, IOException {
        setCurrentVisitString(getLinkSetString(visits));
        SpikeVisit[] visitArray = visits.toArray(new SpikeVisit[0]);
        CasmFileIo casmFileIo = getCasmIO(visitArray);
        casmFileIo.createExportFiles(outputDir);
    }


    // The method equals() is used for determining when the data generated by this
    // class needs to be recalculated for the Proposal Manager because it changed.
    // All instances of this class are treated as equal.
    public boolean equals(Object other) {
        return other.getClass() == CasmFileEngine.class;
    }

    /**
     * Constant, consistent with equals treating all instances as equal.
     */
    public int hashCode() {
        return 1;
    }


    /**
     * Gets a description of the link set: the visit itself, or the number of
     * linked visits and the first of them.
     *
     * @return String -- description of the link set whose schedulabilty is computed by this engine
     */
    protected String getLinkSetString(List<SpikeVisit> fFvoringLinks) {
        // For example, three visits give " 3 Linked Visits [<first> ...]" and one visit gives "
        // <visit>". The leading space lets callers prefix "visit(s)". An empty list throws
        // IndexOutOfBoundsException.
        int numLinks = fFvoringLinks.size();
        StringBuffer gtcString = new StringBuffer();
        String firstVisitName = fFvoringLinks.get(0).toString();

        gtcString.append(" ");  // Needed for field use, starts with argument name.
        if (numLinks == 1) {
            gtcString.append(firstVisitName);
        } else {
            gtcString.append(numLinks);
            gtcString.append(" Linked Visits [");
            gtcString.append(firstVisitName);
            gtcString.append(" ...]");
        }

        return gtcString.toString();
    }

    /**
     * @param proposals
     * @param aProposalPhase
     * @param revision:      Select CASM to use for this phase and revision.
     * @throws CasmEngineException
     */
    protected void executeCasm(CasmProposal[] proposals, ProposalPhase aProposalPhase, String revision)
            throws CasmEngineException {

        if (casmController == null) {
            startCasm();
        }

        // If CASM never connected, the controller is closed and dropped so the next call starts
        // CASM again.
        if (!fConnected) {
            casmController.close();
            casmController = null;
            throw new CasmEngineException("CASM did not connect.");
        }
        if (fConnected) {
            int i = 0;
            String casmCommand;

            // One blocking command per proposal. The first failure stops the loop, so later
            // proposals are not run.
            for (i = 0; i < proposals.length; ++i) {
                try {
                    String gyroMode = getGyroMode(proposals[i]);

                    // produce CASM command, including path for control files
                    casmCommand =
                            getCasmCommand(
                                    proposals[i],
                                    proposals[i].getDirectory(), aProposalPhase, revision, gyroMode);

                    sendCasmCommand(casmCommand);

                    // casmSucceeded and casmMessage are set by casmFinished before it wakes
                    // waitForCasm.
                    if (!casmSucceeded) {
                        throw new CasmEngineException(casmMessage);
                    }
                } catch (Exception anException) {
                    // Only the message is kept; the original exception is not attached as the
                    // cause.
                    throw new CasmEngineException(anException.getMessage());
                }
            }
        }
    }

    /**
     * Sends a command to CASM, starting CASM first if needed, and waits for CASM to finish.
     *
     * @param command the Lisp command to send
     * @throws Exception
     */
    public final void sendCasmCommand(String command) throws Exception {
        System.out.println("Sending Command: " + command);

        if (casmController == null) {
            startCasm();
        }
        // Blocks the calling thread until casmFinished notifies this object.
        casmDone = false;
        casmController.sendCommand(command);

        // wait for casm to finish
        waitForCasm();
    }

    /**
     * @param proposal
     * @return The gyro mode of the first visit if it has one, otherwise the proposal's operational default
     */
    private String getGyroMode(CasmProposal proposal) {
        String retval = proposal.getSpikeProposal().getGyroModeOperationalDefault();

        // An empty or blank gyro mode on the first visit falls back to the proposal's operational
        // default. Other visits are not consulted.
        if (proposal.getVisits().length > 0) {
            String gyroMode = proposal.getVisits()[0].getSpikeVisit().getSpikeGyroMode();

            if (gyroMode != null && !"".equals(gyroMode)) {
                retval = gyroMode;
            }
        }
        return retval;
    }

    /**
     * Create Controller instance and start up CASM, using port auto-detection
     * in the controller. After startup, control is blocked until CASM connects;
     * control returns to caller when CASM connects or the connect timeout
     * (in seconds) has passed, where the timeout is the system property
     * 'vp.casmConnectTimeout' or else the controller's maxConnectAttempts.
     *
     * @throws CasmEngineException
     */
    private void startCasm() throws CasmEngineException {
        // create the controller passing the host
        // the controller will be listening for connection from CASM
        casmController = new CasmController(fHost, 0);
        // set the controller engine
        casmController.setEngine(this);
        // port the controller listens on
        int port = casmController.getPort();


        // get program and args to start CASM Lisp
        String[] casmProgram = getCasmProgram(fHost, port);

        try {


            // With the system property apt.vp.manualcasmconnect set to true, a dialog is shown
            // instead of launching CASM, and the user connects a Lisp session to the port. No new
            // ExecServer is created in that case.
            if (Boolean.getBoolean("apt.vp.manualcasmconnect")) {
                showManualCasmConnectPopup(port);
            } else {
                // launch executive server to run CASM
                fExec = new ExecServer(casmProgram);
                fExec.startExec();
            }
            // Cleared before waiting; connected() sets it from the controller, and the wait below
            // polls it.
            fConnected = false;
            // the following will wait for the timeout in seconds or until
            // casm connects, whichever occurs first
            waitForCasmConnect(Long.getLong("vp.casmConnectTimeout", casmController.maxConnectAttempts));
            // A connect timeout by itself raises nothing here; executeCasm reports it. Only a
            // launch exception or a non-zero exit status of the child process is turned into
            // CasmEngineException.
            if (fExec != null) {
                // first test if an exception occurred in the executive server

                if (fExec.getException() != null) {
                    // refresh the stack trace of the exception from the executive server
                    // before rethrowing it
                    fExec.getException().fillInStackTrace();
                    // throw the exception
                    throw fExec.getException();
                }

                // next, test if the executive server terminated normally
                else if (fExec.getExitStatus() != 0) {
                    // throw an exception, the cause of the termination is unknown
                    throw new Exception("CASM failed with exit status " + fExec.getExitStatus());
                }
            }
        } catch (Exception e) {
            // Unlike executeCasm, this keeps the original exception as the cause.
            throw new CasmEngineException(e.getMessage(), e);
        }
    }

    private static void showManualCasmConnectPopup(int port) {
        TinaOptionPane.showMessageDialog(null, "Please click OK, then manually connect CASM from an " +
                "active session in Lisp on port " + port + "\nThe connection can be initiated using this command: " +
                "(make-casm-client :host \"localhost\" :port " + port + ")", "Start CASM", JOptionPane.INFORMATION_MESSAGE);
    }

    private void stopCasm() throws CasmEngineException {
        try {
            casmController.sendCommand("(exit)");
        } catch (Exception e) {
            throw new CasmEngineException(e.getMessage());
        }
    }


    /**
     * Gets the command line that starts CASM.
     *
     * @param aClientHost The host to which CASM will connect
     * @param aClientPort The port of the to which CASM will connect
     */
    private String[] getCasmProgram(String aClientHost, int aClientPort) {
        String casmInstallationDir = sEngineDefinition.getInstallationDirectory();
        File installationDir = new File(casmInstallationDir);
        File fullCasmExecutableFile = new File(installationDir, sEngineDefinition.getProgramFileName());
        String casmExecutable = fullCasmExecutableFile.getAbsolutePath();

        // "+c" is passed only on Windows; elsewhere the second argument is an empty string.
        boolean windows = (System.getProperty("os.name").startsWith("Windows"));

        String trace = windows ? "+c" : "";
        return new String[]{
                /*
                * First element of the array is the name of the program;
                * the remaining elements are program arguments.
                * ':run-casm-client' makes CASM connect back to the given
                * host and port. "+c" is only passed on Windows.
                *
                * -d : file to which CASM output is written.
                */
                casmExecutable,
                trace, "-d", replaceBackSlashesWithForwardSlashes(sLogFilePath), "-qq", "-batch", "--",
                ":run-casm-client",
                aClientHost,
                Integer.toString(aClientPort)
        };
    }

    /**
     * Gets the Lisp command that makes CASM compute the schedulability of
     * a proposal's visits from the files in its directory.
     *
     * @param aProposal        -- The CASM Proposal object whose visits are scheduled.
     * @param outputDir        -- The Directory where the Visits of the proposal are scheduled.
     * @param aProposalPhase   -- Phase 1 and Phase 2 proposals require different control files.
     * @param aProposalVersion -- The proposal cycle.
     * @param aGyroMode        Gyro Mode specified on the proposal, used to specify the correct control file.
     * @return String -- Command to send to CASM to produce schedulability data for a propsoal's visits.
     */

    private String getCasmCommand(CasmProposal aProposal,
                                  File outputDir,
                                  ProposalPhase aProposalPhase,
                                  String aProposalVersion,
                                  String aGyroMode) {
        /*
         * Get the casm arguments -- proposal id, visits, installation directory,
         * control file root, output directory, scheduling dates and sky grid mode.
         */
        String proposalId = String.valueOf(aProposal.getId());

        // A proposal's files live in <proposal dir>/visit-planner/, and the trailing separator is
        // kept.
        String outputDirectory = outputDir.getAbsolutePath() + FS + fToolSubdiretory + FS;

        String casmInstallationDir = sEngineDefinition.getInstallationDirectory();
        File installationDir = new File(casmInstallationDir);
        String installationDirName = installationDir.getAbsolutePath() + FS;

        List args = new Vector();
        args.add("(run-casm-with-args ");
        args.add(proposalId);

        // List of (id execution-date execution-roll) for each visit
        StringBuffer visitsBuffer = new StringBuffer();
        // Builds "((id date roll) (id date roll) ...)", writing nil for a missing execution date
        // or roll. A proposal with no visits gives "()".
        visitsBuffer.append('(');
        boolean firstVisit = true;
        for (CasmVisit visit : aProposal.getVisits()) {
            if (!firstVisit) {
                visitsBuffer.append(' ');
            }
            visitsBuffer.append('(');
            visitsBuffer.append(visit.getId());
            visitsBuffer.append(' ');
            Date executionDate = visit.getExecutionDate();
            visitsBuffer.append(executionDate == null ? "nil" : MODIFIED_SOGS_DATE_FORMATTER.format(executionDate));
            visitsBuffer.append(' ');
            visitsBuffer.append(visit.getExecutionRoll() == null ? "nil" : (Object) visit.getExecutionRoll());
            visitsBuffer.append(')');
            firstVisit = false;
        }
        visitsBuffer.append(')');
        args.add(visitsBuffer.toString());

        args.add(replaceBackSlashesWithForwardSlashes(installationDirName));
        args.add(getCasmControlRootName(aProposalPhase, aProposalVersion, aGyroMode));
        args.add(replaceBackSlashesWithForwardSlashes(outputDirectory));
        Date schedulingStartDate = aProposal.getSpikeProposal().getSchedulingStart();
        Date schedulingEndDate = aProposal.getSpikeProposal().getSchedulingEnd();

        /*
         * Scheduling start and end as a list, or "(nil)" unless both are known.
         */
        StringBuffer dateTupleBuffer = new StringBuffer();
        // The pair "(start end)" in YearDay format is sent only when both dates are known;
        // otherwise "(nil)" is sent.
        if (null != schedulingStartDate && null != schedulingEndDate) {

            dateTupleBuffer.append('(');

            dateTupleBuffer.append(YearDay.FORMATTER.format(schedulingStartDate));
            dateTupleBuffer.append(" ");
            dateTupleBuffer.append(YearDay.FORMATTER.format(schedulingEndDate));
            dateTupleBuffer.append(')');
        } else {
            dateTupleBuffer.append("(nil)");
        }
        args.add(dateTupleBuffer.toString());
        args.add(fSkyGridMode);

        // Add wrapper.
        args.add(")");

        System.out.println(args);

        // Build the command: each argument between the first and last element is quoted.
        StringBuffer commandBuffer = new StringBuffer((String) args.get(0));
        // The first element opens the call unquoted and every middle argument is wrapped in double
        // quotes. The final ")" element is skipped and " )" is appended instead. Result shape:
        // (run-casm-with-args  "<id>" "((...))" "<install>/" "phase2-3g" "<out>/" "(nil)" "nil" ).
        for (int i = 1; i < args.size() - 1; i++) {
            commandBuffer.append(" \"");
            commandBuffer.append(args.get(i));
            commandBuffer.append("\"");
        }

        commandBuffer.append(" )");

        return commandBuffer.toString();
    }

    /**
     * Determines the shared control file used in schedulability check. The
     * control files used by CASM are shared between proposals of like phase
     * and gyro mode.
     *
     * @param aPhase-- Phase 1 proposals and Phase 2 proposals have
     *                 different control files, so CASM schedulability calculation system
     *                 needs to know the phase of the proposal.
     * @param aRevision-- Version of the control file.
     * @param aGyroMode:   Gyro mode specified by the proposal, used to
     *                     specify the correct control file.
     * @return String -- Base of name used to fetch both control files for a given configuration.
     * @throws UnsupportedOperationException
     */
    protected String getCasmControlRootName(ProposalPhase aPhase, String aRevision, String aGyroMode) {
        // An unapproved phase gives phase1-1g for gyro modes starting with "1G" and phase1-3g for
        // any other mode. An approved phase gives phase2-3g, phase2-2g or phase2-1g by prefix and
        // throws for anything else. For example, approved with "2G..." gives "phase2-2g".
        String controlFileName = "";

        String controlFileRoot = "phase";

        controlFileName = controlFileName + controlFileRoot;

        // get phase component
        if (!aPhase.isApproved()) {
            if (aGyroMode.startsWith("1G"))
                controlFileName = controlFileName + "1" + "-" + "1g";
            else
                controlFileName = controlFileName + "1" + "-" + "3g";
        } else {
            if (aGyroMode.startsWith("3G"))
                controlFileName = controlFileName + "2" + "-" + "3g";
            else if (aGyroMode.startsWith("2G"))
                controlFileName = controlFileName + "2" + "-" + "2g";
            else if (aGyroMode.startsWith("1G"))
                controlFileName = controlFileName + "2" + "-" + "1g";
            else {
                throw new UnsupportedOperationException("CASM does not have control files for Gyro Mode="
                        + aGyroMode + ".");
            }
        }
        return controlFileName;
    }


    /**
     * Blocks the caller until casmFinished() notifies that CASM has completed its request.
     */
    public synchronized void waitForCasm() {
        // Returns once casmFinished has run, even if it ran before this wait began. An interrupt
        // is swallowed and the wait resumes.
        boolean waiting = true;

        while (waiting) {
            try {
                if (!casmDone) {
                    this.wait();
                }
                waiting = !casmDone;
            } catch (InterruptedException e) {
            } // ignored, keep waiting
        }
        casmDone = false;
    }

    /**
     * Specifies the timeout value used to connect to CASM in seconds
     *
     * @param seconds
     */
    public synchronized void waitForCasmConnect(long seconds) {
        // Polls fConnected once a second, because connected() does not notify. Each wake counts as
        // one second, so a timeout of 30 allows at most 30 waits of up to 1 s each. A notifyAll
        // from casmFinished ends a wait early but still counts. A value of zero or less skips
        // waiting.
        int waitCount = 0;
        while ((waitCount < seconds) && !fConnected) {
            try {
                System.err.println("Waiting for CASM " + waitCount + " s");
                this.wait(1000);
                ++waitCount;

            } catch (InterruptedException e) {
            } // ignored, keep waiting
        }
        if (fConnected)
            System.err.println("CASM detected after " + waitCount + "s");
        else
            System.err.println("Failed to connect to CASM after " + waitCount + "s");
    }

    /**
     * Called by the controller when CASM connects.
     */
    public void connected() {
        // Does not notify; waitForCasmConnect sees the flag at its next one-second poll.
        fConnected = true;
    }

    /**
     * Callback from controller after CASM completes (or fails) a run request.
     *
     * @param success True on success, false on failure
     * @param message
     */
    public synchronized void casmFinished(boolean success, String message) {
        // Both values are stored before notifyAll, so a woken waitForCasm caller reads this run's
        // outcome.
        casmSucceeded = success;
        casmMessage = message;
        casmDone = true;
        this.notifyAll(); // unblock object upon completion of CASM.
    }

    /**
     * Creates the CASM Engine Definition object, which provides meta data about CASM,
     * unless it has already been created.
     *
     * @throws CasmEngineException, IOException  -- If unable to create CASM
     *                                             Engine Definition object to access meta data.
     */
    protected synchronized void initializeMetaData()
            throws CasmEngineException, IOException {
        if (!sMetaDataInitialized) {
            sEngineDefinition = new XmlCasmEngineDefinition("CasmFileEngineDefinition.xml");

            sMetaDataInitialized = true;
        }
    }

    private static final String replaceBackSlashesWithForwardSlashes(String input) {
        // The regex "\\\\" matches one backslash, so "C:\casm\" becomes "C:/casm/". Backslash is
        // an escape character in Lisp string syntax.
        return input.replaceAll("\\\\", "/");
    }

    /**
     * Has CASM generate the Links.af files for the given visits.
     *
     * @param visits visits to export
     * @param output whether to output by link set or by proposal
     * @return null on success, otherwise an error message
     */

    public String generateLinksAF(List<VpVisit> visits, SpikeExportHelper.Links_Af_Output output) {
        MessageLogger.getInstance().writeDebug(this, "Generating Links Af File");
        String mode = null;

        // Any other value returns an error message before any file is written.
        switch (output) {
            case LINKSET:
                mode = "link";
                break;
            case PROPOSAL:
                mode = "prop";
                break;
            default:
                return "Don't know how to export Links.af by " + output;
        }

        CasmFileIo fileIo = getCasmIO(visits.toArray(new SpikeVisit[0]));

        if (!fileIo.createLinksAfFiles()) {
            return "Failed to make the files needed to export Links.af file.";
        }

        // The TreeSet drops duplicate proposals and orders them by CasmProposal's natural
        // ordering, so each proposal is exported once.
        TreeSet<CasmProposal> casmProposals = new TreeSet<CasmProposal>(Arrays.asList(fileIo.getProposals()));
        // Returns at the first failing proposal; files already produced for earlier proposals
        // remain.
        for (CasmProposal proposal : casmProposals) {
            try {
                String directory = proposal.getDirectory().getCanonicalFile().getAbsolutePath() + FS + fToolSubdiretory
                                   + FS;
                String casmCommand = makeLinksAfExportCommand(proposal, mode, directory);

                sendCasmCommand(casmCommand);
            } catch (JDOMException e) {
                String message = "Couldn't read constraint file.";
                System.err.println(message);
                e.printStackTrace();
                return message;
            } catch (CasmEngineException e) {
                String message = "Couldn't make an engine to do the export.";
                System.err.println(message);
                e.printStackTrace();
                return message;
            } catch (IOException e) {
                String message = "Couldn't read constraint file.";
                System.err.println(message);
                e.printStackTrace();
                return message;
            } catch (Exception e) {
                String message = "Failed for unknown reason.";
                System.err.println(message);
                e.printStackTrace();
                return message;
            }
            MessageLogger.getInstance()
                         .writeDebug(this,
                                     "Successfully made " + proposal.getId() + "-Links.af. (and a bunch of other files)");
        }


        // null means every proposal was exported.
        return null;
    }

    /**
     * @param proposal
     * @param outputBy
     * @param outputDir
     * @return the Lisp command that generates the Links.af file
     */
    private String makeLinksAfExportCommand(CasmProposal proposal, String outputBy, String outputDir) {
        // outputDir must end with a separator. The af, ppw and report outputs all go to
        // <dir>trans/; for example, "/p/visit-planner/" gives "/p/visit-planner/trans/".
        String afDir = outputDir + "trans" + FS;
        String definitionDir = outputDir + "casm-vdfs" + FS;
        String proposalRevision = AbstractTinaController.getProposalLibraryVersion();
        return "(generate-link-af" + " :proposal-id " + proposal.getId() + " :proposal-revision" + " \""
               + proposalRevision + "\"" + " :output-by :" + outputBy + " :af-dir" + " \"" + afDir + "\""
               + " :ppw-dir" + " \"" + afDir + "\"" + " :report-dir" + " \"" + afDir + "\"" + " :definitions-dir"
               + " \"" + definitionDir + "\")";
    }


    /**
     * @param args
     */
    public static void main(String[] args) {
        // Shows the manual-connect dialog with port 123 only; no engine is created.
        showManualCasmConnectPopup(123);
    }
}
