/*
 * Remote lookups by last name, by partial address record or unique ID, and of the email tied to a
 * proposal.
 */
package edu.belsavel.apt.hst;

import edu.belsavel.apt.AptRemote;

import java.rmi.RemoteException;
import java.util.List;

public interface AddressServer extends AptRemote
{
	List<String[]> lookupAddress(String iLastName) throws RemoteException;

	String[] lookupUniqueAddress(String[] iAddress) throws RemoteException;

	String[] lookupUniqueAddress(String iUniqueID) throws RemoteException;

	String lookupPCAddress(Integer iProposalID) throws RemoteException;
}
