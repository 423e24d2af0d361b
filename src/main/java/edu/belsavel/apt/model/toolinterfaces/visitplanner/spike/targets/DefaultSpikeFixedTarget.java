/*
 * Fixed science target that keeps its J2000 declination and right ascension as boxed Double values
 * in the inherited property store, each under a key supplied at construction. Each setter
 * range-checks its value before storing it, and each getter reads the value back from the store
 * and unboxes it.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

public class DefaultSpikeFixedTarget extends DefaultSpikeScienceTarget implements SpikeFixedTarget {

    private String fJ2000DecDegreesPropertyName = null;
    private String fJ2000RaDegreesPropertyName = null;

    public DefaultSpikeFixedTarget(String id, int number, double decDegrees, double raDegrees, String idPropertyName, String numberPropertyName, String decPropertyName, String raPropertyName) throws IllegalArgumentException {
        super(id, number, idPropertyName, numberPropertyName);
        // The key fields must be assigned before the setters run, because each setter stores under
        // the key it reads from its field, which otherwise still holds its initial null.
        fJ2000DecDegreesPropertyName = decPropertyName;
        fJ2000RaDegreesPropertyName = raPropertyName;
        setSpikeJ2000DecDegrees(decDegrees);
        setSpikeJ2000RaDegrees(raDegrees);
    }

    private static void checkJ2000DecDegrees(double decDegrees) throws IllegalArgumentException {
        // Both bounds are inclusive, so -90.0 and 90.0 pass while 90.5 throws; NaN fails both
        // comparisons and is therefore accepted.
        if ((decDegrees < -90.0) || (decDegrees > 90.0)) {
            throw new IllegalArgumentException();
        }
    }

    private static void checkJ2000RaDegrees(double raDegrees) throws IllegalArgumentException {
        // Right ascension accepts 0.0 through 360.0 inclusive, so both 0.0 and 360.0 are stored as
        // given.
        if ((raDegrees < 0.0) || (raDegrees > 360.0)) {
            throw new IllegalArgumentException();
        }
    }

    public final double getSpikeJ2000DecDegrees() {
        // Unboxes the Double stored by setSpikeJ2000DecDegrees; the constructor has always run
        // that setter, so the property is present.
        return ((Double) getProperty(getSpikeJ2000DecDegreesPropertyName())).doubleValue();
    }

    public final String getSpikeJ2000DecDegreesPropertyName() {
        return fJ2000DecDegreesPropertyName;
    }

    public final double getSpikeJ2000RaDegrees() {
        return ((Double) getProperty(getSpikeJ2000RaDegreesPropertyName())).doubleValue();
    }

    public final String getSpikeJ2000RaDegreesPropertyName() {
        return fJ2000RaDegreesPropertyName;
    }

    public final void setSpikeJ2000DecDegrees(double decDegrees) throws IllegalArgumentException {
        checkJ2000DecDegrees(decDegrees);
        setProperty(getSpikeJ2000DecDegreesPropertyName(), new Double(decDegrees));
    }

    public final void setSpikeJ2000RaDegrees(double raDegrees) {
        checkJ2000RaDegrees(raDegrees);
        setProperty(getSpikeJ2000RaDegreesPropertyName(), new Double(raDegrees));
    }
}
