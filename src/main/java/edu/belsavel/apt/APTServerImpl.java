/*
 * Runs the root APT server process. main loads properties and binds one instance in the RMI
 * registry under a name built from the version and the persisted test or operational mode. The
 * instance creates its sub-servers on first request and reuses them afterwards. The registry
 * reference is static, so stop and setTest work only after main has stored it in the same process,
 * and isTest, getServerName and setTest all read the same mode preference key.
 */
package edu.belsavel.apt;

import edu.belsavel.SystemProperties;
import edu.belsavel.apt.hst.AddressServer;
import edu.belsavel.apt.hst.AddressServerImpl;
import edu.belsavel.apt.hst.HstSubmissionNotifier;
import edu.belsavel.apt.hst.OpportunityServer;
import edu.belsavel.apt.hst.OpportunityServerImpl;
import edu.belsavel.apt.hst.StatusServer;
import edu.belsavel.apt.hst.StatusServerImpl;
import edu.belsavel.apt.jwst.JwstSubmissionNotifier;

import java.rmi.AccessException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

public class APTServerImpl extends UnicastRemoteObject implements APTServer {

  private static final Logger logger = Logger.getLogger(APTServer.class.getName());
  /**
   * Holds the mode for each version under keys of the form "Version <version> Mode"; the value
   * persists across restarts.
   */
  private static final Preferences preferences = Preferences.userRoot().node("edu/belsavel/apt/server");
  /**
   * Set only by main; it stays null if the instance is created any other way.
   */
  private static Registry registry = null;

  /**
   * Lazily created sub-servers; each stays null until its getter first runs and is then reused for
   * the life of the process.
   */
  private APTIDServer sAPTIDServer = null;
  private APTIDServer sAPTTestIDServer = null;
  private APTSubmissionServer sAPTPhaseISubmissionServer = null;
  private APTSubmissionServer sAPTPhaseIISubmissionServer = null;
  private APTSubmissionServer sAPTPhaseITestSubmissionServer = null;
  private APTSubmissionServer sAPTPhaseIITestSubmissionServer = null;
  private APTSubmissionServer sAPTJwstPhaseISubmissionServer = null;
  private APTSubmissionServer sAPTJwstPhaseITestSubmissionServer = null;
  private APTSubmissionServer sAPTJwstPhaseIISubmissionServer = null;
  private APTSubmissionServer sAPTJwstPhaseIITestSubmissionServer = null;
  private MOSSServer sMossServer = null;
  private AddressServer sDefaultAddressServer = null;
  private OpportunityServer sDefaultOpportunityServer = null;
  private StatusServer sDefaultHstStatusServer = null;
  private edu.belsavel.apt.jwst.StatusServer sDefaultJwstStatusServer = null;
  /**
   * Caches keyed by Properties, which compares by content, so equal property sets share one server
   * even when RMI clients send them as distinct deserialized copies.
   */
  private final Map<Properties, AddressServer> sAddressServers = new HashMap<Properties, AddressServer>();
  private final Map<Properties, OpportunityServer> sOpportunityServers = new HashMap<Properties, OpportunityServer>();
  private final Map<Properties, StatusServer> sHstStatusServers = new HashMap<Properties, StatusServer>();
  private final Map<Properties, edu.belsavel.apt.jwst.StatusServer> sJwstStatusServers = new HashMap<Properties, edu.belsavel.apt.jwst.StatusServer>();

  public APTServerImpl() throws RemoteException {
    // UnicastRemoteObject's constructor exports the object on an anonymous port, so it can take
    // calls as soon as it is bound.
    super();
  }

  @Override
  public boolean ping() throws RemoteException {
    // Reaching this method at all shows the server is exported and answering.
    return true;
  }

  @Override
  public void stop() throws RemoteException {
    String serverName = getServerName();
    try {
      logger.info("Stop requested");
      // Unbinding first stops new lookups, while callers that already hold a stub can keep calling
      // during the delay before exit.
      registry.unbind(serverName);
      // Timer.schedule takes milliseconds, so GrimReaper exits the JVM one minute after the
      // unbind. If the name was not bound, the NotBoundException skips this line and no exit is
      // scheduled.
      new Timer().schedule(new GrimReaper(), 60000);
    } catch (NotBoundException ex) {
      Logger.getLogger(APTServerImpl.class.getName()).log(Level.SEVERE, "Server " + serverName + " not found", ex);
    } catch (AccessException ex) {
      Logger.getLogger(APTServerImpl.class.getName()).log(Level.SEVERE, "Registry access denied", ex);
    }
  }

