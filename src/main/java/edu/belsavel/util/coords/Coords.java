package edu.belsavel.util.coords;

import edu.belsavel.util.FormatUtilities;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;

import java.awt.geom.Point2D;

/**
 * Sky position held as a longitude/latitude pair of angles. The fields are final, so every
 * operation that moves a position returns a new Coords.
 */
public class Coords {
    // RA/Dec Position
    /** The position at RA = Dec = 0 (V2 = V3 = 0). */
    public static final Coords ZERO = new Coords(Angle.ZERO, Angle.ZERO);

    private final Angle fLon;
    private final Angle fLat;

    //Define separator characters
    public static final char SPACE_SEPARATOR = ' ';
    public static final char COLON_SEPARATOR = ':';
    // Formatting controls
    static final char HOUR_LETTER_SEPARATOR = 'h';
    static final char MINUTE_LETTER_SEPARATOR = 'm';
    static final String SECOND_LETTER_SEPARATOR = "s";

    static final char DEGREE_LETTER_SEPARATOR = 'd';
    public static final int DEC_NUM_DECIMAL = 2;
    public static final int RA_NUM_DECIMAL = 4;


    /**
     * Default Constructor
     */
    public Coords() {
        this.fLon = new Angle(0, AngleUnits.DEGREES);
        this.fLat = new Angle(0, AngleUnits.DEGREES);
    }

    /**
     * Constructor
     *
     * @param iRa  RA value.
     * @param iDec Dec value.
     */
    public Coords(Angle iRa, Angle iDec) {
        // Longitude is stored as given. Latitude is folded into -90..+90 here, so lat() never
        // returns a value outside that range even if the caller passes 100 degrees.
        this.fLon = validateLon(iRa);
        this.fLat = validateLat(iDec);
    }

    public Coords(Coords old) {
        // Goes through the validating constructor, so the copy is folded the same way the original
        // was.
        this(old.lon(), old.lat());
    }

    /**
     * Converts from a XY position on a detector chip to an RA/DEC sky
     * position. Takes into account the centered coordinate grid that the chips
     * use, where the center of the chip is 0, 0.
     *
     * @param iXY              A Point2D containing x and y coordinates (arcsecs) of the values
     *                         to convert to RA/DEC sky coordinates, with (0, 0) being at the center of
     *                         the chip.
     * @param iOriginPosition  The Coords containing the RA/DEC position reference
     *                         for the center of the chip.
     * @param iObservatoryRoll Average orientation of the telescope (its roll) at
     *                         the time of observation.
     * @param iDetectorAngle   A known angular differential between the rotation of the
     *                         chip relative to the rotation axis of the entire instrumental setup.
     * @return ra/dec as a Coords object.
     * @notes This is the reverse operation of raDecToXY()
     */
    public static Coords xyToRaDec(Point2D.Double iXY, Coords iOriginPosition,
            Angle iObservatoryRoll, Angle iDetectorAngle) {
        Coords lRaDec = null;
        // Compute the angle from north to the position [a]
        Angle lDistance = new Angle(iXY.distance(0., 0.), AngleUnits.ARCSECS);
        Angle lAngleToXY = Angle.atan2(iXY.y, iXY.x);
        // atan2 measures counterclockwise from the +X axis, while a bearing is measured from north
        // (+Y). 90 minus the angle converts one to the other, so a point on +Y gets bearing 0.
        Angle lBearing = new Angle(90., AngleUnits.DEGREES).minus(lAngleToXY);
        //Compute overall side-east rotation of object [n], given the observatory
        //roll angle and the overall detector rotation with respect to the rotation axis
        //of the observatory.
        lBearing = lBearing.plus(iObservatoryRoll);
        lBearing = lBearing.plus(iDetectorAngle);
        //Having the bearing to the position and the distance between position and
        //rotation center in seconds of arc, and the RA/Dec of the rotation center,
        //compute the position in RA/Dec
        lRaDec = iOriginPosition.add(lDistance, lBearing);
        return lRaDec;
    }



