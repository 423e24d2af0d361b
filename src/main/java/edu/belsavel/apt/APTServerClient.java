/*
 * Client for the root APT server, used here only to check that it answers.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;

public class APTServerClient extends AptRemoteClient<APTServer> {

  public APTServerClient() {
    super(APTServer.SERVER_NAME, 5000, true);
  }

  @Override
  protected APTServer getServer() throws RemoteException {
    return getAPTServer();
  }

  public Boolean ping() throws RemoteException {
    RemoteCall<Boolean> lCall = new RemoteCall<Boolean>() {

      @Override
      public Boolean remoteRun() throws RemoteException {
        // Any exception from the remote call is swallowed, so an unreachable or failing server
        // reports false instead of throwing.
        boolean result = false;
        try {
          result = getServer().ping();
        } catch (Exception ex) {
        }
        return result;
      }
    };
    return lCall.forceRunWithTimeout();
  }

}