  @Override
  public boolean isTest() throws RemoteException {
    // A missing preference defaults to "Test", so a new version starts in test mode; any stored
    // value other than "Test" counts as operational.
    return "Test".equals(preferences.get("Version " + APTServers.version() + " Mode", "Test"));
  }

  @Override
  public void setTest(boolean iTest) throws RemoteException {
    try {
      // Must run before the preference changes, because getServerName derives the old name from
      // the mode still stored.
      registry.unbind(getServerName());
      preferences.put("Version " + APTServers.version() + " Mode", (iTest ? "Test" : "Operational"));
      // Rebinds under the name for the new mode: switching to operational turns "APT
      // Server:<version>:Test" into "APT Server:<version>". If the unbind failed, the put and this
      // rebind are skipped and the mode stays as it was.
      registry.rebind(getServerName(), this);
    } catch (NotBoundException ex) {
      Logger.getLogger(APTServerImpl.class.getName()).log(Level.WARNING, "Server was not bound", ex);
    }
  }

  @Override
  public String getDeploymentNote() throws RemoteException {
    return APTServers.getDeploymentNote();
  }

  @Override
  public synchronized APTIDServer getIDServer() throws RemoteException {
    // Synchronized so concurrent first calls build only one ID server; the name is also the
    // preference key, which keeps this counter apart from the test server's.
    if (sAPTIDServer == null) {
      sAPTIDServer = new APTIDServerImpl("APT ID Server");
    }
    return sAPTIDServer;
  }

  @Override
  public synchronized APTIDServer getTestIDServer() throws RemoteException {
    if (sAPTTestIDServer == null) {
      sAPTTestIDServer = new APTIDServerImpl("APT Test ID Server");
    }
    return sAPTTestIDServer;
  }

  @Override
  public APTSubmissionServer getPhaseISubmissionServer() throws RemoteException {
    if (sAPTPhaseISubmissionServer == null) {
      SubmissionNotifier lNotifier = new HstSubmissionNotifier(APTServers.getProperty("phase1.notification.email"), false);
      sAPTPhaseISubmissionServer = new APTSubmissionServerImpl("PhaseIServer", "upload", lNotifier);
    }
    return sAPTPhaseISubmissionServer;
  }

  @Override
  public APTSubmissionServer getPhaseIISubmissionServer() throws RemoteException {
    if (sAPTPhaseIISubmissionServer == null) {
      sAPTPhaseIISubmissionServer = new APTSubmissionServerImpl("PhaseIIServer", "phase2-upload", null);
    }
    return sAPTPhaseIISubmissionServer;
  }

  @Override
  public APTSubmissionServer getPhaseITestSubmissionServer() throws RemoteException {
    if (sAPTPhaseITestSubmissionServer == null) {
      SubmissionNotifier lNotifier = new HstSubmissionNotifier(APTServers.getProperty("phase1.test.notification.email"), true);
      sAPTPhaseITestSubmissionServer = new APTSubmissionServerImpl("PhaseITestServer", "upload/test", lNotifier);
    }
    return sAPTPhaseITestSubmissionServer;
  }

  @Override
  public APTSubmissionServer getPhaseIITestSubmissionServer() throws RemoteException {
    if (sAPTPhaseIITestSubmissionServer == null) {
      sAPTPhaseIITestSubmissionServer = new APTSubmissionServerImpl("PhaseIITestServer", "phase2-upload/test", null);
    }
    return sAPTPhaseIITestSubmissionServer;
  }

  @Override
  public APTSubmissionServer getJwstPhaseISubmissionServer() throws RemoteException {
    if (sAPTJwstPhaseISubmissionServer == null) {
      SubmissionNotifier lNotifier = new JwstSubmissionNotifier(APTServers.getProperty("phase1.notification.email"), false);
      // The JWST servers use the four-argument constructor with the extra "newprop" value and
      // their own jwst paths.
      sAPTJwstPhaseISubmissionServer = new APTSubmissionServerImpl("JwstPhaseIServer", "upload/jwst", "newprop", lNotifier);
    }
    return sAPTJwstPhaseISubmissionServer;
  }

