/*
 * Delivers each request straight to an in-process server on the caller's thread and returns its
 * answer, logging both JSON strings at FINE level on the Cobra logger.
 */
package edu.belsavel.cobra.comms;

import java.util.logging.Logger;

public class LocalOrbClient implements OrbClient {

    private final LocalOrbServer server;

    public LocalOrbClient(LocalOrbServer server) {
        this.server = server;
    }

    @Override
    public String sendRequest(String jsonRequest) {
        Logger.getLogger("Cobra").fine(jsonRequest);
        String jsonResponse =  server.processRequest(jsonRequest);
        Logger.getLogger("Cobra").fine(jsonResponse);
        return jsonResponse;
    }
}
