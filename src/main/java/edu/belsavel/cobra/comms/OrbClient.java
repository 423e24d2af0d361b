/*
 * Transport that sends one JSON request and returns the reply; by default it reports itself
 * connected and ignores setPort.
 */
package edu.belsavel.cobra.comms;

import java.io.IOException;

public interface OrbClient {
    String sendRequest(String jsonRequest) throws IOException;
    default void setPort(int port) throws IOException {
        // do nothing
    }
    default boolean isConnected() { return true; }
}
