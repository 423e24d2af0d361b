/*
 * Turns JWST observations, visits and template pointings into a nested tree of timed Activity
 * objects. Sequences stand for the observation, visit, dither group and pointing, and they hold
 * atomic overheads such as slews, guide star acquisition, SAMs, OSS steps, mechanism moves,
 * exposure setup, science and end-of-visit work. Control runs from the observation to each visit
 * and then to the template-level builder. That builder adds the initial overheads, then, for each
 * dither group and main pointing, asks the shared static timing models for the activity between
 * each slot's previous pointing and its current one. Pending setup work of the main pointing and
 * of each parallel-only template is queued per slot and laid out so parallel work runs beside the
 * main activity, split where it is longer. When timings are given, the builder also writes the
 * visit file group count into them.
 */
package edu.belsavel.jwst.apt.model.timing;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.Lists;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.JwstVisitTimings;
import edu.belsavel.jwst.apt.model.MechanismMoveModel;
import edu.belsavel.jwst.apt.model.MsaConfigModel;
import edu.belsavel.jwst.apt.model.PureParallelSlotGroup;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.apt.model.timing.Activity.ActivitySequence;
import edu.belsavel.jwst.apt.model.timing.Activity.AtomicActivity;
import edu.belsavel.jwst.apt.model.timing.Activity.ParallelSlot;
import edu.belsavel.jwst.apt.model.timing.ActivityType.ActivityCategory;
import edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType;
import edu.belsavel.jwst.apt.model.timing.ExposureSetupOverheadModel.ExposureSetupActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import static edu.belsavel.jwst.apt.model.timing.ActivityInfo.dither;
import static edu.belsavel.jwst.apt.model.timing.ActivityInfo.observation;
import static edu.belsavel.jwst.apt.model.timing.ActivityInfo.pointing;
import static edu.belsavel.jwst.apt.model.timing.ActivityInfo.visit;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.ActivityCategory.MIRITA2;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.ActivityCategory.MSATA;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.ActivityCategory.SCIENCE;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.ActivityCategory.TA;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType.OSS;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType.SAM;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType.VISIT_SLEW;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.SequenceActivityType.FILTER;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.SequenceActivityType.INITIAL_OVERHEADS;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.SequenceActivityType.OBSERVATION;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.SequenceActivityType.POINTING;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.SequenceActivityType.PURE_PARALLEL;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.SequenceActivityType.TA_POINTING;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.SequenceActivityType.TA_POINTING_SECONDARY;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.SequenceActivityType.VISIT;
import static java.time.Duration.ZERO;
import static java.time.Duration.ofSeconds;
import static java.util.stream.Collectors.toList;

/**
 * Holds only static members; callers use the static entry points for an observation, a visit, a
 * list of pointings or a pure parallel visit.
 */
public class ActivityModel {

    /**
     * Model instances are shared by every call. Each one except fScienceModel is handed to
     * applyModel, which asks it either for the activity between two consecutive pointings of a
     * slot or for the activity of a slot's first pointing.
     */
    private static final SAMModel SAM_MODEL = new SAMModel();
    private static final ExposureOverheadModel fExpOverhead = new ExposureOverheadModel();
    private static final ExposureSetupOverheadModel fExpSetupOverhead = new ExposureSetupOverheadModel();
    private static final OSSOverheadModel fOssModel = new OSSOverheadModel();
    private static final MechanismMoveModel fMechModel = new MechanismMoveModel();
    private static final IRS2OverheadModel fIrs2Model = new IRS2OverheadModel();
    private static final MsaConfigModel fMsaModel = new MsaConfigModel();
    /**
     * Asked directly, through internal, for the science activity of a pointing or of a whole
     * template; an empty result means no science activity is added.
     */
    private static final ScienceModel fScienceModel = new ScienceModel();

    // Shared PRD instance.
    private static final PrdManager sPRD = PrdManager.getInstance();

    /**
     * Each visit becomes one VISIT sequence built from its own timings, in the order getVisits
     * returns the visits.
     */
    static Activity activityModel(JwstObservation observation) {
        return new ActivitySequence(OBSERVATION, observation(observation),
                observation.getVisits().stream()
                        .map(ActivityModel::activityModel)
                        .collect(toList()));
    }

    public static Activity activityModel(JwstVisit visit) {
        // Uses the visit's own timings, which the template builder may update with the visit file
        // group count.
        return activityModel(visit, visit.getTimings());
    }

    public static Activity activityModel(JwstVisit visit, JwstVisitTimings timings) {
        Builder<Activity> components = ImmutableList.builder();

        // Pure parallel visits get no slew of their own. Other visits start with a slew whose
        // length comes from the timings in whole seconds.
        if (!visit.isPureParallel()) {
            components.add(new AtomicActivity(VISIT_SLEW, SCIENCE, ofSeconds(timings.getSlewDuration())));
        }

        // The slew comes first, then the activities of the visit template's pointings with
        // parallel pointings left out, all as children of one VISIT sequence.
        return new ActivitySequence(
                VISIT,
                visit(visit),
                components
                        .addAll(activityModel(visit.getAllPointingsWithoutParallels(), visit.getTemplate(), timings))
                        .build()
        );
    }

    /**
     * Builds the activities of a template's pointings: the initial overheads, one pointing
     * sequence per prime pointing (with the activities of the parallel-only templates alongside)
     * grouped by dither, and the end-of-visit overheads.
     *
     * @param pointings   the pointings to be turned into activities
     * @param template    the template containing the pointings
     * @param visitTiming the timings of the visit, may be null
     */

