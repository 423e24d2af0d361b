/*
 * Holds the program's shared clients for each remote service and resolves which APT server they
 * talk to. The static block loads both property files before the client fields are built.
 * getAPTServer either builds an embedded APTServerImpl or picks a server name from the connection
 * registry through selectServer, and caches the result. connectionFailure clears that cache, as do
 * setLocalServer on a change of mode and the ping task on an offline result. Most accessors return
 * one shared client after setting its warn-on-failure flag; the JWST and Roman status clients are
 * cached per Properties, and two JWST clients are built fresh on each call.
 */
package edu.belsavel.apt;

import edu.belsavel.SystemProperties;
import edu.belsavel.apt.hst.AddressClient;
import edu.belsavel.apt.hst.OpportunityClient;
import edu.belsavel.apt.jwst.StatusClient;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.tina.view.TinaOptionPane;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * All the remote enabled java servers that can be seen by the client.
 *
 */
public class APTServers {

    /**
     * These strings are compared by value in submission and submissionManager, and Mission.name()
     * and Phase.toString() produce the same text, so enum and string callers reach the same
     * clients.
     */
    public static final String HST = "HST";
    public static final String JWST = "JWST";
    public static final String PHASEI = "Phase I";
    public static final String PHASEII = "Phase II";

    /**
     * Swing renders this as HTML because it starts with the html tag; it is the message
     * showMOSSError puts in its dialog.
     */
    public static final String MOSS_ERROR_TEXT =
      "<html><b>MOSS was unable to process the moving target</b>.<br><br>"
        + "The actual MOSS error can be retrieved from the most recent file<br>"
        + "in a subdirectory of your home directory called \".APTLogs\".<br>"
        + "Please mail this to your Program Coordinator for assistance.<br>";

    /* SystemProperties load and initialization */
    static {
        // Java runs static initializers in textual order, so both property files are loaded before
        // any client field below is constructed; moving this block after the fields would build
        // the clients before the properties exist.
        SystemProperties.loadSystemProperties("/System.properties");
        SystemProperties.loadSystemProperties("/APTClient.properties");
    }
    /* All the servers */
    private static final APTServerClient           sAPTServerClient = new APTServerClient();
    /**
     * Each field holds the one instance its accessor hands out, so a warn flag set through an
     * accessor stays on that shared client until the next accessor call changes it.
     */
    private static final APTIDClient               sIDClient = new APTIDClient(false);
    private static final APTIDClient               sTestIDClient = new APTIDClient(true);
    /* HST Submission services */
    private static final APTSubmissionClient       sPhaseISubmissionClient =new APTSubmissionClient(HST,PHASEI,false);
    private static final APTSubmissionClient       sPhaseITestSubmissionClient = new APTSubmissionClient(HST,PHASEI,true);
    private static final APTSubmissionClient       sPhaseIISubmissionClient = new APTSubmissionClient(HST,PHASEII,false) ;
    private static final APTSubmissionClient       sPhaseIITestSubmissionClient = new APTSubmissionClient(HST,PHASEII,true);
    /* JWST Submission services */
    private static final APTSubmissionClient       sJwstPhaseISubmissionServer=new APTSubmissionClient(JWST,PHASEI,false) ;
    private static final APTSubmissionClient       sJwstPhaseITestSubmissionServer=new APTSubmissionClient(JWST,PHASEI,true) ;
    private static final APTSubmissionClient       sJwstPhaseIISubmissionServer= new APTSubmissionClient(JWST,PHASEII,false);
    private static final APTSubmissionClient       sJwstPhaseIITestSubmissionServer= new APTSubmissionClient(JWST,PHASEII,true);
    /* Other Services */
    private static final MOSSClient                sMOSSClient = new MOSSClient();
    private static final MailClient                sMailClient = new MailClient();
    private static final AddressClient             sAddressClient = new AddressClient();
    private static final OpportunityClient         sOpportunityClient = new OpportunityClient();
    private static final StatusClient         sJwstStatusClient = new StatusClient();
    private static final edu.belsavel.apt.hst.StatusClient         sHstStatusClient = new edu.belsavel.apt.hst.StatusClient();
    /**
     * Both maps are keyed by the Properties themselves; Properties is a Hashtable, so keys match
     * by content, and changing a Properties object after it is used as a key can leave its client
     * unreachable.
     */
    private static final Map<Properties, edu.belsavel.apt.roman.StatusClient> sRomanStatusClients = new HashMap<>();
    private static final Map<Properties, StatusClient> sJwstStatusClients = new HashMap<>();
    private static final ProPerClient              sProPerClient = new ProPerClient();
    /* Management client */
    private static final APTSubmissionServerManagerClient sPhaseISubmissionManagementClient = new APTSubmissionServerManagerClient(HST,PHASEI,false);
    private static final APTSubmissionServerManagerClient sPhaseITestSubmissionManagementClient= new APTSubmissionServerManagerClient(HST,PHASEI,true);
    private static final APTSubmissionServerManagerClient sPhaseIISubmissionManagementClient= new APTSubmissionServerManagerClient(HST,PHASEII,false);
    private static final APTSubmissionServerManagerClient sPhaseIITestSubmissionManagementClient = new APTSubmissionServerManagerClient(HST,PHASEII,true);
    private static final APTSubmissionServerManagerClient sJwstPhaseISubmissionManagementClient = new APTSubmissionServerManagerClient(JWST,PHASEI,false);
    private static final APTSubmissionServerManagerClient sJwstPhaseITestSubmissionManagementClient = new APTSubmissionServerManagerClient(JWST,PHASEI,true);
    private static final APTSubmissionServerManagerClient sJwstPhaseIISubmissionManagementClient = new APTSubmissionServerManagerClient(JWST,PHASEII,false);
    private static final APTSubmissionServerManagerClient sJwstPhaseIITestSubmissionManagementClient = new APTSubmissionServerManagerClient(JWST,PHASEII,true);
    /* Private cache of the server resolved use by method getAPTServer() */
    private static APTServer sAPTServer = null;
    /**
     * sAPTRemoteServer caches only the remote proxy, while sAPTServer caches whichever server
     * getAPTServer returned, embedded or remote; some paths clear only the latter.
     */
    private static APTServer sAPTRemoteServer = null;
    private static boolean sUseLocalServer = false;

