/*
 * Groups primary and filler target set rules, and the group counts as satisfied when every primary
 * is, whatever the fillers' state.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class PlanGroup extends NamedMsaObject {
    public Set<TargetSetRule> primaries = ImmutableSet.of();
    public Set<TargetSetRule> fillers = ImmutableSet.of();

    /**
     * An empty primaries set makes this return true.
     */
    public boolean isSatisfied() {
        for (TargetSetRule ts : primaries) {
            if (!ts.isSatisfied()) return false;
        }
        return true;
    }
}
