/*
 * Remote contract for the submission service: checking whether a user may submit, reading a
 * proposal's attempt and success counters, and uploading named files.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;

public interface APTSubmissionServer extends AptRemote {
	public static final String SERVERNAME = "Submission";
		
	public boolean canSubmit(String username, String ipAddress) throws RemoteException;
	public int[] getSubmissionCounters(String proposalID, int[] defaultValue) throws RemoteException;
	public void submitFiles(String proposalID, String[] fileNames, byte[][] fileContents) throws RemoteException;
}
