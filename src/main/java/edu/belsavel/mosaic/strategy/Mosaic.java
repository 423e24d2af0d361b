package edu.belsavel.mosaic.strategy;

import java.util.List;

import org.locationtech.jts.geom.Coordinate;

/**
 * Result of a mosaic planning operation, containing tile positions and orientation.
 *
 * @param tileCenters tile center coordinates in J2000 RA/Dec degrees
 * @param planningOrientation orientation angle (in degrees) for the planned mosaic
 */
public record Mosaic(List<Coordinate> tileCenters, double planningOrientation) {

    /**
     * Empty mosaic with no tile centers and zero orientation.
     */
    public static final Mosaic EMPTY = new Mosaic(List.of(), 0.0);

}
