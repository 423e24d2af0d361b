/*
 * Resolves connection settings for one of several database setups and then opens and hands out a
 * single shared JDBC connection. configureDBConnection must run first: it resolves server,
 * database, account and password, in that order. Sources are given properties, system properties,
 * environment variables or a per-account password file, and the URL format follows the database
 * type. getConnection(long) opens the connection on a helper thread, checks that the server
 * reports the requested database, and waits up to a time limit. The query and update helpers reuse
 * that connection with a 15-second wait and a 10-second query timeout.
 */
package edu.belsavel.hst.database;

import com.microsoft.sqlserver.jdbc.SQLServerDriver;
import com.sybase.jdbc2.jdbc.SybDriver;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Manages a connection to a database described by a DbPropertySet.
 */

public class DatabaseConnector {

    /** Milliseconds getConnection waits when the caller has no limit of its own; the servers use the same. */
    public static final long DEFAULT_TIMEOUT = 30 * 1000L;

    /**
     * Each constant names the property keys, environment variables and default type for one
     * database. Lookups try the explicit Properties first, then system properties, then, for
     * server and database only, the environment variable.
     */
    public enum DbPropertySet {
        ASSIST ("apt.db.server", "apt.db", "apt.db.user", "apt.db.pass", "ASSIST_DB", "DSQUERY", "apt.db.type", DbType.SYBASE),
        PMDB ("apt.db.pmdb.server", "apt.db.pmdb", "apt.db.pmdb.user", "apt.db.pmdb.pass", "SPSS_DB", "DSQUERY", "apt.db.pmdb.type", DbType.SYBASE),
        PPS ("apt.db.pps.server", "apt.db.pps", "apt.db.pps.user", "apt.db.pps.pass", "PPS_DB", "PPS_DB_SERVER", "apt.db.pps.type", DbType.SQLSERVER),
        RPS ("apt.db.rps.server", "apt.db.rps", "apt.db.rps.user", "apt.db.rps.pass", "RPS_DB", "RPS_DB_SERVER", "apt.db.rps.type", DbType.SQLSERVER);

        private final String fServerProperty;
        private final String fDbProperty;
        private final String fDbUserProperty;
        private final String fDbPasswordProperty;
        private final String fDbTypeProperty;
        private final DbType fDbDefaultType;
        private final String DATABASE_ENVIRONMENT_VARIABLE;
        private final String SERVER_ENVIRONMENT_VARIABLE;

        DbPropertySet(String serverProperty, String dbProperty, String dbUserProperty, String dbPasswordProperty,
                      String databaseEnvVariable, String serverEnvVariable, String dbTypeProperty, DbType dbDefaultType)
        {
            fServerProperty = serverProperty;
            fDbProperty = dbProperty;
            fDbUserProperty = dbUserProperty;
            fDbPasswordProperty = dbPasswordProperty;
            fDbTypeProperty = dbTypeProperty;
            fDbDefaultType = dbDefaultType;
            DATABASE_ENVIRONMENT_VARIABLE = databaseEnvVariable;
            SERVER_ENVIRONMENT_VARIABLE = serverEnvVariable;
        }

        /**
         * A type name must be an exact constant name such as "SQLSERVER", since DbType.valueOf is
         * case-sensitive. With no type property anywhere, the constant's default applies, e.g. PPS
         * gives SQLSERVER.
         */
        private DbType getDbType(Properties properties) {
            String dbTypeName = null;
            if (properties != null) {
                dbTypeName = properties.getProperty(fDbTypeProperty);
            }
            if (dbTypeName == null) {
                dbTypeName = System.getProperty(fDbTypeProperty);
            }

            final DbType dbType = dbTypeName == null ? fDbDefaultType : DbType.valueOf(dbTypeName);
            if (dbType == null) {
                throw new IllegalStateException("Database type must be one of: " + DbType.values());
            }

            return dbType;
        }

        /**
         * Fills the type's format with server first and database second; for SQLSERVER that gives
         * port 1433 and databaseName set to the database.
         */
        private String getDbUrl(String server, String database, Properties properties) {
            final String urlFormat = getDbType(properties).fUrlFormat;

            return String.format(urlFormat, server, database);
        }
    }

    /**
     * Each type fixes its port inside the URL format; only server and database vary per
     * connection.
     */
    public static enum DbType {
        SYBASE ("jdbc:sybase:Tds:%s:9992/%s"), SQLSERVER ("jdbc:sqlserver://%s:1433;databaseName=%s"),
        POSTGRESQL ("jdbc:postgresql://%s:5432/%s");

