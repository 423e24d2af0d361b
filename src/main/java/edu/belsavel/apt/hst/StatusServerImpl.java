/*
 * Serves proposal and visit status and orbit figures over RMI by querying two JDBC databases: an
 * assist database (su_track, prop_track, plan windows, restricted visits) and a PMDB/SOGS database
 * (wistat_sunit, qsched_pool). Each public lookup first calls ensureAssistDB and/or ensureSogsDB,
 * which lazily open or reopen the shared connections under their own locks. Private helpers then
 * prepare a statement, bind one parameter, apply APTServers.queryTimeout() and read the first
 * column. Visit status comes from su_track and is refined for SCHEDULING visits using a
 * zero-padded su_id checked against execution time, flight calendar, reservation and plan windows.
 * SQL failures become a ConnectIOException, an "error" sentinel or a Su_Status.ERROR entry, or
 * clear the assist connection so the next call reconnects.
 */
package edu.belsavel.apt.hst;

import edu.belsavel.apt.APTServers;
import edu.belsavel.hst.database.DatabaseConnector;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Public lookup methods are synchronized on this instance, so remote calls are served one at a
 * time. The two lock objects also guard the connection fields, because toString reaches the ensure
 * methods without holding the instance lock.
 */
public class StatusServerImpl extends UnicastRemoteObject implements StatusServer {
   private static final Logger logger = Logger.getLogger(StatusServer.class.getName());

   private final Object fSogsConnectionLock = new Object();
   private final Object fAssistConnectionLock = new Object();

   /**
    * Connectors are created once, on the first connection attempt, and reused for later
    * reconnects. The Connection fields stay null until an ensure call succeeds, and can be null
    * again after an SQL error clears them.
    */
   private DatabaseConnector fAssistConnector = null;
   private DatabaseConnector fSogsConnector = null;
   protected Connection fAssistConnection = null;
   protected Connection fSogsConnection = null;

   /**
    * Column names of prop_track that lookupTACAllocation reads into the first three slots of its
    * result.
    */
   private static final String EXTERNAL_ORBITS_FIELD = "curr_external_orbits";
   private static final String INTERNAL_ORBITS_FIELD = "curr_internal_orbits";
   private static final String PARALLEL_ORBITS_FIELD = "curr_parallel_orbits";

   private static final String PROP_TRACK_TABLE = "prop_track";
   /**
    * Sentinel that executeStatusQuery puts in element 0 when its query throws; callers compare
    * against it to tell a failure from a real status.
    */
   private static final String ERROR_STRING = "error";

   /**
    * Configuration handed to DatabaseConnector.configureDBConnection; stays null when the
    * no-argument constructor is used.
    */
   private Properties fProps = null;

   /**
    * Runs on the assist connection and yields each visit ID of a proposal once.
    */
   private static final String ALL_VISITS_QUERY
         = "select distinct visit_id from su_track where prop_id = ?";

   private static final String STATUS_QUERY
         = "select status from su_track where visit_id = ? and prop_id = ?";

   /**
    * Runs on the SOGS connection; lookupStatus treats a result of "0" as no execution time.
    */
   private static final String VISIT_EXECUTION_QUERY
         = "select max(beg_tim) from wistat_sunit, wbase_cat where sunit_id = ? and ccl_name = cc_or_sms_na and ccl_vers = cc_or_sms_vn and base_name = 'GLOBAL'";

   /**
    * Restricted to sunit_status above 2; its value fills slot 2 of lookupStatus only when an
    * execution time other than "0" was found.
    */
   private static final String VISIT_ROLL_QUERY
         = "select sched_roll from wistat_sunit, wbase_cat where base_name = 'GLOBAL' and ccl_name = cc_or_sms_na and ccl_vers = cc_or_sms_vn and sunit_status > 2 and sunit_id = ?";

   /**
    * Estimated orbits excluding withdrawn visits; lookupTACAllocation subtracts the charged count
    * from this total.
    */
   private static final String TOTAL_ORBITS_QUERY
         = "select sum(est_orbits) from su_track where prop_id = ? and status != 'withdrawn'";

   /**
    * Calls the orbits_charged stored procedure with the proposal ID as its only argument.
    */
   private static final String CHARGED_ORBITS_QUERY
         = "execute orbits_charged ?";

   /**
    * Fallback pair: approved repeat orbits for failed visits, added to orbits of calibration
    * visits when the total/charged pair throws.
    */
   private static final String REPEAT_ORBITS_QUERY
         = "select sum(orbits_approved) from failed_visits fv, su_track su where su.prop_id = ? and "
         + "status = 'failed' and fv.prop_id = su.prop_id and fv.visit_id = su.visit_id";

   private static final String CALIB_ORBITS_QUERY
         = "select sum(est_orbits) from su_track st, restricted_visit rv where st.prop_id = ? and usage = 'CALIBRATION' and " +
         "st.prop_id = rv.prop_id and st.visit_id = rv.visit_id";

   private static final String VISIT_SPECIAL_CALIBRATION_QUERY
         = "select usage from restricted_visit where visit_id = ? and prop_id = ?";

   /**
    * The start and end queries each sort their own column, and isAboutToSchedule pairs the n-th
    * start with the n-th end.
    */
   private static final String PLAN_WINDOW_START_QUERY
         = "select window_begin from plan_windows where sunit_id = ? and lrp_name = ? order by window_begin";

   private static final String PLAN_WINDOW_END_QUERY
         = "select window_end from plan_windows where sunit_id = ? and lrp_name = ? order by window_end";

   /**
    * Pattern for plan window times: four-digit year, day of year, then hour (1–24), minutes and
    * seconds.
    */
   private static final String WINDOW_DATE_FORMAT = "yyyy.DDD:kk:mm:ss";

   /**
    * The first row gives how many days plan windows are moved earlier before being compared with
    * the current time.
    */
   private static final String SUBTRACT_HOW_MANY_DAYS
         = "select calendar_t_minus from user_constants";

