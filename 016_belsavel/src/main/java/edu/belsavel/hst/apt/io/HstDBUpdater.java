package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.hst.StatusServer;
import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HSTProposalInformation;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.hst.apt.model.HstCoInvestigator;
import edu.belsavel.hst.apt.model.HstPrincipalInvestigator;
import edu.belsavel.hst.apt.model.PredefinedTarget;
import edu.belsavel.hst.apt.model.PureParallelObservation;
import edu.belsavel.hst.apt.model.PureParallelOpportunity;
import edu.belsavel.hst.apt.model.VisitLinkSet;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.util.FilePath;
import edu.belsavel.util.email.EmailMessage;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.mail.MessagingException;

import org.jdom.Element;

/**
 * Provides methods for taking information in an HST proposal model and
 * updating the ASSIST database with that information.
 * 
 */
public class HstDBUpdater {
	
	private static String sNAME = "HST DB Updater";
	
	/**
	 * Property value will specify who will be emailed when there are change to Investigators
	 */
	private static final String INVESTIGATOR_EMAIL_PROPERTY = "apt.dbupdate.investigator_email";

	protected DatabaseConnector fConnector = null;
	protected Connection fConnection = null;
	protected String fPropRevision = null;
	protected String fPropDate = null;
	
	protected String fChangeReportProlog = null;
	private static final String sVISIT_FIELD = "visit_id";
	private static final String sTARGET_FIELD = "target_number";
	private static final String sLINKS_FIELD = "link_set_id";
	
	/**
	 * Initializes fConnection and the proposal library revision and date.
	 * @return True if initializing was successful.
	 */
	public boolean initializeConnection() {
		fPropRevision = HstAptController.getProposalLibraryVersion();
		fPropDate = HstAptController.getProposalCheckinDate();
		debug("Requesting DB Connection...");
		fConnection = getDBConnection();
		return (fConnection != null);
	}

	/**
	 * Closes the connection to the ASSIST database.
	 */
	public void closeConnection() {
		debug("Closing DB Connection...");
		// Requires an earlier initializeConnection, because fConnector is created there.
		fConnector.destroy();
		fConnector = null;
		fConnection = null;
	}

	/**
	 * Attempts to connect to the ASSIST database and returns a Connection
	 * object that represents the connection.
	 * @return Returns null if a connection was not successfully made.
	 */
	private Connection getDBConnection() {
		Connection con = null;

		fConnector = new DatabaseConnector();
		if (fConnector.configureDBConnection()){
			// Waits up to 30000 ms (30 s) for a connection, and returns null if none is obtained.
			con = fConnector.getConnection(30000L);
		}else{
			error("Failed to Connect to the database.  Please check your database settings.");
		}
		return con;
	}
	
	protected String getChangeReportProlog() {
		return fChangeReportProlog;
	}
	/**
	 * Insert or update database information in the proposals_processing table
	 * based on the information in the current proposal library.
	 * 
	 * @param proposal Proposal used to generate information for the ASSIST
	 * database.
	 */
	public void updateProposalLevel(HSTProposalInformation proposal) throws SQLException {
		int propId = proposal.getPhase2ID();
		
		debug("Updating proposal level for proposal " + propId);
		
		if (proposal.hasDifferences(true)) {
			updateProposalsProcessing(propId, "P", null);
		}
		
		// Investigator changes are checked on every proposal-level update, even when the proposal
		// has no other differences.
		emailIfInvestigatorsChanged(proposal);

	}
	
	/**
	 * 
	 * Sends one email if there are differences in the Investigators between 
	 * the proposal model and the assist database.
	 * 
	 * Sends one email with multiple differences.
	 * 
	 * @param proposal
	 * @throws SQLException 
	 */
	private void emailIfInvestigatorsChanged(HSTProposalInformation proposal) throws SQLException {
		final InvestigatorChangeEmail message = new InvestigatorChangeEmail(proposal, fConnection);
		
		try {
			
			message.sendMessageIfNeeded();
			
			if (message.hasBeenSent()) {
				info("Sent an email detailing changes in Proposal Investigator information.");
			} else {
				debug("No changes in Investigator detected.");
			}
		} catch (MessagingException e) {
			error("Failure to send Investigator change mail: " + e.getMessage());
		}
		
	}

	/**
	 * Inserts and/or updates rows in the proposals_processing database table
	 * based on the information provided for the proposal and this entity.
	 * 
	 * @param propId Proposal ID to use for database row
	 * @param entityType Entity type to use for database row (e.g., 'V', 'B',
	 * etc.)
	 * @param uniqueId ID of the entity
	 */
	private void updateProposalsProcessing(int propId, String entityType,
			String uniqueId) throws SQLException {
		String uniqueField = getUniqueField(entityType);
		PreparedStatement pStmt = null;
		ResultSet result = null;
		
	      String prepString = "";	
		
		// Check if the records in proposal_processing table for the proposal
		// already exists.
		prepString = "select * from proposals_processing where prop_id = ? and entity_type = ?";			
		// The proposal-level type 'P' has no unique field, so rows match on prop_id and
		// entity_type alone.
		if (uniqueField != null) {
			prepString += " and " + uniqueField + " = ?";
		}
		debug("Query: " + prepString);		

        debug(String.format("%d, %s, %s", propId, entityType, 
                uniqueId != null ? uniqueId : ""));
        
		pStmt = fConnection.prepareStatement(prepString);
		pStmt.setInt(1, propId);
		pStmt.setString(2, entityType);
		if (uniqueId != null) {
			if (sTARGET_FIELD.equals(uniqueField)) {
				pStmt.setInt(3, Integer.parseInt(uniqueId));
			} else {
				pStmt.setString(3, uniqueId);
			}
		}
		pStmt.setQueryTimeout(15);
		result = pStmt.executeQuery();
		// Upsert: an existing row gets its revision and date refreshed and entity_deleted reset to
		// 'N', which revives rows previously marked deleted.
		if (result.next() == true) {
			// Update existing proposal processing record
			prepString = "update proposals_processing set prop_rev_modified=?, "
					+ "prop_date_modified=?, entity_deleted = 'N' " 
					+ "where prop_id=? and entity_type=?";
			if (uniqueField != null) {
				prepString += " and " + uniqueField + "=?";
			}
			debug("Update: " + prepString);

			
	        debug(String.format("%s, %s, %d, %s, %s", this.fPropRevision, 
	                this.fPropDate, propId, entityType, 
	                uniqueId != null ? uniqueId : ""));
			
			pStmt.close();
			pStmt = fConnection.prepareStatement(prepString);
			// fPropRevision has to parse as an int, and initializeConnection sets it, so that
			// method has to run first.
			pStmt.setInt(1, Integer.parseInt(fPropRevision));
			pStmt.setString(2, fPropDate);
			pStmt.setInt(3, propId);
			pStmt.setString(4, entityType);
			if (uniqueId != null) {
				if (sTARGET_FIELD.equals(uniqueField)) {					
					pStmt.setInt(5, Integer.parseInt(uniqueId));
				} else {
					pStmt.setString(5, uniqueId);
				}
			}			
			if (pStmt.executeUpdate() > 0) {
				debug("Updated exisiting record for prop=" + propId + ", type="
						+ entityType);
			} else {
				error("Error updating exisiting record for prop=" + propId + ", type=" + 
						entityType);
			}
			pStmt.close();
		} else {
			// Insert new record into proposals_processing table
			prepString = "insert into proposals_processing "
					+ "(prop_id,entity_type,visit_id,target_number,link_set_id,"
					+ "entity_deleted,prop_date_modified,prop_rev_modified,"
					+ "prop_rev_af_generated,af_rev_generated) values "
					+ "(?,?,?,?,?,'N',?,?,0,0)";
			debug("Insert: " + prepString);
			
            debug(String.format("%d, %s, %s, %s, %s", propId, 
                    entityType, 
                    uniqueId != null ? uniqueId : "", this.fPropDate,
                    fPropRevision));
            
			pStmt.close();
			pStmt = fConnection.prepareStatement(prepString);
			pStmt.setInt(1, propId);
			pStmt.setString(2, entityType);
			// Only the column matching the entity type gets the ID. The others get "" or 0, and
			// the proposal-level 'P' row gets all defaults.
			pStmt.setString(3, ((entityType == "V") || (entityType == "B")) ? uniqueId : "");
			// For 'T' the uniqueId has to be a numeric string, or parseInt throws
			// NumberFormatException.
			pStmt.setInt(4, (entityType == "T") ? Integer.parseInt(uniqueId) : 0);
			pStmt.setString(5, (entityType == "L") ? uniqueId : "");
			pStmt.setString(6, fPropDate);
			pStmt.setInt(7, Integer.parseInt(fPropRevision));
			if (pStmt.executeUpdate() > 0) {
				debug("Inserted record for prop=" + propId + ", type="
						+ entityType + " (" + uniqueId + ")");
			} else {
				error("Error inserting record for prop=" + propId + ", type="
						+ entityType + " (" + uniqueId + ")");
			}			
			pStmt.close();
		}
		result.close();
	}
	
	/**
	 * Mark a record in the proposals_processing table as deleted.
	 * 
	 * @param propId Proposal ID to use when deleting the record
	 * @param entityType Entity type to use when deleting the record
	 * @param uniqueId Entity unique ID to use when deleting the record
	 */
	private void deleteFromProposalsProcessing(int propId, String entityType,
			String uniqueId) throws SQLException {
		String prepString = null;
		PreparedStatement pStmt = null;
		String uniqueField = getUniqueField(entityType);

		// Update the record in the proposals_processing table to indicate it
		// has been deleted.
		prepString = "update proposals_processing set entity_deleted='Y', "
				+ "prop_rev_modified=?, prop_date_modified=? "
				+ "where prop_id = ? and entity_type = ?";
		if (uniqueField != null) {
			prepString += " and " + uniqueField + "=?";
		}
		debug("Delete: " + prepString);
		
        debug(String.format("%s, %s, %d, %s, %s", this.fPropRevision, 
                this.fPropDate, propId, entityType, 
                uniqueId != null ? uniqueId : ""));
		
		pStmt = fConnection.prepareStatement(prepString);
		pStmt.setInt(1, Integer.parseInt(fPropRevision));
		pStmt.setString(2, fPropDate);
		pStmt.setInt(3, propId);
		pStmt.setString(4, entityType);
		if (uniqueId != null) {
			if (sTARGET_FIELD.equals(uniqueField)) {
				pStmt.setInt(5, Integer.parseInt(uniqueId));
			} else {
				pStmt.setString(5, uniqueId);
			}
		}
		pStmt.setQueryTimeout(15);
		if (pStmt.executeUpdate() > 0) {
			debug("Deleted exisiting record for prop=" + propId + ", type="
					+ entityType + " (" + uniqueId + ")");
		} else {
			warn("Failed to delete exisiting record for prop=" + propId + ", type="
					+ entityType + " (" + uniqueId + ")");			
		}
		pStmt.close();
	}
	
