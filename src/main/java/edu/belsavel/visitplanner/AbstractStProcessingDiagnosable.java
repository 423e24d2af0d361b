/*
 * Keeps two separate lists of diagnostics, input and output, which callers add to in batches,
 * clear, and read back as arrays. Adding a null array does nothing. Reading an empty list returns
 * the shared zero-length constant, and reading a non-empty list returns a newly allocated array.
 * The added and removed callbacks do nothing, the source name is fixed and no identifier is
 * reported.
 */
package edu.belsavel.visitplanner;

import edu.belsavel.schedulability.model.StProcessingDiagnosible;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AbstractStProcessingDiagnosable implements StProcessingDiagnosible, DiagnosticSource {

    /**
     * Plain lists, so adding the same diagnostic twice keeps both entries, and the order of
     * addition is the order returned.
     */
    private final List<Diagnostic> fOutputDiagList = new ArrayList<Diagnostic>();
    private final List<Diagnostic> fInputDiagList = new ArrayList<Diagnostic>();

    @Override
    public void addInputDiagnostics(Diagnostic[] d) {
        // A null array is ignored rather than causing an exception, so callers can pass results
        // that may be absent.
        if (d != null) {
            fInputDiagList.addAll(Arrays.asList(d));
        }
    }

    @Override
    public void addOutputDiagnostics(Diagnostic[] d) {
        if (d != null) {
            fOutputDiagList.addAll(Arrays.asList(d));
        }
    }

    @Override
    public void clearInputDiagnostics() {
        fInputDiagList.clear();
    }

    @Override
    public void clearOutputDiagnostics() {
        fOutputDiagList.clear();
    }

    @Override
    public Diagnostic[] getInputDiagnostics() {
        // toArray with a zero-length array allocates a correctly sized array when the list has
        // elements. An empty list fits in EMPTY_DIAG_ARRAY, so that same instance is returned.
        return fInputDiagList.toArray(EMPTY_DIAG_ARRAY);
    }

    @Override
    public Diagnostic[] getOutputDiagnostics() {
        return fOutputDiagList.toArray(EMPTY_DIAG_ARRAY);
    }

    @Override
    public void diagnosticAdded(Object iSource, Diagnostic iDiagnostic) {
        // Ignore, there's nothing we have to do here, the diagnostic has already been added
    }

    @Override
    public void diagnosticRemoved(Object iSource, Diagnostic iDiagnostic) {
        // Ignore, there's nothing we have to do here, the diagnostic has already been removed
    }

    /**
     * A zero-length array holds no elements, so every caller can share this one instance as the
     * toArray type argument.
     */
    private static final Diagnostic[] EMPTY_DIAG_ARRAY = new Diagnostic[0];

    @Override
    public String getDiagnosticSourceName() {
        return "AbstractStProcessingDiagnosable";
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

}
