/*
 * Base type for the models that turn pointings into timing activities. Internal models give an
 * activity for a single pointing or a pointing-only template. External models give one for
 * entering the first pointing and one for moving between two pointings, each as an empty Optional
 * when none applies.
 */
package edu.belsavel.jwst.apt.model.timing;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;

import java.util.Optional;
import java.util.Set;

public abstract class TimingModel {
    
    /**
     * Exposure types grouped as overhead, shared within the package; the set is immutable.
     */
    static final Set<JwstExposureSpecification.ExposureType> OVERHEAD_EXPOSURES = ImmutableSet.of(
            JwstExposureSpecification.ExposureType.AUTOCAL,
            JwstExposureSpecification.ExposureType.POINTING_VERIFICATION);

    public static abstract class InternalModel extends TimingModel {
        public abstract Optional<Activity.AtomicActivity> internal(JwstPointing pointing);
        public abstract Optional<Activity.AtomicActivity> internal(JwstTemplate<?> pointingOnlyTemplate);
    }

    public static abstract class ExternalModel extends TimingModel {
        public abstract Optional<Activity.AtomicActivity> initial(JwstPointing pointing);
        public abstract Optional<Activity.AtomicActivity> between(JwstPointing thisPointing, JwstPointing nextPointing);
    }
}
