/*
 * Turns a time-unit code into a display label, ignoring case, so "h" gives "Hours"; the private
 * constructor blocks instances.
 */
package edu.belsavel.util;

import edu.belsavel.apt.Units;

public class HstUnits extends Units
{
    private HstUnits()
    {

    }
    public static String getHstTimeUnits(String timeUnit)
    {
        // Null comes back for a null or unmatched code, because equalsIgnoreCase called on each
        // literal returns false then.
        String result=null;
        if("ORBITS".equalsIgnoreCase(timeUnit))
        {
            result= "Orbits";
        }
        else if ("D".equalsIgnoreCase(timeUnit))
        {
            result="Days";
        }
        else if ("H".equalsIgnoreCase(timeUnit))
        {
            result="Hours";
        }
        else if ("M".equalsIgnoreCase(timeUnit))
        {
            result="Mins";
        }
        else if ("S".equalsIgnoreCase(timeUnit))
        {
            result="Secs";
        }

        return result;
    }
}
