package edu.belsavel.apt.utilities.offsets;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Objects;

/**
 * Immutable class for representing offsets; wraps up two doubles, reasonable
 * equals/hashcode implementations, often-used methods like summing/differencing
 * offsets, etc.
 *
 * For speed and convenience, used 0,0 singleton {@link Offset#ZERO}, again for
 * speed and convenience, some methods return or take multiple offsets.
 */
public final class Offset {

    /**
     * Shared zero instance. Immutability lets every caller use it.
     */
    public static final Offset ZERO = new Offset(0, 0);

    /**
     * Copies the coordinates, so later changes to the point do not affect the offset.
     */
    public static Offset from(Point2D.Double point) {
        return new Offset(point.x, point.y);
    }

    private final double x, y;

    public Offset(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Offset sum(final Offset other) {
        return new Offset(x + other.x, y + other.y);
    }

    public Offset sum(final Offset... others) {
        // Adds left to right starting from this. An empty argument list returns this instance
        // itself.
        return Arrays.stream(others).reduce(this, Offset::sum);
    }

    public Offset minus(final Offset other) {
        return new Offset(x - other.x, y - other.y);
    }

    @Override
    public int hashCode() {
        return Objects.hash(47, x, y);
    }

    @Override
    public boolean equals(Object object) {
        // Components are compared exactly, with no tolerance. Offset(0.1, 0).sum(Offset(0.2, 0))
        // is not equal to Offset(0.3, 0).
        return object instanceof Offset
          && this.x == ((Offset) object).x
          && this.y == ((Offset) object).y;
    }

    @Override
    public String toString() {
        return String.format("Offset(%s, %s)", getX(), getY());
    }

    public double getY() {
        return y;
    }

    public double getX() {
        return x;
    }
    
    /**
     * Returns a new mutable point on each call. Changing it leaves the offset unchanged.
     */
    public Point2D.Double asPoint() {
        return new Point2D.Double(x, y);
    }
}
