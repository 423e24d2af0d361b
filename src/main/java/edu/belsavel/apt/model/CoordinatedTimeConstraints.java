/*
 * Ties a set of coordinated-time request fields to an acknowledgement checkbox about similar
 * proposals. One constraint raises a diagnostic when any request is positive but the box is not
 * checked; the other clears the box once every request is zero or empty. Both read the same field
 * array through getAll, and the caller obtains them through the two getters.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedComparable;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;

import java.util.ArrayList;
import java.util.List;

public class CoordinatedTimeConstraints {

    private final CosiConstrainedComparable<? extends Number>[] fCoordinatedTime;
    private final CosiBooleanField fNoSimilarProposals;

    private final DiagnosticConstraint diagConstraint;
    private final UncheckOnRequestRemoval uncheckConstraint;

    @SuppressWarnings("unchecked")
    public CoordinatedTimeConstraints(DiagnosticConstraintTextSource pDiagText, CosiConstrainedComparable<? extends Number>[] pCoordinatedTime, CosiBooleanField pNoSimilarProposals) {
        fNoSimilarProposals = pNoSimilarProposals;
        fCoordinatedTime = pCoordinatedTime;
        diagConstraint = new CoordinatedTimeConstraint(pDiagText, pNoSimilarProposals);
        uncheckConstraint = new UncheckOnRequestRemoval();
    }

    /**
     * Collects the current values in array order. Null entries are kept here and skipped by both
     * checks.
     */
    private List<Number> getAll() {
        final List<Number> coordinatedTime = new ArrayList<>();
        for (CosiConstrainedComparable<? extends Number> time : fCoordinatedTime) {
            coordinatedTime.add(time.get());
        }
        return coordinatedTime;
    }

    private class CoordinatedTimeConstraint extends DiagnosticConstraint {

        public CoordinatedTimeConstraint(DiagnosticConstraintTextSource pDiagText, Diagnosable pDiagnosable) {
            super(pDiagText, pDiagnosable);
        }

        /**
         * The diagnostic text takes no format arguments.
         */
        @Override
        public Object[] getDiagStringArgs() {
            return new Object[0];
        }

        /**
         * For example, requests of 0, empty and 2.5 with the box unchecked give true. With the box
         * checked, or with every request at 0, the result is false.
         */
        @Override
        public boolean isDiagNeeded() {
            final List<Number> coordinatedTimes = getAll();
            if (fNoSimilarProposals.get() != true) {
                for (Number coordinatedTime : coordinatedTimes) {
                    if ((coordinatedTime != null) && (coordinatedTime.doubleValue() > 0.0)) {
                        return true;
                    }
                }
            }
            return false;
        }

    }

    public DiagnosticConstraint getDiagConstraint() {
        return diagConstraint;
    }

    private class UncheckOnRequestRemoval extends Constraint {

        UncheckOnRequestRemoval() {
            // Registers the outer instance as the owner of this constraint.
            super(CoordinatedTimeConstraints.this, "Should un-check acknowledge field when requests are all zero.");
        }

        /**
         * Sets the checkbox to false only when no request is above zero. It never sets it to true,
         * so while any request is positive the user's choice is left alone.
         */
        @Override
        public void run() {
            boolean allZero = true;
            for (Number value : getAll()) {
                if ((value != null) && (value.doubleValue() > 0.0)) {
                    allZero = false;
                }
            }
            if (allZero == true) {
                fNoSimilarProposals.set(false);
            }
        }
    }

    public UncheckOnRequestRemoval getUncheckConstraint() {
        return uncheckConstraint;
    }
}
