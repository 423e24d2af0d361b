/*
 * Computes the time accounting for one visit: science time, instrument overheads, slew,
 * observatory and direct-scheduling overheads, and their totals, plus the duration diagnostics
 * built on these numbers. Each total is held in a derived value whose calculator first checks the
 * overheads field read from the visit's document and, when it is specified, returns the stored
 * number instead of computing one. Otherwise the figures come from the visit's activity model.
 * calculateOverheadDuration replaces fDetailedOverheads, which the breakdown getters then read.
 * The charged duration adds slew, scheduling, observatory and direct-scheduling overheads. Static
 * helpers estimate scheduling and guide-star times for a template or a list of pointings when no
 * visit timings exist.
 */
package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;
import com.sun.istack.NotNull;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;
import edu.belsavel.jwst.apt.model.timing.Activity;
import edu.belsavel.jwst.apt.model.timing.ActivityInfo;
import edu.belsavel.jwst.apt.model.timing.ActivityModel;
import edu.belsavel.jwst.apt.model.timing.ActivityType;
import edu.belsavel.jwst.apt.model.timing.SAMModel;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Owned by a single visit, fixed at construction; every instance-level calculation reads that
 * visit's observation, template, pointings and target.
 */
public class JwstVisitTimings {
    /**
     * The static limits and rates below are read from this shared manager once, when the class is
     * initialized, so they stay fixed for the life of the class.
     */
    private static final PrdManager fPrdManager = PrdManager.getInstance();

    public static final int VISIT_START_OVERHEAD = fPrdManager.getVisitStartOverheadDuration();

    /**
     * Display names of the derived values created in the constructor, one name per value.
     */
    public static final String OVERHEADS = "Overheads";
    public static final String SCIENCE_DUR = "Science";
    public static final String OVERHEAD_DUR = "Instrument Overheads";
    public static final String SLEW_DUR = "Slew";
    public static final String OBSERVATORY_OVERHEADS = "Observatory Overheads";
    public static final String DIRECT_SCHEDULING_OVERHEADS = "Direct Scheduling Overheads";
    public static final String CHARGED_DUR = "Total Charged";
    public static final String SCHEDULING_DUR = "Scheduling Duration";

    /**
     * Diagnostic identifiers; ensureDiagnostic raises or clears the diagnostic under the same
     * identifier each time a check runs.
     */
    public static final String MAXIMUM_VISIT_DURATION_VIOLATION_DIAG = "MaximumVisitDuration";
    private static final String RT_NORMAL_CONTACT_VISIT_DURATION_VIOLATION_DIAG = "RealtimeNormalVisitDuration";
    public static final String INITIAL_OVERHEAD_DURATION = "Initial Overhead Duration";

    /**
     * Limits in seconds: the general visit maximum, the hard maximum for realtime visits, and the
     * normal realtime contact length above which only a warning is raised.
     */
    private static final double MAX_VISIT_DURATION_IN_SECONDS = fPrdManager.getCurrentMaxVisitTime();
    private static final double MAX_VISIT_DURATION_IN_SECONDS_FOR_RT = fPrdManager.getCurrentRealtimeMaximumContactDuration();
    private static final double WARN_VISIT_DURATION_IN_SECONDS_FOR_RT = fPrdManager.getCurrentRealtimeNormalContactDuration();

    /**
     * Slew charged to the first visit of an observation in place of a distance-based slew.
     */
    private static final int INITIAL_SLEW_DURATION = fPrdManager.getCurrentInitialSlewDuration();
    /**
     * Fraction of slew plus scheduling time charged as observatory overhead; see
     * calculateObservatoryOverheads.
     */
    private static final double OBSERVATORY_OVERHEAD_RATE = fPrdManager.getCurrentObservatoryOverheadRate();

    static final Angle FSM_DISTANCE = Angle.arcsecs(fPrdManager.getCurrentFSMDistance());

    /**
     * Overheads read from the visit's document, or null. When it is specified, every calculator
     * except the observatory-overhead one returns its stored field instead of computing from the
     * activity model.
     */
    protected final TinaCosiDerivedField<StatusServer.JwstVisitOverheads> overheads;
    private final TinaCosiDerivedValue<Integer> science_dur;
    private final TinaCosiDerivedValue<Integer> overhead_dur;
    private final TinaCosiDerivedValue<Integer> slew_dur;
    private final TinaCosiDerivedValue<Integer> observatory_overheads;
    private final TinaCosiDerivedValue<Integer> direct_scheduling_overheads;
    private final TinaCosiDerivedValue<Integer> charged_dur;
    private final TinaCosiDerivedValue<Integer> scheduling_dur;
    // detailed breakdown behind the computed overhead duration
    private Overheads fDetailedOverheads = new Overheads(0);

    /**
     * Starts at one and is only read and written through the getter and setter below.
     */
    private final CosiInt fNumberOfVisitFileGroups = new CosiInt(1);

    private final JwstVisit fVisit;

    public JwstVisitTimings(JwstVisit owner) {
        assert owner != null;
        fVisit = owner;
        // The overheads field starts as null and uses calculateVisitOverheads as its calculator;
        // each other value starts at zero and is bound to its own calculate method.
        overheads = new TinaCosiDerivedField(fVisit, OVERHEADS, null, this::calculateVisitOverheads);
        slew_dur = new TinaCosiDerivedValue(fVisit, SLEW_DUR, 0, this::calculateSlewDuration);
        science_dur = new TinaCosiDerivedValue(fVisit, SCIENCE_DUR, 0, this::calculateScienceDuration);
        overhead_dur = new TinaCosiDerivedValue(fVisit, OVERHEAD_DUR, 0, this::calculateOverheadDuration);
        observatory_overheads = new TinaCosiDerivedValue(fVisit, OBSERVATORY_OVERHEADS, 0, this::calculateObservatoryOverheads);
        direct_scheduling_overheads = new TinaCosiDerivedValue(fVisit, DIRECT_SCHEDULING_OVERHEADS, 0, this::calculateDirectSchedulingOverheads);
        charged_dur = new TinaCosiDerivedValue(fVisit, CHARGED_DUR, 0, this::calculateChargedDuration);
        // Scheduling duration is bound to the public getter, which itself checks the stored
        // overheads before adding overhead and science time.
        scheduling_dur = new TinaCosiDerivedValue(fVisit, SCHEDULING_DUR, 0, this::getSchedulingDuration);
        Cosi.completeInitialization(this, JwstVisitTimings.class);
    }

