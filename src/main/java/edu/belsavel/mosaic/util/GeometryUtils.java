package edu.belsavel.mosaic.util;

import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;

/**
 * Shared JTS geometry helpers for polygon construction and coordinate manipulation.
 */
public class GeometryUtils {

    private GeometryUtils() {
    }

    // Shared factory for all geometries (SRID 4326)
    public static final GeometryFactory gf = new GeometryFactory(new PrecisionModel(), 4326);

    /**
     * This is shared and mutable, so callers must not change its fields.
     */
    public static final Coordinate EMPTY_COORDINATE = new Coordinate(0, 0);

    /**
     * Find the world polygon that is smaller than a planar one with the same vertices and return
     * it as a spherical polygon.
     *
     * @param coordinates  the vertices of the polygon
     *
     * @return  A spherical world polygon with the given vertices
     */
    public static Polygon findSmallerWorldPolygon(final Coordinate[] coordinates) {

        // Empty input gives a threshold of 180, and the normalized array then holds only a null
        // closing slot.
        final double minLon = Arrays.stream(coordinates)
            .mapToDouble(Coordinate::getX)
            .min()
            .orElse(0.0);

        // The threshold lies half a turn east of the west-most coordinate
        final double threshold = minLon + 180.0;

        // shift longitudes beyond the threshold by -360
        final var normalized = new Coordinate[coordinates.length + 1];
        // Example: longitudes 350 and 10 give a minimum of 10 and a threshold of 190. The 350
        // becomes -10, so the ring spans 20 degrees instead of 340.
        for (int i = 0; i < coordinates.length; i++) {
            double lon = coordinates[i].getX();
            double lat = coordinates[i].getY();

            if (lon > threshold) {
                lon -= 360.0;
            }
            normalized[i] = new Coordinate(lon, lat);
        }
        // add the first to the end
        normalized[coordinates.length] = normalized[0];

        // The input must not already repeat its first vertex, because the ring is closed here by
        // reusing the first normalized coordinate.
        return gf.createPolygon(normalized);
    }

    /**
     * Construct a rectangular polygon.  Vertex order is south-west, south-east, north-east,
     * north-west, then back to south-west.
     *
     * @param west
     * @param south
     * @param east
     * @param north
     *
     * @return  the polygon
     */
    public static Polygon createRectangle(final double west, final double south,
                                          final double east, final double north) {
        final Coordinate[] coordinates = {
            new Coordinate(west, south),
            new Coordinate(east, south),
            new Coordinate(east, north),
            new Coordinate(west, north),
            new Coordinate(west, south)
        };
        return gf.createPolygon(coordinates);
    }

    /**
     * Test if a region is defined for tiling.
     *
     * @param polygon  the region polygon
     *
     * @return true if a region is defined elsewise false
     */
    public static boolean isRegionDefined(final Polygon polygon) {
        // A polygon always has dimension 2, so the effective checks are null and empty.
        return (polygon != null) && !polygon.isEmpty() && (polygon.getDimension() >= 2);
    }

    /**
     * Rotate a planar point, (x, y), by positive theta in degrees.
     *
     * @param point the coordinates of the point to rotate
     * @param theta the angle to rotate in degrees
     *
     * @return the rotated point
     */
    public static Coordinate rotate2D(final Coordinate point, final double theta) {
        final double rad = Math.toRadians(theta);
        final double cos = Math.cos(rad);
        final double sin = Math.sin(rad);
        // This rotates clockwise for positive theta. Example: (1, 0) by 90 gives (0, -1). A
        // rotation by -theta undoes one by theta.
        final double x = point.x * cos + point.y * sin;
        final double y = -point.x * sin + point.y * cos;
        return new Coordinate(x, y);
    }

    /**
     * Rotate a list of (x, y) points, by positive theta in degrees.
     *
     * @param points the list of coordinates to rotate
     * @param angleDegrees  the angle to rotate in degrees
     *
     * @return the list of rotated points
     */
    public static List<Coordinate> rotate2D(final List<Coordinate> points, final double angleDegrees) {
        final double angleRadians = Math.toRadians(angleDegrees);
        final double cosTheta = Math.cos(angleRadians);
        final double sinTheta = Math.sin(angleRadians);
        return points.stream()
                .map(point -> new Coordinate(point.x*cosTheta + point.y*sinTheta,
                        -point.x*sinTheta + point.y*cosTheta))
                .toList();
    }

    /**
     * Rotate the exterior ring of a polygon by positive theta in degrees
     * and return the new rotated polygon.
     *
     * @param polygon polygon to rotate
     * @param theta  angle in degrees
     *
     * @return rotated polygon
     */
    public static Polygon rotate2D(final Polygon polygon, final double theta) {
        // Only the exterior ring is rotated, so any holes are dropped from the result.
        final Coordinate[] rotatedCoordinates = Arrays.stream(polygon.getExteriorRing().getCoordinates())
                                                      .map(coord -> rotate2D(coord, theta))
                                                      .toArray(Coordinate[]::new);
        return gf.createPolygon(rotatedCoordinates);
    }


}
