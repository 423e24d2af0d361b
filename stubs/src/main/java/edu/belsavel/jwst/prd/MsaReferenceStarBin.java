// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: one row of the
// NIRSpec MSA target-acquisition reference-star table (filter, readout pattern, saturation and
// S/N=20 magnitudes, timing), read from the PRD data resource by JwstPrdManager.
package edu.belsavel.jwst.prd;

public class MsaReferenceStarBin {
    public final String filter;
    public final String readout;
    public final double saturation;
    public final double sn20;
    public final double timing;

    public MsaReferenceStarBin(String filter, String readout, double saturation, double sn20, double timing) {
        this.filter = filter;
        this.readout = readout;
        this.saturation = saturation;
        this.sn20 = sn20;
        this.timing = timing;
    }
}