    @NotNull
    public JwstVisit getVisit() {
        return fVisit;
    }

    /**
     * This getter and the other breakdown getters read fDetailedOverheads, which only
     * calculateOverheadDuration replaces. They hold zeros until it runs, and they are not
     * refreshed while stored overheads are specified.
     */
    public int getGuideStarAcqDuration() {
        return fDetailedOverheads.fGuideStarAcqDuration;
    }

    public int getTargetAcqDuration() {
        return fDetailedOverheads.fTargetAcqDuration;
    }

    public int getFilterMoveDuration() {
        return fDetailedOverheads.fFilterMoveDuration;
    }

    /**
     * Seven fields in a fixed order; the raw overheads field is left out.
     */
    TinaField[] getVisitTimingProperties() {
        return new TinaField[]{science_dur, overhead_dur, slew_dur, observatory_overheads,
                direct_scheduling_overheads, charged_dur, scheduling_dur};
    }

    public int getSamDuration() {
        return fDetailedOverheads.fSamDuration;
    }

    public int getExposureOverhead() {
        return fDetailedOverheads.fExposureOverhead;
    }

    public int getVisitOverhead() {
        return fDetailedOverheads.fVisitOverhead;
    }

    public int getOssCompilationOverhead() {
        return fDetailedOverheads.fOssCompilationOverhead;
    }

    public int getMsaConfigOverhead() {
        return fDetailedOverheads.fMsaConfigOverhead;
    }

    public int getIrs2Overhead() {
        return fDetailedOverheads.fIrs2Overhead;
    }

    public Integer getNumberOfVisitFileGroups() {
        return fNumberOfVisitFileGroups.get();
    }

    public void setNumberOfVisitFileGroups(Integer count) {
        fNumberOfVisitFileGroups.set(count);
    }

    /**
     * Guide star acquisition duration based on this visit's template and slew duration.
     */
    public int getGuideStarAcqDuration(boolean needsGuideStarAcq, boolean movingTarget, boolean crowded) {
        // The visit's current slew duration is the basis for the slew-dependent guide-star time.
        return computeGuideStarAcqDuration(fVisit.getTemplate(), needsGuideStarAcq, movingTarget, crowded, getSlewDuration());
    }

    /**
     * Guide star acquisition duration for a template when no visit timings are available.
     */
    public static int getGuideStarAcqDurationWithoutTimings(JwstTemplate template, boolean needsGuideStarAcq, boolean movingTarget, boolean crowded) {
        // there are no timings computed, so just use the threshold duration so it's similar to the common case
        return computeGuideStarAcqDuration(template, needsGuideStarAcq, movingTarget, crowded, (int) Math.ceil(fPrdManager.getGuideStarAcqSlewDurationThreshold()));
    }

    /**
     * Precedence: a WFSC GA template always gets the small-slew value; otherwise no acquisition
     * gives 0, then moving target beats crowded field, which beats the slew-based value.
     */
    private static int computeGuideStarAcqDuration(JwstTemplate template, boolean needsGuideStarAcq, boolean movingTarget, boolean crowded, int basisSlewDuration) {
        // The gs acq duration for WFS&C GA templates follows the rule for small slews.
        int gsAcqDuration;
        // Checked before needsGuideStarAcq, so a WFSC GA template is charged the small-slew
        // duration even when the caller says no acquisition is needed.
        if (template instanceof WfscGaTemplate) {
            gsAcqDuration = fPrdManager.getGuideStarAcqDurationForSmallSlew();
        } else if (!needsGuideStarAcq) {
            return 0;
        } else {
            if (movingTarget) {
                gsAcqDuration = fPrdManager.getGuideStarAcqDurationForMovingTarget();
            } else if (crowded) {
                gsAcqDuration =  fPrdManager.getGuideStarAcqDurationForCrowdedField();
            } else {
                // Only this last case depends on the basis slew; the manager maps that number of
                // seconds to an acquisition duration.
                gsAcqDuration = fPrdManager.getSlewBasedGuideStarAcqDuration(basisSlewDuration);
            }
        }
        return gsAcqDuration;
    }

    public Duration getDuration() {
        // The duration is in seconds and follows getSchedulingDuration, so stored overheads take
        // precedence here too.
        return new Duration(getSchedulingDuration(), Duration.SECONDS);
    }

    public int getScienceDuration() {
        return science_dur.get();
    }

    private int calculateScienceDuration() {
        if (overheads.isSpecified()) {
            return (overheads.get()).ScienceDuration;
        } else {
            if (fVisit == null) {
                return 0;
            } else {
                // A fresh activity model is built on every call from the visit and these timings.
                final Activity activityModel = ActivityModel.activityModel(fVisit, this);
                return computeScienceDuration(activityModel);
            }
        }
    }

    /**
     * Science time from the first SAM onward, counted over the linearized activity list including
     * parallels; 0 when the list has no SAM.
     */
    public int getDurationAfterFirstSam() {
        final List<Activity> linearized = ActivityModel.activityModel(fVisit, this).linearizeWithParallels().collect(Collectors.toList());
        // Index of the first SAM, or the list size when none exists. Example: for [TA, SCIENCE,
        // SAM, SCIENCE] the index is 2 and the sublist is [SAM, SCIENCE].
        final int firstSamIndex = IntStream.range(0, linearized.size())
                .filter(i -> linearized.get(i).getType() == ActivityType.AtomicActivityType.SAM)
                .findFirst()
                .orElse(linearized.size());
        if (firstSamIndex == linearized.size()) {
            return 0;
        } else {
            // The tail is wrapped in a FILTER sequence so getDurationOfType can total it like a
            // whole model.
            final Activity subSequence = new Activity.ActivitySequence(
                    ActivityType.SequenceActivityType.FILTER,
                    ActivityInfo.EMPTY,
                    linearized.subList(firstSamIndex, linearized.size()));
            // Math.toIntExact throws ArithmeticException if the seconds exceed the int range
            // instead of wrapping around.
            return Math.toIntExact(subSequence.getDurationOfType(ActivityType.ActivityCategory.SCIENCE).toSeconds());
        }
    }

