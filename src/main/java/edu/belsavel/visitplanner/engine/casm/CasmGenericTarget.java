package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeGenericTarget;

public class CasmGenericTarget extends CasmScienceTarget {

	// Data members.
	//
	@SuppressWarnings("unused")
	private String fDescription = null;

  	/**
   	 * Public constructor.
	 *
   	 * @param aTarget - the target to be mapped.
	 * @param aProposalId - the proposal ID.
	 * @param aVisitId - the ID of the containing visit.
   	 */
	public CasmGenericTarget(SpikeGenericTarget aTarget, int aProposalId, String aVisitId) {

		super(aTarget, aProposalId, aVisitId);

		// Copied once at construction; later changes to the Spike target's description are not
		// reflected in this object.
		fDescription = aTarget.getSpikeDescription();

	}

  	/**
	 * Returns the description of this target.
	 *
	 * @return the description.
	 */
	@SuppressWarnings("unused")
	public final String getDescription() { return fDescription; }

}
