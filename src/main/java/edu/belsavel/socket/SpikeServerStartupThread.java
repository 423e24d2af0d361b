/*
 * Blocks on accept in the background so that server construction returns at once. Once the
 * SpikeApplication approves a client, it starts the hooks and receiving.
 */
package edu.belsavel.socket;

import java.io.IOException;

public class SpikeServerStartupThread extends Thread {

  private SpikeServer fServer;
  private String line;
  private boolean connected = false;
  

  public SpikeServerStartupThread(SpikeServer parServer) {
    fServer = parServer;
  } // end SpikeServerStartupThread


  public void run() {
    try {
      System.out.println("Waiting for connect");
      boolean isExpectedApplication = false;
      String hostName = "";
      // keep accepting connections until the expected remote application connects
      while(!isExpectedApplication) {
        connected = false;
        // Each accepted connection replaces the server's clientSocket and clientName before
        // approval is asked, so the approval check can read them through the server.
        fServer.clientSocket = fServer.accept();
        hostName = fServer.clientSocket.getInetAddress().getHostName();
        fServer.clientName = hostName;
        isExpectedApplication = fServer.isExpectedRemoteApplication();
      } // end while
      connected = true;
      String aMessage = "Connected to " + hostName;
      System.out.println(aMessage);
      fServer.startListenerAndApplication();
    } catch (IOException e) {
      System.out.println("Accept failed");
    } // end try/catch
  } // end run


} // end class SpikeServerStartupThread
