/*
 * Holds NIRCam diagnostic messages, each a short text and an explanation format string plus the
 * collection formatters for its arguments. Both strings are produced with String.format from
 * arguments that the caller has already formatted.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum NirCamDiagnosticText implements DiagnosticConstraintTextSource {

    /**
     * The only constant that uses OR_SEPARATED; all the others use CollectionFormatter.DEFAULT.
     */
    GROUPSCHECK("Only %s are allowed.", "The only legal values for Groups/Int are %s for an Acquisition.", CollectionFormatter.OR_SEPARATED),

    NUMBEROFROWS("No more than %s filters may be used."),

    WHEELCHECK("At least one wheel must be selected.",
            "Selecting more than one Wheel does them each serially, but selecting ALL does them in parallel."),

    LONG_XOR_SHORT("You can select a long filter or a short filter, but not both.", "Set one back to None Selected.");

    // Constructor and Initialization

    private final List<CollectionFormatter> fCollectionFormatters;
    private final String fExplanation;
    private final String fText;

    /**
     * With a single string, the text is also used as the explanation.
     */
    NirCamDiagnosticText(String req) {
        this(req, req, CollectionFormatter.DEFAULT);
    }

    NirCamDiagnosticText(String req, String exp) {
        this(req, exp, CollectionFormatter.DEFAULT);
    }

    NirCamDiagnosticText(String req, String exp, CollectionFormatter... formatters) {
        // The varargs array is wrapped in an unmodifiable list, so getFormatters callers cannot
        // change it.
        fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(formatters));
        fExplanation = exp;
        fText = req;
    }

    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    // Implementation of the DiagnosticConstraintTextSource interface

    public String getExplanation(Object[] formattedArgs) {
        // String.format ignores extra arguments and throws MissingFormatArgumentException when a
        // %s has none. GROUPSCHECK and NUMBEROFROWS each need one argument.
        return String.format(fExplanation, formattedArgs);
    }

    public String getText(Object[] formattedArgs) {
        return String.format(fText, formattedArgs);
    }
}
