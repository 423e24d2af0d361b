/*
 * Runs the external CASM program as a scheduling engine for linked visits: it writes input files,
 * sends CASM one command per proposal through a controller connection, and reads back the results.
 * computeVisitSchedulingWindows builds a CasmFileIo over the visits' earliest start and latest
 * end. It then reuses existing results, falls back to AlwaysSchedulableResultsGenerator when no
 * input files were written, or runs executeCasm; any exception becomes an error result.
 * sendCasmCommand blocks on this object's monitor until casmFinished is called, and startCasm
 * polls until connected is called. The constructor must read the XML engine definition before CASM
 * can be started.
 */
package edu.belsavel.visitplanner.engine.casm.fileengine;

import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper.Links_Af_Output;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits.SpikeVisit;
import edu.belsavel.apt.hst.hst.rps2.casmdescriptions.YearDay;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityVisitResults;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaDocument.ProposalPhase;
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
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.jdom2.JDOMException;

public class CasmFileEngine extends CasmEngine<SpikeVisit>
{

    /**
     * The catch block compares messages to this exact constant by identity, so it must be thrown
     * as this same object.
     */
    private static final String CASM_NOT_RUN_MESSAGE = "CASM not run because Expansion Only was requested.";

    /**
     * Absolute log path resolved once in the static block; it is handed to CASM on its command
     * line, with backslashes turned into forward slashes.
     */
    private static String sLogFilePath;

    public static final String sToolSubDir;
    public static final String sToolCacheDir;

    /**
     * When false, the constructor does not start CASM; executeCasm and sendCasmCommand then start
     * it lazily on first use.
     */
    public static boolean sStartCasm = true;

    protected String fToolSubdiretory;
    private CasmController casmController;
    private String fCurrentVisitString;
    private boolean casmSucceeded;
    /**
     * Set by casmFinished, then cleared before each command is sent and again after each wait
     * completes.
     */
    private volatile boolean casmDone;
    private String casmMessage;
    private String fHost;
    private ExecServer fExec;
    private boolean fConnected;
    /**
     * Static and shared by all instances; getSkyGridMode overwrites it with "nil" on each call.
     */
    private static String fSkyGridMode;

    protected String fControlFileNameRoot;

    protected CasmEngineDefinition sEngineDefinition;

    /**
     * An instance field that the constructor resets to false, so each new engine reads the
     * definition once.
     */
    protected boolean sMetaDataInitialized;

    static {
        // Resolves the log file from the casmOutputLog property: "/tmp/logs/" becomes
        // "/tmp/logs/casmOutput.log", an empty value becomes the default directory plus
        // casmOutput.log, and a bare "run.log" has no separator, so its directory is the default
        // one.
        String defaultCasmOutputDir = System.getProperty("user.home") + File.separator + ".VisitPlanner" + File.separator;
        String casmOutputLog = System.getProperty("casmOutputLog", defaultCasmOutputDir);
        if (casmOutputLog.equals("")) {
            casmOutputLog = defaultCasmOutputDir;
        }
        if (casmOutputLog.endsWith(File.separator)) {
            casmOutputLog = casmOutputLog + "casmOutput.log";
        }
        int lastFileSep = casmOutputLog.lastIndexOf(File.separatorChar);
        String casmOutputFileName = lastFileSep == -1 ? casmOutputLog : casmOutputLog.substring(lastFileSep + 1);
        String casmOutputDir = casmOutputLog.substring(0, lastFileSep + 1);
        if ("".equals(casmOutputDir)) {
            casmOutputDir = defaultCasmOutputDir;
        }
        File casmOutputDirFile = new File(casmOutputDir);
        // If the directory neither exists nor can be created, the default directory is used
        // instead, with the same file name; the default directory itself is not created here.
        if (!(casmOutputDirFile.exists() || casmOutputDirFile.mkdirs())) {
            System.out.println("Defaulting VP Dir");
            casmOutputDirFile = new File(defaultCasmOutputDir);
        }
        final File casmOutputFile = new File(casmOutputDirFile, casmOutputFileName);
        sLogFilePath = casmOutputFile.getAbsolutePath();

        fSkyGridMode = "nil";
        sToolSubDir = "visit-planner";
        sToolCacheDir = "VP-cache";
    }

