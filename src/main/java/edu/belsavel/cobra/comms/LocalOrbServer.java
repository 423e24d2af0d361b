/*
 * Hands each JSON request to its processor on the same thread, with no transport in between.
 */
package edu.belsavel.cobra.comms;

public class LocalOrbServer implements OrbServer {

    private final RequestProcessor orb;

    public LocalOrbServer(RequestProcessor processor) {
        this.orb = processor;
    }

    @Override
    public String processRequest(String jsonRequest) {
        return orb.processRequest(jsonRequest);
    }
}
