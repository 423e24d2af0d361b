package edu.belsavel.apt.hst;

import edu.belsavel.apt.AptRemoteClient;
import edu.belsavel.apt.ConnectionManager;

import java.rmi.ConnectIOException;
import java.rmi.RemoteException;

/**
 * APT Client for the Parallel Opportunities Server.
 */
public class OpportunityClient extends AptRemoteClient {

    // Singleton instance
    private static OpportunityClient sSingleton = null;

    
    /**
     * Always use this to get one!
     */
    public static OpportunityClient getInstance(String serverID, boolean warn) {
        // There is one shared instance, and every getInstance call resets its server ID and
        // warning flag, so the latest caller's settings apply to every holder.
        if (sSingleton == null) {
            sSingleton = new OpportunityClient();
        }
        sSingleton.setServerIDandName(serverID, "Parallel Opportunities");        
        sSingleton.setWarnsOnFailure(warn);
        
        return sSingleton;
    }
    
    /**
     * Calls the same-named method on the remote server.
     *
     * @throws RemoteException
     */
    public String[][] findOpportunities() throws RemoteException {
        // ConnectionManager is told of a failure both when connect() fails and when the call
        // raises ConnectIOException; other RemoteExceptions propagate without notification.
        if (connect()) {
            try {
                return ((OpportunityServer) getServer()).findOpportunities();
            } 
            catch (ConnectIOException e) {
                ConnectionManager.connectionFailure(this);
                throw e;
            }
        } 
        else {
            // Notify the connection manager of the failure.
            ConnectionManager.connectionFailure(this);
            throw new ConnectIOException("Failed connecting to "+ getName() + " server");
        }
    }

    
    /**
     * Calls the same-named method on the remote server.
     *
     * @throws RemoteException
     */
    public String[][] findOpportunities(String obsId) throws RemoteException {
        // This follows the same failure-reporting pattern as the no-argument overload.
        if (connect()) {
            try {
                return ((OpportunityServer) getServer()).findOpportunities(obsId);
            } 
            catch (ConnectIOException e) {
                ConnectionManager.connectionFailure(this);
                throw e;
            }
        } 
        else {
            // Notify the connection manager of the failure.
            ConnectionManager.connectionFailure(this);
            throw new ConnectIOException("Failed connecting to "+ getName() + " server");
        }
    }
}
