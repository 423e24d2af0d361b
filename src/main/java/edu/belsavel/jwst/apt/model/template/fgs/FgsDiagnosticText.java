/*
 * Supplies the FGS diagnostic messages as an enum whose constants carry a short text, a longer
 * explanation and the collection formatters used for their arguments. getText and getExplanation
 * fill each %s slot with String.format, so every constant's arguments must match its placeholders.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum FgsDiagnosticText implements DiagnosticConstraintTextSource {

    SUBPIXELSCHECK("Subpixel Positions: Only %s are allowed.","The only legal values for Subpixel Positions are %s.", CollectionFormatter.AND_SEPARATED);

    private final String fText;
    private final String fExplanation;
    private final List<CollectionFormatter> fCollectionFormatters;

    private FgsDiagnosticText(String text) {
        this(text, text, CollectionFormatter.DEFAULT);
    }

    private FgsDiagnosticText(String text, String explanation) {
        this(text, explanation, CollectionFormatter.DEFAULT);
    }

    /**
     * Both shorter constructors delegate here. The varargs formatters are wrapped in an
     * unmodifiable list, so callers of getFormatters cannot change them.
     */
    private FgsDiagnosticText(String text, String explanation, CollectionFormatter... formatters) {
        this.fText = text;
        fExplanation = explanation;
        fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(formatters));
    }

    @Override
    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    @Override
    public String getExplanation(Object[] objects) {
        return String.format(fExplanation, objects);
    }

    @Override
    public String getText(Object[] objects) {
        // For example, arguments {"1 and 4"} make SUBPIXELSCHECK's text read "Subpixel Positions:
        // Only 1 and 4 are allowed.". An empty array makes String.format throw
        // MissingFormatArgumentException.
        return String.format(fText, objects);
    }

}
