/*
 * Adds required orbital elements and an equinox selection to a moving target; the epoch and its
 * time scale come from the superclass. Each element has a Double getter and setter, a string
 * setter that parses through the field, and a string getter.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public abstract class MovingObjectSpecification extends MovingTargetSpecification {
    // Orbital Elements.
    // Fields for Epoch and its time scale come from superclass.
    protected final CosiConstrainedDouble fEccen = new CosiConstrainedDouble(this, "E (Eccentricity)", true, Double.valueOf(0.0), 
            Double.valueOf(Double.POSITIVE_INFINITY)); // required 
    /**
     * Inclination spans -180..180 degrees; the eccentricity above has a lower bound of 0 and an
     * upper bound of positive infinity, so any non-negative value is in range.
     */
    protected final CosiConstrainedDouble fInclin = new CosiConstrainedDouble(this, "I (Inclination, degrees)", true, Double.valueOf(-180.0), 
            Double.valueOf(180.0)); 
    /**
     * The ascending node and the argument of perihelion both accept -360..360 degrees.
     */
    protected final CosiConstrainedDouble fNode = new CosiConstrainedDouble(this, "O (Longitude of Ascending Node, degrees)", 
                                                                            true, Double.valueOf(-360.0), Double.valueOf(360.0)); 
    protected final CosiConstrainedDouble fArgPerihelion = new CosiConstrainedDouble(this, "W (ArgPerihelion, degrees)", true, 
                                                                                     Double.valueOf(-360.0), Double.valueOf(360.0)); 

    // The orbital elements are phrased relative to either J2000 or B1950 equinox.
    // The value defaults to J2000.
    protected static final String[] lLegalEquinoxes = new String[] { "J2000", "B1950" };
    /**
     * Only J2000 and B1950 are legal, and the field starts at the first entry of lLegalEquinoxes,
     * so reordering that array changes the initial equinox.
     */
    protected final CosiConstrainedSelection<String> fEquinox = 
        CosiConstrainedSelection.<String>builder(this, "Equinox", true).setLegalValues(lLegalEquinoxes).setInitialValue(lLegalEquinoxes[0]).build();

    public Double getE() {
        return fEccen.get();
    }

    public String getEAsString() {
        return fEccen.getValueAsString();
    }

    public void setE(Double anE) {
        fEccen.set(anE);
    }

    public void setE(String anE) {
        fEccen.setValueFromString(anE);
    }

    public Double getI() {
        return fInclin.get();
    }

    public String getIAsString() {
        return fInclin.getValueAsString();
    }

    public void setI(Double anI) {
        fInclin.set(anI);
    }

    public void setI(String anI) {
        fInclin.setValueFromString(anI);
    }

    public Double getO() {
        return fNode.get();
    }

    public String getOAsString() {
        return fNode.getValueAsString();
    }

    public void setO(Double anO) {
        fNode.set(anO);
    }

    public void setO(String anO) {
        fNode.setValueFromString(anO);
    }

    public Double getW() {
        return  fArgPerihelion.get();
    }

    public String getWAsString() {
        return fArgPerihelion.getValueAsString();
    }

    public void setW(Double aW) {
        fArgPerihelion.set(aW);
    }

    public void setW(String aW) {
        fArgPerihelion.setValueFromString(aW);
    }

    public String getEquinox() {
        return fEquinox.get();
    }

    public String getEquinoxAsString() {
        return fEquinox.getValueAsString();
    }

    public void setEquinox(String anEquinox) {
        fEquinox.set(anEquinox);
    }

}