  @Override
  public APTSubmissionServer getJwstPhaseIISubmissionServer() throws RemoteException {
    if (sAPTJwstPhaseIISubmissionServer == null) {
      sAPTJwstPhaseIISubmissionServer = new APTSubmissionServerImpl("JwstPhaseIIServer", "phase2-upload/jwst", "newprop", null);
    }
    return sAPTJwstPhaseIISubmissionServer;
  }

  @Override
  public APTSubmissionServer getJwstPhaseITestSubmissionServer() throws RemoteException {
    if (sAPTJwstPhaseITestSubmissionServer == null) {
      SubmissionNotifier lNotifier = new JwstSubmissionNotifier(APTServers.getProperty("phase1.test.notification.email"), true);
      sAPTJwstPhaseITestSubmissionServer = new APTSubmissionServerImpl("JwstPhaseITestServer", "upload/jwst/test", "newprop", lNotifier);
    }
    return sAPTJwstPhaseITestSubmissionServer;
  }

  @Override
  public APTSubmissionServer getJwstPhaseIITestSubmissionServer() throws RemoteException {
    if (sAPTJwstPhaseIITestSubmissionServer == null) {
      sAPTJwstPhaseIITestSubmissionServer = new APTSubmissionServerImpl("JwstPhaseIITestServer", "phase2-upload/jwst/test", "newprop", null);
    }
    return sAPTJwstPhaseIITestSubmissionServer;
  }

  @Override
  public MOSSServer getMossServer() throws RemoteException {
    if (sMossServer == null) {
      sMossServer = new MOSSServerImpl();
    }
    return sMossServer;
  }

  @Override
  public MailServer getMailServer() throws RemoteException {
    // Not cached here: every call returns whatever MailServerImpl.getInstance supplies.
    return MailServerImpl.getInstance();
  }

  @Override
  public AddressServer getAddressServer(Properties iProps) throws RemoteException {
    // Non-null properties are looked up by content; the first request for a given set creates an
    // AddressServerImpl configured with it and stores it.
    if (iProps != null) {
      AddressServer lAddressServer = sAddressServers.get(iProps);
      if (lAddressServer == null) {
        lAddressServer = new AddressServerImpl(iProps);
        sAddressServers.put(iProps, lAddressServer);
      }
      return lAddressServer;
    }
    // A null argument always maps to one default instance built with no properties.
    if (sDefaultAddressServer == null) {
      sDefaultAddressServer = new AddressServerImpl();
    }
    return sDefaultAddressServer;
  }

  @Override
  public OpportunityServer getOpportunityServer(final Properties iProps) throws RemoteException {
    // Same caching per set of properties and the same null default as getAddressServer, here for
    // opportunity servers; the status getters below repeat the pattern with separate maps for HST
    // and JWST.
    if (iProps != null) {
      OpportunityServer lOpportunityServer = sOpportunityServers.get(iProps);
      if (lOpportunityServer == null) {
        lOpportunityServer = new OpportunityServerImpl(iProps);
        sOpportunityServers.put(iProps, lOpportunityServer);
      }
      return lOpportunityServer;
    }
    if (sDefaultOpportunityServer == null) {
      sDefaultOpportunityServer = new OpportunityServerImpl();
    }
    return sDefaultOpportunityServer;
  }

  @Override
  public StatusServer getHstStatusServer(final Properties iProps) throws RemoteException {
    if (iProps != null) {
      StatusServer lStatusServer = sHstStatusServers.get(iProps);
      if (lStatusServer == null) {
        lStatusServer = new StatusServerImpl(iProps);
        sHstStatusServers.put(iProps, lStatusServer);
      }
      return lStatusServer;
    }
    if (sDefaultHstStatusServer == null) {
      sDefaultHstStatusServer = new StatusServerImpl();
    }
    return sDefaultHstStatusServer;
  }

  @Override
  public edu.belsavel.apt.jwst.StatusServer getJwstStatusServer(final Properties iProps) throws RemoteException {
    if (iProps != null) {
      edu.belsavel.apt.jwst.StatusServer lStatusServer = sJwstStatusServers.get(iProps);
      if (lStatusServer == null) {
        lStatusServer = new edu.belsavel.apt.jwst.StatusServerImpl(iProps);
        sJwstStatusServers.put(iProps, lStatusServer);
      }
      return lStatusServer;
    }
    if (sDefaultJwstStatusServer == null) {
      sDefaultJwstStatusServer = new edu.belsavel.apt.jwst.StatusServerImpl();
    }
    return sDefaultJwstStatusServer;
  }