    /**
     * Converts from an RA/Dec sky coordinate to XY
     *
     * @param iPostion        Coords containing RA/Dec.
     * @param iOriginPosition Coords containing RA/Dec.
     * @param iObservatoryRoll         Average telescope roll over the observations.
     * @param iDetectorAngle  A known fixed offset angle between the orientation
     *                              of the detector and the overall rotation axis of the instrument.*
     * @return (X, Y) as defined earlier, as a Point2D.Double.
     * @notes This is the reverse operation of xyToRaDec(). [a]
     */
    public static Point2D.Double raDecToXY(Coords iPostion, Coords iOriginPosition,
            Angle iObservatoryRoll, Angle iDetectorAngle) {
        double lX = 0, lY = 0;
        // (X, Y) is the relative offset from the tailtip as derived on [b].

        // Compute the angle from the V2V3 origin to this object [x], with 0 =
        // north, 90 = east. This also has the advantage of producing null if
        // iPostion and iOriginPosition
        // are the same.
        Angle lAngle = iOriginPosition.angleTo(iPostion);
        // A coincident target and origin gives null here rather than (0, 0). Callers must handle a
        // null point.
        if (null == lAngle) {
            System.err.println("Unable to compute angle between coordinates: ("
                    + iOriginPosition + ") and (" + iPostion + ")");
            return null;
        }
        // Compute the angle from the chip X axis to this object [u]
        lAngle = lAngle.minus(iDetectorAngle.plus(iObservatoryRoll));
        // Now we have the polar coordinates of the object [k,u], return the
        // Cartesian coordinates [X,Y]
        Angle lDistance = iOriginPosition.distanceTo(iPostion);
        // The bearing is measured from Y toward X, so X takes the sine and Y the cosine. This is
        // the inverse of the atan2(y, x) step in xyToRaDec.
        lX = lDistance.inArcsecs() * Angle.sin(lAngle);
        lY = lDistance.inArcsecs() * Angle.cos(lAngle);
        Point2D.Double lXY = new Point2D.Double(lX, lY);
        return lXY;
    }



    /**
     * Haversine-style great-circle separation. It is built from half-angle sines, so small
     * separations keep their precision where an acos of a dot product would not.
     */
    public Angle distanceTo(Coords iCoord2) {
        Angle halfDecDiff = lat().minus(iCoord2.lat()).div(2.0);
        Angle halfRaDiff = lon().minus(iCoord2.lon()).div(2.0);
        Angle decAvg = lat().plus(iCoord2.lat()).div(2.0);
        double sindec = Angle.sin(halfDecDiff);
        double cosra = Angle.cos(halfRaDiff);
        double sinra = Angle.sin(halfRaDiff);
        double cosdec = Angle.cos(decAvg);
        double rightside =
                sindec * sindec * cosra * cosra + sinra * sinra * cosdec * cosdec;
        // Example: two points on the equator 2 degrees apart in longitude give rightside = sin^2(1
        // degree), and the result is 2 degrees.
        Angle lDistance = Angle.asin(Math.sqrt(rightside)).times(2.0);
        return lDistance;
    }



    /**
     * Moves this position by a great-circle distance along a bearing measured from north. phi is
     * the colatitude. A latitude of exactly +/-90 makes sin(phi) zero, and the longitude step then
     * divides by zero.
     */
    public Coords add(Angle iDistance, Angle iBearing) {
        Angle phi = new Angle(90., AngleUnits.DEGREES).minus(lat());
        Angle negBearing = iBearing.times(-1.0);
        // Compute declination
        double lArg = (Angle.cos(iDistance) * Angle.cos(phi)) + (Angle.sin(iDistance) * Angle.sin(phi) * Angle.cos(negBearing));
        // Spherical law of cosines for the new colatitude, converted back to latitude.
        Angle lDec = new Angle(90., AngleUnits.DEGREES).minus(Angle.acos(lArg));
        // lon
        lArg = Angle.sin(negBearing) * Angle.sin(iDistance) / Angle.sin(phi);
        // asin only returns -90..+90 degrees, so a longitude change larger than that cannot be
        // represented here.
        Angle lRa = lon().minus(Angle.asin(lArg));
        return new Coords(lRa, lDec);
    }

    public Angle lon() {
        return fLon;
    }

    public Angle lat() {
        return fLat;
    }

    public Angle v2() {
        return fLon;
    }

    public Angle v3() {
        return fLat;
    }

    /**
     * Returns the RA value.
     *
     * @return ra angle.
     */
    public Angle ra() {
        // Longitude is stored unwrapped. ra() wraps it into 0..360 on each read, so ra() and lon()
        // can differ by multiples of 360.
        return validateRa(fLon);
    }

