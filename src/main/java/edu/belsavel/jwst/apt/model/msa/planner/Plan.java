/*
 * Holds the result of a planning run, meaning its rule, description, chosen configurations and
 * per-iteration statistics, and derives target, timing and pointing reports from them. Both sets
 * keep insertion order, so the reports follow the order in which configurations and stats were
 * added.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class Plan extends NamedMsaObject {
    public PlanRule planRule = null;
    public String description = "";

    public Set<Configuration> configs = new LinkedHashSet<Configuration>();
    public Set<Stat> stats = new LinkedHashSet<Stat>();

    /**
     * Returns a collection of the targets used by this plan.  The returned set is never null,
     * it contains the union of the targets used by each configuration.
     */
    public Set<? extends PlannerSource> getTargetSet() {
        // A LinkedHashSet keeps first-seen order and drops targets shared by several
        // configurations, so configurations using {A,B} and {B,C} give {A,B,C}. Null configs or a
        // null per-configuration set are skipped.
        Set<PlannerSource> targets = new LinkedHashSet<PlannerSource>();
        if (configs != null && !configs.isEmpty()) {
            for (Configuration config : configs) {
                Collection<? extends PlannerSource> cTargets = config.getTargetSet();
                if (null != cTargets)  {
                    targets.addAll(cTargets);
                }
            }
        }
        return targets;
    }
    
    public String getTimingInfo() {
        StringBuilder sb = new StringBuilder();
        // Iterations are numbered from 0 in the order the stats were added, with one block of
        // lines per stat.
        int iter = 0;
        for (Stat stat : stats) {
            sb.append("Iteration: ").append(iter).append("\n")
              .append("\tConfigs: ").append(stat.numberOfConfigurations).append("\n")
              .append("\tTargets: ").append(stat.numberOfTargets).append("\n")
              .append("\tIteration duration: ").append(stat.duration).append("\n")
              .append("\tPlanning duration: ").append(stat.totalDuration).append("\n")
              .append("\tScore: ").append(stat.score).append("\n");
            iter++;            
        }
        return sb.toString();
    }
    
    public String getPointingInfo() {
        StringBuilder sb = new StringBuilder();
        // Writes one line per exposure, taking configurations in insertion order and each
        // configuration's exposures in their own order.
        for (Configuration config : configs) {
            for (Exposure expo : config.exposures) {
                sb.append(expo.getDescription()).append("\n");
            }
        }
        return sb.toString();
    }
}