    public static List<Activity> activityModel(List<JwstPointing> pointings, JwstTemplate<? extends JwstInstrument> template, final JwstVisitTimings visitTiming) {

        ImmutableList.Builder<Activity> modelActivity = ImmutableList.builder();

        // A null template yields an empty list before any of its members is read, so the visit
        // sequence then holds at most the slew.
        if (template == null) {
            return Collections.emptyList();
        }

        // Initial overheads lead every template's list, so the target acquisition activities below
        // follow the guide star acquisition.
        modelActivity.add(calculateInitialOverheads(template, pointings, visitTiming));

        // MIRI Coron has additional target acquisition steps when it has a second exposure
        if (template instanceof MiriCoronTemplate) {
            final MiriCoronTemplate miriCoron = (MiriCoronTemplate) template;
            if (miriCoron.hasSecondExposure() && miriCoron.hasTargetAcqEnabled()) {
                // Adds a second locate and centring SAM in the MIRITA2 category, after the initial
                // overheads. The locate time is asked without a visit, and the cast needs the MIRI
                // coronagraphy template to be a TargetAcqTemplate.
                modelActivity.add(new AtomicActivity(
                        ActivityType.AtomicActivityType.TA_LOCATE,
                        ActivityType.ActivityCategory.MIRITA2, ofSeconds(((TargetAcqTemplate) template).getTargetLocateTime(null, pointings))));
                modelActivity.add(new AtomicActivity(
                        ActivityType.AtomicActivityType.SAM,
                        ActivityType.ActivityCategory.MIRITA2, ofSeconds(((TargetAcqTemplate) template).getCenteringSamTime())));
            }
        }

        // Without pointings there is no observation; such templates and the commanding and
        // pointing-only templates take the simpler path below.
        JwstObservation observation = pointings.isEmpty() ? null : pointings.get(0).getExposure().getObservation();
        // The observation comes from the first pointing's exposure, so every pointing in the list
        // is treated as belonging to that one observation.
        final boolean isObservation = ((observation != null) && !(template instanceof RealtimeCommandingTemplate) &&
                !(template instanceof SafeModeRecoveryTemplate) &&
                !(template instanceof IsimAsicTuningTemplate) &&
                !(template instanceof PointingOnlyTemplate));
        if (isObservation) {
            // The groups must hold at least one tuple, because the slot count is read from the
            // first tuple of the first group. That needs at least one prime pointing that counts
            // exposure timing.
            List<List<Tuple2<JwstPointing, List<Optional<JwstPointing>>>>> ditherGroups = getDitherGroups(pointings, observation);

            // The previous pointing for each slot: the primary first, then one per parallel-only
            // template. A slot without a previous pointing holds null.
            List<JwstPointing> slotPrevPointings =
                    Lists.newArrayList(IntStream.range(0, ditherGroups.get(0).get(0).getSecond().size()+1).mapToObj(i -> (JwstPointing) null).collect(Collectors.toList()));

            // Starts at one and grows by one for each pointing with an OSS activity, and by one
            // more when that pointing also has a SAM. For example, OSS with SAM on the first
            // pointing and OSS alone on the second give 1 + 2 + 1 = 4.
            int visitFileGroupCount = 1;
            // Each dither group becomes one FILTER sequence of pointing sequences.
            for (List<Tuple2<JwstPointing, List<Optional<JwstPointing>>>> prevPointings : ditherGroups) {
                ImmutableList.Builder<Activity> dithModelActivity = ImmutableList.builder();

                for (Tuple2<JwstPointing, List<Optional<JwstPointing>>> firstPnt : prevPointings) {
                    // Pending setup activities of each slot, consumed below.
                    List<Deque<Activity.AtomicActivity>> prevPointingsConsumable =
                            Lists.newArrayList(IntStream.range(0, ditherGroups.get(0).get(0).getSecond().size()+1).mapToObj(i -> new ArrayDeque<Activity.AtomicActivity>()).collect(Collectors.toList()));

                    // The first value is the main pointing, the rest are the parallel instruments.
                    List<Optional<JwstPointing>> pntListNullable =
                            ImmutableList.<Optional<JwstPointing>>builder()
                                    .add(Optional.of(firstPnt.getFirst()))
                                    .addAll(firstPnt.getSecond()).build();

                    // In pntListNullable the first entry is the main pointing. A parallel entry is
                    // empty when its template has no pointing at this position, and such slots are
                    // skipped by applyModel and by the setup step.
                    ImmutableList.Builder<Activity> activityBuilder = ImmutableList.builder();

                    // SAM and OSS activities of the main pointing.
                    Optional<Activity.AtomicActivity> samD = applyModel(slotPrevPointings.get(0), pntListNullable.get(0), SAM_MODEL);
                    Optional<Activity.AtomicActivity> ossD = applyModel(slotPrevPointings.get(0), pntListNullable.get(0), fOssModel);

                    // With an OSS activity, the order is the SAM group overhead and the SAM when
                    // there is a SAM, then the visit file group overhead and the OSS activity.
                    // Clearing samD stops the SAM from being added a second time below; without an
                    // OSS activity the SAM is placed later, after the setup queues are filled.
                    if (ossD.isPresent()) {

                        if (samD.isPresent()) {
                            visitFileGroupCount++;
                            // If there's a SAM, add the SAM group sequence overhead first...
                            fOssModel.visitFileSamGrpSeqOverhead(pntListNullable.getFirst(), observation).ifPresent(activityBuilder::add);
                            // ...and then the SAM itself.
                            activityBuilder.add(samD.get());
                            samD = Optional.empty();
                        } else if (observation.isSciencePureParallel()) {
                            fOssModel.visitFileSamGrpSeqOverhead(pntListNullable.getFirst(), observation).ifPresent(activityBuilder::add);
                        }

                        visitFileGroupCount++;
                        // The visit file group sequence overhead, then the OSS activity.
                        fOssModel.visitFileGroupSeqDuration(pntListNullable.getFirst(), observation).ifPresent(activityBuilder::add);
                        activityBuilder.add(ossD.get());
                    }

                    // Each parallel slot's OSS activity follows the main one and is taken from
                    // that slot's own previous pointing.
                    for (int i = 1; i < pntListNullable.size(); i++) {
                        applyModel(slotPrevPointings.get(i), pntListNullable.get(i), fOssModel).ifPresent(activityBuilder::add);
                    }

                    ActivityCategory currActivityCategory = Activity.activityCategoryFrom(pntListNullable.get(0).get());
                    // For an MSATA main pointing this whole block is skipped. No setup, science or
                    // exposure overhead is built, and activityBuilder is not added to any
                    // sequence, while the file group count and previous pointings still advance.
                    if (currActivityCategory != MSATA) {
                        for (int i = 0; i < pntListNullable.size(); i++) {
                            Optional<JwstTemplate<?>> templateNullable = pntListNullable.get(i).map(JwstPointing::getExposure).map(JwstExposureSpecification::getTemplate);
                            if (templateNullable.isPresent()) {
                                JwstTemplate<?> template_i = templateNullable.get();
                                Deque<Activity.AtomicActivity> prevPointingsI = prevPointingsConsumable.get(i);

                                // The check uses the observation of the slot's own template. The
                                // order in which activities enter a queue is the order in which
                                // they are laid out below.
                                if (template_i.getObservation().getRequirements().hasExposeOnly()) {
                                    // Only IRS2 and the exposure setup apply when the user only
                                    // wants to expose.
                                    applyModel(slotPrevPointings.get(i), pntListNullable.get(i), fIrs2Model).ifPresent(prevPointingsI::add);
                                    // The zero-length fallback keeps exactly one exposure setup
                                    // entry per slot with a pointing; the SAM pairing below
                                    // rejects zero-length ones.
                                    prevPointingsI.add(applyModel(slotPrevPointings.get(i), pntListNullable.get(i), fExpSetupOverhead).orElse(new Activity.AtomicActivity(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD, ActivityType.ActivityCategory.SCIENCE, Duration.ZERO)));

                                } else if ((template_i instanceof NirissTemplate) || (template_i instanceof NirCamTemplate) || (template_i instanceof WfscTemplate)) {
                                    // NIRCam, NIRISS and WFSC all have no IRS2 overhead.
                                    prevPointingsI.add(applyModel(slotPrevPointings.get(i), pntListNullable.get(i), fExpSetupOverhead).orElse(new Activity.AtomicActivity(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD, ActivityType.ActivityCategory.SCIENCE, Duration.ZERO)));
                                    // For these templates the setup overhead is queued before the
                                    // mechanism move, the reverse of the MIRI and FGS order below.
                                    applyModel(slotPrevPointings.get(i), pntListNullable.get(i), fMechModel).ifPresent(prevPointingsI::add);

                                } else if ((template_i instanceof MiriTemplate) || (template_i instanceof FgsTemplate)) {
                                    // MIRI and FGS have no IRS2 overhead.
                                    applyModel(slotPrevPointings.get(i), pntListNullable.get(i), fMechModel).ifPresent(prevPointingsI::add);
                                    prevPointingsI.add(applyModel(slotPrevPointings.get(i), pntListNullable.get(i), fExpSetupOverhead).orElse(new Activity.AtomicActivity(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD, ActivityType.ActivityCategory.SCIENCE, Duration.ZERO)));

                                } else if (template_i instanceof NirSpecTemplate) {
                                    // NIRSpec queues IRS2, MSA configuration, mechanism move and
                                    // setup in that order. Templates of any kind not matched above
                                    // queue nothing.
                                    applyModel(slotPrevPointings.get(i), pntListNullable.get(i), fIrs2Model).ifPresent(prevPointingsI::add);
                                    applyModel(slotPrevPointings.get(i), pntListNullable.get(i), fMsaModel).ifPresent(prevPointingsI::add);
                                    applyModel(slotPrevPointings.get(i), pntListNullable.get(i), fMechModel).ifPresent(prevPointingsI::add);
                                    prevPointingsI.add(applyModel(slotPrevPointings.get(i), pntListNullable.get(i), fExpSetupOverhead).orElse(new Activity.AtomicActivity(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD, ActivityType.ActivityCategory.SCIENCE, Duration.ZERO)));

                                }
                            }
                        }

                        // Pointings whose category is neither MSATA nor SCIENCE place any
                        // remaining SAM alone, before the setup. A science pointing with nothing
                        // queued in any parallel slot does the same in the last branch.
                        if (currActivityCategory != SCIENCE) {
                            samD.ifPresent(activityBuilder::add);
                        } else if (!prevPointingsConsumable.stream().skip(1).allMatch(l -> l.size() == 0)) {
                            // A SAM of the main pointing can run in parallel with the exposure
                            // overheads of the parallel slots, if those are all that is pending.
                            boolean allExpOverheadsAfterSam =
                                    prevPointingsConsumable.stream().allMatch(l -> l.size() == 1) &&
                                    prevPointingsConsumable.stream().map(Deque::peekFirst).allMatch(a -> (a.getType() == EXPOSURE_OVERHEAD) && !a.getDuration().isZero());
                            // With pending parallel setup, the SAM carries those overheads as
                            // parallels when it can, and otherwise runs alone.
                            if (samD.isPresent() && allExpOverheadsAfterSam) {
                                // Pairing needs every queue, the main one included, to hold
                                // exactly one non-zero exposure overhead. A slot without a
                                // pointing, or one with a pending mechanism move, therefore leaves
                                // the SAM alone.
                                ImmutableList.Builder<Activity> parallelAct = ImmutableList.builder();
                                for (int i = 1; i < pntListNullable.size(); i++) {
                                    // Worked example: with a SAM of 20 s and a parallel overhead
                                    // of 50 s, a 20 s piece runs beside the SAM and 30 s goes back
                                    // to the front of that queue; a 15 s overhead is taken whole.
                                    // The main queue keeps its own overhead.
                                    Activity.AtomicActivity act = prevPointingsConsumable.get(i).removeFirst();
                                    // Overheads longer than the SAM are split; the remainder stays queued.
                                    if (act.getDuration().compareTo(samD.get().getDuration()) <= 0) {
                                        parallelAct.add(act);
                                    } else {
                                        Duration durLen = samD.get().getDuration();
                                        Duration remainder = act.getDuration().minus(durLen);
                                        parallelAct.add(new AtomicActivity(act, durLen, durLen));
                                        prevPointingsConsumable.get(i).addFirst(new AtomicActivity(act, remainder, remainder));
                                    }
                                }
                                // The SAM carries the parallel pieces, and the main queue is laid
                                // out next.
                                activityBuilder.add(samD.get().withParallels(parallelAct.build()));
                            } else {
                                samD.ifPresent(activityBuilder::add);
                            }
                        } else { // only for a SAM in the main pointing
                            samD.ifPresent(activityBuilder::add);
                        }

                        // Lay out the setup activities of the main pointing one at a time, each
                        // with the parallel activities that run alongside it.
                        while (!prevPointingsConsumable.get(0).isEmpty()) {

                            // Each step takes the head of the main queue as a1 and chooses what
                            // runs beside it by a1's type. Parallel work longer than a1 is split
                            // and its remainder requeued, except once the main queue is empty,
                            // when pieces are taken whole. Afterwards an empty main queue receives
                            // the head of the first non-empty parallel queue, so the loop ends
                            // only when every queue is empty.
                            final Activity.AtomicActivity a1 = prevPointingsConsumable.get(0).removeFirst();
                            final Duration minActDuration = a1.getDuration();
                            ImmutableList.Builder<Activity> parallelActivityBuilder = ImmutableList.builder();
                            // When all parallel queues are empty, a1 runs alone.
                            if (prevPointingsConsumable.stream().skip(1).allMatch(Collection::isEmpty)) {
                                // Nothing left in the parallel slots to run alongside.
                            } else if (a1.getType() == ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD) {
                                // For an exposure overhead, look for a parallel mech move at least as long.
                                Optional<Activity.AtomicActivity> mechOverlap = prevPointingsConsumable.stream().skip(1).map(Deque::peekFirst).filter(a -> a.getType() == ActivityType.AtomicActivityType.MECH && a.getDuration().compareTo(minActDuration) >= 0).findFirst();

                                // Used only when no long enough mechanism move was found: only the
                                // first parallel mechanism move at a queue head gets paired, and
                                // later ones stay queued.
                                boolean needsMechMove = false;
                                for (Deque<Activity.AtomicActivity> prevPointingsI : prevPointingsConsumable.subList(1, prevPointingsConsumable.size())) {
                                    Activity.AtomicActivity scriptI = prevPointingsI.peekFirst();
                                    // With a parallel mechanism move at least as long as a1, the
                                    // move itself is taken whole, along with each exposure
                                    // overhead no longer than it, or every exposure overhead once
                                    // the main queue is empty. Longer exposure overheads are cut
                                    // at the move's length, and heads of any other type stay
                                    // queued.
                                    if (mechOverlap.isPresent()) {
                                        Duration mechDuration = mechOverlap.get().getDuration();
                                        // == works here because peekFirst returns the same
                                        // instance as the mech move found in the stream.
                                        if (scriptI == mechOverlap.get() || (scriptI.getType() == EXPOSURE_OVERHEAD) && (scriptI.getDuration().compareTo(mechDuration) <= 0 || prevPointingsConsumable.get(0).isEmpty())) {
                                            parallelActivityBuilder.add(prevPointingsI.removeFirst());
                                        } else if (scriptI.getType() == EXPOSURE_OVERHEAD) {
                                            // The cast needs the queued exposure overhead to be an
                                            // ExposureSetupActivity. The first piece matches the
                                            // mechanism move and the second returns to the front
                                            // of the queue.
                                            final Tuple2<Activity.AtomicActivity, Activity.AtomicActivity> split = ((ExposureSetupActivity) scriptI).split(mechDuration);
                                            parallelActivityBuilder.add(split.getFirst());
                                            prevPointingsI.removeFirst();
                                            prevPointingsI.addFirst(split.getSecond());

                                        }

                                    } else if ((scriptI.getType() == ActivityType.AtomicActivityType.MECH) && !needsMechMove) {
                                        // Only the first parallel mech move is paired with the
                                        // activity that follows it.
                                        final Activity.AtomicActivity mechD1 = prevPointingsI.removeFirst();
                                        // A lone mechanism move runs by itself beside a1.
                                        if (prevPointingsI.isEmpty()) {
                                            parallelActivityBuilder.add(mechD1);
                                        } else if (mechD1.getDuration().plus(prevPointingsI.peekFirst().getDuration()).compareTo(minActDuration) > 0 && !prevPointingsConsumable.get(0).isEmpty()) {
                                            // Split the next activity so that the pair fits the
                                            // main activity.
                                            final Tuple2<Activity.AtomicActivity, Activity.AtomicActivity> split = prevPointingsI.removeFirst().split(minActDuration.minus(mechD1.getDuration()));
                                            parallelActivityBuilder.add(new Activity.ActivitySequence(ActivityType.SequenceActivityType.COORD_PARALLEL, ActivityInfo.EMPTY, List.of(mechD1, split.getFirst())));
                                            prevPointingsI.addFirst(split.getSecond());
                                        } else {
                                            parallelActivityBuilder.add(new Activity.ActivitySequence(ActivityType.SequenceActivityType.COORD_PARALLEL, ActivityInfo.EMPTY, List.of(mechD1, prevPointingsI.removeFirst())));
                                        }
                                        needsMechMove = true;

                                    } else if (scriptI.getType() == ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD) {
                                        // Pair the exposure overhead with the main one.
                                        // Consume the i'th activity.
                                        prevPointingsI.removeFirst();

                                        // Worked examples with a1 at 40 s: a 15 s overhead with
                                        // more queued is paired with the whole next activity. A 60
                                        // s overhead is split into 40 s beside a1 and 20 s
                                        // requeued. An equal 40 s overhead, or a shorter one with
                                        // nothing behind it, is taken whole.
                                        final int comparison = scriptI.getDuration().compareTo(minActDuration);
                                        if (comparison < 0 && !prevPointingsI.isEmpty()) {
                                            // The i'th activity is finished!
                                            // Pair it with the next thing in script i.
                                            parallelActivityBuilder.add(new Activity.ActivitySequence(ActivityType.SequenceActivityType.COORD_PARALLEL, ActivityInfo.EMPTY, List.of(scriptI, prevPointingsI.removeFirst())));
                                        } else if (comparison > 0 && !prevPointingsConsumable.get(0).isEmpty()) {
                                            // The i'th activity is split; the remainder stays queued.
                                            final Tuple2<Activity.AtomicActivity, Activity.AtomicActivity> split = scriptI.split(minActDuration);
                                            parallelActivityBuilder.add(split.getFirst());
                                            prevPointingsI.addFirst(split.getSecond());
                                        } else {
                                            parallelActivityBuilder.add(scriptI);
                                        }
                                    }
                                }
                            } else if (((a1.getType() == ActivityType.AtomicActivityType.MECH) || (a1.getType() == ActivityType.AtomicActivityType.MSA)) &&
                                    !prevPointingsConsumable.stream().skip(1).map(Deque::peekFirst).allMatch(a -> a.getType() == ActivityType.AtomicActivityType.MECH)) {
                                // For a mech move or MSA configuration, cut longer parallel
                                // activities at its duration.
                                for (Deque<Activity.AtomicActivity> prevPointingsI : prevPointingsConsumable.subList(1, prevPointingsConsumable.size())) {
                                    // Runs only when some parallel head is not a mechanism move;
                                    // if every head is one, a1 runs alone and those moves wait.
                                    // Worked example: an MSA step of 100 s and a parallel setup of
                                    // 130 s give a 100 s piece beside a1, with 30 s requeued.
                                    Activity.AtomicActivity scriptI = prevPointingsI.peekFirst();
                                    Duration endDuration = scriptI.getDuration();
                                    if ((endDuration.compareTo(minActDuration) <= 0) || prevPointingsConsumable.get(0).isEmpty()) {
                                        parallelActivityBuilder.add(prevPointingsI.removeFirst());
                                    } else {
                                        parallelActivityBuilder.add(new AtomicActivity(scriptI, minActDuration, minActDuration));
                                        prevPointingsI.removeFirst();
                                        // The remainder stays queued.
                                        Duration remainder = scriptI.getDuration().minus(minActDuration);
                                        prevPointingsI.addFirst(new AtomicActivity(scriptI, remainder, remainder));
                                    }
                                }
                            } else if (a1.getType() == ActivityType.AtomicActivityType.IRS2) {
                                // Everything pending in every parallel slot, whatever its length,
                                // is wrapped in one COORD_PARALLEL sequence per slot beside the
                                // IRS2 step, and those queues are emptied. A slot with nothing
                                // pending gives an empty sequence.
                                for (Deque<Activity.AtomicActivity> prevPointingsI : prevPointingsConsumable.subList(1, prevPointingsConsumable.size())) {
                                    parallelActivityBuilder.add(new ActivitySequence(ActivityType.SequenceActivityType.COORD_PARALLEL, ActivityInfo.EMPTY, new ArrayList<>(prevPointingsI)));
                                    prevPointingsI.clear();
                                }
                            }
                            // a1 is recorded with the chosen parallels; an a1 of any type not
                            // handled above gets none.
                            activityBuilder.add(a1.withParallels(parallelActivityBuilder.build()));

                            if (prevPointingsConsumable.get(0).isEmpty()) {
                                // Moves one parallel activity into the empty main queue so it is
                                // laid out as the next main step, with the remaining parallel
                                // queues running beside it.
                                prevPointingsConsumable.stream().skip(1).filter(l -> !l.isEmpty()).findFirst().map(Deque::removeFirst).ifPresent(a -> prevPointingsConsumable.get(0).add(a));
                            }
                        }

                        // Parallel science is aligned to the science duration of the main
                        // pointing: longer parallel exposures are split, shorter ones take their
                        // exposure overhead along as far as it fits.
                        List<ExposingDurationActivity> parallelActivities = getParallelScienceActivities(pntListNullable);

                        // Science duration of the main pointing.
                        Duration maxDuration = pntListNullable.get(0).map(fScienceModel::internal).filter(Optional::isPresent).map(Optional::get).orElse(new Activity.AtomicActivity(ActivityType.AtomicActivityType.SCIENCE, ActivityType.ActivityCategory.SCIENCE, Duration.ZERO)).getDuration();

                        // Science pieces go beside the main science activity, and setup pieces go
                        // beside the main exposure overhead.
                        ImmutableList.Builder<Activity> parallelActSciBuilder = ImmutableList.builder();
                        ImmutableList.Builder<Activity> parallelActSetupBuilder = ImmutableList.builder();
                        // Entry i is matched with slot i + 1, which lines up when every parallel
                        // slot has a pointing with a science activity. Worked with a main science
                        // of 300 s: a 300 s parallel puts its overhead beside the main overhead,
                        // and 400 s is split at 300 s with the 100 s rest plus overhead following.
                        // With a 30 s overhead, 250 s fits both beside the science, while 290 s
                        // puts 10 s of overhead beside the science and 20 s beside the main
                        // overhead.
                        for (int i = 0; i < parallelActivities.size(); i++) {
                            ExposingDurationActivity act = parallelActivities.get(i);
                            ActivityInfo ai = act.getInfo();
                            Duration durLen = act.getDuration();
                            // The parallel overhead is modelled from that slot's previous
                            // pointing, with a zero-length fallback.
                            Activity.AtomicActivity overhead = applyModel(slotPrevPointings.get(i + 1), pntListNullable.get(i + 1), fExpOverhead).orElse(new Activity.AtomicActivity(ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD, ActivityType.ActivityCategory.SCIENCE, Duration.ZERO));
                            if (durLen.compareTo(maxDuration) == 0) {
                                parallelActSciBuilder.add(act);
                                parallelActSetupBuilder.add(overhead);
                            } else if (durLen.compareTo(maxDuration) > 0) {
                                Tuple2<Activity.AtomicActivity, Activity.AtomicActivity> split = act.split(maxDuration);
                                parallelActSciBuilder.add(split.getFirst());
                                parallelActSetupBuilder.add(new ActivitySequence(ActivityType.SequenceActivityType.COORD_PARALLEL, ai, List.of(split.getSecond(), overhead)));
                            } else {
                                final Duration availDuration = maxDuration.minus(durLen);
                                if (overhead.getDuration().compareTo(availDuration) <= 0) {
                                    // The parallel exposure and its overhead both fit.
                                    parallelActSciBuilder.add(new ActivitySequence(ActivityType.SequenceActivityType.COORD_PARALLEL, ai, List.of(act, overhead)));
                                } else {
                                    // Only part of the overhead fits; the rest runs with the
                                    // exposure overhead of the main pointing.
                                    final Duration remainder = overhead.getDuration().minus(availDuration);
                                    parallelActSciBuilder.add(new ActivitySequence(ActivityType.SequenceActivityType.COORD_PARALLEL, ai, List.of(act, new Activity.AtomicActivity(overhead, availDuration, availDuration))));
                                    parallelActSetupBuilder.add(new Activity.AtomicActivity(overhead, remainder, remainder));
                                }

                            }
                        }

                        // Main science with the parallel science, then the main exposure
                        // overhead with the parallel leftovers.
                        pntListNullable.get(0).ifPresent(pointing -> fScienceModel.internal(pointing).map(s -> s.withParallels(parallelActSciBuilder.build())).ifPresent(activityBuilder::add));

                        // The main exposure overhead, zero-length when the model gives none,
                        // carries the parallel setup leftovers.
                        activityBuilder.add(applyModel(slotPrevPointings.get(0), pntListNullable.get(0), fExpOverhead).orElse(new AtomicActivity(EXPOSURE_OVERHEAD, SCIENCE, ZERO)).withParallels(parallelActSetupBuilder.build()));

                        // The sequence type follows the main pointing's category. All three
                        // branches build their info from the observation's first aperture and the
                        // main pointing.
                        if (currActivityCategory == TA) {
                            dithModelActivity.add(new ActivitySequence(TA_POINTING, pointing(observation.getFirstAperture(), firstPnt.getFirst()), activityBuilder.build()));
                        } else if (currActivityCategory == MIRITA2) {
                            dithModelActivity.add(new ActivitySequence(TA_POINTING_SECONDARY, pointing(observation.getFirstAperture(), firstPnt.getFirst()), activityBuilder.build()));
                        } else {
                            dithModelActivity.add(new ActivitySequence(POINTING, pointing(observation.getFirstAperture(), firstPnt.getFirst()), activityBuilder.build()));
                        }
                    }

                    // The previous pointing for each slot is updated here, also for MSA target
                    // acquisition pointings.
                    for (int i = 0; i < pntListNullable.size(); i++) {
                        final int index = i;
                        // Slots without a pointing here keep their earlier pointing, so a parallel
                        // template's next pointing is compared with its own last one.
                        pntListNullable.get(index).ifPresent(pntIndex -> slotPrevPointings.set(index, pntIndex));
                    }
                }

                List<Activity> glist = dithModelActivity.build();
                if (!glist.isEmpty()) {
                    // An empty group, such as one made only of MSATA pointings, adds no FILTER
                    // sequence.
                    modelActivity.add(new ActivitySequence(FILTER, dither(observation.getFirstAperture()), glist));
                }
            }

            if (visitTiming != null) {
                // Without timings the count is dropped.
                visitTiming.setNumberOfVisitFileGroups(visitFileGroupCount);
            }

            for (JwstTemplate<?> template_i : observation.getAllTemplates()) {
                // Post-target-acquisition overheads of every template of the observation, zero
                // ones left out, all come before any OSS end-of-visit compilation.
                templatePostTargetAcqVisitOverheads(template_i).ifPresent(modelActivity::add);
            }

            // OSS end-of-visit compilation for each template
            for (JwstTemplate<?> template_i : observation.getAllTemplates()) {
                modelActivity.add(new AtomicActivity(ActivityType.AtomicActivityType.OSS, Duration.ofSeconds(template_i.getOssEovCompilationTime()), ActivityInfo.EMPTY, SCIENCE));
            }

            // End-of-visit overheads, with those of the parallel-only templates alongside
            modelActivity.add(visitEovOverheads(pointings, template));

        } else {
            // No observation pointings: the template is modelled as a whole.
            fScienceModel.internal(template).ifPresent(modelActivity::add);
            // The non-observation path adds the template's science, post-target-acquisition
            // overheads, OSS end-of-visit compilation and end-of-visit overheads in that order,
            // using only this template.
            templatePostTargetAcqVisitOverheads(template).ifPresent(modelActivity::add);
            modelActivity.add(new AtomicActivity(ActivityType.AtomicActivityType.OSS, Duration.ofSeconds(template.getOssEovCompilationTime()), ActivityInfo.EMPTY, SCIENCE));
            modelActivity.add(visitEovOverheads(pointings, template));
        }
        return modelActivity.build();
    }