   /**
    * Any row means the unit has a non-empty week assigned in qsched_pool, which isReserved reports
    * as reserved.
    */
   private static final String RESERVED_QUERY
         = "select week_id from qsched_pool where sunit_id = ? and week_id != ''";

   /**
    * A matching row means the unit is on-base (offbase not 'Y') with sunit_status of at least 2 in
    * the base named by pm_constants.
    */
   private static final String ON_FLIGHT_CALENDAR_QUERY
         = "select sunit_id from wistat_sunit, wbase_cat, pm_constants where offbase != 'Y' and cc_or_sms_na = ccl_name and cc_or_sms_vn = ccl_vers and sunit_status >= 2 and base_name = global_name and sunit_id = ?";

   /**
    * 7 * 24 * 3600 * 1000 = 604,800,000 ms. The long suffix makes the last multiplication long,
    * though the product would also fit in an int.
    */
   private static final long EXECUTION_IMMINENT_MILLIS = 7 * 24 * 3600 * 1000l; // One week in Milliseconds

   /**
    * Returns beg_tim as seconds from the 1980 origin, which isExecutionImminent converts to epoch
    * milliseconds.
    */
   private static final String EXECUTION_IMMINENT_QUERY
         = "select beg_tim from wistat_sunit, wbase_cat, pm_constants where sunit_id = ? and ccl_name = cc_or_sms_na and ccl_vers = cc_or_sms_vn and base_name = global_name and offbase != 'Y'";


   /**
    * Leaves fProps null, so both connectors are later configured with null properties.
    */
   public StatusServerImpl() throws RemoteException {
      super();
      logger.info("Starting HST Status Server");
   }

   /**
    * Keeps the properties for configuring both connectors on demand; no connection is made until
    * the first ensure call.
    */
   public StatusServerImpl(Properties iProps) throws RemoteException {
      super();
      logger.log(Level.INFO, "Starting HST Status Server: {0}", iProps);
      fProps = iProps;
   }


   /**
    * Returns status/execdate/execroll/calibration usage for a visit.
    * status: query of su_track on the assist database
    * execution, roll: queries on the PMDB database
    * calibration: query of restricted_visit on the assist database
    */
   protected String[] lookupStatus(int iPropID, String iVisitID) throws ConnectIOException {
      logger.log(Level.INFO, "Status Requested for proposal {0} visit {1}", new Object[]{String.valueOf(iPropID), iVisitID});
      try {
         // Slots: 0 status, 1 latest execution time, 2 scheduled roll, 3 calibration usage. All
         // four stay null when the visit ID is null or not one or two characters long.
         String[] lStatus = new String[4];
         if (iVisitID != null && (iVisitID.length() == 2 || iVisitID.length() == 1)) {
            String[] lStatusResult = executeStatusQuery(iPropID, iVisitID);
            lStatus[0] = lStatusResult[0];
            // A failed status query is reported to the client as null rather than as the sentinel.
            if (ERROR_STRING.equals(lStatus[0])) {
               lStatus[0] = null;
            }
            // Example: proposal 123 with visit "5" gives "0012305", the key used by the PMDB
            // queries.
            String lSu_Id = getSU_ID(iPropID, iVisitID);
            // Only the SCHEDULING status is refined here, ignoring case. A visit whose execution
            // lies within a week, or that is already on the flight calendar, is reported as
            // "scheduled".
            if ("SCHEDULING".equalsIgnoreCase(lStatus[0])) {
               if (isExecutionImminent(lSu_Id) || isOnFlightCalendar(lSu_Id)) {
                  lStatus[0] = "scheduled";
               }
            }

            // The SOGS connection is read without an ensure call, and lookupMultipleStatus ensures
            // it first. A null connection makes executeStringQuery return null.
            String lExecutionTime = executeStringQuery(lSu_Id, VISIT_EXECUTION_QUERY, getSogsDbConnection());
            // A stored max of "0" means no execution, so the roll query is skipped and both slots
            // stay null.
            if ("0".equals(lExecutionTime)) {
               lStatus[1] = null;
               lStatus[2] = null;
            } else {
               lStatus[1] = lExecutionTime;
               lStatus[2] = executeStringQuery(lSu_Id, VISIT_ROLL_QUERY, getSogsDbConnection());
            }
            // A failed calibration query yields {null, message}, so slot 3 becomes null.
            lStatusResult = executeCalibrationVisitQuery(iPropID, iVisitID);
            lStatus[3] = lStatusResult[0];
         }
         logger.log(Level.INFO, "Status is: [{0}, {1}, {2}, {3}]", (Object[]) lStatus);
         return lStatus;

      } catch (SQLException e) {
         // Only SQL errors from the execution, roll, imminence and flight-calendar queries reach
         // here, since the two assist helpers catch their own. The error escapes as
         // ConnectIOException and ends the calling lookupMultipleStatus loop.
         logger.log(Level.SEVERE, "SQLException in lookupStatus({0}, {1}) @getList: {2}.{3}", new Object[]{String.valueOf(iPropID), iVisitID, e.getClass().getSimpleName(), e.getMessage()});
         throw new ConnectIOException("SQL Exception", e);
      }
   }

   /**
    * Give it a prop ID and a visit ID, it will give you back a Su_ID.
    *
    * @param iPropID  The proposal ID in int form.
    * @param iVisitID The visit ID in String form.
    * @return The Su_ID obtained from those fields.
    *         It's a string with leading zeroes that 0's out the prop and visit ID.
    */
   private static String getSU_ID(int iPropID, String iVisitID) {
      // Left-pads the proposal number with zeros to five digits; longer numbers are kept as they
      // are.
      String lProp = String.valueOf(iPropID);
      while (lProp.length() < 5) {
         lProp = '0' + lProp;
      }
      // A one-character visit ID gets a leading "0", so visits "5" and "05" map to the same su_id.
      // Two-character IDs are appended unchanged.
      return lProp + (iVisitID.length() == 1 ? '0' : "") + iVisitID;
   }

