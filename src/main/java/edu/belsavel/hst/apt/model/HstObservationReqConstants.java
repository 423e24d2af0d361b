/*
 * Holds the string keys for observation-level scheduling requirements: low sky, shadow,
 * orientation, flexibility, ordering after another observation, and phase constraints with period
 * and zero phase.
 */
package edu.belsavel.hst.apt.model;

public interface HstObservationReqConstants {
	public static final String NOCONSTRAINTS = "No Scheduling Constraints";
	public static final String LOWSKY = "Low Sky";
	public static final String SHADOW = "Shadow";
	public static final String ORIENT = "Orient";
	public static final String SAMEORIENT = "Same Orient";
	public static final String IMPROVEDSCHEDULING = "Increase Scheduling Flexibility";

	/**
	 * Unlike the other entries, this value is a full question sentence rather than a short
	 * property name.
	 */
	public static final String UNSCHEDULABLE_TEXT = "What if my observation is unschedulable?";

	public static final String AFTEROBSERVATION = "After Observation";
	public static final String AFTEROBSERVATIONBY = "After Observation By";
	public static final String AFTEROBSERVATIONTO = "After Observation To";
	public static final String PERIOD = "Period";
	public static final String ZEROPHASE = "Zero Phase";
	public static final String PHASESTART = "Phase Start";
	public static final String PHASEEND = "Phase End";
}
