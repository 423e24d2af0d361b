/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * a spectrum, a function of wavelength given at points (see Wavelength1DArray). */
package jsky.science;

public class Spectrum1DArray extends Wavelength1DArray {

    public Spectrum1DArray() {
    }

    /** A spectrum with the given number of unset points. */
    public Spectrum1DArray(int numPoints) {
        super(numPoints);
    }
}
