/*
 * Holds the fixed display strings shared by JWST special requirements: requirement names, link
 * names, category names and parameter labels. The class cannot be instantiated and has only
 * constant fields, so callers read the constants directly.
 */
package edu.belsavel.jwst.apt.model.requirements;

public class JwstSpecialRequirementConstants {

    /**
     * Private, so the class is used only through its static constants.
     */
    private JwstSpecialRequirementConstants() {
    }

    // Phrases returned by getRequirementNameForFormat()
    public static final String PCS_MODE_FIELD = "PCS Mode";
    /**
     * Names that requirements return from getRequirementNameForFormat.
     */
    public static final String BETWEEN_FIELD = "Between dates";
    public static final String AFTER_FIELD = "After date";
    public static final String BEFORE_FIELD = "Before date";
    public static final String TOO_RESPONSE_FIELD = "Response time";
    public static final String REFERENCE_AXIS_FIELD = "Reference axis";
    /**
     * Same text as APERTURE and V3 in JwstPaRangeRequirement.
     */
    public static final String APERTURE_REFERENCE_AXIS = "Aperture";
    public static final String V3_REFERENCE_AXIS = "V3";

    // Display strings for different categories of special requirements.
    public static final String LINKS = "Links";
    /**
     * Display names for the kinds of link requirement.
     */
    public static final String AFTER_OBS_LINK_SR = "After Observation";
    public static final String GROUP_SEQUENCE_OBSERVATIONS_LINK_SR = "Group/Sequence Observations Link";
    public static final String SAME_PA_LINK_SR = "Same PA Link";
    public static final String PA_OFFSET_LINK_SR = "PA Offset Link";

    // Display strings for special requests.  Names should match the requirements category defined in the
    // JwstSpecialRequirementList class
    public static final String PA_SR = "PA Range";
    /**
     * Per the comment above, these must match the category names of JwstSpecialRequirementList;
     * PA_SR reads "PA Range", not the "Aperture PA Range" name that JwstPaRangeRequirement
     * returns.
     */
    public static final String AFTER_SR = "After";
    public static final String BEFORE_SR = "Before";
    public static final String BETWEEN_SR = "Between";
    public static final String NONINTERRUPTIBLE_SR = "Non-Interruptible";
    public static final String OFFSET_SR = "Offset";
    public static final String ON_HOLD_SR = "On Hold";
    /**
     * Same text as PCS_MODE_FIELD.
     */
    public static final String PCS_MODE_SR = "PCS Mode";
    public static final String PHASE_SR = "Phase";
    public static final String SEQUENCE_VISITS_SR = "Sequence Visits";
    public static final String TARGET_OF_OPPORTUNITY_SR = "Target Of Opportunity";
    public static final String DMS_PRIORITY_SR = "DMS Priority";
    public static final String NOPARALLEL_SR = "No Parallel";
    public static final String PARALLEL_SR = "Parallel";
    public static final String REALTIME_SR = "Realtime";
    public static final String GUIDE_STAR_ID_SR = "Guide Star ID";
    public static final String BACKGROUND_NOISE_SR = "Background Noise";
    public static final String GROUP_VISITS_WITHIN_SR = "Group Visits Within";
    public static final String SAME_PA_VISITS = "Visits Same PA";
    public static final String SPECIAL_COMMANDING_SR = "Special Commanding";

    // Special requirement parameter labels
    public static final String WAVEFRONT_SENSING_SR = "Wavefront Sensing";
    /**
     * PHASE holds the same text as PHASE_SR.
     */
    public static final String REQUIRED_SR = "Required";
    public static final String PHASE = "Phase";
    public static final String ORIENT = "Orient";

}
