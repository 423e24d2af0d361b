package edu.belsavel.apt;

import edu.belsavel.util.angle.AngleUnits;

/**
 * A central place for units issues.  Constants for units are here, as well
 * as processing routines related to units.  Note that Units.RPS2* are
 * only for importing and exporting data to/from an RPS2 file.  They should
 * never be used for storing internal values, or anything in the GUI.
 */
public class Units {

    /* XML Units */
    /** Degrees representation in the RPS2 file. */
    public static final String RPS2_DEGREES  = "D";
    /** ArcMinutes representation in the RPS2 file. */
    public static final String RPS2_ARCMINS	= "'";
    /** ArcSeconds representation in the RPS2 file. */
    public static final String RPS2_ARCSECS	= "\"";
    /**  Orbits representation in the RPS2 file. */
    public static final String RPS2_ORBITS	= "ORBITS";
    /**  Days representation in the RPS2 file. */
    public static final String RPS2_DAYS	= "D";
    /**  Hours representation in the RPS2 file. */
    public static final String RPS2_HOURS	= "H";
    /**  Minutes representation in the RPS2 file. */
    public static final String RPS2_MINUTES	= "M";
    /**  Seconds representation in the RPS2 file. */
    public static final String RPS2_SECONDS	= "S";
    /**  Percentage representation in the RPS2 file. */
    public static final String RPS2_PERCENT	= "%";

    /* General Units - These are compared with startsWith, for example
     * to allow ARCSECS and ARCSEC.  Should not be compared for
     * values out of the RPS2 file (use the RPS2 strings above).
     */
    /**  Arcseconds */
    public static final String ARCSECS = "ARCSEC";
    /**  Arcminutes */
    public static final String ARCMINS = "ARCMIN";
    /**  Seconds */
    public static final String SECS = "SEC";
    /**  Minutes */
    public static final String MINS = "MIN";
    /**  Degrees */
    public static final String DEGREES = "DEGREE";
    /**  Radians */
    public static final String RADIANS = "RADIAN";


    /**
     * Convert from one unit to another.
     *
     */
    public static double convert(String value, String fromUnits, String toUnits) {
	return convert(Double.parseDouble(value), fromUnits, toUnits);
    }

    /**
     * Convert from one unit to another.
     *
     */
    public static double convert(double value, String fromUnits, String toUnits) {
    /*
     * Follow the strategy of always converting to degrees, and then from
     * degrees to the output units.
     */
        //Convert everything to upper case, just in case.
        fromUnits = fromUnits.toUpperCase();
        // Uppercasing matters because the is* tests compare with startsWith and equals, which are
        // case sensitive.
        toUnits = toUnits.toUpperCase();

        double valueInToUnits = value;

        // When both strings name the same unit family the value is returned unchanged, which also
        // keeps RPS2 forms such as "\"" and "ARCSEC" from a needless round trip.
        if (!sameUnits(fromUnits, toUnits)) {
	    double asDegrees = toDegrees(value, fromUnits);
	    valueInToUnits = fromDegrees(asDegrees, toUnits);
        }

	return valueInToUnits;
    }


    /**
     * Returns NaN, and prints a stack trace, for units it does not recognise, so NaN can reach
     * callers of convert.
     */
    public static double toDegrees(double value, String srcUnits) {
	double degrees;
	if (isArcSecs(srcUnits)) {
	    degrees = value/3600.0;
	} else if (isArcMins(srcUnits)) {
	    degrees = value/60.0;
	} else if (isDegrees(srcUnits)) {
	    degrees = value;
	} else if (isSecs(srcUnits)) {
	    //Strictly, secs and mins should be returned as RA units, since
	    //they are not equivalent to degrees.
	    degrees = value/240.0;
	} else if (isMins(srcUnits)) {
	    // Time minutes count as RA: 24 hours span 360 degrees, so 1 minute is 0.25 degree and 1
	    // second is 1/240 degree.
	    degrees = value/4.0;
	} else if (isRadians(srcUnits)) {
	    // For example, pi radians gives 180.0 degrees.
	    degrees = value/Math.PI *180.0;
	} else {
	    //Check anything else, just to be sure.
	    degrees = Double.NaN;
	    System.err.println("Error converting " + value + " to degrees from " + srcUnits);
	    Thread.dumpStack();
	}
	return degrees;
    }


    /**
     * The inverse of toDegrees with the same factors; unknown units give NaN rather than an
     * exception.
     */
    public static double fromDegrees(double degrees, String targetUnits) {
	double result;
	if (isArcSecs(targetUnits)) {
	    result = degrees * 3600;
	} else if (isArcMins(targetUnits)) {
		result = degrees * 60;
	} else if (isDegrees(targetUnits)) {
		result= degrees;
	} else if (isSecs(targetUnits)) {
	    //Strictly, secs and mins should be returned as RA units, since
	    //they are not equivalent to degrees.
	    result = degrees * 240;
	} else if (isMins(targetUnits)) {
	    // For example, 15 degrees gives 60 time minutes, one hour of RA.
	    result = degrees * 4;
	} else if (isRadians(targetUnits)) {
	    result = degrees / 180.0 * Math.PI;
	} else {
	    //Check anything else, just to be sure.
	    result = Double.NaN;
	    System.err.println("Error converting " + degrees + " to degrees from " + targetUnits);
	    Thread.dumpStack();
	}
	return result;
    }

