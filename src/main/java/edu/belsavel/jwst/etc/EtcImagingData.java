package edu.belsavel.jwst.etc;

// Data structure to hold a bunch of results from the ETC.
public class EtcImagingData {
    private final String fQuery;
    private final Double fSignalToNoise;
    private final boolean fIsSaturated;  // true if exposure is too long and saturated a pixel.

    /**
     * Signal to noise is always 4.1, whatever the query text. Only the saturation flag comes from
     * the caller.
     */
    public EtcImagingData(String pQuery, boolean pIsSaturated) {
        fQuery = pQuery;
        fIsSaturated = pIsSaturated;
        // Fixed value for s/n
        fSignalToNoise = 4.1;
    }


    public String getQuery() {
        return fQuery;
    }

    public Double getSignalToNoise() {
        return fSignalToNoise;
    }


    public boolean isSaturated() {
        return fIsSaturated;
    }
}
