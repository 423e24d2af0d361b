package edu.belsavel.apt.model;

import edu.belsavel.util.coords.Coords;

/**
 * This interface defines behavior for any objects which can add fixed targets to a proposal.
 */
public interface FixedTargetAdder {
    /**
     * Adds a fixed target under the given name at the given coordinates.
     */
    public void addFixedTarget(String aName, Coords aCoords);
}