    /**
     * Only for a coordinated parallel observation, an OSS or SAM activity and a present pointing,
     * it passes an OSS length to Activity.ifNonZeroDuration. The length is the PRD's parallel SAM
     * group duration for a SAM and the parallel exposure group sequence duration for an OSS
     * activity. The cast requires samD's type to be an AtomicActivityType.
     */
    private static Optional<AtomicActivity> visitFileGroupDuration(AtomicActivity samD, Optional<JwstPointing> pointing, JwstObservation observation) {
        final int samDuration = sPRD.getParSamGroupDuration();
        final int expDuration = sPRD.getParExpGroupSeqDuration();

        AtomicActivityType activityType = (AtomicActivityType) samD.getType();

        return (observation.isCoordinatedParallel() && (activityType == OSS || activityType == SAM) && pointing.isPresent())
                ? Activity.ifNonZeroDuration(ActivityType.AtomicActivityType.OSS, pointing.get(), ActivityInfo.template(observation.getTemplate()), (activityType == SAM) ? samDuration : expDuration)
                : Optional.empty();
    }

    /**
     * Pairs each prime pointing that counts for exposure timing with the matching parallel
     * pointing of each parallel-only template, and splits the result into groups that each start
     * at a pointing with dither index 0 or 1.
     *
     * @param pointings   the pointings to be grouped
     * @param observation the observation supplying the parallel-only templates
     */

