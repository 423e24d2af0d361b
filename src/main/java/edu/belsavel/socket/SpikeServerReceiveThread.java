/*
 * Reads lines from the server's accepted client socket on a separate thread and passes each one to
 * fireSpikeCommandEvent. It stops on "done", at the end of the stream, on an error, or on an
 * interrupt seen between lines.
 */
package edu.belsavel.socket;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SpikeServerReceiveThread extends Thread {

  private SpikeServer fServer;
  private String line;

  public SpikeServerReceiveThread(SpikeServer parServer) {
    fServer = parServer;
  } // end SpikeServerReceiveThread


  /**
   * Errors are printed with their stack trace; nothing restarts receiving, and receiverStarted
   * stays true until stopReceive is called.
   */
  public void run() {
    try {
      readFromClient();
    } catch (Exception parException) {
      System.out.println("Exception in receiving data: " + parException);
      parException.printStackTrace();
    } // end try/catch
    System.out.println("Done running thread");
  } // end run


  private synchronized String readFromClient() throws Exception {
    BufferedReader aInputFromClient = new BufferedReader(new InputStreamReader(fServer.getClientSocket().getInputStream()));
    // interrupted() tests and clears the running thread's flag, and only between reads, so a
    // blocked readLine keeps waiting.
    while (!this.interrupted() && ((line = aInputFromClient.readLine()) != null) && !line.equals("done")) {
      fServer.fireSpikeCommandEvent(new SpikeCommand(line));
    } // end while
    return line; // "done", null at end of stream, or the last line read if interrupted
  } // end readFromClient

} // end class SpikeServerReceiveThread
