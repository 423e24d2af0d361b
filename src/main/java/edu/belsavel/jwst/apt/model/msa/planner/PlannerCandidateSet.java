/*
 * Describes a named catalog of planner sources, with the units and type of their fluxes.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogProvider;

import java.util.Set;

public interface PlannerCandidateSet extends MsaCatalogProvider {

    Set<? extends PlannerSource> getCandidates();

    String getFluxUnits();

    String getFluxType();

    String getName();

}
