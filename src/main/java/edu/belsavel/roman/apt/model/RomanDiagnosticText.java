/*
 * Supplies the message templates for the Roman model's diagnostics, each pairing a short text with
 * a longer explanation. Constructors chain from one string to two strings to the full form, and
 * each constant ends up with a list holding only CollectionFormatter.DEFAULT. The text and
 * explanation are filled in only when getText or getExplanation is called. For example,
 * RomanExecutionPlanFolder raises UNIQUE_NUMBER through DiagnosticManager.ensureDiagnostic and
 * passes the plan's type name as the argument.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.util.List;

/**
 * Each constant holds a short text and a longer explanation. Both are String.format templates
 * filled from the same argument array, so any literal percent sign must be written as %%.
 */
public enum RomanDiagnosticText implements DiagnosticConstraintTextSource {

    /**
     * There is no placeholder here, so String.format ignores any arguments passed and the message
     * never varies.
     */
    ALLOW_RESTRICTED("Allow Restricted should not normally be used with categories GI, or CCS."),

    /**
     * The one %s receives the cycle, so passing "3" gives "The current Call for Proposals is for
     * Roman Cycle 3." in both the text and the explanation.
     */
    INVALID_DRAFT_CYCLE("The current Call for Proposals is for Roman Cycle %s."),

    /**
     * The %s receives the required minimum gap between start and end, printed through the
     * argument's own toString.
     */
    ILLEGAL_BETWEEN("Between special requirement must specify an end date at least %s after the start date."),

    /**
     * The text uses only the first argument, while the explanation uses two: the endpoint and the
     * list of links. Extra arguments are ignored by String.format, so callers pass both for either
     * template.
     */
    ILLEGAL_AFTER_LINK_CHAIN("%s is the endpoint of another After Timing Link, but After Timing Link chains are not supported.",
            "%s is the end point of After Timing Links %s.\nAfter Timing Link chains such as \"3 After 2\" combined with \"2 After 1\" are not supported\nand should be restructured so that all of the links in the set refer to the same starting\npoint, for example \"3 After 1\" and \"2 After 1\"."),

    /**
     * The %s names the offending link requirement, as the %s in the next two constants names a
     * special requirement.
     */
    ILLEGAL_PARALLEL_LINK("Link requirement %s is not allowed in a parallel program"),

    ILLEGAL_PARALLEL_REQUIREMENT("Special requirement %s is not allowed in a parallel program"),

    ILLEGAL_REGION_TARGET_REQUIREMENT("Special requirement %s is not allowed with a region target"),

    LED_STATE_OBSERVATION_NUMBER_OF_EXPOSURES("The number of exposures must match the number of band exposures defined in the "
            + "band state for the calibration SR."),
    /**
     * The single %s receives the list of exposures whose LED IDs repeat, in whatever form the
     * caller supplies it.
     */
    LED_STATE_DUPLICATE_LED_IDS("LED IDs must be distinct for a given exposure.  LED IDs occur "
            + "more than once for these exposures: %s"),
    /**
     * The single %s shows the exposure numbers as entered, so the user can compare them with the
     * required 1, 2, 3 order.
     */
    LED_STATE_EXPOSURE_NUMBERS("LED state lines must be ordered by exposure number, exposure numbers"
            + " must not be repeated, and exposure numbers must count up from 1.  The "
            + "current sequence of exposure numbers is: %s"),
    LED_STATE_LED_ID_OUT_OF_RANGE("LED IDs must be in the form '[bank number][band number]' where"
            + "[band number] is 1 or 2 and [band number] is in 1-6, these exposures "
            + "have band IDs outside that range: %s"),
    /**
     * Takes three arguments in order: lower bound, upper bound, then the offending exposures.
     * Passing 0, 100 and "4" prints "in the range 0-100" followed by "4".
     */
    LED_STATE_LED_LEVEL_OUT_OF_RANGE("LED levels must be floating point in the range %s-%s, these "
            + "exposures have band levels outside this range: %s"),
    /**
     * The explanation has no placeholders, so the line-number argument meant for the text is
     * simply ignored when the explanation is built.
     */
    LED_STATE_PARSE_FAILURE("LED states are malformed on lines %s",
            "LED states define the LEDs used for each exposure on a separate line, starting with"
                    + " the exposure number.  For example:\n"
                    + "1, LED16 = 12.5, LED25 = 0.75\n"
                    + "The pattern is:\n"
                    + "<exposure number>,[R = <resultant override>,] LED<bank><band> = <floating"
                    + " point value>\n"
                    + "The resultant override is optional.  If not specified, the resultant "
                    + "selected for the observation is used.\n"
                    + "Each LED can optionally have a precharge definition, for example:\n"
                    + "1, LED12 = 12, LED25=15 (pre = 43, 10.5)\n"
                    + "The first number after the 'pre' (here 43) is the precharge duration,\n"
                    + "the second number is the flux value.\n"),
    /**
     * Needs five arguments in order: duration minimum, duration maximum, flux minimum, flux
     * maximum, then the lines. Passing fewer makes getText throw MissingFormatArgumentException.
     */
    LED_STATE_PRECHARGE_OUT_OF_RANGE("LED precharge duration must be in the range %s-%s, and flux "
            + "must be in the range %s-%s. These lines have precharge levels out of range: %s"),
    LED_ONLY_TO_LEDS_ON_SEPARATE_BANKS_PER_EXPOSURE("Each exposure must have at most one LED on "
            + "bank 1 and one LED on bank 2 enabled.  These exposures have multiple LEDs "
            + "enabled on the same bank: %s"),
    /**
     * The %s names the optical element, with the rest of the wording fixed.
     */
    LED_BANDS_SHOULD_MATCH_OPTICAL_ELEMENTS("The optical element %s"),
    /**
     * The text has no placeholder and the explanation takes the upper bound. Callers pass that
     * bound, and the text simply ignores it.
     */
    LED_ILLEGAL_RESULTANT("Resultant out of range", "Resultant must be between 2 and %s for the selected MA table"),

