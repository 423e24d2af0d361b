/*
 * Records the outcome of a proposal check-in in the ASSIST database and sends special commanding
 * and POPs change emails. It writes soft-deletable rows per proposal, visit, target, bright-object
 * and link-set entity in proposals_processing, plus su_track, sci_review, spec_com_approval,
 * parallel and target_track rows. A caller opens the connection, begins a transaction, calls
 * updateProposalLevel, updateVisits, updateTargets and updateLinks, then commits or rolls back and
 * closes. updateVisits must precede updateTargets, since it fills the static list of targets whose
 * visits may not change. Every error() call sets a static flag that makes commitTransaction throw
 * when transactions are on.
 */
package edu.belsavel.hst.apt.io;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Collections2;

import edu.belsavel.apt.hst.StatusServer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.hst.apt.model.PureParallelOpportunity;
import edu.belsavel.hst.apt.model.VisitLinkSet;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.util.email.EmailMessage;

import gov.nasa.gsfc.util.MessageLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.MessagingException;

import org.jdom2.Element;

public class HstDBUpdater {

    /**
     * Source name that debug, info, warn and error pass with every message to the MessageLogger.
     */
    private static String sNAME = "HST DB Updater";

    /**
     * Created anew by getDBConnection on each connection request and destroyed and cleared by
     * closeConnection; beginTransaction asks it for the database type.
     */
    protected DatabaseConnector fConnector = null;
    /**
     * Connection used by every query and update in this class; it is null until
     * initializeConnection succeeds and again after closeConnection, so all write methods need an
     * open connection first.
     */
    protected Connection fAssistConnection = null;
    /**
     * Proposal revision and check-in date read in initializeConnection and written to
     * proposals_processing; the revision is parsed with Integer.parseInt at each write, so a
     * non-numeric value makes those writes throw NumberFormatException.
     */
    protected String fPropRevision = null;
    protected String fPropDate = null;
    /**
     * Assigned only when a POPs change email is built, so it stays null, or keeps the previous
     * report, after an update that sends no such email.
     */
    protected String fChangeReportProlog = null;

    /**
     * Column names that getUniqueField picks to narrow a proposals_processing row to one visit,
     * target or link set; the target column is bound as an int, the other two as strings.
     */
    private static final String sVISIT_FIELD = "visit_id";
    private static final String sTARGET_FIELD = "target_number";
    private static final String sLINKS_FIELD = "link_set_id";

    /**
     * This list is static and is cleared at the start of each updateVisits. A target listed here
     * blocks later target deletions and changes in that update through isTargetChangeAllowed.
     * Targets are matched with List.contains,
     * so Target.equals decides the match.
     */
    private static List<Target> fTargetsNotAllowedToChange = new Vector<Target>();

    /**
     * Set by a successful beginTransaction and cleared at the start of commitTransaction; unlike
     * the rollback flag it belongs to this instance.
     */
    private boolean fIsInTransaction = false;
    /**
     * Static rollback flag, set by forceRollback, which every error() call invokes, and cleared
     * only by beginTransaction when transactions are enabled.
     */
    private static boolean sShouldRollback = false;

    /**
     * Opens the connection to the ASSIST database.
     *
     * @return true if a connection was obtained.
     */
    public boolean initializeConnection() {
        // The revision and date are cached here because every proposals_processing write binds
        // them; writes made before this call would bind nulls or fail to parse the revision.
        fPropRevision = AbstractTinaController.getProposalLibraryVersion();
        fPropDate = AbstractTinaController.getProposalCheckinDate();

        debug("Requesting DB Connection...");
        // Returns false both when the connector cannot be configured and when it yields no
        // connection.
        fAssistConnection = getDBConnection(DatabaseConnector.DbPropertySet.ASSIST);
        if (fAssistConnection != null) {
            return true;
        } else {
            return false;
        }
    }

    public void closeConnection() {
        debug("Closing DB Connection...");
        // A close failure is logged through java.util.logging only, not error(), so it does not
        // set the rollback flag; the connector is still destroyed and both fields are cleared
        // afterwards.
        try {
            fAssistConnection.close();
        } catch (SQLException theErr) {
            Logger.getLogger(HstDBUpdater.class.getName()).log(Level.SEVERE, null, theErr);
        }
        fConnector.destroy();

        fConnector = null;
        fAssistConnection = null;
    }

    private Connection getDBConnection(DatabaseConnector.DbPropertySet aIsAStore) {
        Connection theConnection = null;
        fConnector = new DatabaseConnector();
        if (fConnector.configureDBConnection(aIsAStore)) {
            // The argument passed is 30 * 1000 = 30000 as a long. On a configuration failure the
            // method returns null after logging through error(), which also sets the rollback
            // flag.
            theConnection = fConnector.getConnection(30 * 1000L);
        } else {
            error("Failed to Connect to the database.  Please check your database settings.");
        }
        return theConnection;
    }

    /**
     * Returns the POPs change report body without the proposal header, as last built by
     * sendPOPsChangeEmail; null if this instance has built no POPs email.
     */
    protected String getChangeReportProlog(){
    	return this.fChangeReportProlog;
    }

    /**
     * Update the proposal level record for the proposal.
     *
     */
    public void updateProposalLevel(HstProposalSpecification aInfo) throws SQLException {
        HstProposalInformation thePropInfo = aInfo.getProposalInformation();
        int thePropID = thePropInfo.getPhase2ID();
        debug("Updating proposal level for proposal " + thePropID);
        // Only proposal information that reports differences through hasDifferences(true) gets its
        // P record touched; the P record has no distinguishing column, so it is found by proposal
        // and type alone.
        if (thePropInfo.hasDifferences(true)) {
            updateProposalsProcessing(thePropID, "P", null);
        }
    }

    ///////////////////////
    // Proposals Processing Table
    ///////////////////////

    /**
     * Updates the proposals processing table.  If the record does not yet
     * exist then it creates it.
     *
     * @param aPropID The proposal number
     * @param aEntityType The field to indicate what record being marked
     *     as updated represents: (P=Proposal level info, V=Visit,
     *     T=Target, L=Link Set, B=Bright Object).
     */
    protected void updateProposalsProcessing(int aPropID, String aEntityType, String aEntityID)
            throws SQLException {
        // The application short version is written to sw_ver_modified on both the update and the
        // insert path.
        String theVersion = AbstractTinaController.getController().getApplicationShortVersion();
        // For P the unique field is null, so the query matches on prop_id and entity_type only and
        // no third parameter is bound.
        String theUniqueField = getUniqueField(aEntityType);

        // Update record in proposals_processing
        String theProcessQuery = "select * from proposals_processing "
                + "where prop_id = ? and entity_type = ?";
        if (theUniqueField != null) {
            theProcessQuery += " and " + theUniqueField + " = ?";
        }

        debug("Query: " + theProcessQuery);
        debug(String.format("%d, %s, %s", aPropID, aEntityType, (aEntityID != null) ? aEntityID : ""));

        PreparedStatement theProcessStatement = fAssistConnection.prepareStatement(theProcessQuery);
        theProcessStatement.setInt(1, aPropID);
        theProcessStatement.setString(2, aEntityType);
        // Target numbers are bound as an int parsed from the string id, so "12" binds 12; visit
        // and link-set ids are bound as strings.
        if (aEntityID != null) {
            if (sTARGET_FIELD.equals(theUniqueField)) {
                theProcessStatement.setInt(3, Integer.parseInt(aEntityID));
            } else {
                theProcessStatement.setString(3, aEntityID);
            }
        }

        theProcessStatement.setQueryTimeout(15);
        ResultSet theProcessResSet = theProcessStatement.executeQuery();
        // An existing row is updated in place with entity_deleted reset to N, so re-adding an
        // entity that an earlier check-in marked deleted revives the same row.
        if (theProcessResSet.next()) {
            String theProcessUpdate = "update proposals_processing "
                    + "set prop_rev_modified=?, prop_date_modified=?, "
                    + "entity_deleted = 'N', sw_ver_modified=? "
                    + "where prop_id=? and entity_type=?";
            if (theUniqueField != null) {
                theProcessUpdate += " and " + theUniqueField + "=?";
            }

            debug("Update: " + theProcessUpdate);
            debug(String.format("%s, %s, %s, %d, %s, %s", fPropRevision, fPropDate,
                    theVersion, aPropID, aEntityType, (aEntityID != null) ? aEntityID : ""));

            PreparedStatement theAuditStatement = fAssistConnection.prepareStatement(theProcessUpdate);
            theAuditStatement.setInt(1, Integer.parseInt(fPropRevision));
            theAuditStatement.setString(2, fPropDate);
            theAuditStatement.setString(3, theVersion);
            theAuditStatement.setInt(4, aPropID);
            theAuditStatement.setString(5, aEntityType);
            if (aEntityID != null) {
                if (sTARGET_FIELD.equals(theUniqueField)) {
                    theAuditStatement.setInt(6, Integer.parseInt(aEntityID));
                } else {
                    theAuditStatement.setString(6, aEntityID);
                }
            }
            // Zero rows updated is logged through error(), which sets the rollback flag and so
            // blocks the commit.
            if (theAuditStatement.executeUpdate() > 0) {
                debug("Updated exisiting record for prop=" + aPropID + ", type=" + aEntityType);
            } else {
                error("Error updating exisiting record for prop=" + aPropID + ", type=" + aEntityType);
            }
            theAuditStatement.close();
        } else {
            // A new row fills only the id column of its type: visit_id for V and B, target_number
            // for T, link_set_id for L; the other id columns get empty strings or 0, and both af
            // generation revisions start at 0.
            String theProcessInsert = "insert into proposals_processing "
                    + "(prop_id,entity_type,visit_id,target_number,link_set_id,"
                    + "entity_deleted,prop_date_modified,prop_rev_modified,"
                    + "prop_rev_af_generated,af_rev_generated, sw_ver_modified) "
                    + "values (?,?,?,?,?,'N',?,?,0,0,?)";

            debug("Insert: " + theProcessInsert);
            debug(String.format("%d, %s, %s, %s, %s, %s", aPropID, aEntityType,
                    (aEntityID != null) ? aEntityID : "", fPropDate, fPropRevision, theVersion));

            PreparedStatement theAuditStatement = fAssistConnection.prepareStatement(theProcessInsert);
            theAuditStatement.setInt(1, aPropID);
            theAuditStatement.setString(2, aEntityType);
            theAuditStatement.setString(3, (aEntityType == "V" || aEntityType == "B") ? aEntityID : "");
            // For a T record "7" is parsed to 7; every other type writes 0, so a P record with a
            // null id parses nothing here.
            theAuditStatement.setInt(4, (aEntityType == "T") ? Integer.parseInt(aEntityID) : 0);
            theAuditStatement.setString(5, (aEntityType == "L") ? aEntityID : "");
            theAuditStatement.setString(6, fPropDate);
            theAuditStatement.setInt(7, Integer.parseInt(fPropRevision));
            theAuditStatement.setString(8, theVersion);

            if (theAuditStatement.executeUpdate() > 0) {
                debug("Inserted record for prop=" + aPropID + ", type=" + aEntityType + " (" + aEntityID + ")");
            } else {
                error("Error inserting record for prop=" + aPropID + ", type=" + aEntityType + " (" + aEntityID + ")");
            }
            theAuditStatement.close();
        }
        theProcessResSet.close();
        theProcessStatement.close();
    }