   /**
    * Returns {usage} from restricted_visit, or {null} when the visit has no row. Returns null for
    * a malformed visit ID and {null, message} on an SQL error.
    */
   private String[] executeCalibrationVisitQuery(int iPropID, String iVisitID) {
      try {
         if (iVisitID == null || (iVisitID.length() != 2 && iVisitID.length() != 1)) {
            return null;
         }
         PreparedStatement lStartStatement = getAssistDbConnection().prepareStatement(VISIT_SPECIAL_CALIBRATION_QUERY);
         lStartStatement.setString(1, iVisitID);
         lStartStatement.setInt(2, iPropID);
         lStartStatement.setQueryTimeout(APTServers.queryTimeout());
         ResultSet lStartResultSet = lStartStatement.executeQuery();

         String lResult = null;
         if (lStartResultSet.isBeforeFirst()) {
            if (lStartResultSet.next()) {
               lResult = lStartResultSet.getString(1);
            }
         }

         // Closing the result set's statement also closes the result set; this statement is not
         // managed by try-with-resources.
         lStartResultSet.getStatement().close();

         logger.log(Level.INFO, "SQL result for calibration ({0}, {1}): {2}", new Object[]{String.valueOf(iPropID), iVisitID, lResult});

         return new String[]{lResult};

      } catch (SQLException e) {
         String lMessage = String.format("SQLException in executeStatusQuery(%s, %s) @getList: %s.%s", String.valueOf(iPropID), iVisitID, e.getClass().getSimpleName(), e.getMessage());
         logger.log(Level.SEVERE, lMessage);
         return new String[]{null, lMessage};
      }
   }

   /**
    * Return contract used by lookupStatus and lookupSuStatus: null for a malformed visit ID and
    * {status} on success, with status null when su_track has no row. The result is {"error",
    * message} when the query throws.
    */
   private String[] executeStatusQuery(int iPropID, String iVisitID) {

      try {
         if (iVisitID == null || (iVisitID.length() != 2 && iVisitID.length() != 1)) {
            return null;
         }

         // try-with-resources closes the statement even when reading the result throws.
         try (PreparedStatement lStartStatement = getAssistDbConnection().prepareStatement(STATUS_QUERY)) {
            lStartStatement.setString(1, iVisitID);
            lStartStatement.setInt(2, iPropID);
            lStartStatement.setQueryTimeout(APTServers.queryTimeout());
            ResultSet lStartResultSet = lStartStatement.executeQuery();

            String lResult = null;
            // isBeforeFirst is false for an empty result, which leaves lResult null.
            if (lStartResultSet.isBeforeFirst()) {
               if (lStartResultSet.next()) {
                  lResult = lStartResultSet.getString(1);
               }
            }

            lStartResultSet.close();

            logger.log(Level.INFO, "SQL result for status ({0}, {1}): {2} ", new Object[]{String.valueOf(iPropID), iVisitID, lResult});
            return new String[]{lResult};
         }

      } catch (SQLException e) {
         String lMessage = String.format("SQLException in executeStatusQuery(%s, %s) @getList: %s.%s", String.valueOf(iPropID), iVisitID, e.getClass().getSimpleName(), e.getMessage());
         logger.log(Level.SEVERE, lMessage);
         return new String[]{ERROR_STRING, lMessage};
      }
   }

   @Override
   public synchronized int getOrbitsForProposalAndThisCycleRelatives(int iProgramNumber) throws ConnectIOException {
      // Opens the assist connection if needed and hands the field straight to ProposalSizeQuery;
      // SQL errors there are rethrown as ConnectIOException.
      ensureAssistDB();
      try {
         return new ProposalSizeQuery(fAssistConnection, iProgramNumber).getOrbitsForProposalAndThisCycleRelatives();
      } catch (SQLException e) {
         throw new ConnectIOException("SQL Exception", e);
      }
   }

   /**
    * Returns true once fAssistConnection is open, reconnecting when it is null or closed. A closed
    * connection first has its connector destroyed, then makeAssistDbConnection reuses that same
    * connector object. Returns false if reconnecting yields null or isClosed throws.
    */
   boolean ensureAssistDB() {
      try {

         // Holding the lock makes the check and the replacement one step, so two threads cannot
         // both reconnect.
         synchronized (fAssistConnectionLock) {
            if (fAssistConnection == null || fAssistConnection.isClosed()) {
               if (fAssistConnection != null && fAssistConnection.isClosed()) {
                  fAssistConnector.destroy();
                  logger.info("Destroyed Assist Connection because it was closed.");
               }
               fAssistConnection = makeAssistDbConnection();
               if (fAssistConnection == null) {
                  logger.warning("Assist Database connection failed");
                  return false;
               }
            }
         }

         return true;

      } catch (SQLException e) {
         logger.log(Level.SEVERE, "Failed to ensure assist connection: {0}", e);
         return false;
      }
   }

   /**
    * Applies the reconnect rules of ensureAssistDB to the SOGS connection and its connector, under
    * fSogsConnectionLock.
    */
   boolean ensureSogsDB() {
      try {

         synchronized (fSogsConnectionLock) {
            if (fSogsConnection == null || fSogsConnection.isClosed()) {
               if (fSogsConnection != null && fSogsConnection.isClosed()) {
                  logger.info("Destroyed Sogs Connection because it was closed.");
                  fSogsConnector.destroy();
               }
               fSogsConnection = makeSogsDbConnection();
               if (fSogsConnection == null) {
                  logger.warning("Sogs Database connection failed");
                  return false;
               }
            }
         }

         return true;

      } catch (SQLException e) {
         logger.log(Level.SEVERE, "Failed to ensure sogs connection: {0}", e);
         return false;
      }
   }

