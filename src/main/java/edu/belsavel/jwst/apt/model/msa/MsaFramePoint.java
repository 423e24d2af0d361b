/*
 * Holds an immutable point in the MSA frame, with dispersion as x and spatial as y. Its
 * component-wise arithmetic always returns new points. Equality and hashing both use the two
 * components, compared through Guava's boxed helpers.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * An immutable point in MSA frame of reference.
 */
public final class MsaFramePoint {

    /**
     * Builds every pairwise sum, not a product. Each point of the first iterable is added to each
     * point of the second, with the first iterable as the outer loop. For example, 2 and 3 points
     * give 6 sums.
     */
    public static List<MsaFramePoint> multiply(Iterable<MsaFramePoint> firstIterable, Iterable<MsaFramePoint> secondIterable) {

        final ImmutableList.Builder<MsaFramePoint> sum = new ImmutableList.Builder<>();
        for (MsaFramePoint first : firstIterable) {
            for (MsaFramePoint second : secondIterable) {
                sum.add(first.plus(second));
            }
        }
        return sum.build();
    }

    public final double fDispersion;
    public final double fSpatial;

    //==========================================================================

    public MsaFramePoint(double dispersionLocation, double spatialLocation) {
        // Arguments come in the order dispersion, then spatial, matching getX and getY.
        fSpatial = spatialLocation;
        fDispersion = dispersionLocation;
    }

    public MsaFramePoint(Point2D.Double d) {
        // The Point2D x becomes dispersion and y becomes spatial.
        this(d.x, d.y);
    }

    public double getX() {
        return fDispersion;
    }

    public double getY() {
        return fSpatial;
    }

    //==========================================================================

    public double getDispersion() {
        return fDispersion;
    }

    public double getSpatial() {
        return fSpatial;
    }


    //==========================================================================

    public MsaFramePoint plus(MsaFramePoint plus) {
        return new MsaFramePoint(
                fDispersion + plus.fDispersion,
                fSpatial + plus.fSpatial
        );
    }


    public MsaFramePoint minus(MsaFramePoint minus) {
        return new MsaFramePoint(
                fDispersion - minus.fDispersion,
                fSpatial - minus.fSpatial
        );
    }


    /**
     * Works component by component. A zero in the divisor gives infinity or NaN instead of an
     * exception; for example, (2,3) divided by (4,0) gives (0.5, Infinity).
     */
    public MsaFramePoint dividedBy(MsaFramePoint divisor) {
        return new MsaFramePoint(
                fDispersion / divisor.fDispersion,
                fSpatial / divisor.fSpatial
        );
    }

    //==========================================================================

    @Override
    public String toString() {
        // Produces text such as x1.5y2.0, with no separators.
        return "x" + fDispersion + "y" + fSpatial;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getDispersion(), getSpatial());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MsaFramePoint) {
            final MsaFramePoint that = (MsaFramePoint) o;
            // Boxed Double equality treats NaN as equal to NaN and 0.0 as different from -0.0,
            // unlike ==. This keeps equals consistent with hashCode.
            return Objects.equal(this.getSpatial(), that.getSpatial())
                    && Objects.equal(this.getDispersion(), that.getDispersion());
        }
        return false;
    }
}
