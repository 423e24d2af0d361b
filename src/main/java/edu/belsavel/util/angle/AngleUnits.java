/*
 * Names four angle units by their factor per degree, converts values to and from degrees by
 * dividing or multiplying by that factor, and maps free text such as "arcsec" or "\"" back to a
 * unit. stringToValue answers unknown text with null, and fromValue turns that null into an
 * exception.
 */
package edu.belsavel.util.angle;

/**
 * The units an {@link Angle} value can be given in. Each unit knows how many of it make one
 * degree, and its text form ("Degrees", "Arcsec", ...) is the one documents store after the
 * value.
 */
public enum AngleUnits {
    DEGREES("Degrees", 1.0),
    ARCMINS("Arcmin", 60.0),
    ARCSECS("Arcsec", 3600.0),
    RADIANS("Radians", Math.PI / 180.0);

    /**
     * The text form written after values, and matched, ignoring case, when units are read back.
     */
    private final String fText;
    private final double fPerDegree;

    AngleUnits(String iText, double iPerDegree) {
        fText = iText;
        fPerDegree = iPerDegree;
    }

    /** Converts a value in these units into degrees. */
    public double toDegrees(double iValue) {
        // Divides by the factor per degree: 7200 arcsec gives 7200 / 3600 = 2 degrees, and pi
        // radians gives pi / (pi / 180) = 180.
        return (this == DEGREES) ? iValue : iValue / fPerDegree;
    }

    /** Converts a value in degrees into these units. */
    public double fromDegrees(double iDegrees) {
        // Multiplies by the factor: 180 degrees gives 180 * pi / 180 = pi radians.
        return (this == DEGREES) ? iDegrees : iDegrees * fPerDegree;
    }

    /** The value followed by these units, as angle fields read it: "10" gives "10 Arcsec". */
    public String convertToStringWithValue(String iValue) {
        // Only the value is trimmed: " 10 " becomes "10 Arcsec".
        return iValue.trim() + " " + fText;
    }

    @Override
    public String toString() {
        return fText;
    }

    /**
     * Reads the units from their text form, the constant's name or a common spelling (case is
     * ignored): "Degrees", "DEGREES", "deg", "Arcsec", "arcsecs", "arcseconds", "\"" ... Returns
     * null for text that names no unit.
     */
    public static AngleUnits stringToValue(String iText) {
        if (iText == null) {
            return null;
        }
        String lText = iText.trim().toUpperCase();
        // Exact matches on the constant name or the text form are tried before the prefix rules
        // below.
        for (AngleUnits lUnits : values()) {
            if (lUnits.name().equals(lText) || lUnits.fText.equalsIgnoreCase(lText)) {
                return lUnits;
            }
        }
        // The prefix rules catch longer spellings: "ARCSECONDS" matches neither "ARCSECS" nor
        // "Arcsec" exactly, but it starts with "ARCSEC" and so gives ARCSECS.
        if (lText.equals("D") || lText.startsWith("DEG")) {
            return DEGREES;
        } else if (lText.equals("'") || lText.startsWith("ARCMIN")) {
            return ARCMINS;
        } else if (lText.equals("\"") || lText.startsWith("ARCSEC")) {
            return ARCSECS;
        } else if (lText.startsWith("RAD")) {
            return RADIANS;
        }
        return null;
    }

    public static AngleUnits fromValue(String iText) {
        AngleUnits lUnits = stringToValue(iText);
        if (lUnits == null) {
            throw new IllegalArgumentException("Unknown angle units: " + iText);
        }
        return lUnits;
    }
}
