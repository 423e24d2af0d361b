package edu.belsavel.apt.hst;

import edu.belsavel.apt.APTServers;
import edu.belsavel.hst.database.DatabaseConnector;

import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * RMI server that answers parallel opportunity queries from the Assist database, holding one
 * lazily opened connection that is reused across calls.
 */
public class OpportunityServerImpl extends UnicastRemoteObject implements OpportunityServer {

	private static final Logger logger = Logger.getLogger(OpportunityServer.class.getName());

	private Properties fProps = null;
	private DatabaseConnector fConnector = null;
	private Connection fConnection = null;
	/**
	 * Subtracted from every orbit visibility read from the database and also reported to clients,
	 * so they can tell how much was removed. A non-numeric property value makes construction fail
	 * with NumberFormatException.
	 */
	private final int fVisibilityPad = Integer.valueOf(System.getProperty("apt.opportunity.visibility.pad", "0")); 
	
	public OpportunityServerImpl() throws RemoteException {
		logger.log(Level.INFO, "Starting Opportunity Server");
	}
	
	public OpportunityServerImpl(Properties iProps) throws RemoteException {
		logger.log(Level.INFO, "Starting Opportunity Server: {0}", iProps);
		fProps = iProps;
	}


	@Override
	public Collection<Map<String, String>> findOpportunities(Integer iCycle, String iParSetID) throws RemoteException {
		return findOpportunities(null, iCycle, iParSetID);
	}


	@Override
	public Map<String, String> getAssignedOpportunity(String iObsID, String iParSetID) throws RemoteException {
		List<Map<String, String>> lOpps = findOpportunities(iObsID, null, iParSetID);
		// Returns only the first match, or null when nothing matched or the lookup failed.
		return lOpps != null && !lOpps.isEmpty() ? lOpps.get(0) : null;
	}


