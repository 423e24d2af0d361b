package edu.belsavel.mosaic.strategy;

import edu.belsavel.mosaic.util.AngleUtils;

import java.util.List;

import org.locationtech.jts.geom.Coordinate;

/**
 * Strategy interface for computing the tile coordinates making up the mosaic.
 *
 * <p>Implementations receive polygon geometry and tiling parameters,
 * and return computed planning coordinates with orientation.
 *
 */
@FunctionalInterface
public interface Tiler {

    /**
     * Generate the mosaic from the given geometry and tiling parameters.
     *
     * <p>This base implementation builds on {@link #tilePolygon(TilingParameters)} by converting
     * the user's V3 position angle to an aperture angle.
     *
     * @param params bundled tiling parameters
     * @return tiling results
     */
    default Mosaic generateMosaic(final TilingParameters params) {

        // Place the tiles
        final List<Coordinate> coords = tilePolygon(params);

        // Convert the user V3 pos angle to the aperture angle
        final double aperture = AngleUtils.v3paToAperture(params.v3OrientDeg());

        // The orientation reported is the aperture angle, not the V3 angle passed in. For example,
        // V3 of 100 gives 40.
        return new Mosaic(coords, aperture);
    }

    /**
     * Compute tile center coordinates for the given polygon and tiling parameters.
     *
     * @param params bundled tiling parameters
     * @return tile center coordinates in J2000 RA/Dec degrees
     */
    List<Coordinate> tilePolygon(TilingParameters params);

}
