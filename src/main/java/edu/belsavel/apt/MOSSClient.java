/*
 * Client side of the MOSS service. runMOSS wraps a call to the MOSS server, which it reaches
 * through the APT server, in a RemoteCall run with runWithTimeout, and it returns the three output
 * files that the server sends back.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;

public class MOSSClient extends AptRemoteClient<MOSSServer> {

   public MOSSClient() {
      super("MOSS", 0, true);
   }

   @Override
   protected MOSSServer getServer() throws RemoteException {
      return getAPTServer().getMossServer();
   }

   public char[][] runMOSS(final String iFilename, final char[] iFileContents) throws RemoteException {

      AptRemoteClient<MOSSServer>.RemoteCall<char[][]> lCall
          = new RemoteCall<char[][]>() {

             @Override
             public char[][] remoteRun() throws RemoteException, MOSSException {
                return getServer().runMOSS(iFilename, iFileContents);
             }
          };

      return lCall.runWithTimeout();
   }
}
