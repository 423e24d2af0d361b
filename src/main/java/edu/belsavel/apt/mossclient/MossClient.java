/*
 * Turns a MossTarget into a MOSS command file and exchanges that file with the MOSS service,
 * either through APTServers or through the PCG network client. preparePercyFile drives each build.
 * It resets the shared constraint counter and the per-build fields, then appends, in order, the
 * header, target definitions, cycle bounds, observing-window constraints, a copy into
 * TARGET-OBSERVABILITY, and finally the tracking or CHEBY commands and the report commands, all
 * through writePercyLine. The window writers chain through fPreviousConstraint, so each FIND is
 * limited by the window written before it. getMossProducts stores the returned tracking and window
 * files, the two ephemeris methods parse the returned report into MossPosition rows, and
 * ChebyFormat carries the HST and JWST differences in names, observer and output commands.
 */
package edu.belsavel.apt.mossclient;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.MOSSClient;
import edu.belsavel.apt.MOSSException;
import edu.belsavel.apt.model.Angles;
import edu.belsavel.apt.model.solarsystem.AngularDiameterWindow;
import edu.belsavel.apt.model.solarsystem.AngularSeparationWindow;
import edu.belsavel.apt.model.solarsystem.AngularVelocityWindow;
import edu.belsavel.apt.model.solarsystem.AsteroidSpecification;
import edu.belsavel.apt.model.solarsystem.CentralMeridianLongitudeWindow;
import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.apt.model.solarsystem.EclipseWindow;
import edu.belsavel.apt.model.solarsystem.GalacticLatitudeWindow;
import edu.belsavel.apt.model.solarsystem.MagnetoOrTorusSpecification;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.OccultationWindow;
import edu.belsavel.apt.model.solarsystem.OrbitalLongitudeWindow;
import edu.belsavel.apt.model.solarsystem.PlanetarySpecification;
import edu.belsavel.apt.model.solarsystem.PlanetocentricSpecification;
import edu.belsavel.apt.model.solarsystem.PlanetographicSpecification;
import edu.belsavel.apt.model.solarsystem.PositionAngleSpecification;
import edu.belsavel.apt.model.solarsystem.RadialVelocityWindow;
import edu.belsavel.apt.model.solarsystem.RangeWindow;
import edu.belsavel.apt.model.solarsystem.SatelliteSpecification;
import edu.belsavel.apt.model.solarsystem.SolarPhaseWindow;
import edu.belsavel.apt.model.solarsystem.StandardTargetSpecification;
import edu.belsavel.apt.model.solarsystem.TransitWindow;
import edu.belsavel.apt.utilities.Feature;
import edu.belsavel.jwst.PcgFactory;
import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGEphemeris;
import edu.belsavel.pcg.model.PCGMovingTarget;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.Duration;
import edu.belsavel.util.moss.MossPosition;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each build keeps its state in instance fields (current target, last constraint name, format
 * flags), and the constraint counter is static. A build must therefore run start to finish through
 * preparePercyFile before another begins on any instance.
 */
public class MossClient {

    ///////////////////////////////////////////////////////
    // This class provides a convenience layer
    // used to call the MOSS Server via APTServers.
    ///////////////////////////////////////////////////////
    // It supports two primary methods:
    // 1) getMossProducts() - Writes a Percy command file, runs it on the MOSS server and stores the returned
    //    tracking (.trh) and window (.wnd) files
    // 2) generateMossEphemeris() - Runs a MOSS script on the MOSS server and parses the returned ephemeris
    //
    // It also exposes several constants that represent the various constructs available in the MOSS SPL language and are used
    // to facilitate building MOSS command files (PCF format).

    /////////////////////////////////////////////////////////////////
    // MOSS SPL constants
    /////////////////////////////////////////////////////////////////
    public static final String GREATER_THAN = "GREATER THAN";
    public static final String LESS_THAN = "LESS THAN";
    public static final String BETWEEN = "BETWEEN";
    public static final String LOCAL_MINIMUM = "LOCAL MINIMUM";
    public static final String LOCAL_MAXIMUM = "LOCAL MAXIMUM";
    /**
     * Short condition codes accepted as input: mossCondition maps GT and LT to GREATER_THAN and
     * LESS_THAN, and MAX and MIN to LOCAL_MAXIMUM and LOCAL_MINIMUM with MINUS or PLUS appended.
     */
    public static final String MAX = "MAX";
    public static final String MIN = "MIN";
    public static final String GT = "GT";
    public static final String LT = "LT";
    /**
     * Name of a system property read with Boolean.getBoolean. When it is "true" and the format is
     * JWST, preparePercyFile writes no CYCLE-BEGIN or CYCLE-END definitions. Comet and asteroid
     * elements then use the CYCLE-BEGIN-MINUS-ONE-DAY and CYCLE-END-PLUS-ONE-DAY bounds instead of
     * target dates.
     */
    public static final String MOSS_VISIT_UPDATE = "moss.visit.update";
    /**
     * First link of every constraint chain; createPlanningWindow defines it from CYCLE-BEGIN to
     * CYCLE-END, and preparePercyFile resets fPreviousConstraint to it before writing windows.
     */
    private static final String PLANNING_WINDOW = "PLANNING-WINDOW";
    /**
     * Target kinds written after MAKE; targetType returns the same strings so preparePercyFile can
     * tell comets and asteroids apart in the operational format.
     */
    protected static final String sCOMET = "COMET";
    protected static final String sASTEROID = "ASTEROID";
    protected static final String sSATELLITE = "SATELLITE";
    /**
     * Written as text, with ARCSECONDS and KILOMETERS appended, into every comet and asteroid MAKE
     * command by maxRelError and maxAbsError.
     */
    protected static final String MAX_REL_ERROR = "0.001";
    protected static final String MAX_ABS_ERROR = "10";
    protected static final String APT_ACCURACY = "1 ARCMINUTE";
    /**
     * Maps a constraint base name to how often newConstraint has issued it, so repeats get a
     * numeric suffix. Being static, it is shared by every instance; preparePercyFile clears it at
     * the start of each build.
     */
    protected static final Map<String, Integer> sConstraintNames = new HashMap<>();
    /**
     * Name of the constraint that the next window is restricted to with WITHIN. Each window writer
     * overwrites it with its own name, createWindows sets it to each intersect result, and
     * copyCommand copies the final value into TARGET-OBSERVABILITY.
     */
    private String fPreviousConstraint = PLANNING_WINDOW;
    /**
     * Set by preparePercyFile; mossStandardBodyName dereferences it, so the stepsize helpers need
     * a build in progress.
     */
    private MossTarget fCurrentTarget = null;
    /**
     * Holds the omitWindowOnlyMode argument of preparePercyFile. When true, the output section
     * writes CHEBY commands, and only comets and asteroids get a report.
     */
    private boolean fOperationalFormat = false;
    /**
     * True when CYCLE-BEGIN and CYCLE-END are defined from the target's planning dates. False also
     * switches comet and asteroid MAKE bounds to the visit-update keywords.
     */
    private boolean fDefineCycleDates = true;
    /**
     * Used whenever preparePercyFile receives a null header provider.
     */
    private final TinaExportActionImproved.HeaderProvider fHeaderProvider;
    /**
     * Formats every date written into the command file: element epochs, time of passage, cycle
     * bounds and BEGINNING and ENDING lines.
     */
    private final MossClientDateFormatter fMossClientDateFormatter;

    public MossClient(TinaExportActionImproved.HeaderProvider pHeaderProvider,
                      MossClientDateFormatter pMossClientDateFormatter) {

        fHeaderProvider = pHeaderProvider;
        fMossClientDateFormatter = pMossClientDateFormatter;
    }

    ///////////////////////////////////////////////////////
    // MOSS Integration
    ///////////////////////////////////////////////////////

