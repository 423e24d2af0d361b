/*
 * Supplies the short text and the longer explanation for NIRCam diagnostics, and fills the %s
 * slots in each with String.format from the arguments that a diagnostic constraint provides. Each
 * constant also carries the collection formatters that render collection arguments.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.util.CollectionFormatter;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum NirCamDiagnosticText implements DiagnosticConstraintTextSource {

    /**
     * GROUPSCHECK renders its collection argument as an OR-separated list, and the one argument
     * NirCamAcqExposure passes, LEGAL_GROUPS, fills the %s in both strings.
     */
    GROUPSCHECK("Only %s are allowed.", "The only legal values for Number of Groups are %s for an Acquisition.", CollectionFormatter.OR_SEPARATED),
    NUMBEROFROWS("No more than %s filters may be used."),
    WHEELCHECK("At least one wheel must be selected.", "Selecting more than one Wheel does them each serially, but selecting ALL does them in parallel."),
    LONG_XOR_SHORT("You can select a long filter or a short filter, but not both.", "Set one back to None Selected.");
    
   /**
     * {@link CollectionFormatter}s to be passed to any {@link CollectionElement} objects  passed to {@link #getText(Object...)} 
     * or {@link #getExplanation(Object...)}.
     */
    private final List<CollectionFormatter> fCollectionFormatters;

    private final String fExplanation;
    private final String fText;

    /**
     * When only one string is given, the explanation repeats the text.
     */
    private NirCamDiagnosticText(String text) {
        this(text, text);
    }

    private NirCamDiagnosticText(String text, String explanaion) {
        // Constants with two strings get the DEFAULT formatter.
        this(text, explanaion, CollectionFormatter.DEFAULT);
    }

    private NirCamDiagnosticText(String text, String explanaion, CollectionFormatter... formatters) {
        this.fCollectionFormatters = Collections.unmodifiableList(Arrays.asList(formatters));
        fExplanation = explanaion;
        fText = text;
    }

    @Override
    public List<CollectionFormatter> getFormatters() {
        return fCollectionFormatters;
    }

    @Override
    public String getExplanation(Object[] args) {
        // String.format throws when a %s has no matching argument, so callers must supply at least
        // as many args as there are placeholders.
        return String.format(fExplanation, args);
    }

    @Override
    public String getText(Object[] args) {
        return String.format(fText, args);
    }
}
