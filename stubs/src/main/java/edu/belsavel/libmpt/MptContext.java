// Stand-in for the outside MSA planning library edu.belsavel.libmpt: one planning session - the
// instrument model and the plans made; it runs plan rules in the background. Its planner searches no
// pointings (see ConcretePlanRule).
package edu.belsavel.libmpt;

import edu.belsavel.libmpt.instrument.InstrumentModel;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.planner.rules.PlanRule;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public final class MptContext {

    private final InstrumentModel<?> fInstrumentModel;
    private final Set<Plan> fPlans = Collections.synchronizedSet(new LinkedHashSet<>());

    private MptContext(InstrumentModel<?> instrumentModel) {
        fInstrumentModel = instrumentModel;
    }

    public static MptContext newContext(InstrumentModel<?> instrumentModel) {
        return new MptContext(instrumentModel);
    }

    /** The plans of the session (modifiable). */
    public Set<Plan> getPlans() {
        return fPlans;
    }

    public void removePlan(Plan plan) {
        fPlans.remove(plan);
    }

    /** Runs the rule in the background; empty when it was cancelled or made no plan. */
    public CompletableFuture<Optional<Plan>> generatePlan(PlanRule rule, ProgressReporter progressReporter) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                long start = System.nanoTime();
                Optional<Plan> plan = rule.generatePlan(progressReporter);
                plan.ifPresent(p -> p.setPlanningMillis((System.nanoTime() - start) / 1_000_000));
                return plan;
            } finally {
                progressReporter.done();
            }
        });
    }
}