    private static List<List<Tuple2<JwstPointing, List<Optional<JwstPointing>>>>> getDitherGroups(List<JwstPointing> pointings, JwstObservation observation) {

        // Main pointings are the prime ones that count for exposure timing.
        List<JwstPointing> mainDitherPointings = pointings.stream().filter(JwstPointing::isPrime).filter(JwstPointing::countExposureTiming).collect(Collectors.toList());

        List<JwstTemplate<?>> onlyParallelTemplates = observation.getOnlyParallelTemplates();

        // For each parallel-only template, the inner list holds one entry per pointing in the full
        // list. Each entry is the first parallel pointing whose exposure belongs to that template
        // by identity, or empty. zip then pairs these lists with the main pointings by index.
        List<List<Tuple2<JwstPointing, List<Optional<JwstPointing>>>>> ditherGroups =
                edu.belsavel.apt.utilities.Lists.splitOn(
                        zip(
                                mainDitherPointings,
                                ImmutableList.<List<Optional<JwstPointing>>>builder()
                                        .addAll(onlyParallelTemplates.stream()
                                                .map(onlyParallelTemplate -> pointings.stream()
                                                        .map(JwstPointing::getParallelPointings)
                                                        .map(oP -> oP.stream()
                                                                .filter(o -> o.getExposure().getTemplate() == onlyParallelTemplate)
                                                                .findFirst())
                                                        .collect(Collectors.toList()))
                                                .collect(Collectors.toList()))
                                        .build())
                                .collect(Collectors.toList()),
                        p -> p.getFirst().getDitherIndexNumber() == 1 || p.getFirst().getDitherIndexNumber() == 0);
        return ditherGroups;
    }

