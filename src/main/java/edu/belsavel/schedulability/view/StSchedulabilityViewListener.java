/*
 * Listener contract for the schedulability view: both callbacks receive an
 * StSchedulabilityViewEvent describing what moved.
 */
package edu.belsavel.schedulability.view;

import java.util.EventListener;

/**
 * Told when the mouse moves over the schedulability view and when its vertical (date) line moves.
 */
public interface StSchedulabilityViewListener extends EventListener {

    public void mouseOverChanged(StSchedulabilityViewEvent event);

    public void verticalLineChanged(StSchedulabilityViewEvent event);
}
