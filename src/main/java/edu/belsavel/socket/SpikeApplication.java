/*
 * Hook the server runs after connecting and asks to approve each client.
 */
package edu.belsavel.socket;

public interface SpikeApplication {
    public void startSpikeApplication();
    public boolean isExpectedRemoteApplication();
} // end of interface SpikeApplication