        private final String fUrlFormat;

        DbType(String urlFormat) {
            fUrlFormat = urlFormat;
        }
    }

    // Server names that should be resolved with the ".sogs" suffix.
    private static Set<String> fSOGSServers = new HashSet<String>();

    /**
     * Lowercased server name without any suffix or domain; it is also the key for finding a
     * password in fServerMap.
     */
    private String fServer;
    private String fDatabase;
    private String fAccount;
    private String fPassword;

    private String fDBUrl;

    private DbType fDbType;

    /**
     * Volatile because the helper thread in getConnection() assigns it while the waiting thread in
     * getConnection(long) polls it.
     */
    private volatile Connection fConnection;

    /**
     * Guards creation so only one thread at a time opens and checks a connection.
     */
    private final Object fConnectLock = new Object();

    /**
     * Maps each lowercased server name to its password, as read from the account's .dat file.
     */
    private HashMap<String, String> fServerMap;

    private static String sNAME = "DatabaseConnector";

    /**
     * The server set is static, so every instance shares the entries added here.
     */
    public DatabaseConnector() {
        // Servers in this list need to have ".sogs" suffixed to their name.
        fSOGSServers.add("hal9000");
        fConnection = null;
        fServerMap = new HashMap<String, String>();
    }

    // Sybase
    public boolean configureDBConnection() {
        return configureDBConnection(DbPropertySet.ASSIST);
    }

    public boolean configureDBConnection(DbPropertySet dbPropertySet) {
        return configureDBConnection(dbPropertySet, null);
    }

    /**
     * The && chain stops at the first failure and fixes the order, since the password step needs
     * fServer and fAccount from earlier steps. A server or database found nowhere throws
     * IllegalStateException instead of returning false.
     */
    public boolean configureDBConnection(DbPropertySet dbPropertySet, Properties properties) {
        return configureDBUrl(dbPropertySet, properties) &&
               configureAccount(dbPropertySet, properties) &&
               configurePassword(dbPropertySet, properties);
    }

    private boolean configureDBUrl(DbPropertySet dbPropertySet, Properties properties) {
        String server, sybURL;

        if (configureServer(dbPropertySet, properties) && configureDatabase(dbPropertySet, properties)) {
            server = fServer;

            // Example: "hal9000" gets ".sogs" and then the domain suffix; any other name except
            // "localhost" gets only the domain suffix.
            if (fSOGSServers.contains(server)) {
                server = server + ".sogs";
            }

            // Every server except localhost gets the full domain.

            if (!"localhost".equalsIgnoreCase(server)) {
                server = server + ".observatory.example";
            }

            // The type is read with the same properties used for the URL, so fDbType matches the
            // format in fDBUrl.
            fDbType = dbPropertySet.getDbType(properties);
            fDBUrl = dbPropertySet.getDbUrl(server, fDatabase, properties);

            debug("Connecting to URL:\n" + fDBUrl);
        } else {
            return false;
        }
        return true;
    }

    /** The type of the database configured; null before configureDBConnection. */
    public DbType getDbType() {
        return fDbType;
    }

    // Determines the name of the database server; returns true if one was found.
    private boolean configureServer(DbPropertySet dbPropertySet, Properties properties) {
        // Reset first so a server from an earlier configuration can't carry over.
        fServer = null;
        if (properties != null) {
            fServer = properties.getProperty(dbPropertySet.fServerProperty);
        }

        if (fServer == null) {
            fServer = System.getProperty(dbPropertySet.fServerProperty);
        }

        if (fServer == null) {

            // If the server property isn't defined, the server environment
            // variable is used. Throw an exception if neither is defined.

            if (System.getenv(dbPropertySet.SERVER_ENVIRONMENT_VARIABLE) == null) {
                throw new IllegalStateException("You must define the " + dbPropertySet.fServerProperty + " property or the "
                    + dbPropertySet.SERVER_ENVIRONMENT_VARIABLE + " environment variable.");
            } else {
                fServer = System.getenv(dbPropertySet.SERVER_ENVIRONMENT_VARIABLE);
            }
        }

        // Lowercasing lets the name match the lowercased server keys read from the password file.
        if (fServer != null) {
            fServer = fServer.toLowerCase();
        }

        debug("Server set to " + fServer);

        return fServer != null;
    }

