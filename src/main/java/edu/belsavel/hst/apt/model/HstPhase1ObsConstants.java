/*
 * Holds the string keys for Phase 1 observation properties. These cover the target, instrument,
 * setups, orientation, orbit and iteration counts, special kinds such as CVZ, parallels and
 * targets of opportunity, visibility figures, requirements, windows and phase. It also holds the
 * three answer texts for the target-of-opportunity choice.
 */
package edu.belsavel.hst.apt.model;

public interface HstPhase1ObsConstants {
	public static final String NUMBER = "Number";
	public static final String TARGET = "Target";
	public static final String INSTRUMENT = "Instrument";
	public static final String CONFIGS = "Instrument Setup(s)";
	public static final String ORIENT = "Orientation";
	public static final String NUMORBITS = "Number of Orbits";
	public static final String NUMITERATIONS = "Number of Iterations";
	public static final String TOTALORBITS = "Total Orbits";
	public static final String COORDINATEDPARALLEL = "Coordinated Parallel";
	public static final String CVZ = "CVZ";
	public static final String DUPLICATION = "Duplication";
	public static final String PUREPARALLEL = "Pure Parallel";
	public static final String TARGETOFOPPORTUNITY = "Target of Opportunity";
	public static final String LONGTERMTOO = "Long-Term ToO";
	/**
	 * The four Days keys and the VISIBILITY, ORBITSPERDAY, OBSREQS, TARGETS and WINDOWS keys have
	 * the same texts in HstVisitSpecificationConstants.
	 */
	public static final String DAYSHIGH = "Days High";
	public static final String DAYSHIGHMED = "Days High-Med";
	public static final String DAYSLOWMED = "Days Low-Med";
	public static final String DAYSLOW = "Days Low";
	public static final String VISIBILITY = "Visibility Warning";
	public static final String ORBITSPERDAY = "Orbits per Day";
	public static final String OBSREQS = "Observation Requirements";
	public static final String WINDOWS = "Windows";
	public static final String TARGETS = "Targets";
	public static final String PHASE = "Phase";
	/**
	 * These three are choice values rather than property keys. TOO_NO is the plain No answer, and
	 * the other two tell disruptive and non-disruptive apart.
	 */
	public static final String TOO_NO = "No";
	public static final String TOO_DISRUPTIVE = "Yes (Disruptive)";
	public static final String TOO_NON_DISRUPTIVE = "Yes (Non-Disruptive)";
	public static final String TICDATA = "TicData";
}