   /**
    * Use this if you want to execute something that returns a single String
    */
   private String executeStringQuery(Object iParameter1, String iQuery, Connection iConnection) throws SQLException {
      // Returns null without touching the database when there is no connection, no query, or an
      // empty string parameter.
      if (iConnection == null || "".equals(iParameter1) || iQuery == null) {
         return null;
      }
      try (PreparedStatement lStartStatement = iConnection.prepareStatement(iQuery)) {
         // Only String and Integer parameters are bound, as setString or setInt on the first
         // placeholder.
         if (iParameter1 instanceof String) {
            lStartStatement.setString(1, (String) iParameter1);
         }
         if (iParameter1 instanceof Integer) {
            lStartStatement.setInt(1, (Integer) iParameter1);
         }
         lStartStatement.setQueryTimeout(APTServers.queryTimeout());
         ResultSet lStartResultSet = lStartStatement.executeQuery();
         String lResult = null;
         // Reads only the first column of the first row; extra rows are ignored and an empty
         // result gives null.
         if (lStartResultSet.isBeforeFirst()) {
            if (lStartResultSet.next()) {
               lResult = lStartResultSet.getString(1);
            }
         }
         lStartResultSet.close();

         return lResult;
      }
   }

   /**
    * Use this is you want to execute something that returns a single Integer
    */
   private int executeIntQuery(Object iParameter1, String iQuery, Connection iConnection) throws SQLException {
      // Uses the guards and binding of executeStringQuery but yields 0 where that method yields
      // null.
      if (iConnection == null || "".equals(iParameter1) || iQuery == null) {
         return 0;
      }
      try (PreparedStatement lStartStatement = iConnection.prepareStatement(iQuery)) {
         if (iParameter1 instanceof String) {
            lStartStatement.setString(1, (String) iParameter1);
         }
         if (iParameter1 instanceof Integer) {
            lStartStatement.setInt(1, (Integer) iParameter1);
         }
         lStartStatement.setQueryTimeout(APTServers.queryTimeout());
         ResultSet lStartResultSet = lStartStatement.executeQuery();
         int lResult = 0;
         if (lStartResultSet.isBeforeFirst()) {
            if (lStartResultSet.next()) {
               // getInt returns 0 for SQL NULL, so a sum over no matching rows also comes back as
               // 0.
               lResult = lStartResultSet.getInt(1);
            }
         }
         lStartResultSet.close();
         return lResult;
      }
   }


   /**
    * @param iPropID   The proposal ID as an integer.
    * @param iVisitIDs The array of visit IDs to check.
    * @return One status array per visit, as returned by lookupStatus.
    * @throws ConnectIOException If the DB connection goes down.
    */
   @Override
   public synchronized String[][] lookupMultipleStatus(int iPropID, String[] iVisitIDs) throws ConnectIOException {
      // A proposal ID of -1 only delays: it sleeps 2,500 ms per visit plus 60,000 ms (70,000 ms
      // for four visits) and returns null. If interrupted, it falls through to the normal lookup.
      if (iPropID == -1) {
         try {
            Thread.sleep(iVisitIDs.length * 2500 + 60000);
            return null;

         } catch (InterruptedException ex) {
            Logger.getLogger(StatusServerImpl.class.getName()).log(Level.SEVERE, null, ex);
         }
      }

      String[][] lResult = new String[iVisitIDs.length][];
      // Both connections must be open before any visit is looked up, because lookupStatus reads
      // both without checking.
      if (ensureAssistDB() && ensureSogsDB()) {
         for (int i = 0; i < iVisitIDs.length; i++) {
            // Each row is the four-slot array from lookupStatus, in the same order as iVisitIDs.
            lResult[i] = lookupStatus(iPropID, iVisitIDs[i]);
         }
         return lResult;

      } else {
         logger.log(Level.WARNING, "Couldn''t get a database connection while getting Su_Status for {0}", String.valueOf(iPropID));
         throw new ConnectIOException("Couldn't get a database connection while getting Su_Status for " + iPropID);
      }
   }

   /**
    * @param iPropID The proposal ID as an integer.
    * @return An array of Strings: visit ID and Su_Status name for each visit of the proposal.
    * @throws ConnectIOException If the DB connection goes down.
    */
   @Deprecated
   public synchronized String[] lookupAllSuStatus(int iPropID) throws ConnectIOException {
      // Flattens results into visit/status pairs; visits "01" and "02" give a shape like {"01",
      // "EXECUTED", "02", "FLIGHT_READY"}.
      if (ensureAssistDB() && ensureSogsDB()) {
         logger.log(Level.INFO, "Getting SuStatuses for Prop {0}", String.valueOf(iPropID));
         String[] iVisitIDs;
         try {
            iVisitIDs = getVisitsForProp(iPropID);
         } catch (SQLException e) {
            logger.log(Level.SEVERE, "SQLException in getVisitsForProp({0}) @getList: {1}.{2}", new Object[]{String.valueOf(iPropID), e.getClass().getSimpleName(), e.getMessage()});
            // Destroying the connector and clearing the field forces the next ensureAssistDB to
            // build a new connection. The client receives the triple {"-01", ERROR, stack trace}
            // in place of the list.
            fAssistConnector.destroy();
            fAssistConnection = null;
            return new String[]{"-01", Su_Status.ERROR.toString(), getStackTrace(e)};
         }
         Su_Status[] lResult = new Su_Status[iVisitIDs.length];
         for (int i = 0; i < iVisitIDs.length; i++) {
            lResult[i] = Su_Status.ERROR;
            // Connections are re-checked for every visit; if one cannot be restored, that visit
            // keeps ERROR instead of being queried.
            if (ensureAssistDB() && ensureSogsDB()) {
               lResult[i] = lookupSuStatus(iPropID, iVisitIDs[i]);
            }
         }
         String[] lResultString = new String[lResult.length * 2]; // Multiply by 2 because there will be one slot for the visit, and another for the status.
         for (int i = 0; i < lResult.length; i++) {
            lResultString[i * 2] = iVisitIDs[i];
            lResultString[i * 2 + 1] = lResult[i].name();
         }
         return lResultString;
      } else {
         logger.log(Level.WARNING, "Couldn''t get a database connection while getting Su_Status for {0}", String.valueOf(iPropID));
         throw new ConnectIOException("Couldn't get a database connection while getting Su_Status for " + iPropID);
      }
   }