	/**
	 * Maps an entity type to its key column: 'V' and 'B' use visit_id, 'T' uses target_number, 'L'
	 * uses link_set_id, and any other type gets null.
	 */
	private String getUniqueField(String entityType) {
		String uniqueField = null;
		
		// Figure out the unique identification field (if any) that is needed
		// for the given entity type.
		if ((entityType == "V") || (entityType == "B")) {
			uniqueField = sVISIT_FIELD;
		} else if (entityType == "T") {
			uniqueField = sTARGET_FIELD;
		} else if (entityType == "L") {
			uniqueField = sLINKS_FIELD;
		}
		return uniqueField;
	}

	/**
	 * Records in proposals_processing (entity type 'B') whether the visit
	 * contains a bright object health and safety concern with a solar
	 * system target.
	 * 
	 * @param propId Proposal ID of visit
	 * @param visit Visit to check
	 * @param visitDeleted True if visit was deleted, false otherwise
	 */
	private void updateBrightObjectFields(int propId, VisitSpecification visit, 
			boolean visitDeleted) throws SQLException {
		
		// Handles a visit that is deleted or no longer has the bright-object and solar-system
		// condition. The 'B' row is marked deleted only when the visit, or its matched old
		// version, had the condition, so visits that never had it are not touched.
		if (visitDeleted || !visit.usesBrightObjectHSWithSSTarget()) {
			// Look to see if this visit previously had the bright object
			// health and safety concern + SS target.  If so, mark the row in
			// proposals_processing for this entity as deleted.
			VisitSpecification oldVisit = (VisitSpecification)
					HstChangeChecker.getMatchedObject(visit);
			if ((visitDeleted && visit.usesBrightObjectHSWithSSTarget()) || 
					(oldVisit != null && oldVisit.usesBrightObjectHSWithSSTarget())) {
				deleteFromProposalsProcessing(propId, "B", visit.getNumber());
			}
		} else {
			// Upserts the 'B' row for the visit, which also clears entity_deleted if the row
			// existed.
			updateProposalsProcessing(propId, "B", visit.getNumber());
		}
	}
	
	/**
	 * 
	 * Updates the database with visit changes from the library version.
	 * 
	 *  @param proposal
	 *  @param addedSet
	 *  	Set of VisitSpecification objects that were added in the new library.
	 *  @param changedSet
	 *  	Set of VisitSpecification objects that were changed in the new library.
	 *  @param removedSet
	 *  	Set of VisitSpecification objects that were removed in the new library.
	 *  @param visitStateInfo
	 *  	Status of the visits, keyed by proposal ID followed by visit number.
	 */
	public void updateVisits(HSTProposalInformation proposal, 
			Set<VisitSpecification> addedSet, 
			Set<VisitSpecification> changedSet, Set<VisitSpecification> removedSet,
			Map<String, StatusServer.Su_Status> visitStateInfo)
		throws SQLException {

		HstChangeChecker.ChangeAllowance changeallowed;
		Set<VisitSpecification> addedComVisits = new TreeSet<VisitSpecification>();
		Set<VisitSpecification> removedComVisits = new TreeSet<VisitSpecification>();
		
		int propID = proposal.getPhase2ID();
		
		// Apply removed visits
		for (VisitSpecification visitSpecIter : removedSet) {
			// The status map is keyed by the proposal ID followed directly by the visit number,
			// built by string concatenation. For example, 12345 and "01" give "1234501". A missing
			// key passes null to canChangeVisit.
			changeallowed = HstChangeChecker.canChangeVisit(visitStateInfo.get(propID 
					  + visitSpecIter.getNumber()));
			
			if (changeallowed.isAllowed()){
				updateRemovedVisit(proposal, visitSpecIter, removedComVisits);
			} else {
				/*
				 * Visit removed from proposal but is not being changed in the
				 *  database since it is in a state beyond what is allowed as specified 
				 *  in HstChangeChecker.canChangeVisit.
				 */
				warn("Attempted Illegal Database deletion of visit " 
					+ visitSpecIter.getNumber() + ":  " + changeallowed.getMessage());
			}
		}
		
		for (VisitSpecification visitSpecIter : addedSet) {
			// Apply inserted visits
			updateAddedVisit(proposal, visitSpecIter, addedComVisits);
		}

		for (VisitSpecification visitSpecIter : changedSet) {
			
			// Uses the same key scheme as the removed-visit loop above, so both lookups find the
			// same status entry.
			changeallowed = HstChangeChecker.canChangeVisit(visitStateInfo.get(propID 
					  + visitSpecIter.getNumber()));
			if (changeallowed.isAllowed()){ 
				// Apply changed visits
				updateChangedVisit(proposal, visitSpecIter, addedComVisits, removedComVisits);			
			} else {
				/*
				 * Visit changed in proposal but is not being changed in the database
				 * since it is in a state beyond what is allowed as specified 
				 * in HstChangeChecker.canChangeVisit.
				 */
				warn("Attempted Illegal Database update for visit " 
					+ visitSpecIter.getNumber() + ":  " + changeallowed.getMessage());
			}
		}

		// Notify POPS of changed and removed visits.
		notifyPOPsChange(proposal, changedSet, removedSet);
		
		// Notify special commanding (spec_com_approval table) if a visit with
		// adding fields is added, changed or changed to not have an add field.
		notifySpecialCommanding(proposal, addedComVisits, removedComVisits);

	}

	/**
	 * Process removed visit while bulk updating visits.
	 */
	private void updateRemovedVisit(
			HSTProposalInformation proposal, 
			VisitSpecification removedVisit, 
			Set<VisitSpecification> removedComVisits) throws SQLException {
		
		int propID = proposal.getPhase2ID();
		debug("Attempting to delete visit " + removedVisit.getNumber());
		deleteFromSUTrack(proposal, removedVisit);
		/////////////////////////////////////////////////////////
		// Apply changes to proposals_processing table.
		/////////////////////////////////////////////////////////
		// Marking the record for the given visit ID as deleted
		deleteFromProposalsProcessing(propID, "V", removedVisit.getNumber());
		// Apply bright object concern flag changes if needed
		updateBrightObjectFields(propID, removedVisit, true);
		deleteFromSciReview(proposal, removedVisit, null);
		
		if (isSpecComVisit(removedVisit)) {
			removedComVisits.add(removedVisit);
		}
	}

	/**
	 * Process visit added while bulk updating visits.
	 */
	private void updateAddedVisit(
			HSTProposalInformation proposal, 
			VisitSpecification insVisit,
			Set<VisitSpecification> addedComVisits) throws SQLException {
		
		int propID = proposal.getPhase2ID();
		debug("Attempting to update added visit " + insVisit.getNumber());
		updateSUTrack(proposal, insVisit);
		
		/////////////////////////////////////////////////////////
		// Apply changes to proposals_processing table.
		/////////////////////////////////////////////////////////
		// Inserting or updating the record for the given visit ID
		updateProposalsProcessing(propID, "V", insVisit.getNumber());
		// Apply bright object concern flag changes if needed
		updateBrightObjectFields(propID, insVisit, false);

		Set<String> newInstrList = getSIsRequiringSciReview(proposal, insVisit);
		if (!newInstrList.isEmpty()) {
			for (String newInstr : newInstrList) {
				updateSciReview(proposal, insVisit, newInstr);
			}
		}
		
		if (isSpecComVisit(insVisit)) {
			addedComVisits.add(insVisit);
		}
	}
	
	/**
	 * Process visit changed while bulk updating visits.
	 */
	private void updateChangedVisit(
			HSTProposalInformation proposal, 
			VisitSpecification changedVisit,
			Set<VisitSpecification> addedComVisits,
			Set<VisitSpecification> removedComVisits) throws SQLException {
		
		int propID = proposal.getPhase2ID();
		debug("Attempting to update changed visit " + changedVisit.getNumber());
		
		updateSUTrack(proposal, changedVisit);
		
		/////////////////////////////////////////////////////////
		// Apply changes to proposals_processing table.
		/////////////////////////////////////////////////////////
		// Updating changed record into table for the given 
		// visit ID
		updateProposalsProcessing(propID, "V", changedVisit.getNumber());
		// Apply bright object concern flag changes if needed
		updateBrightObjectFields(propID, changedVisit, false);
		
		// Look for new instruments requiring science review
		Set<String> sciReviewInstrumentSet = 
			getSIsRequiringSciReview(proposal, changedVisit);
		VisitSpecification oldVisit = (VisitSpecification) 
				HstChangeChecker.getMatchedObject(changedVisit);
		
		if (!sciReviewInstrumentSet.isEmpty()) {
			for (String si : sciReviewInstrumentSet) {
				updateSciReview(proposal, changedVisit, si);
			}
		} else {
			// No instrument needs review any more, so every sci_review row for the visit is
			// removed, because si is null.
			deleteFromSciReview(proposal, changedVisit, null);
		}
		
		// Look for instruments that are no longer requiring science review
		Set<String> oldInstrList = 
			getSIsRequiringSciReview(proposal, oldVisit);
		// Leaves only the instruments that the old visit needed reviewed and the changed visit no
		// longer does. These get their individual sci_review rows removed.
		oldInstrList.removeAll(sciReviewInstrumentSet);
		if (!oldInstrList.isEmpty()) {
			for (String si : oldInstrList) {
				deleteFromSciReview(proposal, changedVisit, si);
			}
		}
		
		// A visit that still needs special handling is always treated as added, even if the old
		// version also needed it. This re-creates its spec_com_approval row.
		if (isSpecComVisit(changedVisit)) {
			addedComVisits.add(changedVisit);
		} else if (isSpecComVisit(oldVisit)) {
			removedComVisits.add(changedVisit);
		}
	}
	
	/**
     * Updates the par_obs_match table for added, changed and removed
     * pure parallel observations.
     *  
     *  @param propInfo
     *  @param addedMap - Observation objects added.
     *  @param changedMap - Observation objects changed.
     *  @param removedMap - Observation objects removed.
     */
    public void updatePureParallelObservations(HSTProposalInformation propInfo, Set<PureParallelObservation> addedMap,
    		Set<PureParallelObservation> changedMap, Set<PureParallelObservation> removedMap)
    		throws SQLException {

        for (PureParallelObservation pureParObs : removedMap) {
            debug("Attempting to update removed pure parallel observation " + pureParObs.getID());
            deleteFromParObsMatch(propInfo, pureParObs);
        }
        
        for (PureParallelObservation pureParObs : addedMap) {
            debug("Attempting to update added pure parallel observation " + pureParObs.getID());
            updateParObsMatch(propInfo, pureParObs);
        }

        for (PureParallelObservation pureParObs : changedMap) {
            debug("Attempting to update changed pure parallel observation " + pureParObs.getID());
            updateParObsMatch(propInfo, pureParObs);
        }
    }
    
