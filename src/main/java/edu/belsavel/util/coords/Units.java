/*
 * Converts angle and hour-angle values between named unit strings by routing every conversion
 * through degrees. The unit string is matched either by a prefix of a long name or by an exact
 * short symbol. getAngleUnits separately maps only the short symbols for arcseconds, arcminutes
 * and degrees onto AngleUnits.
 */
package edu.belsavel.util.coords;

import edu.belsavel.util.angle.AngleUnits;

/**
 *
 * Simple class for dealing with units.
 *
 */
public class Units {
    
    // These strings are used by the RPS2 criteria mechanism to express units.
    
    public static final String RPS2_DEGREES = "D";
    public static final String RPS2_ARCMINS = "'";
    public static final String RPS2_ARCSECS = "\"";
    public static final String RPS2_ORBITS = "ORBITS";
    public static final String RPS2_DAYS = "D";
    public static final String RPS2_HOURS = "H";
    public static final String RPS2_MINUTES = "M";
    public static final String RPS2_SECONDS = "S";
    public static final String RPS2_PERCENT = "%";
    
    
    
    
    public static final String ARCSECS = "ARCSEC";
    public static final String ARCMINS = "ARCMIN";
    public static final String SECS = "SEC";
    public static final String MINS = "MIN";
    public static final String DEGREES = "DEGREE";
    public static final String RADIANS = "RADIAN";
    
    /**
     *
     * Converts the value to the specified units.
     * @param iInVal Value to convert
     * @param iFromUnits Units in which the inVal is expressed
     * @param iToUnits Units to which we want to convert
     * @return double converted value
     *
     */
    public static double convert(String iInVal, String iFromUnits, String iToUnits) {
        // Non-numeric text makes parseDouble throw NumberFormatException before any unit is
        // checked.
        double lInVal = Double.parseDouble(iInVal);
        return convert(lInVal,iFromUnits,iToUnits);
    }
    
    /**
     *
     * Converts the value to the specified units.
     * @param iInVal Value to convert
     * @param iFromUnits Units in which the inVal is expressed
     * @param iToUnits Units to which we want to convert
     * @return double converted value
     *
     */
    public static double convert(double iInVal, String iFromUnits, String iToUnits) {
        // Upper-casing here makes matching case-insensitive for convert, since the is* tests
        // compare case-sensitively against upper-case names; a null unit string throws here.
        iFromUnits = iFromUnits.toUpperCase();
        iToUnits = iToUnits.toUpperCase();
        double lOutVal = iInVal;
        // When both strings fall in one unit family, such as "arcsec" and "ARCSECS", the value is
        // returned untouched, with no round trip through degrees.
        if (!(sameUnits(iFromUnits, iToUnits))) {
            // For example, 90 arcmin becomes 1.5 degrees, and then 5400 arcsec.
            double lDegrees = toDegrees(iInVal, iFromUnits);
            lOutVal = fromDegrees(lDegrees, iToUnits);
        }
        return(lOutVal);
    }
    
    
    public static double toDegrees(double iInVal, String iFromUnits) {
        double lDegrees;
        if (isArcSecs(iFromUnits)) {
            lDegrees = iInVal/3600;
        } else if (isArcMins(iFromUnits)) {
            lDegrees = iInVal/60;
        } else if (isDegrees(iFromUnits)) {
            lDegrees = iInVal;
        } else if (isSecs(iFromUnits)) {
            // SEC and MIN are taken as time units of a full 360-degree turn in 24 hours, so 1
            // degree = 240 s = 4 min; 3600 s gives 15 degrees.
            lDegrees = iInVal/240;
        } else if (isMins(iFromUnits)) {
            lDegrees = iInVal/4;
        } else if (isRadians(iFromUnits)) {
            lDegrees = (iInVal/Math.PI) * 180;
        } else {
            // An unknown unit does not throw: it prints a stack trace and yields NaN, which
            // fromDegrees passes on as NaN.
            lDegrees = Double.NaN;
            System.err.println("Error converting " + iInVal + " to degrees from " + iFromUnits);
            Thread.dumpStack();
        }
        return(lDegrees);
    }
    