    // Determines the name of the database; returns true if one was found.
    private boolean configureDatabase(DbPropertySet dbPropertySet, Properties properties) {
        if (properties != null) {
            fDatabase = properties.getProperty(dbPropertySet.fDbProperty);
        }

        if (fDatabase == null) {
            fDatabase = System.getProperty(dbPropertySet.fDbProperty);
        }

        // As with the server, a database missing from all three sources throws
        // IllegalStateException.
        if (fDatabase == null) {
            if (System.getenv(dbPropertySet.DATABASE_ENVIRONMENT_VARIABLE) == null) {
                throw new IllegalStateException("You must define the " + dbPropertySet.fDbProperty + " property or the " + dbPropertySet.DATABASE_ENVIRONMENT_VARIABLE + " environment variable.");
            } else {
                fDatabase = System.getenv(dbPropertySet.DATABASE_ENVIRONMENT_VARIABLE);
            }
        }

        if (fDatabase != null) {
            // Lowercased here; getConnection compares it with the server's db_name() ignoring
            // case.
            fDatabase = fDatabase.toLowerCase();
        }

        debug("Requested database is " + fDatabase);

        return fDatabase != null;
    }

    private boolean configureAccount(DbPropertySet dbPropertySet, Properties properties) {
        if (properties != null) {
            fAccount = properties.getProperty(dbPropertySet.fDbUserProperty);
        }

        if (fAccount == null) {
            fAccount = System.getProperty(dbPropertySet.fDbUserProperty);
        }

        // Falls back to the operating-system login name, so this step succeeds whenever the JVM
        // reports one.
        if (fAccount == null) {
            fAccount = System.getProperty("user.name");
        }

        debug( "User set to " + fAccount);

        return fAccount != null;
    }

    private boolean configurePassword(DbPropertySet dbPropertySet, Properties properties) {
        if (properties != null) {
            fPassword = properties.getProperty(dbPropertySet.fDbPasswordProperty);
        }

        if (fPassword == null) {
            fPassword = System.getProperty(dbPropertySet.fDbPasswordProperty);
        }

        // The file is read only when no property gives a password. Its lookup key is the server
        // name before suffix and domain are added, e.g. "hal9000".
        if (fPassword == null && loadDBPasswords()) {
            fPassword = fServerMap.get(fServer);
        }

        return fPassword != null;
    }

    // returns true if the db passwords were read from the .dat file.
    private boolean loadDBPasswords() {
        File passFile = null;
        String userFile = "";

        // Get the password file from SYBASE. then get it from user.home
        if (System.getenv("SYBASE") != null) {
            // This SYBASE copy is tried first; if SYBASE is unset or the file is missing or
            // unreadable, <user.home>/<account>.dat is used instead.
            userFile = System.getenv("SYBASE") + "/stbin/" + fAccount + ".dat";
            passFile = new File(userFile);
        } else {
            debug("Environment variable SYBASE is undefined");
        }

        if (passFile == null || !passFile.exists() || !passFile.canRead()) {
            debug( "Unable to read " + userFile);
            userFile = System.getProperty("user.home") + "/" + fAccount + ".dat";
            passFile = new File(userFile);
        }

        if (passFile.exists() && passFile.canRead())
        {
            try {
                BufferedReader br = new BufferedReader(new FileReader(passFile));
                StringTokenizer st;
                String line = null;
                String server = null, pass = null;

                // Each line contributes its first two whitespace-separated tokens, server then
                // password. Extra tokens are ignored, lines with fewer than two are skipped, and a
                // repeated server keeps its last password.
                while ((line = br.readLine()) != null) {
                    st = new StringTokenizer(line);
                    if (st.countTokens() < 2) {
                        continue;
                    }

                    // The first token is the server the second is the password
                    server = st.nextToken().toLowerCase();   // assumes db server will not contain whitespace
                    pass = st.nextToken();

                    // Store it in the database connector map
                    fServerMap.put(server, pass);
                }

                br.close();
            } catch (IOException ioe) {
                debug("Failed to read user password file: " + passFile.getName());
                ioe.printStackTrace();

                return false;
            }

            debug("Successfully read user passwords");

            return true;
        } else {
            debug("Unable to read " + passFile.getName());

            return false;
        }
    }

    /**
     * Closing errors are ignored and the field is cleared either way, so a later getConnection
     * opens a fresh connection.
     */
    public void destroy() {
        try {
            if (fConnection != null) {
                fConnection.close();
            }
        } catch (SQLException sqle) {
            // We don't care if there's an earlier failure.
        }

        fConnection = null;
    }

