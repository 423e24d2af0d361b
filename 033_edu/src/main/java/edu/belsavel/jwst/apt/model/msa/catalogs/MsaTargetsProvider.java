package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;

import java.util.Collection;

/**
 * An MSA targets provider serves up a list of MSA targets (PlannerSources) when asked.
 *
 */
public interface MsaTargetsProvider  {

    /**
     * Get the list of MSA targets.
     */
    Collection<PlannerSource> getTargets();

}
