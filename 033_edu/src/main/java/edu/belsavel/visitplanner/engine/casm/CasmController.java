package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.socket.SpikeClient;
import edu.belsavel.socket.SpikeCommand;
import edu.belsavel.socket.SpikeCommandListener;
import edu.belsavel.socket.SpikeServer;
import edu.belsavel.util.ExitStatus;
import edu.belsavel.visitplanner.engine.casm.fileengine.CasmFileEngine;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Controls the Spike socket connection to CASM and dispatches the commands it sends back.
 */
public class CasmController implements SpikeCommandListener {
    public final String LRP_MESSAGE_INDICATOR = "LRP_Message_Line {";
    private String  fHost;
    public int fPort;
    public  static File sMenuFile;

    public SpikeClient fClient;
    public SpikeServer fServer;
    private CasmFileEngine fEngine;
    private boolean casmQuery;
    private boolean casmAlive;
    /**
     * Milliseconds passed to wait() in waitForCasm, so 100000 gives CASM 100 seconds to answer an
     * alive query.
     */
    public long timeout = 100000;
    public long maxConnectAttempts = 30;

    /**
     * Starts the server at once. fPort may be replaced by the port the server actually bound, so
     * read getPort() afterwards rather than reusing casmPort.
     */
    public CasmController(String casmHost, int casmPort) {
        fHost = casmHost;
        fPort = casmPort;
        startCasmServer();
    }

    public void setEngine(CasmFileEngine aFileEngine) {
        fEngine = aFileEngine;
    }

    /**
     * @param aPort is the port number to which to connect
     */
    public void setPort(int aPort) {
        fPort = aPort;
    }

    /**
     * @return the port number to which to connect
     */
    public int getPort() {
        return fPort;
    }
    /**
     * Sets the host name to connect to.
     *
     * @param aHostName host name
     */
    public void setHost(String aHostName) {
        fHost = aHostName;
    }

    public String getHost() {
        return fHost;
    }

    /**
     * starts CASM as a Client
     */
    void startCasmClient() {
        try {
            System.out.println("Connecting to Client");
            // SpikeClient is configured through static setters, so host and port must be set
            // before getInstance(), which takes no arguments.
            SpikeClient.setHost(fHost);
            SpikeClient.setPort(fPort);
            fClient = SpikeClient.getInstance();
            fClient.addSpikeCommandListener(this);
        } catch (Exception aException) {
            System.out.println("Error thrown in Client " +
                "Construction " + aException + ", starting config panel");
            aException.printStackTrace(System.err);
        }
    }

    /**
     * starts CASM as a Server
     */
    void startCasmServer() {
        try {
            System.out.println("Starting Server");
            SpikeServer.setHost(fHost);
            SpikeServer.setPort(fPort);
            fServer = SpikeServer.getInstance(fPort, this);
            fPort = fServer.getLocalPort();
        } catch (Exception aException) {
            // A failure ends the construction, so no controller is left without its server.
            throw new IllegalStateException("Error thrown in Server Construction " + aException, aException);
        }
    }

    /**
     * Signal CASM so that CASM can use this class as a Spike Command listener.
     */
    public void startSpikeCommandListener() {
        // setEngine must have been called before this, since fEngine is notified here.
        fServer.addSpikeCommandListener(this);
        fEngine.connected();
    }

    public void displayConnectMessage() {
    }

    // return the CasmClient
    //
    public SpikeClient getClient() {
        return fClient;
    }

    // return the CasmServer
    //
    public SpikeServer getServer() {
        return fServer;
    }

    // return isLocal from Client/Server
    //
    public boolean isLocal() {
        boolean rc = false;

        // A client takes precedence over a server; with neither, the answer is false.
        if (fClient != null) {
            rc = fClient.isLocal();
        } else if (fServer != null) {
            rc = fServer.isLocal();
        }
        return rc;
    }

    /**
     * Send a command
     *
     * @param aCommand
     * @throws Exception if an IO failure occurs
     */
    public void sendCommand(String aCommand) throws Exception {
        // sent through the client if there is one, otherwise through the server
        if (fClient != null) {
            fClient.sendCommand(aCommand);
        } else {
            fServer.sendCommand(aCommand);
        }
    }

    /**
     * sends an "alive-p" request to CASM,  If CASM is responsive, return
     * true, otherwise return false
     *
     * @return whether CASM answered
     */
    public boolean isAlive() {
        // While a query is outstanding no second alive-p is sent; this caller just waits on the
        // pending one. casmAlive is reset before the query is sent, so a quick answer is kept and
        // a timeout with no reply reports CASM as not alive.
        if (! casmQuery) {
            synchronized (this) {
                casmQuery = true;
                casmAlive = false;
            }
            try {
                sendCommand ("(alive-p)");
            } catch (Exception ex) {
                casmQuery = false;
                return false;
            }
        }
        waitForCasm();
        return casmAlive;

    }

    /**
     * Waits until CASM reports that it is alive or the timeout elapses.
     */
    public synchronized void waitForCasm() {
        while (casmQuery) {
            try {
                wait(timeout);
                // Any return from wait(), whether notified, timed out or spurious, ends the wait;
                // only an interrupt loops and restarts the full timeout.
                casmQuery = false;
            } catch (InterruptedException ie) {
                // expected
            }

        }
    }

    /**
     * Notify the class that CASM is alive
     *
     * @param CasmisAlive
     */
    public synchronized void spikeAlive(boolean CasmisAlive) {
        // Clearing casmQuery and calling notifyAll releases every thread blocked in waitForCasm.
        casmQuery = false;
        casmAlive = CasmisAlive;
        notifyAll();
    }

    /**
     * Close either the client or server connection.
     */
    public void close() {
        try {
            if (fClient != null) {
                // Only the client is closed when both exist; failures are printed, not rethrown.
                fClient.close();
            } else {
                fServer.close();
            }
        } catch (Exception aE) {
            System.out.println("Caught Exception on command: " + aE);
            aE.printStackTrace();
        }
    }

    /**
     * Receive a command over a spike connection. This connection may be either
     * with the client or the server. The command to dispatch is the first substring
     * in the command.
     *
     * @param aCommand The command received.
     */
    public void spikeCommandReceived(SpikeCommand aCommand) {
        System.out.println("Command Received " + aCommand.getStringCommand());
        String dispatchCommand = aCommand.getDispatchCommand();
        String testString;
        String errorMessage;

        errorMessage = "";
        String commandData = aCommand.getCommandData().trim();
        StringTokenizer tokens = new StringTokenizer(commandData, " ");
        // Dispatch is by prefix, so any command starting with a listed word matches; unlisted
        // commands are ignored.
        if (dispatchCommand.startsWith("Alive")) {
            spikeAlive(true);
        } else if (dispatchCommand.startsWith("casm-service")) {
            // don't do anything
        } else if (dispatchCommand.startsWith("casm-final")) {
            // signal successful completion
            fEngine.casmFinished(true, "Casm Execution Finished");
        } else if (dispatchCommand.startsWith("system-error")) {
            // not dispatched
        } else if (dispatchCommand.startsWith("ServerError")) {
            // Signal error encountered in CASM Service
            if (tokens.hasMoreTokens()) {
                // nextToken("}") switches the delimiter and returns the text up to the first
                // closing brace; the substring drops its first and last characters, so "disk
                // full"} yields disk full.
                testString = tokens.nextToken("}");
                errorMessage = testString.substring(1, testString.length() - 1);
            }
            fEngine.casmFinished(false,
                "Fatal error encountered while computing schedulabilty!" +
                errorMessage);
            ExitStatus.put(100);
        }

    }
}
