/*
 * Compares two versions of an HST proposal held in the static FIRST_DIFFABLE and SECOND_DIFFABLE
 * fields of DifferenceManager, so those must be set before reportChangeMessages runs.
 * reportChangeMessages sorts targets, patterns, visits, visit link sets and pure parallel
 * observations into added, changed and deleted sets using the base class's wasAdded, wasChanged,
 * wasRemoved and getMatchedObject. It fetches each visit's Su_Status, from the status server or
 * from a status file, through getVisitStatusResults. When DB updating is on, it passes the sets to
 * HstDBUpdater, and then it writes a text report. canChangeVisit turns each status into a
 * ChangeAllowance whose message is appended to changed and deleted visits. Every status map is
 * keyed by the Phase II ID string followed by the visit number.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.ConnectionManager;
import edu.belsavel.apt.hst.HstSubmissionServers;
import edu.belsavel.apt.hst.StatusClient;
import edu.belsavel.apt.hst.StatusServer;
import edu.belsavel.apt.hst.StatusServer.Su_Status;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.PatternSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HSTProposalInformation;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.hst.apt.model.VisitLinkSet;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.util.FilePath;
import edu.belsavel.util.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * All members are static, so the class works on the shared diffable state of its base class rather
 * than on instances.
 */
public class HstChangeChecker extends  DifferenceManager
{

    /**
     * Source name passed with every message written by debug, info, warn and error.
     */
    private static String sNAME = "HST DB Updater";

    /**
     * Pairs a yes/no flag with the text appended after a visit in the report. Only NOT_ALLOWED is
     * built with false; every other constant goes through the one-argument constructor and is
     * allowed. Non-empty messages begin with a newline so they land on their own line below the
     * visit entry, while OK and UNKNOWN_NODB add nothing.
     */
    public enum ChangeAllowance
    {
        NOT_ALLOWED(false, "\n  ** Not allowed to change this visit."),
        NOT_ROUTINE("\n  ** You are allowed to change this visit, but it is not routine."),
        LATE_CHANGE("\n  ** You may change this visit, but the change manager has set\n   su_track.status back from 'scheduling' to 'implementation'."),
        LATE_CHANGE_NODB("\n  ** You may change this visit, but it is later in the process than desired."),
        OK(""),
        UNKNOWN("\n  ** UNKNOWN status for this visit, allowing changes anyway."),
        UNKNOWN_NODB("")
        ;

        private final boolean fAllowed;
        private final String fMessage;
        ChangeAllowance(boolean aAllowed, String aMessage)
        {
            fAllowed = aAllowed;
            fMessage = aMessage;
        }

        /**
         * Delegates with true, so any constant declared with only a message counts as allowed.
         */
        ChangeAllowance(String aMessage)
        {
            this(true, aMessage);
        }

        public boolean isAllowed()
        {
            return fAllowed;
        }

        public String getMessage()
        {
            return fMessage;
        }
    }

    /**
     * Given a proposal's visits, return the current status for each visit.
     * <br>
     * If the apt.jordan.sustatus property is set, the statuses are read only from the file named by
     * the apt.hst.visitstatus property and the status server is not called.
     * <br>Otherwise the status server is called to get the results. If apt.verifystatus is also set,
     * the server results are compared against the file named by apt.hst.visitstatus.
     * <p>
     * Any of the given implemented visits for which the server reported no status get UNKNOWN.
     *
     * @param aPhase2Id
     * @return - Map of visitid to visit status for a given proposal
     */
    private static Map<String, Su_Status> getVisitStatusResults(Integer aPhase2Id, Collection<String> aAllImplementedVisitIds)
    {
        // early out test (requires a huge -D)
        if (Boolean.getBoolean("apt.jordan.sustatus"))
        {
            // With this property set, the server is never contacted and both arguments are
            // ignored. Visits missing from the file are therefore absent from the map rather than
            // UNKNOWN, and callers get null for them, which canChangeVisit also treats as UNKNOWN.
            return getTclStatusResults();
        }
        // end early out test
         if (aPhase2Id == null)
        {
            // An empty map makes every later status lookup return null, so each visit is reported
            // as UNKNOWN instead of stopping the run.
            error("Proposal Phase II ID unspecified. Can't get Su-Status!");
            return new HashMap<String, Su_Status>();
        }

        String[] statusServerVisitResults;
        try
        {
            System.out.println("Getting SuStatuses for prop " + aPhase2Id);
            // The server answers with one flat array that alternates visit id and status name,
            // which parseServerResults splits into pairs.
            statusServerVisitResults = StatusClient.getInstance("HST Status Server", false).lookupAllSuStatus(aPhase2Id);
        }
        catch (RemoteException e)
        {
            error("Couldn't connect to Status Server to get Su_Status (exception: " + e.getMessage() + ")");
            // Rethrown unchecked, so it propagates out of reportChangeMessages before any DB
            // update and before the report file is opened.
            throw new IllegalStateException("Error: Communications failure from Status Server", e);
        }
        Map<String, Su_Status> statusServerStatuses = parseServerResults(aPhase2Id.toString(), statusServerVisitResults);

        // Patch the results: every implemented suid the server did not report on is marked UNKNOWN
        for (String visitid: aAllImplementedVisitIds)
        {
            // Builds the same key shape as parseServerResults; for example Phase II ID 12345 and
            // visit "01" give "1234501".
            String suid = aPhase2Id.toString() + visitid;
            if (!statusServerStatuses.containsKey(suid))
            {
                statusServerStatuses.put(suid, Su_Status.UNKNOWN);
            }
        }

        List<String> allVisitids = new ArrayList<String>();
        allVisitids.addAll(statusServerStatuses.keySet());
        // Sorting makes the printed listing stable, since the HashMap's own iteration order is
        // arbitrary.
        Collections.sort(allVisitids, String.CASE_INSENSITIVE_ORDER);
        boolean errorFound = false;
        System.out.println("Su Results for Proposal: " + aPhase2Id);
        for (String visitId : allVisitids)
        {
            System.out.println("Su_Id: " + visitId + " Su_Status: " + statusServerStatuses.get(visitId));
            // ERROR comes either from the server itself or from parseServerResults when a status
            // name could not be converted.
            if (statusServerStatuses.get(visitId) == Su_Status.ERROR)
            {
                System.out.println("Error: APT got an ERROR status from the status server for SUnit " + visitId +
                        ". Please verify that the status server is operating correctly.");
                errorFound = true;
            }
        }
        // shouldn't die before first printing out the results

        if (System.getProperty("apt.hst.visitstatus") != null)
        {
            // Verification runs only when a status file is named and apt.verifystatus is true; it
            // only logs and never changes the returned map.
            if (Boolean.getBoolean("apt.verifystatus"))
            {
                // check the server results against a text file to ensure that everything is done properly
                // turned on by the presence of
                //      -Dapt.verifystatus=true (turned off by default)
                //      -Dapt.hst.visitstatus=path to normal status result output from the server

                validateResultsAgainstTcl(statusServerStatuses);
            }
        }
        // Throwing here, after the listing has been printed, aborts reportChangeMessages before
        // its DB step runs.
        if (errorFound)
        {
            throw new IllegalStateException("Status Server gave an error. Terminating Change Checking. The Database has not been changed.");
        }
        return statusServerStatuses;
    }