    /**
     * An empty next gives an empty result in both cases.
     */
    private static Optional<Activity.AtomicActivity> applyModel(JwstPointing previous, Optional<JwstPointing> next, TimingModel.ExternalModel model) {
        if (previous != null) {
            return next.flatMap(n -> model.between(previous, n));
        } else {
            return next.flatMap(model::initial);
        }
    }

    private static List<ExposingDurationActivity> getParallelScienceActivities(List<Optional<JwstPointing>> pntListNullable) {
        // Returns the science of each present parallel pointing in slot order, leaving out slots
        // without a pointing or a science activity. The cast requires every parallel science
        // activity to be an ExposingDurationActivity.
        return pntListNullable.stream().skip(1).filter(Optional::isPresent).map(Optional::get).flatMap(p -> Stream.of(fScienceModel.internal(p))).filter(Optional::isPresent).map(Optional::get).map(ExposingDurationActivity.class::cast).collect(Collectors.toList());
    }

    private static Activity calculateInitialOverheads(JwstTemplate<? extends JwstInstrument> template, List<JwstPointing> pointings, JwstVisitTimings visitTiming) {
        final JwstObservation observation = template.getObservation();
        final boolean isCrowdedField = observation.isInCrowdedField();
        ImmutableList.Builder<Activity> modelActivity = ImmutableList.builder();

        final JwstVisit visit;
        if (visitTiming != null) {
            visit = visitTiming.getVisit();
        } else {
            visit = null;
        }
        // The initial overheads come in this order: pre-target-acquisition visit overheads inside
        // their own VISIT_OVERHEADS sequence, guide star acquisition, then target locate and
        // centring SAM when target acquisition is enabled on a TargetAcqTemplate.
        modelActivity.add(new ActivitySequence(ActivityType.SequenceActivityType.VISIT_OVERHEADS, ActivityInfo.EMPTY, List.of((new Activity.AtomicActivity(ActivityType.AtomicActivityType.VISIT_OVERHEADS, ofSeconds(template.getVisitPreTargetAcqOverheads()), ActivityInfo.template(template), SCIENCE)))));

        int gsAcqTime;
        // Without timings, the guide star acquisition time comes from the static estimate for the
        // template; otherwise it comes from the timings. Both use the observation's precise
        // guiding, moving target and crowded field settings.
        if (visitTiming == null) {
            gsAcqTime = JwstVisitTimings.getGuideStarAcqDurationWithoutTimings(template, observation.hasPreciseGuiding(), observation.isMovingTarget(), isCrowdedField);
        } else {
            gsAcqTime = visitTiming.getGuideStarAcqDuration(observation.hasPreciseGuiding(), observation.isMovingTarget(), isCrowdedField);
        }
        modelActivity.add(new Activity.AtomicActivity(ActivityType.AtomicActivityType.GS_ACQ, SCIENCE, ofSeconds(gsAcqTime)));

        if (template.hasTargetAcqEnabled() && (template instanceof TargetAcqTemplate)) {
            // visit is null when there are no timings.
            modelActivity.add(new AtomicActivity(ActivityType.AtomicActivityType.TA_LOCATE, TA, ofSeconds(((TargetAcqTemplate) template).getTargetLocateTime(visit, pointings))));
            modelActivity.add(new AtomicActivity(ActivityType.AtomicActivityType.SAM, TA, ofSeconds(((TargetAcqTemplate) template).getCenteringSamTime())));
        }
        return new ActivitySequence(INITIAL_OVERHEADS, ActivityInfo.EMPTY, modelActivity.build());
    }