    /**
     * Neither MA table constant takes arguments, so each prints as written.
     */
    MA_IMAGING_DIAGNOSTIC_TYPE_MISMATCH("MA Table IM_DIAGNOSTIC should be used with Calibration "
            + "Type Dark Imaging"),
    MA_SPEC_DIAGNOSTIC_TYPE_MISMATCH("MA Table SP_DIAGNOSTIC should be used with Calibration "
            + "Type Dark Spectroscopy"),

    /**
     * Arguments are ordered as the value being checked, then the lower limit.
     */
    MIN_MAX_ERROR("%s must be greater than or equal to %s"),
    /**
     * Arguments are ordered as the larger value, the smaller value, then the required minimum gap.
     */
    MIN_MAX_INTERVAL_ERROR("%s must be greater than %s by at least %s"),

    /**
     * The short text takes no arguments. The explanation takes the requirement, then the
     * overlapping ones, which the newline and three spaces put on an indented second line.
     */
    OVERLAPPING_BETWEENS("Between special requirements may not overlap",
            "Between special requirement [%s] overlaps special requirement(s):\n" +
                    "   %s"),

    /**
     * Uses the same two-argument layout as OVERLAPPING_BETWEENS, but for orient ranges.
     */
    OVERLAPPING_ORIENTS("Orient range special requirements may not overlap",
            "Orient range special requirement [%s] overlaps special requirement(s):\n" +
                    "   %s"),

    /**
     * RomanExecutionPlanFolder passes getTypeName(), which is "Execution Plan", producing "Each
     * Execution Plan must have a unique number".
     */
    UNIQUE_NUMBER("Each %s must have a unique number"),

    SURVEY_POINTINGS("A Region Target must have survey coordinates defined"),

    TARGET_REQUIRED("Observations require a target when MULTIPLE is selected."),

    /**
     * The first %s is the actual length and the second is the limit, so 40 and 32 give "is 40
     * characters long, but must be no more than 32".
     */
    WAVEFRONT_FILE_MAX_LENGTH("Wavefront control file name is %s characters long, but must be no more than %s characters long, including "
            + "extension"),
    WAVEFRONT_FILE_NAME_ALLOWED_CHARACTERS("The wavefront control file name may contain only ASCII "
            + "letters, numbers, underscore (_), dash (-), and period (.)"),

    CALIBRATION_ENGINEERING_DISALLOWED(
            "The Calibration and Engineering special requirements may not be used on the same observation."),

    ENGINEERING_SR_REQUIRED(
            "Engineering special requirement required. All observations in a segment plan must specify the engineering special requirement if "
                    + "it is specified on at least one other observation."),

    LINK_SR_CONFLICT("You may not create multiple links of the same type linking the same Survey Steps."),

