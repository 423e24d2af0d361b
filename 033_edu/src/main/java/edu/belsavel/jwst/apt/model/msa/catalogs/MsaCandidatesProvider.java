package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;

import java.util.List;

/**
 * An interface for those classes that provide candidates in the MSA framework.
 */
public interface MsaCandidatesProvider {

	/**
	 * Planner sources this provider offers as candidates.
	 */
	public List<PlannerSource> getCandidates();
}
