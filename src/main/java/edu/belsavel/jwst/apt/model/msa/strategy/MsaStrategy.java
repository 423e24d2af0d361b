/*
 * Declares the contract a planning strategy fulfils: scoring a set of configurations against a
 * Stat, advancing iterations, completing a PlanGroup into configurations from a rule, timing,
 * progress reporter and script text, giving notes, and being told as each configuration, exposure
 * and plan is produced.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.Stat;
import edu.belsavel.jwst.apt.model.msa.planner.TimingInfo;

import java.util.Set;

public interface MsaStrategy {

    Double score(Set<Configuration> configs, Stat stat);

    void nextIteration();

    Set<Configuration> completeGroup(PlanGroup group, PlanRule planRule, TimingInfo timingInfo, ProgressReporter pr, String scriptText);

    String getNotes();

    void configGenerated(Configuration configuration);

    void exposureGenerated(Exposure exposure);

    void planGenerated(Plan plan);
}
