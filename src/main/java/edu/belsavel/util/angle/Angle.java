/*
 * Represents an angle as a value plus its AngleUnits. Radians are converted with Math.toRadians
 * and Math.toDegrees, and every other unit with the degree conversions of AngleUnits. Every
 * operation returns a new Angle: arithmetic converts the other operand into this angle's units,
 * and the normalizing methods work in degrees and convert back. Equality, ordering and hashing all
 * rest on compareTo, so two angles of the same size in different units are equal and hash alike.
 */
package edu.belsavel.util.angle;

/**
 * An immutable angle: a value and the {@link AngleUnits} it is given in. Arithmetic keeps the
 * units of the angle it is called on; comparisons and equality work on the size of the angle,
 * whatever units the two sides use. The trigonometric functions are static: sin, cos and tan take
 * an Angle, and asin, acos and atan2 give one (in degrees).
 */
public final class Angle implements Comparable<Angle> {

    /**
     * Because equality ignores units, this equals a zero angle in any units.
     */
    public static final Angle ZERO = new Angle(0.0, AngleUnits.DEGREES);

    private final double fValue;
    private final AngleUnits fUnits;

    public Angle(double iValue, AngleUnits iUnits) {
        // Units are required because every conversion dispatches on them.
        if (iUnits == null) {
            throw new IllegalArgumentException("Angle units must not be null");
        }
        fValue = iValue;
        fUnits = iUnits;
    }

    public static Angle degrees(double iDegrees) {
        return new Angle(iDegrees, AngleUnits.DEGREES);
    }

    public static Angle arcmins(double iArcmins) {
        return new Angle(iArcmins, AngleUnits.ARCMINS);
    }

    public static Angle arcsecs(double iArcsecs) {
        return new Angle(iArcsecs, AngleUnits.ARCSECS);
    }

    public static Angle radians(double iRadians) {
        return new Angle(iRadians, AngleUnits.RADIANS);
    }

    /** The value in the angle's own units. */
    public double getValue() {
        return fValue;
    }

    public AngleUnits getUnits() {
        return fUnits;
    }

    /** The value of this angle expressed in the given units. */
    public double inUnits(AngleUnits iUnits) {
        // Matching units return the stored value untouched, avoiding rounding from a round trip
        // through degrees.
        if (iUnits == fUnits) {
            return fValue;
        }
        if (iUnits == AngleUnits.RADIANS) {
            return Math.toRadians(inDegrees());
        }
        return iUnits.fromDegrees(inDegrees());
    }

    public double inDegrees() {
        if (fUnits == AngleUnits.RADIANS) {
            return Math.toDegrees(fValue);
        }
        return fUnits.toDegrees(fValue);
    }

    public double inArcmins() {
        return inUnits(AngleUnits.ARCMINS);
    }

    public double inArcsecs() {
        return inUnits(AngleUnits.ARCSECS);
    }

    public double inRadians() {
        return inUnits(AngleUnits.RADIANS);
    }

    /** This angle expressed in other units (the same size). */
    public Angle toUnits(AngleUnits iUnits) {
        // Returns this same object when the units already match.
        return (iUnits == fUnits) ? this : new Angle(inUnits(iUnits), iUnits);
    }

    public Angle plus(Angle iOther) {
        // The result keeps this angle's units: degrees(90).plus(radians(Math.PI)) is 270 degrees.
        return new Angle(fValue + iOther.inUnits(fUnits), fUnits);
    }

    public Angle minus(Angle iOther) {
        return new Angle(fValue - iOther.inUnits(fUnits), fUnits);
    }

    public Angle times(double iFactor) {
        return new Angle(fValue * iFactor, fUnits);
    }

    public Angle div(double iDivisor) {
        // Dividing by zero gives an infinite or NaN value, not an exception.
        return new Angle(fValue / iDivisor, fUnits);
    }

    public Angle negate() {
        return new Angle(-fValue, fUnits);
    }

    public Angle abs() {
        // -0.0 is not below zero, so it is returned as it is.
        return (fValue < 0) ? negate() : this;
    }

    public boolean isZero() {
        // The comparison is exact: 1e-12 is not zero, while -0.0 is.
        return fValue == 0.0;
    }

    /** The same direction expressed in the range [0, 360) degrees, in this angle's units. */
    public Angle normalizedNonnegative() {
        // Java's % keeps the sign of the dividend, so -30 gives -30 and 360 is added to make 330;
        // 725 gives 5.
        double lDegrees = inDegrees() % 360.0;
        if (lDegrees < 0) {
            lDegrees += 360.0;
        }
        // A tiny negative remainder plus 360 can round to exactly 360.0, which is folded back to
        // 0.
        if (lDegrees >= 360.0) {
            lDegrees = 0.0;
        }
        return degrees(lDegrees).toUnits(fUnits);
    }

