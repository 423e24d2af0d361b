/*
 * Keeps a proposal ID counter in java.util.prefs under a key equal to the instance name, so
 * separately named instances hold independent counters in one shared node. Every read syncs the
 * node first and every write flushes it, so the value survives restarts; storage failures are only
 * logged. The public methods are synchronized, so one caller's read-then-increment cannot
 * interleave with another call on the same instance.
 */
package edu.belsavel.apt;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class APTIDServerImpl extends UnicastRemoteObject implements APTIDServer {

  private static final Preferences preferences = Preferences.userRoot().node("edu/belsavel/apt/id");
  private static final Logger logger = Logger.getLogger(APTIDServer.class.getName());
  private String fName = null;

  public APTIDServerImpl(String iName) throws RemoteException {
    super();
    fName = iName;
    logger.log(Level.INFO, "Starting server {0} at {1}", new Object[]{iName, Calendar.getInstance().getTime()});
  }

  private int getID() {
    try {
      preferences.sync();
    } catch (BackingStoreException ex) {
      logger.log(Level.WARNING, "Failed to sync preferences", ex);
    }
    // An absent key yields 0, so a fresh counter issues 0 first.
    return preferences.getInt(fName, 0);
  }

  private void setID(int iID) {
    preferences.putInt(fName, iID);
    try {
      preferences.flush();
    } catch (BackingStoreException ex) {
      logger.log(Level.WARNING, "Failed to flush preferences", ex);
    }
  }

  @Override
  public synchronized String getNextProposalID(String iEmailAddress, String iIP) throws RemoteException {
    // Returns the value from before the increment: with 41 stored, the caller gets "41" and 42 is
    // stored.
    int ID = getID();
    setID(ID + 1);
    logger.log(Level.INFO, "New ID requested by: {0} at IP address {1}. Returning ID: {2}", new Object[]{iEmailAddress, iIP, ID});
    return String.valueOf(ID);
  }

  @Override
  public synchronized int getCurrentProposalID() throws RemoteException {
    int ID = getID();
    logger.log(Level.INFO, "Current ID is: {0}", ID);
    return ID;
  }

  @Override
  public synchronized void setCurrentProposalID(int iNewNextID) throws RemoteException {
    logger.log(Level.INFO, "Resetting next ID to: {0}", iNewNextID);
    setID(iNewNextID);
  }

  @Override
  public String asString() {
    return toString();
  }

  @Override
  public String toString() {
    return "ID Server";
  }
}
