/*
 * Hands out increasing proposal IDs over RMI and keeps the next ID in a file named after the
 * server, so numbering resumes after a restart; each event is appended to a matching .log file.
 * The constructor reads the saved ID before opening the log. Each issue or reset rewrites the ID
 * file and logs the change. The synchronized methods keep the increment and the file write
 * together for concurrent callers.
 */
package edu.belsavel.apt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;

public class APTIDServer extends UnicastRemoteObject implements APTIDServerInterface {

	/**
	 * Used only when the .ID file is absent; otherwise readNextProposalID overwrites it with the
	 * saved number.
	 */
	private int fNextProposalID = 2000;	// Start IDs at this number
	private File fIDFile;
	private FileWriter fLogWriter;

	public APTIDServer(String name) throws RemoteException {
		try {
			fIDFile = new File(name + ".ID");
			readNextProposalID();
			fLogWriter = new FileWriter(name + ".log", true);
			writeLogEntry("Starting server " + name + " version " + "17.2" + " at " + Calendar.getInstance().getTime());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public synchronized String getNextProposalID() throws RemoteException {
		// The post-increment returns the current value and then advances the counter: with 2000
		// stored, the caller gets "2000" and the file then holds 2001.
		String idString = "" + fNextProposalID++;
		writeNextProposalID();
		writeLogEntry("New ID requested. Returning ID: " + idString);
		return idString;
	}

	public synchronized String getNextProposalID(String username, String ipAddress) throws RemoteException {
		String idString = "" + fNextProposalID++;
		writeNextProposalID();
		writeLogEntry("New ID requested by: " + username +  " at IP address " + ipAddress + ". Returning ID: " + idString);
		return idString;
	}

	public int getCurrentProposalID() throws RemoteException {
		return fNextProposalID;
	}
	
	public synchronized void setCurrentProposalID(int iNewID) throws RemoteException {
		fNextProposalID = iNewID;
		writeNextProposalID();
		writeLogEntry("Resetting next ID to: " + fNextProposalID);
	}
	
	/**
	 * Reads only the first numeric token of the file; a missing file leaves the default in place.
	 */
	private void readNextProposalID() {
		try {
			FileReader r = new FileReader(fIDFile);
			StreamTokenizer st = new StreamTokenizer(r);
			st.nextToken();
			fNextProposalID = (int) st.nval;
		} catch (FileNotFoundException e) {
			// This will be OK
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeNextProposalID() {
		try {
			FileWriter w = new FileWriter(fIDFile);
			w.write("" + fNextProposalID);
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String asString() {
		return toString();
	}

	public String toString() {
		return "ID Server";
	}
	
	protected void writeLogEntry(String message) {
		if (fLogWriter == null) {
			System.err.println("Unable to update log file");
			return;
		}
		try {
			fLogWriter.write(Calendar.getInstance().getTime() + ": ");
			fLogWriter.write(message);
			fLogWriter.write("\n");
			fLogWriter.flush();
		} catch (IOException e) {
			System.err.println("Unable to update log file");
		}
	}
}