    /**
     * Returns the Dec value.
     *
     * @return dec angle.
     */
    public Angle dec() {
        return validateDec(fLat);
    }

    /**
     * Checks the lon to verify that it is valid.
     *
     * @param lon lon angle.
     * @return lon angle.
     */
    private static final Angle validateLon(Angle lon) {
        return lon;
    }

    /**
     * Checks the lat to verify that it is valid.
     *
     * @param lat lat angle.
     * @return lat angle.
     */
    private static final Angle validateLat(Angle lat) {
        // Folds any latitude into -90..+90 as if passing over a pole. Example: 100 becomes 80,
        // -100 (taken as 260) becomes -80, and 300 becomes -60.
        double decDeg = lat.inDegrees();
        double newDecDeg = decDeg % 360.0;
        if (newDecDeg < 0) {
            newDecDeg += 360.0;
        }
        if (newDecDeg > 270.0) {
            newDecDeg -= 360.0;

        } else if (newDecDeg > 90.0) {
            newDecDeg = 180.0 - newDecDeg;
        }
        double newDecVal =
                new Angle(newDecDeg, AngleUnits.DEGREES).inUnits(lat.getUnits());
        Angle newDec = new Angle(newDecVal, lat.getUnits());
        return newDec;
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        boolean lEquals = false;
        if (obj instanceof Coords) {
            Coords c = (Coords) obj;
            // Compares the stored angles, which are unwrapped in longitude. Two positions 360
            // degrees apart in longitude are therefore not equal.
            boolean lonEq = fLon.equals(c.lon());
            boolean latEq = fLat.equals(c.lat());
            lEquals = (lonEq && latEq);
        }
        return lEquals;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(fLon.inDegrees());
        // Hashes the values in degrees. If Angle.equals also treats equal angles in different
        // units as equal, the hash stays consistent with equals.
        bits ^= Double.doubleToLongBits(fLat.inDegrees()) * 31;
        return (((int) bits) ^ ((int) (bits >> 32)));
    }

    /**
     * Check the RA
     *
     * @param ra ra angle.
     * @return Angle ra.
     */
    public static final Angle validateRa(Angle ra) {
        Angle newRA = ra;
        double raDeg = ra.inDegrees();
        double newRADeg = raDeg % 360.0;
        if (newRADeg < 0) {
            newRADeg += 360.0;
        }
        // A new Angle is built only when wrapping changed the value. Otherwise the same instance
        // is returned.
        if (raDeg != newRADeg) {
            double newRAVal =
                    new Angle(newRADeg, AngleUnits.DEGREES).inUnits(ra.getUnits());
            newRA = new Angle(newRAVal, ra.getUnits());
        }
        return newRA;
    }

    /**
     * Check the Dec
     *
     * @param dec dec angle.
     * @return Angle dec.
     */
    public static final Angle validateDec(Angle dec) {
        return validateLat(dec);
    }

    /**
     * Return the angle to position 2 relative to this position, in the
     * range 0 <= angle < 360, or null if both positions are the same.
     *
     * @param iCoord2 the second coordinate
     */
    public Angle angleTo(Coords iCoord2) {
        Angle lAngle = null;
        Angle lRaDiff = iCoord2.fLon.minus(this.fLon); // [A]
        Angle lDecDiff = iCoord2.fLat.minus(this.fLat);
        // Both differences are zero only for identical stored values. A longitude differing by
        // exactly 360 degrees still goes on to atan2.
        if (lRaDiff.isZero() && lDecDiff.isZero()) {
            // Position of the two objects is the same, bearing
            // should be undefined
        } else {
            double lCosDec2 = Angle.cos(iCoord2.lat());
            double lNumerator = lCosDec2 * Angle.sin(lRaDiff);
            double lDenominator = (Angle.sin(iCoord2.lat())
                    * Angle.cos(this.lat()))
                    - (lCosDec2 * Angle.sin(this.lat()) * Angle.cos(lRaDiff));
            // Standard initial-bearing formula: 0 is north, 90 is east.
            lAngle = Angle.atan2(lNumerator, lDenominator);
            // Atan2 is always in the range -180 to 180. In this case of
            // bearings we want
            // strictly positive.
            if (lAngle.getValue() < 0) {
                lAngle = lAngle.plus(new Angle(360.0, AngleUnits.DEGREES));
            }
        }
        return lAngle;

    }

