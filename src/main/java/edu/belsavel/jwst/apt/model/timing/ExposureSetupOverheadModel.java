/*
 * Produces the exposure setup activity placed before each pointing, typed as EXPOSURE_OVERHEAD
 * with empty info and the pointing's category. A new exposure gets the full setup time, while a
 * continuing one gets setup time chosen by whether the pointing starts an exposure sequence.
 * getActivity wraps every duration, including zero, in a present Optional.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.timing.Activity.AtomicActivity;
import edu.belsavel.jwst.apt.model.timing.ActivityType.ActivityCategory;

import java.time.Duration;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import static edu.belsavel.jwst.apt.model.timing.ActivityType.AtomicActivityType.EXPOSURE_OVERHEAD;
import static edu.belsavel.jwst.apt.model.timing.TimingModel.OVERHEAD_EXPOSURES;

public class ExposureSetupOverheadModel extends TimingModel.ExternalModel {

    private static final PrdManager fPrdManager = PrdManager.getInstance();

    @Override
    public Optional<AtomicActivity> initial(JwstPointing pointing) {
        JwstExposureSpecification exposure = pointing.getExposure();
        if (OVERHEAD_EXPOSURES.contains(exposure.getExposureType())) {
            return Optional.empty();
        }
        exposure.getTemplate();
        // The first pointing always counts as a new exposure, hence the true flag.
        return getActivity(pointing, exposure.getExposureSetupTime(true));
    }

    @Override
    public Optional<AtomicActivity> between(JwstPointing prev, JwstPointing next) {
        JwstExposureSpecification exposure = next.getExposure();
        if (OVERHEAD_EXPOSURES.contains(exposure.getExposureType())) {
            return Optional.empty();
        }

        int exposureSetupTime;
        // This is the exact negation of the continuation test in ExposureOverheadModel.between, so
        // the two models agree on when an exposure starts afresh.
        if (prev.getExposure() != exposure || next.isBreakPoint()
                || (prev.getDitherIndexNumber() == next.getDitherIndexNumber() && !next.isImplicit())
                || prev.getTileNumber() != next.getTileNumber()) {
            exposureSetupTime = exposure.getExposureSetupTime(true);
        } else {
            // Within a continuing exposure, the setup time depends on whether this pointing starts
            // an exposure sequence.
            exposureSetupTime = exposure.getExposureSetupTime(next.isExposureSequenceStartPoint());
        }
        return getActivity(next, exposureSetupTime);
    }

    /**
     * The int that callers pass widens to long here, and the category is derived from the pointing
     * itself.
     */
    private static Optional<AtomicActivity> getActivity(JwstPointing pointing, long duration) {
        return Optional.of(new ExposureSetupActivity(
                Duration.ofSeconds(duration),
                ActivityInfo.EMPTY,
                Activity.activityCategoryFrom(pointing)));
    }

    /**
     * An atomic EXPOSURE_OVERHEAD activity with no extra state, so each copy and split only has to
     * carry duration, info and category.
     */
    public static class ExposureSetupActivity extends AtomicActivity {

        public ExposureSetupActivity(Duration duration, ActivityInfo info, ActivityCategory taOrScience) {
            super(EXPOSURE_OVERHEAD, duration, info, taOrScience);
        }

        private ExposureSetupActivity(ExposureSetupActivity original, Duration newDuration) {
            super(original, newDuration);
        }

        private ExposureSetupActivity(ExposureSetupActivity original, List<Activity> parallels) {
            super(original, parallels);
        }

        @Override
        public Description getDescription() {
            // Only the label changes; the inherited tooltip asks for this label, so it shows
            // "Exposure Setup" as its heading.
            return new Description() {
                @Override
                public String getLabel(Activity self) { return "Exposure Setup"; }
            };
        }

        @Override
        public Activity copyWithUpdatedPrimeDuration(Duration newDuration) {
            return new ExposureSetupActivity(this, newDuration);
        }

        /**
         * Resizes this activity to the hint, then attaches parallels resized to that same hint.
         */
        @Override
        ExposureSetupActivity copyWithParallels(List<Activity> parallels, Duration durationHint) {
            return new ExposureSetupActivity(
                    new ExposureSetupActivity(this, durationHint),
                    parallels.stream().map(parallel -> parallel.copyWithUpdatedPrimeDuration(durationHint)).collect(Collectors.toList())
            );
        }

        /**
         * Both pieces keep this info and category, and their durations sum to the original:
         * splitting 90 s at 30 s gives 30 s and 60 s.
         */
        @Override
        public Tuple2<AtomicActivity, AtomicActivity> split(Duration firstDuration) {
            assert firstDuration.getSeconds() < getDuration().getSeconds();
            return Tuple2.of(
                    new ExposureSetupActivity(firstDuration, getInfo(), fTaOrScience),
                    new ExposureSetupActivity(getDuration().minus(firstDuration), getInfo(), fTaOrScience)
            );
        }
    }

}