    public boolean getMossProducts(File proposalDirectory, String scienceProgramNumber, MossTarget target) {
        // Targets with outstanding errors are rejected before any server contact; the error is
        // logged for the target and false is returned.
        if (!target.hasErrors()) {
            // The online flag is raised before the client is requested; the isOnLine check below
            // then decides whether the request reached the server. The boolean passed is true only
            // outside batch mode.
            APTServers.setOnLine(true);
            try {
                MOSSClient mossClient = APTServers.moss(!AbstractTinaController.isBatchMode());
                if (ConnectionManager.isOnLine()) {
                    // Writes an HST command file with no visit id, window-only mode off and false
                    // for the end-of-cycle argument, then sends it and stores the reply files.
                    File percyFile = writePercyFile(proposalDirectory, scienceProgramNumber, null, target, false, false, ChebyFormat.HST);
                    return processPercyFile(mossClient, percyFile, scienceProgramNumber, target);
                } else {
                    // Offline case: the warning is given the .trh path that an earlier run would
                    // have left in the proposal directory, so the user learns whether cached data
                    // exists.
                    showFailedUpdateWarning(target, new File(proposalDirectory, ChebyFormat.HST.getFilename(scienceProgramNumber, target, null) + ".trh"), null);
                    return false;
                }

            } catch (Exception ex) {
                // Any exception, from writing the file, sending it or storing the reply, is logged
                // at SEVERE and turns into false; no target message is written here.
                Logger.getLogger(MossClient.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        } else {
            MessageLogger.getInstance().writeError(target, "Target " + target.getName() + " has outstanding errors and will not be processed", true);
            return false;
        }
    }

    /**
     * This method will send the given PCF (Percy command file) over to the MOSS server.
     * It will capture the MOSS report and return that data in the form of a List of MossPosition records.
     *
     * @param pTarget           Moss Target required to create the request
     * @param pProposalId       Proposal Id
     * @param pMossScriptToPost MOSS Script Provided
     * @return List - Populated with MossPosition Records
     */
    public List<MossPosition> generateMossEphemeris(MossTarget pTarget, String pProposalId, String pMossScriptToPost) {
        // Every failure path (target errors, remote failure, no reply) ends at the null return
        // below, so callers must test for null.
        if (pTarget.hasErrors()) {
            MessageLogger.getInstance().writeError(pTarget, "Target " + pTarget.getName() + " has outstanding errors and will not be processed", true);
        } else {
            APTServers.setOnLine(true);
            MOSSClient mossClient = APTServers.moss(!AbstractTinaController.isBatchMode());
            char[][] file = null;
            try {
                // Request name is the proposal id, an underscore, the target number and ".per";
                // proposal "1234" with target 5 gives "1234_5.per". A RemoteException leaves file
                // null.
                file = mossClient.runMOSS(pProposalId + "_" + pTarget.getNumber() + ".per", pMossScriptToPost.toCharArray());
            } catch (java.rmi.RemoteException e) {
                // A failed call is reported below, like a call with no reply.
            }
            if (file != null) {
                // The reply is an array of files. Index 2 holds the ephemeris report parsed here,
                // while processPercyFile uses indexes 0 and 1 for the tracking and window files.
                return parsePercyEphemeris(file[2]);
            } else {
                String errorMessage = "Unable to generate the ephemeris for \"" + pTarget.getName() + "\"";
                MessageLogger.getInstance().writeError(pTarget, errorMessage, true);
            }
        }
        return null;
    }


    /**
     * This method will send the given PCF (Percy command file) to the PCG network client.
     * It will capture the MOSS report and return that data in the form of a List of MossPosition records.
     * This method is a variant of the generateMossEphemeris() defined above, used for JWST.
     *
     * @param pTarget   Moss Target required to create the request
     * @param pPcf      a valid MOSS command file
     * @param pObsStart start of the requested ephemeris
     * @param pObsEnd   end of the requested ephemeris
     * @return List - Populated with MossPosition Records
     */
    public List<MossPosition> generateJwstMossEphemeris(MossTarget pTarget, String pPcf, Date pObsStart, Date pObsEnd) {

        if (pTarget.hasErrors()) {
            MessageLogger.getInstance().writeError(pTarget, "Target " + pTarget.getName() + " has outstanding errors and will not be processed", true);
        } else {
            // A non-empty proposal id is required. It also feeds the PCG parameters as a number,
            // which parseProposalNumber gives as null when the id is not numeric.
            if (!pTarget.getProposalId().isEmpty()) {
                // The parameters span the requested observation interval from pObsStart to
                // pObsEnd.
                PCGParameters paramsForVisit = PcgFactory.makePCGParameters(
                        parseProposalNumber(pTarget.getProposalId()),
                        pObsStart,
                        pObsEnd,
                        false
                );

                String mossScript = pPcf;

                PCGMovingTarget tgt = new PCGMovingTarget();
                // The PCG target carries the script, an id of the form proposal ":" number
                // ("1234:5" for proposal "1234", target 5), and the MOSS name as level 1.
                if (mossScript != null) {
                    tgt.setMossScript(mossScript);
                    tgt.setID(pTarget.getProposalId() + ":" + pTarget.getNumber());
                    tgt.setLevel1(pTarget.getMossName());
                }

                try {
                    PCGEphemeris pcgEphemeris = PcgNetworkClient.generateEphemeris(tgt, paramsForVisit);

                    // Both the ephemeris and its MOSS report must be present; the report text goes
                    // through the same parser as the APTServers reply.
                    if (pcgEphemeris != null && pcgEphemeris.getMossReport() != null) {
                        return parsePercyEphemeris(pcgEphemeris.getMossReport().toCharArray());
                    } else {
                        String errorMessage = "Unable to contact MOSS server to generate the ephemeris for " +
                                "\"" + pTarget.getName() + "\"";
                        MessageLogger.getInstance().writeError(pTarget, errorMessage, true);
                    }

                } catch (PcgException e) {
                    // A PcgException is printed to standard error, writes no target message, and
                    // the method returns null.
                    e.printStackTrace();
                }

            } else {
                String errorMessage = "Ephemeris call can not be processed " +
                        "without providing a valid Proposal ID for " +
                        "\"" + pTarget.getName() + "\"";
                MessageLogger.getInstance().writeError(pTarget, errorMessage, true);
            }

        }
        return null;
    }

    // Parses the proposal id as a number; null when it is not numeric.
    private static Integer parseProposalNumber(String pProposalId) {
        try {
            return Integer.valueOf(pProposalId.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }


    /**
     * Parses the ephemeris report returned by MOSS.
     * <p/>
     * Each non-empty line is split on four spaces into the columns
     * date/time, right ascension, declination and range; the range is read as a number.
     *
     * @param rptAsCharArray A handle of the MOSS report
     */

    private List<MossPosition> parsePercyEphemeris(char[] rptAsCharArray) {
        String rptAsString = String.valueOf(rptAsCharArray);
        // Lines are split on "\n" only; a trailing "\r" stays in the last column and is removed
        // there by trim.
        String[] arrayEphemeris = rptAsString.split("\n");
        List<MossPosition> ephemeris;

        int numDot = 60;

        System.out.println(Arrays.toString(arrayEphemeris));
        ephemeris = new ArrayList<>();

        try {
            for (int i = 0; i < arrayEphemeris.length; i++) {
                // Only fully empty lines are skipped; any other line must hold all four columns.
                if (arrayEphemeris[i].equals("")) {
                    continue;
                }

                // Columns are separated by exactly four spaces. "A    B    C    1.5" yields date
                // A, right ascension B, declination C and range 1.5. A line with fewer columns
                // throws and ends parsing.
                String[] parts = arrayEphemeris[i].split("    ");
                // Process date string
                String date = parts[0].trim();
                // Process ephemeris
                String strRaHMS = parts[1].trim();
                String strDecDMS = parts[2].trim();
                // Process range
                String strRange = parts[3].trim();
                // The range column must parse as a double; text such as "n/a" throws
                // NumberFormatException and stops the loop.
                ephemeris.add(new MossPosition(date, strRaHMS, strDecDMS, Double.valueOf(strRange)));
            }

            // Positions are echoed to the message log only when every line parsed.
            MessageLogger.getInstance().writeInfo("Percy Output", "Received new ephemeris from Percy");
            for (MossPosition aMossPos : ephemeris) {
                String msg = aMossPos.getDate() + " " + aMossPos.getCoordsAsString();
                MessageLogger.getInstance().writeInfo("Percy Output", msg);
            }
        } catch (Exception exception) {
            // Avoid giving the end user a cryptic error message; instead provide some guidance.
            MessageLogger.getInstance().writeError(this, "Error parsing MOSS output, the parser may need to be updated.");
        }

        // After a parse failure the list still holds the rows read before the failing line, so
        // callers get a partial list, not null.
        return ephemeris;
    }

    /**
     * The file name comes from the format: HST gives, for example, "1234_5.per", and JWST builds
     * it from the visit id. The file's parent is the proposal directory. pDefineEndOfCycledates
     * reaches preparePercyFile as its operationalFormat argument.
     */
    public File writePercyFile(File proposalDirectory, String proposalId, String visitId,
                               MossTarget target,
                               boolean omitWindowOnlyMode, boolean pDefineEndOfCycledates,
                               ChebyFormat chebyFormat) {
        return writeFileToFolder(
                chebyFormat.getFilename(proposalId, target, visitId) + ".per",
                preparePercyFile(proposalId, visitId, target, omitWindowOnlyMode, pDefineEndOfCycledates, chebyFormat, fHeaderProvider),
                proposalDirectory);

    }

    /**
     * Overwrites any existing file of that name. Returns null, after printing the stack trace,
     * when the write fails.
     */
    private File writeFileToFolder(String fileName, String file, File location) {
        File trackingFile = new File(location, fileName);
        try {
            FileWriter newFile = new FileWriter(trackingFile);
            newFile.write(file);
            newFile.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return trackingFile;
    }

    /**
     * Overload that always lets the target's planning dates define the cycle bounds.
     */
    public String preparePercyFile(String proposalId,
                                   String visitId,
                                   MossTarget target,
                                   boolean omitWindowOnlyMode, boolean operationalFormat,
                                   ChebyFormat chebyFormat,
                                   TinaExportActionImproved.HeaderProvider headerProvider) {
        return preparePercyFile(proposalId, visitId, target, omitWindowOnlyMode, operationalFormat, chebyFormat, headerProvider, true);
    }

    public String preparePercyFile(String proposalId,
                                   String visitId,
                                   MossTarget target,
                                   boolean omitWindowOnlyMode, boolean operationalFormat,
                                   ChebyFormat chebyFormat,
                                   TinaExportActionImproved.HeaderProvider headerProvider, boolean useTargetDates) {
        // The instance and the static counter keep values from earlier builds. Without this reset,
        // constraint names would carry suffixes from a previous target, and the first window would
        // be restricted by the previous file's last constraint.
        fCurrentTarget = target;
        fOperationalFormat = omitWindowOnlyMode;
        sConstraintNames.clear();
        fPreviousConstraint = PLANNING_WINDOW;

        // Cycle dates are dropped only for JWST when the moss.visit.update property is true.
        // fDefineCycleDates also needs useTargetDates, so either condition can switch it off.
        boolean useCycleDates = (ChebyFormat.JWST.equals(chebyFormat)) && Boolean.getBoolean(MOSS_VISIT_UPDATE) ? false : true;
        fDefineCycleDates = (useTargetDates) && (useCycleDates);

        StringBuilder builder = new StringBuilder();
        // Header text comes from the given provider, or the default one when null. ";" is passed
        // to getHeader.
        builder.append(headerProvider == null ? fHeaderProvider.getHeader(";") : headerProvider.getHeader(";"));

        echo(builder, target);

        // The main target's DEFINE and MAKE or DESIGNATE commands come first, so the offset line
        // and the window commands can refer to its name.
        targetCommand(builder, target, chebyFormat);

        spacecraftEphemerisOffset(builder, target.getTimeOffset());

        // Each extra non-standard level-2 or level-3 target gets its own definitions in the same
        // format, ahead of the windows that may name it.
        target.getNonStdL2L3Targets().forEach(nlt -> targetCommand(builder, nlt, chebyFormat));

        // When skipped, no DEFINE CYCLE lines are written, but the later commands still name
        // CYCLE-BEGIN and CYCLE-END.
        if (fDefineCycleDates) {
            cycleStartCommand(builder, target);
            cycleEndCommand(builder, target, operationalFormat);
        }
        // The order matters: PLANNING-WINDOW must exist before the first window is found WITHIN
        // it, and COPY must come after createWindows so it copies the last constraint name.
        createPlanningWindow(builder);
        observingCycleCreation(builder);
        createWindows(builder, target, chebyFormat);
        copyCommand(builder);

        // Three output cases exist. HST without omit mode writes TRACK plus a report without
        // legend. JWST or omit mode writes CHEBY, then a report with legend for comets and
        // asteroids in omit mode, or a report without legend outside omit mode.
        if (!fOperationalFormat && !ChebyFormat.JWST.equals(chebyFormat)) {
            chebyFormat.trackCommand(this, builder, target, proposalId, visitId);
            newEntryTime(builder);
            newEntryRA(builder, target);
            newEntryDec(builder, target);
            newEntryRange(builder, target);
            newEntryRate(builder, target);
            newReportEphemerides(builder);
            // Report base name is proposal, underscore, target number; leading zeros of the
            // proposal are later stripped, so "01234_5" saves as "1234_5_position.rpt".
            generateReportEphemerides(builder, proposalId + "_" + target.getNumber(), target, false);
        } else {
            chebyFormat.chebyCommand(this, builder, target, proposalId, visitId);
            if (fOperationalFormat && (sCOMET.equals(targetType(target)) || sASTEROID.equals(targetType(target)))) {
                newEntryTime(builder);
                newEntryRA(builder, target);
                newEntryDec(builder, target);
                newEntryRange(builder, target);
                newEntryRate(builder, target);
                newReportEphemerides(builder);
                generateReportEphemerides(builder, proposalId + "_" + target.getNumber(), target, true);
            } else if (!fOperationalFormat) {
                newEntryTime(builder);
                newEntryRA(builder, target);
                newEntryDec(builder, target);
                newEntryRange(builder, target);
                newEntryRate(builder, target);
                newReportEphemerides(builder);
                generateReportEphemerides(builder, proposalId + "_" + target.getNumber(), target, false);
            }
        }
        String temp = builder.toString();
        return temp;
    }

    private boolean processPercyFile(MOSSClient mossClient, File percyFile, String proposalId, MossTarget target) {

        // Both output names use HST naming whatever format wrote the .per file, for example
        // "1234_5.trh" and "1234_5.wnd" beside it.
        File trhFile = new File(percyFile.getParentFile(), ChebyFormat.HST.getFilename(proposalId, target, null) + ".trh");
        File wndFile = new File(percyFile.getParentFile(), ChebyFormat.HST.getFilename(proposalId, target, null) + ".wnd");
        try {
            FileReader percyReader = new FileReader(percyFile);
            char[] percyFileContent = new char[(int) percyFile.length()];
            String percyFileName = percyFile.getName();
            percyReader.read(percyFileContent);
            // The reply array holds the tracking file at index 0 and the window file at index 1. A
            // null reply becomes an IOException and goes to the failure warning.
            char[][] processedMossOutput = mossClient.runMOSS(percyFileName, percyFileContent);
            if (processedMossOutput == null) {
                throw new IOException("Failed to get a response from APTServer");
            }

            // An empty part leaves any file from an earlier run in place; showFailedUpdateWarning
            // relies on that when it looks for a cached .trh.
            if (processedMossOutput[0].length > 0) { // TRH File
                FileWriter trhWriter = new FileWriter(trhFile);
                trhWriter.write(processedMossOutput[0]);
                trhWriter.close();
            }
            if (processedMossOutput[1].length > 0) { // WND File
                FileWriter wndWriter = new FileWriter(wndFile);
                wndWriter.write(processedMossOutput[1]);
                // A window reply that is blank after trimming is still written, with one fixed
                // placeholder window line appended after it.
                if (String.valueOf(processedMossOutput[1]).trim().isEmpty()) {
                    wndWriter.write("2019.0:0:0:0   2019.0:0:0:1" + "\n");
                }
                wndWriter.close();
            }
            percyReader.close();
            // Checked after the files are written, so the stored files reflect this run while the
            // call still reports failure through the MOSSException below.
            if (String.valueOf(processedMossOutput[1]).trim().isEmpty()) {
                throw new MOSSException("Empty MOSS Windows File", 1);

            }
            return true;
        } catch (Exception ex) {
            // Every failure, including read and write errors, is reported with the .trh path so
            // the message can say whether cached data will be used.
            showFailedUpdateWarning(target, trhFile, ex);
            return false;
        }
    }

    /**
     * Builds the text about unsatisfiable windows only when the exception message, with all spaces
     * and line breaks removed, contains the empty-windows marker. Otherwise, including for a null
     * exception or message, it returns an empty string, so callers can always splice it into their
     * messages.
     */
    private String getUserFriendlyMsg(Exception pException, MossTarget pCurrentTarget) {

        String strEmpty = "Empty MOSS Windows File";
        String reformattedExcMsg = "";
        String exceptionMsg = pException == null ? null : pException.getMessage();

        if (exceptionMsg != null) {
            exceptionMsg = exceptionMsg.replace(" ", "").replace("\n", "");
        }

        if (exceptionMsg != null && exceptionMsg.contains(strEmpty)) {
            reformattedExcMsg = "There is no time at which all of the solar system target windows" +
                    "\nspecified for target " + pCurrentTarget + " can be simultaneously satisfied." +
                    "\nOne or more of the windows must be relaxed or removed." + "\n";
        }
        return reformattedExcMsg;
    }

    /**
     * Logs the exception message first when present, then one of three messages. A cached .trh
     * means the earlier data will be used; a standard target without cache falls back to a default
     * ephemeris; any other target has no ephemeris.
     */
    private void showFailedUpdateWarning(MossTarget target, File trhFile, Exception pExc) {

        if (pExc != null) {
            MessageLogger.getInstance().writeError(target, pExc.getMessage());
        }

        if (trhFile.exists()) {
            MessageLogger.getInstance().writeError(target, "Unable to obtain updated ephemeris from MOSS server." +
                    "\n\n" + getUserFriendlyMsg(pExc, target) +
                    "Cached data is available from a prior run and will be used. Note, however," +
                    "\nthat this will not include any recent changes to the target.", true);
        } else if ("Standard Target".equals(target.getLevel1Type())) {  // Standard targets fall back to a default ephemeris without TRH files
            MessageLogger.getInstance().writeError(target, "Unable to obtain updated ephemeris from MOSS server." +
                    "\n\n" + getUserFriendlyMsg(pExc, target) +
                    "No cached data is available from prior runs. As this is a standard target," +
                    "\ndefault ephemeris will be used.", true);
        } else {
            MessageLogger.getInstance().writeError(target, "Error obtaining ephemeris for target " + target +
                    " No ephemeris" +
                    "\nis available for this target." + getUserFriendlyMsg(pExc, target), true);
        }
    }

    ///////////////////////////////////////////////////////
    // End MOSS Integration
    ///////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////
    // MOSS Commands
    ///////////////////////////////////////////////////////

    private void echo(StringBuilder builder, MossTarget target) {
        // First command after the header.
        String result = "ECHO";
        writePercyLine(builder, result);
    }

    //  build a SPACECRAFT EPHEMERIS OFFSET command line if the target has a time offset.
    //  command looks like:
    //  SET SPACECRAFT EPHEMERIS OFFSET -3600;
    private void spacecraftEphemerisOffset(StringBuilder builder, Duration pDuration) {
        if (Feature.MOSS__TIME_OFFSET.isEnabled() && (null != pDuration)) {
            // Written only with the feature enabled and a non-null offset. The value is rounded to
            // whole seconds and given a minus sign, so 90.6 seconds becomes -91.
            writePercyLine(builder, "SET SPACECRAFT EPHEMERIS OFFSET -" + Math.round(pDuration.inSeconds()));
        }
    }

    /**
     * Writes the definitions for one target level by level. Comet or asteroid level 1 gets DEFINE
     * and MAKE, and a standard level 1 only supplies its body string as the center for level-2
     * surface points. Level 2 and 3 then add DESIGNATE commands for surface or position-angle
     * points and MAKE commands for satellites.
     */
    private void targetCommand(StringBuilder builder, MossTarget target, ChebyFormat chebyType) {
        String fixedOrMovingTargetCommand = "";
        String l1Type = target.getLevel1Type();
        String l2Type = target.getLevel2Type();
        String l3Type = target.getLevel3Type();
        String desc_l1 = null;
        if ("Standard Target".equals(l1Type)) {
            // A standard level-1 body writes nothing itself; its body string becomes the CENTER of
            // any level-2 surface point.
            desc_l1 = ((StandardTargetSpecification) target.getLevel1Specification()).getStdBodyAsString();
        } else if ("Comet".equals(l1Type) || "Asteroid".equals(l1Type)) {
            desc_l1 = getCometAsteroidPrefix(target) + target.getMossName();
            // Level 1 is comet or asteroid
            fixedOrMovingTargetCommand = "DEFINE " + desc_l1 + " " + mossTargetNumber(target, 10000);
            writePercyLine(builder, fixedOrMovingTargetCommand);
            makeCommandL1(builder, target, chebyType);
        }
        // No level 2 ends the definitions. A standard level 2 without level 3 adds nothing either.
        if (l2Type == null || "".equals(l2Type)) {
            return;
        }
        if ("Standard Target".equals(l2Type) && (l3Type == null || "".equals(l3Type))) {
            return;
        }
        if ("Planetographic".equals(l2Type) || "Planetocentric".equals(l2Type) || "Position Angle".equals(l2Type) || "Magneto".equals(l2Type) || "Torus".equals(l2Type)) {
            // A level-2 surface point is designated relative to the level-1 body recorded above.
            designateCommand(builder, target, desc_l1, l2Type, target.getLevel2Specification(), chebyType);
        }
        if ("Satellite".equals(l2Type) || "Satellite".equals(l3Type)) {
            // Satellites are numbered 100 plus the target number, so target 5 gives 105. This
            // covers a satellite at level 2 or level 3.
            fixedOrMovingTargetCommand = "DEFINE " + target.getMossName() + " " + mossTargetNumber(target, 100);
            writePercyLine(builder, fixedOrMovingTargetCommand);
            makeCommandL2OrL3(builder, target, chebyType);
        }
        if ("Planetographic".equals(l3Type) || "Planetocentric".equals(l3Type) || "Position Angle".equals(l3Type) || "Magneto".equals(l3Type) || "Torus".equals(l3Type)) {
            // A level-3 surface point is centered on the level-2 body, so the level-2
            // specification must be a StandardTargetSpecification or the cast fails.
            designateCommand(builder, target, ((StandardTargetSpecification) target.getLevel2Specification()).getStdBodyAsString(), l3Type, target.getLevel3Specification(), chebyType);
        }
    }

    private void designateCommand(StringBuilder builder, MossTarget target, String center, String reference, MovingTargetSpecification movingTargetSpec, ChebyFormat chebyType) {
        // Designated points are numbered 1000 plus the target number. A specification of any other
        // type gets only this DEFINE line.
        writePercyLine(builder, "DEFINE " + target.getMossName() + " " + mossTargetNumber(target, 1000));

        if (movingTargetSpec instanceof PlanetarySpecification) {
            designateCommand(builder, target, center, reference, (PlanetarySpecification) movingTargetSpec);
        } else if (movingTargetSpec instanceof PositionAngleSpecification) {
            designateCommand(builder, target, center, reference, (PositionAngleSpecification) movingTargetSpec, chebyType);
        } else if (movingTargetSpec instanceof MagnetoOrTorusSpecification) {
            designateCommand(builder, target, center, reference, (MagnetoOrTorusSpecification) movingTargetSpec, chebyType);
        }
    }

    /**
     * Writes a DESIGNATE for a point fixed on a body: latitude and longitude with optional daily
     * rates, HEIGHT for planetographic or RADIUS for planetocentric points, and an epoch from the
     * deepest level that has one.
     */
    private void designateCommand(StringBuilder builder, MossTarget target, String center, String reference, PlanetarySpecification pl2OrL3spec) {
        StringBuffer subcommand = new StringBuffer();

        subcommand.append("\n   LATITUDE ");
        subcommand.append(pl2OrL3spec.getLatitude());
        subcommand.append(" DEGREES ");
        if (pl2OrL3spec.getLatRate() != null) {
            subcommand.append(pl2OrL3spec.getLatRate());
            subcommand.append(" DEGREES/DAY");
        }

        subcommand.append("\n   LONGITUDE ");
        subcommand.append(pl2OrL3spec.getLongitude());
        subcommand.append(" DEGREES ");
        if (pl2OrL3spec.getLongRate() != null) {
            subcommand.append(pl2OrL3spec.getLongRate());
            subcommand.append(" DEGREES/DAY");
        }

        if (pl2OrL3spec instanceof PlanetographicSpecification) {
            // Height is written only when set; its rate only in addition to it.
            if (((PlanetographicSpecification) pl2OrL3spec).getAltitude() != null) {
                subcommand.append("\n   HEIGHT ");
                subcommand.append(((PlanetographicSpecification) pl2OrL3spec).getAltitude());
                subcommand.append(" KILOMETERS ");
                if (((PlanetographicSpecification) pl2OrL3spec).getAltitudeRate() != null) {
                    subcommand.append(((PlanetographicSpecification) pl2OrL3spec).getAltitudeRate());
                    subcommand.append(" KILOMETERS/DAY");
                }
            }
        }

        if (pl2OrL3spec instanceof PlanetocentricSpecification) {
            // Radius is written only when set; its rate only in addition to it.
            if (((PlanetocentricSpecification) pl2OrL3spec).getRadius() != null) {
                subcommand.append("\n   RADIUS ");
                subcommand.append(((PlanetocentricSpecification) pl2OrL3spec).getRadius());
                subcommand.append(" KILOMETERS ");
                if (((PlanetocentricSpecification) pl2OrL3spec).getRadiusRate() != null) {
                    subcommand.append(((PlanetocentricSpecification) pl2OrL3spec).getRadiusRate());
                    subcommand.append(" KILOMETERS/DAY");
                }
            }
        }

        Date epoch = getHighestLevelEpoch(target);

        if (epoch != null) {
            subcommand.append("\n   EPOCH ");
            subcommand.append(fMossClientDateFormatter.fullFormatUpperCase(epoch));
        }

        // The reference keyword is the upper-cased level type, so "Planetocentric" becomes
        // "REFERENCE PLANETOCENTRIC".
        String line = "DESIGNATE " + target.getMossName()
                + " CENTER " + center
                + "\nREFERENCE " + reference.toUpperCase() + " "
                + subcommand.toString();

        writePercyLine(builder, line);

    }

    /**
     * Writes a DESIGNATE for a point given by position angle and radius around the center, seen
     * from the format's default observer.
     */
    private void designateCommand(StringBuilder builder, MossTarget target, String center, String reference, PositionAngleSpecification pl2OrL3spec, ChebyFormat chebyType) {
        StringBuffer subcommand = new StringBuffer();
        boolean isApparentEpoch = false;
        String refAxis = null;
        // NORTH and SUN map to named references; any other value is written as a user reference
        // angle in degrees.
        if ("NORTH".equals(pl2OrL3spec.getRefAxis())) {
            refAxis = "NORTH POSITION ANGLE";
        } else if ("SUN".equals(pl2OrL3spec.getRefAxis())) {
            refAxis = "SOLAR POSITION ANGLE";
        } else {
            refAxis = "USER POSITION ANGLE REFERENCE " + pl2OrL3spec.getRefAxis() + " DEGREES";
        }

        subcommand.append("\n   ANGLE ");
        subcommand.append(pl2OrL3spec.getPosAngle());
        subcommand.append(" DEGREES ");
        if (pl2OrL3spec.getPosAngleRate() != null) {
            // Any rate on angle or radius makes the epoch an APPARENT EPOCH instead of a plain
            // EPOCH.
            isApparentEpoch = true;
            subcommand.append(pl2OrL3spec.getPosAngleRate());
            subcommand.append(" DEGREES/DAY");
        }

        subcommand.append("\n   RADIUS ");
        subcommand.append(pl2OrL3spec.getRadius());
        subcommand.append(" ARCSECONDS ");
        if (pl2OrL3spec.getRadiusRate() != null) {
            isApparentEpoch = true;
            subcommand.append(pl2OrL3spec.getRadiusRate());
            subcommand.append(" ARCSECONDS/DAY");
        }

        Date epoch = getHighestLevelEpoch(target);

        if (epoch != null) {
            if (isApparentEpoch) {
                subcommand.append("\n   APPARENT EPOCH ");
            } else {
                subcommand.append("\n   EPOCH ");
            }
            subcommand.append(fMossClientDateFormatter.fullFormatUpperCase(epoch));
        }

        String line = "DESIGNATE " + target.getMossName()
                + " CENTER " + center
                + "\nOBSERVER " + chebyType.getDefaultObserver().toUpperCase()
                + "\nREFERENCE " + refAxis + " " + subcommand.toString();

        writePercyLine(builder, line);
    }

    /**
     * Level 3 wins over level 2, and level 2 over level 1, whenever that level has both a
     * specification and an epoch. The level-1 specification must not be null.
     */
    private Date getHighestLevelEpoch(MossTarget target) {
        if (target.getLevel3Specification() != null && target.getLevel3Specification().getEpoch() != null) {
            return target.getLevel3Specification().getEpoch();
        }
        if (target.getLevel2Specification() != null && target.getLevel2Specification().getEpoch() != null) {
            return target.getLevel2Specification().getEpoch();
        }
        return target.getLevel1Specification().getEpoch();
    }

    private void designateCommand(StringBuilder builder, MossTarget target, String center, String reference, MagnetoOrTorusSpecification pl2OrL3spec, ChebyFormat chebyType) {
        // Only "Torus" gives TORUS and adds an OBSERVER line; any other reference, including
        // "Magneto", gives MAGNETIC.
        String refToTorus = "Torus".equals(reference) ? "TORUS" : "MAGNETIC";
        StringBuffer subcommand = new StringBuffer();

        subcommand.append("\n   LATITUDE ");
        subcommand.append(pl2OrL3spec.getLatitude());
        subcommand.append(" DEGREES");

        subcommand.append("\n   LONGITUDE ");
        subcommand.append(pl2OrL3spec.getLongitude());
        subcommand.append(" DEGREES");

        subcommand.append("\n   RADIUS ");
        subcommand.append(pl2OrL3spec.getRadius());
        subcommand.append(" KILOMETERS");

        // Pole and origin lines are each optional and written only when set.
        if (pl2OrL3spec.getPoleLatitude() != null) {
            subcommand.append("\n   POLAR LATITUDE ");
            subcommand.append(pl2OrL3spec.getPoleLatitude());
            subcommand.append(" DEGREES");
        }

        if (pl2OrL3spec.getPoleLongitude() != null) {
            subcommand.append("\n   POLAR LONGITUDE ");
            subcommand.append(pl2OrL3spec.getPoleLongitude());
            subcommand.append(" DEGREES");
        }

        if (pl2OrL3spec.getOriginLatitude() != null) {
            subcommand.append("\n   ORIGIN LATITUDE ");
            subcommand.append(pl2OrL3spec.getOriginLatitude());
            subcommand.append(" DEGREES");
        }

        if (pl2OrL3spec.getOriginLongitude() != null) {
            subcommand.append("\n   ORIGIN LONGITUDE ");
            subcommand.append(pl2OrL3spec.getOriginLongitude());
            subcommand.append(" DEGREES");
        }

        if (pl2OrL3spec.getOriginRadius() != null) {
            subcommand.append("\n   ORIGIN RADIUS ");
            subcommand.append(pl2OrL3spec.getOriginRadius());
            subcommand.append(" KILOMETERS");
        }

        String line2 = "Torus".equals(reference) ? "\nOBSERVER " + chebyType.getDefaultObserver() : "";

        String line = "DESIGNATE " + target.getMossName()
                + " CENTER " + center
                + line2
                + "\nREFERENCE " + refToTorus + " "
                + subcommand.toString();

        writePercyLine(builder, line);
    }

    private void cycleStartCommand(StringBuilder builder, MossTarget target) {
        Date mossPlanningStart = target.getMossPlanningBeginDate();
        // The cycle start comes from the target's planning begin date as formatted by
        // cycleStartDateString.
        String line = "DEFINE CYCLE-BEGIN " + fMossClientDateFormatter.cycleStartDateString(mossPlanningStart);
        writePercyLine(builder, line);
    }

    private void cycleEndCommand(StringBuilder builder, MossTarget target, boolean operationalFormat) {
        Date mossPlanningEnd = target.getMossPlanningEndDate();

        // The cycle end comes from the target's planning end date as formatted by
        // cycleEndDateString.
        String line = "DEFINE CYCLE-END " + fMossClientDateFormatter.cycleEndDateString(mossPlanningEnd);
        writePercyLine(builder, line);
    }

    private void createPlanningWindow(StringBuilder builder) {
        // Defines the base window that the first constraint is found within.
        String result = "CREATE " + PLANNING_WINDOW + " FROM CYCLE-BEGIN TO CYCLE-END";
        writePercyLine(builder, result);
    }

    /**
     * Builds the whole multi-line MAKE command in one buffer and writes it as a single command
     * terminated once by writePercyLine.
     */
    private void makeCommandL1(StringBuilder builder, MossTarget target, ChebyFormat chebyType) {
        String fixedOrMovingTargetCommand;
        StringBuffer subcommand = new StringBuffer();
        if ("Comet".equals(target.getLevel1Type())) {
            CometSpecification cometSpecification = (CometSpecification) target.getLevel1Specification();
            makeCommandComet(subcommand, target, cometSpecification, chebyType);
        } else if ("Asteroid".equals(target.getLevel1Type())) {
            AsteroidSpecification asteroidSpecification = (AsteroidSpecification) target.getLevel1Specification();
            makeCommandAsteroid(subcommand, target, asteroidSpecification, chebyType);
        }

        fixedOrMovingTargetCommand = subcommand.toString();
        writePercyLine(builder, fixedOrMovingTargetCommand);
    }

    private void makeCommandL2OrL3(StringBuilder builder, MossTarget target, ChebyFormat chebyType) {
        StringBuffer subcommand = new StringBuffer();
        SatelliteSpecification satelliteSpecification = null;
        // The satellite specification is taken from level 2 first, then level 3, matching the
        // check in targetCommand.
        if ("Satellite".equals(target.getLevel2Type())) {
            satelliteSpecification = (SatelliteSpecification) target.getLevel2Specification();
            makeCommandSatellite(subcommand, target, satelliteSpecification, chebyType);
        } else if ("Satellite".equals(target.getLevel3Type())) {
            satelliteSpecification = (SatelliteSpecification) target.getLevel3Specification();
            makeCommandSatellite(subcommand, target, satelliteSpecification, chebyType);
        }
        writePercyLine(builder, subcommand.toString());
    }

    private String getCometAsteroidPrefix(MossTarget target) {
        // "L1-" is used only when a level 2 exists. That keeps the level-1 body's name distinct
        // from the level-2 or level-3 object, which uses the plain MOSS name.
        return target.getLevel2Type() != null && !target.getLevel2Type().isEmpty() ? "L1-" : "";
    }

    private void makeCommandComet(StringBuffer commandLineBuffer, MossTarget target, CometSpecification cometSpecification, ChebyFormat chebyType) {
        // Produces "MAKE COMET name USING ELEMENTS" followed by indented element lines, each
        // written only when its value is set.
        make(commandLineBuffer, sCOMET, getCometAsteroidPrefix(target) + target.getMossName(), "USING ELEMENTS");
        distanceOfPeriapse(commandLineBuffer, cometSpecification.getQ());
        eccentricity(commandLineBuffer, cometSpecification.getE());
        inclination(commandLineBuffer, cometSpecification.getI());
        longitudeOfNode(commandLineBuffer, cometSpecification.getO());
        argumentOfPeriapse(commandLineBuffer, cometSpecification.getW());
        timeOfPassage(commandLineBuffer, cometSpecification.getT(), cometSpecification.getTTimeScale());
        epochOfElements(commandLineBuffer, cometSpecification.getEpoch(), cometSpecification.getEpochTimeScale());
        // With cycle dates off, the bounds are MOSS keywords around the cycle; otherwise they come
        // from the target's dates widened by beginningFromTarget and endingFromTarget.
        if (!fDefineCycleDates) {
            beginningMossVisitUpdate(commandLineBuffer);
            endingMossVisitUpdate(commandLineBuffer);
        } else {
            beginningFromTarget(commandLineBuffer, target, true);
            endingFromTarget(commandLineBuffer, target, true);
        }
        frame(commandLineBuffer);
        timeOffset(commandLineBuffer, target.getTimeOffset());
        equinoxLine(commandLineBuffer, cometSpecification.getEquinox());

        // Non-gravitational terms are each optional. Comets write R0 as SUBLIMATION-RADIUS and
        // also write DELAY, while asteroids write R0 as SCALING-RADIUS and have no delay.
        radialNonGrav(commandLineBuffer, cometSpecification.getA1());
        tangentialNonGrav(commandLineBuffer, cometSpecification.getA2());
        outOfPlaneNonGrav(commandLineBuffer, cometSpecification.getA3());
        sublimationRadiusNonGrav(commandLineBuffer, cometSpecification.getR0());
        normalizationNonGrav(commandLineBuffer, cometSpecification.getALN());
        scalingLawNonGrav(commandLineBuffer, cometSpecification.getNM());
        nExponentNonGrav(commandLineBuffer, cometSpecification.getNN());
        kExponentNonGrav(commandLineBuffer, cometSpecification.getNK());
        delayNonGrav(commandLineBuffer, cometSpecification.getDT());
        amratNonGrav(commandLineBuffer, cometSpecification.getAmrat());

        maxRelError(commandLineBuffer);
        maxAbsError(commandLineBuffer);
        // INSERT INTO is written only for HST; JWST output has no such line.
        if (chebyType == ChebyFormat.HST) {
            insertIntoLine(commandLineBuffer, target);
        }
    }

    private void makeCommandAsteroid(StringBuffer commandLineBuffer, MossTarget target, AsteroidSpecification asteroidSpecification, ChebyFormat chebyType) {
        make(commandLineBuffer, sASTEROID, getCometAsteroidPrefix(target) + target.getMossName(), "USING ELEMENTS");
        // Asteroids use semi-major axis in AU and mean anomaly, where comets use periapse distance
        // and time of passage.
        semiMajorAxis(commandLineBuffer, asteroidSpecification.getA(), "AU");
        eccentricity(commandLineBuffer, asteroidSpecification.getE());
        inclination(commandLineBuffer, asteroidSpecification.getI());
        longitudeOfNode(commandLineBuffer, asteroidSpecification.getO());
        argumentOfPeriapse(commandLineBuffer, asteroidSpecification.getW());
        meanAnomalyAtEpoch(commandLineBuffer, asteroidSpecification.getM());

        epochOfElements(commandLineBuffer, asteroidSpecification.getEpoch(), asteroidSpecification.getEpochTimeScale());
        if (!fDefineCycleDates) {
            beginningMossVisitUpdate(commandLineBuffer);
            endingMossVisitUpdate(commandLineBuffer);
        } else {
            beginningFromTarget(commandLineBuffer, target, true);
            endingFromTarget(commandLineBuffer, target, true);
        }
        frame(commandLineBuffer);
        timeOffset(commandLineBuffer, target.getTimeOffset());
        equinoxLine(commandLineBuffer, asteroidSpecification.getEquinox());

        radialNonGrav(commandLineBuffer, asteroidSpecification.getA1());
        tangentialNonGrav(commandLineBuffer, asteroidSpecification.getA2());
        outOfPlaneNonGrav(commandLineBuffer, asteroidSpecification.getA3());
        scalingRadiusNonGrav(commandLineBuffer, asteroidSpecification.getR0());
        normalizationNonGrav(commandLineBuffer, asteroidSpecification.getALN());
        scalingLawNonGrav(commandLineBuffer, asteroidSpecification.getNM());
        nExponentNonGrav(commandLineBuffer, asteroidSpecification.getNN());
        kExponentNonGrav(commandLineBuffer, asteroidSpecification.getNK());
        amratNonGrav(commandLineBuffer, asteroidSpecification.getAmrat());

        maxRelError(commandLineBuffer);
        maxAbsError(commandLineBuffer);
        if (chebyType == ChebyFormat.HST) {
            insertIntoLine(commandLineBuffer, target);
        }
    }

    private void makeCommandSatellite(StringBuffer commandLineBuffer, MossTarget target, SatelliteSpecification satelliteSpecification, ChebyFormat chebyType) {
        String parent;
        // The orbited body is the level-2 standard body, else the level-1 standard body, else the
        // comet or asteroid defined at level 1 under its prefixed name.
        if (target.getLevel2Specification() instanceof StandardTargetSpecification) {
            parent = ((StandardTargetSpecification) target.getLevel2Specification()).getStdBody();
        } else if (target.getLevel1Specification() instanceof StandardTargetSpecification) {
            parent = ((StandardTargetSpecification) target.getLevel1Specification()).getStdBody();
        } else {
            parent = getCometAsteroidPrefix(target) + target.getMossName();
        }
        // Produces "MAKE SATELLITE name ORBITTING parent" followed by the element lines.
        make(commandLineBuffer, sSATELLITE, target.getMossName(), "ORBITTING " + parent);
        // Satellite semi-major axis is in KILOMETERS, unlike the AU used for asteroids.
        semiMajorAxis(commandLineBuffer, satelliteSpecification.getA(), "KILOMETERS");
        meanLongitudeAtEpoch(commandLineBuffer, satelliteSpecification.getL());
        timeOffset(commandLineBuffer, target.getTimeOffset());
        eccentricity(commandLineBuffer, satelliteSpecification.getE());
        inclination(commandLineBuffer, satelliteSpecification.getI());
        longitudeOfNode(commandLineBuffer, satelliteSpecification.getO());
        longitudeOfPeriapse(commandLineBuffer, satelliteSpecification.getW());
        meanMotion(commandLineBuffer, satelliteSpecification.getN());
        epochOfElements(commandLineBuffer, satelliteSpecification.getEpoch(), satelliteSpecification.getEpochTimeScale());
        // Satellites always take bounds from target dates, whatever fDefineCycleDates holds.
        beginningFromTarget(commandLineBuffer, target, true);
        endingFromTarget(commandLineBuffer, target, true);
        equinoxLine(commandLineBuffer, satelliteSpecification.getEquinox());
        nodeRateLine(commandLineBuffer, satelliteSpecification.getORate());
        periapseRateLine(commandLineBuffer, satelliteSpecification.getWRate());
        // Pole right ascension and declination are written in degrees, and each is skipped when it
        // is NaN.
        if (satelliteSpecification.getParentPos() != null) {
            double parentRAFromPos = satelliteSpecification.getParentPos().ra().inDegrees();
            double parentDecFromPos = satelliteSpecification.getParentPos().dec().inDegrees();
            if (!Double.isNaN(parentRAFromPos)) {
                rightAscensionOfPole(commandLineBuffer, parentRAFromPos);
            }
            if (!Double.isNaN(parentDecFromPos)) {
                declinationOfPole(commandLineBuffer, parentDecFromPos);
            }
        }
        if (chebyType == ChebyFormat.HST) {
            insertIntoLine(commandLineBuffer, target);
        }
    }

    private void make(StringBuffer commandLineBuffer, String targetType, String targetName, String parameters) {
        commandLineBuffer.append("MAKE " + targetType + " " + targetName + " " + parameters);
    }

    /**
     * Units come from the caller: AU for asteroids, KILOMETERS for satellites.
     */
    private void semiMajorAxis(StringBuffer commandLineBuffer, Double semiMajorAxisValue, String units) {
        if (semiMajorAxisValue != null) {
            commandLineBuffer.append("\n   SEMI-MAJOR AXIS " + semiMajorAxisValue.doubleValue() + " " + units);
        }
    }

    private void meanLongitudeAtEpoch(StringBuffer commandLineBuffer, Double meanLongitudeAtEpochValue) {
        if (meanLongitudeAtEpochValue != null) {
            commandLineBuffer.append("\n   MEAN LONGITUDE AT EPOCH " + meanLongitudeAtEpochValue.doubleValue() + " DEGREES");
        }
    }

    private void distanceOfPeriapse(StringBuffer commandLineBuffer, Double distanceOfPeriapseValue) {
        if (distanceOfPeriapseValue != null) {
            commandLineBuffer.append("\n   DISTANCE OF PERIAPSE " + distanceOfPeriapseValue.doubleValue() + " AU");
        }
    }

    private void eccentricity(StringBuffer commandLineBuffer, Double eccentricityValue) {
        if (eccentricityValue != null) {
            commandLineBuffer.append("\n   ECCENTRICITY " + eccentricityValue.doubleValue());
        }
    }

    private void inclination(StringBuffer commandLineBuffer, Double inclinationValue) {
        if (inclinationValue != null) {
            commandLineBuffer.append("\n   INCLINATION " + inclinationValue.doubleValue() + " DEGREES");
        }
    }

    private void longitudeOfNode(StringBuffer commandLineBuffer, Double longitudeOfNodeValue) {
        if (longitudeOfNodeValue != null) {
            commandLineBuffer.append("\n   LONGITUDE OF NODE " + longitudeOfNodeValue.doubleValue() + " DEGREES");
        }
    }

    private void argumentOfPeriapse(StringBuffer commandLineBuffer, Double argumentOfPeriapseValue) {
        if (argumentOfPeriapseValue != null) {
            commandLineBuffer.append("\n   ARGUMENT OF PERIAPSE " + argumentOfPeriapseValue.doubleValue() + " DEGREES");
        }
    }

    private void longitudeOfPeriapse(StringBuffer commandLineBuffer, Double longitudeOfPeriapseValue) {
        if (longitudeOfPeriapseValue != null) {
            commandLineBuffer.append("\n   LONGITUDE OF PERIAPSE " + longitudeOfPeriapseValue.doubleValue() + " DEGREES");
        }
    }

    private void timeOfPassage(StringBuffer commandLineBuffer, Date date, String timeScale) {
        if (date != null) {
            // The time scale text is appended directly after the formatted date, with no separator
            // added here.
            commandLineBuffer.append("\n   TIME OF PASSAGE " + fMossClientDateFormatter.fullFormatUpperCase(date) + timeScale);
        }
    }

    private void meanAnomalyAtEpoch(StringBuffer commandLineBuffer, Double m) {
        if (m != null) {
            commandLineBuffer.append("\n   MEAN ANOMALY AT EPOCH " + m.doubleValue() + " DEGREES");
        }
    }

    private void meanMotion(StringBuffer commandLineBuffer, Double meanMotionValue) {
        if (meanMotionValue != null) {
            commandLineBuffer.append("\n   MEAN MOTION " + meanMotionValue.doubleValue() + " DEGREES/DAY");
        }
    }

    private void epochOfElements(StringBuffer commandLineBuffer, Date epochValue, String timeScale) {
        if (epochValue != null) {
            commandLineBuffer.append("\n   EPOCH OF ELEMENTS " + fMossClientDateFormatter.fullFormatUpperCase(epochValue) + timeScale);
        }
    }

    private void nodeRateLine(StringBuffer commandLineBuffer, Double nodeRateVal) {
        if (nodeRateVal != null) {
            commandLineBuffer.append("\n   NODE RATE " + nodeRateVal.doubleValue() + " DEGREES/DAY");
        }
    }

    private void periapseRateLine(StringBuffer commandLineBuffer, Double wRateVal) {
        if (wRateVal != null) {
            commandLineBuffer.append("\n   PERIAPSE RATE " + wRateVal.doubleValue() + " DEGREES/DAY");
        }
    }

    private void beginning(StringBuffer buffer) {
        // Fallback start used when the target has no planning begin date.
        buffer.append("\n   BEGINNING " + fMossClientDateFormatter.beginningDate());
    }

    /**
     * Works on a copy of the begin date, so the target's own Date is left unchanged. With the
     * flag, the start moves three months earlier; Date normalizes the month, so month index 1
     * becomes -2 and rolls back to index 10 of the previous year.
     */
    private void beginningFromTarget(StringBuffer buffer, MossTarget target, boolean threeMonthsEarlier) {
        if (target.getMossPlanningBeginDate() == null) {
            beginning(buffer);
        } else {
            Date mid = new Date((target.getMossPlanningBeginDate()).getTime());
            if (threeMonthsEarlier) {
                mid.setMonth(mid.getMonth() - 3);
            }
            buffer.append("\n   BEGINNING " + fMossClientDateFormatter.fullFormatUpperCase(mid));
        }
    }

    private void beginningMossVisitUpdate(StringBuffer buffer) {
        buffer.append("\n   BEGINNING CYCLE-BEGIN-MINUS-ONE-DAY");
    }

    /**
     * Works on a copy of the end date. With the flag set, the end moves one month later, so month
     * index 11 becomes 12 and rolls into index 0 of the next year.
     */
    private void endingFromTarget(StringBuffer buffer, MossTarget target, boolean threeMonthsEarlier) {
        if (target.getMossPlanningEndDate() == null) {
            ending(buffer);
        } else {
            Date mid = new Date((target.getMossPlanningEndDate()).getTime());
            if (threeMonthsEarlier) {
                mid.setMonth(mid.getMonth() + 1);
            }
            buffer.append("\n   ENDING " + fMossClientDateFormatter.fullFormatUpperCase(mid));
        }
    }

    private void endingMossVisitUpdate(StringBuffer buffer) {
        buffer.append("\n   ENDING CYCLE-END-PLUS-ONE-DAY");
    }

    private void ending(StringBuffer buffer) {
        // Fallback end used when the target has no planning end date.
        buffer.append("\n   ENDING " + fMossClientDateFormatter.endingDate());
    }

    private void frame(StringBuffer buffer) {
        // Every comet and asteroid element set is written in the ecliptic frame.
        buffer.append("\n   FRAME ECLIPTIC");
    }

    private void timeOffset(StringBuffer buffer, Duration pDuration) {
        // Same rule as the spacecraft offset line: only with the feature enabled and a non-null
        // offset, negated and rounded to whole seconds.
        if (Feature.MOSS__TIME_OFFSET.isEnabled() && (null != pDuration)) {
            buffer.append("\n   TIME OFFSET -").append(Math.round(pDuration.inSeconds()));
        }
    }

    private void equinoxLine(StringBuffer builder, String equinoxValue) {
        if (equinoxValue != null) {
            // Equinox text is written exactly as the specification gives it.
            builder.append("\n   EQUINOX " + equinoxValue);
        }
    }

    private void radialNonGrav(StringBuffer builder, Double A1Value) {
        if (A1Value != null) {
            builder.append("\n   RADIAL NONGRAV " + A1Value.doubleValue() + " AU/DAY**2");
        }
    }

    private void tangentialNonGrav(StringBuffer builder, Double A2Value) {
        if (A2Value != null) {
            builder.append("\n   TANGENTIAL NONGRAV " + A2Value.doubleValue() + " AU/DAY**2");
        }
    }

    private void outOfPlaneNonGrav(StringBuffer builder, Double A3Value) {
        if (A3Value != null) {
            builder.append("\n   OUT-OF-PLANE NONGRAV " + A3Value.doubleValue() + " AU/DAY**2");
        }
    }

    private void scalingRadiusNonGrav(StringBuffer builder, Double R0Value) {
        if (R0Value != null) {
            builder.append("\n   SCALING-RADIUS NONGRAV " + R0Value.doubleValue() + " AU");
        }
    }

    private void sublimationRadiusNonGrav(StringBuffer builder, Double R0Value) {
        if (R0Value != null) {
            builder.append("\n   SUBLIMATION-RADIUS NONGRAV " + R0Value.doubleValue() + " AU");
        }
    }

    private void normalizationNonGrav(StringBuffer builder, Double ALNValue) {
        if (ALNValue != null) {
            builder.append("\n   NORMALIZATION NONGRAV " + ALNValue.doubleValue());
        }
    }

    private void scalingLawNonGrav(StringBuffer builder, Double NMValue) {
        if (NMValue != null) {
            builder.append("\n   SCALING-LAW NONGRAV " + NMValue.doubleValue());
        }
    }

    private void nExponentNonGrav(StringBuffer builder, Double NNValue) {
        if (NNValue != null) {
            builder.append("\n   N-EXPONENT NONGRAV " + NNValue.doubleValue());
        }
    }

    private void kExponentNonGrav(StringBuffer builder, Double NKValue) {
        if (NKValue != null) {
            builder.append("\n   K-EXPONENT NONGRAV " + NKValue.doubleValue());
        }
    }

    private void delayNonGrav(StringBuffer builder, Double DTValue) {
        if (DTValue != null) {
            builder.append("\n   DELAY NONGRAV " + DTValue.doubleValue() + " DAYS");
        }
    }

    private void amratNonGrav(StringBuffer builder, Double amratValue) {
        if (amratValue != null) {
            builder.append("\n   AMRAT NONGRAV " + amratValue.doubleValue() + " M**2/KG");
        }
    }

    private void rightAscensionOfPole(StringBuffer buf, double raValueInDegrees) {
        // Value is already in degrees; callers skip NaN before calling.
        buf.append("\n   RIGHT ASCENSION OF POLE " + raValueInDegrees + " DEGREES");
    }

    private void declinationOfPole(StringBuffer buf, double decValueInDegrees) {
        buf.append("\n   DECLINATION OF POLE " + decValueInDegrees + " DEGREES");
    }

    private void maxRelError(StringBuffer builder) {
        // Tolerance constants fixed for all comets and asteroids.
        builder.append("\n   MAXIMUM RELATIVE ERROR " + MAX_REL_ERROR + " ARCSECONDS");
    }

    private void maxAbsError(StringBuffer builder) {
        builder.append("\n   MAXIMUM ABSOLUTE ERROR " + MAX_ABS_ERROR + " KILOMETERS");
    }

    /**
     * Adds the kernel file line, built from proposal id and target number with every '-' turned
     * into '_'. Proposal "ab-12", target 7 gives "MOSS_DIR:ab_12_7.bsp"; a null proposal gives
     * "_7.bsp".
     */
    protected void insertIntoLine(StringBuffer builder, MossTarget target) {
        String target_proposal = target.getProposalId();
        String fName = "";
        if (target_proposal == null) {
            target_proposal = "";
        }
        fName = target_proposal + "_" + target.getNumber();
        fName = fName.replace('-', '_');
        String result = "\n   INSERT INTO NEW MOSS_DIR:" + fName + ".bsp";
        builder.append(result);
    }


    private void observingCycleCreation(StringBuilder pPrepareMossFile) {
        // Limits later searches to the cycle span.
        writePercyLine(pPrepareMossFile, "SET BOUNDS FROM CYCLE-BEGIN TO CYCLE-END");
    }

    /**
     * This method will look at a list of observing window constraints, create and apply union windows, and write
     * out all the work to a StringBuilder MOSS file.
     *
     * @param pPrepareMossFile A StringBuilder that will be appended with any observing window constraints
     * @param pMossTarget      The MOSS target that hosts the observing window constraints
     */
    private void createWindows(StringBuilder pPrepareMossFile, MossTarget pMossTarget, ChebyFormat pChevyFormat) {

        // Pairs windows that form unions, then writes the unions as intersections onto the
        // constraint chain, then chains the remaining windows. With separations A and B that match
        // and a range window C, it writes A and B, UNION them into UNION-TAG, INTERSECT that with
        // PLANNING-WINDOW into INTERSECT-TAG, then finds C WITHIN INTERSECT-TAG.
        List<ObservingWindowSpec> bvwsList = pMossTarget.getObservingWindowsList();
        // Windows that do not participate in unions.
        List<ObservingWindowSpec> nonUnionWindows = new Vector<>();
        // Vector<> of Vector<>.  Each Vector will contain exactly two
        // ObservingWindowSpec objects, each containing information such
        // as which moving targets to compute with.
        Vector<List<ObservingWindowSpec>> unionWindows = new Vector<>();
        // Read once and passed to every window writer, which then adds a SHOW WINDOW line after
        // each FIND.
        final boolean showWindows = pMossTarget.getMossShowWindowsFlag();

        for (int i = 0; i < bvwsList.size(); i++) {
            ObservingWindowSpec spec1 = (ObservingWindowSpec) bvwsList.get(i);
            boolean hasUnion = false;

            // Look in nonUnionWindows for another window with a union
            ObservingWindowSpec spec2 = findUnionWindow(spec1, nonUnionWindows);
            if (spec2 != null) {
                hasUnion = true;
            }

            if (hasUnion) {
                nonUnionWindows.remove(spec2);
                // A Vector<> of the two ObservingWindowSpec objects
                Vector<ObservingWindowSpec> unionVec = new Vector<>();
                // The earlier window goes first, so the union writes windows in list order.
                unionVec.add(spec2);
                unionVec.add(spec1);
                unionWindows.add(unionVec);
            } else {
                nonUnionWindows.add(spec1);
            }
        }

        // Starts at the current chain end, usually PLANNING-WINDOW, so the first union is
        // intersected with the planning window.
        String lastWindowName = fPreviousConstraint;

        // Handle the unions first.
        for (List<ObservingWindowSpec> unionVec : unionWindows) {
            String unionSoFar = null;

            // For each sublist (there will be exactly two each time)...
            for (ObservingWindowSpec unionSpec : unionVec) {
                // Union members are written with partOfAUnion true, so writers that honor the flag
                // omit their WITHIN clause; fPreviousConstraint then holds that member's name.
                writeMossWindow(pPrepareMossFile, unionSpec, true, showWindows, pChevyFormat);
                // The first member returns its own name; the second produces a UNION of both
                // member names under a new UNION-TAG name.
                unionSoFar = writeUnion(pPrepareMossFile, fPreviousConstraint, unionSoFar);
            }

            // Now intersect the union that just came up with the
            // last union/nonunion window
            lastWindowName = writeIntersect(pPrepareMossFile, unionSoFar, lastWindowName);
            // The intersect result becomes the constraint that later windows are found within.
            fPreviousConstraint = lastWindowName;
        }

        // Each remaining window is found within the previous constraint.
        for (ObservingWindowSpec spec : nonUnionWindows) {
            // Each of these windows is found within the one before, so they narrow the chain in
            // list order.
            writeMossWindow(pPrepareMossFile, spec, false, showWindows, pChevyFormat);
        }
    } // end createWindows

    /**
     * This method will take a ObservingSpecWindow and write it out to a MOSS file (StringBuilder)
     *
     * @param pMossFile        The StringBuilder with @MossText to append to
     * @param pObservingWindow The Object observing window to write out as moss constraint text
     * @param partOfAUnion     A flag to indicate if this window is part of a Union ...
     * @param pArgShowWindows  Flag to indicate if a SHOW WINDOW command is written for this window
     */
    private void writeMossWindow(StringBuilder pMossFile, ObservingWindowSpec pObservingWindow, boolean partOfAUnion, boolean pArgShowWindows,
                                 ChebyFormat pChevyFormat) {
        // isWithin false adds NOT to the FIND, selecting times outside the condition.
        boolean isWithin = pObservingWindow.getWithin();

        if (pObservingWindow instanceof AngularSeparationWindow) {
            createAngularSeparationWindows(pMossFile, ((AngularSeparationWindow) pObservingWindow), isWithin, partOfAUnion, pArgShowWindows);
        } else if (pObservingWindow instanceof RangeWindow) {
            createRangeWindows(pMossFile, (RangeWindow) pObservingWindow, isWithin, partOfAUnion, pArgShowWindows, pChevyFormat);
        } else if (pObservingWindow instanceof AngularVelocityWindow) {
            createAngularVelocityWindows(pMossFile, ((AngularVelocityWindow) pObservingWindow), isWithin, partOfAUnion, pArgShowWindows);
        } else if (pObservingWindow instanceof RadialVelocityWindow) {
            createRadialVelocityWindows(pMossFile, ((RadialVelocityWindow) pObservingWindow), isWithin, partOfAUnion, pArgShowWindows);
        } else if (pObservingWindow instanceof AngularDiameterWindow) {
            createAngularDiameterWindows(pMossFile, ((AngularDiameterWindow) pObservingWindow), isWithin, partOfAUnion, pArgShowWindows, pChevyFormat);
        } else if (pObservingWindow instanceof CentralMeridianLongitudeWindow) {
            // These writers take no union flag and always write WITHIN the previous constraint.
            createCentralMeridianLongitudeWindows(pMossFile, ((CentralMeridianLongitudeWindow) pObservingWindow), isWithin, pArgShowWindows);
        } else if (pObservingWindow instanceof SolarPhaseWindow) {
            createSolarPhaseWindows(pMossFile, ((SolarPhaseWindow) pObservingWindow), isWithin, pArgShowWindows);
        } else if (pObservingWindow instanceof OccultationWindow) {
            createOccultationWindows(pMossFile, ((OccultationWindow) pObservingWindow), isWithin, pArgShowWindows);
        } else if (pObservingWindow instanceof TransitWindow) {
            createTransitWindows(pMossFile, ((TransitWindow) pObservingWindow), isWithin, pArgShowWindows);
        } else if (pObservingWindow instanceof EclipseWindow) {
            createEclipseWindows(pMossFile, ((EclipseWindow) pObservingWindow), isWithin, pArgShowWindows, pChevyFormat);
        } else if (pObservingWindow instanceof OrbitalLongitudeWindow) {
            createOrbitalLongitudeWindows(pMossFile, ((OrbitalLongitudeWindow) pObservingWindow), isWithin, pArgShowWindows, pChevyFormat);
        } else if (pObservingWindow instanceof GalacticLatitudeWindow) {
            createGalacticLatitudeWindows(pMossFile, ((GalacticLatitudeWindow) pObservingWindow), isWithin, pArgShowWindows);
        }
    }

    /**
     * Searches for the specified ObservingWindowSpec within a list of windows
     * and determines if a pairing of PART OF UNION windows are configured for
     * a given window and returns that second window.  This pairing is contingent
     * on the two windows having the same target(s), observer, etc.
     *
     * @param pObservingWindow A ObservingWindowSpec to determine the pairing of
     *                         Part of Union windows for.
     * @param pOtherWindows    List of all other peer windows.
     * @return A ObservingWindowSpec whose target information matches
     * pObservingWindow if it exists, or null if no such association
     * exists.
     */
    private ObservingWindowSpec findUnionWindow(ObservingWindowSpec pObservingWindow, List<ObservingWindowSpec> pOtherWindows) {
        for (ObservingWindowSpec window : pOtherWindows) {
            // tests target compatibility AND returns true for PART OF UNION
            if (window.isWindowSimilar(pObservingWindow)) {
                // must both either be between or neither be included
                if (window.getWithin() == pObservingWindow.getWithin()) {
                    return window;
                }
            }
        }
        return null;
    }

    /**
     * Writes out a MOSS show window constraint if the pArgShowWindows flag is true.
     *
     * @param pMossFile       The Moss export string builder to append to
     * @param pConstraintName The constraint name to show
     * @param pArgShowWindows Flag to determine if to show the window
     */
    private void writeShowWindowIfNeeded(StringBuilder pMossFile, String pConstraintName, boolean pArgShowWindows) {
        if (pArgShowWindows) {
            // Lets the MOSS output show the window found by that constraint.
            writePercyLine(pMossFile, "SHOW WINDOW " + pConstraintName);
        }
    }


    /**
     * writes out a union command and returns the name of
     * the union tag that provides the union across the windows.
     * If currUnionTag is not null, then it's union'd together with
     * prevConstraint.
     */
    private String writeUnion(StringBuilder pMossFile, String prevConstraint, String currUnionTag) {
        // With currUnionTag null the previous constraint name is returned unchanged and nothing is
        // written; newConstraint makes UNION-TAG, UNION-TAG2 and so on unique per build.
        String retVal = prevConstraint;
        if (currUnionTag != null) {
            final String unionTag = newConstraint("UNION-TAG");
            String unionCommand = "UNION " +
                    prevConstraint + " " + currUnionTag + " " + unionTag;
            writePercyLine(pMossFile, unionCommand);
            retVal = unionTag;
        }

        return retVal;
    }

    /**
     * writes out a intersect command and returns the name of
     * the intersect tag that provides the intersect across the windows.
     * If currUnionTag is not null, then it's intersected together with
     * prevConstraint.
     */
    private String writeIntersect(StringBuilder pMossFile, String prevConstraint, String currUnionTag) {
        // Called with the union result as prevConstraint and the chain end as currUnionTag. The
        // INTERSECT command names both, then a new INTERSECT-TAG name, which is returned.
        String retVal = prevConstraint;
        if (currUnionTag != null) {
            final String intersectTag = newConstraint("INTERSECT-TAG");
            String unionCommand = "INTERSECT " +
                    prevConstraint + " " + currUnionTag + " " + intersectTag;
            writePercyLine(pMossFile, unionCommand);
            retVal = intersectTag;
        }
        return retVal;
    }

    private void createAngularSeparationWindows(StringBuilder pPrepareMossFile, AngularSeparationWindow pAngularSeparationWindow,
                                                boolean pIsWithin, boolean pPartOfAUnion, boolean pArgShowWindow) {
        final String targetName1 = pAngularSeparationWindow.getObject1(true);
        final String targetName2 = pAngularSeparationWindow.getObject2(true);
        final String observer = pAngularSeparationWindow.getObserver(true);
        final String condition = pAngularSeparationWindow.getCondition();
        final Angle angle = pAngularSeparationWindow.getAngle();
        // The base name becomes, for example, "SEP-JUPITER-IO"; newConstraint cuts it to 32
        // characters and adds a number when repeated.
        final String constraintName = newConstraint("SEP-" + targetName1 + "-" + targetName2);
        final String not = pIsWithin ? "" : " NOT";

        // An extremum condition with no angle drops the value, giving "LOCAL MAXIMUM MINUS". Other
        // cases append the angle, for example "GREATER THAN" followed by Angles.toMossString of
        // the angle.
        String cond = isAbsCondition(condition) &&
                (angle == null || Angles.getAngle(angle) == null) ? mossCondition(condition) :
                mossCondition(condition) + " " + Angles.toMossString(angle);

        // Separation uses the BOTH period type with factor 1.0, unlike the ORBITAL default of the
        // shorter overloads.
        writePercyLine(pPrepareMossFile, "SET STEPSIZE "
                + mossStepsizeString(targetName1, targetName2, null, PeriodTable.PeriodType.BOTH, 1.0));
        String line =
                "FIND " + constraintName + not + " SEPARATION OF "
                        + targetName1
                        + " "
                        + targetName2
                        + " FROM\n"
                        + observer + " " + cond
                        + (pPartOfAUnion ? "" : " WITHIN "
                        + fPreviousConstraint);
        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindow);
        // Makes this window the limit for the next FIND or for the union step.
        fPreviousConstraint = constraintName;
    }

    private void createRangeWindows(final StringBuilder pPrepareMossFile, RangeWindow pRangeWindow, boolean pIsWithin, boolean pPartOfAUnion, boolean pArgShowWindowFlag,
                                    ChebyFormat pChatFormat) {
        final String name1 = pRangeWindow.getObject1(true);
        final String name2 = pRangeWindow.getObject2(true);
        final String condition = pRangeWindow.getCondition();
        final Double distance = pRangeWindow.getDistance();
        final String constraintName = newConstraint("RANGE-" + name1 + "-" + name2);
        final String not = pIsWithin ? "" : " NOT";

        // "GT" with distance 2.5 gives "GREATER THAN 2.5 AU"; "MAX" with no distance gives "LOCAL
        // MAXIMUM MINUS".
        String cond = isAbsCondition(condition) && distance == null ?
                mossCondition(condition) : mossCondition(condition) + " " + distance + " AU";

        // Stepsize also considers EARTH along with both bodies.
        writePercyLine(pPrepareMossFile, "SET STEPSIZE " + mossStepsizeString(name1, name2, "EARTH"));

        // Distance is measured from the format's default observer, EARTH or JWST, not from a
        // window observer.
        String line =
                "FIND " + constraintName + not + " DISTANCE FROM "
                        + pChatFormat.getDefaultObserver() + " BETWEEN "
                        + name1 + " " + name2 + "\n"
                        + cond + (pPartOfAUnion ? "" : " WITHIN " + fPreviousConstraint);

        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindowFlag);
        fPreviousConstraint = constraintName;
    }

    private void createAngularVelocityWindows(final StringBuilder pPrepareMossFile, AngularVelocityWindow pAngularVelocityWindow,
                                              boolean pIsWithin, boolean pPartOfAUnion, boolean pArgShowWindow) {
        final String target1Name = pAngularVelocityWindow.getObject1(true);
        final String target2Name = pAngularVelocityWindow.getObject2(true);
        final String observer = pAngularVelocityWindow.getObserver(true);
        final String condition = pAngularVelocityWindow.getCondition();
        final Double angularVelocity = pAngularVelocityWindow.getAngularVelocity();
        // The base name uses the observer, not the second target, so windows that differ only in
        // the second target share a base and get numbered.
        final String constraintName = newConstraint("A_VEL-" + target1Name + "-" + observer);
        final String not = pIsWithin ? "" : " NOT";

        // RELATIVE is added only when a second target is named.
        final String relativeTo = target2Name == null || "".equals(target2Name) ? "" : " RELATIVE " + target2Name;
        // Value in arcseconds per second, for example "LESS THAN 0.5 ARCSECONDS/SECOND".
        final String cond = isAbsCondition(condition) && angularVelocity == null ?
                mossCondition(condition) : mossCondition(condition) + " " + angularVelocity + " ARCSECONDS/SECOND";


        writePercyLine(pPrepareMossFile, "SET STEPSIZE " + mossStepsizeString(target1Name, target2Name, observer));
        String line =
                "FIND " + constraintName + not + " ANGULAR RATE OF "
                        + target1Name + " FROM " + observer
                        + relativeTo + "\n"
                        + cond + (pPartOfAUnion ? "" : " WITHIN " + fPreviousConstraint);

        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindow);
        fPreviousConstraint = constraintName;
    }


    private void createRadialVelocityWindows(final StringBuilder pPrepareMossFile, RadialVelocityWindow pRadialVelocityWindow,
                                             boolean pIsWithin, boolean pPartOfAUnion, boolean pArgShowWindow) {
        final String obsWinName1 = pRadialVelocityWindow.getObject1(true);
        final String obsWinName2 = pRadialVelocityWindow.getObject2(true);
        final String condition = pRadialVelocityWindow.getCondition();
        final Double radialVelocity = pRadialVelocityWindow.getRadialVelocity();
        final String constraintName = newConstraint("R_VEL-" + obsWinName1 + "-"
                + obsWinName2);
        final String not = pIsWithin ? "" : " NOT";

        // Value in kilometers per second, for example "GREATER THAN 10.0 KILOMETERS/SECOND".
        String cond = isAbsCondition(condition) && radialVelocity == null ?
                mossCondition(condition) : mossCondition(condition) + " " + radialVelocity + " KILOMETERS/SECOND";

        writePercyLine(pPrepareMossFile, "SET STEPSIZE " + mossStepsizeString(obsWinName1, obsWinName2, "EARTH"));

        // The first object is the point the range rate is measured from, and the second the object
        // whose rate is measured.
        String line =
                "FIND " + constraintName + not
                        + " RANGE_RATE FROM " + obsWinName1 + " OF\n"
                        + obsWinName2 + " " + cond
                        + (pPartOfAUnion ? "" : " WITHIN "
                        + fPreviousConstraint);

        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindow);
        fPreviousConstraint = constraintName;
    }

    private void createAngularDiameterWindows(final StringBuilder pPrepareMossFile, AngularDiameterWindow pAngularDiameterWindow,
                                              boolean pIsWithin, boolean pPartOfAUnion, boolean pArgShowWindow, ChebyFormat pChebyFormat) {
        final String name1 = pAngularDiameterWindow.getObject1(true);
        final String condition = pAngularDiameterWindow.getCondition();
        final Angle angle = pAngularDiameterWindow.getAngle();
        final String constraintName = newConstraint("SIZE-" + name1);
        final String not = pIsWithin ? "" : " NOT";

        String cond = isAbsCondition(condition) &&
                (angle == null || Angles.getAngle(angle) == null) ? mossCondition(condition) :
                mossCondition(condition) + " " + Angles.toMossString(angle);

        // Stepsize uses the body and EARTH.
        writePercyLine(pPrepareMossFile, "SET STEPSIZE " + mossStepsizeString(name1, "EARTH", null));

        String line =
                "FIND " + constraintName + not
                        + " APPARENT DIAMETER OF " + name1 + " FROM "
                        + pChebyFormat.getDefaultObserver() + "\n"
                        + cond + (pPartOfAUnion ? "" : " WITHIN " + fPreviousConstraint);

        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindow);
        fPreviousConstraint = constraintName;
    }