    /**
     * The explanation breaks its three sentences onto separate lines with \n, while the short text
     * stays on one line.
     */
    REGION_TARGET_WITH_REPEAT("Repeat Segments per Pass is not permitted with a Region Target",
            "A Region Target generates multiple Segments per Pass at different celestial locations.\n" +
                    "The Repeat Segments per Pass option is for time-series repetition at the same location\n" +
                    "and may not be combined with a Region Target."),

    /**
     * These three Target of Opportunity messages take no arguments.
     */
    TOO_SR_REQUIRED("The Target of Opportunity Special Requirement is required for Pass Plans observing a Target of Opportunity Sample "
            + "Target"),
    TOO_ACTIVATIONS_REQUIRED("Number of Activations is required for programs containing survey steps with the Target of Opportunity Special "
            + "Requirement."),
    TOO_ACTIVATIONS_INVALID("You may only specify Number of Activations if the program contains survey steps with the Target of Opportunity "
            + "Special Requirement."),

    /**
     * Arguments are the item name, the actual count and the maximum. Both counts use %d, so a
     * non-integral argument throws IllegalFormatConversionException.
     */
    TOTAL_NUMBER_TOO_LARGE("The total number of %s (%d) is greater than the maximum allowed: %d"),

    /**
     * Unlike TOTAL_NUMBER_TOO_LARGE, the count comes before the name here.
     */
    TOTAL_NUMBER_TOO_SMALL("At least %d %s is required"),

    /**
     * %1$d is used twice, so a single argument fills both places.
     */
    TOO_FEW_PASSES("This link should include at least %1$d Passes. Select %1$d or more Survey Steps, or a Survey Step with a Repeat."),

    /**
     * There is no placeholder, so the message does not show the actual tolerance or period.
     */
    TIME_SERIES_TOLERANCE_EXCEEDS_PERIOD("Tolerance can be no greater than half the Period"),

    /**
     * The text takes the given version, and the explanation additionally takes the minimum
     * supported version.
     */
    UNSUPPORTED_SOSE_VERSION("SOSE version %s was specified, which has been deprecated.",
            "SOSE version %s was specified, which has been deprecated. The minimum supported version is %s."),

    /**
     * Like the SOSE constant, the text takes the given version and the explanation also takes the
     * minimum supported version, so callers pass both.
     */
    UNSUPPORTED_RPSDB_VERSION("RPSDB version %s was specified, which has been deprecated.",
            "RPSDB version %s was specified, which has been deprecated. The minimum supported version is %s."),

    /**
     * In this constant and the next, the %s names the feature that needs the program-level option.
     */
    REQUIRES_ALLOW_RESTRICTED("Use of the %s requires setting the 'allow restricted' option on program information."),
    REQUIRES_ALLOW_RESTRICTED_OR_INCLUDES_CALIBRATION("Use of the %s requires setting the 'allow restricted' or 'includes calibration' "
            + "option on program information."),

    /**
     * The %s receives the field label, which is printed inside single quotes.
     */
    INCLUDES_CALIBRATIONS_WITHOUT_CALIBRATIONS("The '%s' field is active but there are no observations using the Calibration special "
            + "requirement."),

    /**
     * The %s receives the checkbox label, also printed inside single quotes.
     */
    PROPOSAL_DOING_CALIBRATION_MUST_ENABLE_FLAG("The '%s' checkbox must be enabled when using the Calibration special requirement."),

    /**
     * The %s names the fields the GI program will enter through the web form.
     */
    TAC_PROGRAMMATIC_INFO_FIELDS("Please delete. GI programs will enter the %s using the web form at the time of submission."),

    BACKGROUND_LIMITED_WITH_DARKS("The background limited requirement should not be used on a survey step with no external targets"),

    MULTIPLE_FIXED_TARGETS_DEPRECATION(
            "Use of multiple distinct external targets in a single Pass Plan is being deprecated and will be removed from APT in a future "
                    + "release. Use only for mixing calibrations with a single external target. Contact the help desk if you need "
                    + "assistance."),

    NO_REPEAT_WITH_REGION_TARGETS("Survey step repeats may not be used with Region Targets.  Use separate Survey steps for each desired "
            + "Pass."),

    /**
     * The short text points the user to the diagnostic browser, where the explanation with no
     * placeholders gives the detail.
     */
    SINGLE_SEGMENT_NONINT_PASSES("The Non-Interruptible Passes special requirement has no effect on Passes with only one Segment. "
            + "See details in the diagnostic browser.",
            "Segments are already Non-Interruptible. This requirement groups together the Segments of each individual Pass. "
                    + "Also note that when applied to a multi-Pass Survey Step (using a Repeat) the Passes are individually "
                    + "Non-Interruptible, not grouped together. In some cases, the desired result may be achieved by changing from a "
                    + "multi-Pass Repeat on the Survey Step to using Segments Per Pass on the Pass Plan."),