    /**
	 * Looks through all the exposures of this visit and identifies
	 * the set of instruments requiring special science review for time
	 * approval.
	 * 
	 * @param visit Visit to check
	 * @return Set of instruments requiring science review, if any
	 */
	private static Set<String> getSIsRequiringSciReview(HSTProposalInformation proposal,
			VisitSpecification visit) {
		Set<String> instrReviewList = new HashSet<String>();
		
		String propCategory = proposal.getCategory();
		if (propCategory == null) {
			propCategory = "GO";
		}
		boolean isPP = proposal.getPureParallelProposal().booleanValue();
		// Pure-parallel, CAL/ACS and any category ending in ERO need review for every exposure. A
		// null category is treated as "GO".
		boolean reviewRequired = isPP || ("CAL/ACS".equals(propCategory)) ||
			propCategory.endsWith("ERO");
		boolean noCalIsm = ((propCategory.startsWith("CAL")) || 
			(propCategory.startsWith("ENG")) || (propCategory.startsWith("SM")));
		for (ExposureSpecification exposure : visit.getExposures()) {
			String instStr = exposure.getInstrumentUsage().getInstrument();
			// Exposures with no instrument, or with "S/C", never need science review.
			if ((instStr != null) && ("S/C".equals(instStr) == false)) {
				// NICMOS is recorded under the short name "NIC".
				if ("NICMOS".equals(instStr)) {
					instStr = "NIC";
				}
				if (reviewRequired) {
					// Pure parallel, CAL/ACS or ERO proposals require
					// science review for all exposures.
					instrReviewList.add(instStr);
				} else if (!noCalIsm && (("WFC3".equals(instStr)) ||
						!exposure.isParallel())) {
					// Outside calibration, engineering and SM programs, WFC3
					// and prime exposures require science review
					instrReviewList.add(instStr);
				} else if (exposure.hasBrightObjectHealthAndSafetyConcern() &&
						exposure.isExternalTarget()) {
					// A bright object health and safety concern requires
					// science review if it uses an external target
					instrReviewList.add(instStr);
				}
			}
		}
		
		return instrReviewList;
	}
	
	/**
	 * Inserts a new record into the sci_review table for the
	 * given visit and SI.  If the visit is already in the table
	 * for the given SI, then nothing is done.
	 * 
	 * @param proposal Proposal containing visit
	 * @param visit Visit to update
	 * @param si SI for science review
	 */
	private void updateSciReview(HSTProposalInformation proposal,
			VisitSpecification visit, String si) throws SQLException {
		PreparedStatement pStmt = null;
		
		String prepString = "";
		
		int propID = proposal.getPhase2ID();
		String visitId = visit.getNumber();

		ResultSet result = null;
		// Test for an existing record
		prepString = "select * from sci_review where prop_id = ? and " +
			  "visit_id = ? and si = ?";
		debug("Query: " + prepString);
		debug(String.format("%s, %s, %s", propID, visitId, si));
		
		pStmt = fConnection.prepareStatement(prepString);
		pStmt.setInt(1, propID);
		pStmt.setString(2, visitId);
		pStmt.setString(3, si);
		pStmt.setQueryTimeout(15);
		result = pStmt.executeQuery();

		if (result.next() == false) {
			// No existing record, insert
			prepString = "insert into sci_review (prop_id, visit_id, si) " +
				"values (?, ?, ?)";
			debug("Insert: " + prepString);
			debug(String.format("%s, %s, %s", propID, visitId, si));
			pStmt.close();
			pStmt = fConnection.prepareStatement(prepString);
			pStmt.setInt(1, propID);
			pStmt.setString(2, visitId);
			pStmt.setString(3, si);
			pStmt.setQueryTimeout(15);
			if (pStmt.executeUpdate() > 0) {
				debug("Inserted into sci_review for prop_id="
						+ propID + ", visit=" + visitId + ", SI=" + si);
			} else {
				error("Failed to insert into sci_review for prop_id="
						+ propID + ", visit=" + visitId + ", SI=" + si);
			}
		} else {
			debug("Found existing sci_review record, doing nothing.");
		}
		result.close();
		pStmt.close();
	}
	
	/**
	 * Deletes record from the sci_review table for the given visit and
	 * SI (if specified).
	 * 
	 * @param proposal Proposal containing visit
	 * @param visit Visit to update
	 * @param si SI for science review or null if the visit no longer needs
	 * science review at all.
	 */
	private void deleteFromSciReview(HSTProposalInformation proposal,
			VisitSpecification visit, String si) throws SQLException {
		PreparedStatement pStmt = null;
		
		String prepString = "";
		
		int propID = proposal.getPhase2ID();
		String visitId = visit.getNumber();
		
		ResultSet result = null;
		// First see if the record exists
		prepString = "select * from sci_review where prop_id = ? and " +
			  "visit_id = ?";
		if (si != null) {
			prepString += " and si = ?";
		}
		debug("Query: " + prepString);
		debug(String.format("%s, %s, %s", propID, visitId, si));
	
		pStmt = fConnection.prepareStatement(prepString);
		pStmt.setInt(1, propID);
		pStmt.setString(2, visitId);
		if (si != null) {
			pStmt.setString(3, si);
		}
		pStmt.setQueryTimeout(15);
		result = pStmt.executeQuery();

		if (result.next() == true) {
			prepString = "delete from sci_review where prop_id = ? and visit_id = ?";
			if (si != null) {
				prepString += " and si = ?";
			}
			debug("Delete: " + prepString);
			debug(String.format("%s, %s, %s", propID, visitId, si));
			pStmt.close();
			pStmt = fConnection.prepareStatement(prepString);
			pStmt.setInt(1, propID);
			pStmt.setString(2, visitId);
			if (si != null) {
				pStmt.setString(3, si);
			}
			pStmt.setQueryTimeout(15);
			if (pStmt.executeUpdate() > 0) {
				debug("Deleted from sci_review for prop_id="
						+ propID + ", visit=" + visitId + ", SI=" + si);
			} else {
				warn("Failed to delete from sci_review for prop_id="
						+ propID + ", visit=" + visitId + ", SI=" + si);
			}
		}
		result.close();
		pStmt.close();
	}
	
	/**
	 * Builds su_id string for database query from proposal ID and
	 * visit ID by padding the proposal ID to five digits and concatentating
	 * the visit ID padded to two characters.
	 * 
	 * @param proposal Proposal supplying the ID for the su_id string
	 * @param visit Visit supplying the ID for the su_id string
	 * @return
	 */
	private static String getSUId(HSTProposalInformation proposal, 
			VisitSpecification visit) {
		int intPropID = proposal.getPhase2ID();
		
		// Builds the su_id from the proposal ID zero-padded to five digits, followed by the visit
		// number right-aligned in two characters. For example, proposal 1234 with visit "5A" gives
		// "012345A", and visit "7" gives "01234 7" (space-padded). A proposal ID above 99999 or a
		// visit number longer than two characters widens the string instead of being cut.
		return String.format("%05d%2s", intPropID, visit.getNumber());
	}
	
