/*
 * A general diagnostic constraint whose severity is fixed at construction, defaulting to
 * Diagnostic.ERROR. Subclasses still decide when a diagnostic is needed and which text source it
 * uses.
 */
package edu.belsavel.util.diagnostics;

public abstract class MultiTextDiagnosticConstraint extends GeneralDiagnosticConstraint {
    private final Severity fSeverity;

    MultiTextDiagnosticConstraint(Diagnosable aDiagTarget, Severity aSeverity, String aText) {
        super(aDiagTarget, aText);
        fSeverity = aSeverity;
    }

    public MultiTextDiagnosticConstraint(Diagnosable aDiagTarget, Severity aSeverity) {
        // The generated name embeds the target's toString; the superclass interns it.
        this(aDiagTarget, aSeverity, "MultiText Diag Constraint on " + aDiagTarget);
    }

    public MultiTextDiagnosticConstraint(Diagnosable aDiagTarget) {
        this(aDiagTarget, Diagnostic.ERROR);
    }

    @Override
    public Severity getSeverity() {
        return fSeverity;
    }
}
