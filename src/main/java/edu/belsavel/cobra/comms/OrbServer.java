/*
 * Server-side transport; by default it reports port 0, meaning it has no socket.
 */
package edu.belsavel.cobra.comms;

public interface OrbServer {
    String processRequest(String jsonRequest);
    default int getLocalPort() { return 0; }
}
