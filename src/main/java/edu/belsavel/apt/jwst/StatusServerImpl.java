/*
 * Answers program and visit status lookups over RMI by querying the operations database through
 * one lazily opened, cached JDBC connection held in an instance field. Every lookup prepares a
 * parameterised query, takes its timeout from APTServers and converts rows into the serializable
 * types the interface declares. After an SQLException the cached connection is dropped, so the
 * next call reconnects. The older lookups have their own try blocks and return sentinels (UNKNOWN,
 * ERROR, -1 or null). The newer ones pass a row-reading lambda to the synchronized query helper
 * and get null when the query fails.
 */
package edu.belsavel.apt.jwst;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extending UnicastRemoteObject exports the object for remote calls as soon as it is built, which
 * is why both constructors declare RemoteException.
 */
public class StatusServerImpl extends UnicastRemoteObject implements StatusServer {

    /**
     * The logger is named after the StatusServer interface rather than this class, so logging
     * settings for that name apply here.
     */
    private static final Logger logger = Logger.getLogger(StatusServer.class.getName());
    /**
     * Stays null when the no-argument constructor is used; getDBConnection hands it to
     * configureDBConnection as it is.
     */
    private Properties fProps = null;
    /**
     * Rebuilt on every reconnect and kept only so asString can print it.
     */
    private DatabaseConnector fDBConnector = null;
    /**
     * Shared by every lookup; a null value means the next getDBConnection call must connect again.
     */
    private Connection fDBConnection = null;

    public StatusServerImpl() throws RemoteException {
        logger.info("Starting JWST Status Server");
    }

    public StatusServerImpl(Properties iProps) throws RemoteException {
        logger.info("Starting JWST Status Server: " + iProps);
        fProps = iProps;
    }

    /**
     * Opens the connection lazily and caches it. Callers reset the field to null after an
     * SQLException, so the next call reconnects. The connection attempt waits up to 30 000 ms.
     */
    private Connection getDBConnection() throws ConnectIOException {
        if (fDBConnection == null) {
            logger.info("Connecting to database...");
            fDBConnector = new DatabaseConnector();
            fDBConnector.configureDBConnection(DatabaseConnector.DbPropertySet.PPS, fProps);
            fDBConnection = fDBConnector.getConnection(30 * 1000L);
            logger.info("...done");
            // When the connector gives no connection, the field stays null, so every later call
            // tries again with a fresh connector.
            if (fDBConnection == null) {
                logger.info("Database connection failed");
                throw new ConnectIOException("Database connection failed");
            }
        }
        return fDBConnection;
    }

    @Override
    public synchronized JwstVisitStatus lookupVisitStatus(int iPropID, String iVisitID) throws RemoteException {
        // Null here means no matching row, which the return statement turns into UNKNOWN.
        JwstVisitStatus result = null;

        try {
            // A null connection has already caused an exception inside getDBConnection, so this
            // check never triggers in practice. The ConnectIOException is not an SQLException and
            // propagates to the client.
            if (getDBConnection() == null) {
                logger.log(Level.WARNING, "Couldn't get a database connection while getting Visit Status for {0} {1}", new Object[]{String.valueOf(iPropID), iVisitID});
                throw new ConnectIOException("Couldn't get a database connection while getting Visit Status");
            }
            String lQuery = "select visit_status from visit_track where program = ? and visit_id = ?";
            try (PreparedStatement lStatement = getDBConnection().prepareStatement(lQuery)) {
                lStatement.setInt(1, iPropID);
                lStatement.setString(2, iVisitID);
                // JDBC query timeouts are in seconds.
                lStatement.setQueryTimeout(APTServers.queryTimeout());

                ResultSet lResultSet = lStatement.executeQuery();

                // isBeforeFirst is false for an empty result, so when no row matches, result stays
                // null and UNKNOWN is returned.
                if (lResultSet.isBeforeFirst() && lResultSet.next()) {
                    // The database text, without its padding, must equal an enum constant name,
                    // otherwise valueOf throws IllegalArgumentException.
                    result = JwstVisitStatus.valueOf(lResultSet.getString(1).trim());
                }

                // Closing the statement at the end of the try-with-resources block would also
                // close this result set; here it is closed first.
                lResultSet.close();
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "SQLException in lookupVisitStatus({0}, {1})", new Object[]{String.valueOf(iPropID), iVisitID});
            // Drops the cached connection so the next lookup opens a fresh one. The client sees
            // ERROR rather than an exception.
            fDBConnection = null;
            result = JwstVisitStatus.ERROR;
        }

        // For example, no row gives UNKNOWN, a row holding "COMPLETED " gives COMPLETED, and a
        // database error gives ERROR.
        return ((result != null) ? result : JwstVisitStatus.UNKNOWN);
    }