    public static boolean isArcSecs(String units) {
        // Prefix matching lets "ARCSEC" and "ARCSECS" both match; RPS2 symbols must match exactly.
        return units.startsWith(ARCSECS) || units.equals(RPS2_ARCSECS);
    }

    public static boolean isArcMins(String units) {
        return units.startsWith(ARCMINS) || units.equals(RPS2_ARCMINS);
    }

    public static boolean isSecs(String units) {
        // "SEC" is checked only as a prefix, and "ARCSEC" does not start with it, so arc and time
        // units stay distinct.
        return units.startsWith(SECS) || units.equals(RPS2_SECONDS);
    }

    public static boolean isMins(String units) {
        // The RPS2 symbol "M" is time minutes, not arcminutes.
        return units.startsWith(MINS) || units.equals(RPS2_MINUTES);
    }

    public static boolean isDegrees(String units) {
        // RPS2 uses "D" for both degrees and days, so a days value passed here is treated as
        // degrees.
        return units.startsWith(DEGREES) || units.equals(RPS2_DEGREES);
    }

    public static boolean isRadians(String units) {
        // No RPS2 symbol exists for radians, so only the word form is recognised.
        return units.startsWith(RADIANS);
    }

    public static boolean isPercent(String units) {
        // Percent is never a convertible unit; convert falls through to NaN for it.
        return units.equals(RPS2_PERCENT);
    }

    /**
     * For comparisons between units where minutes, seconds etc are
     * distinct from arcmins and arcsecs.
     */
    protected static boolean sameUnits(String units1, String units2) {
        // Unrecognised or percent units never count as the same, so convert will try to convert
        // them and give NaN.
        if ((isArcSecs(units1) && isArcSecs(units2)) ||
            (isArcMins(units1) && isArcMins(units2)) ||
            (isSecs(units1) && isSecs(units2)) ||
            (isMins(units1) && isMins(units2)) ||
            (isDegrees(units1) && isDegrees(units2)) ||
            (isRadians(units1) && isRadians(units2)))
                return true;
            else return false;

    }

    /**
     * Returns the string of units to be used for a position given the string of units used by RPS2.
     */
    public static String getPositionUnits(String strRPSUnits) {
        // Unknown RPS2 units give an empty string, not null.
        String strUnits = "";
        //Note that GUI units should look nice
        if ("\"".equals(strRPSUnits)) {
            strUnits = "Arcsec";
        } else if ("'".equals(strRPSUnits)) {
            strUnits = "Arcmin";
        } else if ("S".compareToIgnoreCase(strRPSUnits) == 0) {
            strUnits = "Secs";
        } else if ("M".compareToIgnoreCase(strRPSUnits) == 0) {
            strUnits = "Mins";
        } else if ("D".compareToIgnoreCase(strRPSUnits) == 0) {
            strUnits = "Degrees";
        }
        return strUnits;
    }

    /**
     * Returns the string of units to be used for a hst external importer angle
     * given the string of units used by RPS2.
     */
    public static String getHstAngleUnits(String strRPSUnits) {
        // Time units are not mapped here, so "S" and "M" give an empty string.
        String strUnits = "";
	    if ("\"".equals(strRPSUnits)) {
	        strUnits = "Arcsec";
	    } else if ("'".equals(strRPSUnits)) {
	        strUnits = "Arcmin";
	    } else if ("D".compareToIgnoreCase(strRPSUnits) == 0) {
	        strUnits = "Degrees";
	    }
	    return strUnits;
    }


    /**
     * Returns the AngleUnits type corresponding to strRPSUnits
     *
     * @param strRPSUnits is the units used by RPS2.
     * @return the AngleUnits type enum value.
     */
    public static AngleUnits getAngleUnits(String strRPSUnits) {
        // Stays null when the RPS2 units are not arcsec, arcmin or degrees.
        AngleUnits angleUnits = null;

        if (Units.RPS2_ARCSECS.equals(strRPSUnits)) {
            angleUnits = AngleUnits.ARCSECS;
        } else if (Units.RPS2_ARCMINS.equals(strRPSUnits)) {
            angleUnits = AngleUnits.ARCMINS;
        } else if (Units.RPS2_DEGREES.compareToIgnoreCase(strRPSUnits) == 0) {
            angleUnits = AngleUnits.DEGREES;
        }

        return angleUnits;
    }

    /**
     *  Given units returned from a TinaChoiceBox control, convert it
     *  to one of the following XML values:
     *  DEGREE, ARCMIN, ARCSEC, SEC, MIN
     * @param strUnits - units retrieved from a control
     * @return XML units string
     */
    public static String translatePositionUnits(String strUnits) {
            // Any unknown label, including the empty string from getPositionUnits, falls back to
            // DEGREE.
            String strRPS2Units = "DEGREE";
            if (strUnits.equals("Arcsec"))
                strRPS2Units = "ARCSEC";
            else if (strUnits.equals("Arcmin"))
                     strRPS2Units = "ARCMIN";
            else if (strUnits.equals("Secs"))
                         strRPS2Units = "SEC";
            else if (strUnits.equals("Mins"))
                        strRPS2Units = "MIN";
            else if (strUnits.equals("Degrees"))
                            strRPS2Units = "DEGREE";
            return strRPS2Units;
    }
}
