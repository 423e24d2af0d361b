/*
 * Builds the single SCIENCE activity for a pointing or a template, for use through the TimingModel
 * internal-model hooks. A pointing is handled through its exposure specification, with the
 * category taken from the pointing. A template is matched against four special template types, and
 * each match returns a SCIENCE activity of whole seconds. A null duration gives a zero-second
 * activity, not an empty result. Exposures that qualify become an ExposingDurationActivity, which
 * carries both the exposing time and the photon-collect time.
 */
package edu.belsavel.jwst.apt.model.timing;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.model.template.sc.SafeModeRecoveryTemplate;

import java.time.Duration;
import java.util.Optional;

/**
 * Turns an exposure or a special template into one SCIENCE activity.
 */
public class ScienceModel extends TimingModel.InternalModel {

    @Override
    public Optional<Activity.AtomicActivity> internal(JwstPointing pointing) {
        // The category is derived from the pointing, so MSA target acquisition pointings can be
        // excluded in the exposure overload.
        return getActivity(pointing.getExposure(), Activity.activityCategoryFrom(pointing));
    }

    @Override
    public Optional<Activity.AtomicActivity> internal(JwstTemplate pointingOnlyTemplate) {
        // Any template is accepted here, not only pointing-only ones. Types outside the four
        // branches below give empty.
        return getActivity(pointingOnlyTemplate);
    }

    /**
     * A null template matches no instanceof test and falls through to empty.
     */
    private Optional<Activity.AtomicActivity> getActivity(final JwstTemplate<?> template) {
        if (template instanceof RealtimeCommandingTemplate) {

            final RealtimeCommandingTemplate rct = (RealtimeCommandingTemplate) template;
            // Read as an Integer, so an unset value becomes 0 s below. The activity is still
            // returned, even at zero length.
            final Integer realtimeDuration = rct.getRealtimeDuration();
            return Optional.of(new Activity.AtomicActivity(
                ActivityType.AtomicActivityType.SCIENCE,
                Duration.ofSeconds(realtimeDuration != null ? realtimeDuration : 0),
                ActivityInfo.EMPTY,
                ActivityType.ActivityCategory.SCIENCE
            ));

        } else if (template instanceof SafeModeRecoveryTemplate) {
            
            // Same shape as the realtime branch: a null duration gives a present zero-second
            // activity.
            final SafeModeRecoveryTemplate smrt = (SafeModeRecoveryTemplate) template;
            final Integer duration = smrt.getDuration();
            return Optional.of(new Activity.AtomicActivity(
                ActivityType.AtomicActivityType.SCIENCE,
                Duration.ofSeconds(duration != null ? duration : 0),
                ActivityInfo.EMPTY,
                ActivityType.ActivityCategory.SCIENCE
            ));

        } else if (template instanceof PointingOnlyTemplate) {
            // Also handled like the realtime branch, with a null duration mapped to 0 s.
            final PointingOnlyTemplate pot = (PointingOnlyTemplate) template;
            final Integer duration = pot.getDuration();
            return Optional.of(new Activity.AtomicActivity(
                ActivityType.AtomicActivityType.SCIENCE,
                Duration.ofSeconds(duration != null ? duration : 0),
                ActivityInfo.EMPTY,
                ActivityType.ActivityCategory.SCIENCE
            ));
        } else if (template instanceof IsimAsicTuningTemplate) {
            // This duration comes from the app's own Duration type, in possibly fractional
            // seconds, so it is converted and rounded below.
            final IsimAsicTuningTemplate itt = (IsimAsicTuningTemplate) template;
            final edu.belsavel.util.Duration aptDuration = itt.getAsicTuningDuration();
            // Fractional seconds round up, so 12.2 s gives 13 s. A null duration gives 0 s. Only
            // this branch attaches the template as ActivityInfo; the others attach
            // ActivityInfo.EMPTY.
            final java.time.Duration sciDuration = java.time.Duration.ofSeconds(aptDuration == null ? 0 : (int) Math.ceil(aptDuration.inSeconds()));
            return Optional.of(new Activity.AtomicActivity(
                ActivityType.AtomicActivityType.SCIENCE,
                sciDuration,
                ActivityInfo.template(template),
                ActivityType.ActivityCategory.SCIENCE
            ));
        }
        // Any other template type has no science activity of its own.
        return Optional.empty();
    }

    private Optional<Activity.AtomicActivity> getActivity(final JwstExposureSpecification exposureSpecification,
                                                          final ActivityType.ActivityCategory category) {
        // The photon-collect duration rounds up to whole seconds, so 40.1 gives 41.
        final int pcd = (int) Math.ceil(exposureSpecification.getCalculatedPhotonCollectDuration());
        // This integer gates the activity. Zero or a negative value gives empty, whatever the
        // photon-collect time is.
        final int expD = exposureSpecification.getExposingDurationAsInteger();
        // Science time exists only when the exposing duration is positive, the exposure type is
        // not AUTOCAL or POINTING_VERIFICATION, and the activity is not MSA target acquisition.
        if (expD > 0 &&
                !OVERHEAD_EXPOSURES.contains(exposureSpecification.getExposureType()) &&
                category != ActivityType.ActivityCategory.MSATA) {
            // Exposing and photon-collect times are kept separately. For example, an exposing time
            // of 40 with a photon-collect time of 40.1 gives 40 s and 41 s.
            return Optional.of(new ExposingDurationActivity(
                ActivityType.AtomicActivityType.SCIENCE,
                Duration.ofSeconds(expD),
                Duration.ofSeconds(pcd),
                ActivityInfo.exposure(exposureSpecification),
                category
            ));
        }
        // Excluded exposures add no science time here.
        return Optional.empty();
    }


}