    /**
     * Metadata must load first, because the control file root and getCasmProgram both read
     * sEngineDefinition.
     */
    public CasmFileEngine() throws CasmEngineException, IOException
    {
        fToolSubdiretory = sToolSubDir;
        fHost = "127.0.0.1";
        fConnected = false;
        fControlFileNameRoot = "";
        sEngineDefinition = null;
        sMetaDataInitialized = false;

        initializeMetaData();
        fControlFileNameRoot = sEngineDefinition.getControlFileNameRoot();
        if (sStartCasm) {
            startCasm();
        }
    }

    public void setCurrentVisitString(String visitString)
    {
        fCurrentVisitString = visitString;
    }

    public String getCurrentVisitString()
    {
        return fCurrentVisitString;
    }

    /**
     * Stops at the first visit that is not internal, so the result is true only when every visit
     * is internal; an empty array gives false.
     */
    private final boolean allInternal(SpikeVisit[] visits)
    {
        boolean isInternal = false;
        for (int i = 0; i < visits.length; i++) {
            isInternal = visits[i].getSpikeIsInternal();
            if (!isInternal) {
                break;
            }
        }
        return isInternal;
    }

    protected CasmFileIo getCasmIO(SpikeVisit[] visits)
    {
        return new CasmFileIo(visits, getWindowsStartDate(visits), getWindowsEndDate(visits));
    }

    /**
     * Gives the latest end date across the visits, or null for an empty array.
     */
    private Date getWindowsEndDate(SpikeVisit[] visits)
    {
        Date latestEndDate = null;
        for (SpikeVisit visit : visits) {
            if (latestEndDate == null || latestEndDate.before(visit.getEndDate())) {
                latestEndDate = visit.getEndDate();
            }
        }
        return latestEndDate;
    }

    /**
     * Gives the earliest start date across the visits, or null for an empty array.
     */
    private Date getWindowsStartDate(SpikeVisit[] visits)
    {
        Date earliestStartDate = null;
        for (SpikeVisit visit : visits) {
            if (earliestStartDate == null || earliestStartDate.after(visit.getStartDate())) {
                earliestStartDate = visit.getStartDate();
            }
        }
        return earliestStartDate;
    }


