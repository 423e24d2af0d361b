/*
 * Holds one guide star as an immutable record: an identifier, a position in degrees and four
 * magnitudes. The position is exposed as Coords through the Source interface. The three-argument
 * constructor marks every magnitude as unknown by storing NaN.
 */
package edu.belsavel.apt.model;

import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

public final class GuideStar implements Source  {

    public static final String ID = "ID";
    public static final String RA = "RA";
    public static final String DEC = "Dec";

    private final String fID;
    private final double fRA;
    private final double fDec;

    private final double bMag;
    private final double jMag;
    private final double fMag;
    private final double vMag;

    public GuideStar(String id, double ra, double dec) {
        fID = id;
        fRA = ra;
        fDec = dec;

        // NaN rather than zero, so a star without photometry cannot be mistaken for one of
        // magnitude 0.
        bMag = Double.NaN;
        jMag = Double.NaN;
        fMag = Double.NaN;
        vMag = Double.NaN;
    }

    public GuideStar(String id, double RA, double Dec, double bMag, double jMag, double fMag, double vMag) {
        fID = id;
        fRA = RA;
        fDec = Dec;

        this.bMag = bMag;
        this.jMag = jMag;
        this.fMag = fMag;
        this.vMag = vMag;
    }

    @Override
    public String toString() {
        return fID;
    }

    @Override
    public Coords getCoordinates() {
        // Builds new Angle and Coords objects on every call from the stored degree values. Nothing
        // is cached.
        return new Coords(Angle.degrees(fRA), Angle.degrees(fDec));
    }


    /**
     * Each getter boxes the primitive value, so an unknown magnitude comes back as Double NaN,
     * never null. Callers must test isNaN.
     */
    public Double getBmag() { return bMag; }
    public Double getJmag() { return jMag; }
    public Double getFmag() { return fMag; }
    public Double getVmag() { return vMag; }

}
