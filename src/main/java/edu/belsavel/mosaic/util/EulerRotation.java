package edu.belsavel.mosaic.util;

import java.util.Arrays;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Polygon;

/**
 * 3D Euler rotation (ZYX intrinsic) for applying gnomonic projection rotation.  Used to rotate
 * sky regions into the projection frame before tiling, and to rotate the result back.
 */
public final class EulerRotation {

    private final double[][] transform;

    /**
     * Construct a rotation matrix.
     *
     * @param phi  rotation about the Z axis in degrees
     * @param theta  rotation about the Y axis in degrees
     * @param psi  rotation about the X axis in degrees
     * @param inverse  if true construct the inverse transform
     */
    public EulerRotation(final double phi, final double theta, final double psi, final boolean inverse) {
        final double phiRad = Math.toRadians(phi);
        final double thetaRad = Math.toRadians(theta);
        final double psiRad = Math.toRadians(psi);

        // For the inverse, each angle is negated and the factors are multiplied in reverse order.
        // Each factor's inverse is its transpose, so the result is the exact inverse of the
        // forward matrix.
        final double s1 = inverse? -phiRad : phiRad;
        final double s2 = inverse? -thetaRad : thetaRad;
        final double s3 = inverse? -psiRad : psiRad;

        final double cosS1 = Math.cos(s1);
        final double sinS1 = Math.sin(s1);
        final double[][] rotZ = { {cosS1, -sinS1, 0.0},
                                  {sinS1,  cosS1, 0.0},
                                  {  0.0,    0.0, 1.0} };

        final double cosS2 = Math.cos(s2);
        final double sinS2 = Math.sin(s2);
        final double[][] rotY = { { cosS2, 0.0, -sinS2},
                                  {   0.0, 1.0,    0.0},
                                  { sinS2, 0.0,  cosS2} };

        final double cosS3 = Math.cos(s3);
        final double sinS3 = Math.sin(s3);
        final double[][] rotX = { {  1.0,    0.0,    0.0},
                                  {  0.0,  cosS3,  sinS3},
                                  {  0.0, -sinS3,  cosS3} };

        // The forward matrix is Z·Y·X, so X acts first on a column vector. The inverse is X·Y·Z
        // with the negated angles.
        transform = inverse? matrixMultiply(rotX, matrixMultiply(rotY, rotZ))
                           : matrixMultiply(rotZ, matrixMultiply(rotY, rotX));
    }

    private static double[][] matrixMultiply(final double[][] a, final double[][] b) {
        final double[][] out = new double[3][3];
        for(int i = 0; i < 3; i++) {
            for(int j = 0; j < 3; j++) {
                for(int k = 0; k < 3; k++) {
                    // out starts at zero from array allocation, so it accumulates directly.
                    out[i][j] += a[i][k] * b[k][j];
                }
            }
        }
        return out;
    }

    /**
     * Apply the rotation matrix to a triplet of numbers.
     *
     * @param x  x value
     * @param y  y value
     * @param z  z value
     *
     * @return the rotated coordinate
     */
    public double[] apply(final double x, final double y, final double z) {
        return new double[] {
            transform[0][0] * x + transform[0][1] * y + transform[0][2] * z,
            transform[1][0] * x + transform[1][1] * y + transform[1][2] * z,
            transform[2][0] * x + transform[2][1] * y + transform[2][2] * z
        };
    }

    /**
     * Apply a rotation matrix to the cartesian representation of a coordinate.
     *
     * @param coord  the coordinate to rotate
     *
     * @return the rotated coordinate
     */
    public Coordinate apply(final Coordinate coord) {
        final double[] result = apply(coord.x, coord.y, coord.z);
        return new Coordinate(result[0], result[1], result[2]);
    }

    /**
     * Apply a rotation to a Cartesian representation of a spherical coordinate.
     *
     * @param coord  the coordinate to rotate
     *
     * @return the rotated coordinate
     */
    public Coordinate transform(final Coordinate coord) {
        // The input longitude and latitude are converted to a unit vector, rotated, then converted
        // back. Output longitude is in (-180, 180] and the z value holds the radius.
        return CoordinateConverters.xyz2lbr(apply(CoordinateConverters.lbr2xyz(coord)));
    }

    /**
     * Apply a rotation to a Cartesian representation of a spherical polygon.
     *
     * @param polygon  the polygon to rotate
     *
     * @return the rotated polygon
     */
    public Polygon transform(final Polygon polygon) {
        // All rings are rotated as one coordinate array. Holes would be merged into the shell.
        return GeometryUtils.gf.createPolygon(transform(polygon.getCoordinates()));
    }

    /**
     * Apply a rotation to a Cartesian representation of spherical coordinates.
     *
     * @param coords  the coordinates to rotate
     *
     * @return the rotated coordinates
     */
    public Coordinate[] transform(final Coordinate[] coords) {
        // Order is preserved, so a closed ring stays closed after rotation.
        return Arrays.stream(coords).map(this::transform).toArray(Coordinate[]::new);
    }

    /**
     * Apply a rotation to a Cartesian representation of a list of spherical coordinates.
     *
     * @param coordinateList  the list of coordinates to rotate
     *
     * @return the rotated list of coordinates
     */
    public List<Coordinate> transform(List<Coordinate> coordinateList) {
        return coordinateList.stream()
            .map(this::transform)
            .toList();
    }

}
