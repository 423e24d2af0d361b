/*
 * Command-line tool for inspecting and controlling the APT servers bound in the registry. main
 * chooses a command from the first argument. list prints every registry name that starts with "APT
 * Server", with its version, status and deployment note. stop, promote and demote find one server
 * by version and call it. Operational servers are bound as "APT Server:<version>" and test servers
 * as "APT Server:<version>:Test", and findServer tries both forms. The registry comes from
 * ConnectionManager, so aptserver.host and aptserver.port choose which registry is used.
 */
package edu.belsavel.apt;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ServerManagement {

   private static final Logger logger = Logger.getLogger(ServerManagement.class.getName());

   private static void listServers() throws RemoteException {
      // Right-aligns the version in seven columns and left-aligns the status in eleven, to match
      // the dashed header below.
      String lFormat = "  %7s  %-11s  %s";
      System.out.println(String.format(lFormat, "Version", "Status", "Note"));
      System.out.println("  -------  -----------  -------");
      String[] lServers = ConnectionManager.getRegistry().list();
      // Sorted as plain strings, so "APT Server:10" comes before "APT Server:9".
      Arrays.sort(lServers);
      for (String lServer : lServers) {
         if (lServer.startsWith("APT Server")) {
            // Two parts mean an operational binding; a third part marks a test server, as when
            // "APT Server:3.2:Test" splits into "APT Server", "3.2" and "Test".
            String[] lServerSplit = lServer.split(":");
            String lVersion = lServerSplit[1];

            APTServer remote = findServer(lVersion);
            String lStatus = lServerSplit.length == 2 ? "Operational" : "Test";
            String lNote;
            try {
               // A server that is bound but no longer answers is shown as dead, and the listing
               // goes on.
               lNote = remote.getDeploymentNote();
            } catch (RemoteException ex) {
               lNote = "   >>> Dead Server <<<";
            }

            System.out.println(String.format(lFormat, lVersion, lStatus, lNote));
         }
      }
   }

   private static void stopServer(String version) throws RemoteException {
      APTServer remote = findServer(version);
      // findServer returns null when neither name is bound or the registry cannot be reached,
      // which leads to the warning branch.
      if (remote != null) {
         remote.stop();
      } else {
         logger.log(Level.WARNING, "Server version {0} not found and cannot therefore be stopped.", version);
      }
   }

   private static void promoteServer(String version) throws RemoteException {
      APTServer remote = findServer(version);
      if (remote != null) {
         // Promotion and demotion only change the server's test flag through setTest; nothing here
         // changes the name the server is bound under.
         remote.setTest(false);
      } else {
         logger.log(Level.WARNING, "Server version {0} not found and cannot therefore be promoted.", version);
      }
   }

   private static void demoteServer(String version) throws RemoteException {
      APTServer remote = findServer(version);
      if (remote != null) {
         remote.setTest(true);
      } else {
         logger.log(Level.WARNING, "Server version {0} not found and cannot therefore be demoted.", version);
      }
   }

   /**
    * Tries the operational name first, and the ":Test" name after any failure of that lookup;
    * every failure of the second lookup is swallowed, so the result is null.
    */
   private static APTServer findServer(String version) {
      String lName = "APT Server:" + version;

      APTServer remote = null;
      try {
         remote = (APTServer) ConnectionManager.getRegistry().lookup(lName);
      } catch (NotBoundException ex) {
         try {
            remote = (APTServer) ConnectionManager.getRegistry().lookup(lName + ":Test");
         } catch (NotBoundException ex1) {
         } catch (RemoteException ex1) {
         }
      } catch (RemoteException ex) {
         try {
            remote = (APTServer) ConnectionManager.getRegistry().lookup(lName + ":Test");
         } catch (NotBoundException ex1) {
         } catch (RemoteException ex1) {
         }
      }
      return remote;
   }

   private static void showUsage() {
      System.out.println("Usage: servers <command> [version]");
      System.out.println("");
      System.out.println("   Commands:");
      System.out.println("      list               lists the registered servers");
      System.out.println("      ping [email]       pings the server, sending to email if it fails");
      System.out.println("      stop [version]     stops the server of the given version");
      System.out.println("      promote [version]  promotes the server of the given version to operational");
      System.out.println("      demote [version]   demotes the server of the given version to test");
   }

   public static void main(String[] iArgs) {
      try {
         if (iArgs.length == 0) {
            showUsage();
         } else {
            String command = iArgs[0];

            // Commands are matched without regard to case, and an unknown command prints the usage
            // text.
            if ("list".equalsIgnoreCase(command)) {
               listServers();
            } else if ("ping".equalsIgnoreCase(command)) {
               // The email address is optional and is passed as null when it is absent.
               String address = iArgs.length > 1 ? iArgs[1] : null;
               ServerMonitor.pingServer(address);
            } else if ("stop".equalsIgnoreCase(command)) {
               // stop, promote and demote read iArgs[1] without a length check, so leaving out the
               // version throws ArrayIndexOutOfBoundsException, which is not caught.
               String version = iArgs[1];
               stopServer(version);
            } else if ("promote".equalsIgnoreCase(command)) {
               String version = iArgs[1];
               promoteServer(version);
            } else if ("demote".equalsIgnoreCase(command)) {
               String version = iArgs[1];
               demoteServer(version);
            } else {
               showUsage();
            }
         }
      } catch (RemoteException ex) {
         // Only RemoteException is caught here, and it is logged.
         logger.log(Level.SEVERE, null, ex);
      }
   }
}
