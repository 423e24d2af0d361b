package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.APTServers;
import edu.belsavel.apt.hst.StatusServer.Su_Status;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.hst.apt.model.VisitLinkSet;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.util.ExitStatus;
import edu.belsavel.util.FilePath;
import edu.belsavel.util.differences.DifferenceManager;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class HstChangeChecker {

    ///=========================================================================================
    /// Utility Message Logging Support

    private static String sNAME = "HST DB Updater";

    ///=========================================================================================
    /// Diffable Objects

    // The manager of the running diff; it holds the matches and differences found.
    private static DifferenceManager sManager;
    private static HstProposalSpecification sOldProp;
    private static HstProposalSpecification sNewProp;

    ///=========================================================================================
    /// Targets

    private static Comparator<Target> sTargetComparator = Target.getComparator();
    private static TreeSet<NumberedTarget> sChangedTargets;
    private static TreeSet<NumberedTarget> sAddedTargets;
    private static TreeSet<NumberedTarget> sRemovedTargets;
    private static TreeSet<NumberedTarget> sUnchangedTargets;

    ///=========================================================================================
    /// Patterns

    private static Comparator<HstPatternSpecification> sPatternComparator = HstPatternSpecification.getComparator();
    private static TreeSet<HstPatternSpecification> sChangedPatterns;
    private static TreeSet<HstPatternSpecification> sAddedPatterns;
    private static TreeSet<HstPatternSpecification> sRemovedPatterns;

    ///=========================================================================================
    /// Visits

    private static Map<String, Su_Status> sVisitStatusResults;
    private static Comparator<VisitSpecification> sVisitComparator = VisitSpecification.getComparator();
    private static TreeSet<VisitSpecification> sAddedVisits;
    private static TreeSet<VisitSpecification> sChangedVisits;
    private static TreeSet<VisitSpecification> sRemovedVisits;
    private static TreeSet<VisitSpecification> sUnchangedVisits;

    ///=========================================================================================
    /// Link Sets

    private static Comparator<VisitLinkSet> sLinkSetComparator = VisitLinkSet.getComparator();
    private static TreeSet<VisitLinkSet> sAddedLinkSets;
    private static TreeSet<VisitLinkSet> sChangedLinkSets;
    private static TreeSet<VisitLinkSet> sRemovedLinkSets;

    ///=========================================================================================
    /// Parallel Observations

    private static Comparator<PureParallelObservation> sObservationComparator = PureParallelObservation.getComparator();
    private static TreeSet<PureParallelObservation> sAddedObservations;
    private static TreeSet<PureParallelObservation> sChangedObservations;
    private static TreeSet<PureParallelObservation> sRemovedObservations;

    private HstChangeChecker() {}

    //==========================================================================================
    /// Status

    /**
     * Get the Visit Status for a proposal.
     *
     * @param propId the Phase II proposal ID
     * @param visitIds the visit numbers that should each get a status
     * @return a Map from proposal ID plus visit ID to Visit Status.
     */
    private static Map<String, Su_Status> getVisitStatusResults(Integer propId, Collection<String> visitIds) {

        // Bypass server if running in simulation mode
        if (Boolean.getBoolean("apt.jordan.sustatus")) {
            // Simulation mode skips the proposal ID, status-enabled and server checks entirely and
            // returns only what the TCL file holds. Visits missing from that file get no UNKNOWN
            // entry.
            return getTclStatusResults();
        }

        // Otherwise if there's no proposal ID, don't do anything
        if (propId == null) {
            error("Proposal Phase II ID unspecified. Can't get Su-Status!");
            // Returns an empty map rather than failing. canChangeVisit then treats every visit as
            // UNKNOWN, because a missing entry gives null.
            return new HashMap<String, Su_Status>();
        }

        // Otherwise if status lookup shouldn't be performed, don't do anything
        if (!AbstractTinaController.isStatusEnabled()) {
            return new HashMap<String, Su_Status>();
        }

        MessageLogger.getInstance().writeDebug(HstChangeChecker.class, "Getting SuStatuses for prop " + propId);

        // Actually trying to talk to the server here
        String[] statusResults = (APTServers.hstStatus(false)).lookupAllSuStatusForProp(propId, 300);

        // Evaluate the transmission errors just in case
        if (statusResults == null) {
            error("Couldn't connect to Status Server to get Su_Status");
            throw new IllegalStateException("Error: Communications failure from Status Server");
        }

        // All right, convert the array into a map (id to status)
        Map<String, Su_Status> results = parseServerResults(propId.toString(), statusResults);

        // Make sure that every visit has a status, since the server
        // does not necessarily return one for every SUnit.

        for (String visitId : visitIds) {

            // Same key format as parseServerResults: proposal ID plus visit number, e.g. 12631 and
            // "A1" give "12631A1". Visits the server did not report are filled in as UNKNOWN, so
            // later lookups for these visits find an entry.
            String lookupId = propId.toString() + visitId;
            if (!results.containsKey(lookupId)) {
                results.put(lookupId, Su_Status.UNKNOWN);
            }

        }

        // Let's make a sorted list of the statuses and send to MessageLogger
        
        List<String> statusKeyList = new ArrayList<String>();
        statusKeyList.addAll(results.keySet());
        Collections.sort(statusKeyList, String.CASE_INSENSITIVE_ORDER);

        boolean haveStatusError = false;
        MessageLogger.getInstance().writeDebug(HstChangeChecker.class, "Su Results for Proposal: " + propId);

        for (String statusKey : statusKeyList) {

            MessageLogger.getInstance().writeDebug(HstChangeChecker.class,
                    "Su_Id: " + statusKey + " Su_Status: " + results.get(statusKey));

            // Errors are collected and the exception is thrown only after the loop, so every ERROR
            // entry is logged first. The optional TCL cross-check also runs before that throw.
            if (results.get(statusKey) == Su_Status.ERROR) {
                haveStatusError = true;
                MessageLogger.getInstance().writeError(HstChangeChecker.class,
                        "Error: APT got an ERROR status from the status server for SUnit " + statusKey + ". "
                        + "Please verify that the status server is operating correctly.");
            }

        }

        // Optionally cross-check the server results against the TCL status file.

        if (System.getProperty("apt.hst.visitstatus") != null && Boolean.getBoolean("apt.verifystatus")) {

            validateResultsAgainstTcl(results);

        }
        
        // If there's an error, we should not continue.
        if (haveStatusError) {
        	// Thrown before reportChangeMessages reaches the database step, so no transaction has
        	// been opened yet.
        	throw new IllegalStateException("Status Server gave an error. Terminating Change Checking. The Database has not been changed."); 
        }
        
        
        return results;
    }

    private static Map<String, Su_Status> parseServerResults(String propId, String[] statusResults) {

        Map<String, Su_Status> results = new HashMap<String, Su_Status>();

        // Response consist of three strings per su (id, status, exception)
        if (statusResults.length % 3 != 0) {

            throw new IllegalStateException("Got an odd sized array from the StatusServer: " + Arrays.deepToString(statusResults));

        }

        // Walks the reply three entries at a time: visit ID, status name, optional exception text.
        // The length check above means a reply of 6 entries covers two visits, at indexes 0 and 3.
        for (int response = 0; response < statusResults.length - 1; response += 3) {

            try {

                // Stuff it in assuming we can find the status
                results.put(propId + statusResults[response], Su_Status.valueOf(statusResults[response + 1]));

                // Dump an exception should we have one.
                if (statusResults[response + 2] != null) {
                    error(statusResults[response + 2]);
                }

            } catch (IllegalArgumentException e) {

                // An ERROR entry here makes getVisitStatusResults throw after logging, so one
                // unreadable status stops the whole change check before any database work.
                debug("Problem converting " + statusResults[response + 1] + " to a su status. (" + e.getMessage() + ")");
                results.put(propId + statusResults[response], Su_Status.ERROR);

            }

        }

        return results;
    }

    /**
     * Compares the server statuses against the TCL status file and only logs the outcome, never
     * changes the map. Keys in both maps are proposal ID followed by visit ID, so "12631" + "A1"
     * gives "12631A1".
     */
    private static void validateResultsAgainstTcl(Map<String, Su_Status> results) {

        // Compare results with the TCL status file:
        Map<String, Su_Status> tclResults = getTclStatusResults();

        // List for sorting - we'll print the differences
        List<String> idList = new ArrayList<String>(results.keySet());
        Collections.sort(idList, String.CASE_INSENSITIVE_ORDER);

        for (String id : idList) {

            if (tclResults.get(id) == null) {

                error("Su_Status report from TCL was missing a status for S_Unit: " + id);

            } else {

                Su_Status serverStatus = results.get(id);
                Su_Status tclStatus = tclResults.get(id);

                if (serverStatus == tclStatus) {

                    debug("Match Server/Tcl match for " + id + ": " + serverStatus + " = " + tclStatus);

                } else {

                    // The split at character 5 assumes a five-digit proposal ID at the front of
                    // the key, so "12631A1" prints as "12631  A1". A key shorter than five
                    // characters makes subSequence throw StringIndexOutOfBoundsException.
                    error("<<Server/Tcl MISMATCH for " + id.subSequence(0, 5) + "  "
                            + id.substring(5) + ": " + serverStatus + " != " + tclStatus + ">>");

                }

            }

        }

    }

    /**
     * We get the status by reading a visit status file generated by TCL code.
     *
     * @return Map with visitId/Status
     */
    private static Map<String, Su_Status> getTclStatusResults() {

        Map<String, Su_Status> results = new HashMap<String, Su_Status>();

        // a Property (commandline) tells us where to find the file - if not, all are UNKNOWN.
        String statusFile = System.getProperty("apt.hst.visitstatus");
        // A missing or empty property is not an error, only a debug message. The empty map means
        // every visit later reads as UNKNOWN.
        if (statusFile == null || "".equals(statusFile)) {

            debug("The Property 'apt.hst.visitstatus' was not specified. The status for all visits will be assumed to be UNKNOWN.");
            return results;

        }
        // File will be formated like this:
        // 12631 A1 in preparation
        // 12631 A2 executed
        // 12631 A3 in preparation
        // 12631 A4 reserved
        // 12631 A5 executed

        // Let's find it.

        File f = (FilePath.findFile(statusFile));
        if (f == null || !f.exists() || !f.canRead()) {
            error("Unable to read " + statusFile + " - check to see that the file exists and is readable.");
            return results;

        }

        // OK, time to parse it.
        try {

            BufferedReader br = new BufferedReader(new FileReader(f));
            String line = null;
            while ((line = br.readLine()) != null) {

                // Tokenize the result.
                StringTokenizer st = new StringTokenizer(line);
                // Blank lines and lines whose first token is not an integer are skipped, so
                // headers or comments in the file are ignored.
                if (!st.hasMoreTokens()) {
                    continue;
                }

                // Whatever it is, it must have a proposal ID
                String propId = st.nextToken();
                try {
                    Integer.parseInt(propId);
                } catch (NumberFormatException e) {
                    continue;
                }

                // Must have a visit
                String suid = null;
                if (st.hasMoreTokens()) {

                    suid = st.nextToken();

                } else {

                    continue;

                }

                // And a status. Slap these together.
                String status = null;
                if (st.hasMoreTokens()) {

                    status = st.nextToken();

                    while (st.hasMoreTokens()) {

                        // Every token after the visit ID forms the status, so "in preparation"
                        // becomes "in preparation" and below "IN_PREPARATION", matching the enum
                        // constant name.
                        status += " " + st.nextToken();

                    }

                } else {

                    continue;

                }

                status = status.toUpperCase().replaceAll(" ", "_");
                Su_Status sunitStatus = null;

                // Now we have enough to make an entry in the map.
                try {

                    // Unknown status words are logged and mapped to UNKNOWN, not ERROR, so the TCL
                    // file never aborts the run the way a bad server reply does.
                    sunitStatus = Su_Status.valueOf(status);

                } catch (IllegalArgumentException e) {

                    error("Prop " + propId + ", Visit " + suid + " status of " + status + " is UNKNOWN.");
                    sunitStatus = Su_Status.UNKNOWN;

                }

                // Uses the same proposal-plus-visit key as the server map. A repeated line for the
                // same visit overwrites the earlier one.
                results.put(propId + suid, sunitStatus);

            }

            br.close();

        } catch (IOException e) {

            // Read failures are logged and whatever was parsed before the failure is still
            // returned.
            error("Failed to read visit status file: " + f.getName());
            e.printStackTrace();

        }

        return results;
    }

    /**
     * Verdict on whether a visit in a given status may be changed, plus the note appended to its
     * entry in the change report. Only NOT_ALLOWED is disallowed; the one-argument constructor
     * makes every other constant allowed.
     */
    public static enum ChangeAllowance {

        NOT_ALLOWED(false, "\n  ** Not allowed to change this visit."),
        NOT_ROUTINE("\n  ** You are allowed to change this visit, but it is not routine."),
        LATE_CHANGE("\n  ** You may change this visit, but the change manager has set\n"
                + "   su_track.status back from 'scheduling' to 'implementation'."),
        LATE_CHANGE_NODB("\n  ** You may change this visit, but it is later in the process than desired."),
        /**
         * OK and UNKNOWN_NODB carry empty messages, so nothing is appended to the report for them.
         */
        OK(""),
        UNKNOWN("\n  ** UNKNOWN status for this visit, allowing changes anyway."),
        UNKNOWN_NODB("");

        private final boolean fAllowed;
        private final String fMessage;

        private ChangeAllowance(boolean allowed, String message) {
            fAllowed = allowed;
            fMessage = message;
        }

        private ChangeAllowance(String message) {
            this(true, message);
        }

        public boolean isAllowed() {
            return fAllowed;
        }

        public String getMessage() {
            return fMessage;
        }

    }

    /**
     * Maps a visit status to a ChangeAllowance. A null status, as returned for a visit with no map
     * entry, is handled as UNKNOWN.
     */
    public static ChangeAllowance canChangeVisit(Su_Status status) {

        // Null status probably means something went wrong.
        if (status == null) {
            status = Su_Status.UNKNOWN;
        }

        switch (status) {

            case EXECUTED:
            case EXECUTION_IMMINENT:
            case BASELINED:
                return ChangeAllowance.NOT_ALLOWED;

            case WITHDRAWN:
            case RESERVED:
            case ABOUT_TO_SCHEDULE:
                return ChangeAllowance.NOT_ROUTINE;

            // FLIGHT_READY and unlisted statuses pick their message by whether a DB update is
            // running, so the report text depends on the run mode as well as the status.
            case FLIGHT_READY:
                if (AbstractTinaController.isDBUpdate()) {
                    return ChangeAllowance.LATE_CHANGE;
                } else {
                    return ChangeAllowance.LATE_CHANGE_NODB;
                }

            case IN_PREPARATION:
                return ChangeAllowance.OK;
            
            // Covers UNKNOWN, ERROR and any other status not listed; all of them are allowed.
            default:
            	if (AbstractTinaController.isDBUpdate()) {
                    return ChangeAllowance.UNKNOWN;
                } else {
                    return ChangeAllowance.UNKNOWN_NODB;
                }

        }

    }

    ///=========================================================================================
    /// Reporting

    public static void reportChangeMessages(DifferenceManager aManager, File aChangeMessageFile) {
        sManager = aManager;

        // First we need to know whether a DB update should be performed.

        boolean dbUpdatePerformed = AbstractTinaController.isDBUpdate();
        String dbUpdateErrors = "";

        // The new and old proposals as set up by DifferenceManager.
        sNewProp = (HstProposalSpecification) aManager.getFirstDiffable();
        sOldProp = (HstProposalSpecification) aManager.getSecondDiffable();

        // find the lists of objects that have changed
        findChangedTargets();
        findChangedPatterns();
        // This also fetches the visit statuses. It can throw IllegalStateException, which ends the
        // report before the database or the message file is touched.
        findChangedVisits();
        findChangedLinkSets();
        findChangedParallelObservations();

        // Perform DB updates
        boolean dbUpdateSuccessful = false;
        String prologReport = null;
        HstProposalInformation proposalInformation = sNewProp.getProposalInformation();
        if (dbUpdatePerformed) {

            // Only try the update if an Investigation ID is defined.
            boolean aPehRelease = false;
            if (sNewProp.getPhase2ID() != null) {

                // Retry the whole transaction while it gets killed by a deadlock.
                do {

                    // Reset on every pass so that a pass that succeeds or fails for another reason
                    // stops the loop.
                    aPehRelease = false;
                    HstDBUpdater db = new HstDBUpdater();
                    boolean dbInit = db.initializeConnection();

                    if (dbInit && db.beginTransaction()) {

                        try {

                            // Update processing that changed or removed a child
                            debug("======>DB Updating Visits");
                            db.updateVisits(proposalInformation, sAddedVisits, sChangedVisits, sRemovedVisits,
                                    sUnchangedVisits, sVisitStatusResults);

                            // Update proposal-level information
                            debug("======>DB Updating Proposal Level");
                            db.updateProposalLevel(sNewProp);

                            // Update processing that changed or removed a child
                            debug("======>DB Updating Targets");
                            db.updateTargets(proposalInformation, sAddedTargets, sChangedTargets, sRemovedTargets, sUnchangedTargets, sChangedVisits, sVisitStatusResults);

                            // Update processing that changed or removed a child
                            debug("======>DB Updating Links");
                            db.updateLinks(proposalInformation, sAddedLinkSets, sChangedLinkSets, sRemovedLinkSets);

                            // A step can ask for a rollback without throwing; in that case nothing
                            // is committed and dbUpdateSuccessful stays false.
                            if (!db.shouldRollback()) {

                                if (db.commitTransaction()) {

                                    dbUpdateSuccessful = true;

                                } else {

                                    db.rollback();

                                }

                            } else {

                                db.rollback();

                            }

                        } catch (SQLException e) {

                            if (e.getMessage().contains("deadlock")) {
                                aPehRelease = true;
                                debug("Transaction killed due to deadlock. Retrying.");
                            } else {

                                error("SQLException: " + e.getMessage());

                                // This should almost definitely rollback.
                                try {

                                    db.rollback();

                                } catch (SQLException event) {

                                    error("Got an SQL exception during DBUpdate and during RollBack. Exception was: "
                                            + event.getMessage());

                                }

                            }

                        } finally {

                            // The connection is closed on every path, including a deadlock retry,
                            // before the next pass opens a new one.
                            db.closeConnection();

                        }

                        // The prolog is read after the connection closes. On a retry it is
                        // overwritten by the later pass; if the transaction never began it stays
                        // null.
                        prologReport = db.getChangeReportProlog();

                    }

                } while (aPehRelease);

            } else {

                // With no Phase II ID the update is skipped, dbUpdateSuccessful stays false and
                // the report shows the DB failure.
                error("Proposal ID was blank.  Database update cannot be performed.");

            }

        } else {

            // Without a DB update the run counts as successful, so the report has no failure
            // section.
            dbUpdateSuccessful = true;

        }

        // Now write the change checker results.
        writeChangeMessageFile(aChangeMessageFile, dbUpdateSuccessful, dbUpdateErrors, prologReport, proposalInformation);

    }

    /**
     * Splits the pure parallel observations into added, changed and removed. There is no unchanged
     * set. All three sets are rebuilt on each call.
     */
    private static void findChangedParallelObservations() {

        // Initialize sets to empty
        sAddedObservations = new TreeSet<PureParallelObservation>(sObservationComparator);
        sChangedObservations = new TreeSet<PureParallelObservation>(sObservationComparator);
        sRemovedObservations = new TreeSet<PureParallelObservation>(sObservationComparator);

        // Look for changes in the new proposal
        for (PureParallelObservation obs : sNewProp.getVisits().getPureParallelObservations()) {

            // Compare to matching observation in old proposal
            PureParallelObservation oldObs = (PureParallelObservation) getMatchedObject(obs);

            // Categorize this observation
            if (sManager.wasAdded(obs) || (oldObs == null)) {

                sAddedObservations.add(obs);

            } else {

                // Both sides are checked, since a difference may be recorded on the old object
                // only.
                if ((sManager.wasChanged(obs))
                        || (sManager.wasChanged(oldObs))) {

                    sChangedObservations.add(obs);

                }

            }

        }

        // Look for removed observations
        for (PureParallelObservation obs : sOldProp.getVisits().getPureParallelObservations()) {

            if (sManager.wasRemoved(obs)) {

                sRemovedObservations.add(obs);

            }

        }

    }

    private static void findChangedLinkSets() {

        // Initialize sets to empty
        sAddedLinkSets = new TreeSet<VisitLinkSet>(sLinkSetComparator);
        sChangedLinkSets = new TreeSet<VisitLinkSet>(sLinkSetComparator);
        sRemovedLinkSets = new TreeSet<VisitLinkSet>(sLinkSetComparator);

        // Look for changes in the new proposal
        for (VisitLinkSet linkSet : sNewProp.getVisits().getLinkSets()) {

            // Compare to matching linkset in old proposal
            VisitLinkSet oldLinkSet = (VisitLinkSet) getMatchedObject(linkSet);

            // Categorize this linkset
            if (sManager.wasAdded(linkSet) || (oldLinkSet == null)) {

                sAddedLinkSets.add(linkSet);

            } else {

                if ((sManager.wasChanged(linkSet))
                        || (sManager.wasChanged(oldLinkSet))) {

                    sChangedLinkSets.add(linkSet);

                }

            }

        }

        // Look for removed link sets
        for (VisitLinkSet linkSet : sOldProp.getVisits().getLinkSets()) {

            if (sManager.wasRemoved(linkSet)) {

                sRemovedLinkSets.add(linkSet);

            }

        }

    }

    /**
     * Fetches statuses for all visits in the new proposal first, then sorts visits into added,
     * changed, removed and unchanged. Removed visits are not in the ID list, so their status is
     * whatever the server returned.
     */
    private static void findChangedVisits() {

        // Get status values from the Belsavel Status Server

        List<String> targetVisitIds = new ArrayList<String>();
        for (Iterator it = sNewProp.getVisits().getChildren(VisitSpecification.class).iterator(); it.hasNext();) {
            VisitSpecification visit = (VisitSpecification) it.next();
            targetVisitIds.add(visit.getNumber());
        }

        // Get Su Status from BelsavelStatusServer
        sVisitStatusResults = getVisitStatusResults(sNewProp.getProposalInformation().getPhase2ID(), targetVisitIds);

        // Initialize sets to empty
        sAddedVisits = new TreeSet<VisitSpecification>(sVisitComparator);
        sChangedVisits = new TreeSet<VisitSpecification>(sVisitComparator);
        sRemovedVisits = new TreeSet<VisitSpecification>(sVisitComparator);
        sUnchangedVisits = new TreeSet<VisitSpecification>(sVisitComparator);

        // Look for changes in the new proposal
        for (VisitSpecification visit : sNewProp.getVisits().getChildren(VisitSpecification.class)) {

            // Compare to matching visit in old proposal
            VisitSpecification oldVisit = (VisitSpecification) getMatchedObject(visit);

            // Categorize this visit
            if (sManager.wasAdded(visit) || (oldVisit == null)) {

                sAddedVisits.add(visit);

            } else {

                // A visit also counts as changed when its parallel observation, one of its targets
                // or one of its patterns changed, even if the visit itself has no differences.
                // Only changed targets and patterns count here; added ones do not.
                if ((visit.hasDifferences(true))
                        || (oldVisit.hasDifferences(true))
                        || (isVisitInChangedObservation(visit))
                        || (getChangedTargetInVisit(visit, sChangedTargets) != null)
                        || (getChangedPatternInVisit(visit, sChangedPatterns) != null)) {

                    sChangedVisits.add(visit);

                } else {

                    sUnchangedVisits.add(visit);

                }

            }

        }

        // Look for removed visits
        for (VisitSpecification visit : sOldProp.getVisits().getChildren(VisitSpecification.class)) {

            if (sManager.wasRemoved(visit)) {

                sRemovedVisits.add(visit);

            }

        }

    }

    private static void findChangedPatterns() {

        // Initialize sets to empty
        sChangedPatterns = new TreeSet<HstPatternSpecification>(sPatternComparator);
        sAddedPatterns = new TreeSet<HstPatternSpecification>(sPatternComparator);
        sRemovedPatterns = new TreeSet<HstPatternSpecification>(sPatternComparator);

        // Look for changes in the new proposal
        for (HstPatternSpecification pattern : sNewProp.getPatterns().getChildren(HstPatternSpecification.class)) {

            // Compare to matching pattern in old proposal
            HstPatternSpecification oldPattern = (HstPatternSpecification) getMatchedObject(pattern);

            // Categorize this pattern
            if (sManager.wasAdded(pattern) || (oldPattern == null)) {

                sAddedPatterns.add(pattern);

            } else {

                if ((sManager.wasChanged(pattern))
                        || (sManager.wasChanged(oldPattern))) {

                    sChangedPatterns.add(pattern);

                }

            }

        }

        // Look for deleted patterns
        for (HstPatternSpecification pattern : sOldProp.getPatterns().getChildren(HstPatternSpecification.class)) {

            if (sManager.wasRemoved(pattern)) {

                sRemovedPatterns.add(pattern);

            }

        }

    }

    private static void findChangedTargets() {

        // Initialize sets to empty
        sChangedTargets = new TreeSet<NumberedTarget>(sTargetComparator);
        sAddedTargets = new TreeSet<NumberedTarget>(sTargetComparator);
        sRemovedTargets = new TreeSet<NumberedTarget>(sTargetComparator);
        sUnchangedTargets = new TreeSet<NumberedTarget>(sTargetComparator);

        // Look for changes in the new proposal
        if (sNewProp.getTargets().isActive()) {

            // The raw cast lets the list be iterated as NumberedTarget; a non-NumberedTarget
            // element fails with ClassCastException in this loop.
            for (NumberedTarget numTarget : (List<NumberedTarget>) (List) sNewProp.getTargets().getNumberedTargets()) {

                // Compare to matching target list in old proposal
                NumberedTarget oldTarget = (NumberedTarget) getMatchedObject(numTarget);

                // Categorize this target
                if (sManager.wasAdded(numTarget) || (oldTarget == null)) {

                    sAddedTargets.add(numTarget);

                } else {

                    if ((sManager.wasChanged(numTarget))
                            || (sManager.wasChanged(oldTarget))) {

                        sChangedTargets.add(numTarget);

                    } else {

                        sUnchangedTargets.add(numTarget);

                    }

                }

            }

        }

        // Look for removed targets in the old proposal
        if (sOldProp.getTargets().isActive()) {

            for (NumberedTarget numTarget : (List<NumberedTarget>) (List) sOldProp.getTargets().getNumberedTargets()) {

                if (sManager.wasRemoved(numTarget)) {

                    sRemovedTargets.add(numTarget);

                }

            }

        }

        // The four target sets must be pairwise disjoint, since the report prints each target
        // under one heading only. This is checked only when assertions are enabled.
        assert checkNoIntersections(sChangedTargets, sAddedTargets, sRemovedTargets, sUnchangedTargets);

    }

    /**
     * Returns true when no two of the given collections share an element. The inner loop stops at
     * c1 itself, so each pair is compared once and a set is never compared with itself. For (A, B,
     * C) the pairs checked are B with A, then C with A and C with B.
     */
    private static boolean checkNoIntersections(Collection<?>... sets) {

        for (Collection c1 : sets) {

            for (Collection c2 : sets) {

                if (c1 == c2 /* references checked! */) {

                    break;

                } else if (!Collections.disjoint(c1, c2)) {

                    return false;

                }

            }

        }

        return true;

    }

    /**
     * Writes the report header, the DB failure note, the per-category analysis and the prolog. IO
     * errors are printed, not thrown, so a partial file may remain.
     */
    private static void writeChangeMessageFile(File aChangeMessageFile, boolean dbUpdateSuccessful,
            String dbUpdateErrors, String prologReport, HstProposalInformation proposalInformation) {

        boolean changes = true;

        try {

            FileWriter fileWriter = new FileWriter(aChangeMessageFile);

            // Header
            fileWriter.write(String.format("Change checking information for %s, Rev. %s%n", sNewProp.getPhase2ID(), AbstractTinaController.getProposalLibraryVersion()));
            if (System.getenv("PEP_RELEASE") != null) {
                fileWriter.write(String.format("  for %s release of PLIB.%n", System.getenv("PEP_RELEASE")));
            }
            fileWriter.write("\n");
            fileWriter.write(dbUpdateErrors);

            if (dbUpdateSuccessful != true) {

                fileWriter.write("\nERROR - DB update failed.\n");
                // A failed DB update sets exit status 100 even though the report is still written.
                ExitStatus.put(100);

                if (HstDBUpdater.useTransaction()) {

                    fileWriter.write(
                            "  proposals_processing, target_track, and su_track were not updated.\nThe transaction was rolled back.\n");

                } else {

                    fileWriter.write(
                            "  proposals_processing, target_track, and su_track may not have been updated\n"
                            + "for the affected entities.");

                }

            }

            // Change Analysis
            fileWriter.write("\nChange Analysis");
            fileWriter.write("\n===============");

            // Each writer returns true when it found nothing, so changes stays true only if every
            // category is empty. Each writer always runs, since & does not short-circuit.
            changes = changes & writeVisitChangeAnalysis(fileWriter);
            changes = changes & writeTargetChangeAnalysis(fileWriter);
            changes = changes & writePatternChangeAnalysis(fileWriter);
            changes = changes & writeLinkSetChangeAnalysis(fileWriter);
            changes = changes & writeProposalChangeAnalysis(proposalInformation, fileWriter);

            // Now that all the change sets have been analyzed - if there were no changes, report this.
            if (changes) {
                fileWriter.write("\n\n No change");
            }

            // If we had a prolog report, stick it in here.
            if (prologReport != null) {
                fileWriter.write("\n\n");
                fileWriter.write(prologReport);
            }

            fileWriter.write("\n");

            fileWriter.close();
            System.out.println("Differences written to: " + aChangeMessageFile);

        } catch (IOException writeException) {

            System.out.println("Error writing differences report: " + writeException);
            writeException.printStackTrace();

        }

    }

    private static boolean writeProposalChangeAnalysis(HstProposalInformation info, FileWriter fileWriter) throws IOException {

        HstProposalInformation infoOld = (HstProposalInformation) getMatchedObject(info);
        if (info.hasDifferences(true) || infoOld.hasDifferences(true)) {

            fileWriter.write("\n\n Changed Proposal-level");
            return false;

        }

        return true;

    }

    /**
     * Write the added, changed and deleted link sets.
     *
     * @param fileWriter
     * @return true if no link set was added, changed or deleted
     * @throws IOException
     */
    private static boolean writeLinkSetChangeAnalysis(FileWriter fileWriter) throws IOException {

        // Get a union of all changed link sets
        TreeSet<VisitLinkSet> allLinkSets = new TreeSet<VisitLinkSet>(sLinkSetComparator);
        allLinkSets.addAll(sAddedLinkSets);
        allLinkSets.addAll(sChangedLinkSets);
        allLinkSets.addAll(sRemovedLinkSets);

        // Loop through each linkset and analyze it to find what was added, deleted, or changed
        for (VisitLinkSet linkSet : allLinkSets) {

            if (sAddedLinkSets.contains(linkSet)) {

                fileWriter.write("\n\n New Link Set\n  " + linkSet);

            } else if (sChangedLinkSets.contains(linkSet)) {

                fileWriter.write("\n\n Changed Link Set\n  " + linkSet);

            } else if (sRemovedLinkSets.contains(linkSet)) {

                fileWriter.write("\n\n Deleted Link Set\n  " + linkSet);

            }

        } // end for each changed object

        return allLinkSets.isEmpty();

    }

    private static boolean writePatternChangeAnalysis(FileWriter fileWriter) throws IOException {

        // Get a union of all changed patterns
        TreeSet<HstPatternSpecification> allPatterns = new TreeSet<HstPatternSpecification>(sPatternComparator);
        allPatterns.addAll(sAddedPatterns);
        allPatterns.addAll(sChangedPatterns);
        allPatterns.addAll(sRemovedPatterns);

        // Loop through each pattern and analyze it to find what was added, deleted, or changed
        for (HstPatternSpecification pattern : allPatterns) {

            if (sAddedPatterns.contains(pattern)) {

                fileWriter.write("\n\n New Pattern\n  Pattern Number: " + pattern.getNumber());

            } else if (sChangedPatterns.contains(pattern)) {

                fileWriter.write("\n\n Changed Pattern\n  Pattern Number: " + pattern.getNumber());

            } else if (sRemovedPatterns.contains(pattern)) {

                fileWriter.write("\n\n Deleted Pattern\n  Pattern Number: " + pattern.getNumber());

            }

        } // end for each changed object

        return allPatterns.isEmpty();

    }

    private static boolean writeTargetChangeAnalysis(FileWriter fileWriter) throws IOException {

        // Get a union of all changed targets
        TreeSet<NumberedTarget> allTargets = new TreeSet<NumberedTarget>(sTargetComparator);
        allTargets.addAll(sAddedTargets);
        allTargets.addAll(sChangedTargets);
        allTargets.addAll(sRemovedTargets);

        // Loop through each target and analyze it to find what was added, deleted, or changed
        for (NumberedTarget target : allTargets) {

            if (sAddedTargets.contains(target)) {

                fileWriter.write("\n\n New Target\n  Target Number: " + target.getNumber() + "\n  Target Name: " + target.getName());

            } else if (sChangedTargets.contains(target)) {

                fileWriter.write("\n\n Changed Target\n  Target Number: " + target.getNumber() + "\n  Target Name: " + target.getName());

                // Changed and deleted targets get an extra note when HstDBUpdater says they may
                // not change; added targets never do.
                if (HstDBUpdater.isTargetChangeAllowed(target) == false) {

                    fileWriter.write("\n  ** Not allowed to change this target.");

                }

            } else if (sRemovedTargets.contains(target)) {

                fileWriter.write("\n\n Deleted Target\n  Target Number: " + target.getNumber() + "\n  Target Name: " + target.getName());

                if (HstDBUpdater.isTargetChangeAllowed(target) == false) {

                    fileWriter.write("\n  ** Not allowed to change this target.");

                }

            }

        } // end for each changed object

        return allTargets.isEmpty();

    }

    private static boolean writeVisitChangeAnalysis(FileWriter fileWriter) throws IOException {

        // Get a union of all changed visits
        TreeSet<VisitSpecification> allVisits = new TreeSet<VisitSpecification>(sVisitComparator);
        allVisits.addAll(sAddedVisits);
        allVisits.addAll(sChangedVisits);
        allVisits.addAll(sRemovedVisits);

        // Loop through each visit and analyze it to find what was added, deleted, or changed
        for (VisitSpecification visit : allVisits) {

            if (sAddedVisits.contains(visit)) {

                fileWriter.write("\n\n New Visit\n  Visit ID: " + visit.getNumber());

            } else if (sChangedVisits.contains(visit)) {

                fileWriter.write("\n\n Changed Visit\n  Visit ID: " + visit.getNumber());
                fileWriter.write("\n  Reason: ");

                // Do detailed changed visit analysis
                TreeSet<Target> newOrChangedTargets = new TreeSet<Target>(sTargetComparator);
                newOrChangedTargets.addAll(sChangedTargets);
                newOrChangedTargets.addAll(sAddedTargets);
                TreeSet<HstPatternSpecification> newOrChangedPatterns = new TreeSet<HstPatternSpecification>(sPatternComparator);
                newOrChangedPatterns.addAll(sChangedPatterns);
                newOrChangedPatterns.addAll(sAddedPatterns);
                reportVisitChanges(fileWriter, visit, newOrChangedTargets, newOrChangedPatterns);

                // Report status.
                fileWriter.write(HstChangeChecker.canChangeVisit(sVisitStatusResults.get(sNewProp.getPhase2ID() + visit.getNumber())).getMessage());

            } else if (sRemovedVisits.contains(visit)) {

                fileWriter.write("\n\n Deleted Visit\n  Visit ID: " + visit.getNumber());

                // Report status.
                fileWriter.write(HstChangeChecker.canChangeVisit(sVisitStatusResults.get(sNewProp.getPhase2ID() + visit.getNumber())).getMessage());

            }

        } // end for each changed object

        return allVisits.isEmpty();

    }

    ///=========================================================================================
    /// Change Analysis
    protected static void reportVisitChanges(Writer writer, VisitSpecification visit, TreeSet newOrChangedTargets, TreeSet newOrChangedPatterns) throws IOException {

        // Get old visit
        VisitSpecification visitOld = (VisitSpecification) getMatchedObject(visit);

        // Were targets or patterns changed in this visit?
        Target changedTarget = getChangedTargetInVisit(visit, newOrChangedTargets);
        HstPatternSpecification changedPattern = getChangedPatternInVisit(visit, newOrChangedPatterns);

        // Use this boolean to indicate whether a reason has already been written
        boolean firstReason = false;

        if (changedTarget != null) {

            firstReason = writePadded(writer, "changed target " + changedTarget.getName(), firstReason);

        }

        if (changedPattern != null) {

            firstReason = writePadded(writer, "changed pattern " + changedPattern.getNumber(), firstReason);

        }

        if (visit.getExposures().size() != visitOld.getExposures().size()) {

            firstReason = writePadded(writer, "added or deleted exposure(s)", firstReason);

        }

        // hasDifferences(false) looks at the visit level only; the exposure and group checks below
        // cover the children.
        if (visit.hasDifferences(false) || visitOld.hasDifferences(false)) {

            firstReason = writePadded(writer, "changed visit level information", firstReason);

        }

        if (hasChangedExposures(visit) != null) {

            firstReason = writePadded(writer, "changed exposure(s)", firstReason);

        }

        if (visit.getExposureGroups(null).size() != visitOld.getExposureGroups(null).size()) {

            firstReason = writePadded(writer, "added or deleted exposure group(s)", firstReason);

        }

        if (hasChangedExposureGroups(visit) != null) {

            firstReason = writePadded(writer, "changed exposure group(s)", firstReason);

        }

        if (isVisitInChangedObservation(visit)) {

            firstReason = writePadded(writer, "changed pure parallel observation", firstReason);

        }

        // If no reason given yet, accuse the visit level of change.
        if (!firstReason) {

            writePadded(writer, "changed visit level information", firstReason);

        }

    }

    /**
     * Puts a newline and a ten-space indent before every reason after the first, so reasons line
     * up under the first one. Always returns true.
     */
    protected static boolean writePadded(Writer writer, String text, boolean firstReason) throws IOException {

        // Padded newline after the first reason
        if (firstReason) {
            writer.write("\n          ");
        }

        // Stick the reason in
        writer.write(text);

        return true;
    }

    /**
     * Returns the first exposure group in the visit that has differences on either side, or null
     * if none. A group with no matched old group is judged by its own differences only.
     */
    protected static ExposureGroup hasChangedExposureGroups(VisitSpecification visit) {

        // Look for differences in exposure groups within a visit
        for (ExposureGroup group : visit.getExposureGroups(null)) {

            ExposureGroup oldGroup = (ExposureGroup) getMatchedObject(group);

            if (group.hasDifferences(false) || ((oldGroup != null) && oldGroup.hasDifferences(false))) {

                return group;

            }

        }

        return null;

    }

    /**
     * Same as hasChangedExposureGroups but for exposures, and checks with hasDifferences(true).
     */
    protected static ExposureSpecification hasChangedExposures(VisitSpecification visit) {

        // Look for differences in exposures within a visit
        for (ExposureSpecification exposure : visit.getExposures()) {

            ExposureSpecification oldExposure = (ExposureSpecification) getMatchedObject(exposure);

            if (exposure.hasDifferences(true) || ((oldExposure != null) && oldExposure.hasDifferences(true))) {

                return exposure;

            }

        }

        return null;

    }

    /**
     * Returns the first exposure target found in newOrChangedTargets, or null. Targets that are
     * not NumberedTarget are never reported.
     */
    protected static Target getChangedTargetInVisit(VisitSpecification visit, TreeSet newOrChangedTargets) {

        // Look for a changed or added target in an exposure in this visit
        for (ExposureSpecification exposure : visit.getExposures()) {

            Target target = exposure.getTarget();

            if (target instanceof NumberedTarget) {

                if (newOrChangedTargets.contains((NumberedTarget) target)) {

                    return target;

                }

            }

        }

        return null;

    }

    /**
     * Returns the first pattern of a Pattern-type exposure group found in newOrChangedPatterns, or
     * null. Only direct children of the visit are searched.
     */
    protected static HstPatternSpecification getChangedPatternInVisit(VisitSpecification visit, TreeSet newOrChangedPatterns) {

        // Look for a changed or added pattern in an exposure group in this visit
        for (Object child : visit.getChildren()) {

            if (child instanceof ExposureGroup) {

                ExposureGroup group = (ExposureGroup) child;
                if (group.getType() == "Pattern") {

                    HstPatternSpecification pattern = group.getPattern();
                    if (pattern != null && newOrChangedPatterns.contains(pattern)) {

                        return pattern;

                    }

                }

            }

        }

        return null;

    }

    /**
     * True when the visit belongs to a pure parallel observation that differs on either side.
     * Expects a matched old observation whenever the new one has no differences.
     */
    protected static boolean isVisitInChangedObservation(VisitSpecification visit) {

        // Check for changes in parallel observation
        PureParallelObservation observation = visit.getPureParallelObservation();

        if ((observation != null)
                && ((observation.hasDifferences(false))
                || ((PureParallelObservation) getMatchedObject(observation)).hasDifferences(false))) {

            return true;

        }

        return false;

    }

    ///=========================================================================================
    /// Logging

    public static Object getMatchedObject(Object aDiffable) {
        return sManager.getMatchedObject(aDiffable);
    }

    public static void debug(String message) {
        MessageLogger.getInstance().writeDebug(sNAME, message);
    }

    public static void info(String message) {
        MessageLogger.getInstance().writeInfo(sNAME, message);
    }

    public static void warn(String message) {
        MessageLogger.getInstance().writeWarning(sNAME, message);
    }

    public static void error(String message) {
        MessageLogger.getInstance().writeError(sNAME, message);
    }

    /**
     * Manual test entry point: asks for visit A1's status for one proposal ID and then for IDs 4
     * and 5, with debug logging for all classes.
     */
    public static void main(String[] args) {

        MessageLogger.getInstance().setDebugClassNames("ALL");

        List<String> xvisits = new ArrayList<String>();
        xvisits.add("A1");

        getVisitStatusResults(12716, xvisits);

        for (int x = 4; x < 6; x++) {

            getVisitStatusResults(x, xvisits);

        }
        System.out.println("Done");

        ExitStatus.exit(0);

    }

}
