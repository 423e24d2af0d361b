package edu.belsavel.apt;

import gov.nasa.gsfc.util.MessageLogger;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Class for handling network connections to remote services. This manager
 * maintains the RMI registry objects so applets don't have to.
 */
public class ConnectionManager {

  /**
   * Flag that allows one to completely turn off network support.
   */
  private static boolean sOnLine = true;

  /**
   * Limits the failure warning to one showing. showConnectionWarning clears it, and
   * setOnLine(true) and each new registry set it again.
   */
  private static boolean sWarnOnError = true;

  private static Registry sRegistry = null;

  private static String sHost = null;

  private static int sPort = -1;


  private ConnectionManager() {
    // Prevent instantiation
  }

  public static void setHost(String host) {
    sHost = host;
  }

  public static void setPort(int port) {
    sPort = port;
  }

  /**
   * Builds the registry reference once and caches it, and builds nothing while offline. A null
   * host means the local host, and port -1 means the default registry port. The reference only
   * contacts the registry when used, so an unreachable host first shows up in getServer.
   */
  protected static Registry getRegistry() throws RemoteException {
    if ((sRegistry == null) && sOnLine) {
      if (sHost == null) {
        if (sPort == -1) {
          sRegistry = LocateRegistry.getRegistry();
        }
        else {
          sRegistry = LocateRegistry.getRegistry(sPort);
        }
      }
      else {
        if (sPort == -1) {
          sRegistry = LocateRegistry.getRegistry(sHost);
        }
        else {
          sRegistry = LocateRegistry.getRegistry(sHost, sPort);
        }
      }

      setWarnOnError(true);
    }

    return sRegistry;
  }

  /**
   * Returns whether any network connections are allowed.
   */
  public static boolean isOnLine() {
    return sOnLine;
  }

  /**
   * Set whether any network connections are allowed.
   */
  public static void setOnLine(boolean onLine) {
    sOnLine = onLine;
    if (onLine)
      setWarnOnError(true); // reset warn on error, so in case we fail again, we will warn
  }

  /**
   * Returns a server name, given a base, appending release info if set.
   */
  public static String getServerRegistryName(String serverName) {
    // For example, "Moving Object" with apt.release set to X gives "Moving Object (X)". The server
    // has to be bound under that exact name.
    String release = System.getProperty("apt.release");

    String name = serverName;
    if (release != null) {
      name += " (" + release + ")";
    }

    return name;
  }

  /**
   * Gets the requested server from the registry.
   */
  public static Remote getServer(String serverName, String failureName, boolean warn) {
    // Any failure, including a name that is not bound, takes the whole manager offline. Later
    // calls return null until setOnLine(true).
    if (sOnLine) {
      try {
        Registry reg = getRegistry();
        if (reg == null)
          return null;
        else 
          return reg.lookup(getServerRegistryName(serverName));
      }
      catch (Exception e) {
        e.printStackTrace();
        connectionFailure(failureName, warn);
        return null;
      }
    }

    return null;
  }

  /**
   * The client's warn flag only controls the message. A quiet client still takes the manager
   * offline.
   */
  public static void connectionFailure(NetworkClient client) {
    connectionFailure(client.getName(), client.getWarnsOnFailure());
  }

  /**
   * Report a connection failure and take the manager offline. The string can be a server name,
   * or something more specific like "ID Server".
   */
  private static void connectionFailure(String failureName, boolean warn) {
    // Auto-shutdown when an error occurs
    sRegistry = null;
    setOnLine(false);

    // Show warning, if necessary
    if (warn)
      showConnectionWarning(failureName);
  }

  /**
   * Set whether a warning should be shown on a failure. This flag is reset to true in setOnLine.
   */
  public static void setWarnOnError(boolean warn) {
    sWarnOnError = warn;
  }

  /**
   * Brings up a warning for a failed connection. The warning is shown only once
   * until the warn flag is reset.
   * @param name The name of the connection being tried (for end user)
   */
  protected static void showConnectionWarning(String name) {
      if (sWarnOnError) {
        sWarnOnError = false; // don't warn again

        String message =
                "Unable to contact Example Observatory " + name + " server. The server\n" +
                "could be down, but please check your network connection.\n\n" +
                "If you are connected but behind a firewall, try setting the APT\n" +
                "preference \"Force HTTP\" (in Edit menu, or runAPT menu on a Mac).\n" +
                "If your institution uses an HTTP proxy, fill it in also.";
        
        MessageLogger.getInstance().writeError(null, message, true);
      }
  }

  /**
   * Test case for this server.
   */
  public static void main(String[] args) {
    ConnectionManager.setHost(System.getProperty("apt.registry.host", "localhost"));
    ConnectionManager.setPort(20202);
    ConnectionManager.setOnLine(true);
    ConnectionManager.getServer("APT ID Server", "Phase I Proposal ID", true);
    System.out.println("Found it.");
  }
}
