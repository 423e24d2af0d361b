/*
 * Narrows the inherited server to AptRemote and turns its asString description into display text,
 * using fixed messages when there is no server or the remote call fails.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;

public abstract class AptRemoteClient extends NetworkClient {
    
    @Override
    protected AptRemote getServer() {
        return (AptRemote) super.getServer();
    }
    
    @Override
    public String getServerDetails() {
        try {
            return (getServer() == null ? "No Connection" : getServer().asString());
        }
        catch (RemoteException e) {
            return "Remote Exception Encountered on asString() (" + e.getMessage() + ")";
        }
        catch (AbstractMethodError e) {
            // A server that lacks asString is reported as text instead of throwing.
            return "AbstractMethodError: Couldn't call asString() (" + e.getMessage() + ")";
        }
    }
}