	private List<Map<String, String>> findOpportunities(String iObsID, Integer iCycle, String iParSetID) throws ConnectIOException {
		List<Map<String, String>> lOpportunities = null;
		if (iObsID == null) {
			logger.log(Level.INFO, "Available opportunities requested for cycle {0}", iCycle);
		} else {
			logger.log(Level.INFO, "Matched opportunity requested for observation {0}", iObsID);
		}
		lOpportunities = lookupOpportunities(iObsID, iCycle, iParSetID);
		// A null list means the database lookup failed, so it is logged as zero found.
		logger.log(Level.INFO, "{0} opportunities found and returned", lOpportunities == null ? 0 : lOpportunities.size());
		return lOpportunities;
	}

	
	/**
	 * Assemble a list of either all the available or all the matched opportunities. Each opportunity
	 * is represented by a map that provides ID, description, RA, Dec, and visibilities.
	 */
	private List<Map<String, String>> lookupOpportunities(String iObsID, Integer iCycle, String iParSetID) throws ConnectIOException {
		List<Map<String, String>> lOpportunities = null;
		try {
			// The connection is opened on first use, and again after any SQLException has cleared
			// it.
			if (fConnection == null) {
				logger.log(Level.INFO, "Connecting to database...");
				fConnection = getDBConnection();
				logger.log(Level.INFO, "...done");
				if (fConnection == null) {
					logger.log(Level.SEVERE, "Database connection failed");
					throw new ConnectIOException("Database connection failed");
				}
			}
			// With no par set given, the latest baselined one is used. If none exists, the null is
			// bound as the parameter and the queries match no rows.
			if (iParSetID == null) {
				iParSetID = lookupBaselineParSetID();
			}
			System.out.println("Opportunity Set ID: " + iParSetID);
			if (iObsID == null) {
				lOpportunities = lookupOpportunities("select opp_id, target_descrip, target_ra, target_dec from par_opportunity "
						+ "where status = 'available' "
						+ "and par_set_id = ? "
						+ "and show_in_apt = 'Y' "
						+ (iCycle == null ? "" : "and cycle = " + iCycle), iParSetID, null);
			} else {		
				lOpportunities = lookupOpportunities(
						"select distinct par_opportunity.opp_id, target_descrip, target_ra, target_dec from par_opportunity, parallel_visit "
						+ "where parallel_visit.opp_id = par_opportunity.opp_id "
						+ "and parallel_visit.obs_id = ? "
						+ "and par_opportunity.par_set_id = ? ",
						iParSetID, iObsID);
			}
		} catch (SQLException e) {
			logger.log(Level.SEVERE, "SQLException @getList: {0}", e.getMessage());
			// Dropping the connection forces a reconnect on the next request. The caller gets null
			// rather than an exception.
			fConnection = null;
		}
		return lOpportunities;
	}
	
	
	/**
	 * @return The baseline par_set_id.
	 * @throws SQLException
	 */
	private String lookupBaselineParSetID() throws SQLException {
		// When several par sets share the latest baselined base_date, only the first row returned
		// is used.
		String lQuery = "select par_set_id from par_set where base_date = (select max(base_date) from par_set where baselined = 'Y')";
		ResultSet lResultSet = executeQuery(lQuery);
		String lParSetID = null;
		if (lResultSet != null) {
			if (lResultSet.next()) {
				lParSetID = lResultSet.getString(1);
			}
			lResultSet.getStatement().close();
		}
		logger.log(Level.INFO, "Baseline par_set_id: {0}", lParSetID);
		return lParSetID;
	}
	
	
	/**
	 * This does the work for lookupOpportunities() once a query has been built.
	 * @throws SQLException 
	 */
	private List<Map<String, String>> lookupOpportunities(String iQuery, String iParSetID, String iObsID) throws SQLException {
		// The available query binds only the par_set_id; the matched query binds the obs_id first.
		ResultSet lResultSet = iObsID == null ? executeQuery(iQuery, iParSetID) : executeQuery(iQuery, iObsID, iParSetID);
		List<Map<String, String>> lOpportunities = new ArrayList<Map<String, String>>();
		// Handles both an empty result and drivers that report isBeforeFirst as false for no rows.
		if (lResultSet.isBeforeFirst() ) {
			while (lResultSet.next()) {
				String lOppID = lResultSet.getString(1);
				// Passing the obs ID lets matched orbits override the available ones for this
				// observation.
				Map<Integer, Integer> lOrbitData = lookupOrbits(iObsID, lOppID, iParSetID);
				HashMap<String, String> lOpp = new HashMap<String, String>();
				lOpp.put("ID", lOppID);
				lOpp.put("Description", lResultSet.getString(2));
				lOpp.put("RA",  lResultSet.getString(3));
				lOpp.put("Dec",  lResultSet.getString(4));
				lOpp.put("Visibilities",  getVisibilitiesAsString(lOrbitData));
				lOpp.put("Readouts",  getReadoutsAsString(lOrbitData, lOppID, iParSetID));
				// Sent with every opportunity so clients know visibilities are already reduced by
				// this amount.
				lOpp.put("Visibility Pad",  String.valueOf(fVisibilityPad));
				lOpportunities.add(lOpp);
			}
		}
		lResultSet.getStatement().close();
		return lOpportunities;
	}

	
	/**
	 * @param iOrbitData A map of orbit number to orbit visibility. This map should contain values for all
	 * 			the orbits that are associated with an opportunity even if they have no visibility.
	 * @return A string representation of an opportunity's visibilities, orbit to orbit.
	 */
	private String getVisibilitiesAsString(Map<Integer, Integer> iOrbitData) {
		// Orbit numbers are taken as 1-based and contiguous. For example, data {1:50, 3:40} gives
		// "50:0:40".
		int lMaxOrbitNum = 0;
		for (Integer lOrbitNum : iOrbitData.keySet()) {
			lMaxOrbitNum = Math.max(lMaxOrbitNum, lOrbitNum);
		}
		StringBuilder lResult = new StringBuilder();
		String lSeparator = "";
		for (int i = 1; i <= lMaxOrbitNum; ++i) {
			lResult.append(lSeparator);
			Integer lVisibility = iOrbitData.get(i);
			// A gap in the orbit numbers is written as 0, the same value used for unbounded
			// visibility.
			lResult.append(lVisibility != null ? lVisibility : "0");
			lSeparator = ":";
		}
		return lResult.toString();
	}
	
	
	/**
	 * @param iOrbitData A map of orbit number to orbit visibility. This map should contain values for all
	 * 			the orbits that are associated with an opportunity even if they have no visibility.
	 * @param iOppID
	 * @param iParSetID
	 * @return A string representation of all the readouts for an opportunity, orbit to orbit.
	 * @throws SQLException
	 */
	private String getReadoutsAsString(Map<Integer, Integer> iOrbitData, String iOppID, String iParSetID) throws SQLException {

		// Uses the same orbit range as the visibilities, so the two strings line up by position.
		int lMaxOrbitNum = 0;
		for (Integer lOrbitNum : iOrbitData.keySet()) {
			lMaxOrbitNum = Math.max(lMaxOrbitNum, lOrbitNum);
		}

		StringBuilder lResult = new StringBuilder();
		String lOrbitSeparator = "";
		for (int i = 1; i <= lMaxOrbitNum; ++i) {
			lResult.append(lOrbitSeparator);
			String lReadoutSeparator = "";
			// One query per orbit. For example, orbit 1 with ranges 1-4 and 6-8 and orbit 2 with
			// none gives "1-4;6-8:".
			for (int[] lReadout : lookupOpportunityReadouts(iOppID, i, iParSetID)) {
				lResult.append(lReadoutSeparator).append(lReadout[0]).append("-").append(lReadout[1]);
				lReadoutSeparator = ";";
			}
			lOrbitSeparator = ":";
		}
		return lResult.toString();			
	}
	
	
	/**
	 * Analyze an opportunity to extract the orbit numbers and their visibilities. All available orbits of the
	 * opportunity are included. If there is an observation associated with the opportunity, then the orbits that
	 * are paired with that observation are added as well, replacing the entries for the same orbit numbers.
	 * @param iObsID An ID of the case when we need to analyze an observation, or null when we analyze the opportunity.
	 * @param iOppID The ID of the parallel opportunity in Assist.
	 * @return A map of orbit numbers and visibility durations, possibly including unbounded visibilities (equal to zero).
	 * @throws SQLException
	 */
	private Map<Integer, Integer> lookupOrbits(String iObsID, String iOppID, String iParSetID) throws SQLException {
		Map<Integer, Integer> lOrbits = lookupOrbits("select orbit_num, avail_vis_dur "
				+ " from opportunity_orbit where status = 'available' "
				+ "and opp_id = ? "
				+ "and par_set_id = ? ", new String[] {iOppID, iParSetID});

		if (iObsID != null) {
			// putAll replaces the available entries with the matched ones for the same orbit
			// numbers.
			lOrbits.putAll(matchedOrbits(iObsID, iOppID, iParSetID));
		}
		return lOrbits;
	}

	
	/**
	 * @param iObsID An observation's ID. 
	 * @param iOppID The ID of an opportunity associated with an observation.
	 * @param iParSetID The ID of a par_set.
	 * @return A map of orbit numbers and visibility durations, notable for any unbounded visibilities (equal to zero).
	 * @throws SQLException
	 */
	private Map<Integer, Integer> matchedOrbits(String iObsID, String iOppID, String iParSetID) throws SQLException {
		return lookupOrbits(
				"select opportunity_orbit.orbit_num, avail_vis_dur from opportunity_orbit, par_orb_match "
				+ "where par_orb_match.orbit_num = opportunity_orbit.orbit_num "
				+ "and par_orb_match.opp_id = opportunity_orbit.opp_id "
				+ "and par_orb_match.par_set_id = opportunity_orbit.par_set_id "
				+ "and par_orb_match.obs_id = ? "
				+ "and par_orb_match.par_set_id = ? ", new String[] {iObsID, iParSetID});
	}
	
	
	/**
	 * This does the work for lookupOrbits() and matchedOrbits().
	 */
	private Map<Integer, Integer> lookupOrbits(String iQuery, String[] iParams) throws SQLException {
		ResultSet lResultSet = executeQuery(iQuery, iParams);
		Map<Integer, Integer> lOrbitData = new HashMap<Integer, Integer>();
		if (lResultSet.isBeforeFirst() ) {
			while (lResultSet.next()) {
				// A duplicate orbit number keeps the last row. The pad can push a visibility of
				// zero, meaning unbounded, below zero.
				lOrbitData.put(lResultSet.getInt(1), lResultSet.getInt(2) - fVisibilityPad);
			}
		}
		lResultSet.getStatement().close();
		return lOrbitData;
	}

	
	/**
	 * Look up the readout pairs of the specified opportunity and orbit number.
	 * @param iOppID The ID of the parallel opportunity in Assist.
	 * @param iOrbitNum The orbit number as shown in Assist.
	 * @return A sequence of pairs of readout numbers, descriptors of linear ranges. May be empty but not null.
	 * @throws SQLException
	 */
	private Collection<int[]> lookupOpportunityReadouts(String iOppID, int iOrbitNum, String iParSetID) throws SQLException {
		Collection<int[]> lResult = new ArrayList<int[]>();
		ResultSet lResultSet = executeQuery("select readout_start, readout_end from opportunity_readout " 
				+ "where opp_id = ? "
						+ "and orbit_num = " + iOrbitNum + " "
								+ "and par_set_id = ? ", iOppID, iParSetID);
		if (lResultSet.isBeforeFirst() ) {
			while (lResultSet.next()) {
				lResult.add(new int[] {lResultSet.getInt(1), lResultSet.getInt(2)});
			}
		}
		lResultSet.getStatement().close();
		return lResult;
	}


