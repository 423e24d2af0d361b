/*
 * Wraps a DiagnosableMapSupport for keyed diagnostics and a PropertyChangeSupport for listeners,
 * and answers the severity and difference questions by scanning the diagnostic list. Adding or
 * removing a diagnostic fires nothing by itself: listeners hear of a change only when the owner
 * calls diagnosticChange.
 */
package edu.belsavel.util.differences;

import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severities;
import edu.belsavel.util.diagnostics.Severity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

/**
 * The diagnostic and listener bookkeeping a Diffable that is not a document element delegates
 * to: it holds the object's diagnostics (the differences found for it among them) and tells the
 * listeners of the {@link Diagnosable#DIAGNOSTICS} property when they change.
 */
public class BasicDiffSupport {

    private final DiagnosableMapSupport fDiagnostics;
    /**
     * Events fired here name this support object as their source, not the Diffable that owns it.
     */
    private final PropertyChangeSupport fListeners = new PropertyChangeSupport(this);

    /**
     * @param iName the kind of object supported, for the dependency tracking of its diagnostics
     */
    public BasicDiffSupport(String iName) {
        fDiagnostics = new DiagnosableMapSupport(iName);
    }

    public List<Diagnostic> getDiagnostics() {
        return fDiagnostics.getDiagnostics();
    }

    public Object getDiagnosticKey(Diagnostic iDiagnostic) {
        return fDiagnostics.getKey(iDiagnostic);
    }

    public Diagnostic addDiagnostic(Object iKey, Diagnostic iDiagnostic) {
        return fDiagnostics.addDiagnostic(iKey, iDiagnostic);
    }

    public void removeDiagnostic(Object iKey) {
        fDiagnostics.removeDiagnostic(iKey);
    }

    public Severity getMaximumDiagnosticSeverity() {
        // Only the severities that Severities counts as displayed take part in the maximum.
        return Severities.getMaximumDisplayedSeverity(getDiagnostics());
    }

    public boolean hasErrors() {
        return Severities.containsSeverities(getDiagnostics(), Severities.SEVERE_SEVERITIES);
    }

    /** Whether a difference was found for the object; the supported objects have no children. */
    public boolean hasDifferences(boolean iIncludeChildren) {
        // The flag is ignored. Any diagnostic of a difference severity counts, and an empty list
        // gives false.
        for (Diagnostic lDiagnostic : getDiagnostics()) {
            if (Severities.isDifferenceSeverity(lDiagnostic.getSeverity())) {
                return true;
            }
        }
        return false;
    }

    public void diagnosticChange(Diagnostic iOld, Diagnostic iNew) {
        // PropertyChangeSupport drops the event when the old and new values are equal and
        // non-null.
        fListeners.firePropertyChange(Diagnosable.DIAGNOSTICS, iOld, iNew);
    }

    public void addPropertyChangeListener(String iProperty, PropertyChangeListener iListener) {
        // Listeners register by property name; Diagnosable.DIAGNOSTICS is the only property fired
        // here.
        fListeners.addPropertyChangeListener(iProperty, iListener);
    }

    public void removePropertyChangeListener(String iProperty, PropertyChangeListener iListener) {
        fListeners.removePropertyChangeListener(iProperty, iListener);
    }
}
