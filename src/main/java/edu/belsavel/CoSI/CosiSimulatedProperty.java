/*
 * Makes the protected notification hooks public, so code outside the package can drive
 * dependencies by hand.
 */
package edu.belsavel.CoSI;

/**
 * A property without a value: its owner calls valueAccessed where it reads state that CoSI does
 * not hold and valueChanged where that state changes.
 */
public class CosiSimulatedProperty extends CosiProperty {

    /**
     * The anonymous subclass only gives toString the name, for display in debug lists.
     */
    public static CosiSimulatedProperty named(final String iName) {
        return new CosiSimulatedProperty() {
            @Override
            public String toString() {
                return iName;
            }
        };
    }

    @Override
    public void valueAccessed() {
        super.valueAccessed();
    }

    @Override
    public void valueChanged() {
        super.valueChanged();
    }
}
