/*
 * Exposes the acquisition flux entries held in a given container as FluxInformation, reading the
 * container's children on each getFluxes call.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.model.FluxInformation;
import edu.belsavel.apt.model.IncludedElementContainer;

import java.util.List;

public class JwstFluxInformation implements FluxInformation {

    final IncludedElementContainer fFluxes;

    public JwstFluxInformation(IncludedElementContainer fluxes) {
        fFluxes = fluxes;
    }

    @Override
    public List<AcqFluxTableEntry> getFluxes() {
        return fFluxes.getChildren(AcqFluxTableEntry.class);
    }

}
