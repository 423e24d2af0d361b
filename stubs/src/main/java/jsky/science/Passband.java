/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * a named band of wavelengths: its low, middle and high wavelength. */
package jsky.science;

public class Passband {
    private String fName;
    private Wavelength fLow;
    private Wavelength fMiddle;
    private Wavelength fHigh;

    public String getName() {
        return fName;
    }

    public void setName(String name) {
        fName = name;
    }

    public void setLowWavelength(Wavelength low) {
        fLow = low;
    }

    public void setMiddleWavelength(Wavelength middle) {
        fMiddle = middle;
    }

    public void setHighWavelength(Wavelength high) {
        fHigh = high;
    }

    @Override
    public String toString() {
        return fName + " [" + fLow + ", " + fMiddle + ", " + fHigh + "]";
    }
}