    /* APTServer Ping Timer */
    private static final Timer sServerPingTimer = new Timer("APT Server Ping", true);

    /* Static accessor */
    public static int version() {
        // Absent property gives 0; a non-numeric value makes parseInt throw NumberFormatException.
        // selectServer uses this number as its version threshold.
        return Integer.parseInt(System.getProperty("aptserver.version","0"));
    }

    public static String getDeploymentNote() {
        return System.getProperty("aptserver.note", "");
    }

    public static String getProperty(String iProperty) {
        return System.getProperty(iProperty);
    }

    public static int queryTimeout() {
         // Integer.getInteger returns 30 both when the property is missing and when its value does
         // not parse as an integer.
         return Integer.getInteger("apt.query.timeout",30);
    }

    /* Instance utilities */
    private static String selectServer() throws RemoteException {

        /* Discriminate among the existing servers */
        String lOpServer = null;
        // Registry names look like "APT Server:<version>" for operational servers and "APT
        // Server:<version>:Test" for test ones; names without a colon section are skipped.
        String lTestServer = null;
        String lOldServer = null;
        // The test threshold never moves, because a test server is taken only when its version
        // equals the client's; the operational threshold rises as higher versions are found, so
        // the last highest one at or above version() wins.
        int lOpServerVer   = version();
        int lTestServerVer = version();
        int lOldServerVer = 0;
        for (String lServerName : ConnectionManager.getRegistry().list()) {
             if (lServerName.startsWith("APT Server")) {
                 // For example "APT Server:7:Test" splits into three parts, giving version 7 and a
                 // test flag; "APT Server:7" gives two parts and no test flag.
                 String[] lNameVerTest = lServerName.split(":");
                 if (lNameVerTest.length > 1) {
                     int lVersion = Integer.parseInt(lNameVerTest[1]);
                     boolean lTest = lNameVerTest.length > 2 && "Test".equals(lNameVerTest[2]);
                     // A test server of another version fails this test and also fails both
                     // non-test branches, so it is ignored.
                     if (lTest && lVersion == lTestServerVer) {
                         lTestServer = lServerName;
                         lTestServerVer = lVersion;
                     } else if (!lTest && lVersion >= lOpServerVer){
                         // Example with version() 5: "APT Server:4", "APT Server:6" and "APT
                         // Server:5:Test" give operational 6, test 5 and older 4.
                         lOpServer = lServerName;
                         lOpServerVer = lVersion;
                     } else if (!lTest && lVersion > lOldServerVer) {
                         // An operational server below the current threshold is kept only as the
                         // highest older version seen so far.
                         lOldServer = lServerName;
                         lOldServerVer = lVersion;
                     }
                 }
             }
        }

        // Preference is operational, then matching test, then older; with no usable names all
        // three are null and null is returned.
        if (lOpServer != null) {
             return lOpServer;
        } else if (lTestServer != null) {
            return lTestServer;
        } else {
            return lOldServer;
        }
    }

