package edu.belsavel.mosaic.util;

/**
 * Pure angle conversion and normalization utilities with no JTS or GIS dependencies.
 */
public final class AngleUtils {

    private AngleUtils() {}

    /**
     * Positive modulus.  Unlike the Java % operator, the result always has the same sign as the
     * modulus.
     *
     * @param value  the number
     * @param modulus  the modulus
     *
     * @return  value modulo modulus
     */
    public static double posMod(final double value, final double modulus) {
        // Adding the modulus after the first % moves a negative remainder into range. Example:
        // posMod(-30, 360) = (-30 + 360) % 360 = 330. The second % folds positive input back down.
        return (value % modulus + modulus) % modulus;
    }

    /**
     * Normalize to the range [0, 360) degrees.
     *
     * @param degrees angle in degrees
     * @return normalized angle in [0, 360)
     */
    public static double normalizeDegrees(final double degrees) {
        return posMod(degrees, 360.0);
    }

    /**
     * Convert to arcminutes normalized to [0, 360) degrees.
     *
     * @param degrees angle in degrees
     * @return angle in arcminutes, normalized to the range [0, 21600)
     */
    public static double degreesToArcmin(final double degrees) {
        final double normalized = normalizeDegrees(degrees);
        // The result is never negative, so -1 degree becomes 21540 arcminutes, not -60.
        return normalized * 60.0;
    }

    /**
     * Convert to degrees normalized to [0, 360).
     *
     * @param arcmin angle in arcminutes
     * @return angle in degrees, normalized to the range [0, 360)
     */
    public static double arcminToDegrees(final double arcmin) {
        // Because of the normalization, negative or large angles wrap. Use
        // arcminToUnnormalizedDegrees for offsets that must keep their sign.
        return normalizeDegrees(arcmin / 60.0);
    }

    /**
     * Convert arcminutes to degrees, unnormalized.
     *
     * @param arcmin angle in arcminutes
     * @return angle in degrees, unnormalized
     */
    public static double arcminToUnnormalizedDegrees(final double arcmin) {
        return arcmin / 60.0;
    }

    /**
     * Convert arcseconds to arcminutes.
     *
     * @param arcsecs angle in arcseconds
     * @return angle in arcminutes
     */
    public static double arcsecsToArcmin(final double arcsecs) {
        return arcsecs / 60.0;
    }

    /**
     * APERTURE → V3pa: normalize(aperture + 60).
     *
     * @param apertureDeg aperture angle in degrees
     * @return V3 position angle in degrees, normalized to [0, 360)
     */
    public static double apertureToV3pa(final double apertureDeg) {
        // GAMMA_DEGREES is -60, so this adds 60. Example: aperture 350 gives 410, normalized to
        // 50.
        return normalizeDegrees(apertureDeg - General.GAMMA_DEGREES);
    }

    /**
     * V3pa → APERTURE: normalize(v3pa - 60).
     *
     * @param v3paDeg V3 position angle in degrees
     * @return aperture angle in degrees, normalized to [0, 360)
     */
    public static double v3paToAperture(final double v3paDeg) {
        // This is the inverse of apertureToV3pa and subtracts 60. Example: V3 of 20 gives -40,
        // normalized to 320.
        return normalizeDegrees(v3paDeg + General.GAMMA_DEGREES);
    }

}