    private static Activity visitEovOverheads(List<JwstPointing> pointings, JwstTemplate<? extends JwstInstrument> template) {
        List<JwstTemplate<?>> onlyParallelTemplates = template.getObservation().getOnlyParallelTemplates();
        // The main template's end-of-visit overhead carries one overhead per parallel-only
        // template as its parallels, inside one VISIT_OVERHEADS sequence.
        final Activity.AtomicActivity act = templateEovVisitOverhead(pointings, template).withParallels(onlyParallelTemplates.stream().map(t -> templateEovVisitOverhead(pointings, t)).collect(Collectors.toList()));
        return new Activity.ActivitySequence(ActivityType.SequenceActivityType.VISIT_OVERHEADS, ActivityInfo.EMPTY, List.of(act));
    }

    private static Activity.AtomicActivity templateEovVisitOverhead(List<JwstPointing> pointings, JwstTemplate<? extends JwstInstrument> template) {
        final int eov;
        // When the template's instrument is the NIRSpec instance and there are pointings, the
        // overhead comes from the last pointing. The cast then needs the template to be a
        // NirSpecTemplate.
        if ((template.getInstrument() == NirSpecInstrument.getInstance()) && !pointings.isEmpty()) {
            return new AtomicActivity(ActivityType.AtomicActivityType.VISIT_OVERHEADS, ofSeconds(((NirSpecTemplate) template).getVisitEovOverheads(
                    pointings.get(pointings.size() - 1))), ActivityInfo.template(template), SCIENCE);
        } else if ((template instanceof MiriTemplate) && ((MiriTemplate) template).usesNonFullSubarray()) {
            // Finds the visit of the first science pointing that has one.
            Optional<JwstVisit> miriVisit = pointings.stream()
                    // Science pointings only
                    .filter(p -> p.getExposure().getExposureType() == JwstExposureSpecification.ExposureType.SCIENCE)
                    // Get the Visit for each of those Pointings
                    .map(JwstPointing::getVisit)
                    // Get rid of all of the null values
                    .filter(Objects::nonNull)
                    // Get the first non-null value
                    .findFirst();
            // The full config is skipped only when the first science visit doesn't require it
            if (!miriVisit.isEmpty() && !miriVisit.get().requiresFinalMiriFullConfig()) {
                eov = template.getVisitEovOverheads();
            } else {
                // Worked example: 100 s of overheads and 30 s of full configuration give 130 s.
                // This holds unless a science visit was found that does not need the final full
                // configuration; without such a visit, the time is always added.
                eov = template.getVisitEovOverheads() + ((MiriTemplate) template).getEovDetectorFullConfigDuration();
            }
        } else {
            eov = template.getVisitEovOverheads();
        }
        return new AtomicActivity(ActivityType.AtomicActivityType.VISIT_OVERHEADS, ofSeconds(eov), ActivityInfo.template(template), SCIENCE);
    }

