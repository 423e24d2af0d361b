/*
 * Asks for spectral information on one fixed target, keyed by its ETC run number, and returns the
 * reply text unchanged.
 */
package edu.belsavel.jwst.etc;

import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.tina.queries.WebComputation;

// Computation to query the ETC for spectral info on a target
public class EtcSpectralInfoQuery extends WebComputation<String> {

    private final JwstFixedTarget fTarget;

    public EtcSpectralInfoQuery(JwstFixedTarget fTarget) {
        this.fTarget = fTarget;
    }

    @Override
    protected String makeQuery() {
        // Without a run number no query is built, and null is returned.
        if (fTarget.getEtcRunNumber() == null) {
            return null;
        }
        String queryXml = "Spec: Spectral Info Query for: " + fTarget.toString() + " Etc ID = " + fTarget.getEtcRunNumber();
        return queryXml;
    }

    @Override
    public String parseResponse(String pResponse) {
        // The reply passes through untouched, including null.
        return pResponse;
    }


    @Override
    public String toString() {
        return "Query for Spectral info on ETC ID: " + fTarget.getEtcRunNumber();
    }
}
