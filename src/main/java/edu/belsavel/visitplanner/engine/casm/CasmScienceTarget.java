package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeScienceTarget;

/**
 * Common base of the fixed, generic and moving targets; the -1 initial number is always replaced
 * by the Spike target's number.
 */
public class CasmScienceTarget extends CasmTarget {

	// Data members.
	//
	private int fNumber = -1;

  	/**
   	 * Public constructor.
	 *
   	 * @param aTarget - the target to be mapped.
	 * @param aProposalId - the proposal ID.
	 * @param aVisitId - the ID of the containing visit.
   	 */
	public CasmScienceTarget(SpikeScienceTarget aTarget, int aProposalId, String aVisitId) {

		super(aTarget, aProposalId, aVisitId);

		fNumber = aTarget.getSpikeNumber();

	}

  	/**
	 * Returns the internal target number.
	 *
	 * @return the number
	 */
	public final int getNumber() { return fNumber; }

}
