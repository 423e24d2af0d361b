/*
 * Read-only view of proposal information; each value getter is paired with the name of its
 * document property, and the Integer and Boolean results are boxed, so callers must allow for
 * null.
 */
package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * The proposal information the orbit planner passes on to Trans: ID, category, cycle and whether
 * it is a pure parallel proposal, with the names of the properties that hold them.
 */
public interface OpProposalInformation extends TinaDocumentElement {

	public Integer getPhase2ID();

	public String getPhase2IdPropertyName();

	public String getCategory();

	public String getCategoryPropertyName();

	public String getCycle();

	public String getCyclePropertyName();

	public Boolean getPureParallelProposal();

	public String getPureParallelProposalPropertyName();
}
