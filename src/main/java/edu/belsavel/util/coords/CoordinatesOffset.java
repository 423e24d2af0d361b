/*
 * Immutable pair of RA and Dec offsets in degrees, with value equality.
 */
package edu.belsavel.util.coords;

/**
 * A difference between two sky positions: the change in RA and in Dec, both in degrees, as
 * {@link Coords#subtract} and {@link Coords#coordinatesOffsetBetween} compute it and
 * {@link Coords#addOffset} applies it.
 */
public class CoordinatesOffset {

    private final double fRa;
    private final double fDec;

    public CoordinatesOffset(double iRaDegrees, double iDecDegrees) {
        fRa = iRaDegrees;
        fDec = iDecDegrees;
    }

    /** The RA offset in degrees. */
    public double getRa() {
        return fRa;
    }

    /** The Dec offset in degrees. */
    public double getDec() {
        return fDec;
    }

    @Override
    public boolean equals(Object iObject) {
        if (!(iObject instanceof CoordinatesOffset)) {
            return false;
        }
        CoordinatesOffset lOther = (CoordinatesOffset) iObject;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // Double.hashCode, so equal offsets always hash alike.
        return Double.compare(fRa, lOther.fRa) == 0 && Double.compare(fDec, lOther.fDec) == 0;
    }

    @Override
    public int hashCode() {
        // Combines the two hashes with the factor 31, so (1, 2) and (2, 1) usually hash
        // differently.
        return Double.hashCode(fRa) * 31 + Double.hashCode(fDec);
    }

    @Override
    public String toString() {
        return "(" + fRa + ", " + fDec + ")";
    }
}
