/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * a physical quantity held in its class's default units. Default units are fixed in this
 * stand-in. */
package jsky.science;

import java.util.Map;

public abstract class Quantity {
    private final double fValue;

    /** The value given in the units named (null: the default units), kept in the default units. */
    protected Quantity(double value, String units) {
        Double factor = units == null ? Double.valueOf(1.0) : getUnitFactors().get(units);
        if (factor == null) {
            throw new IllegalArgumentException("Unknown units " + units + " for " + getClass().getSimpleName());
        }
        fValue = value * factor;
    }

    /** Unit names (the default first) with the size of each in default units. */
    public abstract Map<String, Double> getUnitFactors();

    /** The value in the default units. */
    public double getValue() {
        return fValue;
    }

    public double getValue(String units) {
        return fValue / getUnitFactors().get(units);
    }

    /**
     * Stops a listener following changes of the default units of a quantity class. Default
     * units never change in this stand-in, so no listeners are kept and this does nothing.
     */
    public static void removeDefaultUnitsChangeListener(Class<? extends Quantity> quantityClass, Object listener) {
    }
}