    private static Optional<Activity.AtomicActivity> templatePostTargetAcqVisitOverheads(JwstTemplate<? extends JwstInstrument> template) {
        final int visitPostTargetAcqOverheads = template.getVisitPostTargetAcqOverheads();
        // A zero value gives no activity, so no zero-length overhead enters the list.
        if (visitPostTargetAcqOverheads == 0) {
            return Optional.empty();
        } else {
            return Optional.of(new Activity.AtomicActivity(ActivityType.AtomicActivityType.VISIT_OVERHEADS, ofSeconds(visitPostTargetAcqOverheads), ActivityInfo.template(template), SCIENCE));
        }
    }

    /**
     * Tuples pair main.get(i) with the i-th entry of each ancillary list, in order. With no
     * ancillary lists the minimum defaults to the main size, so three main pointings give three
     * tuples with empty lists.
     */
    private static <E, T> Stream<Tuple2<E, List<T>>> zip(List<E> main, List<List<T>> ancillary) {
        // Longer lists are cut to the shortest: four main pointings and ancillary sizes of 5 and 3
        // give three tuples, each with two entries.
        return IntStream.range(0, Math.min(main.size(), ancillary.stream().mapToInt(List::size).min().orElse(main.size()))).mapToObj(i -> Tuple2.of(main.get(i), ancillary.stream().map(a -> a.get(i)).collect(Collectors.toList())));
    }


