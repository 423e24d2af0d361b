/*
 * Tracks whether the client can reach the remote servers and hands out RMI server stubs looked up
 * by name. getServer takes a cached Registry from getRegistry, which is built from the
 * aptserver.host and aptserver.port settings, and looks the name up. Any lookup failure goes
 * through connectionFailure, which drops the cached registry, marks the client offline and may
 * show a warning dialog. The online flag and the warning-given flag are shared static state. A
 * warning is shown at most once until the client comes back online or a fresh registry is built.
 */
package edu.belsavel.apt;

import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.SystemProperties;
import edu.belsavel.tina.view.TinaOptionPane;

import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class ConnectionManager {

   static {
      // Static initializers run in text order, so the properties are loaded before the icon is
      // created and before any later getProperty call reads them.
      SystemProperties.loadSystemProperties("/System.properties");
   }

   public static final Icon OFFLINE_ICON = new ImageIcon(ConnectionManager.class.getResource("/OffLineIcon.png"));

   public static final String OFFLINE_TEXT = "<html><b>Unable to contact the Acme server</b>.<br><br>The server could be down, but please check your network connection.<br>" +
           "If you are connected but behind a firewall, try setting the APT<br>" +
           "preference \"Force HTTP\" (in Edit menu, or APT menu on a Mac).<br>" +
           "If your institution uses an HTTP proxy, fill it in also.</html>";

   private static final Logger logger = Logger.getLogger(ConnectionManager.class.getName());

   /**
    * Starts true and is changed only through setOnLine.
    */
   private static final CosiBoolean sOnLine = new CosiBoolean(true);

   protected static final CosiBoolean sUsingHTTP = new CosiBoolean(false);

   /**
    * Set by showPopupOnError; when false, failures never open a dialog, though the client is still
    * marked offline.
    */
   private static boolean sShowPopupOnError = true;

   /**
    * True once a dialog has been queued; cleared when the client goes back online or a new
    * registry is built.
    */
   private static boolean sWarningGiven = false;

   /**
    * Cached between lookups; connectionFailure sets it back to null so that the next getRegistry
    * builds a new one.
    */
   private static Registry sRegistry = null;

   private ConnectionManager() {
   }

   protected static void setOnLine(boolean iOnLine) {

      // Acts only on a real change, so repeated calls with the same value neither log nor reset
      // the warning flag.
      if (!sOnLine.getWithoutDependencies().equals(iOnLine)) {
         sOnLine.set(iOnLine);

         // Clearing the flag here lets the next outage show the dialog again.
         if (iOnLine) {
            sWarningGiven = false;
         }

         logger.log(Level.INFO, iOnLine ? "Now Online" : "Now Offline");
      }
   }

   /**
    * The name a server is bound under in the registry: the server name, followed by the release in
    * brackets when apt.release is set ("Moving Object (Test)").
    */
   public static String getServerRegistryName(String serverName) {
      String release = System.getProperty("apt.release");
      return release == null ? serverName : serverName + " (" + release + ")";
   }

   public static boolean isOnLine() {
      return sOnLine.get();
   }

   public static boolean isUsingHTTP() {
      return sUsingHTTP.get();
   }

   public static void showPopupOnError(boolean iShowPopupOnError) {
      sShowPopupOnError = iShowPopupOnError;
   }

   public static boolean wasWarningGiven() {
      return sWarningGiven;
   }

   protected static Registry getRegistry() throws RemoteException {
      // Each of the four host and port combinations maps to the matching LocateRegistry overload;
      // a missing host means the local machine and a missing port means the default registry port
      // 1099.
      if (sRegistry == null) {
         String lHost = System.getProperty("aptserver.host");
         String lPort = System.getProperty("aptserver.port");

         logger.log(Level.INFO, "Connection Manager: [Host: {0}] [Port: {1}]", new Object[]{lHost, lPort});

         if (lHost == null) {
            if (lPort == null) {
               // LocateRegistry.getRegistry only builds a stub and does not contact the registry,
               // so a wrong host or port shows up later as a RemoteException from lookup or list.
               sRegistry = LocateRegistry.getRegistry();
            } else {
               // Integer.parseInt throws NumberFormatException on a non-numeric port, and neither
               // this method nor getServer catches it.
               sRegistry = LocateRegistry.getRegistry(Integer.parseInt(lPort));
            }
         } else {
            if (lPort == null) {
               sRegistry = LocateRegistry.getRegistry(lHost);
            } else {
               sRegistry = LocateRegistry.getRegistry(lHost, Integer.parseInt(lPort));
            }
         }
         // A freshly built registry counts as a new connection attempt, so the warning may be
         // shown again.
         sWarningGiven = false;
      }
      return sRegistry;
   }

   /**
    * Does not throw for lookup failures: a missing binding and an unreachable registry both return
    * null after connectionFailure, so callers must check for null.
    */
   protected static Remote getServer(String iServerName, boolean iWarnOnFailure) {
      try {
         Registry lRegistry = ConnectionManager.getRegistry();
         if (lRegistry == null) {
            return null;
         }
         return lRegistry.lookup(iServerName);
      } catch (NotBoundException ex) {
         Logger.getLogger(ConnectionManager.class.getName()).log(Level.INFO, "Connection Failure in getServer: {0}", iServerName);
         ConnectionManager.connectionFailure(iServerName, iWarnOnFailure);
         return null;
      } catch (RemoteException ex) {
         Logger.getLogger(ConnectionManager.class.getName()).log(Level.INFO, "Connection Failure in getServer: {0}", iServerName);
         ConnectionManager.connectionFailure(iServerName, iWarnOnFailure);
         return null;
      }
   }

   /**
    * Used by clients whose remote call failed; the client's own name and warn setting decide
    * whether a dialog appears.
    */
   public static void connectionFailure(AptRemoteClient iClient) {
      logger.log(Level.INFO, "Connection Failure: {0}", iClient.getName());
      connectionFailure(iClient.getName(), iClient.getWarnsOnFailure());
   }

   private static void connectionFailure(String iName, boolean iWarnOnFailure) {
      // Reset the registry reference in case it's stale, and will thus
      // have to be reinitialized next time.
      sRegistry = null;

      // Only the first failure in a row logs "Now Offline", because setOnLine ignores unchanged
      // values.
      setOnLine(false);
      if (iWarnOnFailure) {
         showConnectionWarning(iName);
      }
   }

   /**
    * Synchronized so that concurrent failures read and set sWarningGiven one at a time, and only
    * the first of them queues a dialog.
    */
   private static synchronized void showConnectionWarning(String iServer) {
      if (sShowPopupOnError) {
         if (!sWarningGiven) {
            sWarningGiven = true;
            // The dialog is shown later on the Swing event thread, so this call returns at once,
            // even from a non-UI thread.
            SwingUtilities.invokeLater(
                new Runnable() {
                   public void run() {
                      TinaOptionPane.showMessageDialog(null, OFFLINE_TEXT);

                      Logger.getLogger(ConnectionManager.class.getName()).severe(OFFLINE_TEXT);
                   }
                });
         }
      }
   }

   /**
    * Test case: looks up the ID server in the registry of apt.registry.host (localhost) and
    * apt.registry.port (20202).
    */
   public static void main(String[] args) {
      System.setProperty("aptserver.host", System.getProperty("apt.registry.host", "localhost"));
      System.setProperty("aptserver.port", System.getProperty("apt.registry.port", "20202"));
      setOnLine(true);
      // Looks up "APT ID Server", or "APT ID Server (<release>)" when apt.release is set, and
      // shows the warning dialog if the lookup fails.
      getServer(getServerRegistryName("APT ID Server"), true);
      System.out.println("Found it.");
   }
}