    /**
     * Flattens the model with its parallels into one FILTER sequence and totals the atomic SCIENCE
     * activities within the SCIENCE category, in whole seconds.
     */
    static int computeScienceDuration(Activity activityModel) {
        Activity.ActivitySequence sc = new Activity.ActivitySequence(
                ActivityType.SequenceActivityType.FILTER,
                ActivityInfo.EMPTY,
                activityModel.linearizeWithParallels().collect(Collectors.toList()));
        return Math.toIntExact(sc.getDurationOfType(ActivityType.AtomicActivityType.SCIENCE, ActivityType.ActivityCategory.SCIENCE).toSeconds());
    }

    public int getOverheadDuration() {
        return overhead_dur.get();
    }

    /**
     * Cleanup time of a realtime template, counted in the total overheads but not in the initial
     * overhead; 0 for a null template or a missing cleanup duration.
     */
    private static int getNonInitialRealTimeOverhead(RealtimeCommandingTemplate template) {
        if (template == null) {
            return 0;
        }
        Integer cleanupDuration = template.getCleanupDuration();
        return cleanupDuration == null ? 0 : cleanupDuration;
    }

    /**
     * Side effect: replaces fDetailedOverheads, so the breakdown getters only reflect the model
     * after this calculator has run.
     */
    private int calculateOverheadDuration() {
        if (overheads.isSpecified()) {
            return overheads.get().OverheadDuration;
        } else {
            // Shadow-visit status decides whether the template's setup exposure time joins the
            // initial overhead.
            fDetailedOverheads = computePointingOverheadDuration(fVisit.getObservation(), ActivityModel.activityModel(fVisit, this), fVisit.isMtShadowVisit());
            return fDetailedOverheads.fTotalOverheads;
        }
    }

    public JwstObservation getObservation() {
        return fVisit.getObservation();
    }

    /**
     * Builds the overhead breakdown for a template and activity model. A missing template gives
     * zeros, a template-specific overhead becomes the whole total, realtime templates use setup,
     * guide-star and cleanup time, and all others get the full per-element breakdown.
     */
    private static Overheads computePointingOverheadDuration(JwstObservation observation, Activity activity, boolean isCommandMtShadow) {

        final JwstTemplate template = observation != null ? observation.getTemplate() : null;
        final Overheads emptyOverheads = new Overheads(0);
        // With no observation or template every field is zero.
        if (template == null) {
            return emptyOverheads;
        } else {
            final Integer templateSpecificOverhead = template.getTemplateSpecificOverhead();
            // A template-specific overhead is taken as the total alone, with every breakdown field
            // left at zero.
            if (templateSpecificOverhead != null) {
                return new Overheads(templateSpecificOverhead);
            }
        }
        // We want to show per-element breakdown, without the time for which the mechanisms where parallel with the SAM
        // Use the dither aperture to filter out all the parallel slots
        final Activity.ActivitySequence ditherSequence = new Activity.ActivitySequence(
                ActivityType.SequenceActivityType.FILTER,
                ActivityInfo.dither(observation.getFirstAperture()),
                activity.linearizeWithParallels().collect(Collectors.toList()));

        // Guide-star time is taken from the full model, not the dither-filtered sequence.
        final int gsAcqDuration = Math.toIntExact(activity.getDurationOfType(ActivityType.AtomicActivityType.GS_ACQ).toSeconds());
        if (template instanceof RealtimeCommandingTemplate) {
            RealtimeCommandingTemplate realtimeTemplate = (RealtimeCommandingTemplate) template;
            // Example: setup 600, guide-star acquisition 300 and cleanup 120 give an initial
            // overhead of 900 and a total of 1020.
            return new Overheads(computeRealtimeInitialOverhead(gsAcqDuration, realtimeTemplate),
                    gsAcqDuration, getNonInitialRealTimeOverhead(realtimeTemplate));
        } else {
            // TA duration includes any MIRI TA2 time
            final int taDuration = Math.toIntExact(activity.getDurationOfType(ActivityType.ActivityCategory.TA).toSeconds() +
                    activity.getDurationOfType(ActivityType.ActivityCategory.MIRITA2).toSeconds());

            // Only MT shadow visits add the template's setup exposure time; zero for all others.
            final int setupExposureTime = isCommandMtShadow ? template.getSetupExposureTime() : 0;
            // Initial overhead is the science-category time inside the INITIAL_OVERHEADS sequence
            // plus all TA_POINTING time plus that setup time; it is reported but not part of the
            // total.
            final int initialExposureTime = Math.toIntExact(activity.getDurationOfType(ActivityType.SequenceActivityType.INITIAL_OVERHEADS,
                            ActivityType.ActivityCategory.SCIENCE).toSeconds() +
                    activity.getDurationOfType(ActivityType.SequenceActivityType.TA_POINTING).toSeconds() +
                    setupExposureTime);

            // The total is the sum of the nine fields after the initial one. Example: guide star
            // 300, TA 100, SAM 50 and all others 0 give 450. SAM, MSA and IRS2 come from the full
            // model; filter move, exposure, visit and OSS overheads come from the dither sequence.
            return new Overheads(
                    initialExposureTime,

                    gsAcqDuration,

                    taDuration,

                    // filter move
                    Math.toIntExact(ditherSequence.getDurationOfType(ActivityType.AtomicActivityType.MECH, ActivityType.ActivityCategory.SCIENCE).toSeconds()),

                    // SAM
                    Math.toIntExact(activity.getDurationOfType(ActivityType.AtomicActivityType.SAM, ActivityType.ActivityCategory.SCIENCE).toSeconds()),

                    // exposure overhead
                    Math.toIntExact(ditherSequence.getDurationOfType(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD, ActivityType.ActivityCategory.SCIENCE).toSeconds()),

                    // visit overhead
                    Math.toIntExact(ditherSequence.getDurationOfType(ActivityType.AtomicActivityType.VISIT_OVERHEADS, ActivityType.ActivityCategory.SCIENCE).toSeconds()),

                    // OSS
                    Math.toIntExact(ditherSequence.getDurationOfType(ActivityType.AtomicActivityType.OSS, ActivityType.ActivityCategory.SCIENCE).toSeconds()),

                    // MSA
                    Math.toIntExact(activity.getDurationOfType(ActivityType.AtomicActivityType.MSA).toSeconds()),

                    // IRS2
                    Math.toIntExact(activity.getDurationOfType(ActivityType.AtomicActivityType.IRS2, ActivityType.ActivityCategory.SCIENCE).toSeconds())
            );
        }
    }

