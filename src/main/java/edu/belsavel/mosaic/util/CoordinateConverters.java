package edu.belsavel.mosaic.util;

import org.locationtech.jts.geom.Coordinate;

/**
 * Coordinate conversion utilities for translating between Cartesian (X, Y, Z)
 * and galactic (longitude, latitude, radius) coordinate systems.
 */
public class CoordinateConverters {

    private CoordinateConverters () {}

    /**
     * Longitude/Latitude/Radius to Cartesian (X/Y/Z).  If the input Coordinate does not have a
     * defined z its value is taken as unity.
     *
     * @param coord  galactic coordinate
     *
     * @return cartesian coordinate
     */
    public static Coordinate lbr2xyz(final Coordinate coord) {

        final var lon = Math.toRadians(coord.getX());
        final var lat = Math.toRadians(coord.getY());

        // A 2D Coordinate has z as NaN, so it is treated as a point on the unit sphere.
        final var radius = Double.isNaN(coord.z)? 1.0 : coord.z;

        final var x = radius * Math.cos(lat) * Math.cos(lon);
        final var y = radius * Math.cos(lat) * Math.sin(lon);
        final var z = radius * Math.sin(lat);

        return new Coordinate(x, y, z);
    }

    /**
     * Cartesian (X/Y/Z) to Longitude/Latitude/Radius.
     *
     * @param coord  cartesian coordinate
     *
     * @return  galactic coordinate
     */
    public static Coordinate xyz2lbr(final Coordinate coord) {

        final double x = coord.getX();
        final double y = coord.getY();
        final double z = coord.getZ();

        // rxy is the squared distance from the z axis. It is zero only at a pole.
        final double rxy = x * x + y * y;

        final double lon = Math.toDegrees(Math.atan2(y, x));
        // atan, not atan2, keeps latitude within [-90, 90]. At a pole z/0 is ±Infinity, which
        // gives ±90. When x, y and z are all 0 the latitude is NaN.
        final double lat = Math.toDegrees(Math.atan(z / Math.sqrt(rxy)));

        // For points that came from the unit sphere, the radius is returned as roughly 1.
        final double radius = Math.sqrt(rxy + z * z);

        return new Coordinate(lon, lat, radius);
    }

}
