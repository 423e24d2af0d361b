/*
 * Remote contract for a persistent proposal ID counter that can be advanced, read or reset.
 */
package edu.belsavel.apt;

public interface APTIDServer extends AptRemote {

  String getNextProposalID(String iEmailAddress, String iIP) throws java.rmi.RemoteException;

  int getCurrentProposalID() throws java.rmi.RemoteException;

  void setCurrentProposalID(int iNewNextID) throws java.rmi.RemoteException;

}