    private void createSolarPhaseWindows(final StringBuilder pPrepareMossFile, SolarPhaseWindow pSolarPhaseWindow,
                                         boolean pIsWithin, boolean pArgShowWindow) {
        final String obsWindowName = pSolarPhaseWindow.getObject1(true);
        final String observer = pSolarPhaseWindow.getObserver(true);
        // Solar phase is always a BETWEEN range from the first to the second angle, with no
        // condition text.
        final Angle minimum = pSolarPhaseWindow.getAngle1();
        final Angle maximum = pSolarPhaseWindow.getAngle2();
        final String constraintName = newConstraint("PHASE-"
                + obsWindowName);
        final String not = pIsWithin ? "" : " NOT";

        writePercyLine(pPrepareMossFile, "SET STEPSIZE " + mossStepsizeString(obsWindowName, observer, null));

        String line = "FIND "
                + constraintName
                + not
                + " PHASE OF "
                + obsWindowName
                + " FROM "
                + observer
                + "\nBETWEEN "
                + Angles.toMossString(minimum)
                + " "
                + Angles.toMossString(maximum)
                + " WITHIN "
                + fPreviousConstraint;

        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindow);
        fPreviousConstraint = constraintName;
    }

    private void createOccultationWindows(final StringBuilder pPrepareMossFile, OccultationWindow pOccultationWindow,
                                          boolean pIsWithin, boolean pArgShowWindow) {
        final String receiverName = pOccultationWindow.getObject1(true);
        final String bodyName = pOccultationWindow.getObject2(true);
        final String observer = pOccultationWindow.getObserver(true);
        final String constraintName = newConstraint("OCC-" + receiverName + "-" + bodyName);
        final String not = pIsWithin ? "" : " NOT";

        // A step size set on the window wins; otherwise it is computed from the three bodies with
        // factor 0.1.
        writePercyLine(pPrepareMossFile, "SET STEPSIZE " + pOccultationWindow.getMossStepSize().orElse(mossStepsizeString(receiverName, bodyName, observer, .1)));

        String line = "FIND "
                + constraintName
                + not
                + " OCCULTATION OF "
                + receiverName
                + " BY "
                + bodyName
                + "\nFROM "
                + observer
                + " WITHIN "
                + fPreviousConstraint;

        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindow);
        fPreviousConstraint = constraintName;
    }

    private void createTransitWindows(final StringBuilder pPrepareMossFile, TransitWindow pTransitWindow,
                                      boolean pIsWithin, boolean pArgShowWindow) {
        final String transitorName = pTransitWindow.getObject1(true);
        final String sourceName = pTransitWindow.getObject2(true);
        final String observer = pTransitWindow.getObserver(true);
        final String constraintName = newConstraint("TRANSIT-" + transitorName + "-" + sourceName);
        final String not = pIsWithin ? "" : " NOT";

        // Transits use one hundredth of the period-based step.
        writePercyLine(pPrepareMossFile, "SET STEPSIZE " + mossStepsizeString(transitorName, sourceName, null, 0.01));

        String line = "FIND "
                + constraintName
                + not
                + " TRANSIT OF "
                + transitorName
                + " ACROSS "
                + sourceName
                + "\nFROM "
                + observer
                + " WITHIN "
                + fPreviousConstraint;

        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindow);
        fPreviousConstraint = constraintName;
    }

    private void createEclipseWindows(final StringBuilder pPrepareMossFile, EclipseWindow pEclipseWindow,
                                      boolean pIsWithin, boolean pArgShowWindow, ChebyFormat pMossFormatType) {
        String eclipseType = pEclipseWindow.getEclipseTypeAsString();
        String eclipseCompleteness = pEclipseWindow.getEclipseCompletenessAsString();
        final String occulterName = pEclipseWindow.getObject1(true);
        final String umbralFlux = pEclipseWindow.getObject2(true);
        final String constraintName = newConstraint("ECL-" + occulterName + "-" + umbralFlux);
        final String not = pIsWithin ? "" : " NOT";

        // Any type other than "Umbral" gives PENUMBRAL, and any completeness other than "Full"
        // gives PARTIAL.
        String eclipseClause = eclipseType.equals("Umbral") ? " UMBRAL" : " PENUMBRAL";
        eclipseClause += eclipseCompleteness.equals("Full") ? " FULL" : " PARTIAL";

        // Eclipses use one hundredth of the period-based step, with EARTH included.
        writePercyLine(pPrepareMossFile, "SET STEPSIZE " + mossStepsizeString(occulterName, umbralFlux, "EARTH", .01));

        String line = "FIND "
                + constraintName
                + not
                + eclipseClause
                + " ECLIPSE OF "
                + occulterName
                + " BY "
                + umbralFlux
                + "\nFROM "
                + pEclipseWindow.getObserverAsString()
                + " WITHIN "
                + fPreviousConstraint;

        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindow);
        fPreviousConstraint = constraintName;
    }

    private void createCentralMeridianLongitudeWindows(final StringBuilder pPrepareMossFile, CentralMeridianLongitudeWindow pCentralMeridianLongitudeWindow,
                                                       boolean pIsWithin, boolean pArgShowWindow) {
        final String name = pCentralMeridianLongitudeWindow.getObject1(true);
        final String observer = pCentralMeridianLongitudeWindow.getObserver(true);
        final Angle start = pCentralMeridianLongitudeWindow.getAngle1();
        final Angle end = pCentralMeridianLongitudeWindow.getAngle2();

        // stepsize is the size of the arc divided by 360, in days.
        // (days/360) * arc   or   (days * arc)/360
        double arc = 1.0;
        if (start != null && end != null) {
            // Start 90 and end 180 degrees give 90 / 360 = 0.25, a quarter of the rotation period
            // per step; missing angles keep 1.0.
            arc = ((end.minus(start).normalizedNonnegative()).inDegrees()) / 360.0;
        }

        final String constraintName = newConstraint("CML-" + name);
        final String not = pIsWithin ? "" : " NOT";

        // Central meridian steps follow the ROTATION period.
        writePercyLine(pPrepareMossFile, "SET STEPSIZE " + mossStepsizeString(name, observer, null, PeriodTable.PeriodType.ROTATION, arc));

        String line = "FIND "
                + constraintName
                + not
                + " CENTRAL MERIDIAN OF "
                + name
                + " FROM "
                + observer
                + "\nBETWEEN "
                + Angles.toMossString(start)
                + " "
                + Angles.toMossString(end)
                + "\nWITHIN "
                + fPreviousConstraint;

        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindow);
        fPreviousConstraint = constraintName;
    }

    private void createOrbitalLongitudeWindows(final StringBuilder pPrepareMossFile, OrbitalLongitudeWindow pOrbitalLongitudeWindow,
                                               boolean pIsWithin, boolean pArgShowWindow, ChebyFormat pMossFormatType) {
        final String name1 = pOrbitalLongitudeWindow.getObject1(true);
        final String observer = pOrbitalLongitudeWindow.getObserver(true);
        final Angle start = pOrbitalLongitudeWindow.getAngle1();
        final Angle end = pOrbitalLongitudeWindow.getAngle2();

        // stepsize is the size of the arc divided by 360, in days.
        // (days/360) * arc   or   (days * arc)/360
        double arc = 1.0;
        if (start != null && end != null) {
            arc = ((end.minus(start).normalizedNonnegative()).inDegrees()) / 360.0;
        }

        // An empty or null observer falls back to the format's default observer, which also goes
        // into the constraint name.
        String fromObserver = observer == null || "".equals(observer) ? pMossFormatType.getDefaultObserver() :
                observer;

        final String constraintName = newConstraint("OLG-" + name1 + "-" + fromObserver);
        final String not = pIsWithin ? "" : " NOT";

        // Orbital longitude steps follow the ORBITAL period scaled by the arc fraction.
        writePercyLine(pPrepareMossFile, "SET STEPSIZE " + mossStepsizeString(name1, fromObserver, null, PeriodTable.PeriodType.ORBITAL, arc));

        String line = "FIND "
                + constraintName
                + not
                + " ORBITAL LONGITUDE OF "
                + name1
                + " FROM "
                + fromObserver
                + "\nBETWEEN "
                + Angles.toMossString(start)
                + " "
                + Angles.toMossString(end)
                + " WITHIN "
                + fPreviousConstraint;

        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindow);
        fPreviousConstraint = constraintName;
    }

    private void createGalacticLatitudeWindows(final StringBuilder pPrepareMossFile, GalacticLatitudeWindow pGalacticLatitudeWindow,
                                               boolean pIsWithin, boolean pArgShowWindow) {
        final String name = pGalacticLatitudeWindow.getObject(true);
        final String observer = pGalacticLatitudeWindow.getObserver(true);
        final String condition = pGalacticLatitudeWindow.getCondition();
        final Angle argAngle = pGalacticLatitudeWindow.getAngle1();
        final Angle argAngle2 = pGalacticLatitudeWindow.getAngle2();
        final boolean isBetween = pGalacticLatitudeWindow.isBetween();

        final String constraintName = newConstraint("GALACTICLAT-" + name + "-" + observer);
        // The spacing differs from other writers: the spaces sit in this value, so the FIND line
        // has single spaces either way.
        final String not = pIsWithin ? " " : " NOT ";

        writePercyLine(pPrepareMossFile, "SET STEPSIZE " + mossStepsizeString(name, observer, null));

        // Angles are written with their toString form; the second angle is added only for a
        // BETWEEN window.
        String cond = mossCondition(condition) + " " + argAngle + (isBetween ? " " + argAngle2 : "");

        String line = "FIND " + constraintName + not
                + "GALACTIC LATITUDE OF " + name + " FROM " + observer + " " + cond
                + " WITHIN " + fPreviousConstraint;

        writePercyLine(pPrepareMossFile, line);
        writeShowWindowIfNeeded(pPrepareMossFile, constraintName, pArgShowWindow);
        fPreviousConstraint = constraintName;
    }

    ///////////////////////////////////////////////////////
    // End MOSS Commands
    ///////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////
    // Start MOSS Tracking Commands
    ///////////////////////////////////////////////////////

    private void copyCommand(StringBuilder builder) {
        // The last constraint in the chain becomes TARGET-OBSERVABILITY, which the CHEBY_WINDOW
        // commands use.
        writePercyLine(builder, "COPY " + fPreviousConstraint + " TARGET-OBSERVABILITY");
    }

    private void newEntryTime(StringBuilder builder) {
        // Report columns are defined one by one and then grouped by newReportEphemerides.
        writePercyLine(builder, "NEW ENTRY TIME DESCRIPTION TIME FORMAT UTC HEADING \"Time\" NO LEGEND");
    }

    private void newEntryRA(StringBuilder builder, MossTarget target) {
        // Positions are measured from the target's ephemeris center.
        String prefix = target.getEphemCenter();
        writePercyLine(builder, "NEW ENTRY RA DESCRIPTION J2000 RIGHT ASCENSION OF " + target.getMossName() + " FROM\n"
                + prefix + " FORMAT XXXXX.XXXXXXX"
                + " UNITS DEGREES HEADING \"R.A.\"");
    }

    private void newEntryDec(StringBuilder builder, MossTarget target) {
        String prefix = target.getEphemCenter();
        writePercyLine(builder, "NEW ENTRY DEC DESCRIPTION J2000 DECLINATION OF " + target.getMossName()
                + " FROM\n" + prefix + " FORMAT XXXXX.XXXXXXX"
                + " UNITS DEGREES HEADING \"Dec.\"");
    }

    private void newEntryRange(StringBuilder builder, MossTarget target) {
        String prefix = target.getEphemCenter();
        writePercyLine(builder, "NEW ENTRY RANGE DESCRIPTION DISTANCE OF " + target.getMossName()
                + " FROM " + prefix + "\nFORMAT XXXXX.XXX UNITS AU HEADING \"Range\"");
    }

    private void newEntryRate(StringBuilder builder, MossTarget target) {
        String prefix = target.getEphemCenter();
        writePercyLine(builder, "NEW ENTRY RATE DESCRIPTION ANGULAR RATE" + " OF " + target.getMossName()
                + " FROM " + prefix + "\nFORMAT XXXXX.XXX UNITS ARCSECOND/SECOND HEADING \"Ang.Rate\"");
    }

    private void newReportEphemerides(StringBuilder builder) {
        // Column order here sets the report's column order.
        writePercyLine(builder, "NEW REPORT EPHEMERIDES ENTRIES TIME RA DEC RANGE RATE");
    }

    /**
     * Writes the command that generates the ephemerides report into MOSS_DIR.
     *
     * @param builder the command file to append to
     * @param sspname base name of the report; leading zeros are stripped
     * @param target  the target whose step interval is used
     * @param legend  whether the report gets a header legend
     */
    private void generateReportEphemerides(StringBuilder builder, String sspname, MossTarget target, boolean legend) {
        // Step interval text comes from the target as is, for example a value like "1 HOUR".
        String stepsize = target.getMossStepInterval();
        // Leading zeros are removed but one digit is kept: "007_3" becomes "7_3", and "0_3" stays
        // "0_3".
        String shortName = sspname.replaceFirst("^0+([0-9])", "$1");
        if (legend) {
            writePercyLine(builder, "GENERATE REPORT EPHEMERIDES FROM CYCLE-BEGIN" + " TO CYCLE-END" + " EVERY "
                    + stepsize + "\nHEADER LEGEND SAVE TO MOSS_DIR:" + shortName + "_position.rpt");
        } else {
            writePercyLine(builder, "GENERATE REPORT EPHEMERIDES FROM CYCLE-BEGIN" + " TO CYCLE-END"
                    + " EVERY " + stepsize + "\nSAVE TO MOSS_DIR:" + shortName + "_position.rpt");
        }
    }
    ///////////////////////////////////////////////////////
    // End MOSS Tracking Commands
    ///////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////
    // Support Methods
    ///////////////////////////////////////////////////////

    private void writePercyLine(StringBuilder builder, String percyLine) {
        // Each command becomes a line break, the text and ";" plus a line break, so commands are
        // separated by blank lines; multi-line commands keep their own line breaks.
        builder.append("\n");
        builder.append(percyLine);
        builder.append(";\n");
    }

    private int mossTargetNumber(MossTarget target, int base) {
        // Target number 5 gives 10005 for base 10000, 1005 for base 1000 and 105 for base 100;
        // getNumber must not be null.
        return (base + target.getNumber().intValue());
    }

    private String targetType(MossTarget target) {
        // Level-1 comet or asteroid wins over a satellite at level 2 or 3; other targets give
        // null.
        if ("Comet".equals(target.getLevel1Type())) {
            return sCOMET;
        } else if ("Asteroid".equals(target.getLevel1Type())) {
            return sASTEROID;
        } else if ("Satellite".equals(target.getLevel2Type()) || "Satellite".equals(target.getLevel3Type())) {
            return sSATELLITE;
        } else {
            return null;
        }
    }

    private String mossStandardBodyName(String standardBody) {
        // If this is the current target, return the proper MOSS name
        if (standardBody.equals(fCurrentTarget.getName())) {
            if (fCurrentTarget.getLevel2Specification() instanceof StandardTargetSpecification) {
                standardBody = ((StandardTargetSpecification) fCurrentTarget.getLevel2Specification()).getStdBody();
            } else if (fCurrentTarget.getLevel1Specification() instanceof StandardTargetSpecification) {
                standardBody = ((StandardTargetSpecification) fCurrentTarget.getLevel1Specification()).getStdBody();
            }
        }
        return standardBody;
    }

    private boolean isAbsCondition(String cond) {
        // These conditions need no value, which lets callers drop the number when none is set.
        return MAX.equals(cond) || LOCAL_MAXIMUM.equals(cond) || MIN.equals(cond) || LOCAL_MINIMUM.equals(cond);
    }

    private String mossCondition(String cond) {
        // Both short and long forms are accepted. A null condition yields a placeholder text, and
        // any other unknown text throws UnsupportedOperationException, which ends the build.
        if (GT.equals(cond) || GREATER_THAN.equals(cond)) {
            return GREATER_THAN;
        } else if (LT.equals(cond) || LESS_THAN.equals(cond)) {
            return LESS_THAN;
        } else if (MAX.equals(cond) || LOCAL_MAXIMUM.equals(cond)) {
            return LOCAL_MAXIMUM + " MINUS";
        } else if (MIN.equals(cond) || LOCAL_MINIMUM.equals(cond)) {
            return LOCAL_MINIMUM + " PLUS";
        } else if (cond == null) {
            return "<UNSPECIFIED_CONDITION>";
        } else if (BETWEEN.equals(cond)) {
            return BETWEEN;
        } else {
            throw new UnsupportedOperationException(cond + " is an unknown condition operator");
        }
    }


    /**
     * Determines how large an interval (in days) to use for the stepsize
     * of a create window constraint, based on the periods of the given bodies.
     * If no stepsize can be determined, one minute is used.
     *
     * @param target1 name of the first body, may be null or empty
     * @param target2 name of the second body, may be null or empty
     * @param target3 name of the third body, may be null or empty
     * @return the stepsize in days followed by " DAYS", or "1 MINUTE".
     */

    private String mossStepsizeString(String target1, String target2, String target3) {
        // Default: ORBITAL period with factor 1.0.
        return mossStepsizeString(target1, target2, target3, PeriodTable.PeriodType.ORBITAL, 1.0);
    }

    /**
     * ORBITAL period scaled by the given factor, for example 0.1 for occultations.
     */
    private String mossStepsizeString(String target1, String target2, String target3, double factor) {
        return mossStepsizeString(target1, target2, target3, PeriodTable.PeriodType.ORBITAL, factor);
    }

    private String mossStepsizeString(String target1, String target2, String target3,
                                      PeriodTable.PeriodType periodType, double factor) {
        List<String> targetList = new Vector<>();

        // Null and empty names are skipped, so two names give a two-entry list.
        if (target1 != null && !"".equals(target1)) {
            targetList.add(mossStandardBodyName(target1));
        }
        if (target2 != null && !"".equals(target2)) {
            targetList.add(mossStandardBodyName(target2));
        }
        if (target3 != null && !"".equals(target3)) {
            targetList.add(mossStandardBodyName(target3));
        }

        // A result of 0.5 gives "0.5 DAYS".
        Double stepsize = PeriodTable.stepsize(targetList, periodType, factor);
        if (stepsize == null) {
            return "1 MINUTE";
        } else {
            return stepsize + " DAYS";
        }
    }

    /**
     * Returns a constraint name unique within the build. The first "RANGE-A-B" is returned as is
     * and stored with count 1; the second returns "RANGE-A-B2" and stores 2. Names over 32
     * characters are cut to 32 first.
     */
    private String newConstraint(String baseName) {
        // truncate names longer than 32 characters to 32,
        // in case anything out there has a 32-character constraint limit.
        if (baseName.length() > 32) {
            baseName = baseName.substring(0, 32);
        }

        String retVal;
        Integer constraintNumber = sConstraintNames.get(baseName);
        int newConstraintNumber;
        if (constraintNumber != null) {
            // When a number is appended, a name longer than 30 characters is cut to 30 first, and
            // the count is then stored under the cut name.
            if (baseName.length() > 30) {
                baseName = baseName.substring(0, 30);
            }
            newConstraintNumber = constraintNumber.intValue() + 1;
            retVal = baseName + newConstraintNumber;
        } else {
            retVal = baseName;
            newConstraintNumber = 1;
        }

        sConstraintNames.put(baseName, Integer.valueOf(newConstraintNumber));
        return retVal;
    }

    public enum ChebyFormat {
        /**
         * HST: no RELATIVE clause when the center is EARTH, output INTO MOSS_DIR files named by
         * target id, and ids like "1234_5" for proposal "1234" and target 5.
         */
        HST(" ", "INTO\nMOSS_DIR:", "INTO MOSS_DIR:", "%s_%d", "%s_%d", "EARTH", false),
        /**
         * JWST: CHEBY relative to the solar system barycenter when the center is JWST, output
         * under the visit id, and target ids like "1234:005".
         */
        JWST(" RELATIVE SOLAR_SYSTEM_BARYCENTER ", "TARGET_ID ", "VISIT_ID ", "%s:%03d", "%s_%s_%s", "JWST", true);

        private final String fChebyRelative;
        private final String fChebyCommand;
        private final String fWindowCommand;
        private final String fTargetIdFormat;
        private final String fFilenameFormat;
        private final String fDefaultObserver;
        private final boolean fUseVisitId;

        ChebyFormat(String pChebyRelative, String pChebyCommand, String pWindowCommand, String pTargetIdFormat,
                    String pFilenameFormat, String pDefaultObserver, boolean pUseVisitId) {
            fChebyRelative = pChebyRelative;
            fChebyCommand = pChebyCommand;
            fWindowCommand = pWindowCommand;
            fTargetIdFormat = pTargetIdFormat;
            fFilenameFormat = pFilenameFormat;
            fDefaultObserver = pDefaultObserver;
            fUseVisitId = pUseVisitId;
        }

        public String getDefaultObserver() {
            return fDefaultObserver;
        }

        public String getTargetId(String pProposalId, MossTarget pMossTarget) {
            // The format needs an integral target number; HST "%s_%d" gives "1234_5" and JWST
            // "%s:%03d" gives "1234:005".
            return String.format(fTargetIdFormat, pProposalId, pMossTarget.getNumber());
        }

        private String getFilename(String pProposalId, MossTarget pMossTarget, String pVisitId) {
            // HST names come from proposal and target number; JWST names come from the visit id,
            // so JWST needs a non-null visit id.
            return fUseVisitId ? getFilenameVisitID(pProposalId, pVisitId) :
                    String.format(fFilenameFormat, pProposalId, pMossTarget.getNumber());
        }

        private String getFilenameVisitID(String pProposalId, String pVisitId) {
            // The visit id must have at least three ":" parts. Proposal "01234" with visit
            // "X:007:010" gives "1234_7_10".
            String[] parts = pVisitId.split(":");
            return String.format(fFilenameFormat,
                    pProposalId.replaceFirst("^0+([0-9])", "$1"),
                    parts[1].replaceFirst("^0+([0-9])", "$1"),
                    parts[2].replaceFirst("^0+([0-9])", "$1")
            );
        }

        public void trackCommand(MossClient pClient, StringBuilder pStringBuilder, MossTarget pMossTarget, String pProposalId, String pVisitId) {
            String prefix = pMossTarget.getEphemCenter();
            // TRACK output goes under fChebyCommand plus the target id; preparePercyFile calls
            // this only for HST.
            pClient.writePercyLine(
                    pStringBuilder,
                    "TRACK " + pMossTarget.getMossName() + " RELATIVE " + prefix + " OVER PLANNING-WINDOW TO 1 ARCMINUTE\n"
                            + fChebyCommand + getTargetId(pProposalId, pMossTarget) + " CORRECT FOR LIGHT TIME OUTPUT JUTCD TIME");
            // The observability window is stored under the visit id for JWST, otherwise under the
            // target id.
            pClient.writePercyLine(pStringBuilder, "CHEBY_WINDOW TARGET-OBSERVABILITY " + fWindowCommand + (fUseVisitId ? pVisitId : getTargetId(pProposalId, pMossTarget)));
        }

        public void chebyCommand(MossClient pClient, StringBuilder pStringBuilder, MossTarget pMossTarget, String pProposalId, String pVisitId) {
            String prefix = pMossTarget.getEphemCenter();
            // When the ephemeris center equals the default observer, the format's own relative
            // text is used; otherwise RELATIVE names the center. JWST then writes "VISIT_ID " and
            // the visit id, HST "INTO" MOSS_DIR and the target id.
            pClient.writePercyLine(pStringBuilder, "CHEBY "
                    + pMossTarget.getMossName()
                    + (fDefaultObserver.equals(prefix) ? fChebyRelative : " RELATIVE " + prefix + " ")
                    + "FROM CYCLE-BEGIN TO CYCLE-END "
                    + (fUseVisitId ? fWindowCommand : fChebyCommand)
                    + (fUseVisitId ? pVisitId : getTargetId(pProposalId, pMossTarget)));
            pClient.writePercyLine(pStringBuilder, "CHEBY_WINDOW TARGET-OBSERVABILITY " + fWindowCommand + (fUseVisitId ? pVisitId : getTargetId(pProposalId, pMossTarget)));
        }
    }

    ///////////////////////////////////////////////////////
    // End Support Methods
    ///////////////////////////////////////////////////////
}
