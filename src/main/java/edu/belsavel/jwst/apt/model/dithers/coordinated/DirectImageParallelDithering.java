package edu.belsavel.jwst.apt.model.dithers.coordinated;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.util.Optional;

/**
 * Both parent interfaces declare isNirissWfssDirectImage, and DirectImagingDitheringOption also
 * supplies defaults for getDirectImageDithering and isLastDirectImage, so these overrides pick one
 * default explicitly; without them the interface would not compile.
 */
public interface DirectImageParallelDithering extends DirectImagingDitheringOption, DirectImageParallelDitheringOffsets {

    /**
     * @return The direct image dithering setting for the NIRISS parallel instrument.
     */
    @Override
    default DirectImageExposureDithering getDirectImageDithering() {
        return DirectImagingDitheringOption.super.getDirectImageDithering();
    }

    /**
     * @param directImage exposure to check
     * @return true if this is the last direct image, false if this is not a direct image,
     * represented by NirissWfssDirectImageExposureSpecification, or there are more afterwards
     */
    @Override
    default boolean isLastDirectImage(JwstExposureSpecification directImage) {
        return DirectImagingDitheringOption.super.isLastDirectImage(directImage);
    }

    @Override
    default boolean isNirissWfssDirectImage(Optional<JwstExposureSpecification> parallelElement) {
        // Both parents give the same body, so delegating to either one gives the same result.
        return DirectImageParallelDitheringOffsets.super.isNirissWfssDirectImage(parallelElement);
    }
}
