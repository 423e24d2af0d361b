/*
 * Turns a MIRI exposure specification into a plain-text signal-to-noise query and wraps the reply
 * in EtcImagingData. makeQuery reads the target text through the exposure's template parent, plus
 * filter, readout pattern and integration and group counts. parseResponse keeps the reply and
 * flags saturation from the exposure's photon collect duration.
 */
package edu.belsavel.jwst.etc;

import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.tina.queries.WebComputation;

/**
 * Compute a signal to noise value on an exposure specification, given a target flux and some other details.
 */
public class EtcSignalToNoiseQuery extends WebComputation<EtcImagingData> {


    private final MiriExposureSpecification fExposureToQuery;


    public EtcSignalToNoiseQuery(MiriExposureSpecification pExposureToQuery) {
        fExposureToQuery = pExposureToQuery;
    }

    @Override
    public String makeQuery() {
        StringBuilder lQuery = new StringBuilder();
        lQuery.append("Target = " + fExposureToQuery.getTemplate().getParent().getTargetAsString());
        // The text spans two lines, for example "Target = X" then "Exp Params: Filter=F RP=R
        // Nints=2 Ngrps=5".
        lQuery.append("\nExp Params: Filter=" + fExposureToQuery.getFilterAsString() +
                " RP=" + fExposureToQuery.getReadoutPatternAsString() +
                " Nints=" + fExposureToQuery.getNumberOfIntegrationsAsString() +
                " Ngrps=" + fExposureToQuery.getNumberOfGroupsAsString());
        return lQuery.toString();
    }

    /**
     * A null duration counts as not saturated, 2000.0 counts as not saturated, and 2000.5 counts
     * as saturated. The reply is stored as the result's query text, and its signal-to-noise is the
     * fixed 4.1 set by EtcImagingData.
     */
    @Override
    public EtcImagingData parseResponse(String response) {
        // Saturation is assumed when the photon collect duration exceeds 2000
        return new EtcImagingData(response, fExposureToQuery.getCalculatedPhotonCollectDuration() != null && fExposureToQuery.getCalculatedPhotonCollectDuration() > 2000.0);
    }

    @Override
    public String toString() {
        return "Etc S/N query for " + fExposureToQuery;
    }

}
