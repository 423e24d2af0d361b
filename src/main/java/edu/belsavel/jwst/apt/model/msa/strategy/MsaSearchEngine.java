/*
 * Builds MSA plans and derives per-exposure target sets and shutter metadata. generatePlanForRule
 * makes a strategy for the rule and lets an optional Groovy script adjust it. For each unsatisfied
 * group it then repeatedly asks the strategy for configurations, scores them and keeps the best,
 * adding the winners to the plan. Afterwards it names the configurations and exposures and
 * recomputes each exposure's metadata through calculateMetaData, which projects sources into the
 * MSA frame with candidateSetInMsaFrame. The sweet-spot and request helpers decide which requests
 * a pointing can serve and record the open shutters that observed them.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaMapMetaDataConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaThroughputProvider;
import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.Plan;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.model.msa.planner.Request;
import edu.belsavel.jwst.apt.model.msa.planner.Stat;
import edu.belsavel.jwst.apt.model.msa.planner.TimingInfo;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.tina.view.TinaOptionPane;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class MsaSearchEngine {

    /**
     * Uses the rule's own name as the plan name; a null name later becomes "p" plus the plan's
     * hash code.
     */
    public static Plan generatePlanForRule(PlanRule planRule, ProgressReporter pr) {
        return generatePlanForRule(planRule, planRule.name, pr);
    }

    /**
     * Binds each map entry as a Groovy variable of the same name and evaluates the script, so the
     * script sees the bound objects and can change them. Any exception the script throws reaches
     * the caller.
     */
    private static void runConfigurationScriptIfPossible(String script, Map<String, Object> vars) {
        Binding b = new Binding();
        for (String name : vars.keySet()) {
            b.setVariable(name, vars.get(name));
        }
        GroovyShell shell = new GroovyShell(b);
        shell.evaluate(script);
    }

    public static MsaStrategy createStrategyAndApplyConfigurationScript(PlanRule planRule, String configurationScript) {
        MsaStrategy strategy = MsaStrategyFactory.createStrategy(planRule.strategy);
        // The script sees the new strategy as "strategy" and the rule as "planRule". With a null
        // script the factory's strategy is returned untouched.
        if (configurationScript != null) {
            runConfigurationScriptIfPossible(configurationScript, ImmutableMap.of("strategy", strategy, "planRule", planRule));
        }
        return strategy;
    }

    public static Plan generatePlanForRule(PlanRule planRule, String planName, ProgressReporter pr) {
        Plan p = new Plan();
        p.planRule = planRule;

        TimingInfo timingInfo = new TimingInfo();

        String configurationScript = planRule.getConfigurationScript();

        // Runs outside the try below, so a failing factory or script ends the call with an
        // exception instead of a dialog.
        MsaStrategy strategy = createStrategyAndApplyConfigurationScript(planRule, configurationScript);

        ProgressReporter prConfig = pr.newReporter("Processing groups", planRule.groups.size(), 0.5);
        try {
            for (PlanGroup group : planRule.groups) {
                // Clears any stop request left from the previous group, so each group starts its
                // search afresh.
                planRule.setTerminateNow(false);
                if (!group.isSatisfied()) {
                    // The best starts at zero with no configurations, so a group whose scores are
                    // all zero or below adds nothing to the plan.
                    Double bestScore = 0.;
                    Set<Configuration> bestConfigs = ImmutableSet.of();
                    ProgressReporter prCompleting = prConfig.newReporter("Iterating", 100, 1);
                    // Each pass asks the strategy for a new solution. Without termination rules
                    // the loop stops at the first pass that scores above zero. With termination
                    // rules it runs until cancellation or shouldTerminate stops it, keeping only
                    // the highest-scoring set; scores 3, 5, 4 keep the second pass's set.
                    for (;;) {
                        strategy.nextIteration();

                        Set<Configuration> configs = strategy.completeGroup(group, planRule, timingInfo, prCompleting, "");

                        Stat s = new Stat();
                        Double t = strategy.score(configs, s);

                        System.out.println(timingInfo);
                        System.out.println("Score: " + t + "; Configs: " + configs.size());

                        // Only a strictly higher score replaces the best, so on a tie the earlier
                        // set stays.
                        if (t > bestScore) {
                            bestScore = t;

                            bestConfigs = configs;

                            if (planRule.terminationRules == null || planRule.terminationRules.isEmpty()) {
                                // Breaking here skips recording this pass's Stat, so under a rule
                                // with no termination rules the winning pass leaves no entry in
                                // p.stats.
                                break;
                            }
                        }

                        // The durations are read before resetIteration below, so each Stat gets
                        // the timing of its own pass.
                        s.duration = timingInfo.getSecondsLapsedForThisSolution();
                        s.totalDuration = timingInfo.getSecondsLapsedForThisPlan();
                        p.stats.add(s);

                        timingInfo.resetIteration();

                        prCompleting.next();
                        // Cancellation is checked on the outer reporter pr, not on the child
                        // reporters.
                        if (pr.isCanceled()) {
                            break;
                        }
                        if (planRule.shouldTerminate(p.configs, timingInfo)) {
                            break;
                        }
                    }
                    prCompleting.done();
                    System.out.println("Final score: " + bestScore + "; Configs: " + bestConfigs.size());
                    // Only the group's best set is kept; sets from the other passes are dropped.
                    p.configs.addAll(bestConfigs);
                    prConfig.next();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TinaOptionPane.showMessageDialog(null, "Generating plan failed to complete.\n\n" + e.getMessage());
        }
        prConfig.done();

        p.name = planName;
        if (p.name == null) {
            p.name = "p" + p.hashCode();
        }

        String rd = planRule.description;
        String cd = strategy.getNotes();
        String sd = configurationScript;
        // Each non-empty part gets a trailing newline, and null or empty parts disappear. A
        // description "A", no notes and a script "s=1" give "A\ns=1\n".
        rd = rd == null || rd.isEmpty() ? "" : rd + "\n";
        cd = cd == null || cd.isEmpty() ? "" : cd + "\n";
        sd = sd == null || sd.isEmpty() ? "" : sd + "\n";
        p.description = rd + cd + sd;

        ProgressReporter prptr = pr.newReporter("Updating metadata", p.configs.size(), 0.5);
        // Names the configurations and exposures and rebuilds every exposure's metadata from its
        // current target set.
        updateConfigurationsAndExposures(p.configs, prptr);
        prptr.done();

        // Stats are named s0, s1 and so on, in the order they were added across all groups.
        int i = 0;
        for (Stat s : p.stats) {
            s.name = "s" + i++;
        }

        // The strategy receives the plan only after the names, description and metadata are final.
        strategy.planGenerated(p);

        return p;
    }

    /**
     * Projects each source through skyToMsa for this pointing and roll and keys the result by
     * frame point. When several sources land on frame points that compare equal, only the last one
     * is kept. Any null argument gives an empty immutable map.
     */
    public static Map<MsaFramePoint, PlannerSource> candidateSetInMsaFrame(Collection<? extends PlannerSource> candidates, MsaCoords position, Angle roll) {
        if (candidates != null && position != null && roll != null) {
            Map<MsaFramePoint, PlannerSource> rval = new HashMap<MsaFramePoint, PlannerSource>();
            for (PlannerSource src : candidates) {
                MsaFramePoint mfp = MsaPhysicalParameters.getInstance().skyToMsa(src.getCoords(), position, roll);
                rval.put(mfp, src);
            }
            return rval;
        } else {
            return ImmutableMap.of();
        }
    }

    /**
     * Given a collection of planner sources, a pointing and orient, and the MsaShutterConfiguration representing the
     * expected states of the MSA, calculates a mapping of the state of each shutter and the sources that correspond to it
     * for that exposure.
     *
     * @param mspc          MsaShutterConfiguration
     * @param ps            Planner sources
     * @param pap           Pointing of the exposure
     * @param angle         Orient of the exposure
     * @return              MsaShutterConfigurationMetaData object containing the metadata
     */
    public static MsaShutterConfigurationMetaData calculateMetaData(MsaShutterConfiguration mspc, Collection<? extends PlannerSource> ps, MsaCoords pap, Angle angle) {
        MsaMapMetaDataConfiguration msmc = new MsaMapMetaDataConfiguration();
        Map<MsaFramePoint, PlannerSource> pps = candidateSetInMsaFrame(ps, pap, angle);
        // Only open and stuck-open shutters get metadata; every other shutter is left out of the
        // result. Each open shutter scans all projected points, so the cost grows with the number
        // of shutters times the number of sources.
        for (MsaLocation msl : MsaLocation.getUniverseIterator()) {
            MsaShutterData.State state = mspc.getShutter(msl);
            if (state == MsaShutterData.State.OPEN
                    || state == MsaShutterData.State.STUCK_OPEN) {
                Collection<PlannerSource> sources = new Vector<PlannerSource>();
                for (MsaFramePoint mfp : pps.keySet()) {
                    if (msl.contains(mfp)) {
                        sources.add(pps.get(mfp));
                    }
                }
                // Zero sources marks a background shutter, one marks a target, and two or more
                // mark a contaminated target. With no projected sources, for example when the
                // pointing is null, every open shutter is background.
                if(sources.size() == 0) {
                    msmc.setShutterMetaData(msl, new MsaShutterMetaData(sources, MsaShutterMetaData.Reason.BACKGROUND));
                } else if(sources.size() == 1) {
                    msmc.setShutterMetaData(msl, new MsaShutterMetaData(sources, MsaShutterMetaData.Reason.TARGET));
                } else {
                    msmc.setShutterMetaData(msl, new MsaShutterMetaData(sources, MsaShutterMetaData.Reason.CONTAMINATED_TARGET));
                }
            }
        }

        return msmc;
    }

    public static void recalculateTargetSetsAndMetaDataFromPlanCandidates(Plan plan) {
        for (Configuration c : plan.configs) {
            for (Exposure e : c.exposures) {
                // Exposures with null candidates keep their target set and metadata unchanged.
                if (e.candidates != null) {
                    e.setTargetSet(calculateTargetSet(e.getAllCandidates(), e.pointing, e.orient, c.config));
                    e.metaData = calculateMetaData(c.config, e.getTargetSet(), e.getPosition(), e.getRoll());
                }
            }
        }
    }

    public static void recalculateTargetSetsAndMetaDataFromObservedSourcesOnly(Plan plan) {

        // For each configuration, the target set becomes the sources seen through open shutters in
        // every exposure that has candidates. That shared set is then written to each of those
        // exposures.
        for (Configuration c : plan.configs) {
            Set<PlannerSource> sources = null;

            for (Exposure e : c.exposures) {
                if (e.candidates != null) {
                    Set<PlannerSource> ptargets = calculateTargetSet(e.getAllCandidates(), e.pointing, e.orient, c.config);

                    if (sources != null) {
                        // Guava's Sets.intersection returns an unmodifiable view, not a copy, so
                        // later exposures build a chain of views. For example, {A,B,C} and then
                        // {B,C,D} leave {B,C}.
                        sources = Sets.intersection(sources, ptargets);
                    } else {
                        sources = ptargets;
                    }
                }
            }

            // If no exposure has candidates, sources stays null, but this loop then sets nothing.
            for (Exposure e : c.exposures) {
                if (e.candidates != null) {
                    e.setTargetSet(sources);
                    e.metaData = calculateMetaData(c.config, e.getTargetSet(), e.getPosition(), e.getRoll());
                }
            }
        }
    }

    /**
     * Calculates the actual targets based off of the current MsaShutterConfiguration.
     */
    public static Set<PlannerSource> calculateTargetSet(Collection<? extends PlannerSource> candidates, MsaCoords pap, Angle angle, MsaShutterConfiguration msc) {
        // A LinkedHashSet keeps the candidates' order and drops repeated sources.
        Set<PlannerSource> ps = new LinkedHashSet<PlannerSource>();
        for (PlannerSource src : candidates) {
                MsaLocation loc = MsaLocation.getShutterLocation(pap, angle, src.getCoords());
                // Sources that fall on no shutter for this pointing are skipped.
                if (loc == null) {
                    continue;
                }
                MsaShutterData.State openState = msc.getShutter(loc);
                // Stuck-open shutters count as open, as they do in calculateMetaData and
                // updateRequests.
                if (openState == MsaShutterData.State.OPEN || openState == MsaShutterData.State.STUCK_OPEN) {
                    ps.add(src);
                }
        }

        return ps;
    }

    /**
     * Names are rebuilt from zero on every call, so the second configuration's third exposure
     * becomes c1e2. Metadata is recomputed from each exposure's current target set.
     */
    private static void updateConfigurationsAndExposures(Collection<Configuration> configs, ProgressReporter pr) {
        int ci = 0;
        for (Configuration c : configs) {
            pr.next();
            c.name = "c" + ci++;
            int ei = 0;
            for (Exposure e : c.exposures) {
                e.name = c.name + "e" + ei++;
                e.metaData = calculateMetaData(c.config, e.getTargetSet(), e.getPosition(), e.getRoll());
            }
        }
    }

    /**
     * Determines if a source is inside the sweet spot of its shutter for a given tolerance.
     */
    public static boolean isSourceInSweetSpot(PlannerSource source, double tolerance, MsaThroughputProvider gf, MsaCoords position, Angle roll) {
        // A source with no normalized location for this pointing is never in the sweet spot.
        MsaFramePoint msfp = MsaLocation.getNormalizedLocation(position, roll, source.getCoords());
        if (msfp == null) {
            return false;
        }
        return isSourceInSweetSpot(msfp, tolerance, gf);
    }

    private static boolean isSourceInSweetSpot(MsaFramePoint msfp, double tolerance, MsaThroughputProvider gf) {
        // Scale the normalized coordinates to compare them with the tolerance
        MsaFramePoint scaled = new MsaFramePoint(msfp.getDispersion() * 0.26, msfp.getSpatial() * 0.51);

        // Both scaled coordinates must lie more than tolerance inside each end. With tolerance
        // 0.05, normalized (0.5, 0.5) scales to (0.13, 0.255), which passes; normalized (0.1, 0.5)
        // gives 0.026 and fails. A tolerance of 0.13 or more leaves no dispersion value that
        // passes.
        if (scaled.getDispersion() > tolerance && 0.26 - tolerance > scaled.getDispersion()
                && scaled.getSpatial() > tolerance && 0.51 - tolerance > scaled.getSpatial()) {
            gf.getThroughput(msfp);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A source with no normalized location fails. A request whose rule has no setups, no
     * observation rule or no sweet-spot tolerance passes without a tolerance check; otherwise the
     * first setup's grating filter is used.
     */
    public static boolean isRequestInSweetSpot(Request r, MsaCoords pap, Angle angle) {
        MsaFramePoint msfp = MsaLocation.getNormalizedLocation(pap, angle, r.source.getCoords());

        if (msfp == null) {
            return false;
        }

        if (r.rule.setups != null && !r.rule.setups.isEmpty() && r.rule.observationRule != null && r.rule.observationRule.sweetSpotTolerance != null) {
            return isSourceInSweetSpot(msfp, r.rule.observationRule.sweetSpotTolerance, r.rule.setups.iterator().next().getGratingFilter());
        } else {
            return true;
        }
    }

    /**
     * Keeps the input order; an empty input gives an empty list.
     */
    public static List<Request> filterRequestsForPointing(Collection<Request> requests, MsaCoords pap, Angle angle) {
        List<Request> filteredRequests = new Vector<Request>();
        for (Request r : requests) {
            if (isRequestInSweetSpot(r, pap, angle)) {
                filteredRequests.add(r);
            }
        }
        return filteredRequests;
    }

    /**
     * Updates the observed locations for each request and returns the requests that are complete.
     */
    public static List<Request> updateRequests(List<Request> requests, Configuration config, ProgressReporter pr) {
        // The caller's reporter is replaced by a child reporter with one step per exposure.
        pr = pr.newReporter("Updating requests", config.exposures.size(), 1.0);
        List<Request> completedRequests = new Vector<Request>();
        for (Exposure e : config.exposures) {
            List<Request> requestsForPointing = filterRequestsForPointing(requests, e.pointing, e.orient);

            // A request gains one observed location for each exposure whose pointing puts it in
            // the sweet spot behind an open or stuck-open shutter.
            for (Request r : requestsForPointing) {
                MsaLocation msl = MsaLocation.getShutterLocation(e.pointing, e.orient, r.source.getCoords());
                // The assert is checked only when assertions are enabled.
                assert (msl != null);
                MsaShutterData.State state = config.config.getShutter(msl);
                if (state == MsaShutterData.State.OPEN || state == MsaShutterData.State.STUCK_OPEN) {
                    r.observedLocations.add(msl);
                }
            }
            pr.next();
        }

        // Completion is checked for every request passed in, not only those seen in this
        // configuration, and each complete request is reported to its rule.
        for (Request r : requests) {
            if (r.isComplete()) {
                completedRequests.add(r);
                r.rule.addCompletted(r.candidateSet, r.source);
            }
        }
        pr.done();
        return completedRequests;
    }
}