   @Override
   public synchronized String[] lookupAllSuStatusForProp(int iPropID) throws ConnectIOException {
      // Follows the flow of lookupAllSuStatus, but each visit takes three slots: ID, status name
      // and the status's message.
      if (ensureAssistDB() && ensureSogsDB()) {
         logger.log(Level.INFO, "Getting SuStatuses for Prop {0}", String.valueOf(iPropID));
         String[] iVisitIDs;
         try {
            iVisitIDs = getVisitsForProp(iPropID);
         } catch (SQLException e) {
            logger.log(Level.SEVERE, "SQLException in getVisitsForProp({0}) @getList: {1}.{2}", new Object[]{String.valueOf(iPropID), e.getClass().getSimpleName(), e.getMessage()});
            fAssistConnector.destroy();
            fAssistConnection = null;
            return new String[]{"-01", Su_Status.ERROR.toString(), getStackTrace(e)};
         }
         Su_Status[] lResult = new Su_Status[iVisitIDs.length];
         for (int i = 0; i < iVisitIDs.length; i++) {
            lResult[i] = Su_Status.ERROR;
            if (ensureAssistDB() && ensureSogsDB()) {
               lResult[i] = lookupSuStatus(iPropID, iVisitIDs[i]);
            }
         }
         String[] lResultString = new String[lResult.length * 3]; // Multiply by 3 because there will be one slot for the visit, one for the status, and one for the message.
         for (int i = 0; i < lResult.length; i++) {
            lResultString[i * 3] = iVisitIDs[i];
            lResultString[i * 3 + 1] = lResult[i].name();
            lResultString[i * 3 + 2] = lResult[i].getMessage();
         }
         return lResultString;

      } else {
         logger.log(Level.WARNING, "Couldn''t get a database connection while getting Su_Status for {0}", String.valueOf(iPropID));
         throw new ConnectIOException("Couldn't get a database connection while getting Su_Status for " + iPropID);
      }
   }

   /**
    * Gets the stack trace of a throwable in a String.
    *
    * @param t The throwable to get the stack trace of.
    * @return The stack trace string.
    * @see StringWriter
    * @see PrintWriter
    */
   private static String getStackTrace(Throwable t) {
      StringWriter sw = new StringWriter();
      // The trace is sent to remote clients as text in a result array. Flushing both writers puts
      // the whole trace in the buffer before toString reads it.
      PrintWriter pw = new PrintWriter(sw, true);
      t.printStackTrace(pw);
      pw.flush();
      sw.flush();
      return sw.toString();
   }

   /**
    * Returns a proposal's distinct visit IDs in database order, or an empty array when there are
    * none. SQL errors propagate so callers can drop the connection.
    */
   protected String[] getVisitsForProp(int iProp) throws SQLException {
      PreparedStatement lStartStatement = getAssistDbConnection().prepareStatement(ALL_VISITS_QUERY);
      lStartStatement.setInt(1, iProp);
      lStartStatement.setQueryTimeout(APTServers.queryTimeout());
      ResultSet lStartResultSet = lStartStatement.executeQuery();
      List<String> lVisits = new ArrayList<>();
      if (lStartResultSet.isBeforeFirst()) {
         while (lStartResultSet.next()) {
            lVisits.add(lStartResultSet.getString(1));
         }
      }
      lStartResultSet.getStatement().close();
      return lVisits.toArray(new String[0]);
   }


   /**
    * Maps a su_track status, upper-cased so case does not matter, to a Su_Status. For SCHEDULING,
    * checks run in priority order: imminent execution, flight calendar, reservation, plan window,
    * else FLIGHT_READY. The first check that holds decides.
    */
   private Su_Status lookupSuStatus(int iPropID, String iVisitID) {
      String[] lStatusArray = executeStatusQuery(iPropID, iVisitID);
      String lStatus = lStatusArray[0];
      // A failed status query becomes ERROR carrying the SQL message, and a missing row becomes
      // UNKNOWN.
      if (ERROR_STRING.equals(lStatus)) {
         Su_Status.ERROR.setMessage(lStatusArray[1]);
         return Su_Status.ERROR;
      }
      if (lStatus == null) {
         return Su_Status.UNKNOWN;
      }
      lStatus = lStatus.toUpperCase();
      String lSu_Id = getSU_ID(iPropID, iVisitID);
      if ("SCHEDULING".equals(lStatus)) {
         try {
            if (isExecutionImminent(lSu_Id)) {
               return Su_Status.EXECUTION_IMMINENT;
            }
            if (isOnFlightCalendar(lSu_Id)) {
               return Su_Status.BASELINED;
            }
            if (isReserved(lSu_Id)) {
               return Su_Status.RESERVED;
            }
            if (isAboutToSchedule(lSu_Id)) {
               return Su_Status.ABOUT_TO_SCHEDULE;
            }
            return Su_Status.FLIGHT_READY;
         } catch (SQLException e) {
            // A failure in any SCHEDULING check returns ERROR with the stack trace as its message
            // instead of throwing, so the remaining visits in a list are still looked up.
            logger.log(Level.SEVERE, "Tried to get Su-Status for {0} but encountered SQL Exception: {1}.{2}", new Object[]{lSu_Id, e.getClass().getSimpleName(), e.getMessage()});
            Su_Status.ERROR.setMessage(getStackTrace(e));
            return Su_Status.ERROR;
         } catch (ParseException e) {
            logger.log(Level.SEVERE, "Couldn''t parse a date in the DB while getting SuStatus for {0}: {1}.{2}", new Object[]{lSu_Id, e.getClass().getSimpleName(), e.getMessage()});
            Su_Status.ERROR.setMessage(getStackTrace(e));
            return Su_Status.ERROR;
         }
      }
      // COMPLETED and FAILED both count as executed; any status not matched below returns ERROR
      // with a message naming it.
      if ("COMPLETED".equals(lStatus) || "FAILED".equals(lStatus)) {
         return Su_Status.EXECUTED;
      }
      if ("WITHDRAWN".equals(lStatus)) {
         return Su_Status.WITHDRAWN;
      }
      if ("PI".equals(lStatus) || "IMPLEMENTATION".equals(lStatus)) {
         return Su_Status.IN_PREPARATION;
      }
      String lMessage = String.format("Tried to get Su-Status for Su_ID: %s but got unrecognized Status: %s", lSu_Id, lStatus);
      logger.log(Level.WARNING, lMessage);
      Su_Status.ERROR.setMessage(lMessage);
      return Su_Status.ERROR;
   }