    /**
     * Builds the activity of a pure parallel visit from its first science pointing, wrapped in a
     * parallel slot bounded by the shortest and longest pure parallel slot durations. Without
     * such a pointing or a pure parallel slot group, the ordinary visit activity is returned.
     *
     * @param visit the pure parallel visit
     * @return the activity of the visit
     */
    public static Activity pureParallelActivityModel(JwstVisit visit) {
        // The assert is checked only when assertions are enabled.
        assert visit.isPureParallel();
        JwstPointing firstPrimaryPointing = visit.getFirstSciencePointing();

        JwstTemplate<?> visitTemplate = visit.getTemplate();
        PureParallelSlotGroup ppSlotGroup = visit.getObservation().getPureParallelSlotGroup();

        // If there isn't a pointing or a PP slot
        if ((firstPrimaryPointing == null) || (ppSlotGroup == null)) {
            // Falls back to the ordinary visit model, slew included.
            return activityModel(visit);
        }
        // Only the first science pointing is modelled, through the template builder, and no slew
        // is added.
        List<Activity> pointingActivities = activityModel(List.of(firstPrimaryPointing), visitTemplate, visit.getTimings());

        JwstVisit firstPointingVisit = firstPrimaryPointing.getVisit();

        // Upper and lower bound of the slot durations.
        OptionalInt maxPeriod = ppSlotGroup.getPureParallelSlots().stream().mapToInt(p -> p.external_parallel_slot_duration).max();
        OptionalInt minPeriod = ppSlotGroup.getPureParallelSlots().stream().mapToInt(p -> p.external_parallel_slot_duration).min();

        // The info merges the visit of the first pointing with the info of each pointing activity,
        // in list order.
        ActivityInfo visitInfo = pointingActivities.stream().map(Activity::getInfo).reduce(ActivityInfo.visit(firstPointingVisit), ActivityInfo::merge);
        // The sequence is wrapped in a parallel slot bounded by the shortest and longest external
        // slot durations.
        return new ParallelSlot(visitInfo, new ActivitySequence(PURE_PARALLEL, visitInfo, pointingActivities), minPeriod.getAsInt(), maxPeriod.getAsInt());
    }

}
