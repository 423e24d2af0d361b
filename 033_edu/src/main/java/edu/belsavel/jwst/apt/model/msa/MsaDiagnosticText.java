/*
 * Supplies message and explanation templates for MSA diagnostics, mostly about candidate sets and
 * shutter strings. Each constant holds a message, an explanation and a list of formatters. getText
 * and getExplanation fill any %s placeholders from the attribute values with String.format.
 */
package edu.belsavel.jwst.apt.model.msa;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum MsaDiagnosticText implements DiagnosticConstraintTextSource {

    // Candidate Sets
    MUST_HAVE_ONE_FILTER ("A candidate set must have at least one filter."
                            , "A candidate set which has no filters would be identical to the set above it."
                        ),
    /**
     * The %s receives the first attribute value, such as the shutter text that failed to parse.
     * The explanation has no placeholder, so any values passed for it are ignored.
     */
    UNPARSABLE_SHUTTER_INFORMATION ("Couldn't convert %s to shutter."
                            ,"Shutter information is given as a semicolon separated list of open shutters (all others are considered closed): q,r,c;q,r,c. Where q - quadrant number 1 to 4; r - row 1 to 365; c - column 1 to 171."
                          ),
    UNPARSABLE_SHUTTER_META_DATA("Couldn't convert %s to shutter meta data."
                            ,"Shutter information is given as a semicolon separated list of shutters: q,r,c,r,t,...,t;q,r,c,t,...,t. Where q - quadrant number 1 to 4; r - row 1 to 365; c - column 1 to 171;r - reason [t|b|i];t - target index (from candidate set)."
                          ),
    /**
     * Constants given only one string reuse the message as their explanation and get the default
     * formatter.
     */
    MUST_HAVE_MAX_OR_MIN_MAG ("Either brightest magnitude, or faintest magnitude, or both must be specified. Brightest mag must be numerically smaller than faintest mag. "),
    MUST_HAVE_MAX_OR_MIN_SIZE ("Either a minimum size, a maximum size, or both must be specified. If both, then maximum size must be greater than minimum."),
    MUST_HAVE_MAX_OR_MIN_VALUE ("Either a minimum value, a maximum value, or both must be specified. If both, then maximum value must be greater than minimum.")
    ;

    private final List<CollectionFormatter> fCollectionFormatters;
    private final String fExplanation;
    private final String fText;

    MsaDiagnosticText(String message) {
        this(message, message, CollectionFormatter.DEFAULT);
    }

    MsaDiagnosticText(String message, String explanation) {
        this(message, explanation, CollectionFormatter.DEFAULT);
    }

    MsaDiagnosticText(String message, CollectionFormatter... collectionFormatters) {
        this(message, message, collectionFormatters);
    }

    /**
     * Every shorter constructor ends here. The varargs array is wrapped read-only, so callers of
     * getFormatters cannot change it.
     */
    MsaDiagnosticText(String message, String explanation, CollectionFormatter... collectionFormatters) {
        this.fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(collectionFormatters));
        fExplanation = explanation;
        fText = message;
    }

    @Override
    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    @Override
    public String getExplanation(Object[] attributeValues) {
        // String.format ignores surplus values but throws if a template has more placeholders than
        // values. Callers must therefore pass at least one value for the unparsable-shutter
        // entries.
        return String.format(fExplanation, attributeValues);
    }

    @Override
    public String getText(Object[] attributeValues) {
        return String.format(fText, attributeValues);
    }
}
