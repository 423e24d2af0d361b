/*
 * Turns property change events into diagnostics. propertyChange passes the event source to
 * updateDiagnositc, which asks requiresDiagnostic and then either adds a diagnostic on the target
 * chosen by objectForDiagnostic or removes this validator's diagnostic from it. The validator
 * itself serves as both the key and the source of what it adds. A description set through
 * setDescription lasts for one update only, after which the default description applies again.
 */
package edu.belsavel.util.diagnostics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A Validator base class that updates diagnostics in response to standard beans
 * property change events.
 *
 */
public abstract class Validater implements PropertyChangeListener, DiagnosticSource {

    public static Severity HEALTHSAFETY = Severity.HEALTHSAFETY;
    public static Severity ERROR = Severity.ERROR;
    public static Severity WARNING = Severity.WARNING;
    public static Severity INFORMATION = Severity.INFORMATION;

    /**
     * Only handed back by getWatchProperties; this class registers no listeners itself.
     */
    protected String[] fWatchProperties = null;
    protected String fDefaultDescription = null;
    /**
     * One-shot override of fDefaultDescription, cleared at the end of every updateDiagnositc call.
     */
    protected String fDescription = null;
    protected String fExplanation = "See description";
    protected Severity fSeverity = Severity.ERROR;

    public Validater(String[] aWatchProperties, String aDescription) {
        fWatchProperties = aWatchProperties;
        fDefaultDescription = aDescription;
    }

    public Validater(String[] aWatchProperties, String aDescription, Severity aSeverity) {
        this(aWatchProperties, aDescription);
        fSeverity = aSeverity;
    }

    public Validater(String[] aWatchProperties, String aDescription, String aExplanation, Severity aSeverity) {
        this(aWatchProperties, aDescription, aSeverity);
        fExplanation = aExplanation;
    }

    public String [] getWatchProperties() {
        return fWatchProperties;
    }

    public void setDescription(String aDescription) {
        fDescription = aDescription;
    }

    protected String getDescription() {
        return fDescription != null ? fDescription : fDefaultDescription;
    }

    /**
     * Both branches resolve the target through objectForDiagnostic, and a null target skips the
     * add or remove. fDescription is reset even then, so a description set before a call that
     * changes nothing is lost.
     */
    public void updateDiagnositc(Diagnosable aObservation) {
        if (requiresDiagnostic(aObservation)) {
            Diagnosable aObject = objectForDiagnostic(aObservation);
            // this is passed as the key that the else branch later removes with
            // removeDiagnostic(this), and also as the diagnostic's source.
            if (aObject != null) DiagnosticManager.addDiagnostic(aObject, this, this, severityForDiagnostic(aObservation), getDescription(), fExplanation);
        } else {
            Diagnosable aObject = objectForDiagnostic(aObservation);
            if (aObject != null) (aObject).removeDiagnostic(this);
        }
        fDescription = null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The cast throws ClassCastException if the event source is not Diagnosable.
        updateDiagnositc((Diagnosable)evt.getSource());
    }

    /* Override me */
    protected abstract boolean requiresDiagnostic(Diagnosable aObject);

    /*
     * Override me to change the target for the diagnostic
     * Primarily this is so filtered validations can work, but if the constraint is not really related
     * to the object of validation it can be useful to switch this up.
     */
    protected Diagnosable objectForDiagnostic(Diagnosable aObservation) {
        return aObservation;
    }

    /**
     * Override to vary severity per observed object; by default this is fSeverity, which is ERROR
     * unless a constructor set another.
     */
    protected Severity severityForDiagnostic(Diagnosable aObservation) {
        return fSeverity;
    }

    @Override
    public void diagnosticAdded(Object aSource, Diagnostic aDiag) {
    }

    @Override
    public void diagnosticRemoved(Object aSource, Diagnostic aDiag) {
    }

    @Override
    public java.lang.String getDiagnosticSourceName() {
        // An empty name makes DiagnosticViews.getDiagnosticSourceName show this source as Form.
        return "";
    }

    @Override
    public DiagnosticConstraintTextSource getIdentifier() {
        // With a null identifier, DiagnosticViews.getDiagName reports a diagnostic sourced from
        // this validator as Unnamed Diagnostic.
        return null;
    }
}