    /**
     * Turns the server's alternating id/status array into a map keyed by Phase II ID plus visit
     * id.
     */
    private static Map<String, Su_Status> parseServerResults(String aPhase2Id, String[] aVisitstatuses)
    {
        Map<String, Su_Status> su_StatusMap = new HashMap<String, Su_Status>();
        // An odd length means a pair is broken, so the whole response is rejected rather than
        // mis-pairing ids with statuses.
        if (aVisitstatuses.length % 2 != 0)
        {
            throw new IllegalStateException("Got an odd sized array from the StatusServer: " + Arrays.deepToString(aVisitstatuses));
        }
        // The length-minus-one bound together with a step of two keeps i+1 in range; a length of 4
        // visits i = 0 and 2, and an empty array yields an empty map.
        for (int i = 0; i < aVisitstatuses.length - 1; i += 2)
        {
             try
            {
                // by convention, visit id's and statuses are in pairs:
                // an array element which is the suid, followed by an element which is the status of that suid
                su_StatusMap.put(aPhase2Id + aVisitstatuses[i], Su_Status.valueOf(aVisitstatuses[i + 1]));
            }
            catch (IllegalArgumentException e)
            {
                // The unknown name is replaced by ERROR, which later makes getVisitStatusResults
                // throw once it has printed all results.
                debug("Problem converting " + aVisitstatuses[i+1] + " to a su status. (" + e.getMessage() + ")");
                // if we can't map the Su_Status then some problem has occurred. replace with "error" status.
                su_StatusMap.put(aPhase2Id + aVisitstatuses[i], Su_Status.ERROR);
            }
        }
        return su_StatusMap;
    }

    /** Compare each status and report on matches or mismatches.
     *
     * @param aServerStatuses
     */
    private static void validateResultsAgainstTcl(Map<String, Su_Status> aServerStatuses)
    {
        // Reads the status file again on each call; keys share the Phase II ID plus visit id
        // format, so they line up with the server map.
        Map<String, Su_Status> tclSuStatuses = getTclStatusResults();
        List<String> allVisitids = new ArrayList<String>(aServerStatuses.keySet());
        Collections.sort(allVisitids, String.CASE_INSENSITIVE_ORDER);
        for (String visitId : allVisitids)
        {
            // Only server keys are walked, so entries present only in the file are never reported.
            if (tclSuStatuses.get(visitId) == null)
            {

                error("Su_Status report from TCL was missing a status for S_Unit: " + visitId);
                continue;
            }
            Su_Status statusServerResult = aServerStatuses.get(visitId);
            Su_Status testResult = tclSuStatuses.get(visitId);
            // Enum constants are singletons, so identity comparison is enough here.
            if (statusServerResult == testResult)
            {
                debug("Match Server/Tcl match for " + visitId + ": " + statusServerResult + " = " + testResult);
            }
            else
            {
                // Splits the key after its fifth character for readability; for example "1234501"
                // prints as "12345  01".
                error("<<Server/Tcl MISMATCH for " + visitId.subSequence(0, 5) + "  " + visitId.substring(5) + ": " + statusServerResult
                        + " != " + testResult + ">>");
            }
        }
    }

