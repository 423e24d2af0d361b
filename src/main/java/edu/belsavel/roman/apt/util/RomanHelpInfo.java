/*
 * Defines a fixed set of help entries, each constant holding a topic, a field label and a web
 * address that the constructor stores in final fields. Callers that use the HelpInfo.WebHelpInfo
 * interface get the address from makeUrl, which returns the stored string. They get a tracking
 * label from getAnalyticsTag, which joins the MISSION constant, the topic and the label with
 * colons. All values are fixed when the enum class is initialized, so there is no shared mutable
 * state and no required call order. Topics group the constants by screen, and the comment markers
 * between constants follow the same grouping.
 */
package edu.belsavel.roman.apt.util;

import edu.belsavel.tina.util.HelpInfo;

/**
 * Each constant ties one help entry to a topic, a label and a help page URL; the constructor sets
 * all three once and nothing changes them afterwards.
 */
public enum RomanHelpInfo implements HelpInfo.WebHelpInfo {
	// Program Information
	PROP_TITLE("Proposal Information","Title","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-Title"),
	/**
	 * The topic here is "Proposal Information", while the URLs point to the Program Information
	 * page. Code that groups by topic sees these entries under "Proposal Information".
	 */
	PROP_ABSTRACT("Proposal Information","Abstract","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-Abstract"),
	/**
	 * The label says Program ID while the topic says Proposal Information, so this entry's tag is
	 * "JWST:Proposal Information:Program ID".
	 */
	PROP_ID("Proposal Information","Program ID","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-ProgramID"),
	/**
	 * Labels are free text with spaces and capitals. They are copied into the analytics tag
	 * exactly as written, with no escaping of any character.
	 */
	PROP_EDIT_NUM("Proposal Information","BelsaVel Edit Number","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-BelsaVelEditNumber"),
	PROP_CYCLE("Proposal Information","Cycle","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-Cycle"),
	PROP_CAT("Proposal Information","Category","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-Category"),
	PROP_SUBCAT("Proposal Information","Sub-Category","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-SubCategory"),
	PROP_PARALLEL("Proposal Information","Parallel","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-Parallel"),
	PROP_GROUND("Proposal Information","Ground in the Loop","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-GroundInTheLoop"),
	PROP_ALLOW("Proposal Information","Allow Restricted","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-AllowRestricted"),
	PROP_CALIBRATIONS("Proposal Information","Includes Calibrations","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-IncludesCalibrations"),
	/**
	 * The anchor uses the short form Too while the label spells the phrase out. The label and the
	 * anchor are independent strings, and neither is derived from the other.
	 */
	PROP_ACTIVATIONS("Proposal Information","Target of Opportunity Number of Activations","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-TooNumberOfActivations"),
	/**
	 * Units live in the label text, so "Science Time (hours)" is part of the analytics tag.
	 * Changing the unit wording changes the tag while the link stays the same.
	 */
	PROP_SCI_TIME("Proposal Information","Science Time (hours)","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-ScienceTime"),
	PROP_CHARGE_TIME("Proposal Information","Charged Time (hours)","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-ChargedTime"),
	/**
	 * PASS_DATA_VOL has the same label, but the topics differ, so the tags stay distinct:
	 * "JWST:Proposal Information:Data Volume (MB)" versus "JWST:Pass Plan:Data Volume (MB)".
	 */
	PROP_DATA_VOLUME("Proposal Information","Data Volume (MB)","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-DataVolume"),
	PROP_ALLOCATED("Proposal Information","Allocated Time (hours)","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-AllocatedTime"),
	PROP_UNSCHEDULABLE("Proposal Information","Explain Unschedulable","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-ExplainUnschedulable"),
	/**
	 * Nothing in this enum reads ordinals. Still, values(), ordinal() and any switch over the enum
	 * follow declaration order, so inserting a constant shifts the ordinal of every constant after
	 * it.
	 */
	PROP_DESC("Proposal Information","Observing Description","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-ObservingDescription"),
	/**
	 * PI and CoI entries reuse the PI and CoI anchors on the Program Information page, so several
	 * constants open the same link.
	 */
	PI_NAME("Proposal Information","Name Search","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-PI"),
	/**
	 * The label says US Admin CoI and the link goes to the CoI anchor, even though the constant
	 * name starts with PI. Only the strings decide what the user sees and opens.
	 */
	PI_ADMIN("Proposal Information","US Admin CoI","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-CoI"),
	/**
	 * CO_SEARCH has the same topic and label as PI_NAME, so both produce the tag "JWST:Proposal
	 * Information:Name Search". Only their URLs differ.
	 */
	CO_SEARCH("Proposal Information","Name Search","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-CoI"),
	/**
	 * Co-Principal Investigator help opens the PI anchor, not the CoI one, so this entry shares
	 * its link with PI_NAME.
	 */
	CO_PI("Proposal Information","Co-Principal Investigator","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-PI"),
	CO_CONTACT("Proposal Information","Technical Contact","https://roman-docs.belsavel.edu/display/RAUG/Program+Information#ProgramInformation-CoI"),

