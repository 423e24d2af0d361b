package edu.belsavel.apt;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPTransferType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Tracks per-proposal {attempts, successes} counters, persisted in a .counter file, and uploads
 * submissions over FTP.
 */
public class APTSubmissionServerImpl extends UnicastRemoteObject implements APTSubmissionServer, APTSubmissionServerManagement {

	private HashMap fSubmissionCounters = new HashMap();
	private String fUploadFolder;
	private Vector fWindows = new Vector();
    private File fCounterFile;
    private FileWriter fLogWriter;

	public APTSubmissionServerImpl(String serverID, String uploadFolder) throws RemoteException {
		try {
			fUploadFolder = uploadFolder;
			fLogWriter = new FileWriter(serverID + ".log", true);
		    fCounterFile = new File(serverID + ".counter");
		    readCounters();
			writeLogEntry("Starting server " + serverID + " version " + "17.2" + " at " + Calendar.getInstance().getTime() + " uploading to " + fUploadFolder);
		} catch (IOException e) {
			e.printStackTrace();
			// Unlike the ID server, a log or counter-file failure stops construction.
			throw new RemoteException("Unable to start server " + serverID + ": " + e, e);
		}
	}

	/**
	 * Gets permission to submit from the windows
	 *
	 * @param username
	 * @param ipAddress
	 * @return True if submision is OK
	 * @throws RemoteException
	 */
	public boolean canSubmit(String username, String ipAddress) throws RemoteException {
		boolean ok = true;
		// Every window must agree. The loop stops at the first refusal, and with no windows
		// submission is allowed.
		for (Iterator it = fWindows.iterator(); it.hasNext() && ok; ) {
			APTSubmissionWindow window = (APTSubmissionWindow) it.next();
			ok = ok && window.canSubmitNow(username, ipAddress);
		}
		return ok;
	}

	/**
	 * Gets the current counters for a particular proposal.
	 *
	 * @param proposalID Proposal ID
	 * @param defaultValue Value to initialize the counters to if they do not already exist
	 * @return Counters for this proposal ID
	 * @throws RemoteException
	 */
	public synchronized int[] getSubmissionCounters(String proposalID, int[] defaultValue) throws RemoteException {
		int[] counters = (int[]) fSubmissionCounters.get(proposalID);
		// A null ID ignores any stored entry and defaultValue, and always maps to a fresh {0, 0}.
		if (proposalID == null) { counters = null; defaultValue = null; }
		if (counters == null) {
			// The caller's array is stored as is, so later increments write into it.
			counters = defaultValue != null ? defaultValue : new int[2];
			fSubmissionCounters.put(proposalID, counters);
		}
		return counters;
	}

	/**
	 * Submits the files by FTPing them
	 *
	 * @param proposalID Proposal ID
	 * @param fileNames Array of filenames
	 * @param fileContents Array of file contents. 1-1 map with filenames
	 * @throws RemoteException
	 */
	public synchronized void submitFiles(String proposalID, String[] fileNames, byte[][] fileContents) throws RemoteException {
		int[] counters = getSubmissionCounters(proposalID, null);
		// The attempt counts before validation, so a rejected or failed submission still raises
		// counters[0]. It reaches disk only at the next writeCounters.
		counters[0]++;
		try {
			for (int i = 0; i < fileNames.length; i++) {
				// All names are checked before connecting, so a bad name uploads nothing.
				if (!isPlainFileName(fileNames[i])) {
					throw new IOException("Invalid file name: " + fileNames[i]);
				}
			}
            FTPClient ftp = new FTPClient("ftp.upload.example");
            ftp.login("anonymous", "submitter@mail.example");
            ftp.setType(FTPTransferType.BINARY);
            int fn = 0;
            for (fn = 0; fn < fileNames.length; fn++) {
            	ftp.chdir(fUploadFolder);
            	ftp.put(fileContents[fn], fileNames[fn]);
            }
			// Creates an empty file to mark completion of the submission
			String completeFileName = fileNames[0].substring(0, fileNames[0].length() - 4) + ".submission-complete";
        	// Sent last, so the marker appears only after every file is uploaded.
        	ftp.put(new byte[0], completeFileName);
            ftp.quit();
		} catch (Exception ex) {
			writeLogEntry("ERROR: " + ex);
			// Successes and the counter file are updated only when the whole transfer succeeds.
			throw new RemoteException("File Transfer Failed On Server: " + ex);
		}
		counters[1]++;
		writeCounters();
		writeLogEntry("Submitted proposal " + proposalID + " with " + 
						counters[1] + " successes in " + counters[0] + " attempts");
	}

	/**
	 * Rejects null, any path separator and the "." or ".." entries, so files land only directly in
	 * the upload folder.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null
				&& name.indexOf('/') < 0
				&& name.indexOf('\\') < 0
				&& !name.equals(".")
				&& !name.equals("..");
	}

	/**
	 * Adds a submission window
	 *
	 * @param window Window to add
	 * @throws RemoteException
	 */
	public synchronized void addWindow(APTSubmissionWindow window) throws RemoteException {
		fWindows.add(window);
	}

	/**
	 * Removes a submission window
	 *
	 * @param window Window to remove
	 * @throws RemoteException
	 */
	public synchronized void removeWindow(APTSubmissionWindow window) throws RemoteException {
		fWindows.remove(window);
	}

	/**
	 * Gets all the windows present
	 *
	 * @return Collection of SubmissionWindows
	 * @throws RemoteException
	 */
	public synchronized Vector getWindows() throws RemoteException {
		// Returns the live Vector, not a copy.
		return fWindows;
	}

	/**
	 * Clears all the counters
	 *
	 * @throws RemoteException
	 */
	public synchronized void resetCounters() throws RemoteException {
		fSubmissionCounters.clear();
		writeCounters();
	}

	private void readCounters() {
		try {
			FileReader r = new FileReader(fCounterFile);
			StreamTokenizer st = new StreamTokenizer(r);
			while (st.nextToken() != StreamTokenizer.TT_EOF) {
				// Each record is three numbers: ID, attempts, successes. An ID is re-keyed as its
				// decimal string.
				int proposalID = (int) st.nval;
				st.nextToken();
				int attempts = (int) st.nval;
				st.nextToken();
				int successes = (int) st.nval;
				fSubmissionCounters.put(proposalID + "", new int[] { attempts, successes });
			}
		} catch (FileNotFoundException e) {
			// This will be OK
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeCounters() {
		try {
			FileWriter w = new FileWriter(fCounterFile);
			// The call below re-enters the synchronized lock already held by callers and returns
			// the stored array.
			for (Iterator it = fSubmissionCounters.keySet().iterator(); it.hasNext(); ) {
				String proposalID = (String) it.next();
				int[] counters = getSubmissionCounters(proposalID, null);
				// One record per line in the order readCounters expects.
				w.write(proposalID + " " + counters[0] + " " + counters[1] + "\n");
			}
			w.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	protected void writeLogEntry(String what) {
		try {
			fLogWriter.write(Calendar.getInstance().getTime() + ": ");
			fLogWriter.write(what);
			fLogWriter.write("\n");
			fLogWriter.flush();
		} catch (IOException e) {
			System.err.println("Unable to update log file");
		}
	}
	
	public String asString() {
		return toString();
	}

	public String toString() {
		return "Submission Server: Upload to " + fUploadFolder;
	}
}
