/*
 * Forwards address lookups and address-change requests from the client side to the remote address
 * server. One shared instance is reused, and each getInstance call re-points it at the given
 * server ID and warning setting. Each remote method connects first. On a failed connect, or on a
 * ConnectIOException from the call, it reports the failure to ConnectionManager before throwing,
 * so callers get a RemoteException either way.
 */
package edu.belsavel.apt.hst;

import edu.belsavel.apt.AptRemoteClient;
import edu.belsavel.apt.ConnectionManager;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Connect to the Assist address server.
 *
 */
public class AddressClient extends AptRemoteClient {

    private static AddressClient sSingleton = null;

    /**
     * The instance is created once, and later calls overwrite its server ID and warning flag, so
     * every holder of the instance sees the most recent settings.
     */
    public static AddressClient getInstance(String pServerID, boolean pWarnsOnFailure) {
        if (sSingleton==null) {
            sSingleton = new AddressClient();
        }
        sSingleton.setServerIDandName(pServerID, "Address");
        sSingleton.setWarnsOnFailure(pWarnsOnFailure);
        return sSingleton;
    }

    //Remote service methods
    public Vector lookupAddress(String pName) throws RemoteException {
        // Returns the server's Vector as is; by the interface, each element is a String[] row.
        if (connect()) {
            try {
                return getServer().lookupAddress(pName);
            } catch (java.rmi.ConnectIOException e) {
                ConnectionManager.connectionFailure(this);
                throw e;
            }
        } else {
            ConnectionManager.connectionFailure(this);
            throw new java.rmi.ConnectIOException("Failed to connect to " + getName() + " server");
        }
    }

    /**
     * Get a matching address that has pUniqueId in the address table
     */
    public String[] lookupUniqueAddress(String pName, String pUniqueId) throws RemoteException {
        if (connect()) {
            try {
                return getServer().lookupUniqueAddress(pName, pUniqueId);
            } catch (java.rmi.ConnectIOException e) {
                ConnectionManager.connectionFailure(this);
                throw e;
            }
        } else {
            ConnectionManager.connectionFailure(this);
            throw new java.rmi.ConnectIOException("Failed connecting to " + getName() + " server");
        }
    }

    public void updateAddress(String[] pAddress) throws RemoteException {
        if (connect()) {
            try {
                getServer().updateAddress(pAddress);
            } catch (java.rmi.ConnectIOException e) {
                ConnectionManager.connectionFailure(this);
                throw e;
            }
        } else {
            ConnectionManager.connectionFailure(this);
            throw new java.rmi.ConnectIOException("Failed connecting to " + getName() + " server");
        }
    }

    /**
     * Narrows the inherited server stub; the cast assumes the base class was bound to an
     * AddressServer.
     */
    @Override
    protected AddressServer getServer() {
        return (AddressServer) super.getServer();
    }
}
