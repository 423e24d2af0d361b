package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.util.coords.Coords;

/**
 * An immutable point source representation for plotting.
 */
public interface Source {

    /**
     * Coordinates at which the point source is plotted.
     */
    Coords getCoordinates();
}
