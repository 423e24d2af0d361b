/*
 * Copies the diagnostics held in the visit planner data into the global DiagnosticManager and
 * removes them again, at two levels: diagnostics held on the whole data set, and each visit's own
 * input or output diagnostics. Diagnostics for the whole data set are first copied once per visit,
 * with that visit as the diagnosable, stored on that visit's data, and then registered.
 * Registration and removal both swap a TinaAdapter for its delegate when the delegate is
 * Diagnosable, so additions and removals reach the same object. All data is reached through the
 * VpVisitsDataManager given at construction.
 */
package edu.belsavel.visitplanner;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitData;
import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.DiagnosticSource;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VpDiagnosticsManager {

    private final VpVisitsDataManager fVisitsDataManager;

    public VpDiagnosticsManager(VpVisitsDataManager manager) {
        fVisitsDataManager = manager;
    }

    /**
     * One shared source for every diagnostic this class registers, so registered entries carry
     * "Visit Planner" rather than the source of the original diagnostic.
     */
    private static final DiagnosticSource fVpDiagSource = new DiagnosticSource.DiagnosticSourceWithoutTracking("Visit Planner");

    /**
     * Register all the diagnostics in the specified array with the DiagnosticManager, taking into
     * account that diagnosables might be Tina Adapters, in which case the diagnostic must be added
     * to the thing that the adapter adapts.
     */
    private static final void registerDiagnostics(Diagnostic[] thediags) {
        for (Diagnostic diagnostic : thediags) {
            Diagnosable diagnosable = diagnostic.getDiagnosable();
            // When the adapter's delegate is itself Diagnosable the diagnostic is registered on
            // the delegate; otherwise it goes on the adapter itself.
            if (diagnosable instanceof TinaAdapter) {
                Object o = ((TinaAdapter)diagnosable).getDelegate();
                if (o instanceof Diagnosable)
                    diagnosable = (Diagnosable)o;
            }
            // The text is passed in two argument positions. Severity and explanation are copied
            // from the diagnostic, but its source is replaced by fVpDiagSource.
            DiagnosticManager.addDiagnostic(diagnosable, diagnostic.getText(), fVpDiagSource, diagnostic.getSeverity(), diagnostic.getText(), diagnostic.getExplanation());
        }
    }

    /*
     * For each visit, make a copy of every diagnostic passed in with the visit as its diagnosable,
     * keeping source, severity, text and explanation; add the copies to the visit data as input or
     * output diagnostics and register them.
     */
    private final void registerGlobalDiagnostics(Diagnostic[] iDiagnostics,
                                                 List<? extends StVisit> iVisits,
                                                 @SuppressWarnings("hiding") DIAG_IN_OUT diagIO) {
        for (StVisit visit : iVisits) {
            // Copies for this visit, gathered fresh for each visit. Whether equal copies collapse
            // depends on Diagnostic's equals, and the order of the resulting array is not defined.
            Set<Diagnostic> newSet = new HashSet<Diagnostic>();

            for (Diagnostic diag : iDiagnostics) {
                // Each copy keeps its source, severity, text and explanation, with only the
                // diagnosable changed to this visit.
                newSet.add(new Diagnostic(diag.getSource(), visit, diag.getSeverity(), diag.getText(), diag.getExplanation()));
            }

            StVisitData data = getVisitsData().getVisitData(visit);
            Diagnostic[] diagarray = newSet.toArray(new Diagnostic[0]);

            // Both enum constants are handled here, so the default branch is reached only if
            // DIAG_IN_OUT gains another constant.
            switch (diagIO) {
                case IN:
                    data.addInputDiagnostics(diagarray);
                    break;
                case OUT:
                    data.addOutputDiagnostics(diagarray);
                    break;
                default:
                    throw new IllegalArgumentException("Can't use iInput = " + diagIO);
            }
            // The copies are registered after they are stored, so the visit data and the
            // DiagnosticManager hold the same objects. For example, 2 diagnostics across 3 visits
            // yield 6 copies.
            registerDiagnostics(diagarray);
        }
    }

    public final void registerGlobalInputDiagnostics() {
        registerGlobalDiagnostics(getVisitsData().getInputDiagnostics(), getVisitsData().getVisits(), DIAG_IN_OUT.IN);
    }

    public final void registerGlobalOutputDiagnostics() {
        registerGlobalDiagnostics(getVisitsData().getOutputDiagnostics(), getVisitsData().getVisits(), DIAG_IN_OUT.OUT);
    }

    public final void registerInputDiagnostics(StVisit v) {
        registerDiagnostics(getDataForVisit(v).getInputDiagnostics());
    }

    public final void registerOutputDiagnostics(StVisit v) {
        registerDiagnostics(getDataForVisit(v).getOutputDiagnostics());
    }

    /*
     * Unregister all the diagnostics in the array
     */
    private static final void unregisterDiagnostics(Diagnostic[] thediags) {
        for (Diagnostic diagnostic : thediags) {
            Diagnosable diagnosable = diagnostic.getDiagnosable();
            if (diagnosable instanceof TinaAdapter) {
                Object o = ((TinaAdapter)diagnosable).getDelegate();
                if (o instanceof Diagnosable)
                    diagnosable = (Diagnosable)o;
            }
            // Removal is keyed only by text, the same text that registerDiagnostics passes as its
            // first argument.
            diagnosable.removeDiagnostic(diagnostic.getText());
        }
    }

    public final void unregisterGlobalInputDiagnostics() {
        // This walks the data set's own input array, so removal targets those diagnostics'
        // diagnosables, not the per-visit copies made by registerGlobalDiagnostics.
        unregisterDiagnostics(getVisitsData().getInputDiagnostics());
    }

    public final void unregisterGlobalOutputDiagnostics() {
        unregisterDiagnostics(getVisitsData().getOutputDiagnostics());
    }

    public final void unregisterInputDiagnostics(VpVisit v) {
        unregisterDiagnostics(getDataForVisit(v).getInputDiagnostics());
    }

    public final void unregisterOutputDiagnostics(StVisit v) {
        unregisterDiagnostics(getDataForVisit(v).getOutputDiagnostics());
    }

    /**
     * Chooses whether registerGlobalDiagnostics stores the copies as input or as output
     * diagnostics on each visit.
     */
    private enum DIAG_IN_OUT {
        IN,
        OUT;
    }

    private StVisitData getDataForVisit(StVisit v) {
        return fVisitsDataManager.getDataForVisit(v);
    }

    private StData getVisitsData() {
        return fVisitsDataManager.getVisitsData();
    }

}
