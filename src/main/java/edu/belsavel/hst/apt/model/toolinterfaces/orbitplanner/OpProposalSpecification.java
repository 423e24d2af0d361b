/*
 * Extends the document type with one getter, the proposal's boxed Phase2 ID.
 */
package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.tina.model.TinaDocument;

/**
 * The proposal document as the orbit planner sees it.
 */
public interface OpProposalSpecification extends TinaDocument {

	public Integer getPhase2ID();
}
