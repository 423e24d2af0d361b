package edu.belsavel.mosaic.strategy;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Polygon;

/**
 * Parameters passed to a {@link Tiler} strategy.
 *
 * <p>Encapsulates everything a tiling algorithm needs to compute tile positions.
 *
 * @param polygon the input polygon in J2000 RA/Dec degrees
 * @param referencePos the centroid reference position
 * @param v3OrientDeg v3pa orientation in degrees
 * @param tileWidthDeg tile width in degrees
 * @param tileHeightDeg tile height in degrees
 * @param overlapDeg overlap between tiles
 */

public record TilingParameters(
        Polygon polygon,
        Coordinate referencePos,
        double v3OrientDeg,
        double tileWidthDeg,
        double tileHeightDeg,
        double overlapDeg) {

    /**
     * Return a copy of these parameters with a different V3 orientation.
     *
     * @param newOrientDeg new V3 position angle in degrees
     * @return new TilingParameters with the updated orientation
     */
    public TilingParameters withV3OrientDeg(final double newOrientDeg) {
        // The polygon and reference position are shared with the original, not copied.
        return new TilingParameters(polygon, referencePos, newOrientDeg, tileWidthDeg, tileHeightDeg, overlapDeg);
    }

}
