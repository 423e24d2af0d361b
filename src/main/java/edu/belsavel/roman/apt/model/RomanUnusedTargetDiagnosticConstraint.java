/*
 * Raises a warning for a Roman target when no pass plan of its plan provider uses it. isDiagNeeded
 * gathers the distinct targets used across all pass plans and checks the held target against them
 * by identity. A null target, or one with no plan provider, gets no diagnostic.
 */
package edu.belsavel.roman.apt.model;

import edu.belsavel.apt.model.DocumentModelDiagnosticText;
import edu.belsavel.apt.model.Target;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Collection;
import java.util.stream.Stream;

/**
 * A constraint that generates a {@link Severity#WARNING} diagnostic on targets that are
 * not used by any pass plan of their plan provider.
 */
public class RomanUnusedTargetDiagnosticConstraint<T extends Target & RomanTarget> extends DiagnosticConstraint {
    private final T fTarget;

    public RomanUnusedTargetDiagnosticConstraint(T target) {
        super(DocumentModelDiagnosticText.UNUSED_TARGET, target, Severity.WARNING);
        fTarget = target;
    }

    public Object[] getDiagStringArgs() {
        return new Object[0];
    }

    public boolean isDiagNeeded() {
        if (fTarget == null || fTarget.getPlanProvider().isEmpty()) {
            return false;
        }

        // Uses == rather than equals, so a separate but equal target object does not count as
        // used.
        return targetsUsed(fTarget.getPlanProvider().get())
                .noneMatch(target -> target == fTarget);
    }

    /**
     * distinct() removes repeats when several pass plans use the same target.
     */
    private static Stream<RomanTarget> targetsUsed(RomanPlanProvider doc) {
        return doc.getPassPlans().stream()
                .map(RomanPassPlan::getTargetsUsed)
                .flatMap(Collection::stream)
                .distinct();
    }
}