    /**
     * Compares by identity with the first visit of the observation; false when the observation or
     * its visit list is missing or empty.
     */
    private boolean isFirstVisit() {
        return fVisit.getObservation() != null
                && fVisit.getObservation().getVisits() != null
                && !fVisit.getObservation().getVisits().isEmpty()
                && fVisit == fVisit.getObservation().getVisits().get(0);
    }

    public int getSlewDuration() {
        return slew_dur.get();
    }

    protected int calculateSlewDuration() {
        if (overheads.isSpecified()) {
            return overheads.get().SlewDuration;
        } else {
            // A smart-accounting slew set on the visit wins; the APT model slew is computed only
            // when that value is null.
            return Objects.requireNonNullElseGet(fVisit.getSmartAccountingSlew(), this::getAptModelSlewDuration);
        }
    }

    /**
     * Model slew in seconds: 0 for an unpointed or pure-parallel visit, a fixed initial slew for
     * the first visit, otherwise a distance-based slew plus a per-visit overhead.
     */
    int getAptModelSlewDuration() {
        if (overheads.isSpecified()) {
            return overheads.get().SlewDuration;
        }
        // Pure-parallel observations are never charged slew; the getObservation null check keeps
        // unpointed and orphan visits safe to evaluate.
        if (!fVisit.isPointed() || (fVisit.getObservation() != null && fVisit.getObservation().isSciencePureParallel())) {
            return 0;
        }
        if (isFirstVisit()) {
            return INITIAL_SLEW_DURATION;
        }
        // Example: a slew of 250.2 seconds for the effective distance plus a 30-second visit
        // overhead gives ceil(280.2) = 281. Solar system targets are flagged when the effective
        // distance is derived.
        return (int) Math.ceil(getMoveOverhead(SAMModel.getEffectiveSlewDistance(this.getPreviousVisitPointingDistance(),
                fVisit.getTarget() instanceof SolarSystemTarget)) + fPrdManager.getCurrentVisitSlewOverheadDuration());
    }

    // distance from the last science pointing of the previous visit to this visit's base pointing
    Angle getPreviousVisitPointingDistance() {
        // Zero whenever there is no observation, no visit number, no base pointing, or this is
        // visit 1.
        Angle distance = Angle.arcsecs(0.);
        JwstPointing basePointing = fVisit.getBasePointing();
        if (fVisit.getObservation() != null) {
            List<JwstVisit> observationVisits = fVisit.getObservation().getVisits();
            // Visit numbers count from 1, so the previous visit sits at index number - 2; visit 3
            // reads index 1, which is visit 2.
            Integer visitNumber = fVisit.getNumber();
            if (visitNumber != null && basePointing != null && visitNumber > 1) {
                JwstPointing previousPointing = getLastSciencePointing(observationVisits.get(visitNumber - 2));
                distance = basePointing.getPointingDistance(previousPointing);
            }
        }
        return distance;
    }

    /**
     * Returns the last science pointing that is not a parallel, or null when the visit has none.
     */
    private static JwstPointing getLastSciencePointing(JwstVisit visit) {
        JwstPointing previousPointing = null;
        final List<JwstPointing> pointingsWithoutParallels = visit.getSciencePointingsWithoutParallels();
        if (pointingsWithoutParallels.size() > 0) {
            previousPointing = pointingsWithoutParallels.get(pointingsWithoutParallels.size() - 1);
        }
        return previousPointing;
    }

    private static double getMoveOverhead(Angle angle) {
        return fPrdManager.getSlewDuration(angle);
    }

    /**
     * Without stored overheads this is overhead plus science; example: 1200 s of overheads and
     * 3600 s of science give 4800.
     */
    public int getSchedulingDuration() {
        if (overheads.isSpecified()) {
            return (overheads.get()).SchedulingDuration;
        } else {
            return getOverheadDuration() + getScienceDuration();
        }
    }

    /**
     * Result of computeSchedulingDuration: the overhead breakdown, the science time and their sum.
     */
    public static final class SchedulingDuration {
        public final Overheads overheads;
        public final Duration scienceDuration;
        public final Duration total;

        private SchedulingDuration(Overheads overheads, Duration scienceDuration, Duration total) {
            this.overheads = overheads;
            this.scienceDuration = scienceDuration;
            this.total = total;
        }
    }

