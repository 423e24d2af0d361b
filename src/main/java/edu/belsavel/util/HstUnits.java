package edu.belsavel.util;

import edu.belsavel.apt.Units;

/**
 * The HstUnits class is a home for static methods used to format
 * HST-specific units of measurement.
 */
public class HstUnits extends Units {

    private HstUnits() {
        /*  Cannot be instantiated. */
    }

    /**
     * Transforms the raw time string into a more-sensible time string.
     *
     * @param rawTimeString A raw string, such as appears in a file.
     * @return A sensible string, such as appears in a GUI.
     */
    public static String getHstTimeUnits(final String rawTimeString) {
        // This stays null when nothing matches, so null input, an empty string or an unknown code
        // return null.
        String timeUnits = null;

        // Matching ignores case, so "d" gives "Days". Calling the method on the literal keeps a
        // null argument from throwing.
        if ("ORBITS".equalsIgnoreCase(rawTimeString)) {
            timeUnits = "Orbits";
        }
        else if ("D".equalsIgnoreCase(rawTimeString)) {
            timeUnits = "Days";
        }
        else if ("H".equalsIgnoreCase(rawTimeString)) {
            timeUnits = "Hours";
        }
        else if ("M".equalsIgnoreCase(rawTimeString)) {
            timeUnits = "Mins";
        }
        else if ("S".equalsIgnoreCase(rawTimeString)) {
            timeUnits = "Secs";
        }

        return timeUnits;
    }
}
