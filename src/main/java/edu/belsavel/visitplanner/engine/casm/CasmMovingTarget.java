package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeMovingTarget;

import java.io.File;

/**
 * writeMossFiles casts getSpikeTarget() back to SpikeMovingTarget; that cannot fail, because the
 * constructor only accepts one and CasmTarget never replaces it.
 */
public class CasmMovingTarget extends CasmScienceTarget {

	// Data members.
	//
	private String fLevel1 = null;
	private String fLevel2 = null;
	private String fLevel3 = null;

  	/**
   	 * Public constructor.
	 *
   	 * @param aTarget - the target to be mapped.
	 * @param aProposalId - the proposal ID.
	 * @param aVisitId - the ID of the containing visit.
   	 */
	public CasmMovingTarget(SpikeMovingTarget aTarget, int aProposalId, String aVisitId) {

		super(aTarget, aProposalId, aVisitId);

		// The levels are copied once here, while writeMossFiles reads the Spike target itself, so
		// the two can differ if that target changes afterwards.
		fLevel1 = aTarget.getSpikeLevel1();
		fLevel2 = aTarget.getSpikeLevel2();
		fLevel3 = aTarget.getSpikeLevel3();

	}

  	/**
	 * Returns the first level of implementation for computing the ephemeris 
	 * for this moving target.
	 *
	 * @return the first level of implementation.
	 */
	public final String getLevel1() { return fLevel1; }

  	/**
	 * Returns the second level of implementation for computing the ephemeris 
	 * for this moving target.
	 *
	 * @return the second level of implementation.
	 */
	public final String getLevel2() { return fLevel2; }

  	/**
	 * Returns the third level of implementation for computing the ephemeris 
	 * for this moving target.
	 *
	 * @return the third level of implementation.
	 */
	public final String getLevel3() { return fLevel3; }

	
	/**
	 * Creates the MOSS file under the specified directory.
	 *
	 * @param aDirectory - the Spike directory of the containing proposal.
	 * @param aFileName - the file name.
	 */
	public void writeMossFiles(File aDirectory, String aFileName) {
		
		// Delegate to the original Spike target.
		((SpikeMovingTarget) getSpikeTarget()).writeMossFiles(aDirectory, aFileName);
		
	}

	
}
