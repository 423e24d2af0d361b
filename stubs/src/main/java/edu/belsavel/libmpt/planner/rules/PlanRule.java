// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a rule that makes a plan. The
// planner of this stand-in searches no pointings (see ConcretePlanRule).
package edu.belsavel.libmpt.planner.rules;

import edu.belsavel.libmpt.ProgressReporter;
import edu.belsavel.libmpt.plan.Plan;

import java.util.Optional;

public interface PlanRule {

    /** The plan made, empty when cancelled or when nothing could be planned. */
    Optional<Plan> generatePlan(ProgressReporter progressReporter);
}
