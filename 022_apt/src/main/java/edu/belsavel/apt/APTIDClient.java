/*
 * Hands out one shared client that asks the remote ID server for the next proposal ID, reporting
 * each failed connection or call to ConnectionManager before throwing ConnectIOException.
 */
package edu.belsavel.apt;

import java.rmi.ConnectIOException;
import java.rmi.RemoteException;

public class APTIDClient extends AptRemoteClient {

	private static APTIDClient sSingleton = null;

	public static APTIDClient getInstance(String serverDef, boolean failWarn) {
		if (sSingleton == null) {
			sSingleton = new APTIDClient();
		}
		// Reapplied on every call, so the most recent caller's server definition and warning flag
		// apply to every holder of the singleton.
		sSingleton.setServerIDandName(serverDef, APTIDServerInterface.SERVERNAME);
		sSingleton.setWarnsOnFailure(failWarn);
		return sSingleton;
	}

	public String getNextProposalID(String username, String ipAddress) throws RemoteException {
		if (connect()) {
			try {
				return ((APTIDServerInterface) getServer()).getNextProposalID(username, ipAddress);
			} catch (ConnectIOException cioe) {
				ConnectionManager.connectionFailure(this);
				throw cioe;
			}
		}
		ConnectionManager.connectionFailure(this);
		throw new ConnectIOException("Failed connecting to " + getName() + " server");
	}

}