    @Override
    public StSchedulabilityResults computeVisitSchedulingWindows(List<SpikeVisit> visits, final Date windowsStart, final Date windowsEnd, boolean expansiononly, boolean reuseExisting, boolean returnDiagnostics)
    {
        // resultsStart is taken when the call begins, so the results span covers file writing and
        // the CASM run.
        Date resultsStart = new Date();
        Date resultsEnd = null;
        StSchedulabilityResults earliestwindow = null;
        StSchedulabilityProposalResults[] proposalResults = null;

        try {
            // An empty list makes getLinkSetString throw; the catch then returns an error result
            // with zero visit results.
            fCurrentVisitString = getLinkSetString(visits);
            SpikeVisit[] vizes = visits.toArray(new SpikeVisit[0]);

            // Phase and cycle come only from the first visit's proposal, and are used for every
            // proposal sent to CASM.
            ProposalPhase phase = vizes[0].getSpikeProposal().getSpikeProposalPhase();
            String cycle = vizes[0].getSpikeProposal().getSpikeProposalCycle();

            final CasmFileIo casmFileEngine = getCasmIO(vizes);

            File casmResultsFile = null;

            // Reuse reads results already on disk, without writing input files or running CASM.
            if (reuseExisting) {

                resultsEnd = new Date();
                earliestwindow = casmFileEngine.getCasmResults(resultsStart, resultsEnd, this, true, returnDiagnostics);

            } else if (!casmFileEngine.createInputFiles(expansiononly)) {

                // The placeholder windows span the visits' own earliest start and latest end, not
                // the windowsStart and windowsEnd arguments.
                earliestwindow = AlwaysSchedulableResultsGenerator.getAlwaysSchedulableResultsGeneratorInstance().getEngineResults(vizes, getWindowsStartDate(vizes), getWindowsEndDate(vizes), resultsStart, new Date());

            } else {

                // In expansion-only mode the input files have been written, and this canned
                // exception routes control to the catch, which builds the returned result.
                if (expansiononly) {
                    throw new Exception(CASM_NOT_RUN_MESSAGE);
                }

                final CasmProposal[] proposals = casmFileEngine.getProposals();
                executeCasm(proposals, phase, cycle);

                resultsEnd = new Date();
                // reuseExisting is always false on this branch.
                earliestwindow = casmFileEngine.getCasmResults(resultsStart, resultsEnd, this, reuseExisting, returnDiagnostics);

            }

        } catch (Exception e) {
            // A stack trace is printed only when expansiononly is true and the message is not the
            // canned one; in every case, the failure is still recorded in the returned diagnostic.
            if (!expansiononly || e.getMessage() == CASM_NOT_RUN_MESSAGE) {
                // fall through... these are canned rejections
            } else {
                e.printStackTrace();
            }

            resultsEnd = new Date();
            // The error result holds one proposal entry with id -1, each visit with null windows,
            // and a single ERROR diagnostic carrying the exception's stack trace.
            proposalResults = new StSchedulabilityProposalResults[1];
            StSchedulabilityVisitResults[] visitResults = new StSchedulabilityVisitResults[visits.size()];
            for (int i = 0; i < visitResults.length; i++) {
                visitResults[i] = new StSchedulabilityVisitResults((SpikeVisit) visits.get(i), null, new Diagnostic[0], new StSchedulabilityAncillaryData[0]);
            }
            proposalResults[0] = new StSchedulabilityProposalResults(-1, visitResults, new Diagnostic[0], new StSchedulabilityAncillaryData[0]);
            earliestwindow = new StSchedulabilityResults("Manager Engine", resultsStart, resultsEnd, proposalResults, new Diagnostic[]
                    {
                        new Diagnostic(this, this, Diagnostic.ERROR, "Fatal error encountered while computing schedulabilty!", ExceptionStack.getStackTrace(e))
                    }, new StSchedulabilityAncillaryData[0]);
        }

        return earliestwindow;
    }

    /**
     * Writes export files for the visits into exportdir without starting a CASM run.
     */
    public void createExportFiles(File exportdir, List<SpikeVisit> visits) throws CasmEngineException, IOException
    {

        fCurrentVisitString = getLinkSetString(visits);
        final CasmFileIo casmFileEngine = getCasmIO(visits.toArray(new SpikeVisit[0]));
        casmFileEngine.createExportFiles(exportdir);
    }

    @Override
    public boolean equals(Object other)
    {
        // Any two objects of exactly this class are equal, and subclasses are not; a null argument
        // throws NullPointerException. The constant hashCode stays consistent with this.
        if (other.getClass() == CasmFileEngine.class) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return 1;
    }

    /**
     * One visit "V1" gives " V1", and three visits starting with "V1" give " 3 Linked Visits [V1
     * ...]"; an empty list throws.
     */
    protected String getLinkSetString(List<SpikeVisit> visits)
    {
        String rval = " ";
        final int count = visits.size();

        final String first = visits.get(0).toString();
        if (count == 1) {
            rval = rval + first;
        } else {
            rval = rval + count + " Linked Visits [" + first + " ...]";
        }

        return rval;
    }

