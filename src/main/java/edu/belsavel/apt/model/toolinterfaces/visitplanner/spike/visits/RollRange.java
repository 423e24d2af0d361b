package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

/**
 * <p>This class represents the idea of an acceptable, continuous range of telescope 
 * roll, given in degrees.</p>
 * 
 * <p><b>Note:</b>  "equals" compares start and end exactly, so roll range
 * [-200 to +200] is not equal to roll range [+200 to -200].</p>
 */
public class RollRange implements SpikeRollRange {
	// Attributes
	private double fEndDegrees = -400;
	private double fStartDegrees = -400;

	// Construction
	
	/**
	 * Constructor.
	 * 
	 * @see {@link RollRange}
	 * 
	 * @param startDegrees start degrees (between -360 and +360)
	 * @param endDegrees end degrees (between -360 and +360).
	 * @throws IllegalArgumentException if start or end are out of range.
	 */
	public RollRange (double startDegrees, double endDegrees) throws IllegalArgumentException {
		// Assign
		fEndDegrees = endDegrees;
		fStartDegrees = startDegrees;
		
		// Check
		if (fEndDegrees < -360) {
			throw new IllegalArgumentException("Start and end must be in range of (-360, +360).");
		}
		if (fEndDegrees > +360) {
			throw new IllegalArgumentException("Start and end must be in range of (-360, +360).");
		}
		if (fStartDegrees < -360) {
			throw new IllegalArgumentException("Start and end must be in range of (-360, +360).");
		}
		if (fStartDegrees > +360) {
			throw new IllegalArgumentException("Start and end must be in range of (-360, +360).");
		}
	}

	// API
	/** @see {@link RollRange} */
	@Override
	public double getEndDegrees() {
		return internalGetEndDegrees();
	}
	
	/** @see {@link RollRange} */
	@Override
	public double getStartDegrees() {
		return internalGetStartDegrees();
	}

	private final double internalGetEndDegrees() {
		return fEndDegrees;
	}

	private final double internalGetStartDegrees() {
		return fStartDegrees;
	}

	@Override
	public int hashCode() {
		// Equal ranges give equal sums, so this agrees with equals. The sum is truncated first:
		// [10.5, 20.2] sums to 30.7, truncates to 30 and hashes to 510.
		return 17 * (int) (fEndDegrees + fStartDegrees);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RollRange) {
			RollRange rr = (RollRange)obj;
			return rr.fEndDegrees == fEndDegrees && fStartDegrees == rr.fStartDegrees;
		}
		// An object that is not a RollRange is never equal to this one.
		return super.equals(obj);
	}
}
