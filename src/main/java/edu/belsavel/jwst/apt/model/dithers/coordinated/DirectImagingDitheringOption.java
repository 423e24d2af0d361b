package edu.belsavel.jwst.apt.model.dithers.coordinated;

import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;
import java.util.Optional;

public interface DirectImagingDitheringOption extends TinaDocumentElement {

    String DITHER_NIRISS_WFSS_DIRECT_IMAGE_PRIMES = "Dither Direct Images Primes";

    List<JwstTemplate<? extends JwstInstrument>> getParallelTemplates();


    /**
     * Entire Element for the dithering configuration menu
     */
    CosiConstrainedSelection<DirectImageExposureDithering> getDirectImageDitheringField();

    default CosiConstrainedSelection<DirectImageExposureDithering> createDirectImageDitheringField() {
        // New fields start at NO_DITHERING, and every enum value is allowed.
        return CosiConstrainedSelection.builder(this, DITHER_NIRISS_WFSS_DIRECT_IMAGE_PRIMES, true)
                .setInitialValue(DirectImageExposureDithering.NO_DITHERING)
                .setLegalValues(DirectImageExposureDithering.values())
                .build();
    }

    /**
     * This is the setting for the NIRISS Direct Image dithering.
     */
    default String getDitherDirectImageAsString() {
        return getDirectImageDitheringField().getValueAsString();
    }

    default void setDitherDirectImageFromString(String name) {
        getDirectImageDitheringField().setValueFromString(name);
    }

    default boolean isDitherDirectImageActive() {
        // The option is active only when at least one parallel template is NIRISS WFSS. An empty
        // list gives false.
        List<JwstTemplate<? extends JwstInstrument>> parallelTemplates = getParallelTemplates();
        return parallelTemplates.stream()
                .anyMatch(temp -> temp instanceof NirissWfssTemplate);
    }

    default boolean isNirissWfssDirectImage(Optional<JwstExposureSpecification> parallelElement) {
        return parallelElement.isPresent() && parallelElement.get() instanceof NirissWfssDirectImageExposureSpecification;
    }

    /**
     * @param directImage exposure to check
     * @return true if this is the last direct image, false if this is not a direct image,
     * represented by NirissWfssDirectImageExposureSpecification, or there are more afterwards
     */
    default boolean isLastDirectImage(JwstExposureSpecification directImage) {
        // The initial direct exposure never counts as the last one, even though it is a direct
        // image subtype.
        return directImage instanceof NirissWfssDirectImageExposureSpecification
                && !(directImage instanceof NirissWfssTemplate.NirissWfssInitialDirectExposureSpecification);
    }

    /**
     * @return The direct image dithering setting for the NIRISS instrument,
     * or null when there is no NIRISS WFSS parallel template.
     */
    default DirectImageExposureDithering getDirectImageDithering() {
        if (!isDitherDirectImageActive()) {
            return null;
        }
        // The field's value is read only when the option is active; callers must handle null
        // otherwise.
        return getDirectImageDitheringField().get();
    }

    /**
     * Finds the element just before current using reference identity, not equals. Returns empty
     * when current is first, absent, or the list has fewer than two elements.
     */
    default Optional<JwstExposureSpecification> getPreviousExposure(JwstExposureSpecification current, List<? extends JwstExposureSpecification> allExps) {
        JwstExposureSpecification result = null;
        int i = 0;
        // The loop stops at size - 1 so that get(i + 1) stays in range.
        for (; i < allExps.size() - 1; i++) {
            if (allExps.get(i + 1) == current) {
                result = allExps.get(i);
                break;
            }
        }
        return Optional.ofNullable(result);
    }

    enum DirectImageExposureDithering {
        /**
         * No exposure offsets for the NIRISS Direct Images prime exposures
         */
        NO_DITHERING,
        /**
         * Direct images use the regular dither points.
         */
        DITHER_DIRECT_IMAGES
    }
}