    /**
     * When CASM is not connected, the controller is closed and dropped, so the next call starts
     * CASM again, and a CasmEngineException is thrown. Each proposal blocks until casmFinished runs.
     * The first failure, including an unsupported gyro mode, stops the remaining proposals and is
     * rethrown as a CasmEngineException.
     */
    protected void executeCasm(CasmProposal[] proposals, ProposalPhase phase, String cycle) throws CasmEngineException
    {
        if (casmController == null) {
            startCasm();
        }

        if (!fConnected) {
            casmController.close();
            casmController = null;
            throw new CasmEngineException("CASM did not connect.");
        }
        // Always true here, because the branch above throws when the engine is not connected.
        if (fConnected) {
            for (int i = 0; i < proposals.length; i++) {
                try {
                    String gyroMode = getGyroMode(proposals[i]);
                    sendCasmCommand(getCasmCommand(proposals[i], proposals[i].getDirectory(), phase, cycle, gyroMode));
                    // casmSucceeded and casmMessage were set by casmFinished before waitForCasm
                    // returned.
                    if (!casmSucceeded) {
                        throw new CasmEngineException(casmMessage);
                    }
                } catch (Exception e) {
                    // Only the message survives the rewrap, including for the CasmEngineException
                    // thrown just above.
                    throw new CasmEngineException(e.getMessage());
                }
            }
        }
    }

    /**
     * Sends one command, then blocks until casmFinished reports completion; the command is echoed
     * to standard output.
     */
    public final void sendCasmCommand(String command) throws Exception
    {
        System.out.println("Sending Command: " + command);
        if (casmController == null) {
            startCasm();
        }
        // The flag is cleared before sending, so a completion that arrives right after sendCommand
        // is seen by waitForCasm and not lost.
        casmDone = false;
        casmController.sendCommand(command);
        waitForCasm();
    }

    /**
     * The default is the proposal's operational gyro mode, replaced by the first visit's gyro mode
     * when that is non-null and non-empty; the other visits are not consulted.
     */
    private String getGyroMode(CasmProposal proposal)
    {
        String gyroMode = proposal.getSpikeProposal().getGyroModeOperationalDefault();

        if (proposal.getVisits().length > 0) {
            String gyroModeOverride = proposal.getVisits()[0].getSpikeVisit().getSpikeGyroMode();
            if (gyroModeOverride != null && !"".equals(gyroModeOverride)) {
                gyroMode = gyroModeOverride;
            }
        }
        return gyroMode;
    }

    private void startCasm() throws CasmEngineException
    {
        casmController = new CasmController(fHost, 0);
        casmController.setEngine(this);
        // The port reported by the controller goes either onto CASM's command line or into the
        // manual-connect popup.
        int port = casmController.getPort();
        String[] cmd = getCasmProgram(fHost, port);
        try {
            // With the apt.vp.manualcasmconnect system property set to true, no process is
            // launched, and fExec keeps whatever value it had before.
            if (Boolean.getBoolean("apt.vp.manualcasmconnect")) {
                showManualCasmConnectPopup(port);
            } else {
                fExec = new ExecServer(cmd);
                fExec.startExec();
            }
            fConnected = false;
            // The wait is counted in one-second polls; the vp.casmConnectTimeout property
            // overrides the controller's maxConnectAttempts.
            final long timeout = Long.getLong("vp.casmConnectTimeout", casmController.maxConnectAttempts);
            waitForCasmConnect(timeout);

            // Failing to connect within the timeout does not throw here by itself (executeCasm
            // reports it). Only an exec exception or a nonzero exit status does.
            if (fExec != null) {
                if (fExec.getException() != null) {
                    fExec.getException().fillInStackTrace();
                    throw fExec.getException();
                }
                if (fExec.getExitStatus() != 0) {
                    throw new Exception("CASM failed with exit status " + fExec.getExitStatus());
                }
            }
        } catch (Exception e) {
            throw new CasmEngineException(e.getMessage(), e);
        }
    }

