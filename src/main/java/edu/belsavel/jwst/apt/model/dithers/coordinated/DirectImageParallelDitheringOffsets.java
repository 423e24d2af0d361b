package edu.belsavel.jwst.apt.model.dithers.coordinated;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * Resolves which dither offset to propagate to the parallel templates when
 * NIRISS WFSS direct images are taken in parallel.
 */
public interface DirectImageParallelDitheringOffsets {

    List<JwstTemplate<? extends JwstInstrument>> getParallelTemplates();

    DirectImagingDitheringOption.DirectImageExposureDithering getDirectImageDithering();

    Point2D.Double getPreviousDitherPoint(JwstExposureSpecification nonPrimeDirectImageToResolve);

    boolean isLastDirectImage(JwstExposureSpecification directImage);

    /**
     * An empty Optional is never a direct image; only a present value of the NIRISS WFSS direct
     * image type counts.
     */
    default boolean isNirissWfssDirectImage(Optional<JwstExposureSpecification> parallelElement) {
        return parallelElement.isPresent() && parallelElement.get() instanceof NirissWfssDirectImageExposureSpecification;
    }

    /**
     * @param parallelToResolve   exposure whose parallel exposures are checked for a NIRISS WFSS direct image
     * @param regularDitherPoints supplies the regular dither points of an exposure.
     *                            This function exists as an override to the normal assumption that all parallels are 'in-sync' with the prime exposure.
     * @return List of points representing the populated dither. When the direct image is not dithered the list has one element:
     * the previous dither point for the last direct image, otherwise "0,0"
     */
    default List<Point2D.Double> getOffsetsResolveDirectImage(JwstExposureSpecification parallelToResolve,
            Function<JwstExposureSpecification, List<Point2D.Double>> regularDitherPoints) {
        // Each parallel exposure arrives wrapped in an Optional. Only the first NIRISS WFSS direct
        // image is used, and flatMap unwraps it so an absent one stays empty.
        Optional<JwstExposureSpecification> nonPrimeDirectImageToResolve = parallelToResolve.getParallelExposures().stream()
                .filter(this::isNirissWfssDirectImage)
                .findFirst()
                .flatMap(Function.identity());
        DirectImagingDitheringOption.DirectImageExposureDithering directImageDithering = getDirectImageDithering();
        // A null setting means there is no NIRISS WFSS parallel template. Offsets are replaced
        // only when direct images are set not to dither and a direct image was actually found.
        boolean ditherOffsetsNeedResolving = directImageDithering != null
                && directImageDithering != DirectImagingDitheringOption.DirectImageExposureDithering.DITHER_DIRECT_IMAGES
                && !nonPrimeDirectImageToResolve.isEmpty();
        if (ditherOffsetsNeedResolving) {
            if (isLastDirectImage(nonPrimeDirectImageToResolve.get())) {
                // The last direct image repeats the previous dither point of the exposure being
                // resolved, so it stays at the pointing it follows.
                return ImmutableList.of(getPreviousDitherPoint(parallelToResolve));
            } else {
                // Any earlier direct image stays at the undithered position.
                return ImmutableList.of(new Point2D.Double(0, 0));
            }
        } else {
            // The supplied function stands in for the usual assumption that parallels follow the
            // prime exposure's dither points.
            return regularDitherPoints.apply(parallelToResolve);
        }
    }
}
