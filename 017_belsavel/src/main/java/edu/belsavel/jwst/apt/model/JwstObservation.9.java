package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.Targeted;
import edu.belsavel.apt.model.solarsystem.MovingTargetSpecification;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.Duration;
import edu.belsavel.util.StringUtils;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A single JWST observation
 *
 */
public class JwstObservation extends AbstractTinaDocumentElement implements JwstReferenceStarCatalogProvider, MptObservation,
        JwstLinkProvider, Targeted {

    /**
     * Read once when the class loads, so later changes to the source value are not picked up.
     */
    private static final Duration MT_SHADOW_TIME_OFFSET_PAD = Duration.days(PRD.getMtShadowIntervalOffsetInDays());

    private static final java.util.Date sEarliestMossPlanningStart = java.sql.Date.valueOf("2018-10-2");
    private static final java.util.Date sEarliestMossPlanningEnd = java.sql.Date.valueOf("2020-10-1");

    protected static final class MovingTargetProcedure implements MossTarget {

        final JwstObservation fObservation;

        final JwstVisit fVisit;

        final JwstMovingTarget fTarget;
        final java.util.Date fMossPlanningStartOverride;
        final java.util.Date fMossPlanningEndOverride;

        public MovingTargetProcedure(JwstVisit visit) {
            fObservation = visit.getObservation();
            fVisit = visit;
            assert fObservation.getTarget() instanceof JwstMovingTarget;
            // The visit's own target is preferred over the observation's. Either must be a
            // JwstMovingTarget, or the cast throws ClassCastException. The assertion checks only
            // the observation's target.
            fTarget = (fVisit.getTarget() != null) ? (JwstMovingTarget) fVisit.getTarget() : (JwstMovingTarget) fObservation.getTarget();
            fMossPlanningStartOverride = null;
            fMossPlanningEndOverride = null;
        }

        public MovingTargetProcedure(JwstVisit visit, java.util.Date mossPlanningStart, java.util.Date mossPlanningEnd) {
            fObservation = visit.getObservation();
            fVisit = visit;
            assert fObservation.getTarget() instanceof JwstMovingTarget;
            fTarget = (fVisit.getTarget() != null) ? (JwstMovingTarget) fVisit.getTarget() : (JwstMovingTarget) fObservation.getTarget();
            fMossPlanningStartOverride = mossPlanningStart;
            fMossPlanningEndOverride = mossPlanningEnd;
        }

        /**
         * Rebases a copy onto another target, keeping this observation, visit and planning
         * overrides.
         */
        private MovingTargetProcedure(MovingTargetProcedure original, JwstSolarSystemTarget rebasedTarget) {
            fObservation = original.fObservation;
            fVisit = original.fVisit;
            fTarget = rebasedTarget;
            fMossPlanningStartOverride = original.fMossPlanningStartOverride;
            fMossPlanningEndOverride = original.fMossPlanningEndOverride;
        }

        /**
         * The science target behind a shadow target, or the target itself.
         */
        public JwstSolarSystemTarget getScienceTarget() {
            // Identity, validation and level data come from the science target. Name and number
            // come from fTarget itself, so a shadow keeps its own.
            if (fTarget instanceof JwstSolarSystemTarget.JwstMovingTargetShadow) {
                return ((JwstSolarSystemTarget.JwstMovingTargetShadow) fTarget).getScienceTarget();
            } else {
                return (JwstSolarSystemTarget) fTarget;
            }
        }

        public boolean hasErrors() {
            // Shadow uses the underlying science target for its validation messages
            return getScienceTarget().hasErrors();
        }

        @Override
        public String getMossName() {
            return getScienceTarget().getMossName();
        }

        @Override
        public String getName() {
            return fTarget.getName();
        }

        @Override
        public String getLevel1Type() {
            return getScienceTarget().getLevel1Type();
        }

        @Override
        public String getLevel2Type() {
            return getScienceTarget().getLevel2Type();
        }

        @Override
        public String getLevel3Type() {
            return getScienceTarget().getLevel3Type();
        }

        @Override
        public MovingTargetSpecification getLevel1Specification() {
            return getScienceTarget().getLevel1Specification();
        }

        @Override
        public MovingTargetSpecification getLevel2Specification() {
            return getScienceTarget().getLevel2Specification();
        }

        @Override
        public MovingTargetSpecification getLevel3Specification() {
            return getScienceTarget().getLevel3Specification();
        }

        @Override
        public boolean getMossShowWindowsFlag() {

            // Defaults to false when the container has no value
            Boolean show_windows = (Boolean) fObservation.getObservingWindowsContainer().getMossShowWindows().get();

            return (show_windows != null) ? show_windows : false;
        }

        public java.util.Date getMossPlanningBeginDate() {

            // Overrides always win
            if (fMossPlanningStartOverride != null) {
                return fMossPlanningStartOverride;
            }

            // Use the planning start from the observing windows container, if any
            java.util.Date winDate = ((java.util.Date) fObservation.getObservingWindowsContainer().getMossPlanningStart().get());

            // If no date is configured and the present system date is before the earliest start date,
            // force the default date
            if (winDate == null && Calendar.getInstance().getTime().before(sEarliestMossPlanningStart)) {
                winDate = sEarliestMossPlanningStart;
            }

            return winDate;
        }

        public java.util.Date getMossPlanningEndDate() {

            // Overrides always win
            if (fMossPlanningEndOverride != null) {
                return fMossPlanningEndOverride;
            }

            // Use the planning end from the observing windows container, if any
            java.util.Date winDate = ((java.util.Date) fObservation.getObservingWindowsContainer().getMossPlanningEnd().get());

            // If no date is configured and the present system date is before the earliest start date,
            // force the default date
            if (winDate == null && Calendar.getInstance().getTime().before(sEarliestMossPlanningStart)) {
                winDate = sEarliestMossPlanningEnd;
            }
            return winDate;
        }

        public Duration getTimeOffset() {

            // Only moving target shadow visits get a time offset
            if (fVisit != null && fVisit.isMtShadowVisit()) {
                // The shadow visit is shifted by the shadow requirement's minimum interval plus a
                // fixed pad in days.
                return fObservation.getRequirements().getMTShadow().getMinInterval().plus(MT_SHADOW_TIME_OFFSET_PAD);
            } else {
                return null;
            }
        }

        @Override
        public List<ObservingWindowSpec> getObservingWindowsList() {
            return fObservation.getObservingWindowsContainer().getChildren(ObservingWindowSpec.class);
        }

        @Override
        public Integer getNumber() {
            return fTarget.getNumber();
        }

        @Override
        public String getProposalId() {
            // A null or empty proposal ID falls back to a number derived from the document UUID.
            return Optional.ofNullable(getScienceTarget().getProposalId())
                    .filter(id -> !StringUtils.isNullOrEmpty(id))
                    .orElse(getPseudoID());
        }

        private String getPseudoID() {
            int scienceTargetHashCode = getScienceTarget().getTinaDocument().getUUID().hashCode();
            // Example: a hash code of 1000 gives 99999 + 500 = "100499".
            return String.valueOf((99999 + (Math.abs(scienceTargetHashCode) / 2)));
        }

        @Override
        public String getDefaultStepInterval() {
            // A fixed step of seven days, also used as the MOSS step interval.
            return "7 DAY";
        }

        public String getEphemCenter() {
            return "JWST";
        }

        public String getMossStepInterval() {
            return getDefaultStepInterval();
        }

        @Override
        public List<MossTarget> getNonStdL2L3Targets() {
            return fObservation.getTinaDocument().getTargets().getNumberedTargets().stream()
                    .filter(n -> n != fTarget)
                    .filter(JwstSolarSystemTarget.class::isInstance)
                    .map(JwstSolarSystemTarget.class::cast)
                    .filter(t -> {
                            String level2Type = t.getLevel2Type();
                            String level3Type = t.getLevel3Type();
                            // && binds tighter than ||. A target qualifies with a non-empty level
                            // 2 type other than "Standard Target", or with any non-empty level 3
                            // type.
                            return level2Type != null && !level2Type.isEmpty() && !level2Type.equals("Standard Target")
                                    || level3Type != null && !level3Type.isEmpty();
                            })
                    .map(t -> new MovingTargetProcedure(this, t))
                    .collect(Collectors.toList());
        }

    }

    public class OrientRangeSearch {

        public List<OrientRange> getOrientRanges() {
            // A fixed execution angle on any visit wins and becomes a single zero-width range.
            // Otherwise the link search is used.
            return getVisits().stream()
                    .map(JwstVisit::getExecutionAngle)
                    .filter(Objects::nonNull)
                    .findAny()
                    .<OrientRange>map(a -> new OrientRangeImpl(a, a))
                    .map(List::of)
                    .orElse(searchForOrientRanges());
        }

        public double getCentralOrient(List<OrientRange> ranges) {
            assert ranges != null;
            // Empty input yields 0 degrees. Only the first range is used.
            if (ranges.isEmpty()) {
                return 0.0;
            }

            OrientRange firstRange = ranges.get(0);
            double min = firstRange.getMinSpacecraftOrientDegrees();
            double max = firstRange.getMaxSpacecraftOrientDegrees();
            // Halving the sum only works for ranges that do not wrap. For 10..30 the center is 20.
            // For 350..10 the sum gives 180, and because min > max it is turned by 180 to 0, the
            // true middle of the wrapped range.
            double center = ((min + max) / 2.0) % 360.0;
            if (min > max) {
                center = (center + 180.0) % 360.0;
            }

            return center;
        }

        private List<OrientRange> searchForOrientRanges() {
            OrientRangeSearchData searchData = searchForOrientRanges(JwstObservation.this, Collections.singleton(JwstObservation.this));
            if (!(searchData.orients != null)) {
                return Collections.emptyList();
            } else {
                assert searchData.minOffset != null && searchData.maxOffset != null;
                return transformOrientRanges(searchData.orients, searchData.minOffset, searchData.maxOffset);
            }
        }

        /**
         * Depth-first search along orient links for the nearest observation with its own orient
         * ranges. The touched set holds every observation already visited, so link cycles end
         * instead of recursing forever. Explicit ranges win over links, and orient-from links are
         * tried before same-orient links.
         */
        private OrientRangeSearchData searchForOrientRanges(JwstObservation thisObs, Set<JwstObservation> touched) {
            assert thisObs != null;
            assert touched.contains(thisObs);
            if (!thisObs.getRequirements().getOrientRangeList().isEmpty()) {
                OrientRangeSearchData data = new OrientRangeSearchData(thisObs, thisObs.getRequirements().getOrientRangeList(), touched);
                return data;
            } else {
                for (OrientFromLinkRequirement orientLinkRequirement : thisObs.getOrientFromLinks()) {
                    final Angle min = orientLinkRequirement.getMinAngle();
                    final Angle max = orientLinkRequirement.getMaxAngle();
                    // An orient-from link missing either bound is skipped.
                    if (min != null && max != null) {
                        OrientRangeSearchData searchData = this.searchAcrossLink(orientLinkRequirement, thisObs, touched, min, max,
                                orientLinkRequirement.isApertureMode());
                        if (searchData != null) {
                            assert searchData.touched.contains(thisObs);
                            if (searchData.orients != null) {
                                OrientRangeSearchData data = new OrientRangeSearchData(searchData.observationWithOrients,
                                        searchData.orients, searchData.touched, searchData.minOffset, searchData.maxOffset, false);
                                return data;
                            }

                            // Carry forward what the failed branch visited, so later links do not
                            // search those observations again.
                            touched = searchData.touched;
                        }
                    }
                }

                for (SameOrientLinkRequirement sameOrientLink : thisObs.getSameOrientLinks()) {
                    // Same-orient links impose no angular offset, only a possible aperture
                    // difference.
                    OrientRangeSearchData searchData = this.searchAcrossLink(sameOrientLink, thisObs, touched, Angle.ZERO, Angle.ZERO,
                            sameOrientLink.isApertureMode());
                    if (searchData != null) {
                        assert searchData.touched.contains(thisObs);
                        if (searchData.orients != null) {
                            OrientRangeSearchData data = new OrientRangeSearchData(searchData.observationWithOrients,
                                    searchData.orients, searchData.touched, searchData.minOffset, searchData.maxOffset, false);
                            return data;
                        }

                        touched = searchData.touched;
                    }
                }

                OrientRangeSearchData data = new OrientRangeSearchData(null, null, touched);
                return data;
            }
        }

        private OrientRangeSearchData searchAcrossLink(JwstLinkRequirement link, JwstObservation thisObs, Set<JwstObservation> touched,
                Angle minOffset, Angle maxOffset, boolean apertureMode) {
            assert touched.contains(thisObs);
            JwstObservation otherObs = this.getOtherObs(link, thisObs);
            if (otherObs != null && !touched.contains(otherObs)) {
                // Note the argument order. The difference is the other observation's aperture
                // angle minus this one's, and it is zero when either is missing.
                Angle aperturedDiff = (apertureMode) ? this.getApertureAngleDifference(otherObs, thisObs) : Angle.ZERO;

                assert aperturedDiff != null;

                // Sets.union returns a new view, so the caller's set is left as it was and only
                // this branch sees the added observation.
                OrientRangeSearchData available = this.searchForOrientRanges(otherObs, this.addToSet(touched, otherObs));
                OrientRangeSearchData data;

                if (available.orients != null) {
                    assert available.touched.contains(thisObs);
                    // Offsets build up along the chain. If the far observation's ranges carry
                    // offsets of 0, the link allows 10 to 20 degrees and the aperture difference
                    // is 5, the result carries 15 and 25.
                    data = new OrientRangeSearchData(available.observationWithOrients, available.orients, available.touched,
                            available.minOffset.plus(minOffset).plus(aperturedDiff), available.maxOffset.plus(maxOffset).plus(aperturedDiff),
                            false);
                    return data;
                } else {
                    assert available.touched.contains(thisObs);
                    assert available.touched.contains(otherObs);
                    // No ranges were found. The link's own offsets are kept only to satisfy the
                    // non-null rule.
                    data = new OrientRangeSearchData((JwstObservation) null, (List) null, available.touched, minOffset, maxOffset, false);
                    return data;
                }
            } else {
                // Null means the link gave nothing new: there is no other observation, or it was
                // already visited. The caller then keeps its own touched set.
                return null;
            }
        }

        private Angle getApertureAngleDifference(JwstObservation firstObs, JwstObservation otherObs) {
            final Angle firstObsApertureAngle = this.getApertureAngle(firstObs);
            final Angle otherObsApertureAngle = this.getApertureAngle(otherObs);
            return (firstObsApertureAngle != null && otherObsApertureAngle != null)
                    ? firstObsApertureAngle.minus(otherObsApertureAngle) : Angle.ZERO;
        }

        private Angle getApertureAngle(JwstObservation observation) {
            return ((observation.getFirstAperture() == null) ? null : observation.getFirstAperture().getAngleOffset());
        }

        private <E> Set<E> addToSet(Set<E> set, E item) {
            return Sets.union(Collections.singleton(item), set);
        }

        private JwstObservation getOtherObs(JwstLinkRequirement link, JwstObservation thisObs) {
            Collection<?> observations = link.getObservations();
            // Returns the first member that is not thisObs, or null when the link holds nothing
            // else.
            assert observations.contains(thisObs) : "Must be a link linking thisObs";

            for (JwstObservation obs : (Collection<JwstObservation>) observations) {
                if (obs != thisObs) {
                    return obs;
                }
            }

            return null;
        }

        private OrientRange transformOrientRange(OrientRange origRange, Angle minOffset, Angle maxOffset) {
            if (origRange == null) {
                return null;
            } else {
                assert minOffset != null && maxOffset != null;
                // Each bound is shifted by its own offset and wrapped into [0, 360). A range of
                // 350..10 with offsets 15 and 25 becomes 5..35.
                Angle adjustedMinSpacecraftOrientAngle = origRange.getMinSpacecraftOrientAngle() == null ? null
                        : origRange.getMinSpacecraftOrientAngle().plus(minOffset).normalizedNonnegative();
                Angle adjustedMaxSpacecraftOrientAngle = origRange.getMaxSpacecraftOrientAngle() == null ? null
                        : origRange.getMaxSpacecraftOrientAngle().plus(maxOffset).normalizedNonnegative();
                return new OrientRangeImpl(adjustedMinSpacecraftOrientAngle, adjustedMaxSpacecraftOrientAngle);
            }
        }

        private List<OrientRange> transformOrientRanges(List<OrientRange> origRanges, final Angle iMinOffset, final Angle iMaxOffset) {
            // With both offsets zero the input list is returned as is.
            if (iMinOffset.isZero() && iMaxOffset.isZero()) {
                return origRanges;
            } else {
                // Lists.transform returns a lazy view, so each element access shifts the range
                // again.
                return Lists.transform(origRanges, new com.google.common.base.Function<OrientRange, OrientRange>() {
                    @Override
                    public OrientRange apply(OrientRange range) {
                        return transformOrientRange(range, iMinOffset, iMaxOffset);
                    }
                });
            }
        }

        // Low-level return value for search functions. This is used to indicate what orient ranges we can
        // definitely return and what we've already touched (to avoid infinite loops) as well as if we hit an
        // error anywhere along the way.
        class OrientRangeSearchData {
            final JwstObservation observationWithOrients;
            final List<OrientRange> orients;
            final Angle minOffset;
            final Angle maxOffset;
            final boolean error;
            final Set<JwstObservation> touched;

            OrientRangeSearchData(JwstObservation observationWithOrients, List<OrientRange> orients, Set<JwstObservation> touched,
                    Angle minOffset, Angle maxOffset, boolean error) {
                if (minOffset != null && maxOffset != null) {
                    this.observationWithOrients = observationWithOrients;
                    this.orients = orients;
                    this.touched = touched;
                    this.minOffset = minOffset;
                    this.maxOffset = maxOffset;
                    this.error = error;
                } else {
                    throw new IllegalArgumentException();
                }
            }

            OrientRangeSearchData(JwstObservation observationWithOrients, List<OrientRange> orients, Set<JwstObservation> touched) {
                this(observationWithOrients, orients, touched, Angle.ZERO, Angle.ZERO, false);
            }

            @Override
            public String toString() {
                return "SearchData:: " + this.observationWithOrients + orients + touched + minOffset + maxOffset + error;
            }
        }
    }

    protected class SiafCalculator implements Calculator<List<SiafEntry>> {
        @Override
        public List<SiafEntry> calculate() {
            List<SiafEntry> siafEntries = new ArrayList<>();

            final JwstTemplate template = getTemplate();
            if (template != null) {
                siafEntries.addAll(template.getApertures());
            }

            if (isCoordinatedParallel()) {
                // Template apertures come first. Parallel-only template apertures are added only
                // for coordinated parallels.
                for (JwstTemplate onlyParallelTemplate : getOnlyParallelTemplates()) {
                    siafEntries.addAll(onlyParallelTemplate.getApertures());
                }
            }

            return siafEntries;
        }
    }

    private boolean fHasInvalidStructureCache;

    private class VisitCalculator implements Calculator<Map<Integer, List<JwstPointing>>> {

        private final JwstObservation fObservation;
        private final Predicate<? super List<JwstPointing>> fDurationPredicate;
        private final JwstVisitExpander fExpanderWithoutDuration;
        private final JwstVisitExpander fExpanderWithDuration;
        private final JwstVisitExpander fExpanderUsingStructureCache;
        private boolean fDidRequireDurationBreaking = false;

        public VisitCalculator() {
            fObservation = JwstObservation.this;
            // The duration-breaking expander differs from the plain one only by the duration
            // predicate, which runs before distance breaking.
            fDurationPredicate = visit -> VisitBreakingPredicates.doPointsViolateDuration(fObservation, visit);
            fExpanderWithoutDuration = new JwstVisitExpander(ImmutableList.of(
                    VisitBreakingPredicates::breakOnRepeats,
                    VisitBreakingPredicates::breakOnShadowMovingTargets,
                    VisitBreakingPredicates.breakByDistance(fObservation)),
                    fObservation);
            fExpanderWithDuration = new JwstVisitExpander(ImmutableList.of(
                    VisitBreakingPredicates::breakOnRepeats,
                    VisitBreakingPredicates::breakOnShadowMovingTargets,
                    VisitBreakingPredicates.breakByDuration(fObservation),
                    VisitBreakingPredicates.breakByDistance(fObservation)),
                    fObservation);
            fExpanderUsingStructureCache = new JwstVisitExpander(
                    List.of(VisitBreakingPredicates.breakByVisitStatus(fObservation)),
                    fObservation,
                    false);
        }

        @Override
        public Map<Integer, List<JwstPointing>> calculate() {

            // Look for visit status details in the visit status hash
            Map<Integer, List<JwstPointing>> cachedVisitStructure = getVisitStructureFromCache(getTinaDocument());
            if (cachedVisitStructure != null) {
                return cachedVisitStructure;
            }

            // Only break by duration once the expansion without it has produced a visit that violates the duration
            if (!fDidRequireDurationBreaking) {
                Map<Integer, List<JwstPointing>> boringVisits = fExpanderWithoutDuration.partitionVisitsToPointings();
                // Keeps the expansion without duration breaking when no visit violates the
                // duration.
                if (boringVisits.values().stream().noneMatch(fDurationPredicate)) {
                    return boringVisits;
                } else {
                    fDidRequireDurationBreaking = true;
                }
            }

            return fExpanderWithDuration.partitionVisitsToPointings();
        }

        // Uses the cached visit status and structure to build the visits when any of the
        // existing visits can no longer be changed due to its current status.
        private Map<Integer, List<JwstPointing>> getVisitStructureFromCache(JwstProposalSpecification proposal) {
            // Null means no cache applies and the normal expansion runs. This happens with no
            // proposal, no raw pointings, no live status, or a missing pointing count on any live
            // entry, including entries of other observations.
            if (proposal == null || getRawPointings().isEmpty()) {
                return null;
            }

            final Map<String, StatusServer.JwstVisitStatusAndStructure> liveStatusAndStructure = proposal.getLiveVisitStatus();
            if ((liveStatusAndStructure.isEmpty())

                    // Only use the cache when every visit has a cached pointing count
                    || ((liveStatusAndStructure.values().stream().map(StatusServer.JwstVisitStatusAndStructure::getNumberOfPointings).anyMatch(Objects::isNull)))) {
                return null;
            }

            // Visit keys are zero-padded proposal, observation and visit numbers. Proposal 1234
            // with observation 5 gives the prefix "01234005", and its visit 2 is "01234005002".
            final String prefix = String.format("%05d%03d", proposal.getProposalIDAsInteger(), getNumber());
            final Collection<StatusServer.JwstVisitStatus> statuses = liveStatusAndStructure.entrySet().stream()
                    .filter(kv -> kv.getKey().startsWith(prefix))
                    .map(Map.Entry::getValue)
                    .map(StatusServer.JwstVisitStatusAndStructure::getStatus)
                    .collect(Collectors.toList());

            // The structure cache is only used if ANY visit under this observation is in a locked state
            final boolean obsModifiable = statuses.stream()
                    .map(JwstChangeChecker::getChangeAllowance)
                    .allMatch(JwstChangeChecker.ChangeAllowance::isAllowed);
            if (obsModifiable) {
                return null;
            }

            // Build the model structure based on visit breaking rules
            Map<Integer, List<JwstPointing>> calculatedVisitMap = fExpanderUsingStructureCache.partitionVisitsToPointings();

            // Compare the last calculated visit against the cached structure
            final Integer lastCalculatedVisitNumber = Collections.max(calculatedVisitMap.keySet());
            final Integer numberOfPointingsInLastCalculatedVisit = calculatedVisitMap.get(lastCalculatedVisitNumber).size();
            final String fullVisitNumberOfLastCalculatedVisit = String.format("%05d%03d%03d",
                    proposal.getProposalIDAsInteger(), getNumber(), lastCalculatedVisitNumber);
            final Integer cachedPointingCount = pointingsToIgnoreDuringVisitExpansion();
            final Integer numberOfPointingsInLastLiveVisit = (liveStatusAndStructure.containsKey(fullVisitNumberOfLastCalculatedVisit))
                    ? liveStatusAndStructure.get(fullVisitNumberOfLastCalculatedVisit).getNumberOfPointings() - cachedPointingCount
                    : 0;

            final long totalNumberOfLiveVisits = liveStatusAndStructure.keySet().stream()
                    .filter(visitName -> visitName.startsWith(prefix))
                    .count();

            // If the number of cached visits does not match the number of calculated visits OR
            // if the number of pointings in the last calculated visit does not equal the number of pointings cached
            // then mark the structure cache as invalid.
            fHasInvalidStructureCache = calculatedVisitMap.size() != totalNumberOfLiveVisits
                    || !Objects.equals(numberOfPointingsInLastCalculatedVisit, numberOfPointingsInLastLiveVisit);

            return Objects.requireNonNull(calculatedVisitMap);
        }
    }

    protected class ScienceDurationCalculator implements Calculator<Integer> {

        @Override
        public Integer calculate() {
            // Sum of the science durations of all visits
            return getVisits().stream()
                    .map(JwstVisit::getTimings)
                    .mapToInt(JwstVisitTimings::getScienceDuration)
                    .sum();
        }
    }

    private static class JwstVisitStatusList extends ArrayList<StatusServer.JwstVisitStatus> {

        private JwstVisitStatusList(List<StatusServer.JwstVisitStatus> visitStatuses) {
            addAll(visitStatuses);
        }

        @Override
        public String toString() {
            // Lists the status enum names separated by commas. An empty list prints as an empty
            // string.
            return stream().map(Enum::name).collect(Collectors.joining(", "));
        }

    }

}
