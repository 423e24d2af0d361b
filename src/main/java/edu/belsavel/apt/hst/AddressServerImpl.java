/*
 * Exported RMI service that answers address lookups. Name and ID lookups go through a ProPerClient
 * whose XML replies are parsed here; each person becomes a 15-slot String array, and a second
 * query for institutions fills the funding, country and state slots. The email lookup for a
 * proposal instead runs SQL over a database connection that is opened lazily, dropped after any
 * SQLException and reopened on the next call. Parse, I/O and SQL failures are logged and turn into
 * an empty list or null rather than an exception.
 */
package edu.belsavel.apt.hst;

import edu.belsavel.apt.APTServers;
import edu.belsavel.hst.database.DatabaseConnector;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.util.XmlPath;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class AddressServerImpl extends UnicastRemoteObject implements AddressServer
{
	private static final Logger logger = Logger.getLogger(AddressServer.class.getName());

	/**
	 * Joins on a case-insensitive match of the pc column to lname; when several rows match,
	 * lookupPCAddress keeps the last one read.
	 */
	private static final String sPC_ADDRESS_QUERY = "SELECT email FROM belsavel_addressv, prop_track "
		+ "WHERE upper(prop_track.pc) = upper(belsavel_addressv.lname) AND prop_id = ?";

	/**
	 * Null when the no-argument constructor is used; otherwise it is passed to both ProPerClient
	 * and the database configuration.
	 */
	private Properties fProps = null;
	private DatabaseConnector fDBConnector = null;
	/**
	 * Shared between calls and reset to null after a SQL error; only the synchronized
	 * lookupPCAddress touches it.
	 */
	private Connection fAssistConnection = null;
	private ProPerClient fProPerClient = null;

	public AddressServerImpl() throws RemoteException
	{
		writeLogEntry("Starting Address Server");
		fProPerClient = new ProPerClient(null);
	}

	public AddressServerImpl(Properties iProps) throws RemoteException
	{
		writeLogEntry("Starting Address Server: " + iProps);
		fProps = iProps;
		fProPerClient = new ProPerClient(iProps);
	}

	/**
	 * Only the exact name "!HANG!" matters: the calling thread then sleeps seventy seconds before
	 * the lookup goes on, and an interrupt is logged without stopping the lookup.
	 */
	private void doBadStuff(String iLastName)
	{
		if ("!HANG!".equals(iLastName)) {
			try {
				Thread.sleep(70000);
			}
			catch (InterruptedException ex) {
				Logger.getLogger(AddressServerImpl.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

	}

	/**
	 * Finds people by name, collects their id attributes in document order, then fetches all their
	 * full records in one batch through lookupUniqueAddresses. Parse and I/O failures are caught
	 * and logged, so the caller gets an empty list, not an exception.
	 */
	@Override
	public List<String[]> lookupAddress(String iName) throws ConnectIOException
	{
		writeLogEntry(">>>>> Addresses requested for: " + iName);

		List<String[]> lAddresses = new ArrayList<String[]>();
		try {
			doBadStuff(iName);
			Document lDoc = getDocumentFromStream(fProPerClient.findPeople(iName));
			List<Element> persons = XmlPath.getAll(lDoc.getRootElement(), "person");
			if(persons != null){
				int counter = 0;
				String[] ids = new String[persons.size()];
				for(Element person : persons){
					ids[counter++] = XmlPath.get(person, "@id");
				}
				lAddresses = lookupUniqueAddresses(ids);
			}
		}
		catch (MalformedURLException ex) {
			Logger.getLogger(AddressServerImpl.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (IOException ex) {
			Logger.getLogger(AddressServerImpl.class.getName()).log(Level.SEVERE, null, ex);
		}catch (JDOMException e) {
			e.printStackTrace();
		}
        writeLogEntry("<<<<< Found: " + lAddresses.size());
		return lAddresses;
	}

	/**
	 * External general and parameter entities are switched off, and any entity the parser still
	 * asks for resolves to empty input, so a DOCTYPE reference pulls in nothing from outside.
	 */
	private Document getDocumentFromStream(InputStream iIS) throws JDOMException, IOException {
		SAXBuilder lSaxBuilder = new SAXBuilder();
		lSaxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		lSaxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		lSaxBuilder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String iPublicId, String iSystemId)
			{
				return new InputSource(new StringReader(""));
			}
		});
		return lSaxBuilder.build(iIS);
	}

	/**
	 * Only slots 0, 1, 3 and 7 of the given record are compared, against candidates found by its
	 * last name; the first candidate that passes either test is returned.
	 */
	@Override
	public String[] lookupUniqueAddress(String[] iAddress) throws ConnectIOException
	{
		writeLogEntry(">>>>> Address requested for: " + Arrays.deepToString(iAddress));

		// A null record or null last name returns null without calling the remote service.
		if ((iAddress == null) || (iAddress[0] == null)) {
			writeLogEntry(">>>>> Found No Address");
			return null;
		}

		List<String[]> lAddresses = lookupAddress(iAddress[0]);

		for (String[] lAddress : lAddresses) {

			// Match on last name and e-mail first, otherwise on last name, first name and institution
			if (iAddress[0].equalsIgnoreCase(lAddress[0]) && lAddress[7] != null && lAddress[7].equalsIgnoreCase(iAddress[7])) {
				writeLogEntry("<<<<< Found: " + Arrays.deepToString(lAddress));
	            return lAddress;
			}
			else if (iAddress[0].equalsIgnoreCase(lAddress[0]) && lAddress[1].equalsIgnoreCase(iAddress[1])&& lAddress[3].equalsIgnoreCase(iAddress[3])) {
	            writeLogEntry("<<<<< Found: " + Arrays.deepToString(lAddress));
	            return lAddress;
	        }
		}

	    writeLogEntry(">>>>> Found No Address");
		return null;
	}

	@Override
	public synchronized String[] lookupUniqueAddress(String iUniqueID) throws ConnectIOException
	{
		// Wraps the single ID in a one-element array and returns the first and only record, or
		// null when nothing came back.
		List<String[]> lAddresses = lookupUniqueAddresses(new String[]{iUniqueID});
		if(!lAddresses.isEmpty()){
            return lAddresses.get(0);
		}
		return null;
	}

	private synchronized List<String[]> lookupUniqueAddresses(String[] iUniqueIDs){
		writeLogEntry(">>>>> Address requested for: " + iUniqueIDs);

		Map<String, String[]> lAddressMap = new HashMap<String, String[]>();
		List<String[]> lAddresses = new ArrayList<String[]>();
		try {
			StringBuilder lBuilder = new StringBuilder();
			// IDs are joined with a trailing comma, so {"12","34"} becomes "12,34,".
			for(String lID : iUniqueIDs){
				lBuilder.append(lID);
				lBuilder.append(',');
			}

			Document lDoc = getDocumentFromStream(fProPerClient.getPeople(lBuilder.toString()));
			List<Element> persons = XmlPath.getAll(lDoc.getRootElement(), "person");
			if(persons != null){
				for(Element person : persons){
					String lID = XmlPath.get(person, "@id");
					// Fifteen fields, as AddressInfo reads them; 8, 10 and 11 hold placeholders until
					// populateCountryStateEsa replaces them, 13 (retired) and 14 (csa) stay unknown.
					String[] lAddress = new String[15];
					lAddressMap.put(lID, lAddress);
					lAddress[0] = XmlPath.get(person,"@lastName");
					lAddress[1] = XmlPath.get(person,"@firstName");
					lAddress[2] = XmlPath.get(person,"@middleName");
					lAddress[3] = XmlPath.get(person,"@institution");
					lAddress[4] = XmlPath.get(person,"@honorific");
					lAddress[5] = XmlPath.get(person,"@suffix");
					lAddress[6] = XmlPath.get(person,"@phone");
					lAddress[7] = XmlPath.get(person,"@email");
					lAddress[8] = "esa";
					lAddress[9] = lID;
					lAddress[10] = "country";
					lAddress[11] = "state";
					lAddress[12] = XmlPath.get(person,"@institutionId");
				}
			}
		}  catch (JDOMException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Rebuilds the list in the order the IDs were asked for; IDs missing from the reply are
		// dropped, and a repeated ID adds the same array twice. Example: asking for {"7","3"} when
		// only 3 comes back gives a one-element list.
		for(String lID : iUniqueIDs){
			if(lAddressMap.containsKey(lID)){
				lAddresses.add(lAddressMap.get(lID));
			}
		}
		// Fills slots 8, 10 and 11 of these same arrays in place, so the list returned below
		// already carries those values.
		populateCountryStateEsa(lAddresses);
		writeLogEntry("<<<<< Found: " + lAddresses);
		return lAddresses;
	}

	/**
	 * Sends the slot-12 institution IDs in one comma-joined request. A funding agency of "esa"
	 * sets slot 8 to "Y" and any other value sets "N". An address whose institution is missing
	 * from the reply keeps its placeholder strings, as do all addresses if the request fails.
	 */
	private void populateCountryStateEsa(List<String[]> iAddresses){
        try {
        	StringBuilder lBuilder = new StringBuilder();
        	for(String[] iAddress : iAddresses){
        		lBuilder.append(iAddress[12]);
        		lBuilder.append(',');
        	}
        	Document lDoc =  getDocumentFromStream(fProPerClient.getInstitutions(lBuilder.toString()));
        	Map<String, Element> institutionMap = new HashMap<String, Element>();
        	for(Element institution : XmlPath.getAll(lDoc.getRootElement(), "institution")){
        		institutionMap.put(XmlPath.get(institution, "@id"), institution);
        	}
        	for(String[] iAddress : iAddresses){
        		Element institution = institutionMap.get(iAddress[12]);
        		if(institution != null){
        			iAddress[8] = "esa".equals(XmlPath.get(institution, "@fundingAgency"))?"Y":"N";
        			iAddress[10] = XmlPath.get(institution, "@country");
        			iAddress[11] = XmlPath.get(institution, "@stateProvince");
        		}
        	}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that only one call at a time uses or resets the shared connection.
	 */
	@Override
	public synchronized String lookupPCAddress(Integer iProposalID) throws ConnectIOException
	{
		writeLogEntry(">>>>> PC Email requested for: " + iProposalID);

		String lEmail = null;
		PreparedStatement lStatement = null;
		try {
			// Throws ConnectIOException to the caller when no connection can be opened.
			ensureAssistConnection();
			// Closing the statement below also closes its result set.
			lStatement = fAssistConnection.prepareStatement(sPC_ADDRESS_QUERY);
			lStatement.setObject(1, iProposalID);
			lStatement.setQueryTimeout(APTServers.queryTimeout());
			ResultSet lResultSet = lStatement.executeQuery();
			// With no matching rows this is false, so null is returned.
			if (lResultSet.isBeforeFirst()) {
				while (lResultSet.next()) {
					lEmail = lResultSet.getString(1);
				}
			}
		}
		catch (SQLException ex) {
			Logger.getLogger(AddressServerImpl.class.getName()).log(Level.SEVERE, null, ex);
			// Assume connection is bad in case of SQL exception
			fAssistConnection = null;
		}
		finally {
			if (lStatement != null) {
				try {
					lStatement.close();
				}
				catch (SQLException ex) {
					Logger.getLogger(AddressServerImpl.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}

		writeLogEntry("<<<<< Found: " + lEmail);

		return lEmail;
	}

	/**
	 * Opens a connection only when none is held; this is how a connection cleared after a SQL
	 * error gets reopened on the next call.
	 */
	private void ensureAssistConnection() throws ConnectIOException
	{
		if (fAssistConnection == null) {
			writeLogEntry("Connecting to Assist database...");
			fAssistConnection = getAssistConnection();
			writeLogEntry("...done");
			if (fAssistConnection == null) {
				writeLogEntry("Database connection failed");
				throw new ConnectIOException("Database connection failed");
			}
		}
	}

	/**
	 * Each call creates and stores a new DatabaseConnector configured from fProps, then asks it
	 * for a connection with 30000 as the wait argument.
	 */
	private Connection getAssistConnection()
	{
		fDBConnector = new DatabaseConnector();
		fDBConnector.configureDBConnection(DatabaseConnector.DbPropertySet.ASSIST, fProps);
		return fDBConnector.getConnection(30000);
	}

	private void writeLogEntry(String iLogEntry)
	{
		logger.log(Level.INFO, iLogEntry);
	}

	@Override
	public String asString()
	{
		return toString();
	}

	@Override
	public String toString()
	{
		// Without a connector yet, getAssistConnection is called only so that fDBConnector is set
		// for the text; the connection it returns is not kept.
		if (fDBConnector == null) {
			getAssistConnection();
		}
		return "Address Server: Assist[" + fDBConnector + "]";
	}

}