    @Override
    public synchronized Map<String, JwstVisitStatus> lookupVisitStatuses(int iPropID, List<String> iVisits) throws RemoteException {
        // Being a HashMap, a visit id that appears twice in the input ends up as one entry.
        final Map<String, JwstVisitStatus> lResult = new HashMap<String, JwstVisitStatus>();
        for (final String lVisitID : iVisits) {
            // Each visit runs its own query. Java locks are reentrant, so calling the synchronized
            // single lookup from here works. A database error marks only that visit ERROR and the
            // loop goes on, but an IllegalArgumentException from valueOf aborts the whole batch.
            lResult.put(lVisitID, lookupVisitStatus(iPropID, lVisitID));
        }
        return lResult;
    }

    @Override
    public synchronized int lookupCycleNumber(int iPropID) throws RemoteException {
        // -1 is returned both when the program has no row and when an SQLException occurs.
        int result = -1;

        try {
            // As in lookupVisitStatus, getDBConnection throws before it could return null.
            if (getDBConnection() == null) {
                logger.log(Level.WARNING, "Couldn''t get a database connection while getting Cycle Number for {0}", String.valueOf(iPropID));
                throw new ConnectIOException("Couldn't get a database connection while getting Cycle Number for " + iPropID);
            }
            String lQuery = "select observing_cycle from program_track where program = ?";
            try (PreparedStatement lStatement = getDBConnection().prepareStatement(lQuery)) {
                lStatement.setInt(1, iPropID);
                lStatement.setQueryTimeout(APTServers.queryTimeout());

                ResultSet lResultSet = lStatement.executeQuery();

                // Only the first row is read. getInt returns 0 for SQL NULL, so a program whose
                // cycle is NULL gives 0, not -1.
                if (lResultSet.isBeforeFirst() && lResultSet.next()) {
                    result = lResultSet.getInt(1);
                }

                lResultSet.close();
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "SQLException in lookupCycleNumber({0})", String.valueOf(iPropID));
            fDBConnection = null;
        }

        return result;
    }

    @Override
    public synchronized int lookupBelsaVelEditNumber(int iPropID) throws RemoteException {
        // The same -1 sentinel covers a missing row and a database error; an SQL NULL edit number
        // reads as 0.
        int result = -1;

        try {
            if (getDBConnection() == null) {
                logger.log(Level.WARNING, "Couldn''t get a database connection while getting BelsaVel Edit Number for {0}", String.valueOf(iPropID));
                throw new ConnectIOException("Couldn't get a database connection while getting BelsaVel Edit Number for " + iPropID);
            }
            String lQuery = "select belsavel_edit_number from program_track where program = ?";
            try (PreparedStatement lStatement = getDBConnection().prepareStatement(lQuery)) {
                lStatement.setInt(1, iPropID);
                lStatement.setQueryTimeout(APTServers.queryTimeout());

                ResultSet lResultSet = lStatement.executeQuery();

                if (lResultSet.isBeforeFirst() && lResultSet.next()) {
                    result = lResultSet.getInt(1);
                }

                lResultSet.close();
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "SQLException in lookupBelsaVelEditNumber({0})", String.valueOf(iPropID));
            fDBConnection = null;
        }

        return result;
    }

