/*
 * Pairs a Spike target with the IDs of its proposal and containing visit. All four values are set
 * once in the constructor and read through final accessors.
 */
package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeTarget;

public class CasmTarget {

  	// Data members.
	//
  	private SpikeTarget fTarget = null;
  	/**
  	 * The ID is read from the Spike target at construction, so a later change to that target's ID
  	 * is not seen here.
  	 */
  	private String fId = null;
	private int fProposalId = -1;
	private String fVisitId = null;

  	/**
   	 * Public constructor.
	 *
	 * @param aTarget - the Spike target.
   	 */
	public CasmTarget(SpikeTarget aTarget, int aProposalId, String aVisitId) {

	  	fTarget = aTarget;
	  	// aTarget must not be null, or this line throws a NullPointerException.
	  	fId = aTarget.getSpikeId();
		fProposalId = aProposalId;
		fVisitId = aVisitId;

	}

  	/**
   	 * Accessor method.
   	 */
  	public final SpikeTarget getSpikeTarget() { return fTarget; }

  	/**
   	 * Accessor method.
   	 */
  	public final String getId() { return fId; }

  	/**
   	 * Accessor method.
   	 */
  	public final int getProposalId() { return fProposalId; }

  	/**
   	 * Accessor method.
   	 */
  	public final String getVisitId() { return fVisitId; }

}