	/**
	 * Creates text for the su_track.status_comment column indicating
	 * that the APT ChangeChecker set the status.
	 * 
	 * @param status Status to include in the comment
	 * @return Comment for su_track
	 */
	private static String getStatusComment(String status) {
		Calendar ctime = GregorianCalendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(
			"EEE MMM d HH:mm:ss z yyyy");
		// The timestamp in the comment is always rendered in the America/New_York zone, whatever
		// the local zone is.
		sdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));
		
		return "Set to \"" + status + "\" by APT Change Checker.  Time: " +
			sdf.format(ctime.getTime());
	}

	/**
	 * Checks through the exposures of the visit to determine if it
	 * requires special handling (either due to special commanding
	 * being required or an "ADDTO" file being necessary).
	 * 
	 * @param visitSpec Visit spec to check.
	 * @return True if the visit requires special handling, false otherwise.
	 */
	private static boolean isSpecComVisit(VisitSpecification visitSpec) {
		for (ExposureSpecification exp : visitSpec.getExposures()) {
			if (exp.getSpecCom() || !exp.getQasistates().isEmpty() ||
					!exp.getQesiparms().isEmpty() || !exp.getQelogsheet().isEmpty() ||
					exp.isWFC3DeuteriumHigh()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Update the database table spec_com_approval when a visit has
	 * been added that requires notifying special commanding.
	 *
	 * @param proposal Proposal containing added visit
	 * @param addedComVisits Added visits that require notifying special commanding
	 * @param removedComVisits Removed visits that require notifying special commanding
	 */
	private void notifySpecialCommanding(HSTProposalInformation proposal, 
			Set<VisitSpecification> addedComVisits,
			Set<VisitSpecification> removedComVisits) throws SQLException {
		// Copies the added set before the loop so that the email lists exactly the visits inserted
		// here.
		Set<VisitSpecification> needNotifyComVisits = 
			new TreeSet<VisitSpecification>(addedComVisits);
		int propID = proposal.getPhase2ID();
		// For each added visit, insert a fresh record into the spec_com_approval table
		for (VisitSpecification vSpec : addedComVisits) {
			String visitId = vSpec.getNumber();
			
			PreparedStatement pStmt = null;
			ResultSet result = null;
			String prepString = "";
			
			// Determine if a decision has already been made in the database
			prepString = "select decision from spec_com_approval " +
				"where prop_id = ? AND visit_id = ?";
			debug("Query: " + prepString);
			debug(String.format("%d, %s", propID, visitId));
			
			pStmt = fConnection.prepareStatement(prepString);
			pStmt.setInt(1, propID);
			pStmt.setString(2, visitId);
			pStmt.setQueryTimeout(15);
			result = pStmt.executeQuery();
			// Any earlier decision is discarded so that the changed visit gets a fresh approval
			// record through insert_spec_com.
			if (result.next() == true) {
				debug("Removing record found where decision was: " + 
						result.getString("decision"));
				deleteFromSpecComApproval(propID, visitId);
			}
			result.close();
			pStmt.close();

			prepString = "insert_spec_com ?, ?";
			debug("Insert: " + prepString);
			debug(String.format("%d, %s", propID, visitId));
			
			pStmt = fConnection.prepareStatement(prepString);
			pStmt.setInt(1, propID);
			pStmt.setString(2, visitId);
			pStmt.setQueryTimeout(15);
			int status = pStmt.executeUpdate();
			if (status > 0) {
				debug("Successfully inserted spec_com record for prop_id=" + propID +
						", visit=" + visitId);
			} else {
				error("Failed to insert spec_com record for prop_id=" + propID +
						", visit=" + visitId);
			}
			pStmt.close();
		}
		
		// Delete from the spec_com table for any removed visits
		for (VisitSpecification removedVisit : removedComVisits) {
			deleteFromSpecComApproval(propID, removedVisit.getNumber());
		}
		
		// Mail is sent only when at least one visit was added or removed.
		if (!needNotifyComVisits.isEmpty() || !removedComVisits.isEmpty()) {
			sendSpecComEmail(proposal, needNotifyComVisits, removedComVisits);
		}
	}
	
	/**
	 * Removes a record from the spec_com_approval
	 * table corresponding to the supplied information.
	 * 
	 * @param propID Proposal ID to remove information for
	 * @param visitId Visit ID to remove information for
	 */
	private void deleteFromSpecComApproval(int propID, String visitId)
			throws SQLException {
		PreparedStatement pStmt = null;
		String prepString = "";
		
		prepString = "delete from spec_com_approval where " +
			"prop_id = ? AND visit_id = ?";
		debug("Delete: " + prepString);
		debug(String.format("%d, %s", propID, visitId));

		pStmt = fConnection.prepareStatement(prepString);
		pStmt.setInt(1, propID);
		pStmt.setString(2, visitId);
		pStmt.setQueryTimeout(15);
		int status = pStmt.executeUpdate();
		if (status > 0) {
			debug("Successfully deleted spec_com record for prop_id=" + propID +
					", visit=" + visitId);
		} else {
			warn("Failed to delete spec_com record for prop_id=" + propID +
					", visit=" + visitId);
		}
		pStmt.close();
	}
	
	/**
	 *  Sends email to Special Commanding explaining that Observers
	 *  have requested special commanding for one or more visits.
	 *  
	 * @param proposal Proposal with added visits
	 * @param needNotifyComVisits Visits requiring notification
	 * @param removedComVisits Visits no longer requiring special commanding
	 */
	private void sendSpecComEmail(HSTProposalInformation proposal, 
			Set<VisitSpecification> needNotifyComVisits,
			Set<VisitSpecification> removedComVisits) {
		int propID = proposal.getPhase2ID();
		SpecialCommandingEmail scEmail = new SpecialCommandingEmail(propID);

		// Build and configure the email message
		scEmail.addRecipients(getSpecComMailAddress());
		StringBuffer msgText = new StringBuffer();
		
		// Add proposal information to message
		String proposalInfo = proposal.propFileProposalInfo();
		msgText.append(proposalInfo);
		
		// Add visit list to message
		msgText.append("Visit List\n==========\n");
		for (VisitSpecification visit : needNotifyComVisits) {
			msgText.append("Visit ID: " + visit.getNumber() + "\n");
		}
		msgText.append("\nRemoved Visit List\n==================\n");
		for (VisitSpecification visit : removedComVisits) {
			msgText.append("Visit ID: " + visit.getNumber() + "\n");
		}
		scEmail.setBody(msgText.toString());
		
		try {
			scEmail.sendMessage();
		} catch (MessagingException e) {
			error("Failure to send Spec Com mail.");
		}
		
	}
	
	/**
	 * Retrieves the email address for the Spec Com notice, using the
	 * test address if we're running in test mode.
	 */
	private String getSpecComMailAddress() {
		String toAddress;
		if (HstAptController.isTestMode()) {
			toAddress = "sc-qa@ops.example";
		} else {
			toAddress = "sc-alerts@ops.example";
		}
		return toAddress;
	}

	/**
	 * Notify the pops-change email alias of visits that have changed or been
	 * removed for which parallel visits have been matched.
	 * 
	 * @param proposal Proposal for which to report changes
	 * @param changedVisits Visits that changed
	 * @param removedVisits Visits that were removed
	 */
	private void notifyPOPsChange(HSTProposalInformation proposal, 
			Set<VisitSpecification> changedVisits,
			Set<VisitSpecification> removedVisits) {
		ResultSet results = null;

		try {
			String matchSetId = null;
			results = executeQuery("select match_set_id from par_match_base where " +
					"base_time = (select max(base_time) from par_match_base)");
	        // Only the match set with the latest base_time is used. If there is none, no POPs mail
	        // is sent.
	        if (results.next()) {
	        	matchSetId = results.getString(1);
	        }
	        results.getStatement().close();
	        results.close();
	        
			if (matchSetId != null) {
				Map<VisitSpecification, String> changedVisitMap = 
					new TreeMap<VisitSpecification, String>();
				for (VisitSpecification changedVisitSpec : changedVisits) {
					String matches = lookupMatchedVisits(proposal.getPhase2ID(), 
							changedVisitSpec.getNumber(), matchSetId);
					// lookupMatchedVisits returns "" when nothing matched, and such visits are
					// left out of the maps.
					if (matches != "") {
						changedVisitMap.put(changedVisitSpec, matches);
					}
				}

				Map<VisitSpecification, String> removedVisitMap = 
					new TreeMap<VisitSpecification, String>();
				for (VisitSpecification removedVisitSpec : removedVisits) {
					String matches = lookupMatchedVisits(proposal.getPhase2ID(), 
							removedVisitSpec.getNumber(), matchSetId);
					if (matches != "") {
						removedVisitMap.put(removedVisitSpec, matches);
					}
				}
				if (!changedVisitMap.isEmpty() || !removedVisitMap.isEmpty()) {
					sendPOPsChangeEmail(proposal, changedVisitMap, removedVisitMap);
				}
			}
		} catch (SQLException e) {
			error("SQLException: " + e.getMessage());
		} 
	}
	
	/**
	 * Looks up parallel visits that have been matched with a given
	 * primary proposal and visit.
	 * 
	 * @param proposalId Primary proposal ID
	 * @param visitId Primary visit ID
	 * @param matchSetId Match set ID to use
	 * @return String containing list of parallel visits or an empty string
	 * if visit is not matched with any parallel proposal/visits.
	 */
	private String lookupMatchedVisits(Integer proposalId, String visitId,
			 String matchSetId) 
			throws SQLException {
		PreparedStatement pStmt = fConnection.prepareStatement("select par_prop_id, " +
				"par_visit_id from par_orb_match where prop_id = " + proposalId + 
				" and visit_id = ? and match_set_id = ?");
		pStmt.setString(1, visitId);
		pStmt.setString(2, matchSetId);
		pStmt.setQueryTimeout(15);
		ResultSet parResults = pStmt.executeQuery();
		String matches = "";
		// Each match becomes one indented line: the parallel proposal ID, then the parallel visit
		// ID.
		while (parResults.next()) {
			matches += "   " + parResults.getString(1) + " " + 
				parResults.getString(2) + "\n";
		}
		parResults.close();
		pStmt.close();
		return matches;
	}
	
	/**
	 * Performs a query, with a 15 second timeout, using the common
	 * fConnection connection object.
	 * 
	 * @param queryString Query to execute
	 * @return Returns the result set of the query
	 * @throws SQLException
	 */
	private ResultSet executeQuery(String queryString) throws SQLException {
		return executeQuery(queryString, fConnection);
	}
	
	/**
	 * Performs a query, with a 15 second timeout, using the given
	 * connection object.
	 * 
	 * @param queryString Query to execute
	 * @return Returns the result set of the query
	 * @throws SQLException
	 */
	private static ResultSet executeQuery(String queryString, Connection connection) throws SQLException {
		PreparedStatement pStmt = connection.prepareStatement(queryString);
		pStmt.setQueryTimeout(15);
		return pStmt.executeQuery();
	}
	
	/**
	 * Builds and sends the message listing changed and removed primary
	 * visits together with their matched parallel visits.  The visit listing
	 * is also kept as the change report prolog.
	 * 
	 * @param changedVisits Map of changed primary visits to the matched parallel visits
	 * @param removedVisits Map of removed primary visits to the matched parallel visits
	 */
	private void sendPOPsChangeEmail(HSTProposalInformation proposal,
			Map<VisitSpecification, String> changedVisits, 
			Map<VisitSpecification, String> removedVisits) {
		POPsChangeEmail popsChangeEmail = 
			new POPsChangeEmail(proposal.getPhase2ID());
		
		popsChangeEmail.addRecipients(getPOPsChangeMailAddress());
		StringBuffer msgText = new StringBuffer();
		
		// Add changed primary visits
		if (!changedVisits.isEmpty()) {
			msgText.append("Changed Primary Visits\n======================\n");
			for (VisitSpecification visit : changedVisits.keySet()) {
				msgText.append("\n Changed Primary Visit: " + visit.getNumber() + "\n");
				msgText.append("  Matched Parallel Visits:\n");
				msgText.append(changedVisits.get(visit));
			}
			msgText.append('\n');
		}
		// Add deleted primary visits
		if (!removedVisits.isEmpty()) {
			msgText.append("Deleted Primary Visits\n======================\n");
			for (VisitSpecification visit : removedVisits.keySet()) {
				msgText.append("\n Deleted Primary Visit: " + visit.getNumber() + "\n");
				msgText.append("  Matched Parallel Visits:\n");
				msgText.append(removedVisits.get(visit));
			}
			msgText.append('\n');
		}
		// The prolog keeps only the visit listing, because it is captured before the proposal
		// information is inserted at the front.
		fChangeReportProlog = msgText.toString();
		
		// Add proposal information to message
		String proposalInfo = proposal.propFileProposalInfo();
		msgText.insert(0, proposalInfo);
		
		popsChangeEmail.setBody(msgText.toString());
		
		try {
			popsChangeEmail.sendMessage();
		} catch (MessagingException e) {
			error("Failure to send POPs change mail: " + e.getMessage());
		}

	}

	/**
	 * Returns the proper POPs change email address for normal or test
	 * modes.
	 */
	private String getPOPsChangeMailAddress() {
		
		String result;
		
		if (HstAptController.isTestMode()) {
			result = "pm-qa@ops.example";
		} else {
			result = "pm-alerts@ops.example";
		}
		
		return result;
	}
	
	/**
	 * Describes how many of the visit's targets are internal and external.
	 * 
	 * "all"  -> every target is of that kind
	 * "some" -> mix of external and internal targets
	 * "none" -> no target is of that kind
	 * 
	 * @param vSpec visit specification to inspect
	 * @return String array of ["internal_su", "external_su"]
	 */
	private static String[] getInternalExternalStatus(VisitSpecification vSpec) {
		boolean anyInternal = false;
		boolean anyExternal = false;
		
		Target[] targets = vSpec.getTargets();
		for (Target target : targets) {
			if (target instanceof PredefinedTarget.InternalPredefinedTarget) {
				anyInternal = true;
			} else {
				anyExternal = true;
			}
			// Stops scanning once both kinds have been seen, since the answer can no longer
			// change.
			if (anyInternal && anyExternal) {
				break;
			}
		}
		
		if (anyInternal && anyExternal) {
			return new String[] { "some", "some" };
		} else if (anyInternal) {
			return new String[] { "all", "none" };
		} else if (anyExternal) {
			return new String[] { "none", "all" };
		} else {
			// A visit with no targets reports "none" for both columns.
			return new String[] { "none", "none" };
		}
	}
	
	/**
	 * Inserts or updates a row in the su_track table of the ASSIST database
	 * for the given proposal and visit.
	 * 
	 * @param proposal Proposal to use in the su_track row
	 * @param visit Visit specification to use in the su_track row
	 */
	private void updateSUTrack(HSTProposalInformation proposal, VisitSpecification visit) 
	throws SQLException {
		ResultSet result = null;
		PreparedStatement pStmt = null;
		String prepString = "";
		
		String sunitId = getSUId(proposal, visit);
		String newStatus = "implementation";
		String[] intExtStatus = getInternalExternalStatus(visit);
		// A visit counts as active only when it is not on hold and has no on-hold-for entries.
		boolean active = !visit.getOnHold() && visit.getOnHoldFor().isEmpty();
		
		// Find out if the su_track already has a row for the given SU
		
		prepString = "select * from su_track where sunit_id = ?";
		debug("Query: " + prepString);
		debug(sunitId);
		
		pStmt = fConnection.prepareStatement(prepString);
		pStmt.setString(1, sunitId);
		pStmt.setQueryTimeout(15);
		result = pStmt.executeQuery();
		
		int propID = proposal.getPhase2ID();

		// An existing su_track row is updated rather than inserted, because sunit_id identifies
		// the row.
		if (result.next() == true) {
			// Check if the visit was deleted before it was reactivated.
			prepString = "select * from proposals_processing where prop_id = ? and " +
					"entity_type = 'V' and entity_deleted = 'Y' and visit_id = ?";
			debug("Query: " + prepString);
			debug(String.format("%d, %s", propID, visit.getNumber()));
			
			pStmt.close();
			pStmt = fConnection.prepareStatement(prepString);
			pStmt.setInt(1, propID);
			pStmt.setString(2, visit.getNumber());
			pStmt.setQueryTimeout(15);
			result = pStmt.executeQuery();
			
			// A visit found in su_track and also marked deleted in proposals_processing is being
			// brought back. For it, lrp_state and est_orbits are reset as well as status and
			// flags.
			if (result.next() == true) {
				// This visit was deleted before it was reactivated.
				// Reset status, status_comment, active_flag, LRP_State,
				// internal/external usage and estimated number of orbits.
				
				prepString = "update su_track set status = ?, status_comment = ?, " +
						"active_flag = ?, lrp_state = 'not_ready', internal_su = ?, external_su = ?, " +
						"est_orbits = 0 where sunit_id = ?";
				debug("Update: " + prepString);
				debug(String.format("%s, %s, %s, %s, %s, %s", 
						newStatus, getStatusComment(newStatus), (active ? "Y" : "N"), 
						intExtStatus[0], intExtStatus[1], sunitId));
				
				pStmt.close();
				pStmt = fConnection.prepareStatement(prepString);
				pStmt.setString(1, newStatus);
				pStmt.setString(2, getStatusComment(newStatus));
				pStmt.setString(3, active ? "Y" : "N");
				pStmt.setString(4, intExtStatus[0]);
				pStmt.setString(5, intExtStatus[1]);
				pStmt.setString(6, sunitId);
				pStmt.setQueryTimeout(15);
				int status = pStmt.executeUpdate();
				if (status > 0) {
					debug("Updated su_track for previously deleted SU=" +
							sunitId);
				} else {
					error("Failed to update su_track for previously deleted SU=" + 
							sunitId);
				}
				pStmt.close();
				
			} else {
				// Fields to update: 
				// - status_comment
				// - status
				// - if not active, Y -> N, else active_flag = active_flag
				// - internal_su
				// - external_su
				prepString = "update su_track set status = ?, status_comment = ?, ";
				// When the visit is active, active_flag is left as it is. This branch can only
				// move the flag to "N", never back to "Y", and the parameter count changes with
				// it.
				if (!active) {
					prepString += "active_flag = ?, ";
				}
				prepString += "internal_su = ?, external_su = ? where sunit_id = ?";			
				debug("Update: " + prepString);
				debug(String.format("%s, %s, (active  %s), %s, %s, %s",
						newStatus, getStatusComment(newStatus), active, 
						intExtStatus[0], intExtStatus[1], sunitId));
				
				pStmt.close();
				pStmt = fConnection.prepareStatement(prepString);
						
				// Provide values for the bound parameters of the prepared statement, tracking the 
				// index/position of the parameter, ensuring it automatically stays in sync as additional
				// parameters are added if necessary.
				
				int parameterNumber = 1;
		
				pStmt.setString(parameterNumber++, newStatus);
				pStmt.setString(parameterNumber++, getStatusComment(newStatus));
				if (!active) {
					pStmt.setString(parameterNumber++, "N");
				}
				pStmt.setString(parameterNumber++, intExtStatus[0]);
				pStmt.setString(parameterNumber++, intExtStatus[1]);
				pStmt.setString(parameterNumber++, sunitId);
				
				// Indicate that prepared statement should wait up to 15 seconds for database 
				// operations to complete and generate a timeout exception if exceeds that time.
				
				pStmt.setQueryTimeout(15);
				
				// Execute the statement and process the results
				
				int status = pStmt.executeUpdate();
				if (status > 0) {
					debug("Updated su_track for existing SU=" + sunitId);
				} else {
					error("Failed to update su_track for existing SU=" + sunitId);
				}
				pStmt.close();
			}
		} else {
			// New rows always start with lrp_state 'not_ready', est_orbits 0 and vcw_required 'D'.
			prepString = "insert into su_track " +
				"(prop_id, visit_id, sunit_id, status, status_comment, " +
				"active_flag, lrp_state, est_orbits, internal_su, " +
				"external_su, vcw_required) " +
				"values (?, ?, ?, ?, ?, ?, 'not_ready', 0, ?, ?, 'D')";
			debug("Insert: " + prepString);
			debug(String.format("%d, %s, %s, %s, %s, %s, %s, %s",
					propID, visit.getNumber(), sunitId, newStatus, 
					getStatusComment(newStatus), (active ? "Y" : "N"), 
					intExtStatus[0], intExtStatus[1]));
			
			pStmt.close();
			pStmt = fConnection.prepareStatement(prepString);
			pStmt.setInt(1, propID);
			pStmt.setString(2, visit.getNumber());
			pStmt.setString(3, sunitId);
			pStmt.setString(4, newStatus);
			pStmt.setString(5, getStatusComment(newStatus));
			pStmt.setString(6, active ? "Y" : "N");	
			pStmt.setString(7, intExtStatus[0]);
			pStmt.setString(8, intExtStatus[1]);
			pStmt.setQueryTimeout(15);
			int status = pStmt.executeUpdate();
			if (status > 0) {
				debug("Inserted new SU into su_track for SU=" + sunitId);
			} else {
				error("Failed to insert new SU into su_track for SU=" + sunitId);
			}
			pStmt.close();
		}
		result.close();
	}
	
	/**
	 * Deletes the given visit from the su_track table in the ASSIST database.
	 * 
	 * @param proposal Proposal to use to build the SU ID
	 * @param visit Visit to use to build the SU ID
	 */
	private void deleteFromSUTrack(HSTProposalInformation proposal, VisitSpecification visit) throws SQLException {
		String sunitId = getSUId(proposal, visit);
		
		int status = 0;
		
		// Delete the given SU from the tracking table
		String prepString = "delete from su_track where sunit_id = ?";
		debug("Delete: " + prepString);
		debug(sunitId);
		
		PreparedStatement pStmt = fConnection.prepareStatement(prepString);
		pStmt.setString(1, sunitId);
		pStmt.setQueryTimeout(15);
		status = pStmt.executeUpdate();
		if (status > 0) {
			debug("Deleted from su_track SU=" + sunitId);
		} else {
			warn("Failed to delete from su_track SU=" + sunitId);
		}
		pStmt.close();
	}
	
	/**
	 * Updates matches between pure parallel observations and a
	 * parallel opportunity by deleting any matches currently in
	 * par_obs_match for the given pure parallel observation and
	 * adding the matches from the proposal.
	 * 
	 * @param proposal Proposal to update
	 * @param pureParObs Pure parallel observation in proposal to update
	 */
	private void updateParObsMatch(HSTProposalInformation proposal, PureParallelObservation pureParObs)
	throws SQLException {
		// Replaces all matches: every existing par_obs_match row for the observation is deleted
		// before the current opportunities are inserted.
		deleteFromParObsMatch(proposal, pureParObs);

		addParObsMatch(proposal, pureParObs);
	}
	
	/**
	 * Deletes any matches for the given pure parallel observation
	 * from the table par_obs_match
	 * 
	 * @param proposal Proposal containing the pure parallel observation
	 * @param pureParObs Pure parallel observation to delete matches for
	 */
	private void deleteFromParObsMatch(ProposalInformation proposal, PureParallelObservation pureParObs)
	throws SQLException {
		int status = 0;
		String pureParObsId = pureParObs.getID();
		
		String prepString = "delete from par_obs_match" +
			" where obs_id = ?";
		PreparedStatement pStmt = fConnection.prepareStatement(prepString);
		debug("Query: " + prepString);
		debug(pureParObsId);
		pStmt.setString(1, pureParObsId);
		pStmt.setQueryTimeout(15);
		status = pStmt.executeUpdate();
		
		if (status > 0) {
			debug("Deleted from par_obs_match.obs_id = " + pureParObsId);
		} else {
			warn("Failed to delete from par_obs_match.obs_id = " + pureParObsId);
		}
		pStmt.close();
	}
	
	/**
	 * Inserts the given pure parallel observation into the table
	 * par_obs_match.  Inserts a record for each parallel
	 * opportunity in the PO.
	 * 
	 * @param proposal Proposal containing the pure parallel observation
	 * @param pureParObs Pure parallel observation to add
	 */
	private void addParObsMatch(HSTProposalInformation proposal, PureParallelObservation pureParObs)
	throws SQLException {
		int propId = proposal.getPhase2ID();
		String pureParObsId = pureParObs.getID();
		String prepString;
		PreparedStatement pStmt = null;
		
		// Insert a record into table par_obs_match for each parallel opportunity.
		prepString = "insert into par_obs_match" +
		" (prop_id, obs_id, opp_id, status) values" +
		" (" + propId + ", ?, ?, 'requested')";
		debug("Query: " + prepString);
		pStmt = fConnection.prepareStatement(prepString);
		pStmt.setQueryTimeout(15);
		// The observation ID is bound once and the statement is reused, with only opp_id rebound
		// for each opportunity.
		pStmt.setString(1, pureParObsId);
		for (PureParallelOpportunity parOpp : pureParObs.getOpportunities(true)) {
			String parOppId = parOpp.getID();
			pStmt.setString(2, parOppId);
			if (pStmt.executeUpdate() > 0) {
				debug("Inserted par_obs_match for obs_id = " + pureParObsId +
						" and opp_id = " + parOppId);
			} else {
				warn("Failed to insert par_obs_match for obs_id = " + pureParObsId +
						" and opp_id = " + parOppId);
			}
		}
		pStmt.close();
	}
	
	/**
	 * Adds new target track records, updates changed target track records,
	 * or removes target track records for the given targets.
	 * 
	 * @param proposal Proposal the targets belong to
	 * @param addedTargets Targets to use to add target track records
	 * @param changedTargets Targets to use to modify target track records
	 * @param removedTargets Targets to use to remove target track records
	 */
	public void updateTargets(HSTProposalInformation proposal,
			TreeSet<NumberedTarget> addedTargets,
			TreeSet<NumberedTarget> changedTargets,
			TreeSet<NumberedTarget> removedTargets) throws SQLException {
		
		int propID = proposal.getPhase2ID();

		for (NumberedTarget target : removedTargets) {
			debug("Updating deleted target " + target.getNumber());
			deleteFromProposalsProcessing(propID, "T", target.getNumber().toString());
			deleteTargetTrackRecord(propID, target.getName(), target.getNumber());
		}

		for (NumberedTarget target : addedTargets) {
			debug("Updating added target " + target.getNumber());
			updateProposalsProcessing(propID, "T", target.getNumber().toString());
			insertTargetTrackRecord(propID, target.getName(), target.getNumber());
		}
		
		for (NumberedTarget target : changedTargets) {
			debug("Updating changed target " + target.getNumber());
			updateProposalsProcessing(propID, "T", target.getNumber().toString());
			updateTargetTrackRecord(propID, target.getName(), target.getNumber());
		}
	}
	
	/**
	 * Insert a new target track record for the given target.
	 * 
	 * @param propId Target's proposal ID
	 * @param targetName Name of the target to add
	 * @param targetNumber Target's target number (used to generate targ_num for
	 * target_track)
	 */
	private void insertTargetTrackRecord(int propId, String targetName,
			int targetNumber)
			throws SQLException {
		String prepString = "";
		PreparedStatement pStmt = null;
		ResultSet result = null;
	
		String targNum = getTargetTrackNumber(targetNumber);
		
		int status = 0;
		
		// Check that this target doesn't already have a target track
		// record
		prepString = "select * from target_track where prop_id = ? and " +
			"targ_num = ?";
		debug("Query: " + prepString);
		debug(String.format("%s, %s", propId, targNum));
		
		pStmt = fConnection.prepareStatement(prepString);
		pStmt.setInt(1, propId);
		pStmt.setString(2, targNum);
		pStmt.setQueryTimeout(15);
		result = pStmt.executeQuery();
		// An existing row for the same targ_num is deleted first, so the insert below does not
		// duplicate it.
		if (result.next() == true) {
			// Delete the existing target so that we can add the record
			// with the new information.
			deleteTargetTrackRecord(propId, targetName, targetNumber);
		} 
		result.close();
		pStmt.close();
		
		prepString = "insert into target_track (prop_id, targ_name, targ_num) " +
			"values (?, ?, ?)";
		debug("Insert: " + prepString);
		debug(String.format("%s, %s, %s", propId, targetName, targNum));
		
		pStmt = fConnection.prepareStatement(prepString);
		pStmt.setInt(1, propId);
		pStmt.setString(2, targetName);
		pStmt.setString(3, targNum);
		pStmt.setQueryTimeout(15);
		status = pStmt.executeUpdate();
		if (status > 0) {
			debug("Successfully inserted Target track record for " + propId +
					" " + targetName + " " + targetNumber);
		} else {
			error("Failed to insert Target track record for " + propId +
					" " + targetName + " " + targetNumber);
		}
		pStmt.close();
	}
	
	/**
	 * Update (if it exists) or create (if it doesn't exist) the given
	 * target track record in the table target_track.
	 * 
	 * @param propId
	 * @param targetName
	 * @param targetNumber
	 */
	private void updateTargetTrackRecord(Integer propId, String targetName,
			Integer targetNumber) throws SQLException {
		String prepString = "";
		PreparedStatement pStmt = null;
		int status = 0;
		
		String targNum = getTargetTrackNumber(targetNumber);
		
		prepString = "update target_track set targ_name = ? where " +
			"prop_id = ? and targ_num = ?";
		debug("Update: " + prepString);
		debug(String.format("%s, %s, %s", targetName, propId, targNum));
		
		pStmt = fConnection.prepareStatement(prepString);
		pStmt.setString(1, targetName);
		pStmt.setInt(2, propId);
		pStmt.setString(3, targNum);
		pStmt.setQueryTimeout(15);
		status = pStmt.executeUpdate();
		if (status > 0) {
			debug("Successfully updated Target track record for " + propId +
					" " + targetName + " " + targetNumber);
		} else {
			// When no row was updated, the record is created instead.
			warn("No target_track record exists where one was expected, " +
					"inserting a new one");
			insertTargetTrackRecord(propId, targetName, targetNumber);
		}
		pStmt.close();
	}
	
	/**
	 * Delete the given target track record from the target_track table.
	 * @param propId Target's proposal ID
	 * @param targetName Name of the target to delete
	 * @param targetNumber Target's target number (used to generate targ_num for
	 * target_track)
	 */
	private void deleteTargetTrackRecord(int propId, String targetName,
			int targetNumber) throws SQLException {
		String prepString = "";
		PreparedStatement pStmt = null;
		
		String targNum = getTargetTrackNumber(targetNumber);
		int status = 0;
		
		prepString = "delete_target_track ?, ?";
		debug("Delete: " + prepString);
		pStmt = fConnection.prepareStatement(prepString);
		debug(String.format("%s, %s", propId, targNum));
		pStmt.setInt(1, propId);
		pStmt.setString(2, targNum);
		pStmt.setQueryTimeout(15);
		status = pStmt.executeUpdate();
		if (status > 0) {
			debug("Deleted Target track record for " + propId +
					" " + targetName + " " + targetNumber);
		} else {
			warn("Failed to delete Target track record for " + propId +
					" " + targetName + " " + targetNumber);
		}
		pStmt.close();
	}
	
	/**
	 * Generates target track ID number from the target's number.
	 * 
	 * @param targetNumber Target's number
	 * @return Target track ID (e.g., 1.000, 2.000, etc.)
	 */
	private static String getTargetTrackNumber(int targetNumber) {
		// For example, target 12 becomes "12.000".
		return targetNumber + ".000";
	}
	
	/**
	 * Updates the proposals_processing records for added, changed and
	 * removed link sets.
	 * 
	 * @param proposal Proposal the link sets belong to
	 * @param addedLinks Links to add
	 * @param changedLinks Links to modify
	 * @param removedLinks Links to remove
	 */
	public void updateLinks(HSTProposalInformation proposal,
			TreeSet<VisitLinkSet> addedLinks, TreeSet<VisitLinkSet> changedLinks,
			TreeSet<VisitLinkSet> removedLinks, boolean linksChanged) throws SQLException {
		
		int propID = proposal.getPhase2ID();

		for (VisitLinkSet linkSet : removedLinks) {
			debug("Updating deleted link set " + linkSet.getUniqueID());
			deleteFromProposalsProcessing(propID, "L", linkSet.getUniqueID());
		}
		
		for (VisitLinkSet linkSet : addedLinks) {
			debug("Updating added link set " + linkSet.getUniqueID());
			updateProposalsProcessing(propID, "L", linkSet.getUniqueID());
		}

		for (VisitLinkSet linkSet : changedLinks) {
			debug("Updating changed link set " + linkSet.getUniqueID());
			updateProposalsProcessing(propID, "L", linkSet.getUniqueID());
		}
	}
	
	
	/**
	 * Checks the consistency between the proposal library and the database
	 * and returns a report of the result for display to the user.
	 */
	protected String verifyDBConsistency(HSTProposalSpecification propObject) {
		
		// The consistency check method defaults to jdbc
       	String method = System.getProperty("dbupdate.method","jdbc");
		String status = environmentOKForVerifyDBConsistency();
		
		// Quit the verify routine if the environment does not support it
		if(!status.equals("")) {
			return status;
		}
		
		try {
			String verifyReturn = new JdbcDbConsistencyVerifier(fConnection)
					.verify(propObject, method, fPropDate, Integer.parseInt(fPropRevision));
			return outputDBConsistencyCheck(propObject.getPhase2ID().toString(), verifyReturn);
		} catch (Exception e) {
			error(e.getMessage());
			return e.getMessage();
		}
	}
	
	/* 
	 * This method will make sure that the environment supports a proper VerifyDBConsistency execution.
	 */
	protected String environmentOKForVerifyDBConsistency() {
		String msg="";
		if (System.getenv("USER")==null && System.getProperty("apt.db.user")==null) {
			msg += "Environment variable USER must be defined or APT must be run with '-P apt.db.user=USER_NAME'\n";
		}
		if (System.getenv("ASSIST_DB")==null && System.getProperty("apt.db")==null) {
			msg += "Environment variable ASSIST_DB must be defined or APT must be run with '-P apt.db=ASSIST_DB_NAME'\n";
		}
		if (FilePath.getOutputDirectory()==null) {
			msg += "APT must have the valid output directory supplied using the command line argument -output <directory path>. APT received: " + FilePath.getFailedOutputDirectory() + "\n";
		}
		if (!msg.equals("")) {	
			msg += "\nConsistency check between PLIB and ASSIST was not performed.\nPLIB and ASSIST may be inconsistent.\n";
		}
		return msg;
	}

	/*
	 * Given VerifyDBConsistency results output as string, parse them and place in a form to display to
	 * the user
	 */
	protected String outputDBConsistencyCheck(String propId, String verifyReturn) {
		
		String status = "";
		String whatHappened = "";
		
		// A new program returns an empty report.
		if (verifyReturn == "NEW_PROGRAM") {
			return status;
		} else if ("".equals(verifyReturn)) {
			whatHappened = "Warning: Consistency check between PLIB and ASSIST was not performed." + "\n" +
				"PLIB and ASSIST may be inconsistent." + "\n";
			return whatHappened;
		}
		
		File outputFile = null;
		String errorFileName = "/consistency/" + String.valueOf(propId) + "-inconsistency.rpt";
		
		if (FilePath.getOutputDirectory() != null) {			
			// The report text is driven by marker phrases in the verifier output. Without "Run
			// successful" the whole output is shown as an error.
			if (verifyReturn.contains("Run successful")) {
				if (verifyReturn.contains("Inconsistencies found")) {
					outputFile = new File(FilePath.getOutputDirectory(),errorFileName);
					if (outputFile.canRead()) {
						try {
							BufferedReader fReader = new BufferedReader(new FileReader(outputFile));
							String s = null;
							
							while ((s=fReader.readLine()) != null) {
								whatHappened += s + "\n";							
							}
						} catch (IOException e) {
							whatHappened += "Inconsistencies detected between PLIB and ASSIST for proposal " + propId + "\n";
							whatHappened += "Details are unknown because an error occurred while reading " + outputFile.getAbsolutePath() + "\n";
						}
					} else {
						whatHappened += "Inconsistencies detected between PLIB and ASSIST for proposal " + propId + "\n";
						whatHappened += "Details are unknown because" + "\n" + 
								outputFile.getAbsolutePath() + "cannot be found." + "\n";
					}
					if (verifyReturn.contains("Corrections attempted")) {
						if (verifyReturn.contains("Corrections successful")) {
							whatHappened += "ASSIST was updated to make it consistent with the latest version of PLIB."+ "\n";
						} else {
							whatHappened += "Attempt to resolve the inconsistencies failed.  Resolve the remaining "+ "\n"
							+"inconsistencies manually.  If you need help, notify an APT developer."+ "\n";
						}
					}
				}
			} else {
				whatHappened += "The following error occurred while checking the consistency between" + "\n" + 
						"PLIB and ASSIST for proposal " + propId + "\n";
				whatHappened += "(VerifyDBConsistency Output)" + "\n" + "==========" + "\n" + 
						verifyReturn + "\n" + "==========" + "\n";
				whatHappened += "PLIB and ASSIST may not be in sync." + "\n" +
						"Please notify an APT developer." + "\n";				
			}
		}
		return whatHappened;
	}

	public static final void debug(String msg) {
		MessageLogger.getInstance().writeDebug(sNAME, msg);
	}

	public static final void info(String msg) {
		MessageLogger.getInstance().writeInfo(sNAME, msg);
	}

	public static final void warn(String msg) {
		MessageLogger.getInstance().writeWarning(sNAME, msg);
	}

	public static final void error(String msg) {
		MessageLogger.getInstance().writeError(sNAME, msg);
	}
	
	
	
	/*
	 * This is just a debugging main method
	 */
	
	  static public void main(String[]args) {
	      
        System.setProperty(INVESTIGATOR_EMAIL_PROPERTY, "tester@ops.example");

	      
	      System.setProperty("apt.db.pmdb.pass", "<password>");
	      System.setProperty("apt.db", "assist");
	      System.setProperty("apt.db.server", "db.example");
	      System.setProperty("apt.db.user", "apt");
	      System.setProperty("apt.db.pass", "<password>");
	      System.setProperty("apt.db.pmdb", "sogs_rep");
	      System.setProperty("apt.db.pmdb.server", "db.example");
	      System.setProperty("apt.db.pmdb.user", "apt");
	      final HstDBUpdater dbUpdate = new HstDBUpdater();
	      dbUpdate.initializeConnection();
	      
	      // Looks up the PC email for proposals 11000 through 11999.
	      for (int prop = 11000; prop < 12000; prop++) {

	        try {
                debug("Prop: " + prop + " PC: " +
                      InvestigatorChangeEmail.getPcEmailForProp(prop, dbUpdate.fConnection));
            } catch (SQLException e) {
                e.printStackTrace();
            }
	       
	      }
	   }


	/**
	 * Simple class to contain the requirements of an Email for POPS Change notices.
	 * 
	 *
	 */
	private class POPsChangeEmail extends EmailMessage {

		POPsChangeEmail(int propID) {
			fEmailSender = "notifier@ops.example";
			fSubject = "POPs Change for primary proposal " + propID;
			setSubject(fSubject);
			fElement = new Element("POPsChangeMail");
		}
	}

	/**
	 * Simple class to contain the requirements of an Email for Specical Commanding notices.
	 * 
	 *
	 */
	private class SpecialCommandingEmail extends EmailMessage {
		
		SpecialCommandingEmail(int propID) {
			fEmailSender = "notifier@ops.example";
			fSubject = "Special Commanding Requested for " + propID;
			setSubject(fSubject);
			fElement = new Element("SpecComMail");

		}
		
	}
	
	/**
	 * Class to create an email message about changes to Investigators
	 * Only sends email for Proposal ids of 1000 and above, unless in test
	 * mode or the investigator email property is set.
	 * 
	 * Sends one email with multiple differences.
	 * 
	 * 
	 * The only public methods are constructors, sendMessageIfNeeded() and
	 * hasBeenSent()
	 * 
	 * If there are any differences, the email is sent to the address in the
	 * property 'apt.dbupdate.investigator_email' if set, otherwise to the test
	 * address in test mode, otherwise to the production address (and the
	 * Program Coordinator when CoIs were removed).
	 * 
	 * Format of the message is determined by the private method 'printSelf()'
	 *
	 */
	private static class InvestigatorChangeEmail extends EmailMessage {
		
		private static final String NL = NEW_LINE;
		private static final String COI_PREFIX ="Co-Investigator: ";
		private static final String CONTACT_COI_PREFIX = "Contact Co-I: ";
		private static final String PI_PREFIX = "Principal Investigator: ";
		private static final String NO_CHANGE = "No Change." + NL;
				
		private static final Comparator<Investigator> ORDER_BY_LAST_THEN_FIRST = new Comparator<Investigator>() {
			public int compare(Investigator inv1, Investigator inv2) {
				int result = String.CASE_INSENSITIVE_ORDER.compare(inv1.getLastName(), inv2.getLastName());
				if (result == 0) {
					return String.CASE_INSENSITIVE_ORDER.compare(inv1.getFirstName(), inv2.getFirstName());
				} else {
					return result;
				}
			}
		};
		
		private final Integer fPropId;
		private final List<Investigator> fDbContactCoI = new ArrayList<Investigator>();	
		private final List<Investigator> fDbPI = new ArrayList<Investigator>(); //Should only have one, but same type used for all	
		private final List<Investigator> fDbCoIs = new ArrayList<Investigator>();
		
		private final HstPrincipalInvestigator fPropPI;
		private final CoInvestigator fPropContactInvestigator;
		private final List<? extends Investigator> fPropCoIs;
		
		private boolean fHasBeenSent = false;
		private boolean fEmailPc = false;
		private final String fPcForProp;

		
		/**
		 * Requires the proposal and an open database connection.
		 * Constructor sets the subject line for the message
		 * @param proposal
		 * @param db
		 * @throws SQLException
		 */
		public InvestigatorChangeEmail(
				final HSTProposalInformation proposal,
				final Connection db) throws SQLException {
			fPropId = proposal.getPhase2ID();
			
			if (fPropId==null) throw new NullPointerException();

			///fields from EmailMessage super class
			this.fEmailSender = "notifier@ops.example";
			this.fSubject = "Investigator Change for proposal " + fPropId;
			this.setSubject(fSubject);
			this.fElement = new Element("InvestigatorChangeEmail");
			///
			this.fEmailSender = "notifier@ops.example";

			this.fPropPI = proposal.getPrincipalInvestigator();
			this.fPropCoIs = proposal.getCoInvestigators();
			this.fPropContactInvestigator = fPropPI.getContactCoi();
			
			this.fPcForProp = getPcEmailForProp(fPropId, db);
			
			loadContactsFromDb(db);
			
			//encforce some ordering from the Database and the proposal to make them match.
			Collections.sort(fDbContactCoI, ORDER_BY_LAST_THEN_FIRST);
			Collections.sort(fDbPI,         ORDER_BY_LAST_THEN_FIRST);
			Collections.sort(fDbCoIs,       ORDER_BY_LAST_THEN_FIRST);
			// Sorts the proposal's CoI list in place so that diffCoILists can walk it in step with
			// the database list.
			Collections.sort(fPropCoIs,     ORDER_BY_LAST_THEN_FIRST);
		}

		/**
		 * Accesses the database to determine the current PC.
		 * @param propId
		 * @param db
		 * @return
		 * @throws SQLException
		 */
		private static String getPcForProp(Integer propId, Connection db) throws SQLException {
			final ResultSet result = executeQuery("select pc from prop_track where prop_id = " + propId, db);
			
			String pc;
			
			if (result.next()) {
				pc = result.getString(1); 
				// More than one prop_track row for the proposal is treated as an error rather than
				// picking one.
				if (result.next()) throw new SQLException("Found more than 1 PC listed for Proposal " + propId);
			} else {
				pc = null;
			}
			result.getStatement().close();
			result.close();
			
			return pc;
		}
		
		/**
		 * Determines the current PC, then looks up the PC's email address
		 * in the belsavel_addressv table.
		 */
		private static String getPcEmailForProp(Integer propId, Connection db) throws SQLException {
			final String pc = getPcForProp(propId, db);
			
			if (pc==null) return null;
			
			final PreparedStatement pStmt = db.prepareStatement("select email from  belsavel_addressv where pc = 'Y' and upper(lname) = ?");
			pStmt.setString(1, pc);
			pStmt.setQueryTimeout(15);
			final ResultSet result = pStmt.executeQuery();
			
			String ret;
			if (result.next()) {
				ret = result.getString(1); 
				// The PC name is matched against upper(lname), and more than one matching address
				// raises an error.
				if (result.next()) throw new SQLException("Found more than 1 Email for the PC " + pc);
			} else {
				ret = null;
			}
			pStmt.close();
			
			return ret;
			
		}
		
		/**
		 * Fill in the fDbPI, fDbCoIs and fDbContactCoI lists based on information in the investigator table
		 * and the Address objects available from the address table.
		 * @param db
		 * @throws SQLException
		 */
		private void loadContactsFromDb(Connection db) throws SQLException {	
			debug("Getting Investigators from DB");
			
			boolean isPi;
			int contactId;
			int uniqueId;
			
			final ResultSet result = executeQuery("select unique_id, pi_flg, contact_id from investigator where prop_id = " + fPropId, db); 
			
			while (result.next()) {
				uniqueId = result.getInt(1);
				isPi = "Y".equals(result.getString(2));
				contactId = result.getInt(3);
				debug("Found Investigator Row: ID=" + uniqueId + " PI=" + isPi + " contact_ID=" + contactId);
				
				final Investigator inv = isPi ? new HstPrincipalInvestigator() : new HstCoInvestigator();
				
				fillInFromUniqueID(inv, uniqueId, db);
				(isPi ? fDbPI : fDbCoIs ).add(inv);
				
				//Contact CoI
				if (contactId > 0) {
					final CoInvestigator coi = new CoInvestigator();
					fillInFromUniqueID(coi, contactId, db);
					this.fDbContactCoI.add(coi);
				}
			}
			result.getStatement().close();
			result.close();
		}
		
		/**
		 * Configure the recipients of an email focusing on the testing bit
		 * and the Program coordinator.
		 * @return false if no recipient applies
		 */
		private boolean configureReceipients() {
			if (System.getProperty(INVESTIGATOR_EMAIL_PROPERTY) != null) {
				this.addRecipients(System
						.getProperty(INVESTIGATOR_EMAIL_PROPERTY));
			} else {
				if (HstAptController.isTestMode()) {
					this.addRecipients("inv-qa@ops.example");
				} else {
					// Outside test mode, and without the property override, proposals below 1000
					// get no investigator mail.
					if (fPropId < 1000) {
						return false;
					} else {
						this.addRecipients("inv-alerts@ops.example");
						// The Program Coordinator is added only for CoI removals, and only when a
						// PC email was found.
						if (fEmailPc&&fPcForProp!=null) this.addRecipients(fPcForProp);
					}
				}
			}
			return true;
		}
		
		
		private String printSelf() {
			final StringBuilder sb = new StringBuilder();
			
			sb.append("----Proposal Primary Investigator----" + NEW_LINE);
			sb.append(printInvestigator(fPropPI) + NL);
			sb.append("----Proposal Co-Investigators----" + NEW_LINE);
			sb.append(printManyInvestigator(fPropCoIs) + NL);
			sb.append("----Proposal Contact Investigator----" + NEW_LINE);
			sb.append(printInvestigator(fPropContactInvestigator)+ NL);
			sb.append(NL);
			
			sb.append("----Database Primary Investigator----" + NEW_LINE);
			sb.append(printManyInvestigator(fDbPI)+ NL);
			sb.append("----Database Co-Investigators----" + NEW_LINE);
			sb.append(printManyInvestigator(fDbCoIs)+ NL);
			sb.append("----Database Contact Investigator----" + NEW_LINE);
			sb.append(printManyInvestigator(fDbContactCoI)+ NL);

			
			return sb.toString();
		}
		
		private static final String printManyInvestigator(Collection<? extends Investigator> list) {
			final StringBuilder sb = new StringBuilder();
			
			if (list!=null&&!list.isEmpty()) {
				for (Investigator item : list) {
					sb.append(printInvestigator(item));
				}
			} else {
				sb.append(printInvestigator(null));
			}
			
			return sb.toString();
		}
		
		private static final String printInvestigator(final Investigator inv) {
			// A null investigator prints as "<None Specified>", which is also used for empty
			// lists.
			if (inv==null) return "<None Specified>" + NEW_LINE;
			
			final StringBuilder sb = new StringBuilder();
			
			sb.append(inv);
			sb.append(NEW_LINE);
			
			return sb.toString();
		}

		/**
		 * Fill in an existing Investigator obj with information for the specified uniqueId
		 * when an open connection to the DB is available.
		 * @param obj
		 * @param uniqueId
		 * @param db
		 * @throws SQLException
		 */
		private static void fillInFromUniqueID(final Investigator obj, final int uniqueId, final Connection db) throws SQLException {
			obj.setUniqueID(uniqueId + "");
			
			//If they are not in the address table, we will be missing the datum in our email.
			if (uniqueId > 0) {
				ResultSet result = executeQuery("select honorific, fname, mi, lname, suffix, institution from address where unique_id = " + uniqueId, db);
				
				if (result.next()) {
					obj.setHonorific(result.getString(1));
					obj.setFirstName(result.getString(2));
					obj.setMiddleInitial(result.getString(3));
					obj.setLastName(result.getString(4));
					obj.setSuffix(result.getString(5));
					obj.getAddress().setInstitution(result.getString(6));
					
					if (result.next()) {
						result.close();
						throw new IllegalStateException("Found Two Addresses in address table for Unique ID = " + uniqueId);
					}
				} else {
					// A missing address row is shown through the first name, so the email still
					// lists the person.
					obj.setFirstName("<Person #" + uniqueId + " is not in database>");
				}
				
				result.getStatement().close();
				result.close();
			}
		}
		
		
		public void sendMessageIfNeeded() throws MessagingException {
			
			boolean needToNotify = false;
			
			StringBuilder sb = new StringBuilder("Investigator Inconsistencies Found in Program " + fPropId + NL);
			sb.append("===================================================" + NL + NL);
			
			// Returns early when the database holds more than one contact CoI or anything other
			// than exactly one PI. The PI diff below reads fDbPI.get(0), which needs exactly one
			// entry.
			if (checkForDbErrors(sb)) {
				printSelfIntoBuilder(sb);
				
				this.setBody(sb.toString());
				this.sendMessage(); //exit from here as soon as an error is found, since the logic below is not valid in thie case.
				return;
			}
			
			//Difference for just one PI
			if (diff(fDbPI.get(0), fPropPI, sb, PI_PREFIX)){
				needToNotify = true;
			} else {
				sb.append(PI_PREFIX + NO_CHANGE);
			}
			
			//Difference in Co-Is List
			if (diffCoILists(sb)) needToNotify = true;
			
			//Contact Co Investigator
			if (diffContactCoI(sb)) needToNotify = true;
			
			if (needToNotify) {
				printSelfIntoBuilder(sb);
				this.setBody(sb.toString());			
				this.sendMessage();
			}
		}
		
		private void printSelfIntoBuilder(StringBuilder sb) {
			sb.append(NL + NL + "Complete Investigator listing for this proposal:" + NL);
			sb.append("==========================================" + NL + NL);
			sb.append(printSelf());
		}
		
		private boolean checkForDbErrors(StringBuilder sb) {
			boolean result = false;
			
			//Check for inconsistent investigator records in the database
			if (fDbContactCoI.size() > 1) {
				sb.append("ERROR: Encountered "+ fDbContactCoI.size() + " Contact CoInvestigators in the Database. There should be 0 or 1." + NL);
				sb.append("They were: "  + NL);
				sb.append(printManyInvestigator(fDbContactCoI));
				result = true;
			}
			
			if (fDbPI.size() != 1) {
				sb.append("ERROR: Encountered "+ fDbPI.size() + " Proposal Investigator(s) in the Database. There must be exactly 1." + NL);
				sb.append("They were: "  + NL);
				sb.append(printManyInvestigator(fDbPI));
				result = true;
			}
			
			return result;
		}
		
		
		/**
		 * Compare both lists, which are sorted by last name (case insensitive)
		 * and first name, appending to the string builder. Note the iteration
		 * will run to completion even if there are more entries in one list than in
		 * the other.
		 * 
		 * @param sb
		 * @return
		 */
		private boolean diffCoILists(final StringBuilder sb) {
			
			boolean ret = false;

			if (fDbCoIs.size() != fPropCoIs.size()) {
				sb.append(COI_PREFIX + "There are " + fDbCoIs.size() +" CoIs listed in the database and " + fPropCoIs.size() + " in the proposal." + NL);
			}
			
			final Iterator<Investigator> dbIter   = fDbCoIs.iterator();
			final Iterator<? extends Investigator>  propIter = fPropCoIs.iterator();
			
			Investigator propInv = propIter.hasNext() ? propIter.next() : null;
			Investigator  dbInv  = dbIter.hasNext()   ? dbIter.next()   : null;
			
			// Merge-walk over two lists sorted by ORDER_BY_LAST_THEN_FIRST. This only gives
			// correct add and remove results because the constructor sorts both lists with that
			// same comparator. Whichever side compares lower is reported and advanced. The loop
			// keeps running until both iterators are exhausted.
			while (dbInv != null || propInv != null) {
				
				if (propInv == null) {//Remove Last
					sb.append(COI_PREFIX + dbInv.getFullName() + "was a CoI in the database but not in the Proposal."+ NL);
					dbInv = dbIter.hasNext() ? dbIter.next() : null;
					// fEmailPc is set only when a CoI is missing from the proposal.
					// configureReceipients reads it later, so this diff has to run before
					// sendMessage for the Program Coordinator to be added.
					fEmailPc = true;
					ret = true;
				} else if (dbInv == null) { //ADD Last
					sb.append(COI_PREFIX + propInv.getFullName() + "is a CoI in the Proposal, but not in the database."+ NL);
					propInv = propIter.hasNext() ? propIter.next() : null;
					ret = true;
				} else {
					int comp = ORDER_BY_LAST_THEN_FIRST.compare(propInv, dbInv);
					if (comp == 0) { //MATCH
						propInv = propIter.hasNext() ? propIter.next() : null;                            
						dbInv  = dbIter.hasNext() ? dbIter.next() : null;

					} else if (comp < 0) { // ADD       prop < db
						sb.append(COI_PREFIX + propInv.getFullName() + "was a CoI in the Proposal, but not in the database." + NL);
						propInv = propIter.hasNext() ? propIter.next() : null;
						ret = true;
					} else { // REMOVE
						sb.append(COI_PREFIX + dbInv.getFullName() + "is a CoI in the database but not in the Proposal."+ NL);
						dbInv = dbIter.hasNext() ? dbIter.next() : null;
						// Same as the trailing-removal branch: a database-only CoI also causes the
						// Program Coordinator to be mailed.
						fEmailPc = true;
						ret = true;
					}
				}
			}
			
			return ret;
		}
		
		private boolean diffContactCoI(StringBuilder sb) {
			boolean ret = false;
			
			if (fDbContactCoI.isEmpty()){
				if (fPropContactInvestigator!=null) {
					sb.append(CONTACT_COI_PREFIX+ "No Contact Co-Investigator in the database but " + this.fPropContactInvestigator.getFullName() + "is specified in the Proposal.");
					ret = true;
				}
			} else if (fPropContactInvestigator == null) {
				sb.append(CONTACT_COI_PREFIX + fDbContactCoI.get(0).getFullName() + "was specified as the contact Co-Investigator in the database but none was specified in the proposal.");
				ret = true;
			} else {
				if (diff(fDbContactCoI.get(0), fPropContactInvestigator, sb, CONTACT_COI_PREFIX)) {
					ret = true;
				} else {
					sb.append(CONTACT_COI_PREFIX + NO_CHANGE);
				}
			}
			
			return ret;
		}
		
		private static boolean diff(Investigator dbInv, Investigator propInv, StringBuilder sb, final String prefix) {
			boolean ret = false;
			
			// Both null counts as no difference. Exactly one null throws NullPointerException.
			if (dbInv==null&&propInv==null) {
				ret = false;
			} else if (dbInv == null || propInv == null) {
				throw new NullPointerException();
			} else {
				final int comp = ORDER_BY_LAST_THEN_FIRST.compare(propInv, dbInv);
				if (comp != 0) {
					sb.append(prefix + "Name changed from " + dbInv.getFullName() + "to " + propInv.getFullName() + NL);
					ret = true;
				} 
			}
			
			return ret;
		}

		@Override
		public void sendMessage() throws MessagingException {
			if (!configureReceipients()) {
				System.out.println("No recipient was identified so Investigator email not sent.");
				return;
			}
			super.sendMessage();
			// Marked as sent only after the send returns without throwing. Without recipients, the
			// method returns before this line.
			fHasBeenSent = true;
		}
		
		/**
		 * Whether the message has been sent.
		 * @return
		 */
		public boolean hasBeenSent() {
			return fHasBeenSent;
		}
	}
}