   /**
    * Reads from user_constants how many days the plan windows are shifted back
    * when checking whether a visit is about to schedule.
    *
    * @throws SQLException when a SQL error occurs or no value is found.
    */
   private int getNumberOfDaysToSubtract() throws SQLException {
      // Only the first row of user_constants is read. An empty table raises SQLException, which
      // lookupSuStatus turns into ERROR.
      try (PreparedStatement lSubtractHowManyStatement = getAssistDbConnection().prepareStatement(SUBTRACT_HOW_MANY_DAYS)) {
         lSubtractHowManyStatement.setQueryTimeout(APTServers.queryTimeout());
         ResultSet lHowManyResultSet = lSubtractHowManyStatement.executeQuery();
         if (lHowManyResultSet.next()) {
            return lHowManyResultSet.getInt(1);
         }
         throw new SQLException("Couldn't find calendar_t_minus in user_constants! Call to isAboutToSchedule failed.");
      }
   }

   private boolean isAboutToSchedule(String iSu_Id) throws SQLException, ParseException {

      // Negated so addDays moves each window earlier: with calendar_t_minus 14, a window covering
      // days 100–110 of a year is tested as days 86–96.
      int lNegDaysToSubtract = -1 * getNumberOfDaysToSubtract();
      try (PreparedStatement lStartStatement = getAssistDbConnection().prepareStatement(PLAN_WINDOW_START_QUERY);
           PreparedStatement lEndStatement = getAssistDbConnection().prepareStatement(PLAN_WINDOW_END_QUERY)) {
         // Plan windows are looked up only under the LRP name of the most recently released entry.
         String lLRP_Name = getReleasedLRPName();
         lStartStatement.setString(1, iSu_Id);
         lStartStatement.setString(2, lLRP_Name);
         lEndStatement.setString(1, iSu_Id);
         lEndStatement.setString(2, lLRP_Name);
         lStartStatement.setQueryTimeout(APTServers.queryTimeout());
         lEndStatement.setQueryTimeout(APTServers.queryTimeout());
         ResultSet lStartResultSet = lStartStatement.executeQuery();
         ResultSet lEndResultSet = lEndStatement.executeQuery();

         Date lToday = new Date();
         String lPlanWindowStartTime;
         String lPlanWindowEndTime;
         // Each start row is paired with the next end row. Both lists are sorted ascending, so the
         // n-th earliest start meets the n-th earliest end.
         while (lStartResultSet.next()) {
            lEndResultSet.next();
            lPlanWindowStartTime = lStartResultSet.getString(1);
            lPlanWindowEndTime = lEndResultSet.getString(1);

            // SimpleDateFormat parses the window text in the JVM default time zone.
            SimpleDateFormat lWindowDateFormatter = new SimpleDateFormat(WINDOW_DATE_FORMAT);
            Date lStart = lWindowDateFormatter.parse(lPlanWindowStartTime);
            lStart = addDays(lStart, lNegDaysToSubtract);
            Date lEnd = lWindowDateFormatter.parse(lPlanWindowEndTime);
            lEnd = addDays(lEnd, lNegDaysToSubtract);
            // Both bounds are exclusive: true only when now lies strictly inside some shifted
            // window. No rows, or no match, gives false.
            if (lStart.before(lToday) && lToday.before(lEnd)) {
               return true;
            }
         }

         return false;
      }
   }

   /**
    * Get the date iNumberOfDays after iD.  March 24th add 1 day and it's March 25th.
    * March 24th, subtract 1 day and it's March 23rd.
    *
    * @param iD Date to add to.
    * @param iNumberOfDays The number of days to add to the given date. To subtract, use a negative number.
    * @return iD + iNumberOfDays.  If iD is null, returns null.
    */
   private static Date addDays(Date iD, int iNumberOfDays) {
      if (iD == null) {
         return null;
      }
      // Calendar.add on DAY_OF_MONTH rolls over month and year boundaries, so adding -14 days to
      // the 5th of a month lands in the previous month.
      Calendar CAL = Calendar.getInstance();
      CAL.setTime(iD);
      CAL.add(Calendar.DAY_OF_MONTH, iNumberOfDays);
      return CAL.getTime();
   }

   /**
    * Only existence matters: true when at least one qsched_pool row with a non-empty week_id
    * matches the su_id.
    */
   private boolean isReserved(String iSu_Id) throws SQLException {
      try (PreparedStatement lReservedStatement = getSogsDbConnection().prepareStatement(RESERVED_QUERY)) {
         lReservedStatement.setString(1, iSu_Id);
         lReservedStatement.setQueryTimeout(APTServers.queryTimeout());
         ResultSet lReservedResultSet = lReservedStatement.executeQuery();
         boolean lFoundWeek = lReservedResultSet.next();
         lReservedResultSet.close();
         return lFoundWeek;
      }
   }