    private void deleteFromProposalsProcessing(int aPropID, String aEntityType, String aEntityID) throws SQLException {
        String theVersion = AbstractTinaController.getController().getApplicationShortVersion();
        String theUniqueField = getUniqueField(aEntityType);

        // Soft delete: the row is kept with entity_deleted set to Y and the revision, date and
        // software version stamped; _updateSUTrack later reads that Y to recognise a re-added
        // visit.
        String theInsertDelete = "update proposals_processing "
                + "set entity_deleted='Y', prop_rev_modified=?, "
                + "prop_date_modified=?, sw_ver_modified=? "
                + "where prop_id = ? and entity_type = ?";
        if (theUniqueField != null) {
            theInsertDelete += " and " + theUniqueField + "=?";
        }

        debug("Delete: " + theInsertDelete);
        debug(String.format("%s, %s, %s, %d, %s, %s", fPropRevision, fPropDate,
                theVersion, aPropID, aEntityType, (aEntityID != null) ? aEntityID : ""));

        PreparedStatement theDeleteStatement = fAssistConnection.prepareStatement(theInsertDelete);
        theDeleteStatement.setInt(1, Integer.parseInt(fPropRevision));
        theDeleteStatement.setString(2, fPropDate);
        theDeleteStatement.setString(3, theVersion);
        theDeleteStatement.setInt(4, aPropID);
        theDeleteStatement.setString(5, aEntityType);
        if (aEntityID != null) {
            if (sTARGET_FIELD.equals(theUniqueField)) {
                theDeleteStatement.setInt(6, Integer.parseInt(aEntityID));
            } else {
                theDeleteStatement.setString(6, aEntityID);
            }
        }

        theDeleteStatement.setQueryTimeout(15);
        // No matching row is reported through error(), which sets the rollback flag, so marking an
        // entity deleted that was never recorded blocks the commit.
        if (theDeleteStatement.executeUpdate() > 0) {
            debug("Marked exisiting record as deleted for prop=" + aPropID + ", type=" + aEntityType + " (" + aEntityID + ")");
        } else {
            error("Failed to find exisiting record to mark as deleted for prop=" + aPropID + ", type=" + aEntityType + " (" + aEntityID + ")");
        }
        theDeleteStatement.close();
    }

    /**
     * Returns the field used to distinguish a particular instance of what
     * is being updated in proposals_processing.
     *
     * @param aEntityType The character indicating what type of information
     *     is being modified.  (P=Proposal level info, V=Visit, T=Target,
     *     L=Link Set, or B=Bright Object)
     */
    private String getUniqueField(String aEntityType) {
        // B records use the visit column like V, since updateBrightObjectFields passes the visit
        // number as the id; P, or any other string, yields null and so no extra condition.
        String theUniqueField = null;
        if (aEntityType == "V" || aEntityType == "B") {
            theUniqueField = sVISIT_FIELD;
        } else if (aEntityType == "T") {
            theUniqueField = sTARGET_FIELD;
        } else if (aEntityType == "L") {
            theUniqueField = sLINKS_FIELD;
        }
        return theUniqueField;
    }

    /**
     * Keeps the B record in step with whether a visit uses a bright-object health-and-safety
     * concern with a solar system target. A live visit that uses it gets the record upserted.
     * Otherwise the record is marked deleted when a deleted visit used it, or when the matched
     * earlier object from HstChangeChecker used it; a changed visit that dropped the condition
     * thus loses its B record, while one that never had it is left alone.
     */
    private void updateBrightObjectFields(int aPropID,
            VisitSpecification aVisit,
            boolean aDeleted) throws SQLException {
        if (!aDeleted && aVisit.usesBrightObjectHSWithSSTarget()) {
            updateProposalsProcessing(aPropID, "B", aVisit.getNumber());
        } else {
            // The null check below covers a visit with no matched earlier object.
            VisitSpecification theVisitToCheck = (VisitSpecification) HstChangeChecker.getMatchedObject(aVisit);
            if ((aDeleted && aVisit.usesBrightObjectHSWithSSTarget())
                    || (theVisitToCheck != null && theVisitToCheck.usesBrightObjectHSWithSSTarget())) {
                deleteFromProposalsProcessing(aPropID, "B", aVisit.getNumber());
            }
        }
    }

    private static void addTargetChangeNotAllowed(Target aTarget) {
        // Called only for targets of deleted or changed visits whose status check refused the
        // change.
        fTargetsNotAllowedToChange.add(aTarget);
    }

    protected static boolean isTargetChangeAllowed(Target aTarget) {
        // Consulted by updateTargets, so the answer reflects the most recent updateVisits call.
        return (!fTargetsNotAllowedToChange.contains(aTarget));
    }

    ///////////////////////
    // Visit Processing
    ///////////////////////

    /**
     * Write new visit information to the database.
     *
     * @param   aProposalInfo   The proposal information of the proposal being checked in.
     * @param   aNewVisits      The visits added in this check-in.
     * @param   aChangedVisits  The visits changed in this check-in.
     * @param   aDeletedVisits  The visits deleted in this check-in.
     * @param   aReviewVisits   The visits whose sci_review records need updating.
     * @param   aStatusMap	Maps proposal IDs and visit numbers to their track statuses.
     */
    public void updateVisits(
            HstProposalInformation aProposalInfo,
            Set<VisitSpecification> aNewVisits,
            Set<VisitSpecification> aChangedVisits,
            Set<VisitSpecification> aDeletedVisits,
            Set<VisitSpecification> aReviewVisits,
            Map<String, StatusServer.Su_Status> aStatusMap)
                    throws SQLException {

        // TreeSets keep special commanding visits sorted for the database pass and the email; a
        // changed visit lands in at most one of the two sets.
        TreeSet<VisitSpecification> theSpecComVisitsForAdded = new TreeSet<VisitSpecification>();
        TreeSet<VisitSpecification> theSpecComVisitsForRemoved = new TreeSet<VisitSpecification>();
        // Cleared before the visit loops so blocked targets from a previous check-in never block
        // this one.
        fTargetsNotAllowedToChange.clear();
        int thePropID = aProposalInfo.getPhase2ID();

        // Handle Deleted Visits
        for (VisitSpecification theDeletedVisit : aDeletedVisits) {
            // The status map is keyed by the proposal id and visit number concatenated as a
            // string, so 12345 and "01" give "1234501"; a missing key passes null to
            // canChangeVisit.
            HstChangeChecker.ChangeAllowance theChangeAllowance
                    = HstChangeChecker.canChangeVisit(aStatusMap.get(thePropID + theDeletedVisit.getNumber()));
            if (theChangeAllowance.isAllowed()) {
                updateRemovedVisit(aProposalInfo, theDeletedVisit, theSpecComVisitsForRemoved);
            } else {
                // A refused deletion leaves the visit's rows alone and blocks every target of the
                // visit from deletion or change in updateTargets.
                for (Target theTargetUsed : theDeletedVisit.getTargets()) {
                    addTargetChangeNotAllowed(theTargetUsed);
                }
                // Logged as an error, which forces a rollback, unless the plib.force system
                // property is true.
                reportIllegalDbOperation("Attempted Illegal Database deletion of visit "
                        + theDeletedVisit.getNumber() + ":  "
                        + theChangeAllowance.getMessage());
            }
        }

        // Handle Added Visits
        for (VisitSpecification theAddedVisit : aNewVisits) {
            // Added visits are written without any status check.
            updateAddedVisit(aProposalInfo, theAddedVisit, theSpecComVisitsForAdded);
        }

        // Handle Changed Visits
        for (VisitSpecification theChangedVisit : aChangedVisits) {
            HstChangeChecker.ChangeAllowance theChangeAllowance
                    = HstChangeChecker.canChangeVisit(aStatusMap.get(thePropID + theChangedVisit.getNumber()));
            if (theChangeAllowance.isAllowed()) {
                updateChangedVisit(aProposalInfo, theChangedVisit, 
                        theSpecComVisitsForAdded, theSpecComVisitsForRemoved);
            } else {
                for (Target theTargetUsed : theChangedVisit.getTargets()) {
                    addTargetChangeNotAllowed(theTargetUsed);
                }
                reportIllegalDbOperation("Attempted Illegal Database update for visit "
                        + theChangedVisit.getNumber() + ":  "
                        + theChangeAllowance.getMessage());
            }
        }
        
        // Handle Sci Visits
        for (VisitSpecification aVisit: aReviewVisits) {
            // The review set is refreshed after the add and change passes, which have already
            // refreshed sci_review rows for their own visits.
            updateVisitSciReviewRecords(aProposalInfo, aVisit);
        }
        
        // Both notifications run after all visit rows are written; the POPs check uses the full
        // changed and deleted sets, including visits whose changes were refused above.
        notifyPOPsChange(aProposalInfo, aChangedVisits, aDeletedVisits);
        notifySpecialCommanding(aProposalInfo, theSpecComVisitsForAdded, theSpecComVisitsForRemoved);
    }

