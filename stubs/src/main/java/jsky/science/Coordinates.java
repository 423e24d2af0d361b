/*
 * Stand-in for JSky (jsky.science, not served by any registry): an equatorial sky position, right
 * ascension and declination in degrees, with the equinox it refers to (J2000 unless given).
 * Texts are sexagesimal with colons, RA in hours ("12:30:00.0000") and Dec in degrees
 * ("+45:30:00.00"); decimal degrees are read too. It does not precess between equinoxes.
 */
package jsky.science;

import java.util.Locale;

public class Coordinates {

    /** Unit for getRa(int) and getDec(int); any other unit gives degrees. */
    public static final int RADIAN = 1;

    /** Equinox codes. */
    private static final int B1950 = 1;
    private static final int J2000 = 2;

    private static final int RA_DECIMALS = 4;
    private static final int DEC_DECIMALS = 2;

    private final double fRa;
    private final double fDec;
    private final int fEquinox;

    public Coordinates(double raDegrees, double decDegrees) {
        this(raDegrees, decDegrees, J2000);
    }

    public Coordinates(double raDegrees, double decDegrees, int equinox) {
        fRa = normalizeRa(raDegrees);
        fDec = decDegrees;
        fEquinox = equinox;
    }

    public Coordinates(Coordinates other) {
        this(other.fRa, other.fDec, other.fEquinox);
    }

    private static double normalizeRa(double ra) {
        double r = ra % 360.0;
        return r < 0 ? r + 360.0 : r;
    }

    public double getRa() {
        return fRa;
    }

    public double getDec() {
        return fDec;
    }

    public double getRa(int units) {
        return units == RADIAN ? Math.toRadians(fRa) : fRa;
    }

    public double getDec(int units) {
        return units == RADIAN ? Math.toRadians(fDec) : fDec;
    }

    public int getEquinox() {
        return fEquinox;
    }

    /** 2000.0 or 1950.0; NaN for another code. */
    public static double equinoxIntToYear(int equinox) {
        return equinox == J2000 ? 2000.0 : equinox == B1950 ? 1950.0 : Double.NaN;
    }

    /** Great-circle distance in degrees. */
    public double distanceTo(Coordinates other) {
        double ra1 = Math.toRadians(fRa);
        double dec1 = Math.toRadians(fDec);
        double ra2 = Math.toRadians(other.fRa);
        double dec2 = Math.toRadians(other.fDec);
        // haversine, stable for small distances
        double s = Math.pow(Math.sin((dec2 - dec1) / 2), 2)
                + Math.cos(dec1) * Math.cos(dec2) * Math.pow(Math.sin((ra2 - ra1) / 2), 2);
        return Math.toDegrees(2 * Math.asin(Math.min(1.0, Math.sqrt(s))));
    }

    /** Position angle of the other position, degrees from North through East, in [0, 360). */
    public double angleTo(Coordinates other) {
        double dec1 = Math.toRadians(fDec);
        double dec2 = Math.toRadians(other.fDec);
        double dRa = Math.toRadians(other.fRa - fRa);
        double angle = Math.toDegrees(Math.atan2(Math.sin(dRa) * Math.cos(dec2),
                Math.cos(dec1) * Math.sin(dec2) - Math.sin(dec1) * Math.cos(dec2) * Math.cos(dRa)));
        return angle < 0 ? angle + 360.0 : angle;
    }

    /**
     * The position reached by moving the distance (arcseconds) along a great circle that leaves
     * this one at the position angle (degrees from North through East).
     */
    public Coordinates add(double distanceArcsec, double positionAngle) {
        double d = Math.toRadians(distanceArcsec / 3600.0);
        double pa = Math.toRadians(positionAngle);
        double dec1 = Math.toRadians(fDec);
        double sinDec = Math.sin(dec1) * Math.cos(d) + Math.cos(dec1) * Math.sin(d) * Math.cos(pa);
        double dec2 = Math.asin(Math.max(-1.0, Math.min(1.0, sinDec)));
        double dRa = Math.atan2(Math.sin(pa) * Math.sin(d) * Math.cos(dec1), Math.cos(d) - Math.sin(dec1) * sinDec);
        return new Coordinates(fRa + Math.toDegrees(dRa), Math.toDegrees(dec2), fEquinox);
    }