    /* API for enabling/disabling remote services */
    public final static void setEnabled(boolean iEnabled) {
        AptRemoteClient.setEnabled(iEnabled);
    }

    /* Set to use the embedded server (the real APTServerImpl)
     * rather than a remote one.
     */
    public final static void setLocalServer(boolean iLocalServer) {

        // Only a real change of mode clears sAPTServer; sAPTRemoteServer is left in place, so
        // switching back to remote reuses a cached remote proxy.
        if (sUseLocalServer != iLocalServer) {
            sUseLocalServer = iLocalServer;

            /* Nullify the cache */
            sAPTServer = null;
        }
    }

    /* Get the APTServer based on the selection spec: Operational, Test
     * or an older version.
     */
    public static synchronized APTServer getRemoteAPTServer() throws RemoteException {

        // If no server could be selected the cache stays null, so the next call runs the registry
        // lookup again.
        if (sAPTRemoteServer == null) {

            String lSelectedServer = selectServer();
            Logger.getLogger(APTServers.class.getName()).log(Level.INFO,"Select server: {0}",lSelectedServer);

            if (lSelectedServer != null) {
                sAPTRemoteServer = (APTServer) ConnectionManager.getServer(lSelectedServer,true);
            }
        }

        return sAPTRemoteServer;
    }


    /**
     * Get the APTServer: the embedded server when the local server is selected,
     * otherwise the selected remote server. The result is cached.
     *
     * @return APTServer proxy
     * @throws RemoteException
     */
    public static synchronized APTServer getAPTServer() throws RemoteException {

        // The embedded server is created once and then cached like a remote one, until one of the
        // clearing paths resets sAPTServer.
        if (sAPTServer == null) {

            if (sUseLocalServer) {
                sAPTServer = new APTServerImpl();
                Logger.getLogger(APTServers.class.getName()).log(Level.INFO,"Using embedded server");
            } else {
                sAPTServer = getRemoteAPTServer();
            }
        }

        return sAPTServer;
    }

    public static void connectionFailure(AptRemoteClient iClient) {
        // Both caches are cleared here, so the next getAPTServer call selects a server from the
        // registry again before the connection manager handles the failure.
        sAPTServer = null;
        sAPTRemoteServer = null;
        ConnectionManager.connectionFailure(iClient);
    }

    public static void mossFailure() {
        showMOSSError();
    }

    /** The missions the servers serve. */
    public enum Mission {
        /**
         * ROMAN has status clients but no submission client; submission rejects it.
         */
        HST, JWST, ROMAN
    }

    /** The proposal phases, named as the servers name them. */
    public enum Phase {
        /**
         * The names passed here are the server-facing strings, so toString() can be handed
         * straight to the string-based lookups.
         */
        PHASEI(APTServers.PHASEI), PHASEII(APTServers.PHASEII);

        private final String fName;

