/*
 * Turns RA and Dec angles into sexagesimal text: RA as hours, minutes and seconds with four
 * decimals in the seconds, and Dec as signed degrees, minutes and seconds with two decimals. An
 * integer style code picks colon or letter separators, and any other code falls back to spaces.
 * getCoordinateString joins both parts in colon style with a single space between them.
 */
package edu.belsavel.util.coords;

import edu.belsavel.util.FormatUtilities;
import edu.belsavel.util.angle.Angle;

/**
 * Utility methods for creating and converting coordinate strings.
 */
public class CoordsStrings {

// Constants -----------------------------------

    //Define separator characters
    public static final char SPACE_SEPARATOR = ' ';
    public static final char COLON_SEPARATOR = ':';
    // Formatting controls
    public static final char HOUR_LETTER_SEPARATOR = 'h';

    public static final char MINUTE_LETTER_SEPARATOR = 'm';
    public static final char SECOND_LETTER_SEPARATOR = 's';

    public static final char DEGREE_LETTER_SEPARATOR = 'd';
    public static final int DEC_NUM_DECIMAL = 2;
    public static final int RA_NUM_DECIMAL = 4;
    /**
     * These integer codes are matched by the switch statements in raToString and decToString,
     * where any unmatched value gives the space style.
     */
    public static final int SPACE_SEPARATOR_STYLE = 0;
    public static final int COLON_SEPARATOR_STYLE = 1;
    public static final int LETTER_SEPARATOR_STYLE = 2;

// Static variables ----------------------------

    private static int sSeparatorStyle = SPACE_SEPARATOR_STYLE;

// Specific static methods ----------------------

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
     * Return the standard RA coordinate string, with separators chosen by the style.
     *
     * @param separatorStyle
     */
    public static String raToString(int separatorStyle, Angle iRa) {
        // Degrees are divided by 15 to get hours, and each integer cast truncates. For example,
        // 37.5 degrees gives 2.5 hours, so hours is 2, minutes is 30 and seconds is 0, which
        // prints as "02 30 0.0000".
        double totalHours = iRa.inDegrees() / 15.0;
        int hours = (int) totalHours;
        double minutesFraction = (totalHours - hours) * 60.0;
        int minutes = (int) minutesFraction;
        double seconds = (minutesFraction - minutes) * 60.0;
        String secondsStr = FormatUtilities.formatDouble(seconds, RA_NUM_DECIMAL);

        // Rounding to four decimals can turn a value such as 59.99996 into "60.0000". That case
        // rolls over into the next minute so that 60 seconds is never printed.
        if ((seconds > 59.999999) || (secondsStr.startsWith("60."))) {
            seconds = 0;
            secondsStr = "0.0000";
            minutes++;
        }
        // Seconds below half of the last printed digit become zero. Those from 0.00005 up to
        // 0.0001 are set to exactly 0.0001.
        if (seconds < 0.00005) {
            seconds = 0.0;
            secondsStr = "0.0000";
        } else if (seconds < 0.0001) {
            seconds = 0.0001;
            secondsStr = "0.0001";
        }
        // A seconds rollover can push minutes to 60, which carries into hours. Hours above 23 then
        // wrap, so a value just under 24 hours prints as "00 00 0.0000".
        if (minutes > 59) {
            minutes = 0;
            hours++;
        }
        if (hours > 23) {
            //Wrap ra above 24 hours
            hours -= 24;
        }

        String hoursStr = "";
        if (hours >= 10) {
            hoursStr += hours;
        } else {
            hoursStr = "0" + hours;
        }
        String minutesStr = "";
        if (minutes >= 10) {
            minutesStr += minutes;
        } else {
            minutesStr = "0" + minutes;
        }
        // The separator is chosen only after every carry is done. Only the letter style adds a
        // trailing marker after the seconds.
        switch (separatorStyle) {
        case COLON_SEPARATOR_STYLE:
            return hoursStr + COLON_SEPARATOR + minutesStr
                    + COLON_SEPARATOR + secondsStr;
        case LETTER_SEPARATOR_STYLE:
            return hoursStr
                    + HOUR_LETTER_SEPARATOR + minutesStr
                    + MINUTE_LETTER_SEPARATOR + secondsStr
                    + SECOND_LETTER_SEPARATOR;
        default:
            return hoursStr + SPACE_SEPARATOR + minutesStr
                    + SPACE_SEPARATOR + secondsStr;
        }
    }

    /**
     * Return the standard Dec coordinate string, with separators chosen by the style.
     *
     * @param separatorStyle
     */
    public static String decToString(int separatorStyle, Angle iDec) {
        double degreesValue = iDec.inDegrees();
        // Remove sign after initial appearance to get correct results
        // for values near -0 degrees.
        char sign;
        // The sign is taken and removed before splitting the value. Without this, the integer cast
        // would drop the sign whenever the whole degrees are 0. For example, -0.5 degrees prints
        // as "-00 30 0.00".
        if (degreesValue < 0.0) {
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
                FormatUtilities.formatDouble(seconds, DEC_NUM_DECIMAL);
        // This is the same seconds rollover as for RA, but at two decimals. Degrees take the carry
        // but are never wrapped.
        if (seconds > 59.999999 || secondsStr.startsWith("60.")) {
            seconds = 0;
            secondsStr = "0.00";
            minutes++;
        }
        // Seconds below 0.005 print as zero, and those from 0.005 up to 0.01 print as 0.01.
        if (seconds < 0.005) {
            seconds = 0.0;
            secondsStr = "0.00";
        } else if (seconds < 0.01) {
            seconds = 0.01;
            secondsStr = "0.01";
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
        switch (separatorStyle) {
        case COLON_SEPARATOR_STYLE:
            return sign + degreesStr + COLON_SEPARATOR + minutesStr
                    + COLON_SEPARATOR + secondsStr;
        case LETTER_SEPARATOR_STYLE:
            return sign + degreesStr
                    + DEGREE_LETTER_SEPARATOR + minutesStr
                    + MINUTE_LETTER_SEPARATOR + secondsStr
                    + SECOND_LETTER_SEPARATOR;
        // Any style code other than colon or letter lands here and uses spaces.
        default:
            return sign + degreesStr + SPACE_SEPARATOR + minutesStr
                    + SPACE_SEPARATOR + secondsStr;
        }
    }

} // end class
