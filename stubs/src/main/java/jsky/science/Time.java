/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * a length of time; default units seconds. */
package jsky.science;

import java.util.LinkedHashMap;
import java.util.Map;

public class Time extends Quantity {
    private static final Map<String, Double> UNITS = new LinkedHashMap<>();

    static {
        UNITS.put("Seconds", 1.0);
        UNITS.put("Minutes", 60.0);
        UNITS.put("Hours", 3600.0);
        UNITS.put("Days", 86400.0);
    }

    public Time(double value, String units) {
        super(value, units);
    }

    @Override
    public Map<String, Double> getUnitFactors() {
        return UNITS;
    }

    @Override
    public String toString() {
        return getValue() + " Seconds";
    }
}
