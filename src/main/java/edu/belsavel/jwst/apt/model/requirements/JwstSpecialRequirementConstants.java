/*
 * Holds the fixed display strings for special requirements: labels for the fields inside
 * requirement forms, and the names of the requirements themselves. Every member is a public static
 * final String, and the private constructor keeps the class from being instantiated, so the
 * strings are only reached statically. Several field labels and requirement names differ only by
 * letter case. Code that compares them must use the exact constant it means.
 */
package edu.belsavel.jwst.apt.model.requirements;

public class JwstSpecialRequirementConstants {

    private JwstSpecialRequirementConstants() {
        // do nothing for private constructor
    }

    /*
     * Special requirements Field labels
     */
    public static final String PCS_MODE_FIELD = "PCS Mode";
    /**
     * These date labels differ from AFTER_DATE_SR, BEFORE_DATE_SR and BETWEEN_SR only in the case
     * of their second word, for example "After date" against "After Date", so String.equals treats
     * them as different values.
     */
    public static final String BETWEEN_FIELD = "Between dates";
    public static final String AFTER_DATE_FIELD = "After date";
    public static final String BEFORE_DATE_FIELD = "Before date";

    /**
     * Labels for the two response time fields; the minimum and maximum labels differ only in their
     * first word.
     */
    public static final String TOO_MAXIMUM_RESPONSE_TIME = "Maximum Response time";
    public static final String TOO_MINIMUM_RESPONSE_TIME = "Minimum Response time";
    public static final String CARRY_OVER = "Carry-Over";

    public static final String REFERENCE_AXIS_FIELD = "Reference axis";
    /**
     * The two values offered under REFERENCE_AXIS_FIELD.
     */
    public static final String APERTURE_REFERENCE_AXIS = "Aperture";
    public static final String V3_REFERENCE_AXIS = "V3";

    /*
     * Special Requirement Names
     */
    public static final String LINKS = "Links";
    /**
     * Names of requirements that refer to other observations or visits; LINKS above is a separate
     * string.
     */
    public static final String AFTER_OBS_LINK_SR = "After Observation";
    public static final String GROUP_SEQUENCE_OBSERVATIONS_LINK_SR = "Group/Sequence Observations Link";
    public static final String GROUP_SEQUENCE_VISITS_SR = "Group/Sequence Visits";
    public static final String SAME_PA_LINK_SR = "Same PA Link";
    public static final String PA_OFFSET_LINK_SR = "PA Offset Link";

    public static final String PA_SR = "PA Range";
    public static final String AFTER_DATE_SR = "After Date";
    public static final String BEFORE_DATE_SR = "Before Date";
    public static final String BETWEEN_SR = "Between Dates";
    public static final String OFFSET_SR = "Offset";
    public static final String ON_HOLD_SR = "On Hold";
    /**
     * PCS_MODE_SR holds the same text as PCS_MODE_FIELD, so a string equal to one is equal to the
     * other and the two cannot be told apart by value.
     */
    public static final String PCS_MODE_SR = "PCS Mode";
    public static final String PHASE_SR = "Phase";
    public static final String TARGET_OF_OPPORTUNITY_SR = "Target Of Opportunity";
    public static final String DMS_PRIORITY_SR = "DMS Priority";
    public static final String EXPOSE_ONLY_SR = "Expose Only";
    public static final String FIDUCIAL_POINT_OVERRIDE_SR = "Fiducial Point Override";
    public static final String MAX_REFERENCE_STARS_SR = "Maximum Reference Stars";
    public static final String MOMENTUM_UNLOAD_SR = "Momentum Unload";
    public static final String MOVING_TARGET_SHADOW_SR = "Moving Target Shadow";
    public static final String NOSLEW_SR = "No Slew";
    public static final String NO_PARALLEL_ATTACHMENTS_SR = "No Parallel Attachments";
    public static final String OTE_TEMPERATURE_MONITORING_SR = "OTE Temperature Monitoring";
    public static final String PARALLEL_SR = "Parallel";
    public static final String PARALLEL_EXCLUDE_POINTING_SR = "Parallels Exclude Pointings";
    public static final String PARALLEL_INCLUDE_POINTING_SR = "Parallels Include Pointings";
    public static final String PERSISTENCE_SENSITIVE_SR = "Persistence Sensitive";
    public static final String PERSISTENCE_RISK_SR = "Persistence Risk";
    public static final String REALTIME_SR = "Realtime";
    public static final String GUIDE_STAR_ID_SR = "Guide Star ID";
    public static final String GUIDE_STAR_LIMITS_SR = "Guide Star Limits";
    public static final String BACKGROUND_LIMITED_SR = "Background Limited";
    public static final String GROUP_VISITS_WITHIN_SR = "Group Visits Within";
    public static final String SAME_PA_VISITS_SR = "Visits Same PA";
    public static final String SPECIAL_COMMANDING_SR = "Special Commanding";
    public static final String SEGMENT_GUIDE_STAR_SR = "Segment Guide Star";
    public static final String WAVEFRONT_SENSING_SR = "Wavefront Sensing";
    public static final String REQUIRED_SR = "Required";
    public static final String SPLITTING_DISTANCE_SR = "Visit Splitting Distance";
    public static final String SPLITTING_DURATION_SR = "Maximum Visit Duration";
    public static final String TIME_SERIES_OBSERVAION_SR = "Time Series Observation";
    public static final String PERFORM_GS_ID_AFTER_MAM_SR = "Perform GS ID after MAM";

    /**
     * PHASE has the same value as PHASE_SR, so comparing against either gives the same result.
     */
    public static final String PHASE = "Phase";
    public static final String ORIENT = "Orient";
}
