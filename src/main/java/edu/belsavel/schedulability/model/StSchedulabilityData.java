package edu.belsavel.schedulability.model;

/**
 * An item of the schedulability display whose windows are shown on its own lines (a display
 * visit).
 */
public interface StSchedulabilityData {
}
