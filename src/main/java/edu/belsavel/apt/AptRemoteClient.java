package edu.belsavel.apt;

import edu.belsavel.util.threads.TimeoutController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for clients that run each remote call on a worker with a timeout. A static switch can turn
 * off every call from all clients.
 */
public abstract class AptRemoteClient<T extends AptRemote> {

    private static final String APT_SERVER_PROPS = "apt.server.prop";

    private static boolean sEnabled = true;

    /**
     * When false, every runWithTimeout throws ConnectIOException, even forced ones.
     */
    public static final void setEnabled(boolean iEnabled) {
        sEnabled = iEnabled;
    }

    private static Properties sServerProps = null;
    private String fName = "APT Server";
    private boolean fWarnsOnFailure = false;
    private int fTimeout = 30000;
    private boolean fRequiresRemote;

    public AptRemoteClient(String iName, int iTimeout, boolean iRequiresRemote) {
        fName = iName;
        fTimeout = iTimeout;
        fRequiresRemote = iRequiresRemote;
        Logger.getLogger(AptRemoteClient.class.getName()).log(Level.INFO, "{0} server default timeout: {1}(ms)", new Object[]{iName, iTimeout});
    }

    protected String getName() {
        return fName;
    }

    /**
     * Tries the property's path as given, then under ~/APT/. Returns null if the property is unset
     * or neither file exists.
     */
    private static File findPropertiesFile() {
        File lPropsFile = null;
        String lPropsName = System.getProperty(APT_SERVER_PROPS);
        if (lPropsName != null) {
            lPropsFile = new File(lPropsName);
            if (!lPropsFile.exists()) {
                lPropsFile = new File(System.getProperty("user.home") + "/APT/" + lPropsName);
                if (!lPropsFile.exists()) {
                    lPropsFile = null;
                    Logger.getLogger(APTServers.class.getName()).log(Level.WARNING, "Couldn''t find server properties file: {0}", lPropsName);
                }
            }
        }
        return lPropsFile;
    }

    /**
     * Loaded once and cached for the JVM, though the file is still looked up on each call. If
     * loading fails, the partly filled Properties is cached anyway. Returns null while no file has
     * been found.
     */
    protected static Properties getPropertiesForServer() {
        File lPropsFile = findPropertiesFile();
        if (sServerProps == null && lPropsFile != null) {
            sServerProps = new Properties();
            try {
                sServerProps.load(new FileInputStream(lPropsFile));
            } catch (IOException ex) {
                Logger.getLogger(APTServers.class.getName()).log(Level.WARNING, "Failed loading server properties", ex);
            }
        }
        return sServerProps;
    }

    protected APTServer getAPTServer() throws RemoteException {
        APTServer lServer = fRequiresRemote ? APTServers.getRemoteAPTServer() : APTServers.getAPTServer();
        // The registry holds no APT server (none started, or stopped): as unreachable as a registry that is down.
        if (lServer == null) {
            throw new java.rmi.ConnectException("No APT server is bound in the registry");
        }
        return lServer;
    }

    protected abstract T getServer() throws RemoteException;

    /** The server bound under the given name in the registry, or null if it can't be had. */
    protected java.rmi.Remote lookupServer(String iServerName) {
        return ConnectionManager.getServer(iServerName, getWarnsOnFailure());
    }

    public boolean getWarnsOnFailure() {
        return fWarnsOnFailure;
    }

    public void setWarnsOnFailure(boolean iWarnsOnFailure) {
        fWarnsOnFailure = iWarnsOnFailure;
    }

    protected void setTimeout(int iTimeout) {
        fTimeout = iTimeout;
    }

    /**
     * Reports the failure to APTServers. Subclasses may override this.
     */
    protected void handleRemoteException(RemoteException ex) {
        APTServers.connectionFailure(AptRemoteClient.this);
    }

    protected void handleRemoteMOSSException(MOSSException ex) {
        Logger.getLogger(APTServers.class.getName()).log(Level.SEVERE, "MOSS returned one or more errors, raw MOSS output is dumped below", ex);
        APTServers.mossFailure();
    }

// Wraps a single call to the server so it can be run with a timeout
    protected abstract class RemoteCall<V> implements Runnable {

        private V fResult = null;

        /**
         * The failure of the call (a RemoteException, or the server's RuntimeException), reported and
         * thrown by runWithTimeout on the calling thread: reporting it takes the client off line, a
         * CoSI change that waits for the propagation the caller may be running.
         */
        private Exception fFailure = null;

        @Override
        public final void run() {
            try {
                fResult = remoteRun();
            } catch (MOSSException ex) {
                handleRemoteMOSSException(ex);
            } catch (RemoteException | RuntimeException ex) {
                fFailure = ex;
            }
        }

        public abstract V remoteRun() throws RemoteException, MOSSException;

        public final V runWithTimeout() throws ConnectIOException {
            return runWithTimeout(fTimeout, false);
        }

        public final V runWithTimeout(int iTimeout) throws ConnectIOException {
            return runWithTimeout(iTimeout, false);
        }

        public final V forceRunWithTimeout() throws ConnectIOException {
            return runWithTimeout(fTimeout, true);
        }

        /**
         * Forcing skips the online check but not the global switch. A timeout is reported to
         * ConnectionManager and then thrown as ConnectIOException.
         */
        public final V runWithTimeout(int iTimeout, boolean iForce) throws ConnectIOException {
            try {
                if (!sEnabled || !iForce && !ConnectionManager.isOnLine()) {
                    // Off line the call is not made; a client that warns on failure says so, as a failed call does.
                    if (sEnabled && getWarnsOnFailure()) {
                        ConnectionManager.connectionFailure(AptRemoteClient.this);
                    }
                    throw new ConnectIOException("Failed connecting to " + AptRemoteClient.this.getName() + " server");
                } else {
                    TimeoutController.execute(this, iTimeout);
                }
            } catch (TimeoutController.TimeoutException ex) {
                ConnectionManager.connectionFailure(AptRemoteClient.this);
                throw new ConnectIOException("Failed connecting to " + AptRemoteClient.this.getName() + " server", ex);
            }
            // A failed call ends as one made while off line does, not with a result of null.
            if (fFailure != null) {
                if (fFailure instanceof RemoteException lRemoteFailure) {
                    handleRemoteException(lRemoteFailure);
                }
                throw new ConnectIOException("Failed connecting to " + AptRemoteClient.this.getName() + " server", fFailure);
            }
            return fResult;
        }

    }

}