    /**
     * The trailing (%s) carries an identifying detail supplied by the caller. It is printed inside
     * parentheses.
     */
    NO_REGION_TARGET_ORIENT_ASSIGNMENT("This Survey Step has not yet been assigned an orient for the Region Target. Please contact your "
            + "Program Coordinator for assistance if you believe it was assigned. (%s)"),

    /**
     * Both angles use %f, so they print with six decimals, for example 45.000000.
     */
    MISMATCHED_REGION_TARGET_ORIENT_ASSIGNMENT("This Survey Step's Region Target Planned V3PA %f does not match its assigned V3PA %f. (%s)"),

    /**
     * As in the previous constant, the parenthesised %s is the only argument.
     */
    UNUSED_REGION_TARGET_ORIENT_ASSIGNMENTS("This program was assigned Region Target V3PAs for Survey Steps not found in the program. "
            + "Please contact your Program Coordinator for assistance. (%s)"),

    NO_GI_RCS_CALIBRATION("Calibration modes that use the RCS (Internal Flat, CRNL Direct Illumination, CRNL LOLO) are not allowed for GI "
            + "Programs."),

    SCHEDULABILTY_UNKNOWN("You must run the Visit Planner on all Survey Steps before submission."),

    /**
     * The explanation repeats the text and adds the condition under which it applies.
     */
    EXPLAIN_UNSCHEDULABLE("Enter an explanation for any Survey Steps reported as unschedulable by the Visit Planner.",
            "Enter an explanation for any Survey Steps reported as unschedulable by the Visit Planner. "
                    + "Required for Draft programs that have any unschedulable Survey Steps."),

    /**
     * %,.0f groups thousands and drops decimals in the default locale, so 90000.4 prints as
     * "90,000" in an English locale.
     */
    TOO_LONG_SEGMENT(
            "Each Segment is %,.0f seconds. "
                    + "Segments longer than 2 days (172,800s) present scheduling challenges. A maximum segment duration of 1 day (86,400s) is preferred."),
    /**
     * The lone semicolon ends the constant list, so the fields and constructors can follow.
     */
    ;

    /**
     * This is the short template, which getText formats.
     */
    private final String fText;
    /**
     * This is the long template, which getExplanation formats. For single-string constants it is
     * the same object as fText.
     */
    private final String fExplanation;

    /**
     * Set once per constant. Since every constant here uses the one- or two-string constructor,
     * each list holds only CollectionFormatter.DEFAULT.
     */
    private final List<CollectionFormatter> fCollectionFormatters;

    /**
     * The text doubles as the explanation, so both get identical output.
     */
    RomanDiagnosticText(String text) {
        // This delegates to the two-string constructor, so one-string constants also get the
        // default formatter.
        this(text, text);
    }

    /**
     * Two-string constants arrive here directly, which lets their text and explanation differ.
     */
    RomanDiagnosticText(String text, String explanation) {
        // Uses the default collection formatter.
        this(text, explanation, CollectionFormatter.DEFAULT);
    }

    /**
     * Because formatters is varargs, a call with none would give an empty list rather than null.
     */
    RomanDiagnosticText(String text, String explanation, CollectionFormatter... formatters) {
        fText = text;
        fExplanation = explanation;
        // List.of gives an unmodifiable list and throws NullPointerException if any formatter is
        // null.
        fCollectionFormatters = List.of(formatters);
    }

    /**
     * The same list instance is returned on every call, shared by all callers of this constant.
     */
    @Override
    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    /**
     * The arguments arrive as a plain array rather than varargs. The same array that getText
     * receives can be passed here unchanged.
     */
    @Override
    public String getExplanation(Object[] args) {
        // Throws MissingFormatArgumentException if args has fewer entries than the template has
        // placeholders.
        return String.format(fExplanation, args);
    }

    /**
     * String.format uses the default locale, so the %,.0f in TOO_LONG_SEGMENT and the %f angles
     * use that locale's separators.
     */
    @Override
    public String getText(Object... args) {
        // Extra arguments are ignored, so a caller can pass one argument array that suits both
        // this text and the explanation.
        return String.format(fText, args);
    }
}
