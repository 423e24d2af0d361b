/*
 * Remote interface whose runMOSS takes a target string and a char array and returns a char grid.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;

public interface MOSS_Server extends AptRemote {
    public static final String SERVERNAME = "Moving Object";

    public char[][] runMOSS(String target, char[] apertureNames) throws RemoteException;
}
