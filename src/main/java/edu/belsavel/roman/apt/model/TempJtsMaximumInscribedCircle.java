/*
 * Tests a polygon's largest inscribed circle against a radius limit.
 */
package edu.belsavel.roman.apt.model;

import org.locationtech.jts.algorithm.construct.MaximumInscribedCircle;
import org.locationtech.jts.geom.Geometry;

/**
 * Stands in for MaximumInscribedCircle.isRadiusWithin, which the JTS release in use (1.20) does
 * not have yet.
 */
final class TempJtsMaximumInscribedCircle {

    private TempJtsMaximumInscribedCircle() {
    }

    /**
     * Whether the largest circle inside the polygonal geometry has a radius of at most maxRadius;
     * the circle is found to a thousandth of maxRadius.
     */
    static boolean isRadiusWithin(Geometry polygonal, double maxRadius) {
        // The tolerance scales with the limit, so 2.0 gives 0.002. The radius line runs from the
        // circle's center to the boundary, so its length is the radius compared.
        return MaximumInscribedCircle.getRadiusLine(polygonal, maxRadius / 1000.0).getLength() <= maxRadius;
    }
}