	// Fixed Targets
	FT_TARGNUM("Fixed Targets","Number","https://roman-docs.belsavel.edu/display/RAUG/Fixed+Targets#FixedTargets-Number"),
	/**
	 * In this block the topic matches the page title, Fixed Targets, so tags and links use the
	 * same grouping word.
	 */
	FT_TARGNAME("Fixed Targets","Name","https://roman-docs.belsavel.edu/display/RAUG/Fixed+Targets#FixedTargets-Name"),
	FT_RESOLVABLE("Fixed Targets","Resolvable Name","https://roman-docs.belsavel.edu/display/RAUG/Fixed+Targets#FixedTargets-ResolvableName"),
	FT_CAT("Fixed Targets","Category","https://roman-docs.belsavel.edu/display/RAUG/Fixed+Targets#FixedTargets-Category"),
	FT_DESC("Fixed Targets","Description","https://roman-docs.belsavel.edu/display/RAUG/Fixed+Targets#FixedTargets-Description"),
	FT_COORDS("Fixed Targets","ICRS Coordinates","https://roman-docs.belsavel.edu/display/RAUG/Fixed+Targets#FixedTargets-ICRSCoordinates"),
	FT_PM("Fixed Targets","Proper Motion","https://roman-docs.belsavel.edu/display/RAUG/Fixed+Targets#FixedTargets-ProperMotion"),
	FT_EPOCH("Fixed Targets","Epoch","https://roman-docs.belsavel.edu/display/RAUG/Fixed+Targets#FixedTargets-Epoch"),
	/**
	 * Parentheses in a label pass straight into the tag, giving "JWST:Fixed Targets:Annual
	 * Parallax (arcsec)".
	 */
	FT_PARALLAX("Fixed Targets","Annual Parallax (arcsec)","https://roman-docs.belsavel.edu/display/RAUG/Fixed+Targets#FixedTargets-AnnualParallax"),
	FT_SAMPLETARG("Fixed Targets","Target of Opportunity Sample Target","https://roman-docs.belsavel.edu/display/RAUG/Fixed+Targets#FixedTargets-ToOSampleTarget"),
	/**
	 * Plain labels such as Comments, Number and Name repeat across blocks. The topic keeps their
	 * tags apart, for example "JWST:Fixed Targets:Number" and "JWST:Mosaic:Number".
	 */
	FT_COMMENTS("Fixed Targets","Comments","https://roman-docs.belsavel.edu/display/RAUG/Fixed+Targets#FixedTargets-Comments"),

