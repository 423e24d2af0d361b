package edu.belsavel.jwst.apt.model;
import com.google.common.collect.Sets;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.Targeted;
import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.links.AfterLink;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCoarsePhasingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.timing.ActivityModel;
import edu.belsavel.jwst.apt.model.timing.TemplateScienceTimeVisitor;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

public class JwstObservation extends AbstractTinaDocumentElement implements JwstReferenceStarCatalogProvider, MptObservation, JwstLinkProvider,
                                                                     Targeted
{
    /** Maximum combined data rate for parallel prime exposures (needed for pure parallels) */
    public static final Double MAX_COMBINED_DATA_RATE_MBPERSEC = PRD.getMaxCombinedDataRateInMbPerSec();

    private static final double MOVING_TARGET_SPLITTING_DISTANCE = PRD.getMovingTargetSplittingDistance();
    protected final CosiConstrainedSelection<JwstTemplateFactory> fPrimeTemplateChooser;
    protected AutoConstrainedSelection<Target> targetChooser;

    private final CosiObject<Duration> split_dur;

    protected final AutoConstrainedSelection<PureParallelSlotGroup> parallelSlotGroupChooser;
    protected final TinaCosiDerivedField<Integer> fParallelExposureDuration;

    private final CosiObject<SameOrientLink> fSameOrientLink;
    private final CosiObject<GroupOrSeqLink> fGroupOrSeqLink;
    private final CosiBoolean fIsSchedulable;

    private List<Object> fSlotGroupDiagKeys;
    private static final Map<Class<? extends JwstTemplate<?>>, String> sTargetGroupTemplates;
    private static final String sTargetGroupTemplateNames;

    /**
     * Compute parallel exposure durations for each template used in the coordinated parallel.
     * Returns an empty map if the observation is not coordinated parallel.
     */
    private Map<JwstTemplate, Integer> calculateParallelDurations() {
        // Non-coordinated-parallel observations get an empty map rather than null.
        if (!isCoordinatedParallel()) {
            return Collections.emptyMap();
        }

        Map<JwstTemplate, Integer> durations = new HashMap<>();
        for (JwstTemplate parallelTemplate : getOnlyParallelTemplates()) {
            // Compute parallel exposure duration for this template
            durations.put(parallelTemplate, getScienceDurationForTemplate(parallelTemplate));
        }

        return durations;
    }

    private int calculateFlightDuration() {

        List<JwstVisit> visits = getVisits();
        // A null or empty visit list gives 0. Otherwise each visit adds its scheduling and slew
        // durations.
        if (visits == null || visits.isEmpty()) {
            return 0;
        }

        return visits.stream()
                .mapToInt(v -> {
                    JwstVisitTimings visitTimings = v.getTimings();
                    return visitTimings.getSchedulingDuration() + visitTimings.getSlewDuration();
                })
                .sum();
    }

    /**
     * Null when no pure parallel slot group is chosen.
     */
    private Integer computeMinSlotDuration() {
        return Optional.ofNullable(getPureParallelSlotGroup())
                       .map(PureParallelSlotGroup::getMinSlotDuration)
                       .orElse(null);
    }

    /**
     * Takes the longest parallel duration of the science exposures, or null when there are none.
     */
    private Integer computeParallelExposureDuration() {
        return getScienceExposures().stream()
                .map(JwstExposureSpecification::getParallelDuration)
                .max(Integer::compareTo)
                .orElse(null);
    }

    /**
     * Returns the science duration for the specified template in seconds
     */
    private int getScienceDurationForTemplate(JwstTemplate template) {
        int sciDuration = 0;
        for (JwstVisit visit : getVisits()) {
            // The science time of one template is summed across all visits.
            sciDuration += new TemplateScienceTimeVisitor(template)
                    .dispatch(ActivityModel.activityModel(visit))
                    .getSeconds();
        }
        return sciDuration;
    }

    /**
     * Returns the list of pointings associated with the specified template for the specified visit
     */
    private static List<JwstPointing> getSciencePointingsForTemplate(JwstVisit visit, JwstTemplate template) {
        // Pointings are matched by template identity, not equality.
        return visit.getSciencePointingsWithParallels().stream()
                .filter(pointing -> pointing.getExposure().getTemplate() == template)
                .collect(Collectors.toList());
    }

    private int calculateChargedDuration() {
        return (int)getVisits().stream()
                .map(JwstVisit::getTimings)
                .mapToInt(JwstVisitTimings::getChargedDuration)
                .sum();
    }

    @Override
    public SortedSet<JwstLink> getLinks() {
        // A sorted set, so links are ordered by their natural ordering, and links comparing equal
        // are kept once.
        SortedSet<JwstLink> links = Sets.newTreeSet();
        // With fewer than two visits no links are returned at all, including the MSA anneal and MT
        // shadow links below.
        if (getVisits().size() < 2) {
            // No links if only one visit
            return links;
        }

        // A science pure parallel gets no links, whatever its requirements.
        if (isSciencePureParallel()) {
            return links;
        }

        GroupOrSeqLink groupLink = getGroupVisitsWithinLink();
        if (groupLink != null) {
            links.add(groupLink);
        }

        SameOrientLink orientVisitLink = getVisitsSamePALink();
        if (orientVisitLink != null) {
            links.add(orientVisitLink);
        }

        // For an MSA anneal, visits are separated by a gap in hours whose lower and upper bounds
        // each default to VISIT_GAP_DEFAULT. With more than two visits an MSA anneal
        // group/sequence link is also added.
        if ((getTemplate() instanceof NirSpecMsaAnnealTemplate)) {
            NirSpecMsaAnnealTemplate template = (NirSpecMsaAnnealTemplate)getTemplate();
            links.add(new AfterLink(this, AfterLink.Type.MSA_ANNEAL,
                    Duration.hours(template.getVisitGap().orElse(NirSpecMsaAnnealTemplate.VISIT_GAP_DEFAULT)),
                    Duration.hours(template.getVisitGapTo().orElse(NirSpecMsaAnnealTemplate.VISIT_GAP_DEFAULT)),
                    this, null, true, true));
            if (getVisits().size() > 2) {
                links.add(new GroupOrSeqLink(this, null, true, true, true,
                        GroupOrSeqLink.Type.MSA_ANNEAL, true));
            }
        }

        // The MT shadow link sets only a minimum interval, with no upper bound.
        Optional.ofNullable(getRequirements().getMTShadow())
                .ifPresent(mtShadow -> links.add(new AfterLink(this, AfterLink.Type.MT_SHADOW,
                        mtShadow.getMinInterval(), null, this, null, false, true)));

        return links;
    }

    private SameOrientLink getVisitsSamePALink() {
        return fSameOrientLink.get();
    }

    /**
     * Precedence is: requested distance, then the moving target distance, then the COARSE PCS
     * distance, then the galactic latitude distance. The WATA floor below applies only on this
     * last path.
     */
    private Angle computeSplittingDistance() {

        // Use the requested splitting distance, if one is set.
        Angle reqSplittingDistance = getReqSplittingDistance();
        if (reqSplittingDistance != null) return reqSplittingDistance;

        // Use the moving target splitting distance if this is a moving target
        if (getTarget()!=null && getTarget() instanceof SolarSystemTarget) return new Angle(MOVING_TARGET_SPLITTING_DISTANCE, AngleUnits.ARCSECS);

        // Use the coarse splitting distance if Coarse PCS mode is requested
        if (getPcsMode().equals(PcsModeRequirement.PcsMode.COARSE)) return new Angle(180.0, AngleUnits.ARCSECS);

        Angle splitDist = getGalLatSplittingDistance();
        // WATA needs at least 38 arcsec
        if (this.getTemplate() != null && this.getTemplate() instanceof NirSpecTargetAcqTemplate && ((NirSpecTargetAcqTemplate) this.getTemplate()).getTaMethod() != null && ((NirSpecTargetAcqTemplate) this.getTemplate()).getTaMethod().equals(NirSpecInstrument.NirSpecTaMethod.WATA)) {
            // Angle.max keeps the larger value, so a galactic latitude distance of 20 arcsec
            // becomes 38, while 60 stays 60.
            splitDist = Angle.max(new Angle(38.0, AngleUnits.ARCSECS), splitDist);
        }

        return splitDist;
    }

    @CosiConstraint()
    private void warningUnsupportedTemplates() {
        // Raises an ERROR on the template chooser when the prime template is one of the four
        // listed types.
        boolean warningCondition = ((getTemplate() != null && (getTemplate() instanceof WfscGaTemplate)) ||
                (getTemplate() instanceof WfscCoarsePhasingTemplate) ||
                (getTemplate() instanceof WfscCommissioningTemplate) ||
                (getTemplate() instanceof NirSpecMimfTemplate));
        DiagnosticManager.ensureDiagnostic(fPrimeTemplateChooser, "", this, Severity.ERROR,
                "This template is no longer supported.", "This template is no longer supported.", warningCondition);
    }

    @CosiConstraint()
    private void computeSplittingDuration() {
        Optional<Duration> splittingDuration = Optional.ofNullable(getRequirements().getSplittingDuration())
                .map(VisitSplittingDurationRequirement::getDuration);
        double currentMaxVisitTime = PrdManager.getInstance().getCurrentMaxVisitTime();
        Duration duration = split_dur.get();

        if (splittingDuration.isPresent()) {
            Duration requiredDuration = splittingDuration.get();
            // Sets the value only when it changes, and the requirement always wins over the max
            // visit time.
            if (!requiredDuration.equals(duration)) {
                split_dur.set(requiredDuration);
            }
        } else if (duration == null || duration.inSeconds() != currentMaxVisitTime) {
            split_dur.set(Duration.seconds(currentMaxVisitTime));
        }
    }

    @CosiConstraint(priority = 40)
    private void cosiSameOrientLink() {
        SamePAVisitsRequirement samePa = getRequirements().getSamePAVisits();
        // Rebuilt on every evaluation, and a missing requirement clears the link to null.
        SameOrientLink link = (samePa == null) ? null : new SameOrientLink(this, samePa.isImplicit());
        fSameOrientLink.set(link);
    }

    private GroupOrSeqLink getGroupVisitsWithinLink() {
        return fGroupOrSeqLink.get();
    }

    @CosiConstraint()
    private void cosiGroupVisitsWithinLink() {
        GroupVisitsWithinRequirement groupReq = getRequirements().getGroupVisitsWithin();
        // Same rule as the same-orient link: the link mirrors the requirement and is null without
        // one.
        GroupOrSeqLink link = (groupReq == null) ? null : new GroupOrSeqLink(this, groupReq.getDuration(), groupReq.isSequence(), groupReq.isNonInterruptible(),
                groupReq.isExclusiveInstrument(), GroupOrSeqLink.Type.DEFAULT, groupReq.isImplicit());
        fGroupOrSeqLink.set(link);
    }


    @CosiConstraint(priority = 20)
    private void ensureSlotGroupDiagnostics() {
        // Keys added on the previous run are removed first so that diagnostics from a deselected
        // or changed slot group disappear. The key list must be cleared after this loop and
        // refilled below, or stale keys would pile up.
        for(Object key : fSlotGroupDiagKeys) {
            parallelSlotGroupChooser.removeDiagnostic(key);
        }

        fSlotGroupDiagKeys.clear();

        if (parallelSlotGroupChooser.getValue() != null) {
            parallelSlotGroupChooser.getValue().getDiagnostics().stream().forEach(diag -> {

                // The key is built from the diagnostic text, so two slot group diagnostics with
                // identical text share one key.
                String diagnosticKey = "Obs: " + diag.getText();
                fSlotGroupDiagKeys.add(diagnosticKey);

                DiagnosticManager.addDiagnostic(
                        parallelSlotGroupChooser,
                        diagnosticKey,
                        this,
                        diag.getSeverity(),
                        diag.getText(),
                        diag.getExplanation());
            });
        }
    }
    @CosiConstraint(priority = 20)
    private void parallelDurExceedsSlotDurDiagnostic() {
        // No error when either duration is unknown. A parallel duration equal to the slot duration
        // is allowed.
        Integer parallelDur = getParallelExposureDuration();
        Integer slotDur = getMinSlotDuration();
        final boolean exceedsMax =
                (parallelDur != null) &&
                        (slotDur != null) &&
                        (parallelDur > slotDur);

        DiagnosticManager.ensureDiagnostic(fParallelExposureDuration, JwstDiagnosticText.PARALLEL_DURATION_EXCEEDS_SLOT_DURATION, this, Severity.ERROR, exceedsMax, new Object[]{
                parallelDur, slotDur
        });
    }

    @CosiConstraint(priority = 20)
    private void parallelDataRateExceedsMaxDataRateDiagnostic() {
        Boolean exceedsMax = false;
        double totalDataRate = 0;

        ArrayList<String> groupNames = new ArrayList<String>();

        if(parallelSlotGroupChooser.getValue() != null && hasVisits()) {
            Map<String, Float> slotGroupDataRate = parallelSlotGroupChooser.getValue().getSlotGroupDataRates();
            // Add in the data rate of the first prime exposure in the first visit (the high_rate value is the MBps rate and is NOT the number of integrations per second)
            List<JwstExposureSpecification> exposures = getFirstVisit().getExposures();
            // Only the first exposure of the first visit is counted. A visit with no exposures
            // adds 0.0, so only the slot group rates are compared.
            double exposureDataRate = (exposures == null || exposures.isEmpty()) ? 0.0 : exposures.get(0).getExposureSsrDataRate().doubleValue();

            if(slotGroupDataRate != null) {
                for (Map.Entry<String, Float> entry : slotGroupDataRate.entrySet()) {
                    // Each slot group's rate is checked on its own against the limit, with only
                    // the first prime exposure's rate added. Rates of different groups are never
                    // summed, so several groups can each be under the limit and raise nothing.
                    if (entry.getValue() + exposureDataRate > MAX_COMBINED_DATA_RATE_MBPERSEC) {
                        exceedsMax = true;
                        groupNames.add(entry.getKey());
                    }
                }
            }
        }
        DiagnosticManager.ensureDiagnostic(parallelSlotGroupChooser, JwstDiagnosticText.PARALLEL_PRIME_EXPOSURES_DATA_RATE_EXCEEDS_MAX, this, Severity.ERROR, exceedsMax,
                new Object[]{String.join(", ", groupNames), MAX_COMBINED_DATA_RATE_MBPERSEC});
    }

    @CosiConstraint(priority = 20)
    private void noSlotInPureParallelSlotGroupDiagnostic() {
        PureParallelSlotGroup slotGroup = parallelSlotGroupChooser.get();
        // Flagged only when a group is chosen and it holds no slots.
        Boolean noSlotsInGroup = (slotGroup != null && slotGroup.getPureParallelSlots().isEmpty());

        DiagnosticManager.ensureDiagnostic(
                parallelSlotGroupChooser,
                "NoSlotsInParallelSlotGroup",
                "",
                Severity.ERROR,
                "There are no slots in the chosen parallel slot group. " +
                        "It is possible previously selected parallel slots are no longer available because of a change in the prime observation. " +
                        "Please choose a different parallel slot group for this observation.",
                null,
                noSlotsInGroup
        );
    }

    @CosiConstraint(priority = 20)
    private void parallelCantUseSameSiAsPrime() {
        PureParallelSlotGroup parallelSG = parallelSlotGroupChooser.get();
        String primeInst = getInstrumentAsString();
        Boolean usesSameSI = false;
        // Compares the prime instrument name with the slot group's instrument names as strings.
        if (parallelSG != null && primeInst != null)
            usesSameSI = parallelSG.getInstruments().contains(primeInst);
        DiagnosticManager.ensureDiagnostic(parallelSlotGroupChooser, JwstDiagnosticText.PARALLEL_AND_PRIME_USE_SAME_SI,
                parallelSlotGroupChooser, Severity.ERROR, usesSameSI, new Object[]{
                        primeInst
                });
    }

    @CosiConstraint(priority = 20)
    private void cosiPureParallelNirissWfssSequenceDiagnostic() {
        Set<PureParallelSlotServer.PrimeVisit> primeWfssVisits = primeVisitsWithWfssWithoutDirectImaging();
        boolean wfssSequenceError = isPureParallel() && !primeWfssVisits.isEmpty();
        // The flagged prime visit ids are sorted and comma-joined for the message.
        DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.NIRISS_WFSS_PRIME_VISIT_SEQUENCE, this, Severity.ERROR, wfssSequenceError,
                primeWfssVisits.stream()
                        .map(visit -> visit.visit_id)
                        .sorted()
                        .collect(Collectors.joining(", "))
        );
    }

    /**
     * Get prime visits that have prime NIRISS WFSS exposures when this observation is a pure parallel using the provided prime visit.
     *
     * @return Set of prime visits that have WFSS exposures, and this is a pure parallel observation.
     */
    private Set<PureParallelSlotServer.PrimeVisit> primeVisitsWithWfssWithoutDirectImaging() {
        // Groups every observation in the document by the prime visits its slot group uses, and
        // keeps only the prime visits that this observation's slot group also uses. A prime visit
        // is reported when the observations sharing it include WFSS and none of them has a
        // parallel direct image.
        return observationsByPrimeVisit().entrySet()
                .stream()
                .filter(e -> getPureParallelSlotGroup() != null &&
                        getPureParallelSlotGroup().getPrimeVisits().contains(e.getKey()) &&
                        containsWfssWithoutDirectImaging(e.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toSet());
    }

    private boolean containsWfssWithoutDirectImaging(Set<JwstObservation> observations) {
        Set<JwstObservation> wfssObservations = observations.stream()
                .filter(observation -> observation.getTemplate() instanceof NirissWfssTemplate)
                .collect(Collectors.toSet());

        // An empty WFSS set gives false. One WFSS observation with a direct image is enough to
        // clear the whole set.
        return !wfssObservations.isEmpty() && wfssObservations
                .stream()
                .noneMatch(observation -> hasWfssDirectImaging((NirissWfssTemplate) observation.getTemplate()));
    }

    private boolean hasWfssDirectImaging(NirissWfssTemplate niriswfssTemplate) {
        return niriswfssTemplate != null && niriswfssTemplate.hasParallelDirectImage();
    }

    /**
     * An observation whose slot group has several prime visits is added to the set of each one. A
     * missing document or observation list gives an empty map.
     */
    private Map<PureParallelSlotServer.PrimeVisit, Set<JwstObservation>> observationsByPrimeVisit() {
        Map<PureParallelSlotServer.PrimeVisit, Set<JwstObservation>> observationsByVisit = new HashMap<>();

        if (getTinaDocument() != null && getTinaDocument().getObservations() != null) {
            getTinaDocument().getObservations()
                    .stream()
                    .filter(observation -> observation.getPureParallelSlotGroup() != null)
                    .forEach(observation -> observation
                            .getPureParallelSlotGroup()
                            .getPrimeVisits()
                            .forEach(visit -> observationsByVisit
                                    .computeIfAbsent(visit, key -> new HashSet<>())
                                    .add(observation)));
        }

        return observationsByVisit;
    }

    boolean isSmallApertureTemplate() {
        // Matches the exact runtime class, so subclasses of the listed templates are not counted.
        return (getTemplate() != null && sTargetGroupTemplates.containsKey(getTemplate().getClass()));
    }

    @CosiConstraint(priority = 20)
    private void ensureTargetGroupOkTemplate() {
        // Target groups are allowed only with the templates listed in sTargetGroupTemplates.
        boolean notOk = ((getTarget() instanceof TargetGroup) && !isSmallApertureTemplate());
        DiagnosticManager.ensureDiagnostic(targetChooser, JwstDiagnosticText.TARGET_GROUP_ALLOWED_TEMPLATES, targetChooser, Severity.ERROR,
                notOk, sTargetGroupTemplateNames);
    }

    @CosiConstraint(priority = 20)
    private void ensureSingleGuideStar() {
        boolean notOk = false;
        // Only applies with two or more visits, a template listed in sTargetGroupTemplates, and no
        // MT shadow observation. Otherwise the diagnostic is cleared.
        if (getVisits().size() >= 2 && isSmallApertureTemplate() && !isMtShadowObservation()) {
            // Each visit is reduced to the set of targets of its non-parallel science pointings,
            // and all visits must give the identical set. For example, {A},{A} passes, but
            // {A},{A,B} or {A},{B} is flagged. Tile numbers below are checked the same way.
            boolean sameTarget = getVisits()
                    .stream()
                    .map(v -> v.getSciencePointingsWithoutParallels().stream().map(JwstPointing::getTarget).collect(Collectors.toSet()))
                    .distinct()
                    .count() == 1;

            boolean sameTileNumber = getVisits()
                    .stream()
                    .map(v -> v.getSciencePointingsWithoutParallels().stream().map(JwstPointing::getTileNumber).collect(Collectors.toSet()))
                    .distinct()
                    .count() == 1;

            notOk = !sameTarget || !sameTileNumber;
        }
        DiagnosticManager.ensureDiagnostic(targetChooser, JwstDiagnosticText.TARGET_GROUP_MINI_MOSAIC_SINGLE_GUIDE_STAR, targetChooser, Severity.ERROR,
                notOk);
    }

    @CosiConstraint(priority = 20)
    private void ensureTargetGroupBackgroundTargetRequirements() {
        // Counts non-background targets after expanding target groups. The count stays 0 unless
        // the target is a JwstTarget.
        long scienceTargets = 0;
        if (getTarget() != null && getTarget() instanceof JwstTarget) {
                scienceTargets = getTarget().getTargetsExpandingTargetGroups().stream().filter(target -> !((JwstTarget) target).isBackgroundTarget()).count();
            }

        // Requirement: If there is a target group as a target selection, at least one of the targets in target group must be a science target (the user must not choose only background targets).
        boolean noSciTarget = (getTarget() instanceof TargetGroup) && (scienceTargets == 0);
        // Requirement: If the instrument is LRS fixed slit and the APT user chose a target group as target selection, only one of the targets in the group must be a science target (and the others can be background targets).
        boolean nottoneSciTarget = (getTarget() instanceof TargetGroup) &&
                getTemplate() instanceof MiriLrsTemplate &&
                (!((MiriLrsTemplate) getTemplate()).isSlitless()) &&
                (scienceTargets != 1);

        DiagnosticManager.ensureDiagnostic(targetChooser, JwstDiagnosticText.TARGET_GROUP_AT_LEAST_ONE_SCIENCE_TARGET, targetChooser, Severity.ERROR,
                noSciTarget);
        DiagnosticManager.ensureDiagnostic(targetChooser, JwstDiagnosticText.TARGET_GROUP_MIRI_LRS_SLIT_SINGLE_SCIENCE_TARGET, targetChooser, Severity.ERROR,
                nottoneSciTarget);
    }

    @CosiConstraint(priority = 20)
    private void cosiCheckGenericTargetLinks() {
        // A generic target observation is flagged when any link involving it also involves a
        // non-generic observation.
        final boolean isGeneric = isGenericTarget();
        DiagnosticManager.ensureDiagnostic(
                getSpecialRequirementsTabForDiagnostics(),
                JwstDiagnosticText.GENERIC_TARGET_ILLEGAL_LINKS,
                this,
                Diagnostic.ERROR,
                isGeneric && getLinkContainer().getLinksFor(this).stream()
                        .anyMatch(link -> link.getObservations().stream()
                                .anyMatch(observation -> !observation.isGenericTarget()))
        );
    }

    @CosiConstraint()
    private void cosiSetSchedulable() {
        // Becomes false at the first unschedulable visit. An observation with no visits counts as
        // schedulable.
        for(JwstVisit visit : getVisits()) {
            if (!visit.isSchedulable()) {
                fIsSchedulable.set(false);
                return;
            }
        }
        fIsSchedulable.set(true);
    }


}
