/*
 * Builds the input fields that FGS templates and exposures hold, each bound to its owner and
 * labelled by one of the name constants here. Selection fields take every value of the matching
 * FgsInstrument enum as their legal set. The focus delta field is a bounded double whose limits
 * also appear in its label. Each call returns a new field, so a template must call a maker once
 * and keep the result, as FgsTemplate does for its detector.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

/**
 * Static-only holder; the private constructor keeps it from being created.
 */
public final class FgsTemplateFieldFactory extends JwstTemplateFieldFactory {

    /**
     * These strings are the field names passed to the field builders and shown as labels.
     */
    public static final String DETECTOR = "Detector";
    public static final String SUBARRAY = "Subarray";
    public static final String CALIBRATION_TYPE = "Calibration Type";
    public static final String FOCUS_DEFAULT = "Use Default Focus Scan";

    private FgsTemplateFieldFactory() {
        // Prevent instantiation.
    }

// Template Fields.

    public static CosiConstrainedSelection<FgsInstrument.FgsDetector> makeDetectorField(final FgsTemplate template) {
        // Every FgsDetector constant is legal, so templates that need fewer must narrow the list
        // after creation.
        return CosiConstrainedSelection.builder(template, DETECTOR, true).setLegalValues(FgsInstrument.FgsDetector.values()).build();
    }

    public static CosiConstrainedSelection<FgsInstrument.FgsSubarray> makeSubarrayField(final FgsTemplate template) {
        return CosiConstrainedSelection.builder(template, SUBARRAY, true).setLegalValues(FgsInstrument.FgsSubarray.values()).build();
    }

    public static CosiConstrainedSelection<FgsInstrument.FgsCalibrationType> makeCalibrationTypeField(final FgsTemplate template) {
        return CosiConstrainedSelection.builder(template, CALIBRATION_TYPE, true).setLegalValues(FgsInstrument.FgsCalibrationType.values())
                .build();
    }

// Exposure Specification Fields.

    public static CosiConstrainedSelection<FgsInstrument.FgsReadoutPattern> makeReadoutPatternField(final FgsExposureSpecification exposure) {
        // The field name depends on the exposure's type, so one exposure class can label its
        // readout field differently per type; getExposureType() must be non-null here.
        return makeReadoutPatternField(exposure, exposure.getExposureType().getReadoutPatternFieldName());
    }

    public static CosiConstrainedSelection<FgsInstrument.FgsReadoutPattern> makeReadoutPatternField(final FgsExposureSpecification exposure, String fieldName) {
        // Overload for callers that pick the field name themselves; the legal values are the same
        // full readout pattern list.
        return CosiConstrainedSelection.builder(exposure, fieldName, true).setLegalValues(FgsInstrument.FgsReadoutPattern.values()).build();
    }

// FGS Focus Template Fields.

    public static final double DELTA_MIN = -32.0;
    public static final double DELTA_MAX = 32.0;
    /**
     * Double concatenation gives the label "Relative Position (-32.0mm to 32.0mm)", so changing
     * either bound changes both the range check and the label.
     */
    public static final String DELTA = "Relative Position (" + DELTA_MIN + "mm to " + DELTA_MAX + "mm)";

    public static CosiConstrainedDouble makeFgsFocusDeltaField(FgsFocusDelta fgsFocus) {
        // Values outside DELTA_MIN..DELTA_MAX, for example -40.0, fall outside the limits given to
        // the constrained double.
        return new CosiConstrainedDouble(fgsFocus, DELTA, true, DELTA_MIN, DELTA_MAX);
    }

    public static CosiBooleanField makeDefaultFocusScan(FgsFocusTemplate template) {
        // Boolean field named FOCUS_DEFAULT, created on the focus template itself rather than on
        // an exposure.
        return new CosiBooleanField(template, FOCUS_DEFAULT, false);
    }

}