	// Region Targets
	RT_TARGNUM("Region Information","Number","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-Number"),
	/**
	 * Region entries use two topics, "Region Information" and "Region Planner", but all of them
	 * link to the Region Targets page.
	 */
	RT_TARGNAME("Region Information","Name","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-Name"),
	RT_RESOLVABLE("Region Information","Resolvable Name","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-ResolvableName"),
	RT_REFERENCE("Region Information","Reference Position","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-ReferencePosition"),
	RT_PLANNEDV3PA("Region Information","Planned V3PA","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-PlannedV3PA"),
	RT_COORDINATES("Region Information","Region Coordinates","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-RegionCoordinates"),
	RT_BOUNDARY("Region Planner","Region Boundary","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-RegionBoundary"),
	RT_MOSAIC("Region Planner","Mosaic","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-Mosaic"),
	RT_SEG_WIDTH("Region Planner","Segment Width","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-SegmentWidth"),
	/**
	 * RT_SEG_HEIGHT uses the SegmentWidth anchor, the same one RT_SEG_WIDTH uses on the line
	 * above, so both entries open the same section of the page.
	 */
	RT_SEG_HEIGHT("Region Planner","Segment Height","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-SegmentWidth"),
	RT_SEG_OVERLAP("Region Planner","Segment Overlap","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-SegmentOverlap"),
	/**
	 * The constant name says TILING_ORIENT while the label reads Aperture PA. The label and the
	 * AperturePA anchor are what the user sees.
	 */
	RT_TILING_ORIENT("Region Planner","Aperture PA","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets#RegionTargets-AperturePA"),
	RT_TILE_COUNT("Region Planner","Tile Count","https://roman-docs.belsavel.edu/display/RAUG/Region+Targets"),

	// Mosaic Plans
	MOSAIC_NUMBER("Mosaic","Number","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-Number"),
	/**
	 * The topic Mosaic is shorter than the page name Mosaic Patterns. Only the topic enters the
	 * tag, so tags read like "JWST:Mosaic:Label".
	 */
	MOSAIC_LABEL("Mosaic","Label","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-Label"),
	MOSAIC_PATTERN_TYPE("Mosaic","Pattern Type","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-PatternType"),
	MOSAIC_OFFSETS("Mosaic","Offsets (arcmin)","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-Offsets"),
	MOSAIC_ROW("Mosaic","Number of Rows","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-NumberOfRows"),
	MOSAIC_COL("Mosaic","Number of Columns","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-NumberOfColumns"),
	MOSAIC_TILES("Mosaic","Number of Tiles","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-NumberOfTiles"),
	MOSAIC_DISABLED("Mosaic","Disabled Tiles","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-DisabledTiles"),
	/**
	 * The percent sign stays in the tag, giving "JWST:Mosaic:Row Overlap %". No topic or label in
	 * this enum contains a colon, so splitting any tag on colons yields exactly three parts.
	 */
	MOSAIC_ROW_OVER("Mosaic","Row Overlap %","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-RowOverlap"),
	MOSAIC_COL_OVER("Mosaic","Column Overlap %","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-ColumnOverlap"),
	/**
	 * Shift labels are in degrees while the overlap labels above are percentages. The enum records
	 * only label text, not values or unit checks.
	 */
	MOSAIC_ROW_SHIFT("Mosaic","Row shift (deg)","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-RowShift"),
	MOSAIC_COL_SHIFT("Mosaic","Column shift (deg)","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-ColumnShift"),
	MOSAIC_SLEW_BACK("Mosaic","Slew Back to Start","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-SlewBackToStart"),
	MOSAIC_HEIGHT("Mosaic","Tiling Height","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-TilingHeight"),
	MOSAIC_WIDTH("Mosaic","Tiling Width","https://roman-docs.belsavel.edu/display/RAUG/Mosaic+Patterns#MosaicPatterns-TilingWidth"),

