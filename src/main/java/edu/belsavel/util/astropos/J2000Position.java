/*
 * Plain mutable holder of a J2000 position and its proper motion. The constructor stores its four
 * values as given, and Ap_AppInit.move builds one with the proper motion already converted from
 * mas to arcsec per year.
 */
package edu.belsavel.util.astropos;

/**
 * A position in the equatorial J2000 frame: RA and Dec in degrees and the proper motion in arcsec
 * per year (the RA motion taken along the great circle, that is including cos(Dec)).
 */
public class J2000Position {

    public double RA_J2000;
    public double DEC_J2000;
    public double RA_PM_J2000;
    public double DEC_PM_J2000;

    /** Whether the position has been worked out from the target's current values. */
    public boolean fPositionResolved = false;

    public J2000Position(double ra, double dec, double raPm, double decPm) {
        RA_J2000 = ra;
        DEC_J2000 = dec;
        RA_PM_J2000 = raPm;
        DEC_PM_J2000 = decPm;
    }
}
