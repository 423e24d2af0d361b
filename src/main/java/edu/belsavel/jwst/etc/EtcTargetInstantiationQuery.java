/*
 * Builds a JwstFixedTarget from the ETC ID held by an EtcTargetImporter. makeQuery sends "TARG: "
 * plus the ID. parseResponse creates a target named after that ID, placed at zero coordinates,
 * using the ID as its ETC run number, with preset spectral-data text and the reply stored as its
 * comment.
 */
package edu.belsavel.jwst.etc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.io.EtcTargetImporter;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.tina.queries.CompleteComputation;
import edu.belsavel.tina.queries.WebComputation;
import edu.belsavel.util.coords.Coords;

/**
 * Queries the ETC for information on a given object. 
 */
public class EtcTargetInstantiationQuery extends WebComputation<JwstFixedTarget> {


    private final EtcTargetImporter fImporter;

    public EtcTargetInstantiationQuery(EtcTargetImporter pEtcTargetImporter) {
        fImporter = pEtcTargetImporter;
        Cosi.completeInitialization(this, EtcTargetInstantiationQuery.class);
    }

    @Override
    public String makeQuery() {
        // Without an ID no query is built, and null is returned instead.
        if (fImporter.getEtcId() == null) {
            return null;
        }

        String queryXml = "TARG: " + fImporter.getEtcId();

        return queryXml;
    }

    @Override
    public JwstFixedTarget parseResponse(String pResponse) {
        // A null reply yields no target.
        if (pResponse == null) {
            return null;
        }

        final JwstFixedTarget newTarget = new JwstFixedTarget();
        newTarget.setName("ETC-TARGET-" + fImporter.getEtcId());
        // Coordinates are fixed at "0" "0" parsed with space separators, not taken from the reply.
        newTarget.setCoordinates(Coords.valueOf(Coords.SeparatorStyle.SPACE, "0", "0"));
        newTarget.setEtcRunNumber(fImporter.getEtcId());
        // The spectral data is a CompleteComputation built from fixed text, independent of the
        // reply.
        newTarget.setEtcSpectralDataComputation(new CompleteComputation("Example ETC Spectral Data: \n" + "     Spectral Distribution: Kurucz 05V\n" + "     Normalization: 15 Vega\n" + "     Background:\n" + "        Standard Zodi: Average\n"
                + "        Standard Earth Shine: Average\n" + "     Extraction Region (Should this be applied to the Observation?):\n" + "        Default (some happy circle)"));
        // The raw reply survives only as the target's comment.
        newTarget.setComment(pResponse);

        return newTarget;
    }

    @Override
    public String toString() {
        return "Query to get Target from " + fImporter;
    }

}
