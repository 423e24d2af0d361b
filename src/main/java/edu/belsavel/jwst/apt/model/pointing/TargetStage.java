/*
 * Turns an observation's targets into pointings by running the remaining pipeline stages once per
 * target, each time with a target number and an optional acquisition target added through the
 * pointing builder. Targets come from the observation with target groups expanded. An empty target
 * list is swapped for a single null entry, so the later stages still run once. Every target after
 * the first is passed the TARGET visit-breaking level, which puts each one in its own visit.
 */
package edu.belsavel.jwst.apt.model.pointing;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class TargetStage implements JwstPointingListStage {

    private final JwstObservation fObservation;

    public TargetStage(JwstObservation observation) {
        fObservation = observation;
        Cosi.completeInitialization(this, TargetStage.class);
    }

    @Override
    public List<JwstPointing> runStage(List<JwstPointingListStage> nextStages, JwstPointing.VisitBreakingLevel prevVisitBreakingLevelAccum, JwstPointingListSink pointingsSink, JwstPointing.Builder pointingBuilder) {
        // Running target number handed to addTarget. It goes up for numbered targets and for the
        // NONE and PARALLELTARGET markers. Any other target reuses the previous number; a lone
        // null placeholder gets 0 when the coronagraph bump below does not apply.
        int targetNumber = 0;
        JwstPointing.VisitBreakingLevel visitBreakingLevelAccum = prevVisitBreakingLevelAccum;
        List<Target> targets = includeNullIfEmpty(fObservation.getTargetsExpandingTargetGroups());
        List<JwstPointing> pointings = new ArrayList<>();
        if (targets.isEmpty()) {
            return pointings;
        }
        // Only a numbered first target counts as the acquisition target to compare against; the
        // null placeholder or any other kind gives null.
        NumberedTarget acqTarget = targets.get(0) instanceof NumberedTarget ? (NumberedTarget) targets.get(0) : null;
        // Skips one number when the NIRCam coronagraph template has an actual acquisition target
        // that is a different object (reference comparison) from the first target and the optional
        // confirmation image is on. With targets [A, B], this gives A=2 and B=3 instead of 1 and
        // 2. A null actual acquisition target maps to false.
        if (fObservation.getTemplate() instanceof NirCamCoronTemplate
                && Optional.ofNullable((NirCamCoronTemplate) fObservation.getTemplate()).map(TargetAcqTemplate::getActualAcqTarget).map(t -> (t != acqTarget)).orElse(false)
                && ((NirCamCoronTemplate) fObservation.getTemplate()).isOptionalConfirmImage()) {
            targetNumber++;
        }
        for (Target target : targets) {
            // Stays null for non-numbered targets, so their pointings carry no acquisition target.
            NumberedTarget acquisitionTarget = null;
            if (target instanceof NumberedTarget) {
                acquisitionTarget = (NumberedTarget) target;
                targetNumber++;
            } else if ((target == PredefinedTarget.NONE) || (target == PredefinedTarget.PARALLELTARGET)) {
                targetNumber++;
            }
            // The first target receives the caller's accumulated breaking level unchanged; results
            // from each pass are appended in target order.
            pointings.addAll(runNextStage(nextStages, visitBreakingLevelAccum, pointingsSink, pointingBuilder.addTarget(targetNumber, acquisitionTarget)));

            // Each target is in a separate visit.
            visitBreakingLevelAccum = JwstPointing.VisitBreakingLevel.TARGET;
        }

        return pointings;

    }

    /**
     * The singleton list cannot be modified, and its null entry matches neither branch in the
     * loop, so it adds no target number.
     */
    private List<Target> includeNullIfEmpty(List<Target> targets) {
        return targets.isEmpty() ? Collections.singletonList(null) : targets;
    }

}
