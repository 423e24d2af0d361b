package edu.belsavel.apt.utilities;

import com.google.common.base.Preconditions;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.List;
import java.util.Objects;

/*
* Spherical Extent is a simple class for describing an extent of coordinates on a sphere,
* given as a range of longitudes (x) and a range of latitudes (y).
*/
public class SphericalExtent {

    private final AngleRange fXrange;
    private final AngleRange fYrange;

    /**
     * @param iXrange The X Range.
     * @param iYrange The Y Range.
     */
    public SphericalExtent(final AngleRange iXrange, final AngleRange iYrange) {
        // Null ranges are rejected at construction.
        fXrange = Objects.requireNonNull(iXrange);
        fYrange = Objects.requireNonNull(iYrange);
    }

    /**
     * @param iXmin The min x value, (typically right ascension). Units: Degrees
     * @param iYmin The min y value, (typically declination). Units: Degrees
     * @param iXmax The max x value, (typically right ascension). Units: Degrees
     * @param iYmax The max y value, (typically declination). Units: Degrees
     */
    public SphericalExtent(final double iXmin, final double iYmin, final double iXmax, final double iYmax) {
        // Argument order is xmin, ymin, xmax, ymax, while AngleRange.of takes the min and max of
        // one axis.
        this(AngleRange.of(iXmin, iXmax), AngleRange.of(iYmin, iYmax));
    }

    public SphericalExtent(final Angle iXmin, final Angle iYmin, final Angle iXmax, final Angle iYmax) {
        this(AngleRange.of(iXmin, iXmax), AngleRange.of(iYmin, iYmax));
    }

    /**
     * A single point in degrees gives a zero-size extent, with min equal to max on both axes.
     */
    public SphericalExtent(final double iX, final double iY) {
        this(Angle.degrees(iX), Angle.degrees(iY));
    }

    public SphericalExtent(final Angle iXmin, final Angle iYmin) {
        this(iXmin, iYmin, iXmin, iYmin);
    }

    /**
     * Longitude maps to x and latitude to y.
     */
    public SphericalExtent(final Coords iCoord) {
        this(iCoord.lon(), iCoord.lat());
    }

    public static SphericalExtent of(final double iXmin, final double iYmin, final double iXmax, final double iYmax) {
        return new SphericalExtent(iXmin, iYmin, iXmax, iYmax);
    }

    public static SphericalExtent of(final double iX, final double iY) {
        return new SphericalExtent(iX, iY);
    }

    public AngleRange getXRange() {
        return fXrange;
    }

    public Angle getXMin() {
        return getXRange().getMin();
    }

    public Angle getXMax() {
        return getXRange().getMax();
    }

    public AngleRange getYRange() {
        return fYrange;
    }

    public Angle getYMin() {
        return getYRange().getMin();
    }

    public Angle getYMax() {
        return getYRange().getMax();
    }

    public List<Coords> corners() {
        // The order is (xmin,ymax), (xmin,ymin), (xmax,ymax), (xmax,ymin). Consecutive corners do
        // not trace the boundary.
        return List.of(new Coords(getXMin(), getYMax()),
                new Coords(getXMin(), getYMin()),
                new Coords(getXMax(), getYMax()),
                new Coords(getXMax(), getYMin()));
    }

    /**
     * Expand this extent by the given amount, which must be positive or zero.
     */
    public SphericalExtent expandBy(final Angle iAmount) {
        // A negative amount throws IllegalArgumentException. The same amount widens both ranges.
        Preconditions.checkArgument(iAmount.isGreaterThanOrEqual(Angle.ZERO));
        return new SphericalExtent(getXRange().expandBy(iAmount), getYRange().expandBy(iAmount));
    }

    /**
     * Expand this extent by the given amount, which must be positive or zero, and have units of degrees.
     */
    public SphericalExtent expandBy(final double iAmount) {
        return expandBy(Angle.degrees(iAmount));
    }

    public SphericalExtent offsetBy(final double iAmountX, final double iAmountY) {
        return offsetBy(Angle.degrees(iAmountX), Angle.degrees(iAmountY));
    }

    public SphericalExtent offsetBy(final Angle iAmountX, final Angle iAmountY) {
        // Each axis is offset on its own and a new extent is returned.
        return new SphericalExtent(fXrange.offsetBy(iAmountX), fYrange.offsetBy(iAmountY));
    }

    public SphericalExtent offsetBy(final Coords iOffset) {
        return offsetBy(iOffset.lon(), iOffset.lat());
    }

    /**
     * Span an extent, add the extent to a span
     *
     * @param iExtent The extent to span.
     *
     * @return A spherical extent
     */
    public SphericalExtent span(final SphericalExtent iExtent) {
        // A null argument returns this extent unchanged.
        if (iExtent == null) {
            return this;
        }
        return new SphericalExtent(fXrange.span(iExtent.fXrange), fYrange.span(iExtent.fYrange));
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Needs an exact class match, so a subclass instance never equals a SphericalExtent.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SphericalExtent that = (SphericalExtent) obj;
        return getXRange().equals(that.getXRange()) && getYRange().equals(that.getYRange());
    }

    @Override
    public int hashCode() {
        // Hashes the same two ranges that equals compares.
        return Objects.hash(fXrange, fYrange);
    }

    @Override
    public String toString() {
        return String.format("SphericalExtent[(xmin=%s,ymin=%s), (xmax=%s,ymax=%s)]", getXMin(), getYMin(), getXMax(), getYMax());
    }

}