    /**
     * @see #getSchedulingDuration()
     */
    public static SchedulingDuration computeSchedulingDuration(JwstObservation observation, List<JwstPointing> inputPointings) {
        // Estimates a scheduling duration for arbitrary pointings of an observation without a
        // visit; it needs both the observation and its template, and returns zeros otherwise.
        if (observation != null && observation.getTemplate() != null) {
            final JwstTemplate template = observation.getTemplate();

            final List<JwstPointing> pointingsWithAcq;
            if (template.hasTargetAcqEnabled()) {
                // Any template reporting target acquisition enabled must be a TargetAcqTemplate,
                // or this cast throws ClassCastException.
                TargetAcqTemplate taTemplate = (TargetAcqTemplate) template;
                // TA pointings are interleaved with the science pointings so their time enters the
                // model; the result is copied into a new list.
                pointingsWithAcq = new ArrayList<>(taTemplate.interleaveAcqAndSciencePointings(inputPointings));
            } else {
                pointingsWithAcq = inputPointings;
            }
            final Activity.ActivitySequence sc = new Activity.ActivitySequence(
                    ActivityType.SequenceActivityType.VISIT,
                    ActivityInfo.EMPTY,
                    ActivityModel.activityModel(pointingsWithAcq, template, null));
            // Passes false for the MT-shadow flag, so no setup exposure time is added in this
            // estimate.
            final Overheads overheads = computePointingOverheadDuration(observation, sc, false);
            final int scienceDuration = computeScienceDuration(sc);
            // Example: 3600 s of science and a 1200 s overhead total give a total of 4800 s.
            final int total = scienceDuration + overheads.fTotalOverheads;
            return new SchedulingDuration(overheads, Duration.seconds(scienceDuration), Duration.seconds(total));
        } else {
            return new SchedulingDuration(new Overheads(0), Duration.seconds(0.0), Duration.seconds(0.0));
        }
    }

    public int getObservatoryOverheads() {
        return observatory_overheads.get();
    }

    public int getDirectSchedulingOverheads() {
        return direct_scheduling_overheads.get();
    }

    /**
     * True when any after-observation link that does not have this observation as its first
     * observation has an interval shorter than the given minimum window.
     */
    public static boolean areAfterObservationRequirementsTight(JwstObservation thisObservation, Collection<AfterObservationLinkRequirement> requirementList, double minimumSchedulingWindowWithoutOverhead) {
        List<AfterObservationLinkRequirement> tightTimingRequirements = requirementList
                .stream()
                .filter(req -> req.getFirstObs() != thisObservation)
                .filter(req -> req.isIntervalLessThan(minimumSchedulingWindowWithoutOverhead))
                .collect(Collectors.toList());

        return !tightTimingRequirements.isEmpty();
    }

    /**
     * Test to see if a given visit has tight scheduling windows.
     *
     * @param visit The visit to evaluate.
     * @return True if the visit has tight timing windows.
     */
    private static boolean areSchedulingWindowsTight(JwstVisit visit, double minimumSchedulingWindowWithoutOverhead) {
        // A visit without a maximum scheduling window never counts as tight.
        return visit.getMaximumSchedulingWindowDuration().map(x -> x < minimumSchedulingWindowWithoutOverhead).orElse(false);
    }

    /**
     * Test to see if a given observation is followed directly by an observation with a
     * tight timing window on its visits' scheduling window.
     */
    private static boolean isObsFollowedByTightlyTimedObs(JwstVisit visit) {
        // Looks at after links whose first observation is this visit's observation and is true if
        // any visit of the second observation has a tight scheduling window.
        return visit.getObservation().getAfterLinks().stream()
                .filter(requirement -> com.google.common.base.Objects.equal(requirement.getFirstObs(), visit.getObservation()))
                .anyMatch(requirement -> requirement.getSecondObs().getVisits()
                        .stream()
                        .anyMatch(otherVisit -> areSchedulingWindowsTight(otherVisit, fPrdManager.getCurrentMinimumTimingWindowWithoutOverhead())));
    }

    /**
     * Returns the configured tight-timing overhead, rounded up, or 0 when there is no observation,
     * no link container, or neither tight case applies.
     */
    private int getTightTimingOverhead() {
        final JwstObservation obs = fVisit.getObservation();
        if (obs != null && obs.getLinkContainer() != null) {

            // There are two ways to get a tight timing overhead.
            // 1. The observation has one or more After Observation link requirements with a tight timing window
            // 2. The Visit has a tight Scheduling Window, no execution time, and its observation is not followed by a tightly timed observation

            final double minimumSchedulingWindowWithoutOverhead = fPrdManager.getCurrentMinimumTimingWindowWithoutOverhead();

            final boolean areAfterRequirementsTight = areAfterObservationRequirementsTight(
                    obs, obs.getLinkContainer().getAfterLinksFor(obs), minimumSchedulingWindowWithoutOverhead);
            final boolean areThisSchedulingWindowsTight = areSchedulingWindowsTight(fVisit, minimumSchedulingWindowWithoutOverhead);
            // Any non-null execution time disables the scheduling-window case.
            final boolean hasExecutionWindow = Optional.ofNullable(fVisit.getExecutionTime()).isPresent();

            // An obs followed immediately by a tightly timed obs is excluded from the scheduling window case.
            if ( areAfterRequirementsTight
                    || (areThisSchedulingWindowsTight && !hasExecutionWindow && !isObsFollowedByTightlyTimedObs(fVisit)) ) {
                // Both cases charge the same overhead; they never add up to two charges.
                return (int) Math.ceil(fPrdManager.getCurrentOverheadForTightTimingWindow());
            }
        }

        return 0;
    }

    /**
     * @return overhead to compensate for short response time TOO
     */
    private int getRapidTooOverhead() {
        // Charges the short-response overhead when the observation's target of opportunity sets a
        // minimum response time below the configured threshold; 0 otherwise.
        final JwstObservation obs = fVisit.getObservation();
        if (obs != null) {
            final JwstSpecialRequirements requirements = obs.getRequirements();
            if (requirements.hasTargetOfOpportunity()
                    && requirements.getTargetOfOpportunity().getMinimumResponseTime() != null) {
                double minimumTooResponseTime = fPrdManager.getCurrentMinimumTooResponseTimeWithoutOverhead();
                // Strict comparison: a response time exactly equal to the threshold is not
                // charged.
                if (requirements.getTargetOfOpportunity().getMinimumResponseTime().inSeconds() < minimumTooResponseTime) {
                    return (int) Math.ceil(fPrdManager.getCurrentTooOverheadWithShortResponseTime());
                }
            }
        }
        return 0;
    }

