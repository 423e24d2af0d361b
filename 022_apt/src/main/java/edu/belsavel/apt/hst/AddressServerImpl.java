/*
 * Serves address-table queries over RMI and turns update requests into email. lookupAddress lazily
 * opens one shared JDBC connection, runs a case-insensitive last-name prefix search, and returns
 * rows as ten-element string arrays. lookupUniqueAddress filters those rows by the unique ID in
 * slot 9. Both lookups are synchronized on the instance, so use of the shared connection is
 * serialized, and any SQLException drops the connection so the next lookup reconnects.
 * updateAddress does not touch the database; it emails the fields to a recipient chosen by the
 * apt.release system property.
 */
package edu.belsavel.apt.hst;

import edu.belsavel.hst.database.DatabaseConnector;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Provide access to assist address table.
 */

public class AddressServerImpl extends java.rmi.server.UnicastRemoteObject implements AddressServer {

    private final String SMTP_VARIABLE = "mail.smtp.host";
    private final String SMTP_SERVER = "smtp.mail.example";
    private final String TEST_ADDRESS_CHANGE_EMAIL = "tester@mail.example";
    private final String ADDRESS_CHANGE_EMAIL = "address-updates@mail.example";
    private final String ADDRESS_CHANGE_SUBJECT = "PI Address Change Request";

    protected String fName = "";

    protected DatabaseConnector fConnector= null;
    /**
     * Created lazily by lookupAddress and set back to null after an SQLException, which forces a
     * reconnect on the next lookup.
     */
    protected Connection fConnection = null;
    protected FileWriter fLogWriter;