	/**
	 * Make a database connection based on parameters in the supplied properties.
	 */
	private Connection getDBConnection() {
		fConnector = new DatabaseConnector();
		fConnector.configureDBConnection(DatabaseConnector.DbPropertySet.ASSIST, fProps);
		// The argument is the connection timeout in milliseconds, here 30 seconds.
		return fConnector.getConnection(30000);
	}


	/**
	 * Query the database to get a ResultSet, binding the given values to the query's parameters in order.
	 */
	private ResultSet executeQuery(String iQuery, String... iParams) throws SQLException {
		logger.log(Level.INFO, "Execute query: {0}", iQuery);
		// The statement is not closed here. The ResultSet holds it, so callers close its
		// statement, which also closes the ResultSet.
		PreparedStatement lStatement = fConnection.prepareStatement(iQuery);
		lStatement.setQueryTimeout(APTServers.queryTimeout());
		for (int i = 0; i < iParams.length; ++i) {
			lStatement.setString(i + 1, iParams[i]);
		}
		return lStatement.executeQuery();
	}
	
	
	// This is a network call to fetch the actual toString() 
	@Override
	public String asString() { return toString(); }


	@Override
	public String toString() { 
		// Builds a configured connector only to describe it, without opening a connection.
		if (fConnector == null) {
			fConnector = new DatabaseConnector();
			fConnector.configureDBConnection(DatabaseConnector.DbPropertySet.ASSIST, fProps);
		}
		return "Opportunity Server: Assist[" + fConnector + "]"; 
	}

}