    /**
     * ISIM ASIC tuning visits are never charged observatory overhead.
     */
    private int calculateObservatoryOverheads() {
        if ( fVisit.getTemplate() != null && fVisit.getTemplate() instanceof IsimAsicTuningTemplate ) {
            return 0;
        }
        // COM proposals multiply by 0. Example: slew 1000 s, scheduling 9000 s and a rate of 0.1
        // give ceil(1000.0) = 1000.
        return (int) Math.ceil((getSlewDuration() + getSchedulingDuration()) * (isCOMProposal() ? 0 : OBSERVATORY_OVERHEAD_RATE));
    }

    /**
     * True only when the visit, its observation and its proposal category are all present and the
     * category is COM.
     */
    private boolean isCOMProposal() {
        return Optional.ofNullable(fVisit)
                .map(JwstVisit::getObservation)
                .map(JwstObservation::getProposalCategory)
                .filter(JwstProposalInformation.Category.COM::equals)
                .isPresent();
    }

    private int calculateDirectSchedulingOverheads() {
        // The COM check comes first, so COM proposals get 0 even when stored overheads are
        // specified.
        if ( isCOMProposal() ) {
            return 0;
        }
        if (overheads.isSpecified()) {
            return overheads.get().DirectSchedulingOverhead;
        } else {
            // Tight-timing and rapid-TOO overheads are independent and simply add.
            return getTightTimingOverhead() + getRapidTooOverhead();
        }
    }

    public int getChargedDuration() {
        return charged_dur.get();
    }

    private int calculateChargedDuration() {
        if (overheads.isSpecified()) {
            return overheads.get().ChargedDuration;
        } else {
            // Example: slew 1000, scheduling 4800, observatory 580 and direct scheduling 0 give a
            // charged total of 6380 seconds.
            return getSlewDuration() + getSchedulingDuration() + getObservatoryOverheads() + getDirectSchedulingOverheads();
        }
    }

    /**
     * Without stored overheads this returns the initial overhead from the last breakdown computed
     * by calculateOverheadDuration.
     */
    public int getInitialOverheadDuration() {
        if (overheads.isSpecified()) {
            return overheads.get().InitialOverheadDuration;
        } else {
            fVisit.getTemplate();
            return fDetailedOverheads.fInitialOverheads;
        }
    }

    /**
     * Without stored overheads the visit's template must be a RealtimeCommandingTemplate, or the
     * cast throws ClassCastException; the handoff window may be null.
     */
    public Integer getRealtimeHandoffDuration() {
        if (overheads.isSpecified()) {
            return overheads.get().RealtimeHandoffDuration;
        } else {
            return ((RealtimeCommandingTemplate) fVisit.getTemplate()).getHandoffWindowDuration();
        }
    }

    /**
     * Initial realtime overhead is the setup duration, with null treated as 0, plus guide-star
     * acquisition; example: 600 + 300 = 900.
     */
    private static int computeRealtimeInitialOverhead(int gsAcqDuration, RealtimeCommandingTemplate realtimeTemplate) {
        if (realtimeTemplate == null) {
            return 0;
        }
        Integer setupDuration = realtimeTemplate.getInitialSetupDuration();
        if (setupDuration == null) {
            setupDuration = 0;
        }
        return setupDuration + gsAcqDuration;
    }

    @CosiConstraint(priority = 20)
    private void cosiMaximumMovingTargetDuration() {
        // A null usable guide-star duration means no limit, so the warning is cleared.
        Duration maxDuration = fVisit.getUsableGuideStarDuration();
        Duration currentDuration = Duration.seconds(getSchedulingDuration());
        boolean bad = maxDuration != null && currentDuration.isGreaterThan(maxDuration);

        // Attached to the scheduling duration and raised only while the scheduling duration is
        // strictly longer than the guide-star limit.
        DiagnosticManager.ensureDiagnostic(scheduling_dur,
                JwstDiagnosticText.MAXIMUM_MOVING_TARGET_DURATION, scheduling_dur,
                Severity.WARNING,
                bad,
                currentDuration, maxDuration);
    }


    @CosiConstraint(priority = 20)
    private void checkRealtimeWarningVisitDuration() {
        double schedulingDuration = getSchedulingDuration();
        JwstObservation observation = fVisit.getObservation();
        JwstSpecialRequirements specialRequirements = observation != null ? observation.getRequirements() : null;
        JwstProposalInformation.Category proposalCategory = observation != null ? observation.getProposalCategory() : null;
        // Warns only in the band above the normal contact length and up to the realtime maximum;
        // longer realtime visits fall to the error in checkMaximumVisitDuration, and COM proposals
        // are exempt.
        boolean bad = specialRequirements != null && specialRequirements.hasRealtime()
                && proposalCategory != JwstProposalInformation.Category.COM && schedulingDuration > WARN_VISIT_DURATION_IN_SECONDS_FOR_RT
                && schedulingDuration <= MAX_VISIT_DURATION_IN_SECONDS_FOR_RT;

        final String message = "Visit duration exceeds normal realtime contact duration. It is " + schedulingDuration
                + " seconds, but should be less than or equal to " + WARN_VISIT_DURATION_IN_SECONDS_FOR_RT
                + " seconds unless special contact is requested.";

        DiagnosticManager.ensureDiagnostic(charged_dur, RT_NORMAL_CONTACT_VISIT_DURATION_VIOLATION_DIAG, charged_dur,
                Diagnostic.WARNING, message, null, bad);
    }

