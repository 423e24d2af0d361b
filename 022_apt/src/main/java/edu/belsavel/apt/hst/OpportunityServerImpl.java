package edu.belsavel.apt.hst;

import edu.belsavel.hst.database.DatabaseConnector;

import java.io.FileWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Vector;

/**
 * Holds at most one database connection, opened on first lookup and dropped after any SQLException
 * so the next request reconnects.
 */
public class OpportunityServerImpl extends UnicastRemoteObject implements OpportunityServer {

    protected DatabaseConnector fConnector = null;
    protected Connection        fConnection = null;
    protected Vector<String[]>  fOpportunities = null;
    protected FileWriter        fLogWriter;

    // Amount subtracted from each orbit's visibility duration
    protected int fVisibilityPad = Integer.valueOf(System.getProperty("apt.opportunity.visibility.pad", "0"));


    /**
     * Construct and open the log file
     */
    public OpportunityServerImpl() throws RemoteException {
        // The superclass constructor exports this object for RMI, so it can receive calls as soon
        // as construction finishes.
        super();

        // Create the log file
        try {
            // The log is opened in append mode in the working directory, so entries accumulate
            // across restarts.
            fLogWriter = new FileWriter("OpportunityServer.log", true);
            writeLogEntry("New Opportunity Server created");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a list of available opportunities as a list of arrays of strings.
     *
     * Implements the OpportunityServer interface.
     *
     * @return the Opportunity data
     * @throws RemoteException on RMI errors
     */
    public String[][] findOpportunities() throws RemoteException {
        // A null observation ID selects the available-opportunities mode.
        return findOpportunities(null);
    }


    /**
     * Returns a list of available opportunities matching the given Observation ID 
     * as a list of objects (arrays of strings).
     *
     * Implements the OpportunityServer interface.
     *
     * @return the Opportunity data
     * @throws RemoteException on RMI errors
     */
    @Override
    public String[][] findOpportunities(String obsID) throws RemoteException {
        if (obsID == null) {
            writeLogEntry("Available opportunities requested");
        } else {
            writeLogEntry("Matched opportunity requested for observation " + obsID);
        }

        // Get the Vector of match data and convert it to an array.
        Vector data = lookupOpportunities(obsID);
        if (data == null) {
            throw new RemoteException("Opportunity lookup failed");
        }
        // The rows are copied into a plain array to fit the remote return type; no rows gives a
        // zero-length array.
        String[][] resultsArray = new String[data.size()][];
        for (int k = 0; k < resultsArray.length; k++) {
            resultsArray[k] = (String[]) data.get(k);
        }

        writeLogEntry(resultsArray.length + " opportunities found and returned");
        return resultsArray;
    }


    /**
     * Gets the opportunity records from the DB, applies the orbit matching,
     * and returns the resulting set of Parallel Opportunity Data.
     *
     * @param obsID String the Observation ID or null (for available opportunities)
     * @return Vector of Opportunity data, or null on database failure
     */
     protected Vector<String[]> lookupOpportunities(String obsID) {
        try {
            // Make sure there is a db connection
            if (fConnection == null) {
                writeLogEntry("Connecting to database...");
                // The connection is opened only on first use or after the reset in the catch
                // below.
                fConnection = getDBConnection();
                writeLogEntry("...done");
                if (fConnection == null) {
                    writeLogEntry("Database connection failed");
                    return null;
                }
            }

            // Find the baseline opportunity set ID
            // to determine which orbit records are valid w.r.t.the
            // given Observation ID.
            String oppSetID;
            // The baseline is the set with the latest base_time; the result is null when
            // par_opp_set_base has no rows.
            oppSetID = lookupBaselineOppSetID();
            String qry;

            if (obsID == null) {
                // Get the available opportunities
                qry = "select opp_id, target_descrip, target_ra, target_dec, max_pointing_change, si, aperture "
                       + "from par_opportunity where status = 'available' and opp_set_id = ?";
                return lookupOpportunities(qry, oppSetID, null);
            }

            // Get the opportunities selected for the observation
            qry = "select par_opportunity.opp_id, target_descrip, target_ra, target_dec, max_pointing_change, si, aperture "
                  + "from par_opportunity, par_obs_match where par_obs_match.status = 'selected' and par_obs_match.obs_id = ? "
                  + "and par_opportunity.opp_set_id = ? "
                  + "and par_opportunity.opp_id = par_obs_match.opp_id";
            // In match mode the bind order is obs_id first, then opp_set_id, matching the
            // placeholder order in qry.
            return lookupOpportunities(qry, oppSetID, obsID);
        }
        catch (SQLException e) {
            writeLogEntry("SQLException @getList: " + e.getMessage());
            e.printStackTrace();
            // Clearing the connection forces a fresh connection on the next request.
            fConnection = null;
            return null;
        }
    }


    /**
     * Find the baseline opportunity set ID
     * to determine which orbit records are valid w.r.t.the
     * given Observation ID.
     * @return String the current baseline opportunity set ID
     */
    private String lookupBaselineOppSetID() throws SQLException {
        // If several rows share the latest base_time, only the first one returned is used.
        String sql = "select opp_set_id from par_opp_set_base where base_time = "
                + "(select max(base_time) from par_opp_set_base)";
        ResultSet rs = executeQuery(sql);

        String oppSetID = null;
        if (rs.next()) {
            oppSetID = rs.getString(1);
        }

        rs.getStatement().close();
        writeLogEntry("Baseline Oportunity Set ID: " + oppSetID);
        return oppSetID;
    }


    /**
     * Gets the opportunity records from the DB, applies the orbit matching,
     * and returns the resulting set of Parallel Opportunity Data.
     *
     * @param qry String the SQL string
     * @param oppSetID String the viable Opportunity set ID
     * @param obsID String Observation ID if "Match" opportunities; null indicates Available opportunities
     * @return Vector of Opportunity data
     * @throws SQLException
     */
    private Vector<String[]> lookupOpportunities(String qry, String oppSetID, String obsID) throws SQLException {
        // Parameter order must follow the placeholders: oppSetID alone for available mode, and
        // obsID then oppSetID for match mode.
        ResultSet rs = (obsID == null) ? executeQuery(qry, oppSetID) : executeQuery(qry, obsID, oppSetID);

        Vector data = new Vector();
        // When there are no rows the loop is skipped and an empty Vector is returned.
        if (rs.isBeforeFirst()) {
            while (rs.next()) {
                String oppID = rs.getString(1);

                Collection<Integer> orbitNums;
                if (obsID == null) {
                    orbitNums = lookupAvailableOrbits(oppID, oppSetID);
                } else {
                    // Matched orbits are keyed by obsID and oppSetID, not oppID, so every row in
                    // match mode carries the same orbit list.
                    orbitNums = lookupMatchedOrbits(obsID, oppSetID);
                }

                // Field positions must stay aligned with indices 0–11 documented in
                // OpportunityServer.
                String[] record = new String[] {
                    oppID,                                  //Opportunity ID
                    rs.getString(2),                        //Opportunity name (target description)
                    rs.getString(3),                        //Opportunity target base RA
                    rs.getString(4),                        //Opportunity target base DEC
                    rs.getString(5),                        //Maximum pointing change
                    String.valueOf(orbitNums.size()),       //Number of available orbits
                    getMinimumOrbitAsString(orbitNums),     //Minimum orbit
                    rs.getString(6),                        //The SI name (acronym)
                    rs.getString(7),                        //The SI's aperture name
                    "0.0",                                  //RA offset
                    "0.0",                                  //Declination offset
                    getOrbitDataAsString(orbitNums)         //Visibility durations separated by ':'
                };

                data.add(record);
            }
        }

        rs.getStatement().close();
        return data;
    }


    /**
     * Return the minimum orbit as a string
     * @param orbits Collection of available orbits
     * @return String Minimum orbit as a string
     */
    private String getMinimumOrbitAsString(Collection<Integer> orbits) {
        // An empty collection yields "2147483647" (Integer.MAX_VALUE).
        int min = Integer.MAX_VALUE;
        for (Integer orbit : orbits) {
            min = Math.min(min, orbit);
        }
        return String.valueOf(min);
    }


    /**
     * Return the visibility information as a string
     * @param orbits Collection of Integers of available orbits
     * @return String the orbit values separated by ':'
     */
    private String getOrbitDataAsString(Collection<Integer> orbits) {
        // For example, [40, 52, 48] gives "40:52:48", and an empty collection gives "".
        StringBuffer buffer = new StringBuffer();
        String sep = "";
        for (Integer i : orbits) {
            buffer.append(sep);
            buffer.append(i);
            sep = ":";
        }
        return buffer.toString();
    }


    /**
     * Builds the available orbit part of the visibility format
     * @param oppID String the opportunity ID
     */
    private Collection<Integer> lookupAvailableOrbits(String oppID, String oppSetID) throws SQLException {
         String qry = "select avail_vis_dur from opportunity_orbit where status = 'available' and opp_id = ? and opp_set_id = ?";
         return lookupOrbits(qry, oppID, oppSetID);
    }


    /**
     * Builds the selected orbit part of the visibility format
     * @param obsID String the observation ID
     */
    private Collection<Integer> lookupMatchedOrbits(String obsID, String oppSetID) throws SQLException {
        StringBuilder qry = new StringBuilder("select avail_vis_dur from opportunity_orbit, par_orb_match, parallel_visit, par_match_base ");
        qry.append("where par_orb_match.par_prop_id = parallel_visit.prop_id ");
        qry.append("and par_orb_match.par_visit_id = parallel_visit.visit_id ");
        qry.append("and par_orb_match.orbit_num = opportunity_orbit.orbit_num ");
        qry.append("and par_orb_match.opp_id = opportunity_orbit.opp_id ");
        qry.append("and par_orb_match.match_set_id = par_match_base.match_set_id ");
        qry.append("and base_time = (select max(base_time) from par_match_base) ");
        qry.append("and obs_id = ? ");
        qry.append("and opp_set_id = ?");

        return lookupOrbits(qry.toString(), obsID, oppSetID);
    }


    /*
     * Returns the visibility durations, each reduced by the visibility pad.
     * 
     * @param qry String the SQL string
     * @param params the query parameters
     * @return Vector of visibility durations
     * @throws SQLException
     */
    private Collection<Integer> lookupOrbits(String qry, String... params) throws SQLException {
        ResultSet rs = executeQuery(qry, params);

        Vector<Integer> data = new Vector<Integer>();
        if (rs.isBeforeFirst()) {
            while (rs.next()) {
                int res = rs.getInt(1);
                // The pad comes from apt.opportunity.visibility.pad (default 0). For example, a
                // duration of 50 with pad 5 gives 45; a pad larger than the duration gives a
                // negative value.
                data.add(Integer.valueOf(res - fVisibilityPad));
            }
        }
        rs.getStatement().close();
        return data;
    }


    /**
     * This gets a db connection
     * @return a Connection
     */
    private Connection getDBConnection() {
        fConnector = new DatabaseConnector();
        fConnector.configureDBConnection();
        return fConnector.getConnection(30000);
    }


    /******************************************************************
     * General utility methods
     ******************************************************************/

    /**
     * Executes qry via prepared statement with the given parameters and return Result Set
     * @throws SQLException
     */
    private ResultSet executeQuery(String qry, String... params) throws SQLException {
        writeLogEntry("Execute query: " + qry);
        PreparedStatement st = fConnection.prepareStatement(qry);
        // Bind the query parameters in order
        for (int k = 0; k < params.length; k++) {
            // JDBC parameter indices are 1-based, so params[0] binds to the first '?'.
            st.setString(k + 1, params[k]);
        }
        // setQueryTimeout takes seconds, so each query is limited to 15 seconds.
        st.setQueryTimeout(15);
        return st.executeQuery();
    }
    
    
    /**
     * Writes the contents of str to the log
     */
    protected void writeLogEntry(String str) {
        if (fLogWriter == null) {
            return;
        }
        try {
            fLogWriter.write(Calendar.getInstance().getTime().toString());
            fLogWriter.write(": ");
            fLogWriter.write(str);
            fLogWriter.write("\n");
            // Each entry is flushed immediately so it reaches the file even if the process ends
            // abruptly.
            fLogWriter.flush();
        } catch (IOException e) {
            System.err.println("Unable to update log file");
        }
    }


    /**
     * main method for running as a service
     */
    public static void main(String[] args) {
        System.out.println("Starting Opportunity Server");
        try {
            // The database properties are set before the server is constructed and queried.
            System.setProperty("apt.db", "assist");
            System.setProperty("apt.db.server", "dbserver.example");
            System.setProperty("apt.db.user", "apt");
            System.setProperty("apt.db.pass", "<DB_PASSWORD>");

            OpportunityServerImpl oppServer = new OpportunityServerImpl();
            String[][] results = oppServer.findOpportunities();

            for (String[] result : results) {
                System.out.print("\nOpportunity: ");
                for (String str : result) {
                    System.out.print(str + ", ");
                }
            }

            System.out.println("\n\nFinding matched opportunity for observation 1851106");
            String obsID = "1851106";
            results = oppServer.findOpportunities(obsID);

            for (String[] result : results) {
                System.out.print("\nOpportunity: ");
                for (String str : result) {
                    System.out.print(str + ", ");
                }
            }
            System.out.println("Done.");
        }
        catch (RemoteException e) {
        }
    }


    /**
     * Return a string that describes this object and its current state.
     */
    public String asString() {
        return toString();
    }


    @Override
    public String toString() {
        // Calling toString may create and configure a DatabaseConnector as a side effect, but it
        // never opens a connection.
        if (fConnector == null) {
            fConnector = new DatabaseConnector();
            fConnector.configureDBConnection();
        }

        return "Opportunity Server: Assist[" + fConnector + "]";
    }
}