    /** The position as a point of (RA, Dec) or (V2, V3) in degrees. */
    public Point2D.Double asDegreesPoint() {
        return new Point2D.Double(lon().inDegrees(), lat().inDegrees());
    }

    /** The RA in degrees. */
    public double getRa() {
        return ra().inDegrees();
    }

    /** The Dec in degrees. */
    public double getDec() {
        return dec().inDegrees();
    }

    public Point2D.Double asArcsecPoint() {
        Point2D.Double lArcsecPoint =
                new Point2D.Double(lon().inArcsecs(), lat().inArcsecs());
        return lArcsecPoint;
    }

    /**
     * Joins the two strings with one space. This is the layout that valueOf(String) can split
     * again.
     */
    public static String convertProperRaDecStringsToString(String iRa, String iDec) {
        return iRa + " " + iDec;
    }

    @Override
    public String toString() {
        return convertProperRaDecStringsToString(fLon.toString(), fLat.toString());
    }

    public String toStringWithNegativeArcseconds() {
        // Uses a comma separator, unlike toString.
        return fLon.normalizedAllowNegativeArcseconds() + ", " + fLat.normalizedAllowNegativeArcseconds();
    }

    /**
     * Prints positions stepping outward from 89.55 degrees latitude along a 2 degree bearing, in
     * 0.01 degree increments up to 1 degree, so the path crosses the pole.
     */
    public static void main(String[] args) {
        Coords c = new Coords(new Angle(0, AngleUnits.DEGREES), new Angle(89.55,
                AngleUnits.DEGREES));
        Angle bearing = new Angle(2.0, AngleUnits.DEGREES);
        for (int i = 1; i <= 100; i++) {
            Angle distance = new Angle(i * 0.01, AngleUnits.DEGREES);
            Coords moved = c.add(distance, bearing);
            System.err.println("c = " + moved.toString() + "\n");
        }

    }

    /**
     * Returns the number of degrees in difference between the two coordinate
     * pair strings. String can contain coordinate pairs separated by spaces
     * (perhaps multiple levels) or colons.
     * <p>
     * pos1 - pos2 (offset measured from, say, previous observation towards the
     * new position).
     */
    public static CoordinatesOffset coordinatesOffsetBetween(String iPos1, String iPos2) {
        CoordinatesOffset lDifference = new CoordinatesOffset(0.0, 0.0);
        // Identical strings return a zero offset without parsing.
        if (iPos1.equals(iPos2)) {
            return lDifference;
        }
        // Any parse failure is reported to stderr, and the zero offset is returned instead of an
        // exception.
        try {
            Coords lCoords1 = Coords.valueOf(iPos1);
            Coords lCoords2 = Coords.valueOf(iPos2);

            // Plain RA difference in degrees, with no cos(dec) factor and no wraparound. Positions
            // at 359 and 1 degrees RA give 358, not -2.
            double lRaDiff = lCoords1.ra().inDegrees() - lCoords2.ra().inDegrees();
            double lDecDiff = lCoords1.dec().inDegrees() - lCoords2.dec().inDegrees();

            lDifference = new CoordinatesOffset(lRaDiff, lDecDiff);
        } catch (Exception e) {
            System.err.println("Error parsing positions to compute offset: pos1 = "
                    + iPos1 + ", pos2 = " + iPos2
                    + " (in Coords.coordinatesOffsetBetween).");
        }
        return lDifference;
    }

    /**
     * Return a new Coords position moved by the given offset.
     *
     * @param iOffset
     * @return
     */
    public Coords addOffset(CoordinatesOffset iOffset) {
        // Offsets add directly to the unwrapped longitude and latitude. The constructor then folds
        // the latitude back into -90..+90.
        Angle lRaOff = new Angle(iOffset.getRa(), AngleUnits.DEGREES);
        Angle lDecOff = new Angle(iOffset.getDec(), AngleUnits.DEGREES);

        return new Coords(fLon.plus(lRaOff), fLat.plus(lDecOff));
    }