	// Pass Plans
	PASS_NUMBER("Pass Plan","Number","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-Number"),
	/**
	 * Pass Plan entries cover three areas marked by comments: the pass header, the exposure table
	 * and the exposure calculations. All of them share the one topic Pass Plan.
	 */
	PASS_LABEL("Pass Plan","Label","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-Label"),
	PASS_TARGET("Pass Plan","Target","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-PassTarget"),
	PASS_REFERENCE("Pass Plan","Reference Position","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-ReferencePosition"),
	PASS_OBS_SEQUENCE("Pass Plan","Observation Sequence","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-ObservationSequence"),
	// Exposure Table
	PASS_ROW_NUM("Pass Plan","#","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-RowNumber"),
	/**
	 * Observation Target belongs to the exposure table and is separate from PASS_TARGET above.
	 * Each has its own anchor.
	 */
	PASS_OBS_TARGET("Pass Plan","Observation Target","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-ObservationTarget"),
	PASS_OPTICAL_EL("Pass Plan","Optical Element","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-OpticalElement"),
	PASS_MA_TABLE("Pass Plan","MA Table","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-MATable"),
	PASS_RESULTANT("Pass Plan","Resultant","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-Resultant"),
	/**
	 * The anchor here is MosaicPattern while the label is just Mosaic. RT_MOSAIC has the same
	 * label under a different topic, so the tags are "JWST:Pass Plan:Mosaic" and "JWST:Region
	 * Planner:Mosaic".
	 */
	PASS_MOSAIC("Pass Plan","Mosaic","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-MosaicPattern"),
	PASS_DITHER("Pass Plan","Dither","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-Dither"),
	PASS_SUBPIX_DITHER("Pass Plan","Subpixel Dither","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-SubpixelDither"),
	/**
	 * A slash in a label, as in Exposures/Dither, passes unchanged into the tag.
	 */
	PASS_EXP_PER_DITH("Pass Plan","Exposures/Dither","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-ExposuresDither"),
	PASS_OBS_REPEAT("Pass Plan","Repeat","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-ObservationRepeat"),
	/**
	 * The label is Visits while the anchor says NumberOfVisits. The label Visits also appears
	 * under the Survey Plan topic.
	 */
	PASS_VISITS_PER_ROW("Pass Plan","Visits","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-NumberOfVisits"),
	// Exposure Calculations
	PASS_OBS_PER_SEG("Pass Plan","Observations Per Segment","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-ObservationsPerSegment"),
	PASS_VISITS_PER_SEG("Pass Plan","Visits Per Segment","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-VisitsPerSegment"),
	PASS_VISITS_PER_PASS("Pass Plan","Visits Per Pass","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-VisitsPerPass"),
	PASS_SEG_PER_PASS("Pass Plan","Segments Per Pass","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-SegmentsPerPass"),
	/**
	 * Pass Plan times are labelled in seconds, while the Proposal Information and Survey Plan
	 * times are labelled in hours. The units are text only, and nothing here converts between
	 * them.
	 */
	PASS_SCIENCE_TIME("Pass Plan","Science Time (sec)","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-ScienceTime"),
	PASS_EXEC_TIME("Pass Plan","Execution Time (sec)","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-ExecutionTime"),
	PASS_DATA_VOL("Pass Plan","Data Volume (MB)","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-DataVolume"),
	PASS_SPEC_REQ("Pass Plan","Special Requirements","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-PassPlanSpecialRequirements"),
	PASS_COMMENTS("Pass Plan","Comments","https://roman-docs.belsavel.edu/display/RAUG/Pass+Plans#PassPlans-PassPlanCommentsTab"),