    public AddressServerImpl(String pName) throws java.rmi.RemoteException {
        super();
        fName = pName;

        try {
            // Append mode keeps earlier entries across restarts; if opening fails, fLogWriter
            // stays null and writeLogEntry prints to stderr instead.
            fLogWriter = new FileWriter("Address_Server.log", true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return fName;
    }

    /**
     * Returns null rather than an empty Vector when no row matches, when no connection can be
     * made, or after an SQL error, so callers must check for null.
     */
    public synchronized Vector<String[]> lookupAddress(String pName) {

        writeLogEntry("Address requested for: " + pName);

        StringBuffer lSB = null;
        ResultSet lRS = null;
        PreparedStatement lPS = null;
        String lQS = "";
		
        try {
            if (fConnection == null) {
                writeLogEntry("Connecting to database...");
                fConnection = getDBConnection();
                writeLogEntry("...done");
            }
            // Catches getDBConnection returning null, so no statement is prepared on a missing
            // connection.
            if (fConnection == null) {
                writeLogEntry("Database connection failed");
                return null;
            }

            // Rows of either of the two listed type codes are excluded, and distinct collapses
            // rows whose ten selected columns are identical.
            lQS = "select distinct lname, fname, mi, institution, honorific, suffix, phone, email, esa, unique_id"
                + " from address where (type!=9990 and type!=9996)"
                + " and upper(lname) like ?"
                + " order by fname, institution";
            lPS = fConnection.prepareStatement(lQS);
            // A prefix match: "doe" becomes "DOE%", which matches "Doe" and "Doering". Any % or _
            // inside pName also acts as a wildcard, and a null pName throws NullPointerException,
            // which this catch does not handle.
            lPS.setString(1, pName.toUpperCase()+"%");
            lPS.setQueryTimeout(15);
            writeLogEntry("Query: "+lQS);
            lRS = lPS.executeQuery();
            writeLogEntry("...complete.");

            // isBeforeFirst is false for an empty result, so a search with no hits skips to the
            // close below and returns null.
            if (lRS.isBeforeFirst()) {
                Vector lAddresses = new Vector();
                while (lRS.next()) {
                    String[] lAddress = new String[10];
                    lAddress[0] = lRS.getString(1); // last name
                    lAddress[1] = lRS.getString(2); // first name
                    lAddress[2] = lRS.getString(3); // middle initial
                    lAddress[3] = lRS.getString(4); // institution
                    lAddress[4] = lRS.getString(5); // honorific
                    lAddress[5] = lRS.getString(6); // suffix
                    lAddress[6] = lRS.getString(7); // phone
                    lAddress[7] = lRS.getString(8); // email
                    lAddress[8] = lRS.getString(9); // esa
                    lAddress[9] = lRS.getString(10); // unique id
                    lAddresses.add(lAddress);
                }
                writeLogEntry("Found: " + lAddresses.size());
                lRS.close();
                return lAddresses;
            }
            lRS.close();
        } catch (SQLException e) {
            writeLogEntry("SQLException @getList: " + e.getMessage());
            fConnection = null; // Probably a connection failure, try again next time
        } finally {
            // The statement is closed on every path, including the early returns, and by JDBC
            // rules closing it also closes its result set.
            if (lPS != null) {
                try {
                    lPS.close();
                } catch (SQLException e) {
                    writeLogEntry("SQLException @getList close: " + e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Get a matching address that has pUniqueId in the address table
     *
     * @return matching address or null
     */
    public synchronized String[] lookupUniqueAddress(String pName, String pUniqueId) {
        String[] lAddress = null;
        // Filtering happens here in memory; the unique ID is never sent to the database.
        Vector<String[]> lAddresses = lookupAddress(pName);
        if (lAddresses == null) {
            return null;
        }
        // Keeps the last matching row. For example, if rows with IDs "3502" and "3506" come back
        // and pUniqueId is "3506", the second row is returned. A null pUniqueId throws
        // NullPointerException.
        for(String[] lTemp : lAddresses) {
            if (pUniqueId.equals(lTemp[9])) {
                lAddress = lTemp;
            }
        }
        return lAddress;
    }

    private Connection getDBConnection(){

        Connection lConn = null;
        // Each reconnect builds and configures a new connector, replacing the one that toString
        // may have created.
        fConnector = new DatabaseConnector();
        fConnector.configureDBConnection();
        // Passes 30000 (30 * 1000) as the connector's timeout argument; a null result is handled
        // by the caller.
        lConn = fConnector.getConnection(30 * 1000);
        return lConn;
    }

    protected String getAddressChangeEmailAddress() {
        String lAddress = ADDRESS_CHANGE_EMAIL;
        // equalsIgnoreCase returns false for a null argument, so an unset apt.release property
        // selects the regular recipient.
        if ("Test".equalsIgnoreCase(System.getProperty("apt.release"))) {
            lAddress = TEST_ADDRESS_CHANGE_EMAIL;
        }

        return lAddress;
    }

    /**
     * Send an email requesting that a PI address be changed.
     */
    public void updateAddress(String[] pAddress) throws java.rmi.RemoteException {
        // Session.getDefaultInstance returns a JVM-wide shared session, so the properties from the
        // first call are the ones that stay in effect.
        Properties lProperties = new Properties();
        lProperties.put(SMTP_VARIABLE, SMTP_SERVER);
        Session lSession = Session.getDefaultInstance(lProperties);
        Message lMessage = new MimeMessage(lSession);
        String lBody = "A request has been made to update the following address:\n\n";
        // Reads slots by index, so pAddress must have at least ten elements, following the layout
        // built by lookupAddress.
        lBody += "Database ID:\t\t" + pAddress[9] + "\n";
        lBody += "Honorific:\t\t\t" + pAddress[4] + "\n";
        lBody += "First Name:\t\t" + pAddress[1] + "\n";
        lBody += "Middle Initial:\t\t" + pAddress[2] + "\n";
        lBody += "Last Name: \t\t" + pAddress[0] + "\n";
        lBody += "Suffix:\t\t\t" + pAddress[5] + "\n";
        lBody += "Institution:\t\t\t" + pAddress[3] + "\n";
        lBody += "EMail:\t\t\t" + pAddress[6] + "\n";
        lBody += "ESA Member:\t\t" + pAddress[8];
        try {
            lMessage.setSubject(ADDRESS_CHANGE_SUBJECT);
            lMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(getAddressChangeEmailAddress()));
            lMessage.setFrom(new InternetAddress("tester@mail.example"));
            lMessage.setContent(lBody, "text/plain");
            Transport.send(lMessage);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each entry is prefixed with the current time and flushed at once, so the log stays current
     * even if the process stops.
     */
    protected void writeLogEntry(String pEntry) {
        if (fLogWriter == null) {
            System.err.println("Unable to update log file");
            return;
        }
        try {
            fLogWriter.write(Calendar.getInstance().getTime() + ": ");
            fLogWriter.write(pEntry);
            fLogWriter.write("\n");
            fLogWriter.flush();
        } catch (IOException e) {
            System.err.println("Unable to update log file");
        }
    }

    public String asString() {
        return toString();
    }

    @Override
    public String toString() {
        // Printing this object can configure a DatabaseConnector even before any lookup has run.
        if (fConnector == null) {
            fConnector = new DatabaseConnector();
            fConnector.configureDBConnection();
        }

        String lS = "Address Server: Assist[" + fConnector +"]";
        return lS;
    }


    /**
     * Calls the methods directly on a local instance rather than through a registry stub. Printing
     * a String[] shows its type and hash code, or null when nothing was found.
     */
    static public void main (String[] pArgs) {
        try {

            System.out.println("Test Address Server");
            AddressServer lAS = new AddressServerImpl("Test Server");
            Vector<String[]> lAddresses = lAS.lookupAddress("doe");
            String[] lAddress = lAS.lookupUniqueAddress("doe", "3502");
            System.out.println("Got address: "+lAddress);

            System.out.println("Test DB access");
            lAddresses = lAS.lookupAddress("roe");
            lAddress = lAS.lookupUniqueAddress("roe", "3506");
            System.out.println("Got address: "+lAddress);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