    @CosiConstraint(priority = 20)
    private void checkMaximumVisitDuration() {
        double schedulingDuration = getSchedulingDuration();
        JwstObservation observation = fVisit.getObservation();
        JwstSpecialRequirements specialRequirements = observation != null ? observation.getRequirements() : null;

        String reason = "as that is the maximum allowed per visit.";
        Severity severity;
        double maxDuration;

        // The limit is picked in order: realtime requirement (error), a template overriding the
        // maximum (its own limit, reason and severity), then the general maximum (warning).
        if (specialRequirements != null && specialRequirements.hasRealtime()) {
            severity = Diagnostic.ERROR;
            maxDuration = MAX_VISIT_DURATION_IN_SECONDS_FOR_RT;
            reason = "which is the limit for Real Time visits.";
        } else if (fVisit.getTemplate() instanceof MaxVisitDurationOverride) {
            MaxVisitDurationOverride overrideTemplate = (MaxVisitDurationOverride) fVisit.getTemplate();
            maxDuration = overrideTemplate.getMaxVisitDurationInSeconds();
            reason = overrideTemplate.getReasonForMaxDuration();
            severity = overrideTemplate.getSeverityForMaxDuration();
        } else {
            severity = Diagnostic.WARNING;
            maxDuration = MAX_VISIT_DURATION_IN_SECONDS;
        }

        // Strictly longer than the limit is bad; a duration equal to the limit passes.
        boolean bad = maxDuration < schedulingDuration;
        final String message = "Visit duration is too long. It is " + schedulingDuration +
                " seconds, but should be less than " + maxDuration + " seconds, " + reason;

        DiagnosticManager.ensureDiagnostic(charged_dur, MAXIMUM_VISIT_DURATION_VIOLATION_DIAG,
                charged_dur, severity, message, null,
                bad);
    }

    @CosiConstraint(priority = 20)
    private void ensureWindowsUnknownDiagnostic() {
        // Warns that overheads are incomplete when the observation exists, is not pure parallel,
        // and the visit has no maximum scheduling window.
        DiagnosticManager.ensureDiagnostic(charged_dur, JwstDiagnosticText.OVERHEADS_INCOMPLETE,
                charged_dur, Severity.WARNING,
                fVisit.getObservation() != null
                        && !fVisit.getObservation().isSciencePureParallel()
                        && !fVisit.getMaximumSchedulingWindowDuration().isPresent());
    }

    /**
     * Groups consecutive non-parallel science pointings into slots keyed by exposure order, tile
     * and target order number, and stores each slot's duration, rounded up, on the slot's first
     * pointing.
     */
    @CosiConstraint
    private void trackDarkParallelSlotDurations() {
        double slotDuration = 0.;
        // The slot key starts at zeros with no slot pointing, so nothing is stored until a slot
        // has been opened.
        int relativeOrderNum = 0;
        int tile = 0;
        int target = 0;
        JwstPointing slotPointing = null; // first pointing of the current slot
        JwstPointing previousPointing = null; // last pointing before the current one

        for (JwstPointing pointing : this.fVisit.getSciencePointingsWithoutParallels()) {

            // A slot continues only while all three numbers match; any change closes the slot and
            // opens a new one.
            final boolean sameSlot = pointing.getExposureOrderNumber() == relativeOrderNum
                    && pointing.getTileNumber() == tile
                    && pointing.getTargetOrderNumber() == target;

            if (sameSlot) {
                // SAM time is added only between pointings that are not atomic with each other and
                // only when the visit has an observation.
                final boolean allowGuideStarSAM = previousPointing != null
                        && !pointing.isAtomicWith(previousPointing)
                        && this.fVisit.getObservation() != null;

                if (allowGuideStarSAM) {
                    slotDuration += SAMModel.samTimeBetweenPointings(previousPointing, pointing);
                }

                // Exposure time is added only while the pointing shares the slot's exposure
                // object; example: parallel duration 100, SAM 30.5 and exposure 200 give 330.5,
                // stored as 331.
                boolean sameExposureType = slotPointing != null && slotPointing.getExposure() == pointing.getExposure();
                if ( sameExposureType ) {
                    slotDuration += pointing.getExposure().getExposureDurationAsInteger(pointing.isExposureSequenceStartPoint());
                } else {
                    // A different exposure clears the slot pointing, so no duration is stored for
                    // this slot.
                    slotPointing = null;
                }
                previousPointing = pointing;

            } else {
                // Apply the computed duration to the first pointing of the finished slot
                if (slotPointing != null) {
                    // The finished slot's total is written before the key moves on.
                    slotPointing.setDarkParallelSlotDuration((int) Math.ceil(slotDuration));
                }

                // Start of a new slot
                slotPointing = pointing;
                // A new slot starts from the exposure's parallel duration.
                slotDuration = pointing.getExposure().getParallelDuration();
                relativeOrderNum = pointing.getExposureOrderNumber();
                tile = pointing.getTileNumber();
                target = pointing.getTargetOrderNumber();
                previousPointing = pointing;
            }
        }

        // handle the last parallel slot
        if (slotPointing != null) {
            // The loop only stores a slot when the next one starts, so the final slot is stored
            // here.
            slotPointing.setDarkParallelSlotDuration((int) Math.ceil(slotDuration));
        }
    }

    /**
     * Reads stored overheads for this visit from the visit's document, or null when the visit has
     * no document.
     */
    private StatusServer.JwstVisitOverheads calculateVisitOverheads() {
        return fVisit.getTinaDocument() != null ?
                fVisit.getTinaDocument().getVisitOverheadsFromDB(fVisit)
                : null;
    }

    /**
     * Same fixed value for every visit, whether or not it is the first.
     */
    public int getInitialSlewDuration() {
        return INITIAL_SLEW_DURATION;
    }

    /**
     * Detailed breakdown of visit overheads, returned by several methods of this class.
     */
    public static class Overheads {
        /**
         * Reported only; apart from the realtime constructor this initial overhead is not part of
         * the total.
         */
        private final int fInitialOverheads;
        private final int fTotalOverheads;
        private final int fGuideStarAcqDuration;
        private final int fTargetAcqDuration;
        private final int fFilterMoveDuration;
        private final int fSamDuration;
        private final int fExposureOverhead;
        private final int fVisitOverhead;
        private final int fOssCompilationOverhead;
        private final int fMsaConfigOverhead;
        private final int fIrs2Overhead;

        // if this is a parallel overheads object, then fPrime points to the main pointing
        private final Overheads fPrime;
        /**
         * Parallel breakdowns merged into this one by addParallelOverheads, oldest first.
         */
        private final List<Overheads> fParallels;

