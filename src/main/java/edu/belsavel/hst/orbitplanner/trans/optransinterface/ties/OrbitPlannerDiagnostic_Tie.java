/*
 * Exposes an OrbitPlannerDiagnosticOperations object as an OrbitPlannerDiagnostic by passing each
 * setter and deleteThis straight to the delegate kept by Tie, with no checks or conversion of its
 * own.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.cobra.Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnosticOperations;

public class OrbitPlannerDiagnostic_Tie extends Tie<OrbitPlannerDiagnosticOperations> implements OrbitPlannerDiagnostic {

    public OrbitPlannerDiagnostic_Tie(OrbitPlannerDiagnosticOperations delegate) {
        super(delegate);
    }

    @Override
    public void setType(String s) {
        getDelegate().setType(s);
    }

    @Override
    public void setText(String text) {
        getDelegate().setText(text);
    }

    @Override
    public void setExplanation(String s) {
        getDelegate().setExplanation(s);
    }

    /**
     * The severity is forwarded as given; no range is enforced here.
     */
    @Override
    public void setSeverity(int i) {
        getDelegate().setSeverity(i);
    }

    @Override
    public void deleteThis() {
        getDelegate().deleteThis();
    }
}
