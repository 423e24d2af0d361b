// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a point in the MSA plane, in the
// dispersion and spatial directions.
package edu.belsavel.libmpt.model;

import java.awt.geom.Point2D;

public final class MsaPoint {

    public static final MsaPoint ORIGIN = new MsaPoint(0, 0);

    private final double fDispersion;
    private final double fSpatial;

    public MsaPoint(double dispersion, double spatial) {
        fDispersion = dispersion;
        fSpatial = spatial;
    }

    public MsaPoint(Point2D point) {
        this(point.getX(), point.getY());
    }

    public double getDispersion() {
        return fDispersion;
    }

    public double getSpatial() {
        return fSpatial;
    }

    public MsaPoint plus(MsaPoint other) {
        return new MsaPoint(fDispersion + other.fDispersion, fSpatial + other.fSpatial);
    }

    public MsaPoint minus(MsaPoint other) {
        return new MsaPoint(fDispersion - other.fDispersion, fSpatial - other.fSpatial);
    }

    public Point2D.Double toPoint2D() {
        return new Point2D.Double(fDispersion, fSpatial);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MsaPoint that && Double.compare(fDispersion, that.fDispersion) == 0
                && Double.compare(fSpatial, that.fSpatial) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(fDispersion) * 31 + Double.hashCode(fSpatial);
    }

    @Override
    public String toString() {
        return "MsaPoint(" + fDispersion + ", " + fSpatial + ")";
    }
}