        /**
         * Full breakdown with no prime and no parallels, so the object is its own prime.
         */
        private Overheads(int initialOverheads, int gsAcqDuration, int taDuration, int filterMoveDuration,
                          int samDuration, int exposureOverhead, int visitOverhead, int ossOverhead, int msaOverhead, int irs2Overhead) {
            this(initialOverheads, gsAcqDuration, taDuration, filterMoveDuration, samDuration,
                    exposureOverhead, visitOverhead, ossOverhead, msaOverhead, irs2Overhead, null, ImmutableList.of());
        }

        private Overheads(int initialOverheads, int gsAcqDuration, int taDuration, int filterMoveDuration,
                          int samDuration, int exposureOverhead, int visitOverhead, int ossOverhead, int msaOverhead, int irs2Overhead,
                          Overheads prime, List<Overheads> parallels) {
            fGuideStarAcqDuration = gsAcqDuration;
            fTargetAcqDuration = taDuration;
            fFilterMoveDuration = filterMoveDuration;
            fSamDuration = samDuration;
            fExposureOverhead = exposureOverhead;
            fVisitOverhead = visitOverhead;
            fOssCompilationOverhead = ossOverhead;
            fMsaConfigOverhead = msaOverhead;
            fIrs2Overhead = irs2Overhead;
            fInitialOverheads = initialOverheads;
            // The total adds the nine component fields; the initial overhead is left out.
            fTotalOverheads = fGuideStarAcqDuration + fTargetAcqDuration + fFilterMoveDuration
                    + fSamDuration + fExposureOverhead + fVisitOverhead + fOssCompilationOverhead + fMsaConfigOverhead + fIrs2Overhead;
            // A null prime means this object is the prime.
            fPrime = prime == null ? this : prime;
            fParallels = parallels;
        }

        /**
         * Realtime form: only guide-star and initial overheads are recorded, and the total is the
         * initial overhead plus cleanup, so guide-star time is counted once through the initial
         * value.
         */
        private Overheads(int initialOverheads, int gsAcqDuration, int cleanupDuration) {
            fGuideStarAcqDuration = gsAcqDuration;
            fTargetAcqDuration = 0;
            fFilterMoveDuration = 0;
            fSamDuration = 0;
            fExposureOverhead = 0;
            fVisitOverhead = 0;
            fOssCompilationOverhead = 0;
            fMsaConfigOverhead = 0;
            fIrs2Overhead = 0;
            fInitialOverheads = initialOverheads;
            fTotalOverheads = fInitialOverheads + cleanupDuration;
            fPrime = this;
            fParallels = ImmutableList.of();
        }

        /**
         * Total-only form used for an empty result (0) and for template-specific overheads; all
         * breakdown fields are zero.
         */
        private Overheads(int totalOverheads) {
            fGuideStarAcqDuration = 0;
            fTargetAcqDuration = 0;
            fFilterMoveDuration = 0;
            fSamDuration = 0;
            fExposureOverhead = 0;
            fVisitOverhead = 0;
            fOssCompilationOverhead = 0;
            fMsaConfigOverhead = 0;
            fIrs2Overhead = 0;
            fInitialOverheads = 0;
            fTotalOverheads = totalOverheads;
            fPrime = this;
            fParallels = ImmutableList.of();
        }

        public Duration getTotalOverheads() {
            return Duration.seconds(fTotalOverheads);
        }

        /**
         * Same field order as toString, with longer labels.
         */
        public String longNameString(){
            return String.format("Overheads(GS: %s, TA: %s, Filter Move: %s, SAM: %s, Exp Ovhd: %S, Visit Ovhd: %s, OSS: %s, MSA: %s, IRS2: %s, Initial: %s)",
                    fGuideStarAcqDuration,
                    fTargetAcqDuration,
                    fFilterMoveDuration,
                    fSamDuration,
                    fExposureOverhead,
                    fVisitOverhead,
                    fOssCompilationOverhead,
                    fMsaConfigOverhead,
                    fIrs2Overhead,
                    fInitialOverheads);
        }

        @Override
        public String toString() {
            return String.format("Overheads(GS: %s, TA: %s, FM: %s, SAM: %s, EO: %S, VO: %s, OSS: %s, MSA: %s, IRS2: %s, Initial: %s)",
                    fGuideStarAcqDuration, fTargetAcqDuration,
                    fFilterMoveDuration, fSamDuration,
                    fExposureOverhead, fVisitOverhead,
                    fOssCompilationOverhead, fMsaConfigOverhead, fIrs2Overhead, fInitialOverheads);
        }

        /**
         * Returns a new object and leaves this one unchanged. Only filter move, visit overhead and
         * OSS are added from the parallel; example: filter moves of 10 and 5 give 15, while SAM
         * and guide-star time keep the prime's values. The prime is kept and the parallel is
         * appended to a new list.
         */
        public Overheads addParallelOverheads(Overheads addMe) {
            return new Overheads(
                    fInitialOverheads,
                    fGuideStarAcqDuration,
                    fTargetAcqDuration,
                    fFilterMoveDuration + addMe.fFilterMoveDuration,
                    fSamDuration,
                    fExposureOverhead,
                    fVisitOverhead + addMe.fVisitOverhead,
                    fOssCompilationOverhead + addMe.fOssCompilationOverhead,
                    fMsaConfigOverhead,
                    fIrs2Overhead,
                    fPrime,
                    ImmutableList.<Overheads>builder().addAll(fParallels).add(addMe).build());
        }

        /**
         * These getters convert the stored whole seconds to Duration objects.
         */
        public Duration getMsaConfigOverhead() {
            return Duration.seconds(fMsaConfigOverhead);
        }

        public Duration getExposureOverhead() {
            return Duration.seconds(fExposureOverhead);
        }

        public Duration getSamDuration() {
            return Duration.seconds(fSamDuration);
        }

        public Duration getGuideStarAcqDuration() {
            return Duration.seconds(fGuideStarAcqDuration);
        }
    }
}