    /**
     * Returns the difference between two coordinates.
     *
     * @param c
     * @return CoordinatesOffset representing (dRA, dDec) between two positions.
     */
    public CoordinatesOffset subtract(Coords c) {
        // Unlike coordinatesOffsetBetween, this uses the unwrapped stored longitude, not ra().
        double lRaDiff = this.fLon.inDegrees() - c.fLon.inDegrees();
        double lDecDiff = this.fLat.inDegrees() - c.fLat.inDegrees();

        CoordinatesOffset lOffset = new CoordinatesOffset(lRaDiff, lDecDiff);
        return lOffset;
    }

    /**
     * Return a standardly formatted RA/Dec display for the display widget.
     */
    public String getCoordinateString() {
        String lTargetString = getCoordinateString(fLon, fLat);
        return lTargetString;
    }

    /**
     * Return the standard RA coordinate string, with space separators.
     *
     * @return string representing RA.
     */
    public String raToString() {
        String lRaString = raToString(SPACE_SEPARATOR_STYLE, fLon);
        return lRaString;
    }

    /**
     * Return the standard Dec coordinate string, with space separators.
     *
     * @return string representing Dec.
     */
    public String decToString() {
        String lDecString = decToString(SPACE_SEPARATOR_STYLE, fLat);
        return lDecString;
    }

    /** The standard RA string, space separated, with the given number of decimals in the seconds. */
    public String raToString(int iDecimals) {
        return raToString(SPACE_SEPARATOR_STYLE, fLon, iDecimals);
    }

    /** The standard Dec string, space separated, with the given number of decimals in the seconds. */
    public String decToString(int iDecimals) {
        return decToString(SPACE_SEPARATOR_STYLE, fLat, iDecimals);
    }

// Specific static methods ----------------------

    // ra/dec string conversion

    public static final SeparatorStyle SPACE_SEPARATOR_STYLE = SeparatorStyle.SPACE;
    public static final SeparatorStyle COLON_SEPARATOR_STYLE = SeparatorStyle.COLON;
    public static final SeparatorStyle LETTER_SEPARATOR_STYLE = SeparatorStyle.LETTER;

    /**
     * Each style supplies the hour, degree, minute and second separators. Only LETTER has a
     * trailing second marker; the others use an empty suffix.
     */
    public static enum SeparatorStyle
    {
        SPACE(SPACE_SEPARATOR, SPACE_SEPARATOR, SPACE_SEPARATOR, ""),
        COLON(COLON_SEPARATOR, COLON_SEPARATOR, COLON_SEPARATOR, ""),
        LETTER(HOUR_LETTER_SEPARATOR, DEGREE_LETTER_SEPARATOR, MINUTE_LETTER_SEPARATOR, SECOND_LETTER_SEPARATOR);

        private char fHourSep;
        private char fDegSep;
        private char fMinSep;
        private final String fSecSep;

        SeparatorStyle(char iHourSep, char iDegSep, char iMinSep, String iSecSep)
        {
            this.fHourSep = iHourSep;
            this.fDegSep = iDegSep;
            this.fMinSep = iMinSep;
            this.fSecSep = iSecSep;
        }

        public char getHourSeparator()
        {
            return fHourSep;
        }

        public char getMinutesSeparator()
        {
            return fMinSep;
        }

        public char getDegreeSeparator()
        {
            return fDegSep;
        }

        public String getSecondSeparator()
        {
            return fSecSep;
        }

        /**
         * Any exception, including an out-of-range value, counts as unparseable.
         */
        public boolean canParseRa(String iRaString)
        {
            try {
                return Coords.raFromString(this, iRaString) != null;
            } catch (Exception e) {
                return false;
            }
        }

