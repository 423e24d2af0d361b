/*
 * Represents a closed arc of angles on a circle. Each range stores its raw ends and the same ends
 * reduced modulo 360 degrees. Every query works on the reduced ends: when the reduced max sits
 * below the reduced min, the arc wraps through zero, and contains, getAngularRange and span branch
 * on that flag. The modifiers build new ranges from the raw ends, and equality looks only at the
 * reduced ends.
 */
package edu.belsavel.apt.utilities;

import com.google.common.base.Preconditions;

import edu.belsavel.util.angle.Angle;

import java.util.Comparator;
import java.util.Objects;
import java.util.stream.Stream;

public class AngleRange {

    private final Angle fMin;
    private final Angle fMax;
    private final Angle fMinNorm;
    private final Angle fMaxNorm;
    private final boolean fRangeCrossesZero;

    /**
     * Reduces an angle to the nonnegative turn and turns a result of exactly 360 degrees into
     * zero, so 360 and 0 compare and hash as the same end.
     */
    private static Angle normalizeMod360(Angle angle) {
        final Angle result = angle.normalizedNonnegative();
        return result.equals(Angle.degrees(360.0)) ? Angle.ZERO : result;
    }

    public AngleRange(Angle min, Angle max) {
        Objects.requireNonNull(min);
        Objects.requireNonNull(max);

        fMin = min;
        fMinNorm = normalizeMod360(fMin);
        fMax = max;
        fMaxNorm = normalizeMod360(fMax);
        // Computed once from the reduced ends. For 350 to 10, max 10 is below min 350, so the arc
        // wraps; 10 to 350 does not wrap, and neither do equal ends.
        fRangeCrossesZero = fMaxNorm.isLessThan(fMinNorm);
    }

    public AngleRange(double minDegrees, double maxDegrees) {
        this(Angle.degrees(minDegrees), Angle.degrees(maxDegrees));
    }

    public AngleRange(Angle angle) {
        this(angle, angle);
    }

    public AngleRange(double angleDegrees) {
        this(Angle.degrees(angleDegrees));
    }


    // Static constructors

    public static AngleRange of(double minDegrees, double maxDegrees) {
        return new AngleRange(minDegrees, maxDegrees);
    }

    public static AngleRange of(double angleDegrees) {
        return new AngleRange(angleDegrees);
    }

    public static AngleRange of(Angle min, Angle max) { return new AngleRange(min, max); }

    public static AngleRange of(Angle angle) {
        return new AngleRange(angle);
    }


    // Accessors

    public Angle getMin() {
        return fMin;
    }

    public Angle getNormalizedMin() { return fMinNorm; }

    public Angle getMax() {
        return fMax;
    }

    public Angle getNormalizedMax() { return fMaxNorm; }

    public boolean crossesZero() { return fRangeCrossesZero; }


    // Angular range

    public Angle getAngularRange() {
        // A wrapped arc adds a full turn to the max first, so 350 to 10 gives 10 + 360 - 350 = 20
        // degrees, while 10 to 50 gives 40.
        if (crossesZero()) {
            return fMaxNorm.plus(Angle.degrees(360.0)).minus(fMinNorm);
        }
        else {
            return fMaxNorm.minus(fMinNorm);
        }
    }


    // Modify

    public AngleRange expandBy(double degrees) {
        return expandBy(Angle.degrees(degrees));
    }

    public AngleRange expandBy(Angle angle) {
        // Only widening is allowed, and a negative angle fails with IllegalArgumentException. The
        // raw ends move outward, so 350..10 expanded by 5 becomes 345..15.
        Preconditions.checkArgument(angle.isGreaterThanOrEqual(Angle.ZERO));

        return new AngleRange(
                fMin.minus(angle),
                fMax.plus(angle));
    }

    public AngleRange offsetBy(double degrees) {
        return offsetBy(Angle.degrees(degrees));
    }

    public AngleRange offsetBy(Angle angle) {
        return new AngleRange(
                fMin.plus(angle),
                fMax.plus(angle));
    }

    public AngleRange inverse() {
        // Swapping the ends gives the complementary arc with both endpoints: 10..50 becomes
        // 50..10, which wraps and measures 320 degrees.
        return AngleRange.of(fMax, fMin);
    }

    public AngleRange span(AngleRange other) {

        if (other == null || this.contains(other)) {
            return this;
        }

        if (other.contains(this)) {
            return other;
        }

        // Does each angle range contain one end of the other?
        if (this.overlaps(other)) {
            // In a partial overlap where my arc holds other's min, the union runs from my min to
            // other's max, so 10..50 with 40..80 gives 10..80; otherwise it runs from other's min
            // to my max.
            if (this.contains(other.getMin())) {
                return AngleRange.of(this.getMin(), other.getMax());
            }
            else {
                assert this.contains(other.getMax());
                return AngleRange.of(other.getMin(), this.getMax());
            }
        }

        // Two disjoint ranges.  The union covers exactly two possible intervals.  We return the one
        // that spans the least angle.
        return Stream.of(this.of(this.getMin(), other.getMax()), this.of(other.getMin(), this.getMax()))
                .min(Comparator.comparing(AngleRange::getAngularRange))
                .get();
    }

    // Queries

    public boolean contains(double degrees) {
        return contains(Angle.degrees(degrees));
    }

    public boolean contains(Angle angle) {
        final Angle angleMod360 = normalizeMod360(angle);

        if (crossesZero()) {
            // For a wrapped arc, an angle is inside when it lies at or above min or at or below
            // max; for 350..10, the angle 5 passes on the second test.
            return fMinNorm.isLessThanOrEqual(angleMod360) || angleMod360.isLessThanOrEqual(fMaxNorm);
        }
        else {
            return fMinNorm.isLessThanOrEqual(angleMod360) && angleMod360.isLessThanOrEqual(fMaxNorm);
        }
    }

    /**
     * Both of other's ends must lie in my arc, and, measured upward from my reduced min, other's
     * min must come first. For 350..30 and other 20..0, both ends lie inside, but the offsets are
     * 30 and 10, so other runs the long way round and is rejected.
     */
    public boolean contains(AngleRange other) {
        // In order to contain something else, my range either has to be contiguous with other,
        // or I have to span the zero point.
        if (!this.crossesZero() && other.crossesZero()) {
            return false;
        }

        // Measured upward from my min, other's min must come no later than other's max.
        return this.contains(other.getMin()) && this.contains(other.getMax()) &&
                normalizeMod360(other.getMin().minus(fMinNorm)).isLessThanOrEqual(
                        normalizeMod360(other.getMax().minus(fMinNorm)));
    }

    public boolean overlaps(AngleRange other) {
        // Arcs overlap when any end of either lies inside the other, so arcs that only touch at an
        // end count as overlapping.
        return this.contains(other.getMin()) || this.contains(other.getMax()) ||
                other.contains(this.getMin()) || other.contains(this.getMax());
    }


    // Object infrastructure

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AngleRange that = (AngleRange) o;
        // Only the reduced ends take part, so 370..380 equals 10..20 and shares its hash, though
        // toString prints the raw ends.
        return fMinNorm.equals(that.fMinNorm) &&
                fMaxNorm.equals(that.fMaxNorm);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fMinNorm, fMaxNorm);
    }

    @Override
    public String toString() {
        return String.format("AngleRange[%s, %s]", fMin, fMax);
    }


}
