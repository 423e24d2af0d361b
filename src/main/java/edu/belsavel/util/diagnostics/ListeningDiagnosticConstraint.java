/*
 * Builds a diagnostic constraint and subscribes it to each named property on a dispatcher. The two
 * shorter constructors only fill in defaults before delegating to the full one: the severity
 * defaults to Diagnostic.ERROR, and the object listened to defaults to the diagnostic carrier
 * itself.
 */
package edu.belsavel.util.diagnostics;

import edu.belsavel.util.SimplePropertyChangeDispatcher;

/**
 * A DiagnosticConstraint that registers itself as a listener for the given property names.
 *
 */
public abstract class ListeningDiagnosticConstraint extends DiagnosticConstraint {

    public ListeningDiagnosticConstraint(DiagnosticConstraintTextSource aConstraintPropertySource, Diagnosable aDiagTarget, String... aPropertyNames) {
        this(aConstraintPropertySource, aDiagTarget, Diagnostic.ERROR, aPropertyNames);
    }

    public ListeningDiagnosticConstraint(DiagnosticConstraintTextSource aConstraintPropertySource, Diagnosable aDiagTarget, Severity aSeverity, String... aPropertyNames) {
        this(aConstraintPropertySource, aDiagTarget, aDiagTarget, aSeverity, aPropertyNames);
    }

    public ListeningDiagnosticConstraint(DiagnosticConstraintTextSource aConstraintPropertySource,
            Diagnosable aDiagCarrier,
            SimplePropertyChangeDispatcher aListenTo,
            Severity aSeverity,
            String... aPropertyNames) {
        // The superclass is fully constructed before the loop hands this constraint out as a
        // listener, so no property event can reach a half-built object.
        super(aConstraintPropertySource, aDiagCarrier, aSeverity);
        // With no property names the loop adds nothing, and the constraint is never notified
        // through this dispatcher.
        for (String lPropertyName : aPropertyNames) {
            aListenTo.addPropertyChangeListener(lPropertyName, this);
        }
    }
}