        public boolean canParseDec(String iDecString)
        {
            try {
                return Coords.decFromString(this, iDecString) != null;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Return a standard coordinate string using RA & Dec. Suitable for scripts,
     * text fields, etc.
     */
    public static String getCoordinateString(Angle iRa, Angle iDec) {
        String lTargetString = raToString(COLON_SEPARATOR_STYLE, iRa)
                + ' ' + decToString(COLON_SEPARATOR_STYLE, iDec);
        return lTargetString;
    }

    /**
     * Return the standard RA coordinate string.
     *
     * @param separatorStyle enum with values {space, colon, letter}, that determines the separator in the string.
     * @return string representing RA.
     */
    public static String raToString(SeparatorStyle separatorStyle, Angle iRa) {
        return raToString(separatorStyle, iRa, RA_NUM_DECIMAL);
    }

    /**
     * Return the RA coordinate string with the given number of decimals in the seconds.
     */
    public static String raToString(SeparatorStyle separatorStyle, Angle iRa, int iDecimals) {
        String lZero = FormatUtilities.formatDouble(0.0, iDecimals);
        double lStep = Math.pow(10, -iDecimals);
        // 15 degrees equals one hour of RA. Example: 187.5 degrees gives 12.5 hours, which formats
        // as 12h30m0.0000s.
        double totalHours = iRa.inDegrees() / 15.0;
        int hours = (int) totalHours;
        double minutesFraction = (totalHours - hours) * 60.0;
        int minutes = (int) minutesFraction;
        double seconds = (minutesFraction - minutes) * 60.0;
        String secondsStr = FormatUtilities.formatDouble(seconds, iDecimals);

        // Rounding to 4 decimals can produce "60.0000". That case is carried into the minutes so
        // the output never shows 60 seconds.
        if ((seconds > 59.999999) || (secondsStr.startsWith("60."))) {
            seconds = 0;
            secondsStr = lZero;
            minutes++;
        }
        // Values that would round to 0.0000 print as zero. Values just below 0.0001 are raised to
        // it, so the output never shows a rounded 0.0000 for a nonzero value.
        if (seconds < lStep / 2) {
            seconds = 0.0;
            secondsStr = lZero;
        } else if (seconds < lStep) {
            seconds = lStep;
            secondsStr = FormatUtilities.formatDouble(lStep, iDecimals);
        }
        if (minutes > 59) {
            minutes = 0;
            hours++;
        }
        // Carries can push the value to 24h. It wraps back to 00h.
        if (hours > 23) {
            //Wrap ra above 24 hours
            hours -= 24;
        }
        String hoursStr = "";
        if (hours >= 10) {
            hoursStr += hours;
        } else if (hours >= 0) {
            hoursStr = "0" + hours;
        } else {
            // Only a negative RA reaches here. Single-digit negatives print as "-0N". Minutes and
            // seconds keep their own signs.
            hoursStr = "-0" + Math.abs(hours);
        }
        String minutesStr = "";
        if (minutes >= 10) {
            minutesStr += minutes;
        } else if (minutes >= 0) {
            minutesStr = "0" + minutes;
        } else {
            minutesStr = "-0" + Math.abs(minutes);
        }

        return hoursStr + separatorStyle.getHourSeparator() + minutesStr + separatorStyle.getMinutesSeparator()
                + secondsStr + separatorStyle.getSecondSeparator();
    }

    /**
     * Return the standard Dec coordinate string.
     *
     * @param separatorStyle enum with values {space, colon, letter}, that determines the separator in the string.
     * @return string representing Dec.
     */
    public static String decToString(SeparatorStyle separatorStyle, Angle iDec) {
        return decToString(separatorStyle, iDec, DEC_NUM_DECIMAL);
    }

    /**
     * Return the Dec coordinate string with the given number of decimals in the seconds.
     */
    public static String decToString(SeparatorStyle separatorStyle, Angle iDec, int iDecimals) {
        String lZero = FormatUtilities.formatDouble(0.0, iDecimals);
        double lStep = Math.pow(10, -iDecimals);
        double degreesValue = iDec.inDegrees();
        // Remove sign after initial appearance to get correct results
        // for values near -0 degrees.
        char sign;
        // The sign is split off first because (int) truncates toward zero, so -0.5 degrees would
        // otherwise lose its sign as 0 degrees.
        if (degreesValue < 0) {
            sign = '-';
            degreesValue = -degreesValue;
        } else {
            sign = '+';
        }
        int degrees = (int) degreesValue;

        double minutesFraction = (degreesValue - degrees) * 60.0;
        int minutes = (int) minutesFraction;
        double seconds = (minutesFraction - minutes) * 60.0;
        String secondsStr =
                FormatUtilities.formatDouble(seconds, iDecimals);

        // Same seconds carry as in raToString, at 2 decimals.
        if (seconds > 59.999999 || secondsStr.startsWith("60.")) {
            seconds = 0;
            secondsStr = lZero;
            minutes++;
        }
        if (seconds < lStep / 2) {
            seconds = 0.0;
            secondsStr = lZero;
        } else if (seconds < lStep) {
            seconds = lStep;
            secondsStr = FormatUtilities.formatDouble(lStep, iDecimals);
        }
        if (minutes > 59) {
            minutes = 0;
            degrees++;
        }

        String degreesStr = "";
        if (degrees >= 10) {
            degreesStr += degrees;
        } else {
            degreesStr = "0" + degrees;
        }
        String minutesStr = "";
        if (minutes >= 10) {
            minutesStr += minutes;
        } else {
            minutesStr = "0" + minutes;
        }
        return sign + degreesStr + separatorStyle.getDegreeSeparator() + minutesStr
                + separatorStyle.getMinutesSeparator() + secondsStr
                + separatorStyle.getSecondSeparator();
    }

    public static Coords valueOf(String iCoordString) {
        if (null == iCoordString || "".equals(iCoordString)) {
            return null;
        } else {
            // Runs of spaces and/or colons count as one separator. Exactly six fields (h m s d m
            // s) are required.
            String lParts[] = iCoordString.split("[ :]+");
            if (6 == lParts.length) {
                // The fields are rejoined with colons so the COLON style can parse them.
                String lRaString = lParts[0] + ":" + lParts[1] + ":" + lParts[2];
                String lDecString = lParts[3] + ":" + lParts[4] + ":" + lParts[5];
                return valueOf(COLON_SEPARATOR_STYLE, lRaString, lDecString);
            } else {
                throw new NumberFormatException();
            }
        }
    }

    /**
     * Returns a coordinates pair from two valid inputs. Calls methods to parse the ra and dec from
     * input strings. Checks for null and blank strings before making the parse calls. Exceptions
     * from the error messes are passed to the caller.
     *
     * @param iRaInput
     * @param iDecInput
     * @return Coords
     * @throws NumberFormatException
     * @throws IllegalArgumentException
     */

    public static Coords valueOf(SeparatorStyle iStyle, String iRaInput, String iDecInput)
            throws NumberFormatException, IllegalArgumentException {

        Angle raAngle = raFromString(iStyle, iRaInput);
        Angle decAngle = decFromString(iStyle, iDecInput);

        return new Coords(raAngle, decAngle);
    }
    /**
     * Returns an Angle representing the proper declination, given a reasonable string. Called by
     * Coords.valueOf. Can be used by any object that wants to make sure the declination value they
     * have is parseable.
     *
     * @param iDecInput
     * @return String : Angle representing the declination
     * @throws NumberFormatException : if there is a string error and it can't be parsed.
     * @throws IllegalArgumentException : if the declination value is out of bounds (-90 or 90).
     */
    public static Angle decFromString(SeparatorStyle iStyle, String iDecInput) {
        double dec;
        if (iDecInput == null || iDecInput.length() == 0) {
            throw new NumberFormatException();
        }

        //Call degreesFromString() to convert the format into a decimal value, but we still have to
        //deal with the declination being between -90 and +90.
        dec = degreesFromString(iDecInput, iStyle.getDegreeSeparator(), iStyle.getMinutesSeparator());

        // Folding happens before the range check. Anything numeric ends up inside -90..+90 and
        // passes the check; 95 is accepted as 85.
        dec = validateDec(dec);
        if (dec < -90 || dec > 90) {
            throw new IllegalArgumentException("Declination must be between -90.0 and 90.0 degrees.");
        }

        return new Angle(dec, AngleUnits.DEGREES);

    }

    /**
     * Returns an Angle representing the proper right ascension, given a reasonable string. Called by
     * Coords.valueOf. Can be used by any object that wants to make sure the right ascension value they
     * have is parseable.
     *
     * @param iRaInput
     * @return Angle representing the right ascension
     * @throws NumberFormatException : if there is a string error and it can't be parsed.
     * @throws IllegalArgumentException : if the right ascension value is out of bounds (0 to 360).
     */

    public static Angle raFromString(SeparatorStyle iStyle, String iRaInput) {
        double ra;
        if (null == iRaInput || iRaInput.length() == 0) {
            throw new NumberFormatException();
        }

        //Call degreesFromString() to convert the format into a decimal value, but we still have to
        //deal with different conventions for RA. If it is in hours, format is 0 to 24, otherwise in
        //the degrees format 0-360.
        char dSep = iStyle.getHourSeparator();
        char mSep = iStyle.getMinutesSeparator();
        ra = degreesFromString(iRaInput, dSep, mSep);
        // Only input containing the hour separator is read as hours. A plain decimal string is
        // taken as degrees. With COLON and SPACE styles, any sexagesimal input is treated as
        // hours.
        if (iRaInput.indexOf(dSep) >= 0) {
            ra = 15.0 * ra; //convert string format hours into degrees
        }

        // Wraps into 0..360 before the check, so the check cannot fail for finite input.
        ra = validateRa(ra);
        if (ra < 0 || ra >= 360.0) {
            throw new IllegalArgumentException("Right-ascension must be between 0 and 360 degrees.");
        }

        return new Angle(ra, AngleUnits.DEGREES);
    }

    // Parses either a decimal value or a sexagesimal value split by dSep and mSep
    public static final double degreesFromString(String input, char dSep, char mSep)
            throws NumberFormatException {
        // sign starts at 0 but is always set before use. A leading + or - is removed so that
        // Double.valueOf and the sign handling both see a bare number.
        String inString = input.trim();
        String temp = "";
        double degrees = 0.0;
        double sign = 0.0;
        double d = 0.0;
        double m = 0.0;
        double s = 0.0;

        if (inString.isEmpty()) {
            throw new NumberFormatException("Empty string is given.");
        }
        if (inString.charAt(0) == '-') {
            sign = -1.0;
            inString = inString.substring(1);
        } else if (inString.charAt(0) == '+') {
            sign = 1.0;
            inString = inString.substring(1);
        } else {
            sign = 1.0;
        }

        if (inString.indexOf(dSep) == -1) {// no degree separator means we are in decimal degrees
            if (inString.indexOf('.') >= 0) {
                degrees = sign * Double.valueOf(inString);
            } else {
                degrees = sign * Double.valueOf(inString);
            }
        } else {
            //At least something beyond degrees.
            //STEP 1: Parse out the degrees.
            int lNextSep = inString.indexOf(dSep);
            if (lNextSep == -1) {
                temp = inString;
                inString = "";
            } else {
                temp = inString.substring(0, lNextSep);
                inString = inString.substring(lNextSep + 1).trim();
            }

            d = Double.valueOf(temp);

            //STEP 2: Parse out the minutes from inString, then trim it.
            lNextSep = inString.indexOf(mSep);
            // A lone remainder with no minute separator is taken as minutes. For example, "10:30"
            // parses as 10 degrees 30 minutes.
            if (inString.indexOf(mSep) == -1) {
                // No minutes separator: the remainder is taken as minutes
                temp = inString;
                inString = "";
            } else {
                temp = inString.substring(0, lNextSep);
                inString = inString.substring(lNextSep + 1).trim();
            }

            //STEP 3: Parse out the seconds from inString.
            //Blank minutes or seconds count as zero
            if (!temp.equals("")) {
                m = Double.valueOf(temp);
            } else {
                m = 0.0;
            }

            if (!inString.equals("")) {
                char lLastCharacter = inString.charAt(inString.length() - 1);
                // A trailing s or S is removed, so letter-style strings such as "5.2s" parse.
                if (lLastCharacter == 's' || lLastCharacter == 'S') {
                    inString = inString.substring(0, inString.length() - 1);
                }
                s = Double.valueOf(inString);
            } else {
                s = 0.0;
            }

            // The sign applies to the whole value. Example: "-00:30:00" gives -0.5, not +0.5.
            degrees = sign * (d + m / 60.0 + s / 3600.0);
        }
        return degrees;
    }

    /**
     * Check the RA
     *
     * @param ra ra angle.
     * @return double ra.
     */
    public static final double validateRa(double ra) {
        // Java % keeps the sign of the dividend, so negative values need +360. Example: -10
        // becomes 350.
        double newRA = ra % 360.0;
        if (newRA < 0) {
            newRA += 360.0;
        }
        return newRA;
    }

    /**
     * Check the Dec
     *
     * @param dec dec angle.
     * @return double dec.
     */
    public static final double validateDec(double dec) {
        // Same pole folding as validateLat, applied to a raw degree value.
        double newDec = dec % 360.0;
        if (newDec < 0.0) {
            newDec += 360.0;
        }
        if (newDec > 270.0) {
            newDec -= 360.0;
        } else if (newDec > 90.0) {
            newDec = 180.0 - newDec;
        }

        return newDec;
    }

} // end class
