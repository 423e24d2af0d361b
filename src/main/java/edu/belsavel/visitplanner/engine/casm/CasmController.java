/*
 * Connects this program to the Spike/CASM side over a socket. The constructor starts a SpikeServer
 * at once; startCasmClient can also obtain a SpikeClient, and sendCommand, close and isLocal use
 * the client whenever one exists and the server otherwise. Incoming commands reach
 * spikeCommandReceived, which answers liveness queries through spikeAlive and reports completion
 * or server errors to the CasmFileEngine. setEngine must therefore run before
 * startSpikeCommandListener or any finishing command. isAlive, waitForCasm and spikeAlive share
 * casmQuery and casmAlive under this object's monitor.
 */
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
 * This class is responsible for the socket connection between Spike and CASM.
 * 
 **/

public class CasmController implements SpikeCommandListener {
    
    public final String LRP_MESSAGE_INDICATOR = "LRP_Message_Line {";
    
    private String fHost;
    public int fPort;
    
    public static File sMenuFile;
    
    public SpikeClient fClient;
    public SpikeServer fServer;
    
    private CasmFileEngine fEngine;
    
    /**
     * casmQuery is true while an "(alive-p)" query waits for its reply, and casmAlive holds the
     * last answer.
     */
    private boolean casmQuery;
    private boolean casmAlive; 
    /**
     * Milliseconds that waitForCasm waits for a reply.
     */
    public long timeout = 100000;
    public long maxConnectAttempts = 30;
    
    public CasmController(String pHost, int pPort) {
        fHost = pHost;
        fPort = pPort;
        // Because the server starts here, a server failure surfaces as an IllegalStateException
        // from this constructor.
        startCasmServer();
    }
    
    public void setEngine(CasmFileEngine pEngine){
        fEngine = pEngine;
    }
  

    public void setPort(int pPort) {
        fPort = pPort;
    }    
    
    public int getPort() {
        return fPort;
    }    
    
    public void setHost(String pHost) {
        fHost = pHost;
    }    
    
    public String getHost() {
        return fHost;
    }
    
    void startCasmClient() {
        // Try and start the clients..
        try {
            System.out.println("Connecting to Client");

            // Host and port are set on the SpikeClient class before getInstance is called, so the
            // instance uses this controller's values.
            SpikeClient.setHost(fHost);
            SpikeClient.setPort(fPort);

            fClient = SpikeClient.getInstance();
            fClient.addSpikeCommandListener(this);
        } catch (Exception pException) {
            // Only logged, so fClient stays null and later sends and closes fall back to fServer.
            System.out.println("Error thrown in Client Construction "+pException+", starting config panel");
            pException.printStackTrace();
        }
    }

    void startCasmServer() {
        try {
            System.out.println("Starting Server");
            
            SpikeServer.setHost(fHost);
            SpikeServer.setPort(fPort);
            
            // A failure ends the construction, so no controller is left without its server.
            fServer = SpikeServer.getInstance(fPort, this);
            
            // Replaces the requested port with the one the server reports as bound, so getPort
            // returns the live value.
            fPort = fServer.getLocalPort();
        } catch (Exception pException) {
            throw new IllegalStateException("Error thrown in Server Construction "+pException, pException);
        }
    }
    
    public void startSpikeCommandListener() {
        fServer.addSpikeCommandListener(this);
        // Throws if setEngine has not been called first.
        fEngine.connected();
    }
    
    public void displayConnectMessage(){
        
    }
    
    public SpikeClient getClient() {
        return fClient;
    }
    
    public SpikeServer getServer() {
        return fServer;
    }

    /**
     * The client is checked first, which matches the routing in sendCommand and close.
     */
    public boolean isLocal() {
        if (fClient != null) {
            return fClient.isLocal();
        }
        else if (fServer != null) {
            return fServer.isLocal();
        }
        else {
            return false;
        }
    }
    
    public void sendCommand(String pString) throws Exception {
        if (fClient != null) {
            fClient.sendCommand(pString);
        }
        else {
            fServer.sendCommand(pString);
        }
    }

    /**
     * Sends "(alive-p)" only when no query is pending, then blocks for up to timeout ms for an
     * "Alive" reply. Gives false on a send failure or on timeout, because casmAlive is cleared
     * before the query is sent, so that a quick reply is not lost.
     */
    public boolean isAlive(){
        // If a query is already pending, no second one is sent and this caller just waits on the
        // first.
        if(!casmQuery){
            synchronized(this){
                casmQuery = true;
                casmAlive = false;
            }
            try {
                // On a send failure the flag is cleared so the next call sends a fresh query.
                sendCommand("(alive-p)");
            } catch(Exception e) {casmQuery = false; return false;}
        }
        waitForCasm();
        return casmAlive;
    }
   
    /**
     * Each pass waits at most timeout ms and then clears casmQuery, whether woken by spikeAlive or
     * by the timeout. The loop therefore ends after one completed wait. An interrupt skips the
     * clearing, so the wait starts again.
     */
    public synchronized void waitForCasm(){
        while(casmQuery){
            try{
                this.wait(timeout);
                casmQuery = false;
            } catch(InterruptedException e){
            }
        }
    }
    
    /**
     * Called from spikeCommandReceived when an "Alive" reply arrives; notifyAll releases every
     * thread blocked in waitForCasm.
     */
    public synchronized void spikeAlive(boolean pBoolean){
        casmQuery = false;
        casmAlive = pBoolean;
        notifyAll();
    }
    
    public void close() {
        try {
            if (fClient != null) {
                fClient.close();
            }
            else {
                fServer.close();
            }
        } catch(Exception pExcept) {
            System.out.println("Caught Exception on command: "+pExcept);
            pExcept.printStackTrace();
        }
    }
    

    public void spikeCommandReceived(SpikeCommand pCommand) {
        System.out.println("Command Received "+pCommand.getStringCommand());
        
        String tCommand = pCommand.getDispatchCommand();
        String tErrorMsg = "";
        
        String tCommandData = pCommand.getCommandData().trim();
        StringTokenizer tLocalst = new StringTokenizer(tCommandData, " ");
        
        // Commands are matched by prefix. "casm-service" and "system-error" are accepted but need
        // no action.
        if(tCommand.startsWith("Alive")){
            spikeAlive(true);
        } else if(tCommand.startsWith("casm-service")){
        } else if(tCommand.startsWith("casm-final")){
            fEngine.casmFinished(true, "Casm Execution Finished");
        } else if(tCommand.startsWith("system-error")){
        } else {
            if(tCommand.startsWith("ServerError")){
                if(tLocalst.hasMoreTokens()){
                    // nextToken("}") switches the delimiter and returns the text up to the first
                    // '}'. The substring then drops its first and last characters, so the data
                    // "disk full"} gives disk full.
                    String tMessage = tLocalst.nextToken("}");
                    tErrorMsg = tMessage.substring(1,tMessage.length()-1);
                }
                fEngine.casmFinished(false, "Fatal error encountered while computing schedulabilty!"+tErrorMsg);
                // Exit status 100 is recorded after the engine has been told of the failure.
                ExitStatus.put(100);
            } 
        }
    }

}
