/*
 * Client side of the proposal ID service: each public method wraps one call on the remote ID
 * server in a RemoteCall and runs it with the timeout read at construction. getServer picks the
 * test or operational ID server from the shared APTServer each time a call runs, so both counters
 * are reached through one parent server.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;

public class APTIDClient extends AptRemoteClient<APTIDServer> {

  private boolean fTest = false;

  public APTIDClient(boolean iTest) {
    // apt.id.timeout must hold an integer; if it is unset, Integer.parseInt(null) throws
    // NumberFormatException before the client exists.
    super((iTest ? "Test " : "") + "ID", Integer.parseInt(System.getProperty("apt.id.timeout")), true);
    fTest = iTest;
  }

  @Override
  protected APTIDServer getServer() throws RemoteException {
    return (fTest ? getAPTServer().getTestIDServer() : getAPTServer().getIDServer());
  }

  public String getNextProposalID(final String iEmailAddress, final String iIP) throws RemoteException {
    RemoteCall<String> lCall = new RemoteCall<String>() {

      @Override
      public String remoteRun() throws RemoteException {
        return getServer().getNextProposalID(iEmailAddress, iIP);
      }

    };
    return lCall.runWithTimeout();
  }

  public int getCurrentProposalID() throws RemoteException {
    RemoteCall<Integer> lCall = new RemoteCall<Integer>() {

      @Override
      public Integer remoteRun() throws RemoteException {
        return getServer().getCurrentProposalID();
      }

    };
    return lCall.runWithTimeout();
  }

  public void setCurrentProposalID(final int iNewNextID) throws RemoteException {
    RemoteCall lCall = new RemoteCall<Object>() {

      @Override
      public Object remoteRun() throws RemoteException {
        getServer().setCurrentProposalID(iNewNextID);
        return null;
      }
    };
    lCall.runWithTimeout();
  }
}
