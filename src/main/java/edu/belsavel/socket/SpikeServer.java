/*
 * Binds a port and serves exactly one client, relaying the client's lines as SpikeCommand events.
 * connectToClient starts a SpikeServerStartupThread that keeps accepting until the
 * SpikeApplication approves a connection. That thread writes clientSocket and clientName into this
 * object and then calls startListenerAndApplication, which runs the start hooks and, if listeners
 * are waiting, starts a SpikeServerReceiveThread. startReceive does nothing until both connected
 * and clientSocket are set, so registering a listener early defers reading until the client is
 * accepted. sendCommand writes lines back over the same client socket.
 */
package edu.belsavel.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is an overload of the Sockets class with functionality for the SpikeCommanderServer
 *   Note: what does the SpikeCommanderServer do? It acts as a singleton for commands to the
 *         GUI, returning all messages received through it as SpikeCommand events
 */
public class SpikeServer extends ServerSocket {

  // instance variables
  private static InetAddress sAddress;
  /**
   * Along with sAddress, this only decides whether getInstance proceeds; the socket binds to
   * getInstance's parPort argument.
   */
  private static int sPort;
  private Socket fSocket;

  /**
   * Listeners that receive the events; the single spikeCommandListener field is not in this list
   * unless it is added separately.
   */
  private Vector fListeners;
  private StringBuffer fReceiveBuffer = new StringBuffer();
  /**
   * stopReceive clears this so a later startReceive can launch a new reader.
   */
  private boolean receiverStarted;

  static private SpikeServer sServer = null;

  /**
   * Written by the startup thread on every accept; it is null until the first client connects.
   */
  protected Socket clientSocket;
  protected String clientName;
  /**
   * Set as soon as the accept thread is launched, not when a client actually connects.
   */
  private boolean connected;
  
  protected SpikeServerReceiveThread receiver;
  
  private SpikeCommandListener spikeCommandListener = null;
  private SpikeApplication spikeApplication = null;
  
  /**
   * Binds the port immediately and throws if it cannot be bound.
   */
  protected SpikeServer(int parPort) throws Exception {
    super(parPort);
    fListeners = new Vector();
    receiverStarted = false;
    connected = false;
  } // end SpikeServer()

  /**
   * Sets no application, so isExpectedRemoteApplication accepts the first client.
   */
  protected SpikeServer(int parPort, SpikeCommandListener spikeCommandListener) throws Exception {
    this(parPort);
    
    setSpikeCommandListener(spikeCommandListener);
    setSpikeApplication(null);
  }
  
  protected SpikeServer(
      int parPort, SpikeCommandListener spikeCommandListener, SpikeApplication spikeApplication) throws Exception {
    this(parPort);
    
    setSpikeCommandListener(spikeCommandListener);
    setSpikeApplication(spikeApplication);
  }
  public void setSpikeCommandListener(SpikeCommandListener parSpikeCommandListener) {
    spikeCommandListener = parSpikeCommandListener;
  } // end setSpikeCommandListener
  public void setSpikeApplication(SpikeApplication parSpikeApplication) {
    spikeApplication = parSpikeApplication;
  } // end setSpikeApplication
  /**
   * Runs on the startup thread after a client is approved; receiving starts here for listeners
   * that were added while clientSocket was still null.
   */
  public void startListenerAndApplication() {
    if(spikeCommandListener != null) {
      spikeCommandListener.startSpikeCommandListener();
    }
    if(spikeApplication != null) {
      spikeApplication.startSpikeApplication();
    }
    if(!fListeners.isEmpty()) {
      startReceive(); // for listeners added before the client connected
    }
  }
  /**
   * The application sees the just-accepted connection through getClientSocket and getClientName.
   */
  public boolean isExpectedRemoteApplication() {
    return (spikeApplication == null) ? true : spikeApplication.isExpectedRemoteApplication();
  } // end isExpectedRemoteApplication
  

  /**
   * Returns at once and launches the accept thread only once per instance.
   */
  protected void connectToClient() {
    if(!connected) {
      new SpikeServerStartupThread(this).start();
      connected = true;
    } // end if
  } // end connectToClient
  

  public void startReceive() {
    if(!receiverStarted && connected && clientSocket != null) {
      receiver = new SpikeServerReceiveThread(this);
      receiver.start();
      receiverStarted = true;
    } // end if
  } // end startReceive


