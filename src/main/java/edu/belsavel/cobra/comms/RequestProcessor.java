/*
 * Turns one JSON request into a JSON reply; OrbImpl implements it.
 */
package edu.belsavel.cobra.comms;

public interface RequestProcessor {
    String processRequest(String jsonRequest);
}