    /** Read a file into a map containing visitid and status.
     * Read the given file of "phase2id visitid status" tokens into a map by visitid.
     * This looks for a file named with the -Dapt.hst.visitstatus commandline param,
     * and shouldn't be needed in normal operation.
     * <br>
     * Without this param, other tests will assume that the visitstatus of every visit
     * is Su_Status.UNKNOWN.
     *
     * @return Map of validated suid's to their true Su_Value
     */
    private static Map<String, Su_Status> getTclStatusResults()
    {
        // An empty map is returned on every failure path, so callers see missing statuses rather
        // than an exception.
        Map<String, Su_Status> tclSuStatuses = new HashMap<String, Su_Status>();
        String sTCLVISITSTATUS = System.getProperty("apt.hst.visitstatus");
        // A missing or empty property means no file is read at all.
        if ((sTCLVISITSTATUS == null) || "".equals(sTCLVISITSTATUS))
        {
            debug("The Property 'apt.hst.visitstatus' was not specified. The status for all visits will be assumed to be UNKNOWN.");
            return tclSuStatuses;
        }

        // The file is located with FilePath.findFile and must exist and be readable, otherwise an
        // error is logged and the empty map returned.
        File tclStatusFile = FilePath.findFile(sTCLVISITSTATUS);
        if ((tclStatusFile == null) || !tclStatusFile.exists() || !tclStatusFile.canRead())
        {
            error("Unable to read " + sTCLVISITSTATUS + " - check to see that the file exists and is readable.");
            return tclSuStatuses;
        }
        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(tclStatusFile));
            String buff = null;
            while ((buff = reader.readLine()) != null) {
                StringTokenizer tokenizer = new StringTokenizer(buff);
                // Blank lines produce no tokens and are skipped.
                if (!tokenizer.hasMoreTokens())
                {
                    //empty
                    continue;
                }
                String propID = tokenizer.nextToken();
                try
                {
                    // The value is discarded; parsing only checks that the first token is numeric,
                    // so header lines are skipped.
                    Integer.parseInt(propID);
                }
                catch (NumberFormatException e)
                {
                    //Non integer header line
                    continue;
                }
                // Lines with fewer than three tokens cannot supply id, visit and status, so they
                // are dropped silently.
                if (!tokenizer.hasMoreTokens())
                {
                    continue;
                }
                String visitID = tokenizer.nextToken();

                if (!tokenizer.hasMoreTokens())
                {
                    continue;
                }

                String stringStatus = tokenizer.nextToken();
                // A status may span several words; all remaining tokens are joined with spaces
                // before normalizing.
                while (tokenizer.hasMoreTokens()) {
                    stringStatus += " "+tokenizer.nextToken();
                }
                // Normalizes to enum constant form; for example "flight ready" becomes
                // "FLIGHT_READY".
                stringStatus=stringStatus.toUpperCase().replaceAll(" ", "_");
                Su_Status status = null;
                try
                {
                    status = Su_Status.valueOf(stringStatus);
                }
                catch (IllegalArgumentException ex)
                {
                    // Unlike server parsing, which uses ERROR, an unrecognized status in the file
                    // becomes UNKNOWN and does not stop the run.
                    error("Prop " + propID + ", Visit " + visitID + " status of " + stringStatus + " is UNKNOWN.");
                    status = Su_Status.UNKNOWN;
                }
                // Same key shape as the server map, Phase II ID followed by visit id, so the two
                // maps can be compared key by key.
                tclSuStatuses.put(propID + visitID, status);
            }
            reader.close();
        }
        catch (IOException ioex)
        {
            // Whatever lines were read before the failure remain in the returned map.
            error("Failed to read visit status file: " + tclStatusFile.getName());
            ioex.printStackTrace();
        }
        return tclSuStatuses;
    }


    /**
     * Determine whether or not we can change the given visit, based on the given status
     * <br> Null status means an unknown status for that visit.
     * @param aVisitStatus
     * @return - How far changes to the visit are allowed
     */
    public static ChangeAllowance canChangeVisit(Su_Status aVisitStatus)
    {
        // Map lookups for visits without a status return null, so null is folded into UNKNOWN
        // here.
        if (aVisitStatus == null)
        {
            aVisitStatus = Su_Status.UNKNOWN;
        }
        switch (aVisitStatus)
        {
            // Only IN_PREPARATION gives OK with no message appended.
            case IN_PREPARATION:
                return ChangeAllowance.OK;
            case ABOUT_TO_SCHEDULE:
            case BASELINED:
            case RESERVED:
            case WITHDRAWN:
                 return ChangeAllowance.NOT_ROUTINE;
            // The outcome for FLIGHT_READY depends on whether DB updating is on, which selects
            // which late-change message is shown.
            case FLIGHT_READY:
                // sure, you can change a flight ready visit, but some people have to change db records
                 if (HstAptController.isDBUpdate()){
                     return ChangeAllowance.LATE_CHANGE;
                 }
                 else {
                     return ChangeAllowance.LATE_CHANGE_NODB;
                 }
            case EXECUTION_IMMINENT:
            case EXECUTED:
                 return ChangeAllowance.NOT_ALLOWED;
            // Covers UNKNOWN, ERROR and any other status not listed above.
            default :
                if (HstAptController.isDBUpdate()){
                    return ChangeAllowance.UNKNOWN;
                }
                else {
                    return ChangeAllowance.UNKNOWN_NODB;
                }
        }
    }


    /**
     * Analyze differences between the two proposals and report the results.
     * <p>
     * This method produces a human-readable report which describes the changes
     * to this proposal, and, when DB updating is on, updates the DB
     * to reflect the new proposal.
     *
     * @param aReportOutputFile
     */
    public static void reportChangeMessages(File aReportOutputFile)
    {
        // Read once so the DB step and the later report use the same setting.
        boolean isDBUpdate = HstAptController.isDBUpdate();
        // Casts the base class's shared static diffables; the checker assumes both are HST
        // proposal specifications.
        HSTProposalSpecification firstProposal = (HSTProposalSpecification) FIRST_DIFFABLE;
        HSTProposalSpecification secondProposal = (HSTProposalSpecification) SECOND_DIFFABLE;

        //
        // TARGETS
        //
        Comparator<Target> targetComparator = Target.getComparator();
        // TreeSets ordered by the type's comparator give a sorted report and make contains and
        // duplicate detection follow that comparator rather than equals.
        TreeSet<Target> changedTargets = new TreeSet<Target>(targetComparator);
        TreeSet<Target> addedTargets = new TreeSet<Target>(targetComparator);
        TreeSet<Target> deletedTargets = new TreeSet<Target>(targetComparator);

        List<NumberedTarget> firstTargetList = firstProposal.getTargets().getChildren(NumberedTarget.class);
        // Added and changed items are found by walking the first proposal, deleted ones by walking
        // the second; the same scheme repeats for each object kind below.
        for (NumberedTarget firstTarget : firstTargetList) {
            if (wasAdded(firstTarget)){
                addedTargets.add(firstTarget);
            }
            else if (wasChanged(firstTarget)){
                changedTargets.add(firstTarget);
            }
        }
        List<NumberedTarget> secondTargetList = secondProposal.getTargets().getChildren(NumberedTarget.class);
        for (NumberedTarget secondTarget : secondTargetList) {
            if (wasRemoved(secondTarget)){
                deletedTargets.add(secondTarget);
            }
        }
        //
        // PATTERNS
        //
        Comparator<PatternSpecification> patternComparator = PatternSpecification.getComparator();
        TreeSet<PatternSpecification> changedPatterns = new TreeSet<PatternSpecification>(patternComparator);
        TreeSet<PatternSpecification> addedPatterns = new TreeSet<PatternSpecification>(patternComparator);
        TreeSet<PatternSpecification> deletedPatterns = new TreeSet<PatternSpecification>(patternComparator);

        List<PatternSpecification> firstPatternList = firstProposal.getPatterns().getChildren(PatternSpecification.class);
        for (PatternSpecification firstPattern : firstPatternList) {
            if (wasAdded(firstPattern)){
                addedPatterns.add(firstPattern);
            }
            else if (wasChanged(firstPattern)){
                changedPatterns.add(firstPattern);
            }
        }
        List<PatternSpecification> secondPatternList = secondProposal.getPatterns().getChildren(PatternSpecification.class);
        for (PatternSpecification secondPattern : secondPatternList) {
            if (wasRemoved(secondPattern)){
                deletedPatterns.add(secondPattern);
            }
        }
        //
        // VISITS
        //

        // grab all visits from the original (first) proposal and map them to their current status
        Collection<String> implementedVisitids = new ArrayList<String>();
        // The visit numbers of the first proposal are passed so the status lookup can mark any the
        // server omits as UNKNOWN.
        List<VisitSpecification> existingVisits = firstProposal.getVisits().getChildren(VisitSpecification.class);
        for (VisitSpecification visit: existingVisits){
            implementedVisitids.add(visit.getNumber());
        }

        // May throw IllegalStateException, which ends the method before the DB is updated or any
        // report is written.
        Map<String, StatusServer.Su_Status> statuses =
                getVisitStatusResults(firstProposal.getProposalInformation().getPhase2ID(), implementedVisitids);
        Comparator<VisitSpecification> visitComparator = VisitSpecification.getComparator();
        TreeSet<VisitSpecification> addedVisits = new TreeSet<VisitSpecification>(visitComparator);
        TreeSet<VisitSpecification> changedVisits = new TreeSet<VisitSpecification>(visitComparator);
        TreeSet<VisitSpecification> deletedVisits = new TreeSet<VisitSpecification>(visitComparator);

        List<VisitSpecification> firstVisitList = firstProposal.getVisits().getChildren(VisitSpecification.class);
        for (VisitSpecification firstVisit : firstVisitList) {
            // A visit with no matched counterpart is treated as added even when wasAdded is false.
            if (wasAdded(firstVisit)){
                addedVisits.add(firstVisit);
            }
            else  if (getMatchedObject(firstVisit) == null) {
                Visits visits = (Visits) firstVisit.getParent();
                Collection visitLinkSets = visits.getLinkSets();
                // This does not belong in changedVisits, it belongs in addedVisits
                addedVisits.add(firstVisit);
            }
            else if (firstVisit.hasDifferences(true) || isVisitInChangedObservation(firstVisit)
                    || ((VisitSpecification) getMatchedObject(firstVisit)).hasDifferences(true)
                    || (getChangedTargetInVisit(firstVisit, changedTargets) != null)
                    || (getChangedPatternInVisit(firstVisit, changedPatterns) != null))
            {
                changedVisits.add(firstVisit);
            }            
        }
        List<VisitSpecification> secondVisitList = secondProposal.getVisits().getChildren(VisitSpecification.class);
        for (VisitSpecification secondVisit : secondVisitList) {
            if (wasRemoved(secondVisit)){
                deletedVisits.add(secondVisit);
            }
        }
        //
        // VISIT LINKS
        //
        Comparator<VisitLinkSet> linkSetComparator = VisitLinkSet.getComparator();
        TreeSet<VisitLinkSet> addedLinkSets = new TreeSet<VisitLinkSet>(linkSetComparator);
        TreeSet<VisitLinkSet> changedLinkSets = new TreeSet<VisitLinkSet>(linkSetComparator);
        TreeSet<VisitLinkSet> deletedLinkSets = new TreeSet<VisitLinkSet>(linkSetComparator);

        // Kept for the DB step, which is told whether the first proposal has any link sets at all.
        Collection visitLinkSets = firstProposal.getVisits().getLinkSets();
        for (VisitLinkSet firstVisitLinkSet : (Collection<VisitLinkSet>)visitLinkSets) {
            // Link sets follow the visit rule: unmatched ones are reported as added.
            if (wasAdded(firstVisitLinkSet) || (getMatchedObject(firstVisitLinkSet) == null)){
                addedLinkSets.add(firstVisitLinkSet);
            }
            else if (wasChanged(firstVisitLinkSet)){
                changedLinkSets.add(firstVisitLinkSet);
            }
        }
        Collection visitLinkSet2s = secondProposal.getVisits().getLinkSets();
        for (VisitLinkSet secondVisitLinkSet : (Collection<VisitLinkSet>)visitLinkSet2s) {
            if (wasRemoved(secondVisitLinkSet)){
                deletedLinkSets.add(secondVisitLinkSet);
            }
        }
        //
        // PURE PARALLEL OBSERVATIONS
        //
        Comparator<PureParallelObservation> parallelObservationComparator = PureParallelObservation.getComparator();
        TreeSet<PureParallelObservation> addedParallelObservations =
            new TreeSet<PureParallelObservation>(parallelObservationComparator);
        TreeSet<PureParallelObservation> changedParallelObservations =
            new TreeSet<PureParallelObservation>(parallelObservationComparator);
        TreeSet<PureParallelObservation> deletedParallelObservations =
            new TreeSet<PureParallelObservation>(parallelObservationComparator);

        List<PureParallelObservation> firstParObsList = 
            firstProposal.getVisits().getPureParallelObservations();
        for (PureParallelObservation firstParObs : firstParObsList) {
            if (wasAdded(firstParObs)){
                addedParallelObservations.add(firstParObs);
            }
            else if (wasChanged(firstParObs)){
                changedParallelObservations.add(firstParObs);
            }
        }
        List<PureParallelObservation> secondParObsList =
            secondProposal.getVisits().getPureParallelObservations();
        for (PureParallelObservation secondParObs : secondParObsList) {
            if (wasRemoved(secondParObs)){
                deletedParallelObservations.add(secondParObs);
            }
        }

        // Stays false when DB updating is on but the update never reached its consistency check,
        // which triggers the failure warning in the report.
        boolean consistencyCheckPerformed = false;
        String consistencyReport = "";
        String errorNotice = null;
        HSTProposalInformation firstPropInfo = firstProposal.getProposalInformation();
        if (isDBUpdate){
            // Without a Phase II ID no DB work is tried, so the report later carries the failure
            // warning.
            if (firstProposal.getPhase2ID() == null) {
                error("Proposal ID was blank.  Database update cannot be performed.");
            }
            else {
                HstDBUpdater dbupdater = new HstDBUpdater();
                // If the connection fails, nothing is updated, errorNotice stays null and the
                // report shows the failure warning.
                boolean connected = dbupdater.initializeConnection();
                if (connected){
                    try {
                        debug("======>DB Updating Visits");
                        // Updates run in a fixed order with the consistency check last; an
                        // SQLException skips all remaining steps and leaves
                        // consistencyCheckPerformed false.
                        dbupdater.updateVisits(firstPropInfo, addedVisits, changedVisits, deletedVisits,
                                statuses);
                        debug("======>DB Updating Proposal Level");
                        dbupdater.updateProposalLevel(firstPropInfo);
                        debug("======>DB Updating Targets");
                        dbupdater.updateTargets(firstPropInfo, addedTargets, changedTargets, deletedTargets);
                        debug("======>DB Updating Links");
                        dbupdater.updateLinks(firstPropInfo, addedLinkSets, changedLinkSets, deletedLinkSets,
                                !visitLinkSets.isEmpty());
                        debug("======>DB Updating Parallel Observations");
                        dbupdater.updatePureParallelObservations(firstPropInfo, addedParallelObservations,
                                changedParallelObservations, deletedParallelObservations);
                        debug("======>Verify DB Consistency");
                        consistencyReport = dbupdater.verifyDBConsistency(firstProposal);
                        consistencyCheckPerformed = true;
                    }
                    catch (SQLException ex) {
                        error("SQLException: " + ex.getMessage());
                    }
                    finally {
                        // The connection is closed whether the updates succeed or throw.
                        dbupdater.closeConnection();
                    }
                    // The prolog is fetched even after an SQLException, so the report can include
                    // whatever notice the updater recorded.
                    errorNotice = dbupdater.getChangeReportProlog();
                }
            }
        }
        else {
            // Without DB updating there is nothing to verify, so this suppresses the failure
            // warning.
            consistencyCheckPerformed = true;
        }

        // Cleared by any non-empty category below and used only to decide whether to print "No
        // change".
        boolean noChange = true;

        try {
            FileWriter writer = new FileWriter(aReportOutputFile);
            writer.write(String.format("Change checking information for %s, Rev. %s%n",
                    firstProposal.getPhase2ID(), HstAptController.getProposalLibraryVersion()));
            if(System.getenv("PEP_RELEASE") != null) {
                writer.write(String.format("  for %s release of PLIB.%n", System.getenv("PEP_RELEASE")));
            }
            writer.write("\n");
            // Empty when no DB update ran.
            writer.write(consistencyReport);
            if (!consistencyCheckPerformed ) {
                writer.write("\nWARNING - DB update failed.\n");
                writer.write("  proposals_processing and su_track may not have been updated.\n");
            }
            writer.write("\nChange Analysis");
            writer.write("\n===============");

            // Merging into one sorted set lists each visit once, under the first category it
            // matches in the order added, changed, deleted.
            TreeSet<VisitSpecification> visitsToReport = new TreeSet<VisitSpecification>(visitComparator);
            visitsToReport.addAll(addedVisits);
            visitsToReport.addAll(changedVisits);
            visitsToReport.addAll(deletedVisits);
            noChange &= visitsToReport.isEmpty();

            for (VisitSpecification visit : visitsToReport) {
                if (addedVisits.contains(visit)) {
                    writer.write("\n\n New Visit\n  Visit ID: " + visit.getNumber());
                }
                else if (changedVisits.contains(visit)) {
                    writer.write("\n\n Changed Visit\n  Visit ID: " + visit.getNumber());
                    writer.write("\n  Reason: ");
                    // Rebuilt for each changed visit; combining changed and added items lets a
                    // visit whose exposure uses a newly added target or pattern report it as the
                    // reason.
                    TreeSet<Target> changedOrAddedTargets = new TreeSet(targetComparator);
                    changedOrAddedTargets.addAll(changedTargets);
                    changedOrAddedTargets.addAll(addedTargets);
                    TreeSet<PatternSpecification> changedOrAddedPatterns = new TreeSet(patternComparator);
                    changedOrAddedPatterns.addAll(changedPatterns);
                    changedOrAddedPatterns.addAll(addedPatterns);
                    reportVisitChanges(writer, visit, changedOrAddedTargets, changedOrAddedPatterns);
                    // The key mirrors the status map's Phase II ID plus visit number; a missing
                    // key gives null, which canChangeVisit reports as UNKNOWN.
                    writer.write(canChangeVisit(statuses.get(firstProposal.getPhase2ID()+visit.getNumber())).getMessage());
                }
                else if (deletedVisits.contains(visit)) {
                    writer.write("\n\n Deleted Visit\n  Visit ID: " + visit.getNumber());
                    // Deleted visits come from the second proposal but are looked up with the
                    // first proposal's Phase II ID.
                    writer.write(canChangeVisit(statuses.get(firstProposal.getPhase2ID()+visit.getNumber())).getMessage());
                }
            }

            TreeSet<Target> targetsToReport = new TreeSet(targetComparator);
            targetsToReport.addAll(addedTargets);
            targetsToReport.addAll(changedTargets);
            targetsToReport.addAll(deletedTargets);
            noChange &= targetsToReport.isEmpty();
            // The raw cast relies on every target in these sets coming from the NumberedTarget
            // lists gathered above.
            for (NumberedTarget target : (TreeSet<NumberedTarget>) (TreeSet) targetsToReport) {
                if (addedTargets.contains(target)) {
                    writer.write("\n\n New Target\n  Target Number: " + target.getNumber() + "\n  Target Name: "
                            + target.getName());
                }
                else if (changedTargets.contains(target)) {
                    writer.write("\n\n Changed Target\n  Target Number: " + target.getNumber() + "\n  Target Name: "
                            + target.getName());
                }
                else if (deletedTargets.contains(target)) {
                    writer.write("\n\n Deleted Target\n  Target Number: " + target.getNumber() + "\n  Target Name: "
                            + target.getName());
                }
            }

            TreeSet<PatternSpecification> patternsToReport = new TreeSet(patternComparator);
            patternsToReport.addAll(addedPatterns);
            patternsToReport.addAll(changedPatterns);
            patternsToReport.addAll(deletedPatterns);
            noChange &= patternsToReport.isEmpty();
            for (PatternSpecification pspec : patternsToReport) {
                if (addedPatterns.contains(pspec)) {
                    writer.write("\n\n New Pattern\n  Pattern Number: " + pspec.getNumber());
                }
                else if (changedPatterns.contains(pspec)) {
                    writer.write("\n\n Changed Pattern\n  Pattern Number: " + pspec.getNumber());
                }
                else if (deletedPatterns.contains(pspec)) {
                    writer.write("\n\n Deleted Pattern\n  Pattern Number: " + pspec.getNumber());
                }
            }

            TreeSet<VisitLinkSet> linkSetsToReport = new TreeSet(linkSetComparator);
            linkSetsToReport.addAll(addedLinkSets);
            linkSetsToReport.addAll(changedLinkSets);
            linkSetsToReport.addAll(deletedLinkSets);
            noChange &= linkSetsToReport.isEmpty();
            for (VisitLinkSet linkSet : linkSetsToReport) {
                if (addedLinkSets.contains(linkSet)) {
                    writer.write("\n\n New Link Set\n  " + linkSet);
                }
                else if (changedLinkSets.contains(linkSet)) {
                    writer.write("\n\n Changed Link Set\n  " + linkSet);
                }
                else if (deletedLinkSets.contains(linkSet)) {
                    writer.write("\n\n Deleted Link Set\n  " + linkSet);
                }
            }

            // A proposal-level change is reported in place of "No change" even when no other
            // object changed.
            if (firstPropInfo.hasDifferences(true)) {
                writer.write("\n\n Changed Proposal-level");
            }
            else if (noChange) {
                writer.write("\n\n No change");
            }


            // Appends whatever prolog the DB updater supplied, only when a connection was made.
            if (errorNotice != null) {
                writer.write("\n\n");
                writer.write(errorNotice);
            }
            writer.write("\n");
            writer.close();
            System.out.println("Differences written to: " + aReportOutputFile);
        }
        catch (IOException e) {
            // Failures while writing are printed to the console and not rethrown.
            System.out.println("Error writing differences report: " + e);
            e.printStackTrace();
        }
    }

    /**
     * Analyze and report changes to a visit.
     * @throws IOException
     */
    protected static void reportVisitChanges(FileWriter writer, VisitSpecification aVisit, TreeSet aTargetDiffs, TreeSet aPatternDiffs)
            throws IOException
    {
        // Non-null for every visit in changedVisits, because unmatched visits were put in
        // addedVisits instead.
        VisitSpecification modifiedVisit = (VisitSpecification) getMatchedObject(aVisit);
        Target changedTarget = getChangedTargetInVisit(aVisit, aTargetDiffs);
        PatternSpecification changedPattern = getChangedPatternInVisit(aVisit, aPatternDiffs);

        // Threaded through writePadded so the first reason follows "Reason: " directly and each
        // later reason starts on a new indented line.
        boolean reportedDetails = false;
        if (changedTarget != null)
        {
            reportedDetails =
                    writePadded(writer, "changed target " + changedTarget.getName(), reportedDetails);
        }
        if (changedPattern != null)
        {
            reportedDetails = writePadded(writer, "changed pattern " + changedPattern.getNumber(), reportedDetails);
        }
        // Differing exposure counts between the two versions are reported as added or deleted
        // exposures without saying which.
        if (aVisit.getExposures().size() != modifiedVisit.getExposures().size())
        {
            reportedDetails = writePadded(writer, "added or deleted exposure(s)", reportedDetails);
        }
        if (aVisit.hasDifferences(false))
        {
            reportedDetails =
                    writePadded(writer, "changed visit level information", reportedDetails);
        }
        if (hasChangedExposures(aVisit) != null)
        {
            reportedDetails = writePadded(writer, "changed exposure(s)", reportedDetails);
        }
        // Exposure groups are checked on both versions of the visit, unlike the exposure check
        // just above. If no condition here holds, the "Reason: " line written by the caller stays
        // empty.
        if ((hasChangedExposureGroups(aVisit) != null) || (hasChangedExposureGroups(modifiedVisit) != null))
        {
            reportedDetails =
                    writePadded(writer, "changed exposure group(s)", reportedDetails);
        }
        if (isVisitInChangedObservation(aVisit))
        {
            reportedDetails = writePadded(writer, "changed pure parallel observation", reportedDetails);
        }
    }

    /**
     * Write the given text to the given stream, starting with a blank line if needed
     *
     */
    protected static boolean writePadded(FileWriter aWriter, String aText, boolean aReportedDetails)
            throws IOException
    {
        // The ten-space indent lines continuation reasons up under the text after "  Reason: ",
        // which is also ten characters wide.
        if (aReportedDetails)
        {
            aWriter.write("\n          ");
        }
        aWriter.write(aText);
        // Always true, so the caller's flag flips after the first write and every later reason is
        // padded.
        return true;
    }

    /**
     * Search the given visit's exposure groups to see if any have changed.
     *
     */
    protected static ExposureGroup hasChangedExposureGroups(VisitSpecification aVisit)
    {
        // Returns the first changed group, or null; callers only test for null.
        List<ExposureGroup> exposureGroups = aVisit.getExposureGroups(null);
        for (ExposureGroup xg : exposureGroups)
        {
            if (xg.hasDifferences(false))
            {
                return xg;
            }
        }
        return null;
    }

    /**
     * Search the given visit's exposures to see if any have changed.
     *
     */
    protected static ExposureSpecification hasChangedExposures(VisitSpecification aVisit)
    {
        // Stops at the first exposure whose hasDifferences(true) holds; null means none did.
        List<ExposureSpecification> expspecs = aVisit.getExposures();
        for (ExposureSpecification expspec : expspecs)
        {
            if (expspec.hasDifferences(true))
            {
                return expspec;
            }
        }
        return null;
    }

    /**
     * Return the changed target associated with the given visit if one can be found.
     *
     */
    protected static Target getChangedTargetInVisit(VisitSpecification aVisit, TreeSet aTargetDiffs)
    {
        List<ExposureSpecification> expspecs = aVisit.getExposures();
        for (ExposureSpecification expspec : expspecs)
        {
            Target target = expspec.getTarget();
            // Only numbered targets are matched, and contains uses the TreeSet's comparator. The
            // first matching exposure's target is returned.
            if ((target instanceof NumberedTarget) && aTargetDiffs.contains(target))
            {
                // could return namedPredefinedTarget for a catalogtarget, but isn't clear that's an error.
                return target;
            }
        }
        return null;
    }

    /**
     * Return a changed pattern associated with the given visit if one can be found
     *
     */
    protected static PatternSpecification getChangedPatternInVisit(VisitSpecification aVisit, TreeSet aPatternDiffs)
    {
        // Only ExposureGroups that are direct children of the visit and whose type is "Pattern"
        // are examined.
        for (Object component : aVisit.getChildren())
        {
            if (component instanceof ExposureGroup)
            {
                ExposureGroup xg = (ExposureGroup) component;
                if ("Pattern".equals(xg.getType_2()))
                {
                    HstPatternSpecification obsPattern = xg.getPattern();
                    if ((obsPattern != null) && aPatternDiffs.contains(obsPattern))
                    {
                        return obsPattern;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns whether the given visit participates in a changed Pure Parallel Observation.
     *
     */
    protected static boolean isVisitInChangedObservation(VisitSpecification aVisit)
    {
        // A visit with no pure parallel observation is never reported as being in a changed one.
        PureParallelObservation observation = aVisit.getPureParallelObservation();
        if (observation != null)
        {
            return observation.hasDifferences(false);
        }
        return false;
    }

    /**
     * Write standard messages to the log.
     *
     * @param aMessage
     */
    public static void debug(String aMessage)
    {
        // Each level goes to the shared MessageLogger under sNAME, so all checker messages share
        // one source name.
        MessageLogger.getInstance().writeDebug(sNAME, aMessage);
    }

    public static void info(String aMessage)
    {
        MessageLogger.getInstance().writeInfo(sNAME, aMessage);
    }

    public static void warn(String aMessage)
    {
        MessageLogger.getInstance().writeWarning(sNAME, aMessage);
    }

    public static void error(String aMessage)
    {
        MessageLogger.getInstance().writeError(sNAME, aMessage);
    }

    /**
     * Test/unused method to validate visitstatus checking from other sources
     * can be used if there is a .su file from the status server to check against.
     *
     * NOTE:  This will fail if based on a proposal which has no Phase II ID in the su results file!
     * @param filename
     */
    private static void validateFromFile(String filename)
    {
        debug(":::::Validating: " + filename); // for log correlation
        // These are JVM-wide system properties, so they stay set for every later status lookup in
        // the same process.
        System.setProperty("apt.debug", "true");
        // so that getVisitStatus() can find it
        System.setProperty("apt.hst.visitstatus", filename);

        Map<String, Su_Status> tclSuStatuses = getTclStatusResults();
        List<String> suIds = new ArrayList<String>();

        // An empty map means the file was missing, unreadable or held no usable lines.
        if (tclSuStatuses.isEmpty())
        {
            debug(".su file: " + filename + " is empty.");
            return;
        }
        Integer propId = null;

        for (String suId: tclSuStatuses.keySet())
        {
            if (propId == null)
            {
                // Assumes two-character visit ids; for example key "1234501" gives Phase II ID
                // 12345 and visit "01". The ID comes from whichever key the HashMap yields first,
                // so all keys are expected to share one proposal.
                propId = Integer.valueOf(suId.substring(0,suId.length()-2));
            }
            suIds.add(suId.substring(suId.length()-2, suId.length()));

        }

        // The returned map is discarded; the call runs for its console listing and, with
        // apt.verifystatus set, the comparison against the file set above.
        getVisitStatusResults(propId, suIds);
    }


    public static void main(String[] aArgs)
    {
        // Enables debug output for all classes and sets the properties and connection settings the
        // status client reads before any lookup.
        MessageLogger.getInstance().setDebugClassNames("ALL");
        System.setProperty("apt.release", "Test");
        System.setProperty("apt.registry.port", "20204");
        ConnectionManager.setHost("statushost.example");
        ConnectionManager.setPort(HstSubmissionServers.getRMIRegistryPort());
        ConnectionManager.setOnLine(true);

        List<String> suIds = new ArrayList<String>();
        suIds.add("QQ");
        // The bound 5+1 makes i take the values 4 and 5, each queried with the single visit id
        // "QQ".
        for (int i=4; i < 5+1; i++){
            HstChangeChecker.getVisitStatusResults(i, suIds);
        }
        System.out.println("Done");
        // Exits explicitly, so the process ends even if non-daemon threads are still running.
        System.exit(0);
    }

}