        Phase(String iName) {
            fName = iName;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    /** True while the in-process server is used instead of the remote one. */
    public static boolean getLocalServer() {
        return sUseLocalServer;
    }

    /* Client access to the specific server */
    public static APTIDClient id(boolean iWarnsOnFailure) {
        // The flag is written on the shared instance before returning it, so callers should pass
        // the flag they want on every call.
        sIDClient.setWarnsOnFailure(iWarnsOnFailure);
        return sIDClient;
    }

    public static APTIDClient testId(boolean iWarnsOnFailure) {
        sTestIDClient.setWarnsOnFailure(iWarnsOnFailure);
        return sTestIDClient;
    }

    /**
     * The ID server is shared by the missions.
     */
    public static APTIDClient id(Mission iMission, boolean iTest, boolean iWarnsOnFailure) {
        // The mission is not used: every mission gets the same operational or test ID client.
        return iTest ? testId(iWarnsOnFailure) : id(iWarnsOnFailure);
    }

    /**
     * Only HST and JWST have submission servers.
     */
    public static APTSubmissionClient submission(Mission iMission, Phase iPhase, boolean iTest, boolean iWarnsOnFailure) {
        // Only ROMAN is rejected; HST and JWST are passed on by name and phase text to the string
        // overload.
        if (iMission == Mission.ROMAN) {
            throw new IllegalArgumentException("There is no " + iMission + " submission server");
        }
        return submission(iMission.name(), iPhase.toString(), iTest, iWarnsOnFailure);
    }

    public static APTSubmissionClient submission(String iObservatory, String iPhase, boolean iTest, boolean iWarnsOnFailure) {
        // Any observatory other than "JWST" gets an HST client and any phase other than "Phase I"
        // gets a Phase II client, so "Phase 2" with "HST" yields the HST Phase II client.
        if (JWST.equals(iObservatory)) {
            if (PHASEI.equals(iPhase))
                return iTest ? jwstPhaseITestSubmission(iWarnsOnFailure) : jwstPhaseISubmission(iWarnsOnFailure);
            else
                return iTest ? jwstPhaseIITestSubmission(iWarnsOnFailure) : jwstPhaseIISubmission(iWarnsOnFailure);
        } else {
           if (PHASEI.equals(iPhase))
                return iTest ? phaseITestSubmission(iWarnsOnFailure) : phaseISubmission(iWarnsOnFailure);
            else
                return iTest ? phaseIITestSubmission(iWarnsOnFailure) : phaseIISubmission(iWarnsOnFailure);
        }
    }

    private static APTSubmissionClient phaseISubmission(boolean iWarnsOnFailure) {
        sPhaseISubmissionClient.setWarnsOnFailure(iWarnsOnFailure);
        return sPhaseISubmissionClient;
    }

    private static APTSubmissionClient phaseIISubmission(boolean iWarnsOnFailure) {
        sPhaseIISubmissionClient.setWarnsOnFailure(iWarnsOnFailure);
        return sPhaseIISubmissionClient;
    }

    private static APTSubmissionClient phaseITestSubmission(boolean iWarnsOnFailure) {
         sPhaseITestSubmissionClient.setWarnsOnFailure(iWarnsOnFailure);
        return sPhaseITestSubmissionClient;
    }

    private static APTSubmissionClient phaseIITestSubmission(boolean iWarnsOnFailure) {
        sPhaseIITestSubmissionClient.setWarnsOnFailure(iWarnsOnFailure);
        return sPhaseIITestSubmissionClient;
    }

    private static APTSubmissionClient jwstPhaseISubmission(boolean iWarnsOnFailure) {
        sJwstPhaseISubmissionServer.setWarnsOnFailure(iWarnsOnFailure);
        return sJwstPhaseISubmissionServer;
    }

    private static APTSubmissionClient jwstPhaseITestSubmission(boolean iWarnsOnFailure) {
        sJwstPhaseITestSubmissionServer.setWarnsOnFailure(iWarnsOnFailure);
        return sJwstPhaseITestSubmissionServer;
    }

    private static APTSubmissionClient jwstPhaseIISubmission(boolean iWarnsOnFailure) {
        sJwstPhaseIISubmissionServer.setWarnsOnFailure(iWarnsOnFailure);
        return sJwstPhaseIISubmissionServer;
    }

    private static APTSubmissionClient jwstPhaseIITestSubmission(boolean iWarnsOnFailure) {
        sJwstPhaseIITestSubmissionServer.setWarnsOnFailure(iWarnsOnFailure);
         return sJwstPhaseIITestSubmissionServer;
    }

    public static MOSSClient moss(boolean iWarnsOnFailure) {
        sMOSSClient.setWarnsOnFailure(iWarnsOnFailure);
        return sMOSSClient;
    }

    public static MailClient mail(boolean iWarnsOnFailure) {
        sMailClient.setWarnsOnFailure(iWarnsOnFailure);
        return sMailClient;
    }

    public static AddressClient address(boolean iWarnsOnFailure) {
        sAddressClient.setWarnsOnFailure(iWarnsOnFailure);
        return sAddressClient;
    }

    public static OpportunityClient opportunity(boolean iWarnsOnFailure) {
        sOpportunityClient.setWarnsOnFailure(iWarnsOnFailure);
        return sOpportunityClient;
    }

    public static edu.belsavel.apt.hst.StatusClient hstStatus(boolean iWarnsOnFailure) {
        sHstStatusClient.setWarnsOnFailure(iWarnsOnFailure);
        return sHstStatusClient;
    }

    public static StatusClient jwstStatus(boolean iWarnsOnFailure) {
        sJwstStatusClient.setWarnsOnFailure(iWarnsOnFailure);
        return sJwstStatusClient;
    }

    /**
     * The JWST status client asking the status server with the given properties (the document's
     * server properties for its mode); null properties mean the program's server properties.
     */
    public static synchronized StatusClient jwstStatus(Properties iProps, boolean iWarnsOnFailure) {
        // With null properties the shared JWST status client is returned and no map entry is made.
        if (iProps == null) {
            return jwstStatus(iWarnsOnFailure);
        }
        // computeIfAbsent builds a client from the properties only on the first request with equal
        // contents; later calls with equal properties get that same client.
        StatusClient lClient = sJwstStatusClients.computeIfAbsent(iProps, StatusClient::new);
        lClient.setWarnsOnFailure(iWarnsOnFailure);
        return lClient;
    }

    /** The JWST pure parallel slot client for the server named by the given properties. */
    public static edu.belsavel.apt.jwst.PureParallelSlotClient jwstParallel(Properties iProps, boolean iWarnsOnFailure) {
        // A new client is built on every call and nothing is cached, so the warn flag applies only
        // to this returned instance.
        edu.belsavel.apt.jwst.PureParallelSlotClient lClient = new edu.belsavel.apt.jwst.PureParallelSlotClient(iProps);
        lClient.setWarnsOnFailure(iWarnsOnFailure);
        return lClient;
    }

    /** The JWST association candidates client for the server named by the given properties. */
    public static edu.belsavel.apt.jwst.AssociationCandidatesClient associationCandidates(Properties iProps, boolean iWarnsOnFailure) {
        edu.belsavel.apt.jwst.AssociationCandidatesClient lClient = new edu.belsavel.apt.jwst.AssociationCandidatesClient(iProps);
        lClient.setWarnsOnFailure(iWarnsOnFailure);
        return lClient;
    }

    /**
     * The ProPer client; a failed lookup returns null and the caller reports it.
     */
    public static ProPerClient proper(boolean iWarnsOnFailure) {
        return sProPerClient;
    }

    /**
     * The Roman status client for the server named by the given properties (see
     * edu.belsavel.apt.roman.StatusClient), one client per set of properties.
     */
    public static synchronized edu.belsavel.apt.roman.StatusClient romanStatus(Properties iProps, boolean iWarnsOnFailure) {
        // A null argument is stored under a fresh empty Properties key, so null and an empty
        // Properties share one client; the constructor is still given the caller's original
        // argument, not the key.
        edu.belsavel.apt.roman.StatusClient lClient = sRomanStatusClients.computeIfAbsent(
                iProps == null ? new Properties() : iProps, lProps -> new edu.belsavel.apt.roman.StatusClient(iProps));
        lClient.setWarnsOnFailure(iWarnsOnFailure);
        return lClient;
    }


    /**
     * Uses the same fallbacks as submission: non-"JWST" means HST and non-"Phase I" means Phase
     * II.
     */
    public static APTSubmissionServerManagerClient submissionManager(String iObservatory, String iPhase, boolean iTest,boolean iWarnsOnFailure) {
        if (JWST.equals(iObservatory)) {
            if (PHASEI.equals(iPhase))
                return iTest ? jwstPhaseITestSubmissionManager(iWarnsOnFailure) : jwstPhaseISubmissionManager(iWarnsOnFailure);
            else
                return iTest ? jwstPhaseIITestSubmissionManager(iWarnsOnFailure) : jwstPhaseIISubmissionManager(iWarnsOnFailure);
        } else {
           if (PHASEI.equals(iPhase))
                return iTest ? phaseITestSubmissionManager(iWarnsOnFailure) : phaseISubmissionManager(iWarnsOnFailure);
            else
                return iTest ? phaseIITestSubmissionManager(iWarnsOnFailure) : phaseIISubmissionManager(iWarnsOnFailure);
        }
    }

    private static APTSubmissionServerManagerClient phaseISubmissionManager(boolean iWarnsOnFailure) {
        sPhaseISubmissionManagementClient.setWarnsOnFailure(iWarnsOnFailure);
        return sPhaseISubmissionManagementClient;
    }

    private static APTSubmissionServerManagerClient phaseITestSubmissionManager(boolean iWarnsOnFailure) {
        sPhaseITestSubmissionManagementClient.setWarnsOnFailure(iWarnsOnFailure);
        return sPhaseITestSubmissionManagementClient;
    }

    private static APTSubmissionServerManagerClient phaseIISubmissionManager(boolean iWarnsOnFailure) {
        sPhaseIISubmissionManagementClient.setWarnsOnFailure(iWarnsOnFailure);
        return sPhaseIISubmissionManagementClient;
    }

    private static APTSubmissionServerManagerClient phaseIITestSubmissionManager(boolean iWarnsOnFailure) {
        sPhaseIITestSubmissionManagementClient.setWarnsOnFailure(iWarnsOnFailure);
        return sPhaseIITestSubmissionManagementClient;
    }

    private static APTSubmissionServerManagerClient jwstPhaseISubmissionManager(boolean iWarnsOnFailure) {
        sJwstPhaseISubmissionManagementClient.setWarnsOnFailure(iWarnsOnFailure);
        return sJwstPhaseISubmissionManagementClient;
    }

    private static APTSubmissionServerManagerClient jwstPhaseITestSubmissionManager(boolean iWarnsOnFailure) {
        sJwstPhaseITestSubmissionManagementClient.setWarnsOnFailure(iWarnsOnFailure);
        return sJwstPhaseITestSubmissionManagementClient;
    }

    private static APTSubmissionServerManagerClient jwstPhaseIISubmissionManager(boolean iWarnsOnFailure) {
        sJwstPhaseIISubmissionManagementClient.setWarnsOnFailure(iWarnsOnFailure);
        return sJwstPhaseIISubmissionManagementClient;
    }

    private static APTSubmissionServerManagerClient jwstPhaseIITestSubmissionManager(boolean iWarnsOnFailure) {
        sJwstPhaseIITestSubmissionManagementClient.setWarnsOnFailure(iWarnsOnFailure);
        return sJwstPhaseIITestSubmissionManagementClient;
    }

    public static void setOnLine(boolean iOnLine) {
        ConnectionManager.setOnLine(iOnLine);
    }

    /* Ping the server on a regular basis -- timer ticks every 2 seconds */
    private static class APTServerPing extends TimerTask {

        /**
         * Both rates count 2-second timer ticks, so 15 means a ping every 30 seconds whether the
         * last result was online or offline.
         */
        private final static int ONLINE_PING_RATE = 15;
        private final static int OFFLINE_PING_RATE = 15;
        private int counter = 0;
        /**
         * Starting at 1 makes the first tick ping at once; after that result the rate becomes 15,
         * so the next pings fall on ticks 15, 30, 45 and so on.
         */
        private int rate = 1;

        @Override
        public void run() {
            // The counter keeps counting across rate changes, so the ping fires on ticks that are
            // multiples of the current rate, not 15 ticks after the last ping.
            if (++counter % rate == 0) {
                try {
                    // A false ping and a RemoteException are both treated as offline; any other
                    // exception thrown here ends the Timer's thread and with it all later pings.
                    if (APTServers.sAPTServerClient.ping()) {
                        doOnline();
                    } else {
                        doOffline();
                    }
                } catch (RemoteException ex) {
                    doOffline();
                }
            }
        }

        private void doOnline() {
            rate = ONLINE_PING_RATE;
            APTServers.setOnLine(true);
        }

        private void doOffline() {
            rate = OFFLINE_PING_RATE;
            // Only sAPTServer is cleared; in remote mode getAPTServer then refills it from the
            // still-cached sAPTRemoteServer.
            APTServers.sAPTServer = null;
            APTServers.setOnLine(false);
        }
    }

    public static void monitorConnection() {
        // Each call schedules another task on the daemon timer at a 2000 ms period, starting
        // immediately; the daemon thread does not keep the JVM alive.
        sServerPingTimer.schedule(new APTServerPing(), 0, 2000);
    }

    private static synchronized void showMOSSError() {
        // The dialog is posted to the Swing event thread, so this may be called from the ping or
        // remote-call threads; it opens without a parent window.
        SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    TinaOptionPane.showMessageDialog(null,APTServers.MOSS_ERROR_TEXT);
                }
        });
    }
}