    // Call this ONLY if you KNOW the DB server is up.  See getConnection(long) for
    // the time-bounded retrieval of the connection.
    private Connection getConnection() {
        String dbLabel;

        // A second caller waits on the lock and then reuses the connection the first one made
        // instead of opening another.
        synchronized (fConnectLock) {
        if (fConnection == null) {
            try {
                // Register the drivers with the DriverManager.
                DriverManager.registerDriver(new SQLServerDriver());
                DriverManager.registerDriver(new SybDriver());
                // Logins give up after 15 seconds at the driver level, separately from the
                // caller's limit in getConnection(long).
                DriverManager.setLoginTimeout(15);
                fConnection = DriverManager.getConnection(fDBUrl, fAccount, fPassword);
                try {
                    PreparedStatement nameStatement = fConnection.prepareStatement("select db_name()");
                    ResultSet nameSet = nameStatement.executeQuery();

                    // isBeforeFirst is true only when the query returned a row; otherwise the
                    // label marks the failure and the name check rejects the connection.
                    if (nameSet.isBeforeFirst()) {
                        nameSet.next();
                        dbLabel = nameSet.getString(1);
                    }
                    else {
                        dbLabel = "<Error During DB Name Query>";
                    }
                }
                catch (SQLException sqlEx) {
                    error("Connection problem in DatabaseConnector.getConnection: " + sqlEx.getMessage());
                    dbLabel = "<unknown>";
                }

                debug("Actual connection is " + dbLabel + ": " + fConnection);

                // If the connected database doesn't match the one requested,
                // destroy the connection and make a fuss.

                if (dbLabel == null || !dbLabel.equalsIgnoreCase(fDatabase)) {
                    // On mismatch the connection is closed and nulled before throwing, so it is
                    // never handed out.
                    destroy();
                    throw new IllegalStateException("Tried to get a connection to "
                        + fDatabase + " but connected to " + dbLabel);
                }
            } catch (Exception e) {
                error( "Error in db connection:\n" + e.getMessage());

                // Only the mismatch is rethrown; other failures are logged and leave fConnection
                // null. Run on the helper thread, the rethrow ends that thread, and the waiting
                // caller sees null once its limit passes.
                if (e instanceof IllegalStateException) {
                    throw (IllegalStateException)e;
                }
            }
        }
        }

        return fConnection;
    }

    // Timed version of getConnection.  Returns the connection, or null on timeout.
    public synchronized Connection getConnection(final long timeLimit) {
        // The connect runs on its own thread so this thread can stop waiting at timeLimit; the
        // synchronized method lets timed callers in one at a time.
        Runnable runIt = new Runnable() {
            @Override
            public void run() {
                getConnection();
                return;
            }
        };

        Thread connector = new Thread(runIt);
        connector.start();

        try {
            /* Keep trying for a time limit */
            for (int time = 0; fConnection == null && time < timeLimit; time += 1000) {
                // Polls once a second, so the wait rounds up to whole seconds. A limit of 15000
                // sleeps at most 15 times, 1500 sleeps twice, and 0 returns at once with whatever
                // fConnection holds.
                Thread.sleep(1000);
            }

            // Inform the connector that our waiting is done.
            connector.interrupt();

            // The helper may still set fConnection after this warning; a later call then returns
            // it without sleeping, since getConnection() reuses an existing connection.
            if (fConnection == null) {
                MessageLogger.getInstance().writeWarning(sNAME, "Timeout connecting to database "
                    + fDBUrl
                    + " as user "
                    + fAccount);
            }
        }
        catch (Exception innerEx) {
            innerEx.printStackTrace();
        }

        return fConnection;
    }

    public ResultSet getQryInfo(String qry)
    {
        Connection conn;
        Statement sourceStmt;
        ResultSet source = null;

        // Ensure the database is accessible in a reasonable time period,
        // then get the connection.
        conn = getConnection(15000);

        // conn is null after a timeout; then only an error is logged and null is returned.
        if (conn != null)
        {
            try
            {
                // The statement stays open because JDBC closes a statement's ResultSet along with
                // it. The caller gets a live ResultSet, or null on any SQL error.
                sourceStmt = conn.createStatement();
                sourceStmt.setQueryTimeout(10);    // 10 seconds
                source = sourceStmt.executeQuery(qry);
            }
            catch (SQLException sEx)
            {
                MessageLogger.getInstance().writeError(sNAME, "Error in select " + qry + "\n" + sEx.getMessage());
                sEx.printStackTrace();
            }
        }
        else
        {
            MessageLogger.getInstance().writeError(sNAME, "DB connection broken");
        }

        return source;
    }