    /**
     * Deletion steps: the su_track row, the soft-deleted V record, the B record, every sci_review
     * row (null SI), and for pure parallel proposals the parallel_visit and parallel_readout rows.
     * A deleted visit that was special commanding joins the removed set, so its approval row is
     * dropped and the email lists it.
     */
    private void updateRemovedVisit(HstProposalInformation aProposalInfo,
            VisitSpecification aDeletedVisit,
            Set<VisitSpecification> aSpecComVisits) throws SQLException {

        int thePropID = aProposalInfo.getPhase2ID();

        debug("Attempting to delete visit " + aDeletedVisit.getNumber());
        deleteFromSUTrack(thePropID, aDeletedVisit);
        deleteFromProposalsProcessing(thePropID, "V", aDeletedVisit.getNumber());
        updateBrightObjectFields(thePropID, aDeletedVisit, true);
        deleteFromSciReview(aProposalInfo, aDeletedVisit, null);
        if (aProposalInfo.getPureParallelProposal()) {
            deleteParallelVisit(aDeletedVisit);
            deleteParallelReadouts(aDeletedVisit);
        }
        if (isSpecComVisit(aDeletedVisit)) {
            aSpecComVisits.add(aDeletedVisit);
        }
    }

    /**
     * su_track is written before the V record in proposals_processing: _updateSUTrack looks for a
     * V row marked deleted, and updateProposalsProcessing resets that mark, so swapping these
     * calls would hide a re-added visit.
     */
    private void updateAddedVisit(HstProposalInformation aProposalInfo,
            VisitSpecification aAddedVisit,
            Set<VisitSpecification> aSpecComVisits)
                    throws SQLException {

        int thePropID = aProposalInfo.getPhase2ID();
        String theCategory = aProposalInfo.getCategory();

        debug("Attempting to update added visit " + aAddedVisit.getNumber());
        updateSUTrack(thePropID, theCategory, aAddedVisit);
        updateProposalsProcessing(thePropID, "V", aAddedVisit.getNumber());
        updateBrightObjectFields(thePropID, aAddedVisit, false);
        if (aProposalInfo.getPureParallelProposal()) {
            addOrUpdateParallelVisit(aAddedVisit);
        }
        
        updateVisitSciReviewRecords(aProposalInfo, aAddedVisit);

        if (isSpecComVisit(aAddedVisit)) {
            aSpecComVisits.add(aAddedVisit);
        }
    }

    /**
     * Same steps as for an added visit, plus clearing parallel readouts. A changed visit that is
     * special commanding joins the added set, so its approval row is replaced; one that is not,
     * but whose matched earlier object was, joins the removed set.
     */
    private void updateChangedVisit(HstProposalInformation aProposalInfo,
            VisitSpecification aChangedVisit,
            Set<VisitSpecification> aAddedSpecComVisits,
            Set<VisitSpecification> aRemovedSpecComVisits)
                    throws SQLException {

        int thePropID = aProposalInfo.getPhase2ID();
        String theCategory = aProposalInfo.getCategory();

        debug("Attempting to update changed visit " + aChangedVisit.getNumber());
        updateSUTrack(thePropID, theCategory, aChangedVisit);
        updateProposalsProcessing(thePropID, "V", aChangedVisit.getNumber());
        updateBrightObjectFields(thePropID, aChangedVisit, false);
        if (aProposalInfo.getPureParallelProposal()) {
            addOrUpdateParallelVisit(aChangedVisit);
            deleteParallelReadouts(aChangedVisit);
        }
        
        updateVisitSciReviewRecords(aProposalInfo, aChangedVisit);
        
        if (isSpecComVisit(aChangedVisit)) {
            aAddedSpecComVisits.add(aChangedVisit);
        } else if (isSpecComVisit((VisitSpecification)HstChangeChecker.getMatchedObject(aChangedVisit))) {
            aRemovedSpecComVisits.add(aChangedVisit);
        }
    }

    /**
     * If the needed set is {"ACS"} and all known SIs are {"ACS", "WFC3", "STIS"}, an ACS row is
     * inserted when missing and the WFC3 and STIS rows are deleted; an empty needed set deletes
     * all rows for the visit in one statement.
     */
    private void updateVisitSciReviewRecords(HstProposalInformation aProposalInfo, 
            VisitSpecification aVisit) 
                    throws SQLException {
        Set<String> theNeededSciReviews = getSIsRequiringSciReview(aProposalInfo, aVisit);
        if (!theNeededSciReviews.isEmpty()) {
            for (String theSI : theNeededSciReviews) {
                updateSciReview(aProposalInfo, aVisit, theSI);
            }
            Set<String> theUnneededSciReviews = getAllSIsThatCouldRequireSciReview();
            theUnneededSciReviews.removeAll(theNeededSciReviews);
            if (!theUnneededSciReviews.isEmpty()) {
                for (String theSI : theUnneededSciReviews) {
                    deleteFromSciReview(aProposalInfo, aVisit, theSI);
                }
            }
        } else {
            deleteFromSciReview(aProposalInfo, aVisit, null);
        }
     }
        
    
    /**
     * A null category counts as GO. Every exposure's SI is added for pure parallel proposals,
     * CAL/ACS, CAL/COS, CAL/STIS or categories ending in ERO. Otherwise, outside CAL, ENG and SM
     * categories, WFC3, ACS and any non-parallel exposure add their SI; the remaining exposures
     * add it only with a bright-object health-and-safety concern on an external target. A GO
     * parallel STIS exposure without that concern adds nothing, and a CAL/WFC3 exposure, not
     * listed above, falls to the concern test.
     */
    private static Set<String> getSIsRequiringSciReview(HstProposalInformation aProposalInfo, VisitSpecification aVisit) {
        Set<String> theSIsRequiringSciReview = new HashSet<String>();
        String theCategory = aProposalInfo.getCategory();
        if (theCategory == null) {
        	theCategory = "GO";
        }
        boolean theSIsRequireSciReviewRegardless = aProposalInfo.getPureParallelProposal() ||
        		"CAL/ACS".equals(theCategory) ||
        		"CAL/COS".equals(theCategory) ||
        		"CAL/STIS".equals(theCategory)||
        		theCategory.endsWith("ERO");
        boolean theSIsRequireSciReviewWhenExtBoHSTarget = theCategory.startsWith("CAL") ||
        		theCategory.startsWith("ENG") ||
                theCategory.startsWith("SM");
        for (ExposureSpecification theExposure : aVisit.getExposures()) {
        	String theInstrument = theExposure.getInstrumentUsage().getInstrument();
        	// NICMOS is recorded as NIC; S/C never requires sci review.
        	if (theInstrument != null && !"S/C".equals(theInstrument)) {
        		// Renamed so it matches the names produced by getAllSIsThatCouldRequireSciReview,
        		// which the caller subtracts from.
        		if ("NICMOS".equals(theInstrument)) {
        			theInstrument = "NIC";
        		}
        		if (theSIsRequireSciReviewRegardless) {
        			theSIsRequiringSciReview.add(theInstrument);
        		} else if ((!theSIsRequireSciReviewWhenExtBoHSTarget)
        				&& ("WFC3".equals(theInstrument) || "ACS".equals(theInstrument) || !theExposure.isParallel())) {
        			theSIsRequiringSciReview.add(theInstrument);
        		} else {
        			if (theExposure.hasBrightObjectHealthAndSafetyConcern() && theExposure.isExternalTarget()) {
        				theSIsRequiringSciReview.add(theInstrument);
        			}
        		}
        	}
        }
        return theSIsRequiringSciReview;
    }
    
    /**
     * Returns a fresh set on each call, so the caller's removeAll changes nothing shared; names
     * get the same NICMOS and S/C handling as getSIsRequiringSciReview, so the two sets compare
     * directly.
     */
    private static Set<String> getAllSIsThatCouldRequireSciReview() {
        Set<String> theSIs = new HashSet<String>();
        HstConstraintManager theCs = HstConstraintManager.getInstance();
        // getAllInstruments is cast through a raw Vector to a Vector of Instrument.
        for (Instrument theInstrument : (Vector<Instrument>) (Vector) theCs.getAllInstruments()) {
        	String theInstrumentName = theInstrument.getName();
         	if ("NICMOS".equals(theInstrumentName)) {
        		theInstrumentName = "NIC";
        	}
         	// S/C is excluded
         	if (!"S/C".equals(theInstrumentName)) {
                theSIs.add(theInstrumentName);
         	}
        }
        return theSIs;
    }
    