    @Override
    public synchronized List<List<String>> lookupLimitedAccessPermissions(final int iPropID) throws RemoteException {

        // No null check on the connection is made here; a ConnectIOException from getDBConnection
        // is not an SQLException and reaches the client.
        try {
            List<List<String>> result = new ArrayList<List<String>>();

            String lQuery = "select entity, parameter, value from limited_access_permission where program = ?";
            try (PreparedStatement lStatement = getDBConnection().prepareStatement(lQuery)) {
                lStatement.setInt(1, iPropID);
                lStatement.setQueryTimeout(APTServers.queryTimeout());

                ResultSet lResultSet = lStatement.executeQuery();

                // No rows gives an empty list. Null is returned only on an SQLException, and the
                // client passes that null on.
                if (lResultSet.isBeforeFirst()) {
                    while (lResultSet.next()) {
                        // Each inner list holds the three columns in select order, which the
                        // client reads back by index 0, 1 and 2.
                        List<String> thisResult = new ArrayList<String>();
                        thisResult.add(lResultSet.getString(1));
                        thisResult.add(lResultSet.getString(2));
                        thisResult.add(lResultSet.getString(3));
                        result.add(thisResult);
                    }
                }

                lResultSet.close();
            }

            return result;
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "SQLException in lookupLimitedAccessPermission({0})", String.valueOf(iPropID));
            fDBConnection = null;
            return null;
        }
    }

    /**
     * This method is not synchronized, unlike the other lookups, yet it shares the same cached
     * connection field.
     */
    @Override
    public Map<String, JwstVisitOverheads> lookupOverheadsForVisits(final List<String> iVisits) throws RemoteException {
        logger.log(Level.INFO, "lookupOverheadsForVisits: {0}", iVisits);
        // Visits without a row, or whose lookup failed, map to null, and duplicate ids collapse to
        // one key.
        final Map<String, JwstVisitOverheads> lOverheads = new HashMap<String, JwstVisitOverheads>();
        for (final String lVisitID : iVisits) {
            // Each visit runs its own query. A failure drops the connection, so the next visit in
            // the same loop reconnects.
            final JwstVisitOverheads lOverhead = lookupVisitOverheads(lVisitID);
            lOverheads.put(lVisitID, lOverhead);
        }
        logger.log(Level.INFO, "Overheads: {0}", lOverheads);
        return lOverheads;
    }

    /**
     * Returns null when the visit has no row or when any exception occurs, so the map can hold
     * null values.
     */
    private JwstVisitOverheads lookupVisitOverheads(final String iVisitID) throws ConnectIOException {
        JwstVisitOverheads result = null;
        try {
            String lQuery = "select science_duration, overhead_duration, slew_duration, scheduling_duration, charged_duration, initial_overhead_duration, realtime_handoff_duration, direct_scheduling_overhead from visit where visit_id = ?";
            try (PreparedStatement lStatement = getDBConnection().prepareStatement(lQuery)) {
                lStatement.setString(1, iVisitID);
                lStatement.setQueryTimeout(APTServers.queryTimeout());
                final ResultSet lResultSet = lStatement.executeQuery();
                logger.log(Level.INFO, "ResultSet: {0}", lResultSet);
                if (lResultSet.isBeforeFirst() && lResultSet.next()) {
                    // Columns are read by position in the order the constructor expects; any SQL
                    // NULL duration becomes 0 through getInt.
                    result = new JwstVisitOverheads(lResultSet.getInt(1), lResultSet.getInt(2), lResultSet.getInt(3),
                            lResultSet.getInt(4), lResultSet.getInt(5), lResultSet.getInt(6), lResultSet.getInt(7), lResultSet.getInt(8));
                }
                lResultSet.close();
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "SQLException in lookupVisitOverheads({0})", iVisitID);
            fDBConnection = null;
        }
        return result;
    }

    /** Reads the rows of one query into a result. */
    private interface RowReader<T> {
        T read(ResultSet iRows) throws SQLException;
    }

    /**
     * Runs a query with the given parameters and reads its rows; null when the query fails (the
     * connection is dropped so the next call reconnects).
     */
    private synchronized <T> T query(String iQuery, RowReader<T> iReader, Object... iParameters) throws ConnectIOException {
        // JDBC parameters are numbered from 1. setObject lets the driver pick the SQL type from
        // the Java object, an Integer for a boxed int and a String for a visit id.
        try (PreparedStatement lStatement = getDBConnection().prepareStatement(iQuery)) {
            for (int i = 0; i < iParameters.length; i++) {
                lStatement.setObject(i + 1, iParameters[i]);
            }
            lStatement.setQueryTimeout(APTServers.queryTimeout());
            // Both the result set and the statement are closed even when the reader throws.
            try (ResultSet lResultSet = lStatement.executeQuery()) {
                // The reader gets the rows positioned before the first one and must call next
                // itself.
                return iReader.read(lResultSet);
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "SQLException in query " + iQuery, e);
            fDBConnection = null;
            // Callers cannot tell this null from a reader that itself returns null, as
            // lookupProgramTrack does for a missing program.
            return null;
        }
    }

    @Override
    public Map<String, JwstVisitStatusAndStructure> lookupVisitStatusReservationAndStructures(int iPropID) throws RemoteException {
        // A later row with the same visit_id replaces the earlier one in the map.
        return query("select visit_id, visit_status, number_of_pointings, oss_version, prd_version from visit_track where program = ?", rows -> {
            Map<String, JwstVisitStatusAndStructure> lResult = new HashMap<>();
            while (rows.next()) {
                int lPointings = rows.getInt(3);
                // wasNull refers to the column read last, so it must come right after getInt,
                // which reports SQL NULL as 0.
                boolean lPointingsNull = rows.wasNull();
                // Status text is trimmed and must match an enum constant; other text throws an
                // IllegalArgumentException that the query helper does not catch.
                lResult.put(rows.getString(1), new JwstVisitStatusAndStructure(JwstVisitStatus.valueOf(rows.getString(2).trim()),
                        lPointingsNull ? null : lPointings, rows.getString(4), rows.getString(5)));
            }
            return lResult;
        }, iPropID);
    }

    @Override
    public Map<String, VisitExecution> lookupVisitExecutions(int iPropID, List<String> iVisits) throws RemoteException {
        Map<String, VisitExecution> lResult = new HashMap<>();
        // One query runs per visit. For example, with visits V1 and V2 where only V1 has an
        // execution row, the map holds just V1; a visit whose query failed is left out in the same
        // way.
        for (String lVisitID : iVisits) {
            VisitExecution lExecution = query("select execution_time, execution_angle from visit_execution where program = ? and visit_id = ?", rows -> {
                if (!rows.next()) {
                    return null;
                }
                // Same order as elsewhere: getDouble gives 0.0 for SQL NULL, and wasNull tells the
                // two apart.
                double lAngle = rows.getDouble(2);
                boolean lAngleNull = rows.wasNull();
                // getTimestamp returns java.sql.Timestamp, a subclass of Date, so it fits the Date
                // field and serializes with it.
                return new VisitExecution(rows.getTimestamp(1), lAngleNull ? null : lAngle);
            }, iPropID, lVisitID);
            if (lExecution != null) {
                lResult.put(lVisitID, lExecution);
            }
        }
        return lResult;
    }

    @Override
    public Map<String, Float> lookupMsaSelectedAngles(int iPropID) throws RemoteException {
        return query("select visit_id, selected_v3pa from msa_selected_angle where program = ?", rows -> {
            Map<String, Float> lResult = new HashMap<>();
            while (rows.next()) {
                // No wasNull check follows getFloat here, so an SQL NULL angle is stored as 0.0.
                lResult.put(rows.getString(1), rows.getFloat(2));
            }
            return lResult;
        }, iPropID);
    }

    @Override
    public List<MiriGwVisitPlan> lookupMiriGratingWheelVisitPlans(int iPropID) throws RemoteException {
        // No ORDER BY is given, so the list follows whatever row order the database returns.
        return query("select visit_id, direction, current_positions from miri_gw_visit_plan where program = ?", rows -> {
            List<MiriGwVisitPlan> lResult = new ArrayList<>();
            while (rows.next()) {
                lResult.add(new MiriGwVisitPlan(rows.getString(1), rows.getString(2), rows.getString(3)));
            }
            return lResult;
        }, iPropID);
    }

    @Override
    public List<String> lookupLinkIds(int iPropID) throws RemoteException {
        // An empty list means the program has no link rows; null means the query failed.
        return query("select link_id from link where program = ?", rows -> {
            List<String> lResult = new ArrayList<>();
            while (rows.next()) {
                lResult.add(rows.getString(1));
            }
            return lResult;
        }, iPropID);
    }

    @Override
    public MiriGwPlan lookupMiriGratingWheelPlan() throws RemoteException {
        // No parameters are passed, so the varargs array is empty. Only the first active row is
        // read. No active plan gives a plan whose name is null, while a failed query gives null
        // itself.
        return query("select plan_name from miri_gw_plan where active = 1", rows -> new MiriGwPlan(rows.next() ? rows.getString(1) : null));
    }

    @Override
    public JwstProgramTrack lookupProgramTrack(int iPropID) throws RemoteException {
        return query("select observing_cycle, external_alloc, internal_alloc, parallel_alloc, repeat_allocation, target_allocation from program_track where program = ?", rows -> {
            // A missing program yields null, the same value the query helper returns on failure.
            if (!rows.next()) {
                return null;
            }
            // target_allocation may be NULL, so it is checked with wasNull; repeat_allocation is
            // read with getDouble and becomes 0.0 when NULL.
            int lTargets = rows.getInt(6);
            boolean lTargetsNull = rows.wasNull();
            // getBigDecimal returns null for SQL NULL, so the three allocation fields keep NULL
            // without a check.
            return new JwstProgramTrack(rows.getInt(1), rows.getBigDecimal(2), rows.getBigDecimal(3), rows.getBigDecimal(4),
                    rows.getDouble(5), lTargetsNull ? null : lTargets);
        }, iPropID);
    }

    /**
     * The connection is fetched before the text is built, and it is only ever set after the
     * connector, so the printed connector is never null.
     */
    @Override
    public String asString() throws RemoteException {
        // This calls getDBConnection, which opens a connection if none is cached and throws if
        // that fails.
        return "Status Server (Connection: PPS[" + ((getDBConnection() == null) ? "Failed" : "Successful") + ", " + fDBConnector + "]";
    }

}