    public void executeUpdate(String qry) throws SQLException {
        Connection conn;
        Statement s;

        // Ensure the database is accessible in a reasonable time period,
        // then get the connection.

        conn = getConnection(15000);
        // Unlike getQryInfo, failures reach the caller: a timeout becomes an SQLException, and
        // query errors propagate after the statement is closed.
        if (conn != null) {
            s = conn.createStatement();
            try {
                s.setQueryTimeout(10);    // 10 seconds
                s.executeUpdate(qry);
            } finally {
                s.close();
            }
        } else {
            throw new SQLException("Connection to DB is broken");
        }
    }

    /**
     * Built below: maps each character code 0 to 255 to its base64 digit value, e.g. 'A' to 0, 'a'
     * to 26, '0' to 52, and -1 for anything outside the alphabet.
     */
    private static byte[] codes = new byte[256];

    static {
        for (int i=0; i<256; i++) {
            codes[i] = -1;
        }

        for (int i='A'; i<='Z'; i++) {
            codes[i] = (byte)(i-'A');
        }

        for (int j='a'; j<='z'; j++) {
            codes[j] = (byte)(26+j-'a');
        }

        for (int k='0'; k<='9'; k++) {
            codes[k] = (byte)(52+k-'0');
        }

        codes['+'] = 62;
        codes['/'] = 63;
    }

    /**
     * Skips every character not in the table, including '=' padding and line breaks. The output
     * size comes from the count of valid characters: each 4 give 3 bytes, and a leftover 3 or 2
     * give 2 or 1. For example, 7 valid characters give 3+2 = 5 bytes.
     */
    private byte[] base64Decode(char[] data) {
        int len = data.length;

        // Throw out what isn't in base64 (including padding) and calculate real size.
        for (int j=0; j < data.length; j++) {
            if ((data[j] > 255) || (codes[data[j]] < 0)) {
                --len;
            }
        }

        int usefulLen = (len/4)*3;
        // Must add something in case there is an incomplete word ('===' or 'SS==' format).
        if ((len % 4) == 3) {
            usefulLen += 2;
        }

        if ((len % 4) == 2) {
            usefulLen += 1;
        }

        byte[] out = new byte[usefulLen];

        int shift = 0;
        int accum = 0;
        int index = 0;

        // Start converting and ignore unknown characters.
        for (int ix=0; ix<data.length; ix++) {
            // Codes above 255 would index past the table, so they count as invalid.
            int value = (data[ix]>255) ? -1 : codes[data[ix]];

            if ( value >= 0 ) // our value is good
            {
                accum <<= 6;
                shift += 6;
                accum |= value;

                // Each digit adds 6 bits; once 8 or more are pending, the top 8 of them are taken
                // by shifting right by the remaining count.
                if ( shift >= 8 ) {
                    shift -= 8;
                    out[index++] = (byte)((accum >> shift) & 0xff);
                }
            }
        }

        // Compares the size estimate with the bytes written; a single leftover valid character
        // adds 6 bits that never complete a byte, matching an estimate that adds nothing for it.
        if (index != out.length) {
            throw new Error("Miscalculated data length (wrote " + index + " instead of " + out.length + ")");
        }

        return out;
    }
    private static void debug( String msg) {
        MessageLogger.getInstance().writeDebug(sNAME, msg);
    }

    private static void error( String msg) {
        MessageLogger.getInstance().writeError(sNAME, msg);
    }

    /**
     * Command-line check that configures the default ASSIST database and reports whether a
     * connection opens within 30 seconds.
     */
    public static void main(String[] args) {
        DatabaseConnector dbc = new DatabaseConnector();

        dbc.configureDBConnection();

        if (dbc.getConnection(30000) == null) {
            System.out.println("Connect failed to " + dbc.fDBUrl + " user=" + dbc.fAccount);
        } else {
            System.out.println("Connect succeeded to " + dbc.fDBUrl + " user=" + dbc.fAccount);
        }
    }

    @Override
    public String toString() {
        return "DbConnector: Server '" + fServer + "'. Database '" + fDatabase + "'.";
    }
}
