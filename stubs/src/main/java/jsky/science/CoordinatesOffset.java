/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * an offset between sky positions, in degrees of right ascension and declination. */
package jsky.science;

import java.util.Locale;

public class CoordinatesOffset {
    private final double fRa;
    private final double fDec;

    public CoordinatesOffset(double raDegrees, double decDegrees) {
        fRa = raDegrees;
        fDec = decDegrees;
    }

    public double getRa() {
        return fRa;
    }

    public double getDec() {
        return fDec;
    }

    /** The offset in arcseconds, RA then Dec, e.g. 12.5000", -3.0000". */
    public String getCoordinateString() {
        return String.format(Locale.US, "%.4f\", %.4f\"", fRa * 3600.0, fDec * 3600.0);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CoordinatesOffset && ((CoordinatesOffset) other).fRa == fRa
                && ((CoordinatesOffset) other).fDec == fDec;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(fRa) * 31 + Double.hashCode(fDec);
    }

    @Override
    public String toString() {
        return getCoordinateString();
    }
}
