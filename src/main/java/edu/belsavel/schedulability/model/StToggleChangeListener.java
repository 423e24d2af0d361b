/*
 * Single-callback contract that receives one StToggleChangeEvent per notification.
 */
package edu.belsavel.schedulability.model;

/**
 * Told when nodes of a toggle model are toggled on or off.
 */
public interface StToggleChangeListener {

    public void toggleModelChanged(StToggleChangeEvent event);
}
