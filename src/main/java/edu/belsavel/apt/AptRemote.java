package edu.belsavel.apt;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Base for remote servers; asString feeds AptRemoteClient.getServerDetails.
 */
public interface AptRemote extends Remote {
    /** Returns a description of this server. */
    String asString() throws RemoteException;
}