    public static double fromDegrees(double iDegrees, String iToUnits) {
        double lOutVal;
        if (isArcSecs(iToUnits)) {
            lOutVal = iDegrees*3600;
        } else if (isArcMins(iToUnits)) {
            lOutVal = iDegrees*60;
        } else if (isDegrees(iToUnits)) {
            lOutVal = iDegrees;
        } else if (isSecs(iToUnits)) {
            lOutVal = iDegrees*240;
        } else if (isMins(iToUnits)) {
            lOutVal = iDegrees * 4;
        } else if (isRadians(iToUnits)) {
            lOutVal = (iDegrees / 180) * Math.PI;
        } else {
            lOutVal = Double.NaN;
            System.err.println("Error converting " + iDegrees + " to degrees from " + iToUnits);
            Thread.dumpStack();
        }
        return(lOutVal);
    }
    
    public static boolean isArcSecs(String iUnits) {
        // startsWith lets longer spellings such as "ARCSECS" or "ARCSECOND" match. Direct callers
        // must pass upper case, because only convert upper-cases its input.
        return((iUnits.startsWith(ARCSECS)) || ("\"".equals(iUnits)));
    }
    
    public static boolean isArcMins(String iUnits) {
        return((iUnits.startsWith(ARCMINS)) || ("'".equals(iUnits)));
    }
    
    public static boolean isSecs(String iUnits) {
        return((iUnits.startsWith(SECS)) || ("S".equals(iUnits)));
    }
    
    public static boolean isMins(String iUnits) {
        return((iUnits.startsWith(MINS))|| ("M".equals(iUnits)));
    }
    
    public static boolean isDegrees(String iUnits) {
        // Both "D" constants above match here, so "D" is always read as degrees.
        return((iUnits.startsWith(DEGREES)) || ("D".equals(iUnits)));
    }
    
    public static boolean isRadians(String iUnits) {
        // Radians have no short symbol, so only names starting with "RADIAN" match.
        return(iUnits.startsWith(RADIANS));
    }
    
    public static boolean isPercent(String iUnits) {
        return("%".equals(iUnits));
    }
    
        /*
         *   Use isArcSecs/isArcMins/isMins, etc. to see whether you can compare the two unit strings safely.
         */
        protected static boolean sameUnits(String iFromUnits, String iToUnits) {
            // Two strings count as the same unit when some family test accepts both, so a symbol
            // and a name of one unit, such as "'" and "ARCMIN", are treated as equal.
            return( ( isArcSecs(iFromUnits) && isArcSecs(iToUnits) ) ||
                    ( isArcMins(iFromUnits) && isArcMins(iToUnits) ) ||
                    ( isSecs(iFromUnits) && isSecs(iToUnits) ) ||
                    ( isMins(iFromUnits) && isMins(iToUnits) ) ||
                    ( isDegrees(iFromUnits) && isDegrees(iToUnits) ) ||
                    ( isRadians(iFromUnits) && isRadians(iToUnits) ) );
        }    
    public static AngleUnits getAngleUnits(String iPropUnits) {
        
        // Any other string, including long names like "ARCSEC", leaves null. A null argument fails
        // the first two equals tests and then throws at compareToIgnoreCase.
        AngleUnits lReturn = null;
        
        if ("\"".equals(iPropUnits)) {
            lReturn = AngleUnits.ARCSECS;
        } else if("'".equals(iPropUnits)) {
            lReturn = AngleUnits.ARCMINS;
        } else if(RPS2_DEGREES.compareToIgnoreCase(iPropUnits) == 0) {
            lReturn = AngleUnits.DEGREES;
        }
        
        return lReturn;
    }
}