	// Special Requirements
	SR_OFFSET("Special Requirements","Offset","https://roman-docs.belsavel.edu/display/RAUG/Special+Requirements#SpecialRequirements-Offset"),
	/**
	 * Special Requirements is the topic for this block and also the label of PASS_SPEC_REQ and
	 * SURVEY_SPEC_REQ. So the same words appear in the middle of "JWST:Special
	 * Requirements:Offset" and at the end of "JWST:Pass Plan:Special Requirements".
	 */
	SR_SEQUENCE("Special Requirements","Sequence","https://roman-docs.belsavel.edu/display/RAUG/Special+Requirements#SpecialRequirements-Sequence"),
	SR_FIDUCIAL_POINT_OVER("Special Requirements","Fiducial Point Override","https://roman-docs.belsavel.edu/display/RAUG/Special+Requirements#SpecialRequirements-FiducialPointOverride"),
	SR_SETTLE_MODE_EXIT_OVER("Special Requirements","Settle Mode Exit Override","https://roman-docs.belsavel.edu/display/RAUG/Special+Requirements#SpecialRequirements-SettleModeExitOverride"),
	SR_NON_INTERRUPT_PASSES("Special Requirements","Non Interruptible Passes","https://roman-docs.belsavel.edu/display/RAUG/Special+Requirements#SpecialRequirements-NonInterruptiblePasses"),
	SR_ORIENT_RANGE("Special Requirements","V3PA Range","https://roman-docs.belsavel.edu/display/RAUG/Special+Requirements#SpecialRequirements-V3PARange"),
	SR_BETWEEN("Special Requirements","Between","https://roman-docs.belsavel.edu/display/RAUG/Special+Requirements#SpecialRequirements-Between"),
	/**
	 * Some anchors in this block end in SR, such as OnHoldSR and TargetOfOpportunitySR. A fragment
	 * must match the page's anchor exactly for the browser to jump to it.
	 */
	SR_ON_HOLD("Special Requirements","On Hold","https://roman-docs.belsavel.edu/display/RAUG/Special+Requirements#SpecialRequirements-OnHoldSR"),
	SR_TARG_OF_OPP("Special Requirements","Target Of Opportunity","https://roman-docs.belsavel.edu/display/RAUG/Special+Requirements#SpecialRequirements-TargetOfOpportunitySR"),

	// Survey Plan
	SURVEY_ROW_NUMBER("Survey Plan","#","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-RowNumber"),
	/**
	 * SURVEY_ROW_NUMBER just above has the label "#", the same as PASS_ROW_NUM. The topic keeps
	 * their tags apart as "JWST:Survey Plan:#" and "JWST:Pass Plan:#".
	 */
	SURVEY_PASSPLAN("Survey Plan","Pass Plan","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-PassPlan"),
	SURVEY_REPEAT("Survey Plan","Repeat","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-Repeat"),
	SURVEY_SEGMENTS("Survey Plan","Segments","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-Segments"),
	/**
	 * SURVEY_VISITS links to the Segments anchor, the same one SURVEY_SEGMENTS uses, so the two
	 * entries open one section.
	 */
	SURVEY_VISITS("Survey Plan","Visits","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-Segments"),
	SURVEY_TOT_PASSES("Survey Plan","Total Passes","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-TotalPasses"),
	SURVEY_TOT_SEGMENTS("Survey Plan","Total Segments","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-TotalSegments"),
	SURVEY_TOT_VISITS("Survey Plan","Total Visits","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-TotalVisits"),
	SURVEY_SCIENCE_TIME("Survey Plan","Science Time (hours)","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-ScienceTime"),
	SURVEY_EXEC_TIME("Survey Plan","Execution Time (hours)","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-ExecutionTime"),
	SURVEY_CHARGED_TIME("Survey Plan","Charged Time (hours)","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-ChargedTime"),
	SURVEY_SPEC_REQ("Survey Plan","Special Requirements","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan#SurveyPlan-SpecialRequirements"),
	/**
	 * Like RT_TILE_COUNT, this entry has no fragment, so the link opens the Survey Plan page at
	 * its top.
	 */
	SURVEY_LINK_REQ("Survey Plan","Linking Requirements","https://roman-docs.belsavel.edu/display/RAUG/Survey+Plan"),

