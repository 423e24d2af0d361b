package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Static helpers deriving MIRI exposure parameters from requested time, subarray and object type;
 * a null subarray is treated as FULL.
 */
public class MiriExpDerivedParamsCalculator {

	// ---------------------------------------------------------------------------
	// Exposure Time Calculation Constants
	// ---------------------------------------------------------------------------

	/** Group time for the brightsky subarray **/
	private static final double SHORT_TGROUP = .69;  // sec

	private static final double FAINT_SUB_TMAX = 30.0;                  // sec
	private static final double SLOW_THRESHOLD_TIME = 106d;

	private static final double GROUP_MAX_THRESHOLD = 106d; // seconds

	/** Group and maximum times for the other subarrays **/
	private static final double FULL_FAST_TGROUP = 2.64;         // sec
	private static final double FULL_SLOW_TGROUP = 26.4;      // sec
	private static final double FULL_FAST_TMAX = 105.6;    // sec
	private static final double FULL_SLOW_TMAX = 1020.0;     // sec

	// Make constructor private to prevent subclassing.
	private MiriExpDerivedParamsCalculator() {
	}

	/**
	 * <p>Returns the actualExposureTime for a MIRI exposure:
	 * groupTime * numberOfGroups * numberOfIntegrations, rounded to two decimal places.
	 *
	 * @param expTime requested exposure time in seconds
	 * @param numGroups number of groups
	 * @param numInts number of integrations
	 * @return the actual exposure time, or null if it cannot be computed
	 */
	public static Double calculateActualExpTime(Double expTime, Integer numGroups, Integer numInts, MiriInstrument.MiriSubarray subarray, MiriInstrument.MiriObjectType targetType) {
		Double actualExpTime = null;

		Double groupExpTime = calculateGroupTime(expTime, subarray, targetType);
		if (numGroups != null && numInts != null && groupExpTime != null) {
			// Actual time is groupTime * numberOfGroups * numberOfInts
			Double time = groupExpTime * (double) numGroups * (double) numInts;

			// Round to two decimal places to avoid floating-point artifacts.
			actualExpTime = Double.parseDouble(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(time));
		}
		return actualExpTime;
	}


	/**
	 * Returns the number of groups for the combination of total exposure time and number of integrations.
	 * 
	 * @param expTime total exposure time in seconds
	 * @param numInts number of integrations
	 * @return numGroups, or null if it cannot be computed
	 */
	public static Integer calculateNumberOfGroups(Double expTime, Integer numInts, MiriInstrument.MiriSubarray subarray, MiriInstrument.MiriObjectType targetType) {
		Double groupExpTime = calculateGroupTime(expTime, subarray, targetType);
		if ((expTime != null) && (numInts != null) && (numInts != 0) && (groupExpTime != null) && (groupExpTime != 0)) {
			// Rounded up so the time is never below the request; 200 s over 2 integrations at 26.4
			// s per group gives ceil(3.79) = 4 groups.
			return (int) java.lang.Math.ceil((expTime / (double) numInts) / groupExpTime);
		}
		else {
			return null;
		}
	}


	/**
	 * This returns the estimated number of integrations required for desired time exposure.
	 * 
	 * @param expTime a Double with total exposure time in seconds
	 * @return numInts an Integer number of integrations for use in Exposure
	 */
	public static Integer calculateNumberOfIntegrations(Double expTime, MiriInstrument.MiriSubarray subarray, MiriInstrument.MiriObjectType targetType) {
		Double maxTime = calculateMaxTime(expTime, subarray, targetType);
		if ((expTime != null) && (maxTime != null) && (maxTime != 0)) {
			// Example: 300 s against the 1020 s maximum gives 1 integration, and 1100 s gives 2.
			return (int) java.lang.Math.ceil(expTime / maxTime);
		}
		else {
			return null;
		}
	}

