/* Stand-in for the SEA library (gov.nasa.gsfc.sea, in no part and on no registry):
 * scaling of a source's spectrum to a magnitude in a band. */
package gov.nasa.gsfc.sea.science;

public class NormalizeByMagnitude {
    private final String fBand;
    private final double fMagnitude;

    public NormalizeByMagnitude(String band, double magnitude) {
        fBand = band;
        fMagnitude = magnitude;
    }

    public String getBand() {
        return fBand;
    }

    public double getMagnitude() {
        return fMagnitude;
    }
}
