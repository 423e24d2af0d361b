/*
 * Remote contract for a proposal ID service: callers get the next ID as a string, with or without
 * a username and IP address, or read and set the current integer ID.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;

public interface APTIDServerInterface extends AptRemote {

	public static final String SERVERNAME = "Phase I Proposal ID";
	
	public String getNextProposalID() throws RemoteException;
	public String getNextProposalID(String username, String ipAddress) throws RemoteException;
	public int getCurrentProposalID() throws RemoteException;
	public void setCurrentProposalID(int iNewID) throws RemoteException;

}
