package edu.belsavel.apt;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Administrative operations on a submission server, kept apart from the submission calls in
 * APTSubmissionServer.
 */
public interface APTSubmissionServerManagement extends Remote {
  /** Adds a new submission window to the server. */
  public void addWindow(APTSubmissionWindow w) throws RemoteException;
  /** Removes a submission window from the server. */
  public void removeWindow(APTSubmissionWindow w) throws RemoteException;
  /** Gets the list of windows. */
  public Vector getWindows() throws RemoteException;
  /** Resets the proposal counters */
  public void resetCounters() throws RemoteException;
}