   /**
    * True when the unit appears on-base with status 2 or higher; no column values are read.
    */
   private boolean isOnFlightCalendar(String iSu_Id) throws SQLException {
      try (PreparedStatement lStartStatement = getSogsDbConnection().prepareStatement(ON_FLIGHT_CALENDAR_QUERY)) {
         lStartStatement.setString(1, iSu_Id);
         lStartStatement.setQueryTimeout(APTServers.queryTimeout());
         ResultSet lStartResultSet = lStartStatement.executeQuery();
         boolean lResult = lStartResultSet.next();
         lStartResultSet.close();
         return lResult;
      }
   }

   /**
    * Uses only the first returned row; no row means not imminent.
    */
   private boolean isExecutionImminent(String iSu_Id) throws SQLException {
      PreparedStatement lStartStatement = getSogsDbConnection().prepareStatement(EXECUTION_IMMINENT_QUERY);
      lStartStatement.setString(1, iSu_Id);
      lStartStatement.setQueryTimeout(APTServers.queryTimeout());
      ResultSet lStartResultSet = lStartStatement.executeQuery();
      boolean lResult = false;
      if (lStartResultSet.next()) {
         // Seconds are scaled to milliseconds, then 315,532,800,000 ms is added. That is 3,652
         // days (ten years plus two leap days) between the Unix epoch and the 1980 origin, giving
         // Unix time.
         long lBegTimeInSeconds = lStartResultSet.getLong(1);
         // beg_tim counts seconds from 1980-01-01
         long lBegTimeInMillis = lBegTimeInSeconds * 1000l + 315532800000l;
         // The difference is absolute, so an execution up to a week in the past counts as
         // imminent, as does one up to a week ahead.
         lResult = Math.abs(lBegTimeInMillis - System.currentTimeMillis()) < EXECUTION_IMMINENT_MILLIS;
      }
      lStartResultSet.getStatement().close();
      return lResult;
   }

   /**
    * Calls ensureAssistDB itself. Throws SQLException when the connection cannot be made or
    * lrp_released_cat has no rows.
    */
   String getReleasedLRPName() throws SQLException {

      if (ensureAssistDB()) {
         // Picks the LRP with the greatest base_time; if several share it, the first row returned
         // wins.
         PreparedStatement lStartStatement = getAssistDbConnection().prepareStatement("select lrp_name from lrp_released_cat where base_time = (select max(base_time) from lrp_released_cat)");
         lStartStatement.setQueryTimeout(APTServers.queryTimeout());
         ResultSet lStartResultSet = lStartStatement.executeQuery();
         if (lStartResultSet.next()) {
            String lResult = lStartResultSet.getString(1);
            lStartResultSet.getStatement().close();
            return lResult;
         } else {
            lStartResultSet.getStatement().close();
         }
      }
      throw new SQLException("Couldn't find Released LRP Name.");
   }

   @Override
   public synchronized Integer lookupCycleNumberFromDB(int iPropID) throws ConnectIOException {

      try {
         // Returns the cycle, or null when no qualifying row exists, the column is NULL, or an SQL
         // error occurs. A missing connection raises ConnectIOException, which the SQLException
         // handler does not catch.
         if (ensureAssistDB()) {
            // Rows qualify only for proposal IDs above 1000, an initial submission after the
            // query's cutoff, and a non-negative edit number.
            String lQuery = "select cycle from prop_track where prop_id = ? and prop_id > 1000 and init_submit > '01/01/1980' and belsavel_edit_number > -1 ";

            PreparedStatement lStatement = getAssistDbConnection().prepareStatement(lQuery);
            lStatement.setInt(1, iPropID);
            lStatement.setQueryTimeout(APTServers.queryTimeout());
            ResultSet lResultSet = lStatement.executeQuery();

            if (lResultSet.isBeforeFirst()) {
               if (lResultSet.next()) {
                  int lCycle = lResultSet.getInt(1);
                  // wasNull is checked because getInt reports SQL NULL as 0.
                  if (lResultSet.wasNull()) {
                     lResultSet.getStatement().close();
                     return null;
                  } else {
                     lResultSet.getStatement().close();
                     return new Integer(lCycle);
                  }
               }
            }
            lResultSet.getStatement().close();
         } else {
            logger.log(Level.WARNING, "Couldn''t get a database connection while getting Su_Status for {0}", String.valueOf(iPropID));
            throw new ConnectIOException("Couldn't get a database connection while getting Su_Status for " + iPropID);
         }

      } catch (SQLException e) {
         logger.log(Level.SEVERE, "SQLException in lookupCycleNumberFromDB({0}) @getList: {1}.{2}", new Object[]{String.valueOf(iPropID), e.getClass().getSimpleName(), e.getMessage()});
         // Clearing the field without destroying the connector makes the next ensureAssistDB open
         // a new connection.
         synchronized (fAssistConnectionLock) {
            fAssistConnection = null;
         }
      }
      return null;
   }

   @Override
   public synchronized Integer lookupBelsaVelEditNumberFromDB(int iPropID) throws ConnectIOException {

      try {
         // Follows the rules of lookupCycleNumberFromDB, reading the edit number column in place
         // of the cycle.
         if (ensureAssistDB()) {
            String lQuery = "select belsavel_edit_number from prop_track where prop_id = ? and prop_id > 1000 and init_submit > '01/01/1980' and belsavel_edit_number > -1 ";

            PreparedStatement lStatement = getAssistDbConnection().prepareStatement(lQuery);
            lStatement.setInt(1, iPropID);
            lStatement.setQueryTimeout(APTServers.queryTimeout());
            ResultSet lResultSet = lStatement.executeQuery();

            if (lResultSet.isBeforeFirst()) {
               if (lResultSet.next()) {
                  int lEditVersion = lResultSet.getInt(1);
                  if (lResultSet.wasNull()) {
                     lResultSet.getStatement().close();
                     return null;
                  } else {
                     lResultSet.getStatement().close();
                     return new Integer(lEditVersion);
                  }
               }
            }
            lResultSet.getStatement().close();
         } else {
            logger.log(Level.WARNING, "Couldn''t get a database connection while getting Su_Status for {0}", String.valueOf(iPropID));
            throw new ConnectIOException("Couldn't get a database connection while getting Su_Status for " + iPropID);
         }

      } catch (SQLException e) {
         logger.log(Level.SEVERE, "SQLException in lookupBelsaVelEditNumberFromDB({0}) @getList: {1}.{2}", new Object[]{String.valueOf(iPropID), e.getClass().getSimpleName(), e.getMessage()});
         synchronized (fAssistConnectionLock) {
            fAssistConnection = null;
         }
      }
      return null;
   }


