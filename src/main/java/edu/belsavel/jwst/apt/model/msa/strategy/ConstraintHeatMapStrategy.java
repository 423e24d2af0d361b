/*
 * Chooses a family of telescope pointings by search. A coarse heat map of pointings, sorted by how
 * many requests each could observe, seeds a recursive search in which each MSA constraint in the
 * target rule adds one more pointing. At each level the candidates are the highest-count heat-map
 * pointings that are not yet used and that satisfy the constraint given the pointings already
 * chosen, and each candidate's configurations are appended to the family being built. When the
 * constraints run out, a family is scored by how many requests have their source in every
 * exposure, and each level keeps its best-scoring family.
 */
package edu.belsavel.jwst.apt.model.msa.strategy;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.msa.ProgressReporter;
import edu.belsavel.jwst.apt.model.msa.planner.Configuration;
import edu.belsavel.jwst.apt.model.msa.planner.Exposure;
import edu.belsavel.jwst.apt.model.msa.planner.MsaConstraintFactory;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRule;
import edu.belsavel.jwst.apt.model.msa.planner.PointingAndOrient;
import edu.belsavel.jwst.apt.model.msa.planner.Request;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRule;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class ConstraintHeatMapStrategy extends FieldAssesmentStrategy {

    /**
     * Recursively builds families of configurations, one pointing per constraint, and keeps the family
     * that completes the most requests.
     */
    private class Recursor {
        /**
         * The same requests, rules and heat map pass unchanged from each Recursor to the child it
         * creates, so only the id differs between levels.
         */
        private final List<Request> fRequests;
        private final PlanRule fPlanRule;
        private final TargetSetRule fMainTargetRule;
        private final Collection<HeatMapEntry> fHeatMap;
        private final String fId;

        private Recursor(Collection<HeatMapEntry> iHeatMap, List<Request> iRequests,
                         PlanRule iPlanRule, TargetSetRule iMainTargetRule, String iId) {
            fHeatMap = iHeatMap;
            fRequests = iRequests;
            fPlanRule = iPlanRule;
            fMainTargetRule = iMainTargetRule;
            fId = iId;
        }

        /**
         * Handles one recursion level. iConstraintAccessIndex is 1-based, so constraint index - 1
         * filters the candidates, and an index one past the list size ends the recursion by
         * returning the configurations gathered so far. The child Recursor takes iId, so ids
         * record the branch path, e.g. "obs family", then "obs family-0", then "obs family-0-2".
         */
        private Collection<Configuration> generateFamily(final List<MsaConstraintFactory.MsaConstraint> iConstraints,
                                                         final int iConstraintAccessIndex,
                                                         List<PointingAndOrient> iLastPointings,
                                                         Collection<Configuration> iCurrentConfigs,
                                                         final ProgressReporter iReporter,
                                                         String iId) {
            Preconditions.checkArgument(iConstraintAccessIndex >= 1, "iConstraintAccessIndex starts at 1.");

            if (iConstraintAccessIndex > iConstraints.size()) {
                return iCurrentConfigs;
            }

            final MsaConstraintFactory.MsaConstraint vConstraint = iConstraints.get(iConstraintAccessIndex - 1);
            // Candidates exclude pointings already in iLastPointings, so a family does not repeat
            // a pointing.
            final Collection<PointingAndOrient> vPointings =
                    getMBestPointings(fHeatMap, vConstraint, iLastPointings);

            final Recursor vRecursor = new Recursor(fHeatMap, fRequests, fPlanRule, fMainTargetRule, iId);
            return vRecursor.generateFamilies(vPointings, iConstraints, iConstraintAccessIndex,
                    iLastPointings, iCurrentConfigs, iReporter);
        }

        /**
         * The score is the count of requests completed by the whole family; returned as a double
         * for the comparison in generateFamilies.
         */
        private double score(Collection<Configuration> iFamily, ProgressReporter iReporter) {
            int vNumCompletedRequests = calculateCompletedRequests(fRequests, iFamily, iReporter).size();
            logln("Score: ", vNumCompletedRequests);
            return vNumCompletedRequests;
        }

        /**
         * Tries each candidate pointing in turn: it makes that pointing's configurations, recurses
         * on the next constraint with the pointing and configurations appended, and keeps the best
         * resulting family. Ties keep the earlier candidate, which comes first in heat-map order,
         * highest count first.
         */
        private Collection<Configuration> generateFamilies(Collection<PointingAndOrient> iPointings,
                                                           List<MsaConstraintFactory.MsaConstraint> iConstraints,
                                                           int iConstraintAccessIndex,
                                                           List<PointingAndOrient> iLastPointings,
                                                           Collection<Configuration> iCurrentConfigs,
                                                           final ProgressReporter iReporter) {
            // An empty best family means none is kept yet, so the first family is always taken,
            // and an empty kept family is replaced by the next candidate's family whatever its
            // score.
            Collection<Configuration> vBestFamily = ImmutableList.of();
            double vBestFamilyScore = 0;
            final ProgressReporter vReporter = iReporter.newReporter("Generating pointings",
                            mBestPointings, 1);

            int vCount = 0;
            for(PointingAndOrient vPointing : iPointings) {
                // Each branch gets new immutable lists, so the caller's history stays intact for
                // its other candidates.
                final ImmutableList<PointingAndOrient> vNewPointings =
                        ImmutableList.<PointingAndOrient>builder().addAll(iLastPointings).add(vPointing).build();
                final String vNewId = fId + "-" + vCount;
                logln(vNewId);
                final Collection<Configuration> vNewConfigs =
                        makeConfig(fRequests, vPointing, fMainTargetRule, vReporter, vNewId);
                final Collection<Configuration> vFamily =
                        generateFamily(iConstraints, iConstraintAccessIndex + 1,
                                vNewPointings,
                                ImmutableList.<Configuration>builder().addAll(iCurrentConfigs).addAll(vNewConfigs).build(), vReporter, vNewId);

                if (vBestFamily.isEmpty()) {
                    vBestFamily = ImmutableList.copyOf(vFamily);
                    vBestFamilyScore = score(vFamily, vReporter);
                } else {
                    final double vScore = score(vFamily, vReporter);
                    if (vScore > vBestFamilyScore) {
                        vBestFamily = ImmutableList.copyOf(vFamily);
                        vBestFamilyScore = vScore;
                        logln("Best family so far is ", vNewId, ".");
                    }
                }

                vReporter.next();
                vCount += 1;

                // Cancellation is checked on the parent reporter only after the current candidate
                // is finished, so the best family found so far is still returned.
                if (iReporter.isCanceled())
                    break;
            }

            vReporter.done();

            return vBestFamily;
        }
    }

    /**
     * Takes heat-map entries in iteration order with no constraint check. Each entry is added
     * before the cap test, so up to mBestPointings + 1 pointings come back, e.g. 6 with the
     * default 5.
     */
    private Collection<PointingAndOrient> getFirstMPointings(
            Collection<HeatMapEntry> iHeatMapEntries) {
        ImmutableList.Builder<PointingAndOrient> vBuilder = ImmutableList.builder();
        int vHasSoFar = 0;
        for(HeatMapEntry vHeatMapEntry : iHeatMapEntries) {
            vBuilder.add(vHeatMapEntry.pointingAndOrient);
            if (vHasSoFar >= mBestPointings)
                break;
            vHasSoFar += 1;
        }
        return vBuilder.build();
    }

    /**
     * Caps the candidates per recursion level. With c constraints there are c + 1 levels, so the
     * search can build up to (mBestPointings + 1) to the power c + 1 families, e.g. 6^3 = 216 for
     * two constraints.
     */
    public int mBestPointings = 5;

    /**
     * Walks the entries in their given order, which for the sorted heat map is highest count
     * first. It skips pointings already chosen and ones the constraint rejects given
     * iLastPointings. It uses the same add-then-check cap as getFirstMPointings, so it returns up
     * to mBestPointings + 1 pointings.
     */
    public Collection<PointingAndOrient> getMBestPointings(Collection<HeatMapEntry> iHeatMapEntries,
                                                           MsaConstraintFactory.MsaConstraint iConstraint,
                                                           List<PointingAndOrient> iLastPointings) {
        ImmutableList.Builder<PointingAndOrient> vBuilder = ImmutableList.builder();
        int vHasSoFar = 0;
        for(HeatMapEntry vHeatMapEntry : iHeatMapEntries) {
            if (iLastPointings.contains(vHeatMapEntry.pointingAndOrient))
                continue;

            boolean vSatisfied = iConstraint.isSatisfied(vHeatMapEntry.pointingAndOrient, iLastPointings);
            if (!vSatisfied)
                continue;

            vBuilder.add(vHeatMapEntry.pointingAndOrient);
            if (vHasSoFar >= mBestPointings)
                break;
            vHasSoFar += 1;
        }
        return vBuilder.build();
    }

    /**
     * Starts the search at index 0 with empty histories. The seed pointings fill the first slot
     * with no constraint applied, and generateFamily then uses constraint k (0-based) to choose
     * pointing k + 1, so each family has one more pointing than there are constraints.
     */
    private Collection<Configuration> runRecursor(Collection<PointingAndOrient> pointings,
                                                  Collection<HeatMapEntry> iHeatMap,
                                                  List<Request> iRequests,
                                                  PlanRule iPlanRule,
                                                  TargetSetRule iMainTargetRule,
                                                  ProgressReporter iReporter,
                                                  String iId) {
        final Recursor vRecursor = new Recursor(iHeatMap, iRequests, iPlanRule, iMainTargetRule, iId + " family");
        Collection<Configuration> vFoundConfigs  =
        vRecursor.generateFamilies(pointings, iMainTargetRule.observationRule.constraints,
                0, ImmutableList.<PointingAndOrient>of(), ImmutableList.<Configuration>of(), iReporter);

        // This second scoring only feeds the log; it repeats the scan over all requests.
        logln("Final Score: ",vRecursor.score(vFoundConfigs, iReporter));

        return vFoundConfigs;
    }

    /**
     * A request counts as complete only if its source is in the target set of every exposure of
     * every configuration. A configuration with no exposures makes every request incomplete, and
     * an empty configuration collection completes none.
     */
    @Override
    protected List<Request> calculateCompletedRequests(List<Request> iRequests, Collection<Configuration> iConfigs,
                                                               ProgressReporter iReporter) {

        final ProgressReporter vReporter = iReporter.newReporter("Calculating completed requests", iRequests.size(), 1);
        List<Request> vCompletedRequests = new Vector<Request>();
        Set<Object> vCompletedTargets = new LinkedHashSet<Object>();

        if (!iConfigs.isEmpty()) {

            for (Request vRequest : iRequests) {
                vReporter.next();

                boolean vRequestComplete = true;
                for (Configuration vConfiguration : iConfigs) {
                    if (vConfiguration.exposures.isEmpty())
                        vRequestComplete = false;
                    for (Exposure vExposure : vConfiguration.exposures) {
                        // Each exposure overwrites the flag, and the break stops at the first
                        // exposure that lacks the source.
                        vRequestComplete = vExposure.getTargetSet().contains(vRequest.source);
                        if (!vRequestComplete)
                            break;
                    }
                    if (!vRequestComplete)
                        break;
                }

                if (vRequestComplete) {
                    vCompletedRequests.add(vRequest);
                    vCompletedTargets.add(vRequest.source);
                }
            }
        }

        vReporter.done();

        return vCompletedRequests;

    }

    /**
     * Builds one coarse heat map, using a single 0 to 0 orient range when the plan has none. That
     * map supplies both the seed pointings and the candidate pool at every level.
     */
    @Override
    protected Collection<Configuration> completeSomeRequests(final List<Request> iRequests,
                                                             PlanRule iPlanRule,
                                                             TargetSetRule iTargetSetRule,
                                                             ProgressReporter iReporter, String iId) {

        Collection<HeatMapEntry> vHeatMap = createSortedCarseHeatMap(iRequests,
                iPlanRule.orientRanges.isEmpty() ? ImmutableSet.of(new OrientRange(0., 0.)) : iPlanRule.orientRanges, iReporter,
                "coarse"+iId);

        return runRecursor(getFirstMPointings(vHeatMap), vHeatMap, iRequests, iPlanRule, iTargetSetRule,
                iReporter, iId);
    }

    @Override
    public String getNotes() {
        // Appended ahead of the superclass notes, in the same "strategy.name=value" form.
        if(fOutputInternalInformation) {
            fNotes.append(String.format("strategy.mBestPointings=%d\n", this.mBestPointings));
        }
        return super.getNotes();
    }
}