	// Linking Requirements
	LR_AFTER("Linking Requirements","After","https://roman-docs.belsavel.edu/display/RAUG/Linking+Requirements#LinkingRequirements-After"),
	LR_TIME_SERIES("Linking Requirements","Time Series","https://roman-docs.belsavel.edu/display/RAUG/Linking+Requirements#LinkingRequirements-TimeSeries"),
	/**
	 * These labels use the spaced form V3 PA, while the Special Requirements and Region entries
	 * use V3PA. Each form is copied into its tag as written.
	 */
	LR_SAME_V3PA("Linking Requirements","Same V3 PA","https://roman-docs.belsavel.edu/display/RAUG/Linking+Requirements#LinkingRequirements-SameV3PA"),
	LR_V3PA_OFFSET("Linking Requirements","V3 PA Offset","https://roman-docs.belsavel.edu/display/RAUG/Linking+Requirements#LinkingRequirements-V3PAOffset"),

	// Calibration Requirements
	CR_CAL_TYPE("Calibration Requirements","Calibration Type","https://roman-docs.belsavel.edu/display/RAUG/Calibration+Requirements#CalibrationRequirements-CalibrationType"),
	/**
	 * LED State is one of just two Calibration Requirements entries, and its tag is
	 * "JWST:Calibration Requirements:LED State".
	 */
	CR_LED_STATE("Calibration Requirements","LED State","https://roman-docs.belsavel.edu/display/RAUG/Calibration+Requirements#CalibrationRequirements-LEDState"),

	// Engineering Requirements
	ER_ENGINEERING("Engineering Requirements","Engineering","https://roman-docs.belsavel.edu/display/RAUG/Engineering+Requirements#EngineeringRequirements-Engineering"),
	ER_FOCUS_TYPE_OVER("Engineering Requirements","Focus Type Override","https://roman-docs.belsavel.edu/display/RAUG/Engineering+Requirements#EngineeringRequirements-FocusTypeOverride"),
	/**
	 * The label names a WFI ACM Z-position change while the anchor is the shorter ACMChange.
	 * Either string can change without affecting the other.
	 */
	ER_FOCUS_ACM_CHANGE("Engineering Requirements","WFI ACM Z-position Change","https://roman-docs.belsavel.edu/display/RAUG/Engineering+Requirements#EngineeringRequirements-ACMChange"),
	ER_REAL_TIME("Engineering Requirements","Real Time","https://roman-docs.belsavel.edu/display/RAUG/Engineering+Requirements#EngineeringRequirements-RealTime"),
	/**
	 * This is the last engineering entry. The general resources that follow switch to a different
	 * topic and to whole-page links.
	 */
	ER_WAVEFRONT_CONTROL("Engineering Requirements","Wavefront Control File","https://roman-docs.belsavel.edu/display/RAUG/Engineering+Requirements#EngineeringRequirements-WavefrontControlFile"),

	// General help resources
	PROP_ROMAN_WHATS_NEW("Program Information", "Roman What's New", "https://belsavel.service-now.com/roman?id=kb_article_view&sysparm_article=KB0014812"),
	/**
	 * The general resources use the topic Program Information, not Proposal Information like the
	 * entries at the top. Their tags therefore group separately, for example "JWST:Program
	 * Information:Roadmap".
	 */
	PROP_ROADMAP("Program Information", "Roadmap", "https://roman-docs.belsavel.edu/raug/quick-start-guide"),
	/**
	 * Some of these links carry query parameters instead of an anchor. makeUrl returns them as
	 * written, with no encoding or rewriting.
	 */
	PROP_HELP_DESK("Program Information", "Help Desk", "https://belsavel.service-now.com/roman?id=sc_cat_item&sys_id=41caf3fc1b4b691018045284604bcb81"),
	PROP_FAQ_AND_KNOWLEDGE_BASE("Program Information", "FAQ and Knowledge Base", "https://belsavel.service-now.com/roman?id=kb_category&kb_category=3afcff3383457a905d629da6feaad336"),
	/**
	 * This link points to a host outside the user guide site. The enum treats every URL as a plain
	 * string and does not check the host.
	 */
	PROP_CALL_FOR_PROPOSALS("Program Information", "Call for Proposals", "https://roman.ipac.caltech.edu/page/call-for-proposals"),
	/**
	 * Several resources here point to top-level guide pages with no anchor, so each opens at the
	 * start of its page.
	 */
	PROP_ROMAN_APT_USER_GUIDE("Program Information", "Roman APT User Guide", "https://roman-docs.belsavel.edu/raug"),
	PROP_ROMAN_SIMULATION_TOOLS_HANDBOOK("Program Information", "Roman Simulation Tools Handbook", "https://roman-docs.belsavel.edu/simulation-tools-handbook-home"),
	PROP_ROMAN_WFI_EXPOSURE_TIME_CALCULATOR("Program Information", "Roman WFI Exposure Time Calculator", "https://roman-docs.belsavel.edu/simulation-tools-handbook-home/roman-wfi-exposure-time-calculator"),
	PROP_ROMAN_WFI_IMAGING_MODE_USER_GUIDE("Program Information", "Roman WFI Imaging Mode User Guide", "https://roman-docs.belsavel.edu/roman-instruments-home/wfi-imaging-mode-user-guide"),
	/**
	 * A resource added after this one goes last in declaration order, which values() and ordinal()
	 * follow. Its label becomes the last part of its tag, as in "JWST:Program Information:Roman
	 * WFI Data Handbook".
	 */
	PROP_ROMAN_WFI_DATA_HANDBOOK("Program Information", "Roman WFI Data Handbook", "https://roman-docs.belsavel.edu/data-handbook-home"),
	/**
	 * The semicolon ends the constant list. Constants added above it must use the same
	 * three-string constructor.
	 */
	;

