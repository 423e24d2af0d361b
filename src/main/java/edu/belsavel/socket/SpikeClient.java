/*
 * Keeps one shared client socket and delivers every line the server sends as a SpikeCommand event
 * to registered listeners. setHost and setPort must be called first, because getInstance builds
 * the socket from those static values, connects it and starts a SpikeReceiveThread. That thread
 * reads lines and calls fireSpikeCommandEvent, which passes each one to the listeners in the order
 * they were added. sendCommand writes in the other direction, one line per command.
 */
package edu.belsavel.socket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is an overload of the Sockets class with functionality for the SpikeCommanderClient
 *   Note: what does the SpikeCommanderClient do? It acts as a singleton for commands to the
 *         SpikeCommanderServer, returning all messages received through it as SpikeCommand events
 */
public class SpikeClient extends Socket {

  // instance variables
  private static InetAddress sAddress;
  /**
   * getInstance connects only while this differs from -1; close resets it to 0.
   */
  private static int sPort;
  private Socket fSocket;

  /**
   * Holds SpikeCommandListener objects; each receives every line read by the receive thread.
   */
  private Vector fListeners;
  private StringBuffer fReceiveBuffer = new StringBuffer();
  /**
   * Prevents a second reader on the same stream; it is set once and never cleared.
   */
  private boolean receiverStarted;

  protected Socket serverSocket;

  /**
   * Shared instance; getInstance replaces it when it is null or closed.
   */
  static private SpikeClient sClient = null;

  protected String serverName;

  /**
   * Leaves the socket unconnected; getInstance connects it before any stream is used.
   */
  protected SpikeClient() throws Exception {
    fListeners = new Vector();
    receiverStarted = false;
  } // end SpikeClient()


  /**
   * Both getInstance and addSpikeCommandListener call this, and the flag keeps them from starting
   * two readers.
   */
  protected void startReceive() {
    if(!receiverStarted) {
      new SpikeReceiveThread(this).start();
      receiverStarted = true;
    } // end if
  } // end startReceive


  /**
   * The trailing platform line separator lets the peer's readLine see each command as one line;
   * synchronized so that concurrent senders cannot interleave their bytes.
   */
  public synchronized void sendCommand(String parCmd) throws Exception {
    getOutputStream().write(parCmd.getBytes());
    getOutputStream().write(System.getProperty("line.separator").getBytes());
    getOutputStream().flush();
  } // end sendCommand


  /**
   * Runs on the receive thread while holding this object's lock, so a slow listener delays the
   * next read and blocks sendCommand from other threads.
   */
  public synchronized void fireSpikeCommandEvent(SpikeCommand parCommand) {
    for (Iterator i = fListeners.iterator(); i.hasNext();) {
      SpikeCommandListener l = (SpikeCommandListener)i.next();
      l.spikeCommandReceived(parCommand);
    } // end for
  } // end fireSpikeCommanEvent


  public void addSpikeCommandListener(SpikeCommandListener parListener) {
    if(!receiverStarted) {
      startReceive();
    } // end if
    fListeners.add(parListener);
  } // end addSpikeCommandListener


  public void removeSpikeCommandListener(SpikeCommandListener parListener) {
    fListeners.remove(parListener);
  } // end removeSpikeCommandListener


  public String getServerName() {
    return serverName;
  } // end getServerName


  public boolean isLocal() {
    return true;
  } // end isLocal


  /**
   * Resolves the name immediately and throws UnknownHostException if it cannot be resolved.
   */
  static public void setHost(String parHost) throws UnknownHostException {
    sAddress = InetAddress.getByName(parHost);
  } // end setHost


  static public void setPort(int parPort) {
    sPort = parPort;
  } // end setPort


  /**
   * Connecting blocks until it succeeds or throws; if no host was set, it throws IOException
   * instead.
   */
  static public SpikeClient getInstance() throws Exception {
    if((sClient == null) || sClient.isClosed()) {
      if((sAddress != null) && (sPort != -1)) {
        sClient = new SpikeClient();
        sClient.connect(new InetSocketAddress(sAddress, sPort));
        sClient.startReceive();
      } else {
        throw new IOException("Server and Host Port not specified.");
      } // end if/else
    } // end if(sClient == null)
    return sClient;
  } // end getInstance


  /**
   * Because the static host is cleared, a later getInstance throws until setHost is called again.
   */
  public void close() throws IOException {
    super.close();
    sAddress = null;
    sPort = 0;
  } // end close


  /**
   * Connects using the host and port arguments and registers a listener that ignores every
   * command; the non-daemon receive thread keeps the JVM alive after main returns.
   */
  static public void main(String []parArgs) {
    SpikeClient aClient = null;
    try {
      if(parArgs.length == 2){
        // get host
        setHost(parArgs[0]);
        // get port
        setPort(Integer.parseInt(parArgs[1]));
      } else {
        // Any argument count other than exactly two ends the process.
        System.out.println("Error, not enough argments specified");
        System.exit(-1);
      } // end if/else

      aClient = getInstance();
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

} // end class SpikeClient
