/*
 * Constraint whose text always comes from one fixed text source handed in at construction, which
 * getCurrentTextSource returns unchanged.
 */
package edu.belsavel.util.diagnostics;

public abstract class DiagnosticConstraint extends MultiTextDiagnosticConstraint
{
    private final DiagnosticConstraintTextSource fSource;

    public DiagnosticConstraint(DiagnosticConstraintTextSource source, Diagnosable diagnosable)
    {
        this(source, diagnosable, Diagnostic.ERROR);
    }

    public DiagnosticConstraint(DiagnosticConstraintTextSource source, Diagnosable diagnosable,
            Severity severity)
    {
        // The default name embeds both objects' toString, as in "Diag Constraint on X to ensure
        // Y"; the two-argument constructor also defaults the severity to ERROR.
        this(source, diagnosable, severity, "Diag Constraint on " + diagnosable + " to ensure "
                + source);
    }

    public DiagnosticConstraint(DiagnosticConstraintTextSource source, Diagnosable diagnosable,
            Severity severity, String name)
    {
        super(diagnosable, severity, name);

        fSource = source;
    }

    @Override
    public DiagnosticConstraintTextSource getCurrentTextSource()
    {
        return fSource;
    }
}