    private static void showManualCasmConnectPopup(int port)
    {
        final String message;
        message = "Please click OK, then manually connect CASM from an active session in Lisp on port " + port + "\n"
                + "The connection can be initiated using this command: (make-casm-client :host \"localhost\" :port " + port + ")";
        TinaOptionPane.showMessageDialog(null, message, "Start CASM", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks the running CASM to exit by sending "(exit)"; a failure to send is rethrown as a
     * CasmEngineException.
     */
    private void stopCasm() throws CasmEngineException
    {
        try {
            casmController.sendCommand("(exit)");
        } catch (Exception e) {
            throw new CasmEngineException(e.getMessage());
        }
    }

    /**
     * The executable is the program file name inside the installation directory; the arguments end
     * with the controller host and port.
     */
    private String[] getCasmProgram(String host, int port)
    {
        String engineDir = sEngineDefinition.getInstallationDirectory();
        File fInstallDir = new File(engineDir);
        File casm7 = new File(fInstallDir, sEngineDefinition.getProgramFileName());
        return new String[]
            {
                casm7.getAbsolutePath(), "+c", "-d", replaceBackSlashesWithForwardSlashes(sLogFilePath), "-qq", "-batch", "--", ":run-casm-client", host, Integer.toString(port)
            };
    }

    private String getCasmCommand(CasmProposal proposal, File rootDirectory, ProposalPhase phase, String cycle, String gyroMode)
    {

        // The assembled command is the head, then each middle element quoted, then " )"; for
        // proposal 123 with one visit 7 and no execution data, it begins "(run-casm-with-args
        // \"123\" \"((7 nil nil))\"".
        String proposalID = String.valueOf(proposal.getId());
        String proposalDirectory = rootDirectory.getAbsolutePath() + FS + fToolSubdiretory + FS;

        String engineDir = sEngineDefinition.getInstallationDirectory();
        final String casmInstallDir = new File(engineDir).getAbsolutePath() + FS;

        List command = new Vector();
        command.add("(run-casm-with-args ");
        command.add(proposalID);

        // Each visit becomes "(id date roll)", separated by single spaces; for example, two visits
        // give "((1 d r) (2 nil nil))".
        final StringBuffer allVisitsBuffer = new StringBuffer();
        allVisitsBuffer.append('(');
        boolean initialSpace = true;
        for (final CasmVisit vis : proposal.getVisits()) {
            if (!initialSpace) {
                allVisitsBuffer.append(' ');
            }
            allVisitsBuffer.append('(');
            allVisitsBuffer.append(vis.getId());
            allVisitsBuffer.append(' ');

            final Date execDate = vis.getExecutionDate();
            // The execution date is written as year, day of year, hour, minute and second, or nil
            // when absent.
            allVisitsBuffer.append(execDate == null ? "nil" : MODIFIED_SOGS_DATE_FORMATTER.format(execDate));
            allVisitsBuffer.append(' ');

            allVisitsBuffer.append(vis.getExecutionRoll() == null ? "nil" : vis.getExecutionRoll());

            allVisitsBuffer.append(')');

            initialSpace = false;
        }
        allVisitsBuffer.append(')');

        command.add(allVisitsBuffer.toString());

        command.add(replaceBackSlashesWithForwardSlashes(casmInstallDir));
        command.add(getCasmControlRootName(phase, cycle, gyroMode));
        command.add(replaceBackSlashesWithForwardSlashes(proposalDirectory));

        // Scheduling windows
        Date schedWindowStart = proposal.getSpikeProposal().getSchechedulingStart();
        Date schedWindowEnd = proposal.getSpikeProposal().getSchechedulingEnd();

        StringBuffer windowBuffer = new StringBuffer();
        // Both ends must be set; if either is missing, the window is "(nil)".
        if (schedWindowStart != null && schedWindowEnd != null) {
            windowBuffer.append('(');
            windowBuffer.append(YearDay.FORMATTER.format(schedWindowStart));
            windowBuffer.append(" ");
            windowBuffer.append(YearDay.FORMATTER.format(schedWindowEnd));
            windowBuffer.append(')');
        } else {
            windowBuffer.append("(nil)");
        }
        command.add(windowBuffer.toString());
        command.add(getSkyGridMode(phase, cycle));
        command.add(")");
        System.out.println(command);
        // Element 0 stays unquoted, the loop quotes elements 1 to size-2, and the final ")"
        // element is replaced by the appended " )".
        StringBuffer rval = new StringBuffer((String) command.get(0));
        for (int i = 1; i < command.size() - 1; i++) {
            rval.append(" \"");
            rval.append((String) command.get(i));
            rval.append("\"");
        }
        rval.append(" )");
        return rval.toString();

    }

    /**
     * This returns "nil" for every phase and cycle, and also writes the shared static field.
     */
    protected String getSkyGridMode(ProposalPhase phase, String cycle)
    {
        fSkyGridMode = "nil";
        return fSkyGridMode;
    }

    /**
     * Phase 1 uses "phase1" whatever the gyro mode is; otherwise a gyro mode starting with "3G" or
     * "2G" selects its phase 2 directory. Any other mode throws, and executeCasm rethrows that as
     * a CasmEngineException.
     */
    protected String getCasmControlRootName(ProposalPhase phase, String cycle, String gyroMode)
    {
        String controlsRoot = "";
        String phaseDir;
        if (phase == ProposalPhase.PHASE1MODE) {
            phaseDir = "phase1";
        } else if (gyroMode.startsWith("3G")) {
            phaseDir = controlsRoot + "phase2-3g";
        } else if (gyroMode.startsWith("2G")) {
            phaseDir = controlsRoot + "phase2-2g";
        } else {
            throw new UnsupportedOperationException("CASM does not have control files for Gyro Mode=" + gyroMode + ".");
        }
        return phaseDir;
    }

    /**
     * Interrupts are swallowed and the wait resumes. The method returns only after casmFinished
     * has run.
     */
    public synchronized void waitForCasm()
    {
        boolean waiting = true;
        while (waiting) {
            try {
                if (!casmDone) {
                    wait();
                }
                // The flag is rechecked after every wakeup, so a wakeup before casmFinished has
                // run keeps the loop waiting.
                waiting = !casmDone;
            } catch (InterruptedException ie) {
            }
        }
        // Cleared so that the next wait does not return on this completion.
        casmDone = false;
    }

    /**
     * connected does not notify, so each wait(1000) normally ends by timeout and acts as a
     * one-second poll; an interrupt does not advance the count.
     */
    public synchronized void waitForCasmConnect(long plusSeconds)
    {
        int i;
        for (i = 0; i < plusSeconds && !fConnected;) {
            try {
                System.err.println("Waiting for CASM " + i + " s");
                wait(1000L); // a polling scheme
                i++;
            } catch (InterruptedException ie) {
            }
        }
        if (fConnected) {
            System.err.println("CASM detected after " + i + "s");
        } else {
            System.err.println("Failed to connect to CASM after " + i + "s");
        }
    }

    /**
     * Only sets the flag; waitForCasmConnect notices it at its next one-second poll.
     */
    public void connected()
    {
        fConnected = true;
    }

    /**
     * The outcome is stored before casmDone is set, and notifyAll wakes waitForCasm to read both.
     */
    public synchronized void casmFinished(boolean success, String msg)
    {
        casmSucceeded = success;
        casmMessage = msg;
        casmDone = true;
        notifyAll();
    }

    /**
     * Reads CasmFileEngineDefinition.xml at most once per engine instance, guarded by
     * sMetaDataInitialized.
     */
    protected synchronized void initializeMetaData() throws CasmEngineException, IOException
    {
        if (!sMetaDataInitialized) {
            sEngineDefinition = new XmlCasmEngineDefinition("CasmFileEngineDefinition.xml");
            sMetaDataInitialized = true;
        }
    }

    private static final String replaceBackSlashesWithForwardSlashes(String str)
    {
        // The regex "\\\\" matches one literal backslash, so C:\casm\dir becomes C:/casm/dir.
        return str.replaceAll("\\\\", "/");
    }

    /**
     * This is a hook into the same command as makes links.af
     */
    @Override
    public String generateLinksAF(List<VpVisit> visits, Links_Af_Output maker)
    {
        MessageLogger.getInstance().writeDebug(this, "Generating Links Af File");
        String errorMessage = null;

        String flavor;
        // The maker chooses the :output-by keyword; any maker other than LINKSET or PROPOSAL
        // returns an error message without touching files.
        switch (maker) {
            case LINKSET:
                flavor = "link";
                break;
            case PROPOSAL:
                flavor = "prop";
                break;
            default:
                return "Don't know how to export Links.af by " + maker;
        }

        // Each element must be a SpikeVisit, or toArray throws ArrayStoreException.
        final CasmFileIo io = getCasmIO(visits.toArray(new SpikeVisit[0]));
        boolean possiblyTheGood = io.createLinksAfFiles();
        if (!possiblyTheGood) {
            return "Failed to make the files needed to export Links.af file.";
        }

        // The TreeSet removes duplicate proposals and orders them by CasmProposal's natural
        // ordering. The first failure returns its message, while proposals already handled keep
        // their files; null means every proposal succeeded.
        final Set<CasmProposal> props = new TreeSet<CasmProposal>(Arrays.asList(io.getProposals()));
        for (final CasmProposal casmProp : props) {
            try {
                final File propDir;
                {
                    final File directory = casmProp.getDirectory();
                    // The canonical form resolves relative segments before the command directory
                    // is built from it.
                    propDir = directory.getCanonicalFile();
                }
                final String cmdDir = propDir.getAbsolutePath() + FS + fToolSubdiretory + FS;
                final String crapCommand = makeLinksAfExportCommand(casmProp, flavor, cmdDir);
                sendCasmCommand(crapCommand);
            } catch (JDOMException e) {
                errorMessage = "Couldn't read constraint file.";
                System.err.println(errorMessage);
                e.printStackTrace();
                return errorMessage;
            } catch (CasmEngineException e) {
                errorMessage = "Couldn't make an engine to do the export.";
                System.err.println(errorMessage);
                e.printStackTrace();
                return errorMessage;
            } catch (IOException e) {
                errorMessage = "Couldn't read constraint file.";
                System.err.println(errorMessage);
                e.printStackTrace();
                return errorMessage;
            } catch (Exception e) {
                errorMessage = "Failed for unknown reason.";
                System.err.println(errorMessage);
                e.printStackTrace();
                return errorMessage;
            }
            MessageLogger.getInstance().writeDebug(this, "Successfully made " + casmProp.getId() + "-Links.af. (and a bunch of other files)");
        }
        return null;
    }

    /**
     * The af, ppw and report directories are all the trans subdirectory; definitions come from
     * casm-vdfs. Every directory ends with the file separator.
     */
    private String makeLinksAfExportCommand(CasmProposal casmProp, String flavor, String cmdDir)
    {
        final String transDir = cmdDir + "trans" + FS;
        return new StringBuilder()
                .append("(generate-link-af")
                .append(" :proposal-id ").append(casmProp.getId())
                .append(" :proposal-revision \"").append(AbstractTinaController.getProposalLibraryVersion()).append("\"")
                .append(" :output-by ").append(":").append(flavor)
                .append(" :af-dir \"").append(transDir).append("\"")
                .append(" :ppw-dir \"").append(transDir).append("\"")
                .append(" :report-dir \"").append(transDir).append("\"")
                .append(" :definitions-dir \"").append(cmdDir).append("casm-vdfs").append(FS).append("\"")
                .append(")").toString();
    }

    /**
     * Shows the manual-connect popup with port 123, without starting a controller.
     */
    public static void main(String[] args)
    {
        CasmFileEngine.showManualCasmConnectPopup(123);
    }

    /**
     * Formats execution dates as year.dayOfYear-hour-minute-second for the run command.
     */
    private static final SimpleDateFormat MODIFIED_SOGS_DATE_FORMATTER = new SimpleDateFormat("yyyy.DDD-HH-mm-ss");

    /**
     * The platform file separator, used to join every directory path given to CASM.
     */
    private static final String FS = System.getProperty("file.separator");
}
