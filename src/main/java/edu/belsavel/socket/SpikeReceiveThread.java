/*
 * Runs a SpikeClient's read loop on its own thread, so all listener code executes on this thread
 * and not on the caller's.
 */
package edu.belsavel.socket;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * SpikeReceiveThread. This thread reads lines from the client's socket and fires each
 *   one as a SpikeCommand event to the client's listeners until "done" is received.
 */
public class SpikeReceiveThread extends Thread {

  private SpikeClient fClient;
  private String line;

  public SpikeReceiveThread(SpikeClient parClient) {
    fClient = parClient;
  } // end SpikeReceiveThread


  /**
   * A read error, such as the socket closing, is only printed and then the thread ends;
   * startReceive will not start another one, because its flag stays set.
   */
  public void run() {
    try {
      readFromClient();
    } catch (Exception parException) {
      System.out.println("Exception in receiving data: " + parException);
    } // end try/catch
    System.out.println("Done running thread");
  } // end run


  private synchronized String readFromClient() throws Exception {
    BufferedReader aInputFromClient = new BufferedReader(new InputStreamReader(fClient.getInputStream()));
    // readLine strips the terminator that sendCommand appends; null means the peer closed the
    // stream.
    while (((line = aInputFromClient.readLine()) != null) && !line.equals("done")) {
      fClient.fireSpikeCommandEvent(new SpikeCommand(line));
    } // end while
    return line; // here line = "done", or null at end of stream
  } // end readFromClient

} // end class SpikeReceiveThread
