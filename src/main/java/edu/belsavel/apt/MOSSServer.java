/*
 * Remote interface for running Percy on one uploaded file and getting back its output files.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;

public interface MOSSServer extends AptRemote {

   public char[][] runMOSS(String iFilename, char[] iFileContents) throws RemoteException, MOSSException;
}
