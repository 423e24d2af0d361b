/*
 * Remote contract for the address service: name lookup returning string-array rows, lookup by
 * unique ID, and submitting an address change, each possibly throwing RemoteException.
 */
package edu.belsavel.apt.hst;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote interface of the address server.
 *
 */

public interface AddressServer extends edu.belsavel.apt.AptRemote {
    public String SERVERNAME = "Address";
    public String getName() throws RemoteException;
    public Vector<String[]> lookupAddress(String pName) throws RemoteException;
    public String[] lookupUniqueAddress(String pName, String pUniqueId) throws RemoteException;
    public void updateAddress(String[] pAddress) throws RemoteException;
}
