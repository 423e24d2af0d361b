/*
 * Holds a server ID, a display name and a Remote reference that is fetched lazily and that
 * subclasses reach through getServer(). connect() fills the reference from ConnectionManager only
 * while it is empty. Setting a new ID clears it, so the following connect() fetches it again.
 */
package edu.belsavel.apt;

import gov.nasa.gsfc.util.MessageLogger;

import java.rmi.Remote;

/**
 * An rmi client, encapsulating the connection details in an abstract
 * class.
 */
public abstract class NetworkClient {

    private String fServerID = null;
    private String fPrettyName = null;
    private Remote fServer = null;
    private boolean fWarnsOnFailure = false;

    /**
     * Get a connection to the server
     * @return true if a connection was made (or is assumed to have been made) otherwise false
     */
    final public boolean connect() {
        if (fServer == null && fServerID != null) {
            // If this returns null the reference stays empty, and every later connect() tries
            // again.
            fServer = ConnectionManager.getServer(fServerID, fPrettyName, getWarnsOnFailure());
            // Logged even when no server came back, in which case the details read "No
            // Connection".
            MessageLogger.getInstance().writeInfo(this, "Got Connection to: " + getServerDetails());
        }


        return (fServer != null);
    }

    /**
     *
     * @return toString() on fServer or returns "No Connection"
     */
    public String getServerDetails() {
        return (getServer() == null ? "No Connection" : getServer().toString());
    }

    /**
     * 
     * @param pServerID server's name, for example "Spss"
     * @param pPrettyName human readable name associated to serverID, for example "File Chooser"
     */
    public void setServerIDandName(String pServerID, String pPrettyName) {
        // When the ID changes, the name is replaced along with it; passing the current ID leaves
        // the old name in place.
        if ( pServerID != fServerID ) {
            this.fServerID = pServerID;
            fPrettyName = pPrettyName;
            //we have a new name, reset server pointer so we will reconnect next time through.
            fServer = null;
        }
    }

    /**
     *
     * @return human meaningful name of service (i.e.  "Spss")
     */
    public String getName() {
        return fPrettyName;
    }

    /**
     * If true then warning popups will be presented to the user when connecting to the server fails
     */
    public boolean getWarnsOnFailure() {
        return fWarnsOnFailure;
    }

    public void setWarnsOnFailure(boolean pWarnsOnFailure) {
        this.fWarnsOnFailure = pWarnsOnFailure;
    }

    protected Remote getServer() {
        return fServer;
    }
}
