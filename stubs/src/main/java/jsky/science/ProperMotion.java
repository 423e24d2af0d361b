/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * a proper motion, the yearly offset in RA and Dec with its errors, in the units the catalog gives. */
package jsky.science;

public class ProperMotion {
    private final CoordinatesOffset fOffset;
    private final double fRaError;
    private final double fDecError;

    public ProperMotion(double ra, double dec, double raError, double decError) {
        fOffset = new CoordinatesOffset(ra, dec);
        fRaError = raError;
        fDecError = decError;
    }

    public ProperMotion(ProperMotion other) {
        this(other.fOffset.getRa(), other.fOffset.getDec(), other.fRaError, other.fDecError);
    }

    public CoordinatesOffset getOffset() {
        return fOffset;
    }

    public double getRaError() {
        return fRaError;
    }

    public double getDecError() {
        return fDecError;
    }
}
