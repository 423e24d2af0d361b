package edu.belsavel.visitplanner.engine.casm;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeFixedTarget;

/**
 * The -1.0 initial values are always overwritten by the constructor; since -1.0 is a valid Dec, it
 * cannot mark an unset coordinate.
 */
public class CasmFixedTarget extends CasmScienceTarget {

	// Data members.
	//
	private double fJ2000DecDegrees 	= -1.0d;
	private double fJ2000RaDegrees 	= -1.0d;

  	/**
   	 * Public constructor.
	 *
   	 * @param aTarget - the target to be mapped.
	 * @param aProposalId - the proposal ID.
	 * @param aVisitId - the ID of the containing visit.
   	 */
	public CasmFixedTarget(SpikeFixedTarget aTarget, int aProposalId, String aVisitId) {

		super(aTarget, aProposalId, aVisitId);

		// Coordinates are copied once, so later changes to the Spike target are not seen here.
		fJ2000RaDegrees = aTarget.getSpikeJ2000RaDegrees();
		fJ2000DecDegrees = aTarget.getSpikeJ2000DecDegrees();

	}

  	/**
   	 * Returns the J2000 Dec of this target, in degrees.
	 *
	 * @return the J2000 Dec.
   	 */
	public final double getJ2000DecDegrees() { return fJ2000DecDegrees; }

  	/**
	 * Returns the J2000 RA of this target, in degrees.
	 *
   	 * @return the J2000 RA.
   	 */
	public final double getJ2000RaDegrees() { return fJ2000RaDegrees; }

}