   @Override
   public synchronized int[] lookupTACAllocation(int iPropID) throws ConnectIOException {
      // Result slots: 0 external, 1 internal, 2 parallel orbits, 3 derived orbit count. The result
      // stays null when prop_track has no row for the proposal.
      int[] lResult = null;
      if (ensureAssistDB()) {
         // The proposal ID is an int, so the concatenated text holds only a number. This query
         // runs through the connector's getQryInfo rather than a PreparedStatement.
         String lQueryString =
               "select " + EXTERNAL_ORBITS_FIELD + "," + INTERNAL_ORBITS_FIELD + "," +
                     PARALLEL_ORBITS_FIELD + " from " + PROP_TRACK_TABLE + " where prop_id = " + iPropID;
         ResultSet lResultSet = fAssistConnector.getQryInfo(lQueryString);
         try {
            if (lResultSet.isBeforeFirst()) {
               if (lResultSet.next()) {
                  lResult = new int[4];
                  lResult[0] = lResultSet.getInt(1); // Remember, getInt is 1 based, not 0 based.
                  lResult[1] = lResultSet.getInt(2); // Remember, getInt is 1 based, not 0 based.
                  lResult[2] = lResultSet.getInt(3); // Remember, getInt is 1 based, not 0 based.
                  try {
                     // Remaining orbits: total estimated orbits minus charged orbits.
                     int lTotal = executeIntQuery(new Integer(iPropID), TOTAL_ORBITS_QUERY, getAssistDbConnection());
                     // Example: 40 estimated orbits and 25 charged give 15 in slot 3.
                     int lCharged = executeIntQuery(new Integer(iPropID), CHARGED_ORBITS_QUERY, getAssistDbConnection());
                     lResult[3] = lTotal - lCharged;

                  } catch (SQLException ex) {
                     // Fall back to repeat orbits plus calibration orbits.
                     int lRepeat = executeIntQuery(new Integer(iPropID), REPEAT_ORBITS_QUERY, getAssistDbConnection());
                     // If either fallback query also throws, the outer handler logs it and slot 3
                     // keeps the 0 it got when the array was created.
                     int lCalib = executeIntQuery(new Integer(iPropID), CALIB_ORBITS_QUERY, getAssistDbConnection());
                     lResult[3] = lRepeat + lCalib;
                  }
               }
            }
            // Closing through the statement releases both the statement and its result set.
            lResultSet.getStatement().close();
         } catch (SQLException e) {
            // Log the problem and return what was read so far.
            logger.log(Level.WARNING, "Caught SQL Exception getting TAC allocation: {0}", e);
         }
         // Returns the partly filled array when an SQL error interrupted reading.
         return lResult;

      } else {
         logger.log(Level.WARNING, "Couldn't get a database connection while getting Su_Status for {0}", String.valueOf(iPropID));
         throw new ConnectIOException("Couldn't get a database connection while getting Su_Status for " + iPropID);
      }
   }

   /**
    * Creates and configures the PMDB connector once from fProps. Later calls, including
    * reconnects, only ask it for a connection, which can be null on failure.
    */
   private Connection makeSogsDbConnection() {
      if (fSogsConnector == null) {
         fSogsConnector = new DatabaseConnector();
         fSogsConnector.configureDBConnection(DatabaseConnector.DbPropertySet.PMDB, fProps);
      }
      return fSogsConnector.getConnection(30000L); // Allow up to 30 seconds to connect.
   }

   /**
    * Assist counterpart of makeSogsDbConnection, configured with the ASSIST property set.
    */
   private Connection makeAssistDbConnection() {
      if (fAssistConnector == null) {
         fAssistConnector = new DatabaseConnector();
         fAssistConnector.configureDBConnection(DatabaseConnector.DbPropertySet.ASSIST, fProps);
      }
      return fAssistConnector.getConnection(30000L); // Allow up to 30 seconds to connect.
   }

   /**
    * Reads the field under its lock; the local shares the field's name, so this. is needed to
    * reach the field. May return null.
    */
   private Connection getAssistDbConnection() {
      Connection fAssistConnection;
      synchronized (fAssistConnectionLock) {
         fAssistConnection = this.fAssistConnection;
      }
      return fAssistConnection;
   }

   /**
    * Reads the SOGS field under its lock in the same way; may return null.
    */
   private Connection getSogsDbConnection() {
      Connection fSogsConnection;
      synchronized (fSogsConnectionLock) {
         fSogsConnection = this.fSogsConnection;
      }
      return fSogsConnection;
   }


   @Override
   public String asString() {
      // Gives remote clients the same text as toString.
      return toString();
   }

   @Override
   public String toString() {
      // Building the text calls both ensure methods. Printing the server can therefore open or
      // reopen connections and wait up to the connector timeout for each.
      return "Status Server (Connections: Assist[" + (ensureAssistDB() ? "Successful" : "Failed") + ", " + fAssistConnector + "], PMDB[" + (ensureSogsDB() ? "Successful" : "Failed") + ", " + fSogsConnector + "]";
   }

}
