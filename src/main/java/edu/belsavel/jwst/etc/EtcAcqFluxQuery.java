/*
 * Queries for the acquisition flux of one flux-table entry and parses the reply as a Double,
 * building its query text from toString.
 */
package edu.belsavel.jwst.etc;

import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.tina.queries.WebComputation;

// Computation to query the ETC for Flux number
public class EtcAcqFluxQuery extends WebComputation<Double> {
    private final AcqFluxTableEntry fAcqFluxEntry;

    public EtcAcqFluxQuery(AcqFluxTableEntry pAcqFluxEntry) {
        fAcqFluxEntry = pAcqFluxEntry;
    }

    @Override
    public String makeQuery() {
        // When instrument or filter is missing, no query is built and null is returned.
        if (fAcqFluxEntry.getInstrument() == null || fAcqFluxEntry.getFilter() == null) {
            return null;
        }

        // The text is "Flux: " plus toString, which adds instrument/filter and the ETC run number
        // of the entry's grandparent target.
        return "Flux: " + toString();
    }

    @Override
    public Double parseResponse(String pResponse) {
        if ((pResponse == null)) {
            return null;
        }

        // Only a null reply maps to null; non-numeric text makes Double.valueOf throw
        // NumberFormatException.
        return Double.valueOf(pResponse);
    }

    @Override
    public String toString() {
        // The entry's grandparent is cast to JwstFixedTarget, so any other type throws
        // ClassCastException.
        return "Acq Flux query for " + fAcqFluxEntry.getInstrumentAsString() + "/" + fAcqFluxEntry.getFilterAsString() + " and ID = " + ((JwstFixedTarget) fAcqFluxEntry.getParent().getParent()).getEtcRunNumber();
    }
}
