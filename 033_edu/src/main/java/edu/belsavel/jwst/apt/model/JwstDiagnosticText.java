package edu.belsavel.jwst.apt.model;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Diagnostic message texts. Each %s is filled from the supplied arguments in order.
 */
public enum JwstDiagnosticText implements DiagnosticConstraintTextSource {

    PRE_IMAGE_REQUIRE_ON_HOLD("'On Hold' special requirement must be specified on %s."),
    /**
     * The first argument is the subject; the second is the observation that must come first.
     */
    PRE_IMAGE_REQUIRE_AFTER_BY("%s should have 'After Observation %s' special requirement."),
    ETC_SATURATION("<FAKE WARNING> This exposure may saturate."),
    /**
     * With args {1, 3, "dithers"}, this yields "There must be between 1 and 3 dithers for this
     * template."
     */
    ELEMENT_COUNT("There must be between %s and %s %s for this template."),
    MIN_NUM_ELEMENTS("There must be %s or more %s for this template."),
    NINTS_NGROUPS("For MODULE=ALL, READOUT PATTERN=RAPID or BRIGHT2, and SUBARRAY=FULL, NGROUPS must be less than or equal to 4 and NINTS must be 1."),
    MAX_NUM_ELEMENTS("There may not be more than %s %s for this template."),
    PARALLEL_SR_EXPECTED(
            "PARALLEL requirement expected.",
            "It is expected that this template will be scheduled as a parallel. To do so requires the use of the PARALLEL special requirement in order to set up the conditions under which the parallel data will be taken.",
            CollectionFormatter.DEFAULT
    ),
    PARALLEL_SR_DISALLOWED(
            "PARALLEL requirement is not allowed.",
            "This type of observation must be executed as a prime, as it requires an external pointing. Therefore the special requirement PARALLEL is not allowed.",
            CollectionFormatter.DEFAULT
    ),
    NO_PARALLEL_SR_REQUIRED("The Special Requirement NO PARALLEL must be used with this Observation."),
    REALTIME_SR_REQUIRED("The Special Requirement REALTIME must be used with this Observation."),
    REQUIRED_SR_REQUIRED("The Special Requirement REQUIRED must be used with this Observation."),
    FOCUS_OVERLAP(
            "The value %s appears more than once in the list of Positions.",
            "No Position may be repeated in the list of Positions for a Focus scan.",
            CollectionFormatter.DEFAULT
    )
    ;

    private final List<CollectionFormatter> fCollectionFormatters;

    private final String fExplanation;
    private final String fText;


    private JwstDiagnosticText(String text) {
        // The text doubles as the explanation, so both are formatted with the same arguments.
        this(text, text, CollectionFormatter.DEFAULT);
    }

    private JwstDiagnosticText(String text, String explanation) {
        this(text, explanation, CollectionFormatter.DEFAULT);
    }

    private JwstDiagnosticText(String text, String explanation, CollectionFormatter... formatters) {
        // The varargs array is wrapped, not copied, and exposed as a read-only list.
        fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(formatters));
        fExplanation = explanation;
        fText = text;
    }

    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    public String getExplanation(Object[] args) {
        // Too few arguments for the %s placeholders makes String.format throw; extra arguments are
        // ignored.
        return String.format(fExplanation, args);
    }

    public String getText(Object[] args) {
        return String.format(fText, args);
    }
}
