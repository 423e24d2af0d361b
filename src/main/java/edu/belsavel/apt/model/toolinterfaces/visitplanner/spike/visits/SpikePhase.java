package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.visits;

import java.util.Date;

/**
 * Ancapsulates the concept of a phase range for an observation.
 * 
 * <p>Note that period and uncertainty are in seconds, phases are in the range (0, 1),
 * and the zero phase date is the time when the object was at zero phase.</p>
 */
public class SpikePhase {
	// Attributes
	private double fPeriodSeconds = -1;
	private double fPhaseEnd = -1;
	private double fPhaseStart = -1;
	private int fUncertaintySeconds = -1;
	private long fZeroPhaseDateMilliseconds = -1;
	
	// Construction
	/**
	 * Constructor.
	 * 
	 * @param periodSeconds The period, in seconds of the target or the source.
	 * @param phaseStart The phase when the observation can begin (0 <= x <= 1).
	 * @param phaseEnd The phase when the observation must end (0 <= x <= 1).
	 * @param uncertaintySeconds The uncertainty, in seconds (>= 0).
	 * @param zeroPhaseDate The time (as a java.util.Date) when the object was at zero phase.
	 * @throws IllegalArgumentException whenever phase information is suspicious.
	 */
	public SpikePhase (
			double periodSeconds, 
			double phaseStart, 
			double phaseEnd, 
			int uncertaintySeconds,
			Date zeroPhaseDate) throws IllegalArgumentException {
		// Assign
		fPeriodSeconds = periodSeconds;
		// Fields are set before the checks, but a failed check throws, so no instance holding
		// out-of-range values is ever returned.
		fPhaseEnd = phaseEnd;
		fPhaseStart = phaseStart;
		fUncertaintySeconds = uncertaintySeconds;
		// Checked before getTime() so that a null date gives IllegalArgumentException rather than
		// NullPointerException.
		if (zeroPhaseDate == null) {
			throw new IllegalArgumentException("Zero phase date cannot be null");
		}
		// Only the milliseconds are kept, so later changes to the caller's Date do not reach this
		// object.
		fZeroPhaseDateMilliseconds = zeroPhaseDate.getTime();

		// Check
		if (fPeriodSeconds <= 0) {
			// A period of zero is rejected as well as negative periods.
			throw new IllegalArgumentException("Period must be positive; phase start and end must be in the range (0, 1); uncertainty must be equal to or greater than zero.");
		}
		// Both phase bounds are inclusive, so 0 and 1 are accepted. Start is not checked against
		// end, so start may exceed end.
		if (fPhaseEnd < 0) {
			throw new IllegalArgumentException("Period must be positive; phase start and end must be in the range (0, 1); uncertainty must be equal to or greater than zero.");
		}
		if (fPhaseEnd > 1) {
			throw new IllegalArgumentException("Period must be positive; phase start and end must be in the range (0, 1); uncertainty must be equal to or greater than zero.");
		}
		if (fPhaseStart < 0) {
			throw new IllegalArgumentException("Period must be positive; phase start and end must be in the range (0, 1); uncertainty must be equal to or greater than zero.");
		}
		if (fPhaseStart > 1) {
			throw new IllegalArgumentException("Period must be positive; phase start and end must be in the range (0, 1); uncertainty must be equal to or greater than zero.");
		}
		// Zero uncertainty is accepted.
		if (fUncertaintySeconds < 0) {
			throw new IllegalArgumentException("Period must be positive; phase start and end must be in the range (0, 1); uncertainty must be equal to or greater than zero.");
		}
	}

	// API
	/**
	 * Get period (in seconds).
	 * @return period (in seconds, always &gt; 0).
	 */
	public final double getPeriodSeconds() {
		return fPeriodSeconds;
	}

	/**
	 * Get phase end.
	 * @return phase end (0 &lt;= x &lt;= 1).
	 */
	public final double getPhaseEnd() {
		return fPhaseEnd;
	}

	/**
	 * Get phase.
	 * @return phase (0 &lt;= x &lt;= 1).
	 */
	public final double getPhaseStart() {
		return fPhaseStart;
	}

	/**
	 * Get uncertainty in seconds.
	 * @return uncertainty in seconds (&ge; 0).
	 */
	public final int getUncertaintySeconds() {
		return fUncertaintySeconds;
	}
	
	/**
	 * Get zero phase date.
	 * @return zero phase date (never null).
	 */
	public final Date getZeroPhaseDate() {
		// A new Date is built on each call, so callers cannot change the stored time.
		return new Date(fZeroPhaseDateMilliseconds);
	}
}
