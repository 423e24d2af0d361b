/*
 * Describes one MIRI exposure as a plain-text query and turns the text reply into EtcImagingData.
 * makeQuery takes the target from the parent of the exposure's template, and the filter, readout
 * pattern, integration count and group count from the exposure itself; parseResponse adds a flag
 * based on the exposure's calculated photon collect duration.
 */
package edu.belsavel.jwst.etc;

import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.tina.queries.WebComputation;

public class EtcSignalToNoiseQuery extends WebComputation<EtcImagingData> {

    private final MiriExposureSpecification fExposureToQuery;

    public EtcSignalToNoiseQuery(final MiriExposureSpecification exposureToQuery) {
        fExposureToQuery = exposureToQuery;
    }

    public String makeQuery() {
        StringBuilder querySB = new StringBuilder();
        querySB.append("Target = " + fExposureToQuery.getTemplate().getParent().getTargetAsString());
        querySB.append(
                "\nExp Params: " +
                        "Filter=" + fExposureToQuery.getPrimaryFilterAsString() + " " +
                        "RP=" + fExposureToQuery.getReadoutPatternAsString() + " " +
                        "Nints=" + fExposureToQuery.getNumberOfIntegrationsAsString() + " " +
                        "Ngrps=" + fExposureToQuery.getNumberOfGroupsAsString());
        return querySB.toString();
    }

    @Override
    public EtcImagingData parseResponse(final String response) {
        // The flag is false when the duration is null, so a missing value never counts as long;
        // for example, 2500 gives true and exactly 2000 gives false.
        return new EtcImagingData(response, fExposureToQuery.getCalculatedPhotonCollectDuration() != null && fExposureToQuery.getCalculatedPhotonCollectDuration() > 2000);
    }

    @Override
    public String toString() {
        return "Etc S/N query for " + fExposureToQuery;
    }
}
