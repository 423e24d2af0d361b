/*
 * Computes the exposure overhead activity placed before a pointing: at the start, calibration plus
 * cleanup time, and between pointings either cleanup alone when the same exposure simply continues
 * or calibration plus cleanup otherwise. Exposure types in OVERHEAD_EXPOSURES get no activity.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.timing.Activity.AtomicActivity;

import java.util.Optional;

import static edu.belsavel.jwst.apt.model.timing.Activity.ifNonZeroDuration;
import static edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD;
import static edu.belsavel.jwst.apt.model.timing.TimingModel.OVERHEAD_EXPOSURES;

public class ExposureOverheadModel extends TimingModel.ExternalModel {
    private static final PrdManager fPrdManager = PrdManager.getInstance();
    /**
     * Read once when the class loads, from the PRD values current at that time.
     */
    private static final int FGS_FOCUS_TEMPLATE_EXPOSURE_OVERHEAD = fPrdManager.getCurrentFgsFocusReacqOverhead();

    ExposureOverheadModel() {}

    @Override
    public Optional<AtomicActivity> initial(JwstPointing pointing) {
        JwstExposureSpecification exposure = pointing.getExposure();
        if (OVERHEAD_EXPOSURES.contains(exposure.getExposureType())) {
            return Optional.empty();
        }

        JwstTemplate template = exposure.getTemplate();
        int fgsTemplateExposureOverhead = 0;
        // Adds one reacquisition overhead per focus exposure after the first; four focus exposures
        // add three of them.
        if (template instanceof FgsFocusTemplate) {
            fgsTemplateExposureOverhead = (((FgsFocusTemplate)template).getNumFocusExposures() - 1)
                    * FGS_FOCUS_TEMPLATE_EXPOSURE_OVERHEAD;
        }

        int duration = exposure.getCalibrationOverheads()
                + exposure.getExposureCleanupTime() + fgsTemplateExposureOverhead;
        return ifNonZeroDuration(EXPOSURE_OVERHEAD, pointing, duration);
    }

    @Override
    public Optional<AtomicActivity> between(JwstPointing prev, JwstPointing next) {
        JwstExposureSpecification exposure = next.getExposure();
        if (OVERHEAD_EXPOSURES.contains(exposure.getExposureType())) {
            return Optional.empty();
        }
        int seconds;
        // Counts as a continuation only when both pointings share the same exposure object, next
        // is not a break point, the dither index changes or next is implicit, and the tile number
        // is unchanged.
        if (prev.getExposure() == exposure && !next.isBreakPoint()
                && (prev.getDitherIndexNumber() != next.getDitherIndexNumber() || next.isImplicit())
                && (prev.getTileNumber() == next.getTileNumber())) {
            seconds = exposure.getExposureCleanupTime();
        } else {
            seconds = exposure.getCalibrationOverheads()
                    + exposure.getExposureCleanupTime();
        }
        return ifNonZeroDuration(EXPOSURE_OVERHEAD, next, seconds);
    }
}
