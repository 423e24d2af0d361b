/*
 * Splits an observation's science pointings into numbered visits and returns a map from visit
 * number to that visit's pointings. Pointings are scanned in order. Each PotentialVisit holds
 * committed pointings plus tentative ones added after the best breakpoint seen so far, and the
 * predicates decide, on the template-expanded list, whether one more pointing still fits. When a
 * pointing does not fit, the visit closes either at that pointing or, with backtracking, at the
 * remembered breakpoint, and scanning resumes from there. isBetterBreakpoint ranks candidate split
 * points by visit-breaking level and refuses splits inside atomic or WFSS sequences.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.VisitBreakingPredicates.PointingPredicate;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.PointingType;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing.VisitBreakingLevel;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Stream;

public class JwstVisitExpander implements Calculator<Map<Integer, List<JwstPointing>>> {

    private final JwstObservation fObservation;
    private final List<PointingPredicate> fPredicates;
    /**
     * When false, a pointing that does not fit always starts a new visit at itself instead of
     * rewinding to the remembered breakpoint.
     */
    private final boolean fAllowBacktrack;

    /**
     * Backtracking is on by default.
     */
    public JwstVisitExpander(List<PointingPredicate> aVettors,
                             JwstObservation aObservation) {
        this(aVettors, aObservation, true);
    }

    public JwstVisitExpander(List<PointingPredicate> aPredicates,
                          JwstObservation aObservation,
                          boolean aBacktrack) {
        fObservation = aObservation;
        fPredicates = aPredicates;
        fAllowBacktrack = aBacktrack;

        // delay execution of this block until the containing object has fully initialized its fields.
        Cosi.completeInitialization(this, JwstVisitExpander.class);
    }

    /**
     * Returns true when aConsideredPointing may start a visit and its level compares at or below
     * aMinPossibleBreakpoint; a null aPrevPointing skips both exclusion rules. Levels compare by
     * enum order, so an equal level also counts, which lets a later pointing of the same level
     * replace an earlier one as the breakpoint.
     */
    public static boolean isBetterBreakpoint(JwstPointing.VisitBreakingLevel aMinPossibleBreakpoint, JwstPointing aConsideredPointing, JwstPointing aPrevPointing){
        int lCompPriority = aConsideredPointing.getVisitBreakingLevel().compareTo(aMinPossibleBreakpoint);

        // Never break between atomic pointings
        if((aPrevPointing != null) && (aConsideredPointing.isAtomicWith(aPrevPointing) || aConsideredPointing.getExposure().mustMergeWith(aPrevPointing.getExposure()))) {
            return false;
        }
        // Never break within the same WFSS tile and exposure sequence, except before a new direct image exposure
        else if ((aPrevPointing != null) && (aConsideredPointing.getExposure().getTemplate() instanceof NirissWfssTemplate) &&
                (aConsideredPointing.getTileNumber() == aPrevPointing.getTileNumber())) {
            JwstExposureSpecification lPrevExposure = aPrevPointing.getExposure();
            JwstExposureSpecification lExposure = aConsideredPointing.getExposure();
            // Within one WFSS tile and sequence number, a split is refused unless both pointings
            // share one exposure and it is a direct-image exposure; a parent that is not a
            // sequence selector falls through to the level check.
            if ((lExposure.getParent() instanceof NirissWfssTemplate.NirissWfssExposureSequenceSelector) &&
                    (((NirissWfssTemplate.NirissWfssExposureSequenceSelector)lExposure.getParent()).getSequenceNumber() ==
                            ((NirissWfssTemplate.NirissWfssExposureSequenceSelector)lPrevExposure.getParent()).getSequenceNumber())
                    && ((lExposure != lPrevExposure) || (!(lExposure instanceof NirissWfssDirectImageExposureSpecification)))) {
                return false;
            }
        }

        return lCompPriority <= 0;
    }

    @Override
    public Map<Integer, List<JwstPointing>> calculate() {
        return partitionVisitsToPointings();
    }

    public Map<Integer, List<JwstPointing>> partitionVisitsToPointings() {
        Map<Integer, PotentialVisit> lPotentialVisits = new TreeMap<Integer, PotentialVisit>();
        int lVisitNumber = 1;

        PotentialVisit lPotentialVisit = null;

        // lMinLevel is the lowest candidate breaking level seen, lBreakIndex its raw index, and
        // lStartingIndex the raw index where the visit began; lBreakIndex equal to lStartingIndex
        // means no split point has been found yet.
        VisitBreakingLevel lMinLevel = VisitBreakingLevel.MAX_BREAKING_LEVEL;
        int lBreakIndex = 1;
        int lStartingIndex = 0;

        // Without an observation template, pointings are checked and returned unexpanded.
        Function<List<JwstPointing>, List<JwstPointing>> lTemplateExpander = Optional.ofNullable(fObservation.getTemplate())
                .<Function<List<JwstPointing>, List<JwstPointing>>>map(t -> t::expandVisitPointings)
                .orElse(Function.identity());

        for (int i = 0; i < fObservation.getRawPointings().size(); i++) {
            // The previous raw pointing, which may be a non-science one, is what the breakpoint
            // checks compare against.
            JwstPointing lTrailingPointing = (i == 0 ? null : fObservation.getRawPointings().get(i-1));
            JwstPointing lPointing = fObservation.getRawPointings().get(i);

            if (lPointing.getPointingType() != PointingType.SCIENCE) {
                continue;
            }

            // A new visit resets the breakpoint search, and its first pointing is committed at
            // once.
            if (lPotentialVisit == null) {
                lPotentialVisit = new PotentialVisit(fPredicates, lPointing, lTemplateExpander);
                lMinLevel = VisitBreakingLevel.MAX_BREAKING_LEVEL;
                lBreakIndex = i;
                lStartingIndex = i;
                continue;
            }

            else if (lPotentialVisit.canAddPointing(new Tuple2<>(lVisitNumber, lPointing))) {
                // Committing before adding keeps everything up to but excluding this pointing if a
                // later rewind returns here; for example, a visit begun at index 3 with a
                // breakpoint at 7 commits pointings 3 to 6 and leaves 7 onward tentative.
                if (isBetterBreakpoint(lMinLevel, lPointing, lTrailingPointing)) {
                    // we found a better place to split the observation.
                    lMinLevel = lPointing.getVisitBreakingLevel();
                    lBreakIndex = i;
                    lPotentialVisit.commitTentative();
                }

                // add the pointing tentatively.
                lPotentialVisit.addPointing(lPointing);
                continue;
            }
            else if (!fAllowBacktrack || isBetterBreakpoint(lMinLevel, lPointing, lTrailingPointing)) {
                // backtracking disabled or this breaking level is less than or equal to the minimum allowable.
                // add a NEW visit at this pointing.
                lPotentialVisit.commitTentative();
                // Stepping back makes the next pass reprocess this same pointing, which then opens
                // the new visit.
                i--;
            }
            else {
                // With no split point found since the visit began, the visit is allowed to grow
                // past what the predicates accept; otherwise the loop rewinds so the next pass
                // starts at lBreakIndex.
                if (lBreakIndex == lStartingIndex) {
                    // we couldn't find a slot that works. append this one and continue.
                    lPotentialVisit.addPointing(lPointing);
                    continue;
                }
                else {
                    // we found a preferred split, and we're rewinding to that spot.
                    i = lBreakIndex - 1;
                }
            }

            // Tentative pointings are not committed here, so on a rewind those from lBreakIndex
            // onward are dropped from this visit and rescanned into the next.
            lPotentialVisits.put(lVisitNumber, lPotentialVisit);
            lVisitNumber++;
            lPotentialVisit = null;
        }

        // The last open visit keeps its tentative pointings, since no later pointing forced a
        // split.
        if (lPotentialVisit != null) {
            lPotentialVisit.commitTentative();
            lPotentialVisits.put(lVisitNumber, lPotentialVisit);
        }

        return createObservationVisits(lPotentialVisits, lVisitNumber);
    }

    /**
     * Marks the first pointing of each expanded visit as a breakpoint; when no science pointing
     * produced a visit, the result is visit 1 mapped to an empty list.
     */
    private Map<Integer, List<JwstPointing>> createObservationVisits(Map<Integer, PotentialVisit> aPotentialVisits, int aVisitNumber) {
        Map<Integer, List<JwstPointing>> lVisits = new HashMap<>();
        aPotentialVisits.entrySet().stream().sorted((p1, p2) -> p1.getKey().compareTo(p2.getKey()))
                .forEachOrdered(entry -> {
                    List<JwstPointing> lPointings = entry.getValue().getPointings();
                    if (!lPointings.isEmpty()) {lPointings.get(0).setBreakPoint(true);}
                    lVisits.put(entry.getKey(), lPointings);
                });

        if (lVisits.isEmpty()) lVisits.put(aVisitNumber, Collections.emptyList());

        return lVisits;
    }

    /**
     * Pointings in fTentativePointings count for the predicate checks but reach the result only
     * after commitTentative moves them into fIncludedPointings.
     */
    private static class PotentialVisit {
        private final List<JwstPointing> fIncludedPointings = new ArrayList<>();
        private final List<JwstPointing> fTentativePointings = new ArrayList<>();
        private final List<PointingPredicate> fPredicates;
        private Function<List<JwstPointing>, List<JwstPointing>> fTemplateExpander;

        PotentialVisit(List<PointingPredicate> aPredicates, JwstPointing aInitial, Function<List<JwstPointing>, List<JwstPointing>> aTemplateExpander) {
            fPredicates = aPredicates;
            fTemplateExpander = aTemplateExpander;
            fIncludedPointings.add(aInitial);
        }

        /**
         * Rejects FORCED and PRIME_VISIT pointings outright; otherwise expands the included,
         * tentative and new pointings through the template and returns true only if no predicate
         * flags that list.
         */
        boolean canAddPointing(Tuple2<Integer, JwstPointing> aVisitPointing) {
            // Return false if level of the pointing requires forcing a visit break.
            VisitBreakingLevel lLevel = aVisitPointing.getSecond().getVisitBreakingLevel();
            if (lLevel == VisitBreakingLevel.FORCED || lLevel == VisitBreakingLevel.PRIME_VISIT) {
                return false;
            }

            Stream<PointingPredicate> lPredicates = fPredicates.stream();
            List<JwstPointing> lPointings = fTemplateExpander.apply(ImmutableList.<JwstPointing>builder()
                    .addAll(fIncludedPointings)
                    .addAll(fTentativePointings)
                    .add(aVisitPointing.getSecond())
                    .build());

            return !lPredicates.anyMatch(v -> v.test(lPointings, aVisitPointing));
        }

        void addPointing(JwstPointing aPointing) {
            fTentativePointings.add(aPointing);
        }

        void commitTentative() {
            fIncludedPointings.addAll(fTentativePointings);
            fTentativePointings.clear();
        }

        /**
         * Only committed pointings are expanded and returned; uncommitted tentative ones are left
         * out.
         */
        public List<JwstPointing> getPointings() {
            return ImmutableList.copyOf(fTemplateExpander.apply(fIncludedPointings));
        }
    }
}
