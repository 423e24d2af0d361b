/*
 * Holds an axis-aligned rectangle as x and y bounds, checked on construction so that no min
 * exceeds its max. Points and offsets make zero-size extents, span grows a rectangle to cover
 * another, and the distance queries measure the corners from the origin.
 */
package edu.belsavel.apt.utilities;

import com.google.common.base.Preconditions;

import edu.belsavel.apt.utilities.offsets.Offset;

import java.awt.geom.Point2D;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * We represent the display size of several Exposures (or their footprints) with one of these,
 * normally corresponding to a Conex.
 */
public class Extent {

    private final double fXmin;
    private final double fYmin;
    private final double fXmax;
    private final double fYmax;

    private static final Point2D.Double PTD_ZERO = new Point2D.Double(0.0, 0.0);

    public Extent(double xMin, double yMin, double xMax, double yMax) {
        // A NaN bound also fails these checks, since any comparison with NaN is false.
        Preconditions.checkArgument(xMin <= xMax);
        Preconditions.checkArgument(yMin <= yMax);

        fXmin = xMin;
        fYmin = yMin;
        fXmax = xMax;
        fYmax = yMax;
    }

    public Extent(Offset offset) {
        this(offset.getX(), offset.getY());
    }

    public Extent(Point2D.Double point) {
        this(point.getX(), point.getY());
    }

    public Extent(double x, double y) {
        this(x, y, x, y);
    }

    public List<Point2D.Double> corners() {
        // The corners are listed as (xmin,ymax), (xmin,ymin), (xmax,ymax), (xmax,ymin); the
        // distance queries below use only the set of corners, not their order.
        return List.of(
                new Point2D.Double(fXmin, fYmax),
                new Point2D.Double(fXmin, fYmin),
                new Point2D.Double(fXmax, fYmax),
                new Point2D.Double(fXmax, fYmin)
        );
    }

    public double width() {
        return fXmax - fXmin;
    }

    public double height() {
        return fYmax - fYmin;
    }

    public double area() {
        return width() * height();
    }

    public Point2D.Double center() {
        return new Point2D.Double((fXmin + fXmax) / 2, (fYmin + fYmax) / 2);
    }

    public double diagonalLength() {
        // A width of 3 and a height of 4 give a diagonal of 5.
        return (new Point2D.Double(fXmin, fYmin)).distance(new Point2D.Double(fXmax, fYmax));
    }

    public Point2D.Double furthestCornerFromZero() {
        // For x 1..3 and y 2..4, the corner (3,4) is furthest, at distance 5.
        return corners().stream()
                .max(Comparator.comparing(ptd -> ptd.distance(PTD_ZERO)))
                .orElseThrow();
    }

    public double maxDistanceFromZero() {
        return corners().stream()
                .mapToDouble(ptd -> ptd.distance(PTD_ZERO))
                .max().orElseThrow();
    }

    @Override
    public String toString() {
        return String.format("Extent[(%s,%s), (%s,%s)]", fXmin, fYmin, fXmax, fYmax);
    }

    public Extent offsetBy(Point2D.Double offset) {
        return offsetBy(offset.x, offset.y);
    }

    public Extent offsetBy(double xOffset, double yOffset) {
        // Shifting both bounds of an axis by the same amount keeps the width and height, so the
        // constructor checks still hold.
        return new Extent(fXmin + xOffset, fYmin + yOffset, fXmax + xOffset, fYmax + yOffset);
    }

    public Extent span(Extent other) {
        // A null other is treated as adding nothing, and this extent is the result.
        if (other == null) {
            return this;
        }

        // The union box takes the smaller mins and the larger maxes, so (0,0)-(1,1) with
        // (2,-1)-(3,0) gives (0,-1)-(3,1).
        return new Extent(
                Double.min(this.fXmin, other.fXmin),
                Double.min(this.fYmin, other.fYmin),
                Double.max(this.fXmax, other.fXmax),
                Double.max(this.fYmax, other.fYmax));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Extent extent = (Extent) o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, which
        // matches how the boxed doubles hash in hashCode.
        return Double.compare(extent.fXmin, fXmin) == 0 &&
                Double.compare(extent.fYmin, fYmin) == 0 &&
                Double.compare(extent.fXmax, fXmax) == 0 &&
                Double.compare(extent.fYmax, fYmax) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fXmin, fYmin, fXmax, fYmax);
    }
}
