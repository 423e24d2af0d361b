/*
 * Gives engines a base that stores diagnostics in a DiagnosableMapSupport, ignores listener and
 * property-change registration, and checks visits for a name and a usable preferred visit
 * interface. Adding, removing and listing diagnostics go to the private map, while severity and
 * error queries go through DiagnosticManager with this engine as the argument. Both validate
 * methods reach the same private internalValidate, so the list form applies the same checks to
 * each visit.
 */
package edu.belsavel.visitplanner.engine;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.util.diagnostics.DiagnosableMapSupport;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.propertyregistration.RegisteredPropertyListener;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

/**
 * This adapter class is an implementation of VpEngine, which provides empty
 *   implementations of the listener methods, so that these calls can be ignored on a per-engine
 *   basis, and a basic validation of visits.
 */

public abstract class VpEngineAdapter<T> implements VpEngine<T> {

    /**
     * Holds this engine's own diagnostics under caller-chosen keys; each add, remove, key lookup
     * and listing goes through it.
     */
    private final DiagnosableMapSupport fDiagnosticMap = new DiagnosableMapSupport("VP Engine Adapter");

    public Diagnostic addDiagnostic(Object key, Diagnostic diagnostic) {
        return fDiagnosticMap.addDiagnostic(key, diagnostic);
    }

    @Override
    public void removeDiagnostic(Object key) {
        fDiagnosticMap.removeDiagnostic(key);
    }

    public Object getDiagnosticKey(Diagnostic diagnostic) {
        return fDiagnosticMap.getKey(diagnostic);
    }

    /**
     * Notification hooks are left empty, so subclasses override only the ones they need.
     */
    public void diagnosticAdded(Object key, Diagnostic addedDiagnostic) {
    }

    public void diagnosticRemoved(Object key, Diagnostic removedDiagnostic) {
    }

    public String getDiagnosticSourceName() {
        return "VpEngineAdapter";
    }

    public DiagnosticConstraintTextSource getIdentifier() {
        return null;
    }

    /**
     * Registration is accepted and ignored, so callers can register with any engine without
     * checking whether it supports listeners.
     */
    @Override
    public void addVisitListener(RegisteredPropertyListener listener, StVisit visit) throws VpEngineException {
    }

    @Override
    public void removeVisitListener(RegisteredPropertyListener listener, StVisit visit) throws VpEngineException {
    }

    /**
     * If a subclass overrides this method, validate(List) does not change, because it calls
     * internalValidate directly.
     */
    @Override
    public Diagnostic[] validate (StVisit visit) throws VpEngineException{
        return internalValidate(visit);
    }
    
    /**
     * Collects every failed check instead of stopping at the first. A visit with an empty name and
     * a preferred interface of String.class gets two errors, while a null visit gets exactly one.
     */
    private final Diagnostic[] internalValidate(StVisit visit) {
        List<Diagnostic> valDiags = new Vector<>();
        if (visit != null) {
            if (visit.getStName() == null || visit.getStName().length() == 0) {
                valDiags.add(new Diagnostic(this, visit, Diagnostic.ERROR, "Visit name is invalid.", "Visit name cannot be null or zero-length."));
            }
            // The preferred interface must be VpVisit or a subtype of it; this is the same value
            // VpEngineFactory reads to pick the engine.
            if (visit.getStPreferredVisitInterface() != null) {
                Class preferredVisitInterface = visit.getStPreferredVisitInterface();
                if (!VpVisit.class.isAssignableFrom(preferredVisitInterface)) {
                    valDiags.add(new Diagnostic(this, visit, Diagnostic.ERROR, "Visit preferred interface, "+preferredVisitInterface.getName()+", is invalid.",
                                                "Visit preferred interface must be "+VpVisit.class.getName()+" or a  subclass of "+VpVisit.class.getName()+"."));
                }
            } else {
                valDiags.add(new Diagnostic(this, visit, Diagnostic.ERROR, "Visit preferred interface is invalid.", "Visit preferred interface cannot be null."));
            }
        } else {
            valDiags.add(new Diagnostic(this, visit, Diagnostic.ERROR, "Visit is invalid.", "Visits cannot be null"));
        }
        return valDiags.toArray(new Diagnostic[0]);
    }
    
    @Override
    public Diagnostic[][] validate(List<VpVisit> visits)
                    throws VpEngineException {
        // The output runs parallel to the input list; a null element gets the null-visit error in
        // its slot.
        Diagnostic[][] results = new Diagnostic[visits.size()][];
        for (int i = 0; i < visits.size(); i++) {
            results[i] = internalValidate(visits.get(i));
        }
        return results;
    }

    public String getNameForDiagnostic() {
        return null;
    }

    public List<Diagnostic> getDiagnostics() {
        return fDiagnosticMap.getDiagnostics();
    }
    
    public boolean shouldDisplay(Diagnostic d) {
        return true;
    }
    
    public Severity getMaximumDiagnosticSeverity() {
        return DiagnosticManager.getMaximumDiagnosticSeverity(this);
    }
    
    public boolean hasErrors() {
        return DiagnosticManager.hasErrors(this);
    }

    public void diagnosticChange(Diagnostic oldDiagnostic, Diagnostic newDiagnostic) {
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)    {
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    }
}
