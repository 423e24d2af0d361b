/*
 * Both public methods check the frames, turn the epoch text into years and pass the difference in
 * years to move. move applies a linear proper-motion shift and returns the result as a
 * J2000Position.
 */
package edu.belsavel.util.astropos;

/**
 * Apparent-place helpers for fixed targets: the J2000 position at epoch 2000.0 of a position given
 * at another epoch, and the position at a chosen epoch. Positions move by their proper motion
 * (given in mas per year, the RA motion including cos(Dec)); parallax and radial velocity are
 * taken but too small to change the result at the precision used. Positions are equatorial J2000
 * (or ICRS, taken as the same); epochs are years, written "2015.5", "J2015.5" or "J2000".
 */
public final class Ap_AppInit {

    private Ap_AppInit() {
    }

    /** The year of an epoch such as "2015.5", "J2015.5" or "J2000". */
    static double epochYear(String epoch) {
        // Only a leading J or j is stripped, so "J2015.5" gives 2015.5; other text that is not a
        // number makes Double.parseDouble throw NumberFormatException.
        String text = epoch.trim();
        if (text.startsWith("J") || text.startsWith("j")) {
            text = text.substring(1);
        }
        return Double.parseDouble(text);
    }

    private static void checkFrame(String frame) {
        // A null frame passes the check.
        if (frame != null && !frame.equalsIgnoreCase("J2000") && !frame.equalsIgnoreCase("ICRS")) {
            throw new IllegalArgumentException("Unsupported frame " + frame + ": positions must be J2000 or ICRS");
        }
    }

    /** The position moved by the proper motion over the years (proper motion in mas/yr). */
    private static J2000Position move(double ra, double dec, double raPm, double decPm, double years) {
        double cosDec = Math.cos(Math.toRadians(dec));
        // Dividing by 3.6e6 turns mas into degrees, and dividing the RA motion by cos(Dec) turns
        // great-circle motion into a change of RA: 1000 mas/yr over 10 years at Dec 60 gives 10000
        // / 3.6e6 / 0.5 = 0.00556 degrees.
        double raDeg = ra + ((cosDec == 0) ? 0 : raPm * years / 3.6e6 / cosDec);
        double decDeg = dec + decPm * years / 3.6e6;
        // Wraps RA into [0, 360). Java's % keeps the sign of the dividend, so -10 becomes -10 +
        // 360 = 350, and 370 becomes 10.
        raDeg = ((raDeg % 360.0) + 360.0) % 360.0;
        // The proper motion goes out in arcsec per year, the mas values divided by 1000.
        return new J2000Position(raDeg, decDeg, raPm / 1000.0, decPm / 1000.0);
    }

    /**
     * The J2000 position at epoch 2000.0 of a position given at an epoch.
     */
    public static J2000Position ap_j2000(double ra, double dec, String frame, double raPm, double decPm,
            String epoch, double parallax, double radialVelocity) {
        checkFrame(frame);
        // The years run from the given epoch to 2000: epoch 2015.5 gives -15.5, which moves the
        // position back.
        return move(ra, dec, raPm, decPm, 2000.0 - epochYear(epoch));
    }

    /**
     * The position at the output epoch of a position given at an epoch.
     */
    public static J2000Position computePositionAtEpoch(double ra, double dec, String frame, double raPm, double decPm,
            String epoch, double parallax, double radialVelocity, String outEpoch, String outFrame) {
        checkFrame(frame);
        checkFrame(outFrame);
        return move(ra, dec, raPm, decPm, epochYear(outEpoch) - epochYear(epoch));
    }
}
