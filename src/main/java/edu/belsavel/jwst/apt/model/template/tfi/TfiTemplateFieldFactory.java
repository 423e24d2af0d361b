/*
 * Builds the editable fields for TFI templates, exposure specifications and focus deltas, and each
 * field is owned by the object passed in. Every selection field lists all values of its enum as
 * legal and passes true as the builder's third argument. Both boolean fields start as false. The
 * numeric limits are used both as the bounds of the constrained doubles and in the text of their
 * labels.
 */
package edu.belsavel.jwst.apt.model.template.tfi;

import edu.belsavel.jwst.apt.model.instrument.TfiInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelectionBuilder;

public final class TfiTemplateFieldFactory extends JwstTemplateFieldFactory {
    public static final String SUBARRAY = "Subarray";
    public static final String FLAT_SUITE = "Flat Suite";

    public static final String FILTER = "Filter";
    public static final String MONO_IMAGE = "Monochromatic Image?";

    public static final String PUPIL = "Pupil";

    public static final double MIN_WAVE = 1.5;
    public static final double MAX_WAVE = 5.0;
    /**
     * Concatenating the doubles gives the label "Wavelength (1.5-5.0micro-m)", so changing
     * MIN_WAVE or MAX_WAVE also changes the label.
     */
    public static final String WAVELENGTH = "Wavelength (" + MIN_WAVE + "-" + MAX_WAVE + "micro-m)";

    public static final String WAVE_RANGE = "Wavelength Range";

    public static final String FOCUS_DEFAULT = "Use Default Focus Scan";

    public static final double DELTA_MIN = -9.0;
    public static final double DELTA_MAX = 3.6;
    /**
     * Yields "Relative Position (-9.0mm to 3.6mm)" and matches the bounds used in
     * makeTfiFocusDeltaField.
     */
    public static final String DELTA = "Relative Position (" + DELTA_MIN + "mm to " + DELTA_MAX + "mm)";

    /**
     * Private, so the class cannot be instantiated, and all of its members are used statically.
     */
    private TfiTemplateFieldFactory()
    {}

    public static CosiConstrainedSelection<TfiInstrument.TfiSubarray> makeSubarrayField(TfiTemplate template) {
        return new CosiConstrainedSelectionBuilder(template, SUBARRAY, true)
                .setLegalValues(TfiInstrument.TfiSubarray.values()).build();
    }

    public static CosiConstrainedSelection<TfiInstrument.TfiFlatSuite> makeFlatSuiteField(TfiInternalFlatTemplate template) {
        return new CosiConstrainedSelectionBuilder(template, FLAT_SUITE, true)
                .setLegalValues(TfiInstrument.TfiFlatSuite.values()).build();
    }
    
    /**
     * Gives the default label "Readout Pattern"; the two-argument overload builds the same kind of
     * field under any name.
     */
    public static CosiConstrainedSelection<TfiInstrument.TfiReadoutPattern> makeReadoutPatternField(TfiExposureSpecification exposureSpecification) {
    	return makeReadoutPatternField(exposureSpecification, "Readout Pattern");
    }
    
    public static CosiConstrainedSelection<TfiInstrument.TfiReadoutPattern> makeReadoutPatternField(TfiExposureSpecification exposureSpecification, String name) {
        return new CosiConstrainedSelectionBuilder(exposureSpecification, name, true)
                .setLegalValues(TfiInstrument.TfiReadoutPattern.values()).build();
    }
    

    public static CosiBooleanField makeMonoImageField(TfiExposureSpecification exposureSpecification) {
        // New monochromatic-image fields start as false.
        return new CosiBooleanField(exposureSpecification, MONO_IMAGE, false);
    }

    public static CosiConstrainedSelection<TfiInstrument.TfiFilter> makeFilterField(TfiExposureSpecification exposureSpecification) {
        return new CosiConstrainedSelectionBuilder(exposureSpecification, FILTER, true)
                .setLegalValues(TfiInstrument.TfiFilter.values()).build();
    }

    public static CosiConstrainedDouble makeWavelengthField(TfiExposureSpecification exposureSpecification) {
        // The same MIN_WAVE and MAX_WAVE constants bound the value and appear in the label, so the
        // label and the check stay in step.
        return new CosiConstrainedDouble(exposureSpecification, WAVELENGTH, true, MIN_WAVE, MAX_WAVE);
    }

    public static CosiConstrainedSelection<TfiInstrument.TfiPupil> makePupilField(TfiFocusTemplate template) {
        return new CosiConstrainedSelectionBuilder(template, PUPIL, true)
                .setLegalValues(TfiInstrument.TfiPupil.values()).build();
    }

    public static CosiConstrainedSelection<TfiInstrument.TfiWavelengthRange> makeWaveRangeField(TfiFocusTemplate template) {
        return new CosiConstrainedSelectionBuilder(template, WAVE_RANGE, true)
                .setLegalValues(TfiInstrument.TfiWavelengthRange.values()).build();
    }

    public static CosiConstrainedDouble makeTfiFocusDeltaField(TfiFocusDelta tfiFocusDelta) {
        // Bounds the relative position to DELTA_MIN through DELTA_MAX, that is -9.0 to 3.6.
        return new CosiConstrainedDouble(tfiFocusDelta, DELTA, true, DELTA_MIN, DELTA_MAX);
    }

    public static CosiBooleanField makeDefaultFocusScan(TfiFocusTemplate template) {
        return new CosiBooleanField(template, FOCUS_DEFAULT, false);
    }
}
