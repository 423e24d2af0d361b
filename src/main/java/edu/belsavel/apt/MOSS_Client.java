/*
 * Client for the server named by MOSS_Server.SERVERNAME. One shared instance forwards runMOSS to
 * the remote server and reports each connection failure to ConnectionManager, which takes the
 * manager offline.
 */
package edu.belsavel.apt;

import java.rmi.ConnectIOException;
import java.rmi.RemoteException;

public class MOSS_Client extends AptRemoteClient {
    private static MOSS_Client sSingleton = null;

    public static MOSS_Client getInstance(String serverID, boolean onErrorWarn) {
        if (sSingleton == null) {
            sSingleton = new MOSS_Client();
        }

        // Each call resets the shared instance's server ID and warning flag, so earlier holders of
        // the instance see the new settings.
        sSingleton.setServerIDandName(serverID, MOSS_Server.SERVERNAME);
        sSingleton.setWarnsOnFailure(onErrorWarn);

        return sSingleton;
    }

    public char[][] runMOSS(String object, char[] instrumentAperture) throws RemoteException {
        if (connect())
            try {
                return ((MOSS_Server) getServer()).runMOSS(object, instrumentAperture);
            }
            catch (ConnectIOException e) {
                // Tell the manager about the failure
                ConnectionManager.connectionFailure(this);
                // The failure is reported first and then rethrown, so the caller still sees it.
                throw e;
            }
        else {
            // Tell the manager!
            ConnectionManager.connectionFailure(this);
            throw new ConnectIOException("Failed connecting to " + getName() + " server");
        }
    }
}
