/*
 * Contract for JWST targets that carry acquisition fluxes. Implementers expose a container of flux
 * table entries, a lookup by instrument and configuration, a way to add entries, and a flux
 * information object.
 */
package edu.belsavel.jwst.apt.model.solarsystem;

import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstFluxInformation;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;

import java.util.List;

@SuppressWarnings("SameParameterValue")
public interface JwstScienceTarget {

    Integer getNumber();

    /**
     * In JwstSolarSystemTarget, config is compared with each entry's filter, and a null result
     * means no entry matched.
     */
    Double getFlux(JwstInstrument jwstInstrument, Object config);

    IncludedElementContainer getAcqFluxContainer();

    List<AcqFluxTableEntry> getAcqFluxes();

    void addFlux(AcqFluxTableEntry newEntry);

    JwstFluxInformation getFluxInformation();

}
