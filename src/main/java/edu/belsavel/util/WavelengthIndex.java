/*
 * Holds one Wavelength as a BlackboardIndex value, which is set either at construction or later
 * from a raw double.
 */
package edu.belsavel.util;

import jsky.science.Wavelength;

/**
 * Class to represent index for wavelength values
 */


public class WavelengthIndex implements BlackboardIndex {
    
    private Wavelength value;
    
    public WavelengthIndex() {
    }
    
    public WavelengthIndex(Wavelength value) {
        this.value = value;
    }
    
    /**
     * Wraps the double in a new Wavelength, replacing any earlier value.
     */
    public void setValue(double wavelength) {
        this.value = new Wavelength(wavelength);
    }
    
    public Wavelength getValue() {
        return value;
    }
    
    public String toString() {
        return "WavelengthIndex[" + value.toString() + "]";
    }

}