  /**
   * The receiver checks its interrupt flag only before each read, so it stops after the current
   * readLine returns.
   */
  public void stopReceive() {
    if(receiver != null) {
      receiver.interrupt();
      receiver = null;
    } // end if
    receiverStarted = false;
  } // end stopReceive


  public Socket getClientSocket() {
    return clientSocket;
  } // end getClientSocket
  
  
  /**
   * True only when the client's address equals the one InetAddress.getLocalHost resolves to, and
   * false if that lookup fails; clientSocket must already be set.
   */
  public boolean isLocal() {
    boolean aIsLocal = true;
    try {
      if(!InetAddress.getLocalHost().equals(clientSocket.getInetAddress())) {
        aIsLocal = false;
      } // end if
    } catch (UnknownHostException e) {
      aIsLocal = false;
    } // end try/catch
    return aIsLocal;
  } // end isLocal


  /**
   * Needs an accepted client; each command becomes one line for the peer's readLine.
   */
  public synchronized void sendCommand(String parCmd) throws Exception {
    clientSocket.getOutputStream().write(parCmd.getBytes());
    clientSocket.getOutputStream().write(System.getProperty("line.separator").getBytes());
    clientSocket.getOutputStream().flush();
  } // end sendCommand


  /**
   * Runs on the receive thread holding this lock, which also blocks sendCommand and listener
   * changes until the listeners return.
   */
  public synchronized void fireSpikeCommandEvent(SpikeCommand parCommand) {
    for (Iterator i = fListeners.iterator(); i.hasNext();) {
      SpikeCommandListener l = (SpikeCommandListener)i.next();
      l.spikeCommandReceived(parCommand);
    } // end for
  } // end fireSpikeCommanEvent


  /**
   * Before a client is accepted, startReceive does nothing and the listener simply waits in the
   * list.
   */
  public synchronized void addSpikeCommandListener(SpikeCommandListener parListener) {
    if(!receiverStarted) {
      startReceive();
    } // end if
    fListeners.add(parListener);
  } // end addSpikeCommandListener


  public synchronized void removeSpikeCommandListener(SpikeCommandListener parListener) {
    fListeners.remove(parListener);
  } // end removeSpikeCommandListener


  static public void setHost(String parHost) throws UnknownHostException {
    sAddress = InetAddress.getByName(parHost);
  } // end setHost


  static public void setPort(int parPort) {
    sPort = parPort;
  } // end setPort
  

  public String getClientName() {
    return clientName;
  } // end getClientName


  /**
   * Creates the server on parPort with parListener only when no open instance exists, and throws
   * if setHost was never called. On later calls the arguments are ignored and the existing
   * instance is returned.
   */
  static public SpikeServer getInstance(int parPort, SpikeCommandListener parListener) throws Exception {
    if((sServer == null) || sServer.isClosed()) {
      if((sAddress != null) && (sPort != -1)) {
        sServer = new SpikeServer(parPort, parListener);
        sServer.connectToClient();
      } else {
        throw new IOException("Server and Host Port not specified.");
      } // end if/else
    } // end if(sServer == null)
    return sServer;
  } // end getInstance


  /**
   * Clears the static host, so getInstance throws until setHost is called again.
   */
  public void close() throws IOException {
    super.close();
    sAddress = null;
    sPort = 0;
  } // end close


  /**
   * Drives a SpikeClient, not this server: it connects to the given host and port and ignores
   * every command it receives.
   */
  static public void main(String []parArgs) {
    SpikeClient aClient = null;
    try {
      if(parArgs.length == 2){
        // get host
        SpikeClient.setHost(parArgs[0]);
        // get port
        SpikeClient.setPort(Integer.parseInt(parArgs[1]));
      } else {
        System.out.println("Error, not enough argments specified");
        System.exit(-1);
      } // end if/else

      aClient = SpikeClient.getInstance();
      aClient.addSpikeCommandListener(
        new SpikeCommandListener() {
          public void startSpikeCommandListener() { }
          public void spikeCommandReceived(SpikeCommand parCommand) { }
        } // end anonymous inner class
      );
    } catch (Exception e){
      System.out.println("Caught Exception in main: " + e);
    } // end try/catch
  } // end main

} // end class SpikeServer
