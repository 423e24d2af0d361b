/*
 * Flux information with no entries: getFluxes always returns an empty list, and NO_FLUXES is a
 * shared instance.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.apt.model.FluxInformation;

import java.util.Collections;
import java.util.List;

public class JwstFluxInformation implements FluxInformation {

    public static final JwstFluxInformation NO_FLUXES = new JwstFluxInformation();

    public List<AcqFluxTableEntry> getFluxes() {
        return Collections.emptyList();
    }

}