    /** The same direction expressed in the range (-180, 180] degrees, in this angle's units. */
    public Angle normalizedToPlusMinus180() {
        double lDegrees = normalizedNonnegative().inDegrees();
        // 270 becomes -90 while 180 stays 180, which keeps the range half-open.
        if (lDegrees > 180.0) {
            lDegrees -= 360.0;
        }
        return degrees(lDegrees).toUnits(fUnits);
    }

    /**
     * Offsets given in arcseconds (V2/V3 positions, small offsets) keep their sign; any other
     * angle is brought into [0, 360) degrees.
     */
    public Angle normalizedAllowNegativeArcseconds() {
        // Arcsecond angles are returned unchanged, even when they exceed a full turn.
        return (fUnits == AngleUnits.ARCSECS) ? this : normalizedNonnegative();
    }

    /** Whether the other angle has the same size, whatever its units. */
    public boolean valueEquals(Angle iOther) {
        return iOther != null && compareTo(iOther) == 0;
    }

    /**
     * The smaller angle between the two directions, from 0 to 180 degrees (in this angle's
     * units): 350 and 10 degrees are 20 degrees apart.
     */
    public Angle angularDifference(Angle iOther) {
        // 350 minus 10 is 340, which normalizes to -20 and becomes 20 after abs; the result
        // carries this angle's units.
        return minus(iOther).normalizedToPlusMinus180().abs();
    }

    public boolean isLessThan(Angle iOther) {
        return compareTo(iOther) < 0;
    }

    public boolean isLessThanOrEqual(Angle iOther) {
        return compareTo(iOther) <= 0;
    }

    public boolean isGreaterThan(Angle iOther) {
        return compareTo(iOther) > 0;
    }

    public boolean isGreaterThanOrEqual(Angle iOther) {
        return compareTo(iOther) >= 0;
    }

    /**
     * Whether this direction lies on the arc that runs (counterclockwise) from iLow to iHigh,
     * ends included. All three are compared in [0, 360) degrees, so a range such as 350..10
     * degrees wraps through 0.
     */
    public boolean isBetween(Angle iLow, Angle iHigh) {
        double lThis = normalizedNonnegative().inDegrees();
        double lLow = iLow.normalizedNonnegative().inDegrees();
        double lHigh = iHigh.normalizedNonnegative().inDegrees();
        // When low is not above high the range is an ordinary one; low 350 with high 10 takes the
        // wrapping branch, where 5 is inside and 180 is not.
        if (lLow <= lHigh) {
            return (lLow <= lThis) && (lThis <= lHigh);
        }
        return (lThis >= lLow) || (lThis <= lHigh);
    }

    public static Angle max(Angle iFirst, Angle iSecond) {
        // When both angles have the same size, max and min both return the first argument.
        return iFirst.isLessThan(iSecond) ? iSecond : iFirst;
    }

    public static Angle min(Angle iFirst, Angle iSecond) {
        return iSecond.isLessThan(iFirst) ? iSecond : iFirst;
    }

    public static double sin(Angle iAngle) {
        return Math.sin(iAngle.inRadians());
    }

    public static double cos(Angle iAngle) {
        return Math.cos(iAngle.inRadians());
    }

    public static double tan(Angle iAngle) {
        return Math.tan(iAngle.inRadians());
    }

    public static Angle asin(double iValue) {
        // Math.asin gives NaN outside [-1, 1], and the Angle then holds NaN; asin, acos and atan2
        // always answer in degrees.
        return degrees(Math.toDegrees(Math.asin(iValue)));
    }

    public static Angle acos(double iValue) {
        return degrees(Math.toDegrees(Math.acos(iValue)));
    }

    public static Angle atan2(double iY, double iX) {
        // atan2 takes y first: atan2(1, -1) is 135 degrees.
        return degrees(Math.toDegrees(Math.atan2(iY, iX)));
    }

    @Override
    public int compareTo(Angle iOther) {
        // With matching units the raw values are compared, so conversion rounding cannot make two
        // equal values differ.
        if (fUnits == iOther.fUnits) {
            return Double.compare(fValue, iOther.fValue);
        }
        // Double.compare puts -0.0 below 0.0 and NaN above every number, and equals inherits this
        // ordering.
        return Double.compare(inDegrees(), iOther.inDegrees());
    }

    @Override
    public boolean equals(Object iObject) {
        if (this == iObject) {
            return true;
        }
        if (!(iObject instanceof Angle)) {
            return false;
        }
        return compareTo((Angle) iObject) == 0;
    }

    @Override
    public int hashCode() {
        // Hashing in degrees gives equal angles in different units the same hash, and adding 0.0
        // turns -0.0 into 0.0.
        return Double.hashCode(inDegrees() + 0.0);
    }

    /** For example "12.5 Degrees": the value, one space and the units' text. */
    @Override
    public String toString() {
        // Uses the default double text, so whole values print as "12.0".
        return fValue + " " + fUnits;
    }
}
