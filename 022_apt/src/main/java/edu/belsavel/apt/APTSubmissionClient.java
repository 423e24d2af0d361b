/*
 * Provides one shared client for the remote submission server and forwards counter lookups and
 * file uploads to it. Each call connects first. A refused connection, or a ConnectIOException
 * during the call, is reported to ConnectionManager and surfaces as ConnectIOException, while
 * other RemoteExceptions propagate unchanged.
 */
package edu.belsavel.apt;

import java.rmi.ConnectIOException;
import java.rmi.RemoteException;

public class APTSubmissionClient extends AptRemoteClient {

	private static APTSubmissionClient sSingleton = null;

	public static APTSubmissionClient getInstance(String serverDef, boolean failWarn) {
		if (sSingleton == null) {
			sSingleton = new APTSubmissionClient();
		}
		// Overwritten on every call, so the last caller's server definition and warning flag win.
		sSingleton.setServerIDandName(serverDef, APTSubmissionServer.SERVERNAME);
		sSingleton.setWarnsOnFailure(failWarn);
		return sSingleton;
	}

	public int[] getSubmissionCounters(String proposalID, int[] counters) throws RemoteException {
		if (connect()) {
			try {
				// The server may store the passed array as the proposal's counters when none exist
				// yet.
				return ((APTSubmissionServer) getServer()).getSubmissionCounters(proposalID, counters);
			} catch (ConnectIOException cioe) {
				ConnectionManager.connectionFailure(this);
				throw cioe;
			}
		}
		ConnectionManager.connectionFailure(this);
		throw new ConnectIOException("Failed connecting to " + getName() + " server");
	}

	public void submitFiles(String proposalID, String[] fileNames, byte[][] fileContents) throws RemoteException {
		if (connect()) {
			try {
				((APTSubmissionServer) getServer()).submitFiles(proposalID, fileNames, fileContents);
				return;
			} catch (ConnectIOException cioe) {
				ConnectionManager.connectionFailure(this);
				throw cioe;
			}
		}
		ConnectionManager.connectionFailure(this);
		throw new ConnectIOException("Failed connecting to " + getName() + " server");
	}

}