    /**
     * Reads "RA Dec": six sexagesimal fields ("12 30 00.0 +45 30 00" or with colons) or two
     * decimal degrees.
     *
     * @throws NumberFormatException if the text is no position
     */
    public static Coordinates valueOf(String position) {
        String[] parts = position == null ? new String[0] : position.trim().split("[\\s:,]+");
        if (parts.length == 6) {
            return valueOf(parts[0] + ":" + parts[1] + ":" + parts[2], parts[3] + ":" + parts[4] + ":" + parts[5]);
        } else if (parts.length == 2) {
            return valueOf(parts[0], parts[1]);
        }
        throw new NumberFormatException("Not a position: " + position);
    }

    /**
     * Reads RA (sexagesimal hours, or decimal degrees) and Dec (sexagesimal or decimal degrees).
     *
     * @throws NumberFormatException if a text is no angle or the Dec lies outside -90..+90
     */
    public static Coordinates valueOf(String ra, String dec) {
        double raDegrees = ra.trim().matches(".*[\\s:].*") ? 15.0 * sexagesimal(ra) : Double.parseDouble(ra.trim());
        double decDegrees = sexagesimal(dec);
        if (decDegrees < -90.0 || decDegrees > 90.0) {
            throw new NumberFormatException("Declination out of range: " + dec);
        }
        return new Coordinates(raDegrees, decDegrees);
    }

    /** A signed "d:m:s" (or "d m s", "d:m", "d") text as a decimal number. */
    private static double sexagesimal(String text) {
        String t = text.trim();
        double sign = 1.0;
        if (t.startsWith("-")) {
            sign = -1.0;
            t = t.substring(1);
        } else if (t.startsWith("+")) {
            t = t.substring(1);
        }
        String[] fields = t.trim().split("[\\s:]+");
        if (fields.length == 0 || fields.length > 3 || fields[0].isEmpty()) {
            throw new NumberFormatException("Not an angle: " + text);
        }
        double value = 0;
        double scale = 1;
        for (String field : fields) {
            value += Double.parseDouble(field) / scale;
            scale *= 60.0;
        }
        return sign * value;
    }

    public String raToString() {
        return raToString(RA_DECIMALS);
    }

    /** RA as hh:mm:ss with the given decimals of seconds. */
    public String raToString(int decimals) {
        return sexagesimalString(fRa / 15.0, decimals, false, 24);
    }

    public String decToString() {
        return decToString(DEC_DECIMALS);
    }

    /** Dec as sdd:mm:ss with the given decimals of seconds. */
    public String decToString(int decimals) {
        return sexagesimalString(fDec, decimals, true, 0);
    }

    /** "RA Dec", e.g. "12:30:00.0000 +45:30:00.00". */
    public String getCoordinateString() {
        return raToString() + " " + decToString();
    }

    private static String sexagesimalString(double value, int decimals, boolean signed, int wrap) {
        double scale = Math.pow(10, decimals);
        long units = Math.round(Math.abs(value) * 3600.0 * scale);
        long whole = units / (long) (3600 * scale);
        if (wrap > 0) {
            whole %= wrap;
        }
        long rest = units % (long) (3600 * scale);
        long minutes = rest / (long) (60 * scale);
        double seconds = (rest % (long) (60 * scale)) / scale;
        String sign = signed ? (value < 0 && units > 0 ? "-" : "+") : "";
        String secondsText = String.format(Locale.US, decimals > 0 ? "%0" + (decimals + 3) + "." + decimals + "f" : "%02.0f", seconds);
        return String.format(Locale.US, "%s%02d:%02d:%s", sign, whole, minutes, secondsText);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Coordinates && ((Coordinates) other).fRa == fRa && ((Coordinates) other).fDec == fDec
                && ((Coordinates) other).fEquinox == fEquinox;
    }

    @Override
    public int hashCode() {
        return (Double.hashCode(fRa) * 31 + Double.hashCode(fDec)) * 31 + fEquinox;
    }

    @Override
    public String toString() {
        return getCoordinateString();
    }
}