  @Override
  public APTSubmissionServerManager getPhaseISubmissionServerManager() throws RemoteException {
    // Returns the very object from getPhaseISubmissionServer, creating it if needed; the cast
    // throws ClassCastException unless that object also implements APTSubmissionServerManager. The
    // other Manager getters follow the same pattern.
    return (APTSubmissionServerManager) getPhaseISubmissionServer();
  }

  @Override
  public APTSubmissionServerManager getPhaseITestSubmissionServerManager() throws RemoteException {
    return (APTSubmissionServerManager) getPhaseITestSubmissionServer();
  }

  @Override
  public APTSubmissionServerManager getPhaseIISubmissionServerManager() throws RemoteException {
    return (APTSubmissionServerManager) getPhaseIISubmissionServer();
  }

  @Override
  public APTSubmissionServerManager getPhaseIITestSubmissionServerManager() throws RemoteException {
    return (APTSubmissionServerManager) getPhaseIITestSubmissionServer();
  }

  @Override
  public APTSubmissionServerManager getJwstPhaseISubmissionServerManager() throws RemoteException {
    return (APTSubmissionServerManager) getJwstPhaseISubmissionServer();
  }

  @Override
  public APTSubmissionServerManager getJwstPhaseITestSubmissionServerManager() throws RemoteException {
    return (APTSubmissionServerManager) getJwstPhaseITestSubmissionServer();
  }

  @Override
  public APTSubmissionServerManager getJwstPhaseIISubmissionServerManager() throws RemoteException {
    return (APTSubmissionServerManager) getJwstPhaseIISubmissionServer();
  }

  @Override
  public APTSubmissionServerManager getJwstPhaseIITestSubmissionServerManager() throws RemoteException {
    return (APTSubmissionServerManager) getJwstPhaseIITestSubmissionServer();
  }

  private static String getServerName() {
    // With test mode stored, or no mode stored at all, the name is "APT Server:<version>:Test"; in
    // operational mode the suffix is left off.
    String name = SERVER_NAME + ":" + APTServers.version();
    if ("Test".equals(preferences.get("Version " + APTServers.version() + " Mode", "Test"))) {
      name += ":Test";
    }
    return name;
  }

  private static void reportSystemProperties() {
    List<String> lProperties = new ArrayList<String>(System.getProperties().stringPropertyNames());
    Collections.sort(lProperties);
    StringBuilder lReport = new StringBuilder();
    lReport.append("\nSystem Properties\n-----------------\n");
    for (String lProperty : lProperties) {
      // %-30s pads each name to 30 characters so the values line up; longer names are not cut and
      // run straight into their value.
      lReport.append(String.format("\n%-30s%s", lProperty, System.getProperty(lProperty)));
    }
    logger.log(Level.INFO, lReport.toString());
  }

  @Override
  public String asString() throws RemoteException {
    // Returns a fixed label instead of delegating to toString, unlike the ID server.
    return "APT Server";
  }

  /// Timer that kills this process after it goes away
  ///
  private class GrimReaper extends TimerTask {

    @Override
    public void run() {
      logger.info("Shutting down server");
      // Ends the whole JVM, including every exported sub-server, with status 0.
      System.exit(0);
    }
  }

  public static void main(String[] iArgs) {
    try {
      // No security manager: the JDK (24 and later) refuses to install one.
      SystemProperties.loadSystemProperties("/System.properties");
      // Loaded after the general system properties, so both sets are in place before
      // reportSystemProperties logs them.
      SystemProperties.loadSystemProperties("/APTServer.properties");
      reportSystemProperties();

      // Stored in the static field so stop and setTest can later unbind and rebind through it.
      registry = ConnectionManager.getRegistry();

      APTServer server = new APTServerImpl();
      String name = getServerName();
      // rebind replaces any existing binding under the same name, so a stale entry is overwritten
      // rather than causing an error.
      registry.rebind(name, server);
      logger.log(Level.INFO, "Server {0} registered", name);


    } catch (RemoteException ex) {
      // A RemoteException from getting the registry, exporting or binding is only logged, and main
      // then returns with nothing retried.
      logger.log(Level.SEVERE, null, ex);
    }
  }
}
