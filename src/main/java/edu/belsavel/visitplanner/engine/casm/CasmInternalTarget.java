/*
 * Wraps a Spike internal target as a CASM target and keeps only what CasmTarget records from it.
 */
package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeInternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;

public class CasmInternalTarget extends CasmTarget {

  	/**
   	 * Public constructor.
   	 */
	public CasmInternalTarget(SpikeInternalTarget aTarget, int aProposalId, String aVisitId) {

		// The cast only picks the CasmTarget constructor.
		super((SpikeTarget)aTarget, aProposalId, aVisitId);

	}
}
