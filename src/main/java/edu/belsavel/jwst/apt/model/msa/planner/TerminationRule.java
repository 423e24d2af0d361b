/*
 * Decides when the planner should stop. Any configured count or time limit ends the run; otherwise
 * the run stops only when every listed target set rule is satisfied.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import java.util.Set;

public class TerminationRule extends NamedMsaObject {

    public Integer maxNumberOfConfigurations;
    public Integer maxNumberOfIterations;
    public Double maxSecondsToFindSolution;
    public Double maxSecondsToFindOverallSolution;
    public Set<TargetSetRule> targetSetRules;

    public boolean shouldTerminate(Set<Configuration> configurations, TimingInfo timingInfo) {
        // Null limits are skipped. Configurations are compared with >=, so a limit of 5 stops at
        // 5; iterations and times use >, so an iteration limit of 3 stops at 4.
        if ((maxNumberOfConfigurations != null) && (configurations.size() >= maxNumberOfConfigurations)) {
            return true;
        }

        if ((maxNumberOfIterations != null) && (timingInfo.getNumberOfIterations() > maxNumberOfIterations)) {
            return true;
        }

        if ((maxSecondsToFindOverallSolution != null) && (timingInfo.getSecondsLapsedForThisPlan() > maxSecondsToFindOverallSolution)) {
            return true;
        }

        if ((maxSecondsToFindSolution != null) && (timingInfo.getSecondsLapsedForThisSolution() > maxSecondsToFindSolution)) {
            return true;
        }


        // Check to see whether all target set rules are satisfied
        if (targetSetRules == null || targetSetRules.isEmpty()) {
            return false;
        }
        else {
            for (TargetSetRule rule : targetSetRules) {
                if (!rule.isSatisfied()) {
                    return false;
                }
            }

            return true;
        }
    }
}
