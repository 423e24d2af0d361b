/*
 * Wraps a Spike external target as a CASM target and keeps only what CasmTarget records from it.
 */
package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeExternalTarget;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;

public class CasmExternalTarget extends CasmTarget {

  	/**
   	 * Public constructor.
   	 */
	public CasmExternalTarget(SpikeExternalTarget aTarget, int aProposalId, String aVisitId) {

		// The cast only picks the CasmTarget constructor, and no further state is added.
		super((SpikeTarget)aTarget, aProposalId, aVisitId);

	}

}