    /**
     * Insert-if-absent: an existing row for the proposal, visit and SI is left as it is, so
     * repeated check-ins neither duplicate nor rewrite it.
     */
    private void updateSciReview(HstProposalInformation aProposalInfo, 
                                    VisitSpecification aVisit,
                                    String theSI) 
                                            throws SQLException {
        int theProposalID = aProposalInfo.getPhase2ID();
        String theVisitNumber = aVisit.getNumber();

        String theProcessQuery = "select * from sci_review "
                + "where prop_id = ? and visit_id = ? and si = ?";

        debug("Query: " + theProcessQuery);
        debug(String.format("%s, %s, %s", theProposalID, theVisitNumber, theSI));

        PreparedStatement theProcessStatement = fAssistConnection.prepareStatement(theProcessQuery);
        theProcessStatement.setInt(1, theProposalID);
        theProcessStatement.setString(2, theVisitNumber);
        theProcessStatement.setString(3, theSI);
        theProcessStatement.setQueryTimeout(15);
        ResultSet theProcessResSet = theProcessStatement.executeQuery();
        if (theProcessResSet.next()) {
            // There should be only one row for this SI and visit number.  Let this be good enough.
        	debug("Found existing sci_review record, doing nothing.");
        } else {
            String theProcessInsert = "insert into sci_review (prop_id, visit_id, si) values (?, ?, ?)";
      
            debug("Insert: " + theProcessInsert);
            debug(String.format("%s, %s, %s", theProposalID, theVisitNumber, theSI));

            PreparedStatement theAuditStatement = fAssistConnection.prepareStatement(theProcessInsert);
            theAuditStatement.setInt(1, theProposalID);
            theAuditStatement.setString(2, theVisitNumber);
            theAuditStatement.setString(3, theSI);
            theAuditStatement.setQueryTimeout(15);
            if (theAuditStatement.executeUpdate() > 0) {
                debug("Inserted into sci_review for prop_id=" + theProposalID + ", visit=" + theVisitNumber + ", SI=" + theSI);
            } else {
                error("Failed to insert into sci_review for prop_id=" + theProposalID + ", visit=" + theVisitNumber + ", SI=" + theSI);
            }
            theAuditStatement.close();
        }
        theProcessResSet.close();
        theProcessStatement.close();
    }

    /**
     * A null SI deletes every row for the visit, a non-null SI only that instrument's row;
     * deleting nothing is not reported.
     */
    private void deleteFromSciReview(HstProposalInformation aProposalInfo, 
                                       VisitSpecification aVisit,
                                       String theSI) 
                                               throws SQLException {

    	int theProposalID = aProposalInfo.getPhase2ID();
        String theVisitNumber = aVisit.getNumber();
        String theInsertDelete = "delete from sci_review where prop_id = ? and visit_id = ?";
        if (theSI != null) {
        	theInsertDelete += " and si = ?";
        }

        debug("Delete: " +theInsertDelete);
        debug(String.format("%s, %s, %s", theProposalID, theVisitNumber, theSI));

        PreparedStatement theDeleteStatement = fAssistConnection.prepareStatement(theInsertDelete);
        theDeleteStatement.setInt(1, theProposalID);
        theDeleteStatement.setString(2, theVisitNumber);
        if (theSI != null) {
        	theDeleteStatement.setString(3, theSI);
        }

        theDeleteStatement.setQueryTimeout(15);
        theDeleteStatement.executeUpdate();
        theDeleteStatement.close();
    }

    /**
     * Proposal id zero-padded to five digits, then the visit id right-aligned in two characters:
     * 1234 and "A1" give "01234A1", 1234 and "7" give "01234 7". Longer values are not truncated.
     */
    protected static String getSUId(int aProposalID, String aVisitID) {
        return String.format("%05d%2s", aProposalID, aVisitID);
    }

    /**
     * Text written to su_track.status_comment, with the current time formatted in the
     * America/New_York zone; a new SimpleDateFormat is built per call.
     */
    private static String getStatusComment(String aStatus) {
        Calendar theDate = GregorianCalendar.getInstance();
        SimpleDateFormat theDateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
        theDateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        return "Set to \"" + aStatus + "\" by APT Change Checker.  Time: "
                + theDateFormat.format(theDate.getTime());
    }

    ///////////////////////
    // Spec Com Table
    ///////////////////////

