/*
 * Holds the string keys for visit specification properties: status, execution date and roll,
 * numbering, comments, renumbering and coronagraph-slew flags, visibility figures, requirements,
 * targets, windows, links, dark, low sky, phase and orient ranges.
 */
package edu.belsavel.hst.apt.model;

public interface HstVisitSpecificationConstants {
	public static final String STATUS = "Status";
	public static final String EXECUTION_DATE = "Execution Date";
	public static final String EXECUTION_ROLL = "Execution Roll";
	public static final String NUMBER = "Number";
	public static final String COMMENTS = "Comments";
	public static final String TICDATA = "TicData";
	public static final String ELEMENTS_RENUMBERED = "ElementsRenumbered";
	public static final String CORON_SLEW = "CoronSlew";

	/**
	 * These visibility keys repeat the texts of the matching keys in HstPhase1ObsConstants.
	 */
	public static final String DAYSHIGH = "Days High";
	public static final String DAYSHIGHMED = "Days High-Med";
	public static final String DAYSLOWMED = "Days Low-Med";
	public static final String DAYSLOW = "Days Low";
	public static final String VISIBILITY = "Visibility Warning";
	public static final String ORBITSPERDAY = "Orbits per Day";
	public static final String OBSREQS = "Observation Requirements";
	public static final String TARGETS = "Targets";
	public static final String WINDOWS = "Windows";
	public static final String LINKS = "Links";
	public static final String DARK = "Dark";
	/**
	 * LowSky has no space here, unlike the Low Sky text in the requirement constants, so these
	 * keys are not equal strings.
	 */
	public static final String LOWSKY = "LowSky";
	public static final String PHASE = "Phase";
	public static final String ORIENTRANGES = "Orient Ranges";
}
