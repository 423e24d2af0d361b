/*
 * Root target implementation. It keeps the id in the property store inherited from
 * PropertyChangeDispatcherAdapter, under a key chosen by the caller, and passes diagnostic
 * bookkeeping to a private DiagnosableMapSupport. Subclasses add their own keyed properties in the
 * same way, each validated in a final setter. Severity and error queries go through
 * DiagnosticManager, which is given this object.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.util.PropertyChangeDispatcherAdapter;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;

public class DefaultSpikeTarget extends PropertyChangeDispatcherAdapter implements SpikeTarget {

    private String fIdPropertyName = null;
    /**
     * Holds the diagnostics keyed by the object they concern; addDiagnostic, removeDiagnostic,
     * getDiagnosticKey and getDiagnostics all go through this one map.
     */
    private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport("Default Spike Target");

    public String getNameForDiagnostic() {
        return null;
    }

    public Diagnostic addDiagnostic(final Object object, final Diagnostic diagnostic) { return fDiagnosticMap.addDiagnostic(object, diagnostic); }

    public void removeDiagnostic(final Object object) { fDiagnosticMap.removeDiagnostic(object); }

    public Object getDiagnosticKey(final Diagnostic diagnostic) { return fDiagnosticMap.getKey(diagnostic); }

    public DefaultSpikeTarget(String id, String idPropertyName) throws IllegalArgumentException {
        // Must be set before setSpikeId, which stores the id under this key.
        fIdPropertyName = idPropertyName;
        setSpikeId(id);
    }


    private static void checkName(String name) throws IllegalArgumentException {
        // Rejects only the empty string; a null id throws a NullPointerException from length()
        // instead of an IllegalArgumentException.
        if (name.length() == 0) {
            throw new IllegalArgumentException();
        }
    }


    public final String getSpikeId() {
        return (String) getProperty(getSpikeIdPropertyName());
    }

    public final String getSpikeIdPropertyName() {
        return fIdPropertyName;
    }

    public SpikeProposal getSpikeProposal() {
        return null;
    }

    public final void setSpikeId(String id) throws IllegalArgumentException {
        checkName(id);
        setProperty(getSpikeIdPropertyName(), id);
    }

    public void diagnosticChange(Diagnostic old, Diagnostic nue) { }

    public List<Diagnostic> getDiagnostics() { return fDiagnosticMap.getDiagnostics(); }

    public boolean shouldDisplay(Diagnostic diagnostic) { return true; }

    public Severity getMaximumDiagnosticSeverity() { return DiagnosticManager.getMaximumDiagnosticSeverity(this); }

    public boolean hasErrors() { return DiagnosticManager.hasErrors(this); }
}
