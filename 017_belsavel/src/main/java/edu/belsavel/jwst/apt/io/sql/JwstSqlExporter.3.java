package edu.belsavel.jwst.apt.io.sql;
import com.google.common.collect.Sets;
import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.apt.io.sql.SqlStatement;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.BetweenDates;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.jwst.apt.io.JwstChangeChecker;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.requirements.AfterDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.BackgroundLimitedRequirement;
import edu.belsavel.jwst.apt.model.requirements.BeforeDateRequirement;
import edu.belsavel.jwst.apt.model.requirements.DmsPriorityRequirement;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarLimitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.MomentumUnloadRequirement;
import edu.belsavel.jwst.apt.model.requirements.MovingTargetShadowRequirement;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.requirements.OnHoldRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelExcludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelIncludePointingRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.PhaseRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Turns a JWST proposal into SQL statements. Records are gathered in fInsertRecords in the order
 * the process methods add them. Most tables are limited to the observations, visits and links
 * chosen for writing, and deletions come from the change-checker diffs plus the deleted visits and
 * missing links supplied.
 */
public class JwstSqlExporter implements SqlExporter {

    private final JwstProposalSpecification fProp;
    /**
     * Statements in the order they were added.
     */
    private final List<SqlStatement<?>> fInsertRecords = new ArrayList<>();

    private final JwstChangeChecker.Differences<JwstObservation> fObsDiffs;
    private final JwstChangeChecker.Differences<JwstVisit> fVisitDiffs;
    private final JwstChangeChecker.Differences<NumberedTarget> fTargetDiffs;
    private final JwstChangeChecker.Differences<JwstLink> fLinkDiffs;
    private final Collection<JwstObservation> fObsToWrite;
    private final Collection<JwstVisit> fVisitsToWrite;
    private final Collection<JwstLink> fLinksToWrite;
    /**
     * Observation number mapped to the numbers of its deleted visits.
     */
    private final Map<Integer, Set<Integer>> fDeletedVisits;
    /**
     * Ids of links to report as deleted.
     */
    private final Set<String> fMissingLinks;