    private static boolean isSpecComVisit(VisitSpecification aVisit) {
        // One exposure is enough: the SpecCom flag, a non-empty Qasistates, Qesiparms or
        // Qelogsheet list, or the WFC3 deuterium high setting makes the visit special commanding;
        // a visit with no exposures returns false.
        for (ExposureSpecification theExp : aVisit.getExposures()) {
            if (theExp.getSpecCom() || !theExp.getQasistates().isEmpty() || !theExp.getQesiparms().isEmpty()
                    || !theExp.getQelogsheet().isEmpty() || theExp.isWFC3DeuteriumHigh()) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each added visit any existing approval row is deleted, discarding its decision, and a
     * fresh row holding only prop_id and visit_id is inserted. Removed visits lose their row. One
     * email covers both sets, and none is sent when both are empty.
     */
    private void notifySpecialCommanding(HstProposalInformation aProposalInfo,
            Set<VisitSpecification> aAddedVisitSet,
            Set<VisitSpecification> aRemovedVisitSet) throws SQLException {
        // Sorted copy used for the email; the loop below iterates the caller's set, which
        // updateVisits passes as a TreeSet.
        Set<VisitSpecification> theSortedAddedVisits = new TreeSet<>(aAddedVisitSet);
        int thePropID = aProposalInfo.getPhase2ID();

        // update special commanding table
        for (VisitSpecification theAddedVisit : aAddedVisitSet) {
            String theVisitID = theAddedVisit.getNumber();

            String theSpecCommandingQuery = "select decision from spec_com_approval "
                    + "where prop_id = ? AND visit_id = ?";

            debug("Query: " + theSpecCommandingQuery);
            debug(String.format("%d, %s", thePropID, theVisitID));

            PreparedStatement theNotificationStmt = fAssistConnection.prepareStatement(theSpecCommandingQuery);
            theNotificationStmt.setInt(1, thePropID);
            theNotificationStmt.setString(2, theVisitID);
            theNotificationStmt.setQueryTimeout(15);
            ResultSet theResultSet = theNotificationStmt.executeQuery();

            // Remove any record that currently exists
            if (theResultSet.next()) {
                debug("Removing record found where decision was: " + theResultSet.getString("decision"));
                deleteFromSpecComApproval(thePropID, theVisitID);
            }

            theResultSet.close();
            theNotificationStmt.close();

            // Always insert a new record
            String theInsert = "insert into spec_com_approval (prop_id, visit_id) values (?, ?)";

            debug("Insert: " + theInsert);
            debug(String.format("%d, %s", thePropID, theVisitID));

            PreparedStatement theInsertStmt = fAssistConnection.prepareStatement(theInsert);
            theInsertStmt.setInt(1, thePropID);
            theInsertStmt.setString(2, theVisitID);
            theInsertStmt.setQueryTimeout(15);
            if (theInsertStmt.executeUpdate() > 0) {
                debug("Successfully inserted spec_com_approval record for prop_id=" + thePropID + ", visit=" + theVisitID);
            } else {
                error("Failed to insert spec_com_approval record for prop_id=" + thePropID + ", visit=" + theVisitID);
            }
            theInsertStmt.close();
        }

        for (VisitSpecification theDeletedVisit : aRemovedVisitSet) {
            deleteFromSpecComApproval(thePropID, theDeletedVisit.getNumber());
        }

        if (!theSortedAddedVisits.isEmpty() || !aRemovedVisitSet.isEmpty()) {
            sendSpecComEmail(aProposalInfo, theSortedAddedVisits, aRemovedVisitSet);
        }
    }

    /**
     * The row count is not checked, so removing a visit that never had a row is silent.
     */
    private void deleteFromSpecComApproval(int aPropID, String aVisitID) throws SQLException {

        String theInsertDelete = "delete from spec_com_approval where prop_id = ? AND visit_id = ?";

        debug("Delete: " + theInsertDelete);
        debug(String.format("%d, %s", aPropID, aVisitID));

        PreparedStatement theDeleteStatement = fAssistConnection.prepareStatement(theInsertDelete);
        theDeleteStatement.setInt(1, aPropID);
        theDeleteStatement.setString(2, aVisitID);

        theDeleteStatement.setQueryTimeout(15);
        theDeleteStatement.executeUpdate();
        theDeleteStatement.close();
    }

    /**
     * The body is propFileProposalInfo, then the added and removed visit lists, each with its
     * heading even when empty. A send failure goes through error(), so it sets the rollback flag
     * and blocks the commit.
     */
    private void sendSpecComEmail(HstProposalInformation aProposalInfo,
            Set<VisitSpecification> aAddedVisitSet,
            Set<VisitSpecification> aRemovedVisitSet) {
        int thePropID = aProposalInfo.getPhase2ID();
        SpecialCommandingEmail myEmail = new SpecialCommandingEmail(thePropID);
        myEmail.addRecipients(getSpecComMailAddress());
        StringBuilder theBuilder = new StringBuilder();
        theBuilder.append(aProposalInfo.propFileProposalInfo());
        theBuilder.append("Visit List\n==========\n");
        for (VisitSpecification theVisitSpec : aAddedVisitSet) {
            theBuilder.append("Visit ID: ").append(theVisitSpec.getNumber()).append("\n");
        }
        theBuilder.append("\nRemoved Visit List\n==================\n");
        for (VisitSpecification theVisitSpec : aRemovedVisitSet) {
            theBuilder.append("Visit ID: ").append(theVisitSpec.getNumber()).append("\n");
        }
        myEmail.setBody(theBuilder.toString());
        try {
            myEmail.sendMessage();
        } catch (MessagingException theErr) {
            error("Failure to send Spec Com email: " + theErr.getMessage());
            theErr.printStackTrace();
        }
    }

    /**
     * Test mode switches between the test and production notice addresses.
     */
    private String getSpecComMailAddress() {
        String theAddress;
        if (AbstractTinaController.isTestMode()) {
            theAddress = "spec-com-test@observatory.example";
        } else {
            theAddress = "spec-com-notice@observatory.example";
        }
        return theAddress;
    }

    ///////////////////////
    // POPs Report Table
    ///////////////////////

    /**
     * Look for POPs matches for the changed and deleted visits and
	 * email the members of the POPs Report group that they should take a
	 * look.
     *
     * @param aProposalInfo root proposal-level.
     * @param aChangedVisitSet A Set containing VisitSpecifications for visits that have
     *         been changed.
     * @param aDeletedVisitSet A Set containing the VisitSpecifications for visits that have
     *         had been deleted.
     * @exception SQLException a SQL exception has occured.
     */
    private void notifyPOPsChange(HstProposalInformation aProposalInfo,
            Set<VisitSpecification> aChangedVisitSet,
            Set<VisitSpecification> aDeletedVisitSet)
                    throws SQLException {

        // Only the baselined par_set with the latest base_date is used; with no baselined set the
        // method does nothing and sends no email, and when several share that date the first
        // returned row wins.
        String theParSetID = null;

        // Get the latest proposal set
        String theParSetIDQuery = "select par_set_id from par_set "
                + "where baselined='Y' "
                + "and base_date = (select max(base_date) from par_set where baselined='Y')";

        ResultSet theProcessResSet = executeQuery(theParSetIDQuery);
        if (theProcessResSet.next()) {
            theParSetID = theProcessResSet.getString(1);
        }
        // executeQuery leaves its statement open, so the statement is reached through the result
        // set and closed here.
        theProcessResSet.getStatement().close();
        theProcessResSet.close();

        if (theParSetID != null) {

            // Look up visits with matches
            Map<VisitSpecification, String> theLookedChangedSet = new TreeMap<>();
            for (VisitSpecification theChangedVisit : aChangedVisitSet) {
                String theMatchList = lookupMatchedVisits(aProposalInfo.getPhase2ID(), theChangedVisit.getNumber(), theParSetID);
                if (!theMatchList.isEmpty()) {
                    theLookedChangedSet.put(theChangedVisit, theMatchList);
                }
            }
            Map<VisitSpecification, String> theLookedDeletedSet = new TreeMap<>();
            for (VisitSpecification theDeletedVisit : aDeletedVisitSet) {
                String theMatchList = lookupMatchedVisits(aProposalInfo.getPhase2ID(), theDeletedVisit.getNumber(),
                        theParSetID);
                if (!theMatchList.isEmpty()) {
                    theLookedDeletedSet.put(theDeletedVisit, theMatchList);
                }
            }

            if (!theLookedChangedSet.isEmpty() || !theLookedDeletedSet.isEmpty()) {
                sendPOPsChangeEmail(aProposalInfo, theLookedChangedSet, theLookedDeletedSet);
            }
        }
    }

    /**
     * Builds one line per par_orb_match row: three spaces, then the parallel proposal and visit
     * ids, such as "   23456 04". With no matches but an opportunity_orbit row in the same par_set
     * the text is "   None"; with neither it is empty and the caller omits the visit.
     */
    private String lookupMatchedVisits(Integer aPropID, String aID, String aParSetID) throws SQLException {
        String theVisitsQuery = "select par_prop_id, par_visit_id from par_orb_match "
                + "where prop_id = ? and visit_id = ? and par_set_id = ?";
        PreparedStatement theVisitsStmt = fAssistConnection.prepareStatement(theVisitsQuery);
        theVisitsStmt.setInt(1, aPropID);
        theVisitsStmt.setString(2, aID);
        theVisitsStmt.setString(3, aParSetID);
        theVisitsStmt.setQueryTimeout(15);
        ResultSet theVisitsResult = theVisitsStmt.executeQuery();

        boolean theFoundAnyFlag = false;

        StringBuilder theBuilder = new StringBuilder();

        while (theVisitsResult.next()) {
            theFoundAnyFlag = true;
            theBuilder.append("   ").append(theVisitsResult.getString(1)).append(" ").append(theVisitsResult.getString(2)).append("\n");
        }

        theVisitsResult.close();
        theVisitsStmt.close();
        if (!theFoundAnyFlag) {
            // Check to see if there's an opportunity to be matched
            if (hasMatchedOpportunity(aPropID, aID, aParSetID)) {
                theBuilder.append("   None\n");
            }
        }

        return theBuilder.toString();
    }

    /**
     * Loops over every row only to set the flag; true when at least one row exists.
     */
    private boolean hasMatchedOpportunity(Integer aPropID, String aID, String aParSetID) throws SQLException {

        String theOppQuery = "select opp_id, orbit_num from opportunity_orbit where "
                + "prop_id = ? and visit_id = ? and par_set_id = ?";
        PreparedStatement theOppStmt = fAssistConnection.prepareStatement(theOppQuery);
        theOppStmt.setInt(1, aPropID);
        theOppStmt.setString(2, aID);
        theOppStmt.setString(3, aParSetID);
        theOppStmt.setQueryTimeout(15);
        ResultSet theOppResult = theOppStmt.executeQuery();

        boolean theOppFoundAnyFlag = false;
        while (theOppResult.next()) {
            theOppFoundAnyFlag = true;
        }

        theOppResult.close();
        theOppStmt.close();

        return theOppFoundAnyFlag;
    }

    private ResultSet executeQuery(String aSelect) throws SQLException {
        return executeQuery(aSelect, fAssistConnection);
    }

    /**
     * Runs a parameterless query with a 15 second timeout and returns the open result set; the
     * caller closes both the set and its statement.
     */
    private static ResultSet executeQuery(String aSelect, Connection aConnection) throws SQLException {

        PreparedStatement theNotificationStmt = aConnection.prepareStatement(aSelect);
        theNotificationStmt.setQueryTimeout(15);
        ResultSet theResultSet = theNotificationStmt.executeQuery();

        return theResultSet;
    }

    /**
     * Changed and deleted sections appear only when their maps are non-empty, each visit followed
     * by its lookupMatchedVisits text. As with the special commanding email, a send failure logs
     * through error() and so sets the rollback flag.
     */
    private void sendPOPsChangeEmail(HstProposalInformation aProposalInfo, Map<VisitSpecification, String> aChangedVisitMap,
            Map<VisitSpecification, String> aDeletedVisitMap) {

        POPsChangeEmail myEmail = new POPsChangeEmail(aProposalInfo.getPhase2ID());
        myEmail.addRecipients(getPOPsChangeMailAddress());
        StringBuilder theBuilder = new StringBuilder();

        if (!aChangedVisitMap.isEmpty()) {
            theBuilder.append("Changed Primary Visits\n").append("======================\n");
            for (VisitSpecification theVisitSpec : aChangedVisitMap.keySet()) {
                theBuilder.append("\n Changed Primary Visit: ").append(theVisitSpec.getNumber()).append("\n");
                theBuilder.append("  Matched Parallel Visits:\n");
                theBuilder.append(aChangedVisitMap.get(theVisitSpec));
            }
            theBuilder.append('\n');
        }
        if (!aDeletedVisitMap.isEmpty()) {
            theBuilder.append("Deleted Primary Visits\n").append("======================\n");
            for (VisitSpecification theVisitSpec : aDeletedVisitMap.keySet()) {
                theBuilder.append("\n Deleted Primary Visit: ").append(theVisitSpec.getNumber()).append("\n");
                theBuilder.append("  Matched Parallel Visits:\n");
                theBuilder.append(aDeletedVisitMap.get(theVisitSpec));
            }
            theBuilder.append('\n');
        }
        // Keep the change report, without the proposal information, for getChangeReportProlog()
        fChangeReportProlog = theBuilder.toString();
        theBuilder.insert(0, aProposalInfo.propFileProposalInfo());

        myEmail.setBody(theBuilder.toString());
        try {
            myEmail.sendMessage();
        } catch (MessagingException theErr) {
            error("Failure to send POPs change email: " + theErr.getMessage());
            theErr.printStackTrace();
        }
    }

    /**
     * Test mode picks the test distribution address.
     */
    private String getPOPsChangeMailAddress() {
        return AbstractTinaController.isTestMode() ?
                "pops-change-test@observatory.example" : "pops-change-notice@observatory.example";
    }

    ///////////////////////
    // SU Track
    ///////////////////////

    /**
     * Update the SU track table.
     *
     * @param   aPropID     The proposal ID.
     * @param   aCategory   The proposal category.
     * @param   aVisit      The VisitSpecification.
     * @exception   SQLException    A SQL exception has occured.
     */
    protected void updateSUTrack(int aPropID, String aCategory, VisitSpecification aVisit)
            throws SQLException {
        // Every visit written here gets status implementation; it is inactive when on hold or when
        // getOnHoldFor is non-null, so a visit held for another one is written with active false.
        String theSUID = getSUId(aPropID, aVisit.getNumber());
        String theStatus = "implementation";

        boolean theSetActive;
        if (aVisit.getOnHold() || (aVisit.getOnHoldFor() != null)) {
            theSetActive = false;
        } else {
            theSetActive = true;
        }

        _updateSUTrack(aPropID, 
                aCategory, 
                aVisit.getNumber(), 
                theSUID, 
                theStatus, 
                theSetActive);
    }

    /**
     * Three cases: with no su_track row for the SU id a row is inserted; with a row and a deleted
     * V record for the visit in proposals_processing the whole row is reset; otherwise only
     * status, comment, spss_prep_done and, for an inactive visit, the active flag are updated.
     */
    protected void _updateSUTrack(int aPropID,
                                    String aCategory,
                                    String aVisitID,
                                    String aSUID,
                                    String aStatus,
                                    boolean aShouldActive)
                                    throws SQLException {

        // The LRP state is written only on insert or on the reset of a previously deleted visit,
        // never on a normal update.
        String theLRPState = ("SNAP".equals(aCategory) ? "not_lrp_candidate" : "not_ready");

        String theCheckQuery = "select * from su_track where sunit_id = ?";
        debug("Query: " + theCheckQuery);
        debug(aSUID);

        PreparedStatement theCheckStatement = fAssistConnection.prepareStatement(theCheckQuery);
        theCheckStatement.setString(1, aSUID);
        theCheckStatement.setQueryTimeout(15);

        ResultSet theRS = theCheckStatement.executeQuery();

        if (theRS.next()) {
            // Check whether the visit was marked deleted before and is being checked in again.
            String theDeltedQuery
                    = "select * from proposals_processing "
                    + "where prop_id = ? and entity_type = 'V' "
                    + "and entity_deleted = 'Y' and visit_id = ?";
            debug("Query: " + theDeltedQuery);
            debug(String.format("%d, %s", aPropID, aVisitID));
            PreparedStatement theDeleteStatement = fAssistConnection.prepareStatement(theDeltedQuery);
            theDeleteStatement.setInt(1, aPropID);
            theDeleteStatement.setString(2, aVisitID);
            theDeleteStatement.setQueryTimeout(15);
            // This reuses theRS for the second query. The second result set is closed with its
            // statement below; the first is closed with theCheckStatement at the end.
            theRS = theDeleteStatement.executeQuery();
            // A match means an earlier check-in soft-deleted this visit; est_orbits returns to 0
            // and lrp_state and the active flag are rewritten as for a new row.
            if (theRS.next()) {
                // visit was deleted before.  Reset its whole record.
                String theInsert = "update su_track set status = ?, "
                        + "status_comment = ?, active_flag = ?, lrp_state = ?, "
                        + "est_orbits = 0, spss_prep_done = 'N' where sunit_id = ?";
                debug("Update: " + theInsert);
                debug(String.format("%s, %s, %s, %s, %s", aStatus, getStatusComment(aStatus),
                        (aShouldActive ? "Y" : "N"), theLRPState, aSUID));
                PreparedStatement theUpdateStmt = fAssistConnection.prepareStatement(theInsert);
                theUpdateStmt.setString(1, aStatus);
                theUpdateStmt.setString(2, getStatusComment(aStatus));
                theUpdateStmt.setString(3, aShouldActive ? "Y" : "N");
                theUpdateStmt.setString(4, theLRPState);
                theUpdateStmt.setString(5, aSUID);
                theUpdateStmt.setQueryTimeout(15);
                if (theUpdateStmt.executeUpdate() > 0) {
                    debug("Updated su_track for previously deleted SU=" + aSUID);
                } else {
                    error("Failed to update su_track for previously deleted SU=" + aSUID);
                }
                theUpdateStmt.close();
            } else {
                // Do normal update
                String theUpdate = "update su_track set status = ?, status_comment = ?, ";
                // An active visit leaves active_flag untouched, so this path can set a visit
                // inactive but never back to Y. Parameter indexes shift with the optional column:
                // active gives status 1, comment 2, SU id 3; inactive puts N at 3 and the SU id at
                // 4.
                if (!aShouldActive) {
                    theUpdate += "active_flag = ?, ";
                }
                theUpdate += "spss_prep_done = 'N' where sunit_id = ?";
                debug("Update: " + theUpdate);
                debug(String.format("%s, %s, (active  %s), %s", aStatus, getStatusComment(aStatus), aShouldActive, aSUID));

                PreparedStatement theUpdateStmt = fAssistConnection.prepareStatement(theUpdate);
                int theCount = 1;
                theUpdateStmt.setString(theCount++, aStatus);
                theUpdateStmt.setString(theCount++, getStatusComment(aStatus));
                if (!aShouldActive) {
                    theUpdateStmt.setString(theCount++, "N");
                }
                theUpdateStmt.setString(theCount++, aSUID);
                theUpdateStmt.setQueryTimeout(15);
                if (theUpdateStmt.executeUpdate() > 0) {
                    debug("Updated su_track for existing SU=" + aSUID);
                } else {
                    error("Failed to update su_track for existing SU=" + aSUID);
                }
                theUpdateStmt.close();
            }
            theDeleteStatement.close();
        } else {
            // visit was never in the database before.
            String theInsert = "insert into su_track "
                    + "(prop_id, visit_id, status, "
                    + "status_comment, active_flag, lrp_state, "
                    + "est_orbits, vcw_required) "
                    + "values (?, ?, ?, ?, ?, ?, 0, 'D')";
            debug("Insert: " + theInsert);
            debug(String.format("%d, %s, %s, %s, %s, %s", aPropID, aVisitID, aStatus, getStatusComment(aStatus),
                    aShouldActive ? "Y" : "N", theLRPState));

            PreparedStatement theInsertStmt = fAssistConnection.prepareStatement(theInsert);
            theInsertStmt.setInt(1, aPropID);
            theInsertStmt.setString(2, aVisitID);
            theInsertStmt.setString(3, aStatus);
            theInsertStmt.setString(4, getStatusComment(aStatus));
            theInsertStmt.setString(5, aShouldActive ? "Y" : "N");
            theInsertStmt.setString(6, theLRPState);
            theInsertStmt.setQueryTimeout(15);
            if (theInsertStmt.executeUpdate() > 0) {
                debug("Inserted new SU into su_track for SU=" + aSUID);
            } else {
                error("Failed to insert new SU into su_track for SU=" + aSUID);
            }
            theInsertStmt.close();
        }
        theRS.close();
        theCheckStatement.close();
    }

    /**
     * Deletes a visit's tracking record from su_track.
     *
     * @param aPropID       The Phase II proposal ID.
     * @param aVisit        the visit specification telling what to delete.
     *
     * @throws SQLException if a database error occurs.
     */
    private void deleteFromSUTrack(int aPropID, VisitSpecification aVisit)
            throws SQLException {
        // Same SU id format as updateSUTrack, so this removes the row that method matched for the
        // visit; deleting nothing is not an error.
        String theSUID = getSUId(aPropID, aVisit.getNumber());
        String theCheckQuery = "delete from su_track where sunit_id = ?";

        debug("Delete: " + theCheckQuery);
        debug(theSUID);

        PreparedStatement theCheckStatement = fAssistConnection.prepareStatement(theCheckQuery);
        theCheckStatement.setString(1, theSUID);
        theCheckStatement.setQueryTimeout(15);
        theCheckStatement.executeUpdate();
        theCheckStatement.close();

        // There might not be any records to delete.  No problem.
    }

    ///////////////////////
    // Parallel Tables
    ///////////////////////

    /**
     * Add or update the parallel_visit record in the database for the
     * given VisitSpecification.
     */
    private void addOrUpdateParallelVisit(VisitSpecification aVisit) throws SQLException {

        // The orbit number is the override's orbit, or 0 without an override, and the opportunity
        // id is an empty string when none is assigned; the proposal id comes from the visit's own
        // document.
        PureParallelOpportunity.Visibility theOverriddenVisibility = aVisit.getVisibilityOverride();
        int thePropID = aVisit.getTinaDocument().getPhase2ID();
        int theOrbitNumber
                = (theOverriddenVisibility != null)
                ? theOverriddenVisibility.getOrbitNumber() : 0;
        PureParallelObservation theParallel = aVisit.getPureParallelObservation();
        PureParallelOpportunity theOpp = theParallel.getAssignedOpportunity();
        String theOppID = (theOpp == null) ? "" : theOpp.getID();
        String theObsID = theParallel.getID();
        String theVisitID = aVisit.getNumber();

        String theCheckQuery
                = "select * from parallel_visit where "
                + "prop_id = ? and "
                + "visit_id = ?";

        PreparedStatement theCheckStatement = fAssistConnection.prepareStatement(theCheckQuery);
        theCheckStatement.setInt(1, thePropID);
        theCheckStatement.setString(2, theVisitID);
        theCheckStatement.setQueryTimeout(15);
        ResultSet theRS = theCheckStatement.executeQuery();

        // Upsert keyed on prop_id and visit_id; both paths write the same observation, opportunity
        // and orbit values.
        if (theRS.next()) {
            // UPDATE
            String theUpdateQuery
                    = "update parallel_visit set "
                    + "obs_id = ?, "
                    + "opp_id = ?, "
                    + "orbit_num = ? "
                    + "where prop_id = ? and "
                    + "visit_id = ?";
            debug("Query: " + theUpdateQuery);
            debug(String.format("%s, %s, %d, %d, %s", theObsID, theOppID, theOrbitNumber, thePropID, theVisitID));
            PreparedStatement theUpdateStmt = fAssistConnection.prepareStatement(theUpdateQuery);
            theUpdateStmt.setString(1, theObsID);
            theUpdateStmt.setString(2, theOppID);
            theUpdateStmt.setInt(3, theOrbitNumber);
            theUpdateStmt.setInt(4, thePropID);
            theUpdateStmt.setString(5, theVisitID);
            theUpdateStmt.setQueryTimeout(15);
            if (theUpdateStmt.executeUpdate() > 0) {
                debug("Updated parallel_visit for obs_id = " + theObsID + " and visit_id = " + theVisitID);
            } else {
                error("Failed to update parallel_visit for obs_id = " + theObsID + " and visit_id = " + theVisitID);
            }
            theUpdateStmt.close();
        } else {
            // INSERT
            String theInsertQuery
                    = "insert into parallel_visit "
                    + "(prop_id, visit_id, obs_id, opp_id, orbit_num) "
                    + "values (?, ?, ?, ?, ?)";
            debug("Query: " + theInsertQuery);
            debug(String.format("%d, %s, %s, %s, %d", thePropID, theVisitID, theObsID, theOppID, theOrbitNumber));
            PreparedStatement theInsertStmt = fAssistConnection.prepareStatement(theInsertQuery);
            theInsertStmt.setInt(1, thePropID);
            theInsertStmt.setString(2, theVisitID);
            theInsertStmt.setString(3, theObsID);
            theInsertStmt.setString(4, theOppID);
            theInsertStmt.setInt(5, theOrbitNumber);
            theInsertStmt.setQueryTimeout(15);
            if (theInsertStmt.executeUpdate() > 0) {
                debug("Inserted parallel_visit for obs_id = " + theObsID + " and visit_id = " + theVisitID);
            } else {
                error("Failed to insert parallel_visit for obs_id = " + theObsID + " and visit_id = " + theVisitID);
            }
            theInsertStmt.close();


        }
        // Closing the statement also closes theRS, as JDBC closes a statement's current result set
        // with it.
        theCheckStatement.close();
    }

    /**
     * Removes the visit's row without checking the count; called only for pure parallel proposals.
     */
    private void deleteParallelVisit(VisitSpecification aVisit) throws SQLException {
        int thePropID = aVisit.getTinaDocument().getPhase2ID();
        String theVisitID = aVisit.getNumber();

        String theDeleteQuery
                = "delete from parallel_visit where "
                + "visit_id = ? and "
                + "prop_id = ?";
        PreparedStatement theDeleteStatement = fAssistConnection.prepareStatement(theDeleteQuery);
        debug("Query: " + theDeleteQuery);
        debug(theVisitID);
        theDeleteStatement.setString(1, theVisitID);
        theDeleteStatement.setInt(2, thePropID);
        theDeleteStatement.setQueryTimeout(15);
        theDeleteStatement.executeUpdate();
        theDeleteStatement.close();
    }

    /**
     * Called for deleted and for changed pure parallel visits, so a changed visit's readouts are
     * dropped and not rewritten here.
     */
    private void deleteParallelReadouts(VisitSpecification aVisit) throws SQLException {
        int thePropID = aVisit.getTinaDocument().getPhase2ID();
        String theVisitID = aVisit.getNumber();
        String theDeleteQuery
                = "delete from parallel_readout where "
                + "visit_id = ? and "
                + "prop_id = ?";
        PreparedStatement theDeleteStatement = fAssistConnection.prepareStatement(theDeleteQuery);
        debug("Query: " + theDeleteQuery);
        debug(theVisitID);
        theDeleteStatement.setString(1, theVisitID);
        theDeleteStatement.setInt(2, thePropID);
        theDeleteStatement.setQueryTimeout(15);
        theDeleteStatement.executeUpdate();
        theDeleteStatement.close();
    }

    ////////////////////////////////////////////////////
    // Target Records
    ////////////////////////////////////////////////////
    public void updateTargets(HstProposalInformation aProposalInfo,
            TreeSet<NumberedTarget> aNewTargetList,
            TreeSet<NumberedTarget> aChangedTargetList,
            TreeSet<NumberedTarget> aDeletedTargetList,
            TreeSet<NumberedTarget> aUnchangedTargetList,
            TreeSet<VisitSpecification> aChangedVisitList,
            Map<String, StatusServer.Su_Status> aStatusMap)
                    throws SQLException {
        // Must run after updateVisits of the same check-in: deleted and changed targets used by a
        // refused visit are skipped with a reported illegal operation, while new targets are
        // always written.
        int thePropID = aProposalInfo.getPhase2ID();

        // A deleted target is soft-deleted in proposals_processing and loses all its target_track
        // rows.
        for (NumberedTarget theTarget : aDeletedTargetList) {
            if (isTargetChangeAllowed(theTarget)) {
                debug("Updating deleted target " + theTarget.getNumber());
                deleteFromProposalsProcessing(thePropID, "T", theTarget.getNumber().toString());
                deleteTargetTrackRecordsForTarget(thePropID, theTarget.getNumber());
            } else {
                reportIllegalDbOperation("Attempted Illegal Database deletion of target "
                        + theTarget.getNumber() + ":\n  "
                        + "** Target used in visit that is not allowed to change.");
            }
        }

        for (NumberedTarget theTarget : aNewTargetList) {
            debug("Updating added target " + theTarget.getNumber());
            updateProposalsProcessing(thePropID, "T", theTarget.getNumber().toString());
            // Only solar system targets get target_track rows, one per visit that references the
            // target in any exposure.
            if (theTarget instanceof SolarSystemTarget) {
                for (String theVisitID : findVisitsForTarget(theTarget)) {
                    assert (theVisitID != null);
                    insertTargetTrackRecord(thePropID, theTarget.getName(),
                            theTarget.getNumber(), theVisitID);
                }
            }
        }

        // A changed target's target_track rows are all deleted before being recreated from current
        // references, so rows for visits that dropped it disappear.
        for (NumberedTarget theTarget : aChangedTargetList) {
            if (isTargetChangeAllowed(theTarget)) {
                debug("Updating changed target " + theTarget.getNumber());
                updateProposalsProcessing(thePropID, "T", theTarget.getNumber().toString());
                deleteTargetTrackRecordsForTarget(thePropID, theTarget.getNumber());
                if (theTarget instanceof SolarSystemTarget) {
                    for (String theVisitID : findVisitsForTarget(theTarget)) {
                        insertTargetTrackRecord(thePropID, theTarget.getName(),
                                theTarget.getNumber(), theVisitID);
                    }
                }
            } else {
                reportIllegalDbOperation("Attempted Illegal Database update for target "
                        + theTarget.getNumber() + ":\n  "
                        + "** Target used in visit that is not allowed to change.");
            }
        }

        // A lazy Guava view: each contains call walks the changed visit list and maps every visit
        // to its number again.
        Collection<String> theChangedVisits
                = Collections2.transform(aChangedVisitList, new Function<VisitSpecification, String>() {
                    @Override
                    public String apply(VisitSpecification aInputVisit) {
                        return aInputVisit.getNumber();
                    }

                });

        // Unchanged solar system targets follow changes in which visits reference them. With
        // earlier references 01 and 02, current references 02 and 03, and 02 among the changed
        // visits: 03 gets a new row, 02's row is recreated if its status allows, and 01's row is
        // deleted. Other targets are skipped.
        for (NumberedTarget theTarget : aUnchangedTargetList) {
            if (theTarget instanceof SolarSystemTarget) {
                // The matched object from HstChangeChecker goes to findVisitsForTarget, which
                // scans the visits of that object's own document.
                NumberedTarget theOldTarget = (NumberedTarget) HstChangeChecker.getMatchedObject(theTarget);
                List<String> theOldReferencedVisitIDs = findVisitsForTarget(theOldTarget);
                List<String> theReferencedVisitIDs = findVisitsForTarget(theTarget);
                for (String theReferencedVisit : theReferencedVisitIDs) {
                    if (!theOldReferencedVisitIDs.contains(theReferencedVisit)) {
                        insertTargetTrackRecord(thePropID, theTarget.getName(), theTarget.getNumber(), theReferencedVisit);
                    } else if (theChangedVisits.contains(theReferencedVisit)) {
                        // could create track record for changed Visit
                        newTargetTrackRecordForVisitChange(thePropID, theReferencedVisit, theTarget, aStatusMap);
                    }

                }
                for (String theOldUnreferencedVisit : theOldReferencedVisitIDs) {
                    if (!theReferencedVisitIDs.contains(theOldUnreferencedVisit)) {
                        assert theOldUnreferencedVisit != null;
                        deleteTargetTrackRecord(thePropID, theTarget.getNumber(), theOldUnreferencedVisit);
                    }
                }
            }
        }
    }

    
    /**
     * Same status check and concatenated key as updateVisits; a refused visit keeps its current
     * target_track row.
     */
    private void newTargetTrackRecordForVisitChange(int aPropID,
            String aVisitNumber,
            NumberedTarget aTarget,
            Map<String, StatusServer.Su_Status> aStatusMap) throws SQLException {
        HstChangeChecker.ChangeAllowance theChangeAllowance = HstChangeChecker.canChangeVisit(aStatusMap.get(aPropID + aVisitNumber));
        if (theChangeAllowance.isAllowed()) {
            deleteTargetTrackRecord(aPropID, aTarget.getNumber(), aVisitNumber);
            insertTargetTrackRecord(aPropID, aTarget.getName(), aTarget.getNumber(), aVisitNumber);
        } else {
            reportIllegalDbOperation("Attempted Illegal Database update (target_track) for visit "
                    + aVisitNumber + ":  "
                    + theChangeAllowance.getMessage());
        }
    }

    /**
     * Boolean.getBoolean reads the system property, true only for the value "true" ignoring case;
     * then the message is a warning and no rollback is forced.
     */
    private void reportIllegalDbOperation(String aMessage) {
        if (Boolean.getBoolean("plib.force")) {
            warn(aMessage);
        } else {
            error(aMessage);
        }
    }

    /**
     * Each visit in the target's document is listed at most once, at its first exposure whose
     * target equals aTarget, in getChildren order; exposures without a target are skipped. The
     * list is empty, never null, when no visit uses the target.
     */
    private List<String> findVisitsForTarget(NumberedTarget aTarget) {
        List<String> theList = new LinkedList<>();
        for (VisitSpecification theVisit : (List<VisitSpecification>) (List) aTarget.getTinaDocument()
                .getChildren(VisitSpecification.class)) {
            for (ExposureSpecification theExp : theVisit.getExposures()) {
                if (theExp.getTarget() != null && theExp.getTarget().equals(aTarget)) {
                    theList.add(theVisit.getNumber());
                    break;
                }
            }
        }
        return Preconditions.checkNotNull(theList);
    }

    /**
     * Deleting first leaves a single row per proposal, target number and visit from this path,
     * even when the row already exists.
     */
    private void insertTargetTrackRecord(int aPropID, String aTargetName, int aTargetID, String aVisitID) throws SQLException {

        // Guava's checkNotNull throws NullPointerException for a null visit id before any SQL
        // runs.
        Preconditions.checkNotNull(aVisitID);

        // delete any previous one for safety
        deleteTargetTrackRecord(aPropID, aTargetID, aVisitID);

        String theInsertQuery
                = "insert into target_track "
                + "(prop_id, targ_name, targ_num, visit_id) "
                + "values (?, ?, ?, ?)";
        debug("Insert: " + theInsertQuery);
        debug(String.format("%s, %s, %s, %s", aPropID, aTargetName, aTargetID, aVisitID));

        PreparedStatement theInsertStmt = fAssistConnection.prepareStatement(theInsertQuery);
        theInsertStmt.setInt(1, aPropID);
        theInsertStmt.setString(2, aTargetName);
        theInsertStmt.setInt(3, aTargetID);
        theInsertStmt.setString(4, aVisitID);
        theInsertStmt.setQueryTimeout(15);
        if (theInsertStmt.executeUpdate() > 0) {
            debug("Successfully inserted Target track record for " + aPropID + " " + aTargetName + " " + aTargetID + " " + aVisitID);
        } else {
            error("Failed to insert Target track record for " + aPropID + " " + aTargetName + " " + aTargetID + " " + aVisitID);
        }
        theInsertStmt.close();
    }

    private void deleteTargetTrackRecordsForTarget(int aPropID, int aTargetID) throws SQLException {
        deleteTargetTrackRecord(aPropID, aTargetID, null);
    }

    /**
     * With a null visit id every row for the target is deleted, otherwise only that visit's row;
     * the row count is not checked.
     */
    private void deleteTargetTrackRecord(int aPropID, int aTargetID, String aVisitID)
            throws SQLException {
        boolean theDeletingAnyVisits = aVisitID != null;
        String theDeleteQuery
                = "delete from target_track "
                + "where prop_id = ? and targ_num = ? ";

        if (theDeletingAnyVisits) {
            theDeleteQuery += " and visit_id = ?";
        }

        debug("Delete: " + theDeleteQuery);
        debug(String.format("%s, %s, %s", aPropID, aTargetID, aVisitID));

        PreparedStatement theDeleteStatement = fAssistConnection.prepareStatement(theDeleteQuery);
        theDeleteStatement.setInt(1, aPropID);
        theDeleteStatement.setInt(2, aTargetID);
        if (theDeletingAnyVisits) {
            theDeleteStatement.setString(3, aVisitID);
        }
        theDeleteStatement.setQueryTimeout(15);
        theDeleteStatement.executeUpdate();
        theDeleteStatement.close();
    }

    ///////////////////////
    // Link Record
    ///////////////////////

    public void updateLinks(HstProposalInformation aProposalInfo,
            TreeSet<VisitLinkSet> aNewLinks,
            TreeSet<VisitLinkSet> aChangedLinks,
            TreeSet<VisitLinkSet> aDeletedLinks)
                    throws SQLException {
        // Link sets are kept only in proposals_processing: deleted ones are soft-deleted, new and
        // changed ones upserted by their unique id, bound as a string.
        int thePropID = aProposalInfo.getPhase2ID();

        for (VisitLinkSet theLinkSet : aDeletedLinks) {
            debug("Updating deleted link set " + theLinkSet.getUniqueID());
            deleteFromProposalsProcessing(thePropID, "L", theLinkSet.getUniqueID());
         }

        for (VisitLinkSet theLinkSet : aNewLinks) {
            debug("Updating added link set " + theLinkSet.getUniqueID());
            updateProposalsProcessing(thePropID, "L", theLinkSet.getUniqueID());
         }

        for (VisitLinkSet theLinkSet : aChangedLinks) {
            debug("Updating changed link set " + theLinkSet.getUniqueID());
            updateProposalsProcessing(thePropID, "L", theLinkSet.getUniqueID());
        }
    }

    ////////////////////////////////////////////////////
    // Messaging methods
    ////////////////////////////////////////////////////
    public static void debug(String aMessage) {
        // All four messaging methods tag their messages with sNAME; only error() affects the
        // transaction.
        MessageLogger.getInstance().writeDebug(sNAME, aMessage);
    }

    public static void info(String aMessage) {
        MessageLogger.getInstance().writeInfo(sNAME, aMessage);
    }

    public static void warn(String aMessage) {
        MessageLogger.getInstance().writeWarning(sNAME, aMessage);
    }

    /**
     * Writes an error to the MessageLogger.  This causes the transaction
     * to force a rollback on a commit.
     */
    public static void error(String aMessage) {
        // Every error, even a logged one, sets the static rollback flag first. After that,
        // commitTransaction refuses to commit. The flag is static, so it is shared by all
        // instances, and beginTransaction clears it.
        forceRollback();
        MessageLogger.getInstance().writeError(sNAME, aMessage);
    }

    public static boolean useTransaction() {
        // Defaults to true; Boolean.valueOf yields true only for "true" ignoring case, so any
        // other value turns begin, commit and rollback into no-ops.
        return Boolean.valueOf(System.getProperty("apt.db.transaction", "true"));
    }

    public boolean shouldRollback() {
        // Reads the static flag, so an error logged through any instance shows here.
        return sShouldRollback;
    }

    public static void forceRollback() {
        sShouldRollback = true;
    }

    /**
     * The rollback flag is cleared first, so errors from a previous update do not block this one;
     * then auto-commit is turned off and isolation set to serializable.
     */
    public boolean beginTransaction() {

        if (!useTransaction()) {
            return true;
        }

        debug("DBUpdate using Transaction");
        sShouldRollback = false;
        try {

            fAssistConnection.setAutoCommit(false);

            fAssistConnection.setTransactionIsolation(Connection.TRANSACTION_SERIALIZABLE);
            
            // For the SYBASE type, chained mode is switched off and an explicit BEGIN TRANSACTION
            // issued before the table locks; other types rely on auto-commit being off.
            if (DatabaseConnector.DbType.SYBASE.equals(fConnector.getDbType())) {

                PreparedStatement theChainedStmt = fAssistConnection.prepareStatement("SET CHAINED OFF");
                theChainedStmt.execute();
                theChainedStmt.close();
                PreparedStatement theBeginStmt = fAssistConnection.prepareStatement("BEGIN TRANSACTION");
                theBeginStmt.execute();
                theBeginStmt.close();

                // Acquire lock over proposals_processing table to serialize transactions
                // 86400 - lock wait timeout (in seconds)
                debug("Acquiring Table Lock on proposals_processing");
                // The lock wait is 86400 seconds, that is 24 hours, so a second updater blocks
                // here while another holds the lock, up to that limit; su_track is also locked
                // when isSULock is true.
                PreparedStatement theLockStmt = fAssistConnection.prepareStatement(
                        "LOCK TABLE proposals_processing in exclusive mode wait 86400");
                theLockStmt.execute();
                theLockStmt.close();
                debug("Table Lock Acquired");

                // Acquire lock over su_track if SU locking is enabled
                if (AbstractTinaController.isSULock()) {
                    debug("Acquiring Table Lock on su_track");
                    PreparedStatement theSULockStmt = fAssistConnection.prepareStatement(
                            "LOCK TABLE su_track in exclusive mode wait 86400");
                    theSULockStmt.execute();
                    theSULockStmt.close();
                    debug("Table Lock Acquired");
                }
            } else {
                debug("Using Chained Mode");
            }

            fIsInTransaction = true;
            return true;

        } catch (SQLException theErr) {
            // On failure the stack trace is printed and false returned; fIsInTransaction stays
            // false, so a later commitTransaction throws IllegalStateException.
            theErr.printStackTrace();
            return false;
        }
    }

    /**
     * Throws IllegalStateException when beginTransaction did not succeed, or when any error() call
     * has set the rollback flag since it ran.
     */
    public boolean commitTransaction() {
        if (!useTransaction()) {
            return true;
        }

        debug("Performing DBUpdate Transaction commit");

        if (!fIsInTransaction) {
            throw new IllegalStateException("DBUpdater must be in a transaction in order to commit a transaction.");
        }
        if (shouldRollback()) {
            throw new IllegalStateException("DBUpdater cannot commit.  Transaction should be rolled back.");
        }

        // The in-transaction flag is cleared before committing, so after a failed commit a second
        // commitTransaction throws instead of retrying.
        fIsInTransaction = false;
        try {
            fAssistConnection.commit();
            // Auto-commit is restored only after a successful commit.
            fAssistConnection.setAutoCommit(true);
            return true;
        } catch (SQLException theErr) {
            theErr.printStackTrace();
            return false;
        }
    }
    
    public void rollback()
            throws SQLException {
        if (!useTransaction()) {
            return;
        }

        // Logging through error() sets the rollback flag again; it stays set until the next
        // beginTransaction.
        error("Performing DBUpdate Transaction rollback");
        fAssistConnection.rollback();
    }

    /**
     * Special commanding notice: fixed sender, a subject naming the proposal id and a SpecComMail
     * root element, all set through fields inherited from EmailMessage.
     */
    private class SpecialCommandingEmail extends EmailMessage {

        SpecialCommandingEmail(int aPropID) {

            fEmailSender = "APTChangeChecker@observatory.example";
            fSubject = "Special Commanding Requested for " + aPropID;
            setSubject(fSubject);
            fElement = new Element("SpecComMail");
        }

    }

    /**
     * Same as the special commanding email but for POPs changes, with a POPsChangeMail root
     * element.
     */
    private class POPsChangeEmail extends EmailMessage {

        POPsChangeEmail(int aPropID) {

            fEmailSender = "APTChangeChecker@observatory.example";
            fSubject = "POPs Change for primary proposal " + aPropID;
            setSubject(fSubject);
            fElement = new Element("POPsChangeMail");
        }

    }
}
// HstDBUpdater
