package edu.belsavel.apt.hst;

import edu.belsavel.apt.AptRemoteClient;
import edu.belsavel.apt.ConnectionManager;

import java.rmi.ConnectIOException;
import java.rmi.RemoteException;

/**
 * APT Client for the Proposal Status Query Server.
 *
 */
public class StatusClient extends AptRemoteClient {

    // Singleton instance
    private static StatusClient sSingleton = null;


    /**
     * Proposal Status server client singleton factory.
     *
     * @param serverID
     * @param warn
     * @return a StatusClient instance
     */
    public static StatusClient getInstance(String serverID, boolean warn) {
        // There is one shared instance; each getInstance call overwrites its server ID and warning
        // flag, so the last caller's settings apply to all holders.
        if (sSingleton == null) {
            sSingleton = new StatusClient();
        }

        sSingleton.setServerIDandName(serverID, "Proposal Status");
        sSingleton.setWarnsOnFailure(warn);

        return sSingleton;
    }


    @Override
    protected StatusServer getServer() {
        // This covariant override narrows the type for the wrappers below; the cast throws
        // ClassCastException if the bound remote does not implement StatusServer.
        return (StatusServer)super.getServer();
    }

    
    /**
     * Get multiple SU_NUM and SU_STATUS values
     * 
     * @param proposalId
     * @param su_nums the su_nums that are being queried
     * @return String[][] the result from the remote server
     * @throws RemoteException
     */
    public String[][] lookupMultipleStatus(int proposalId, String[] su_nums) throws RemoteException {
        // Only ConnectIOException from the remote call notifies ConnectionManager before being
        // rethrown; other RemoteExceptions propagate without notification.
        if (connect()) {
            try {
               return getServer().lookupMultipleStatus(proposalId, su_nums);
            }
            catch (ConnectIOException ex) {
                ConnectionManager.connectionFailure(this);
                throw ex;
            }

        } else {
            // Notify the connection manager of the failure.
            ConnectionManager.connectionFailure(this);
            // The message uses a fixed server name rather than getName(), unlike
            // OpportunityClient.
            throw new ConnectIOException("Failed connecting to Proposal Status server");
        }
    }


    /**
     * This follows the same connect, notify and rethrow pattern as lookupMultipleStatus.
     */
    public String[] lookupAllSuStatus(int proposalId) throws RemoteException {
        if (connect()) {
            try {
                return getServer().lookupAllSuStatus(proposalId);
            }
            catch (ConnectIOException ex) {
                ConnectionManager.connectionFailure(this);
                throw ex;
            }

        } else {
            // Notify the connection manager of the failure.
            ConnectionManager.connectionFailure(this);
            throw new ConnectIOException("Failed connecting to Proposal Status server");
        }
    }
    
    
    /**
     * This follows the same connect, notify and rethrow pattern; the Integer return type passes
     * through whatever the server returns.
     */
    public Integer lookupBelsaVelEditNumberFromDB(int proposalId) throws RemoteException {
        if (connect()) {
            try {
                return getServer().lookupBelsaVelEditNumberFromDB(proposalId);
            }
            catch (ConnectIOException ex) {
                ConnectionManager.connectionFailure(this);
                throw ex;
            }
        } else {
            // Notify the connection manager of the failure.
            ConnectionManager.connectionFailure(this);
            throw new ConnectIOException("Failed connecting to Proposal Status server");
        }
    }


    /**
     * This follows the same connect, notify and rethrow pattern as lookupMultipleStatus.
     */
    public int[] lookupTACAllocation(int proposalId) throws RemoteException {
        if (connect()) {
            try {
                return getServer().lookupTACAllocation(proposalId);
            }
            catch (ConnectIOException ex) {
                ConnectionManager.connectionFailure(this);
                throw ex;
            }
        } else {
            // Notify the connection manager of the failure.
            ConnectionManager.connectionFailure(this);
            throw new ConnectIOException("Failed connecting to Proposal Status server");
        }
    }

    
}