    /**
     * Adds one special requirement record per requirement present, in the order checked here, plus
     * time windows for after and before dates.
     */
    private void processObservationSpecialRequirements(JwstObservation obs) {
        final JwstSpecialRequirements spReqs = obs.getRequirements();

        if (spReqs.hasAfterDate()) {
            final AfterDateRequirement afterDateReq = spReqs.getAfterDate();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "After Date",
                    afterDateReq.getValueAsString()));
            // Time windows hang off the first visit, so an observation without visits gets the
            // special requirement record but no window.
            if (obs.hasVisits()) {
                //Time Windows table
                JwstVisit firstVisit = obs.getFirstVisit();
                Date value = afterDateReq.getValue();
                // An after date gives a window with only a start; the end is left null.
                fInsertRecords.add(new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(),
                        SqlExporter.dbReadyDateFormat(value),
                        null));
            }
        }
        if (spReqs.hasBeforeDate()) {
            final BeforeDateRequirement beforeDateReq = spReqs.getBeforeDate();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Before Date",
                    beforeDateReq.getValueAsString()));
            if (obs.hasVisits()) {
                //Time Windows table
                JwstVisit firstVisit = obs.getFirstVisit();
                Date value = beforeDateReq.getValue();
                // A before date gives a window with only an end; the start is left null.
                fInsertRecords.add(new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(),
                        null,
                        SqlExporter.dbReadyDateFormat(value)));
            }
        }
        if (spReqs.hasPeriodZeroPhase()) {
            final PhaseRequirement phaseReq = spReqs.getPeriodZeroPhase();
            // The phase record carries period, zero phase, and phase start and end as separate
            // values.
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Phase",
                    phaseReq.getPeriodAsString(),
                    phaseReq.getZeroPhaseAsString(),
                    phaseReq.getPhaseStartAsString(),
                    phaseReq.getPhaseEndAsString()
            ));
        }
        if (spReqs.hasPcsMode()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "PCS Mode",
                    spReqs.getPcsMode().getValueAsString()));
        }
        if (spReqs.hasOffset()) {
            OffsetRequirement offsetReq = spReqs.getOffset();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Offset",
                    offsetReq.getXAsStringNoUnits(),
                    offsetReq.getYAsStringNoUnits()));
        }
        if (spReqs.hasNoSlew()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "No Slew"));
        }
        if (spReqs.hasNoParallelAttachments()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "No Parallel Attachments"));
        }
        if (spReqs.hasWavefrontSensing()) {
            final WavefrontSensingRequirement wavefrontReq = spReqs.getWavefrontSensing();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Wavefront Sensing",
                    wavefrontReq.getWavefrontSensingAsString()));
        }

        if (spReqs.hasOteTemperatureMonitoring()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "OTE Temperature Monitoring"));
        }
        if (spReqs.hasSegmentGuideStar()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Segment Guide Star"));
        }
        if (spReqs.isTimeSeriesObservation()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Time Series Observation"));
        }
        if (spReqs.hasRequiredObservation()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Required"));
        }

        if (spReqs.hasParallel()) {
            final ParallelRequirement parallelReq = spReqs.getParallel();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Parallel",
                    parallelReq.getMinIterationsAsString(), parallelReq.getMaxIterationsAsString(),
                    parallelReq.getMinSeparationAsString(), trueFalseString("SlewOnly", parallelReq.isSlewOnly())));
        }
        if (spReqs.hasParallelExcludePointing()) {
            final ParallelExcludePointingRequirement parallelExcludeReq = spReqs.getParallelExcludePointing();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Parallels Exclude Pointings",
                    parallelExcludeReq.getRegionsAsString()));

        }
        if (spReqs.hasParallelIncludePointing()) {
            final ParallelIncludePointingRequirement parallelIncludeReq = spReqs.getParallelIncludePointing();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Parallels Include Pointings",
                    parallelIncludeReq.getRegionsAsString()));
        }

        if (spReqs.hasRealtime()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Realtime"));
        }
        if (spReqs.hasOnHold()) {
            final OnHoldRequirement onHoldReq = spReqs.getOnHold();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "On Hold",
                    onHoldReq.getValueAsString()));
        }

        if (spReqs.hasGuideStarId()) {
            final GuideStarIdRequirement guideIdReq = spReqs.getGuideStarId();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Guide Star ID",
                    guideIdReq.getGuideStarAsString(), guideIdReq.getGuiderAsString()));
        }
        if (spReqs.hasGuideStarLimits()) {
            final GuideStarLimitsRequirement guideLimitsReq = spReqs.getGuideStarLimits();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Guide Star Limits",
                    guideLimitsReq.getGuideStarBrightLimitAsString(),
                    guideLimitsReq.getGuideStarFaintLimitAsString()));
        }

        if (spReqs.hasSplittingDuration()) {
            final VisitSplittingDurationRequirement visitSplittingDurReq = spReqs.getSplittingDuration();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Maximum Visit Duration",
                    visitSplittingDurReq.getDurationAsString()));
        }
        if (spReqs.hasSplittingDistance()) {
            final VisitSplittingDistanceRequirement visitSplittingDistanceReq = spReqs.getSplittingDistance();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Visit Splitting Distance",
                    visitSplittingDistanceReq.getSplittingDistanceAsString()));
        }
        if (spReqs.hasTargetOfOpportunity()) {
            final TargetOfOpportunityRequirement targOppReq = spReqs.getTargetOfOpportunity();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Target Of Opportunity",
                    targOppReq.getMinimumResponseTimeAsString(), targOppReq.getMaximumResponseTimeAsString(),
                    targOppReq.isCarryOverToo() ? trueFalseString("Carry-Over", targOppReq.isCarryOverToo()) : ""));
        }
        if (spReqs.hasBackgroundLimited()) {
            final BackgroundLimitedRequirement backgroundLimitedReq = spReqs.getBackgroundLimited();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Background Limited",
                    backgroundLimitedReq.getValueAsString()));
        }
        if (spReqs.hasFiducialPointOverride()) {
            final FiducialPointOverrideRequirement fiducialPointOverrideReq = spReqs.getFiducialPointOverride();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Fiducial Point Override",
                    fiducialPointOverrideReq.getValueAsString()));
        }
        if (spReqs.hasExposeOnly()) {
            // Expose-only has no values. The requirement's own format name is written as the
            // requirement name.
            String valueString = spReqs.getExposeOnlyRequirement().getRequirementNameForFormat();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    valueString));
        }
        if (spReqs.hasMomentumUnload()) {
            final MomentumUnloadRequirement momentumUnloadReq = spReqs.getMomentumUnload();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Momentum Unload",
                    momentumUnloadReq.getBiasXAsString(),
                    momentumUnloadReq.getBiasYAsString(),
                    momentumUnloadReq.getBiasZAsString()));
        }
        if (spReqs.hasGroupVisitsWithin()) {
            final GroupVisitsWithinRequirement groupVisitsReq = spReqs.getGroupVisitsWithin();
            // The requirement name comes from the requirement itself here rather than a fixed
            // label.
            String valueString = groupVisitsReq.getRequirementNameForFormat();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    valueString,
                    groupVisitsReq.getIntervalAsString(),
                    trueFalseString("NonInt", groupVisitsReq.isNonInterruptible()),
                    trueFalseString("ExclusiveInst", groupVisitsReq.isExclusiveInstrument())));
        }

        if (spReqs.hasSamePAVisits()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Visits Same PA"));
        }
        if (spReqs.hasSpecialCommanding()) {
            final SpecialCommandingRequirement specialCommandingReq = spReqs.getSpecialCommanding();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Special Commanding",
                    specialCommandingReq.getValueAsString()));
        }
        if (spReqs.hasDmsPriority()) {
            final DmsPriorityRequirement dmsPriorityReq = spReqs.getDmsPriority();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "DMS Priority",
                    dmsPriorityReq.getValueAsString()));
        }

        if (spReqs.hasMtShadow()) {
            final MovingTargetShadowRequirement mtShadowReq = spReqs.getMTShadow();
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Moving Target Shadow",
                    mtShadowReq.getMinInterval().toString()));
        }
        if (spReqs.hasPersistenceRisk()) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "Persistence Risk"));
        }
        //observing windows
        @SuppressWarnings("unchecked")
        List<ObservingWindowSpec> owList = (List<ObservingWindowSpec>) (List) obs.getObservingWindowsContainer()
                .getChildren(ObservingWindowSpec.class);
        // One record per observing window, in container order. No windows means no records.
        for (ObservingWindowSpec ow : owList) {
            fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                    "OBSERVING WINDOW", ow.toString()));
        }
    }

    /**
     * All observations are scanned. Filtering happens per visit, against fVisitsToWrite.
     */
    private void processExternalParallelConstraintsTable() {
        for (JwstObservation obs : fProp.getObservations()) {
            JwstSpecialRequirements reqs = obs.getRequirements();
            if (reqs.hasParallelExcludePointing()) {
                ParallelExcludePointingRequirement parallelExcludeReq = reqs.getParallelExcludePointing();
                // The rollup-expanded region set is used here, whereas the special requirement
                // record stores getRegionsAsString.
                processExternalParallelConstraintsRecords(obs, parallelExcludeReq.getRegionsExpandingRollups(),
                        "EXCLUDE");
            }

            if (reqs.hasParallelIncludePointing()) {
                ParallelIncludePointingRequirement parallelIncludeReq = reqs.getParallelIncludePointing();
                processExternalParallelConstraintsRecords(obs, parallelIncludeReq.getRegionsExpandingRollups(),
                        "INCLUDE");
            }
        }

    }

    private void processExternalParallelConstraintsRecords(JwstObservation obs, Set<String> regions,
            String constraintType) {
        // One record per region for each written visit. For example, 2 regions and 3 visits with 2
        // being written give 4 records.
        for (String region : regions) {
            for (JwstVisit visit : obs.getVisits()) {
                if (fVisitsToWrite.contains(visit)) {
                    fInsertRecords.add(new ExternalParallelConstraintsRecord(visit, getProgramID(),
                            region, constraintType));
                }
            }
        }
    }

    private void processApprovedPureParallelSpecificationTable() {
        // The approved specification record needs both conditions; a pure parallel proposal that
        // is not approved gets none.
        if (fProp.isPureParallel() && fProp.isApproved()) {
            fInsertRecords.add(new ApprovedPureParallelSpecificationRecord(getProgramID(),
                    fProp.getProposalInformation()));
        }
    }

    private void processPureParallelAttachmentTable() {
        if (fProp.isPureParallel()) {
            // One attachment record per slot for each visit being written. A visit without slots
            // adds nothing.
            for (JwstVisit visit : fVisitsToWrite) {
                for (PureParallelSlotServer.PureParallelSlot slot : visit.getPureParallelSlots()) {
                    fInsertRecords.add(new PureParallelVisitAttachmentRecord(visit, getProgramID(), slot));
                }
            }
        }
    }

    private void processOrientRanges(JwstObservation obs) {
        final JwstSpecialRequirements reqs = obs.getRequirements();
        // The observation record and the per-visit records are gated separately, so a visit can
        // get orient records even when its observation is not being written.
        for (JwstPaRangeRequirement req : reqs.getOrientRanges(false)) {
            if (fObsToWrite.contains(obs)) {
                fInsertRecords.add(new SpecialRequirementsRecord(obs, getProgramID(),
                        req.getRequirementNameForFormat(),
                        req.getMinApertureOrientAsStringNoUnits(),
                        req.getMaxApertureOrientAsStringNoUnits(),
                        req.getMinSpacecraftOrientAsStringNoUnits(),
                        req.getMaxSpacecraftOrientAsStringNoUnits(),
                        req.isMsaSelectedAngle() ? "MSA Selected Angle" : null));

            }
            for (JwstVisit visit : obs.getVisits()) {
                if (fVisitsToWrite.contains(visit)) {
                    fInsertRecords.add(
                            new AbsoluteOrientRecord(visit,
                                    getProgramID(),
                                    req.getMinSpacecraftOrientAsStringNoUnits(),
                                    req.getMaxSpacecraftOrientAsStringNoUnits()));
                    // The MSA angle record is only made when the range has a selected V3 PA. It
                    // goes through insertOrUpdateRecord rather than straight into fInsertRecords.
                    req.msaSelectedV3Pa()
                            .ifPresent(pa -> insertOrUpdateRecord(new NirSpecMsaSelectedAngleRecord(getProgramID(), visit, pa), true));
                }
            }
        }
    }

    /**
     * Process the observation "between" dates, each of which combines an "after" and a "before" date.
     */
    private void processBetweenRequirements(JwstObservation obs) {
        for (BetweenDates between : obs.getRequirements().getBetweens()) {
            // A between with either end missing is dropped entirely, with neither a special
            // requirement record nor a time window.
            if (between.getAfter() == null || between.getBefore() == null) {
                continue;
            }

            // Special requirement record for the "between" dates.
            if (fObsToWrite.contains(obs)) {
                fInsertRecords.add(
                        new SpecialRequirementsRecord(obs, getProgramID(), "Between Dates",
                                between.getAfterAsString(), between.getBeforeAsString()));
            }

            // A "between" maps to a single time window, written to the first visit in the observation.
            JwstVisit firstVisit = obs.getFirstVisit();
            // The window is attached only to the first visit and only when that visit is being
            // written. The other visits of the observation get none.
            if (fVisitsToWrite.contains(firstVisit)) {
                fInsertRecords.add(new AbsoluteTimeWindowsRecord(firstVisit, getProgramID(),
                        SqlExporter.dbReadyDateFormat(between.getAfter()), SqlExporter.dbReadyDateFormat(between.getBefore())));
            }
        }
    }

    /**
     * Create {@link SqlStatement}s for all of the {@link JwstLinkRequirement}s in the proposal.
     */
    private void processLinks() {
        @SuppressWarnings("unchecked")
        List<JwstLinkRequirement> links = (List<JwstLinkRequirement>) (List<?>) fProp.getLinkContainer()
                .getChildren(JwstLinkRequirement.class);
        // Every link requirement in the container is written, regardless of fLinksToWrite.
        for (JwstLinkRequirement jlr : links) {
            fInsertRecords.add(new LinkRequirementsRecord(jlr));
        }
    }

    /**
     * Creates a link record for each {@link JwstLink} to be written, and one visit linkspec record holding the
     * linked visits of all of them.
     */
    private void processLinkAndVisitLinkspecTable() {
        // A single linkspec record collects the visits of every link. It is added after all link
        // records, so those records always come first, and it is added even when there are no
        // links to write.
        final VisitLinkspecRecord visitLinkspecRecord = new VisitLinkspecRecord(getProgramID());
        for (JwstLink link : fLinksToWrite) {
            // The id returned from the link record keys the linkspec entries, so the two stay
            // consistent.
            final String linkId = processLinkRecord(link);
            processVisitLinkSpecRecordsForLink(visitLinkspecRecord, linkId, link);
        }
        fInsertRecords.add(visitLinkspecRecord);
    }

    /**
     * Processes the data in the provided {@link JwstLink} and adds the matching link record.
     * <p>
     * Returns the id of the link, for use in the visit linkspec record.
     *
     * @param link A JwstLink with data to be written to the database.
     */
    private String processLinkRecord(JwstLink link) {
        LinkRecord linkRecord = getLinkRecord(link);
        fInsertRecords.add(linkRecord);
        return linkRecord.getLinkId();
    }

    /**
     * Adds each linked visit of one link to the shared linkspec record under that link's id.
     */
    private void processVisitLinkSpecRecordsForLink(VisitLinkspecRecord visitLinkspecRecord, String linkId, JwstLink link) {

        boolean orderSpecified = link.isOrderSpecified();
        // Order numbers start at 1 and follow getLinkedVisits order. For example, three visits in
        // an ordered link get 1, 2 and 3, while in an unordered link each gets a null order.
        int order = 1;
        for (JwstVisit visit : link.getLinkedVisits()) {
            if (orderSpecified) {
                visitLinkspecRecord.addVisit(linkId, visit, order);
                order++;
            } else {
                visitLinkspecRecord.addVisit(linkId, visit, null);
            }
        }
    }

    private LinkRecord getLinkRecord(JwstLink link) {
        //The given record depends upon the class of the link
        return switch (link) {
            case AfterLink l -> new TimingLinkRecord(getProgramID(), l);
            case GroupOrSeqLink l -> new GroupWithinLinkRecord(getProgramID(), l);
            case OrientFromLink l -> new OrientFromLinkRecord(getProgramID(), l);
            case SameOrientLink l -> new SameOrientLinkRecord(getProgramID(), l);
            // Every concrete JwstLink type needs its own case here. A new link type, or a null
            // link, fails the whole export rather than being skipped.
            case null, default -> throw new IllegalStateException("unanticipated link class.");
        };
    }

    private void processDeletedEntities() {
        // Work on copies so the merges below never change fDeletedVisits or fMissingLinks. The
        // TreeMap also makes the visit deletion records come out in ascending observation number.
        final Map<Integer, Set<Integer>> deletedVisits = new TreeMap<>(fDeletedVisits);
        final Set<String> deletedLinks = new HashSet<>(fMissingLinks);

        final int pid = getProgramID();

        // Removed targets, observations, links and visits are taken from the diffs only when
        // diffing against an existing prior state outside reprocess mode. In every other case only
        // the deletions passed in through fDeletedVisits and fMissingLinks are reported.
        if (isDiffing() && !isDiffNew() && !isReprocessMode()) {
            //Targets
            for (NumberedTarget target : fTargetDiffs.getRemoved()) {
                // One deletion record per removed target, keyed by program id.
                fInsertRecords.add(new DeletedEntitiesRecord(pid, target));
            }

            //Observations
            for (JwstObservation obs : fObsDiffs.getRemoved()) {
                fInsertRecords.add(new DeletedEntitiesRecord(pid, obs));
            }

            //Links
            fLinkDiffs.getRemoved().forEach(link -> deletedLinks.add(LinkIdEncoder.getLinkId(link)));

            //Visits
            fVisitDiffs.getRemoved().stream()
                    .collect(Collectors.groupingBy(
                            visit -> visit.getObservation().getNumber(),
                            Collectors.mapping(JwstVisit::getNumber, Collectors.toSet())))
                    .forEach((key, value) -> deletedVisits.merge(key, value, Sets::union));
        }

        // Target and observation deletions above are recorded whenever the diff branch runs, but
        // visit and link deletions, including those gathered from the diffs, are emitted only in
        // update mode.
        if (isUpdateMode()) {
            //Visits
            deletedVisits.forEach((obsNum, visitNums) ->
                    visitNums.forEach(visNum ->
                            fInsertRecords.add(new DeletedEntitiesRecord(pid, obsNum, visNum))));

            //Links
            deletedLinks.forEach(linkId -> fInsertRecords.add(new DeletedEntitiesRecord(pid, linkId)));
        }
    }
}