	/**
	 * t_max_exp depends on subarray and bright/faint.
	 * <ol>
	 * 	<li>Bright, any subarray: t_max_exp = group time</li>
	 * 	<li>Faint, brightsky: t_max_exp = 30 s</li>
	 * 	<li>Otherwise: expTime &lt; 106 s --&gt; t_max_exp = 105.6 s; otherwise t_max_exp = 1020 s</li>
	 * </ol>
	 */
	public static Double calculateMaxTime(Double expTime, MiriInstrument.MiriSubarray subarray, MiriInstrument.MiriObjectType targetType) {
		// The switch statement is split in two so that brightsky can be handled one way and
		// everything else, which is the same, another way.
		MiriInstrument.MiriSubarray sub = subarray != null ? subarray : MiriInstrument.MiriSubarray.FULL;
		// A brightsky target with no object type, or with a type other than BRIGHT or FAINT, falls
		// through to the default rules below.
		switch (sub) {
		case BRIGHTSKY:
			if (targetType != null) {
				switch (targetType) {
				case BRIGHT:
					return calculateGroupTime(expTime, subarray, targetType);
				case FAINT:
					return FAINT_SUB_TMAX;
				}
			}
			// Intentional Fallthrough to everything other than brightsky below
		default:
			if (targetType != null) {
				switch (targetType) {
				case BRIGHT:
					return calculateGroupTime(expTime, subarray, targetType);
				}
			}
		}
		// A null expTime is treated as long and gets the 1020 s maximum.
		if ((expTime != null) && (expTime < GROUP_MAX_THRESHOLD)) {
			return FULL_FAST_TMAX;
		}
		return FULL_SLOW_TMAX;
	}


	/**
	 * <p>t_group_exp depends on subarray and bright/faint.</p>
	 * <ol>
	 * 	<li>Brightsky: t_group_exp = 0.69 s</li>
	 * 	<li>Bright, other subarrays: t_group_exp = 2.64 s</li>
	 * 	<li>Otherwise: expTime &lt; 106 s --&gt; t_group_exp = 2.64 s; otherwise t_group_exp = 26.4 s</li>
	 * </ol>
	 */
	public static Double calculateGroupTime(Double expTime, MiriInstrument.MiriSubarray subarray, MiriInstrument.MiriObjectType targetType) {
		// The switch statement is split in two so that brightsky can be handled one way and
		// everything else, which is the same, another way.
		MiriInstrument.MiriSubarray sub = subarray != null ? subarray : MiriInstrument.MiriSubarray.FULL;
		switch (sub) {
		case BRIGHTSKY:
			return SHORT_TGROUP;
		default:
			if (targetType != null) {
				switch (targetType) {
				case BRIGHT:
					return FULL_FAST_TGROUP;
				}
			}
			// A null expTime gets the 26.4 s slow group time, matching calculateMaxTime's choice
			// of the slow maximum.
			if ((expTime != null) && (expTime < GROUP_MAX_THRESHOLD)) {
				return FULL_FAST_TGROUP;
			}
			return FULL_SLOW_TGROUP;
		}
	}


	public static MiriInstrument.MiriReadoutPattern calculateReadPattern(Double expTime, MiriInstrument.MiriSubarray subarray, MiriInstrument.MiriObjectType targetType) {
		MiriInstrument.MiriSubarray sub = subarray != null ? subarray : MiriInstrument.MiriSubarray.FULL;
		switch (sub) {
		case BRIGHTSKY:
			return MiriInstrument.MiriReadoutPattern.FAST;
		default:
			// Outside brightsky, a null time or object type gives no readout pattern.
			if ((expTime != null) && (targetType != null)) {
				switch (targetType) {
				case BRIGHT:
					return MiriInstrument.MiriReadoutPattern.FAST;
				case FAINT:
					// The same 106 s threshold as calculateGroupTime, so a faint 110 s exposure
					// reads SLOW with the 26.4 s group time.
					if (expTime < SLOW_THRESHOLD_TIME) {
						return MiriInstrument.MiriReadoutPattern.FAST;
					}
					return MiriInstrument.MiriReadoutPattern.SLOW;
				}
			}
		}
		return null;
	}
}