	// PRIVATE FIELDS

	private static final String MISSION = "JWST";
	/**
	 * The topic groups entries by screen or section, for example "Pass Plan" or "Mosaic". It is
	 * the middle part of the analytics tag.
	 */
	private final String fTopic;
	/**
	 * The text is the field label shown with the help entry. It is the last part of the analytics
	 * tag.
	 */
	private final String fText;
	/**
	 * Most URLs point to an anchor on a user guide page. A few point to a whole page with no
	 * anchor, such as RT_TILE_COUNT and SURVEY_LINK_REQ.
	 */
	private final String fUrl;

	// CONSTRUCTORS

	RomanHelpInfo(final String topic, final String text, final String url) {
		// The fields are final and the enum has no setters, so each constant keeps these values
		// for the life of the program.
		fTopic = topic;
		// The label is stored unchecked. If null were passed, string concatenation in
		// getAnalyticsTag would put the word null into the tag.
		fText = text;
		// The URL is stored as given, with no parsing, so a malformed address is kept until a
		// caller tries to open it.
		fUrl = url;
	}

	// PUBLIC METHODS

	public final String getTopic() {
		// getAnalyticsTag reads the topic through this getter, and because the getter is final,
		// the tag always uses the stored topic.
		return fTopic;
	}

	/**
	 * The getters are final, so no constant can override them with a constant-specific body.
	 */
	public final String getText() {
		// The label is returned as stored, and getAnalyticsTag reads it through this method for
		// the last part of the tag.
		return fText;
	}

	/**
	 * getUrl is final but makeUrl is not, so a constant with its own class body could override
	 * makeUrl to open another link while getUrl still returned the stored string. No constant here
	 * has such a body.
	 */
	public final String getUrl() {
		// This is the raw URL passed to the constructor, and makeUrl returns the same value.
		return fUrl;
	}

	/**
	 * The analytics tag is the only place MISSION is read in this enum.
	 */
	@Override
	public final String getAnalyticsTag() {
		// The analytics tag is built as MISSION, topic and label joined by colons. For example,
		// FT_TARGNAME gives "JWST:Fixed Targets:Name". Changing a topic or label string changes
		// the tag that entry reports under.
		return MISSION + ":" + getTopic() + ":" + getText();
	}

	/**
	 * Determine the appropriate URL for our application
	 *
	 * @return the help page URL
	 */
	@Override
	public String makeUrl() {
		// This returns the stored URL unchanged, so the link that is opened is exactly the string
		// given to the constant.
		return getUrl();
	}

}
