/*
 * Builds the form fields for FGS templates, exposures, focus deltas and focus templates, each
 * bound to the model object that owns it and labeled by one of the public name constants. The
 * selection fields accept every constant of the matching FgsInstrument enum. The focus delta field
 * is a bounded double whose label is built from the same limits and formatter it checks and
 * displays with, so the label and the range cannot drift apart. All members are static, and the
 * private constructor blocks instances.
 */
package edu.belsavel.jwst.apt.model.template.fgs;

import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.text.DecimalFormat;

public final class FgsTemplateFieldFactory extends JwstTemplateFieldFactory {

    /**
     * Callers use only the static factory methods, so no instance is ever needed.
     */
    private FgsTemplateFieldFactory() { /* Empty Constructor */ }

    public static final String DETECTOR = "Detector";
    public static final String SUBARRAY = "Subarray";
    public static final String POINTING_TYPE = "Pointing Type";
    public static final String CALIBRATION_TYPE = "Calibration Type";
    public static final String FOCUS_DEFAULT = "Use Default Focus Scan";


    @SuppressWarnings("unchecked")
    public static CosiConstrainedSelection<FgsInstrument.FgsDetector> makeDetectorField(FgsTemplate template) {
        // Every FgsDetector constant is legal; the same pattern is repeated below for subarray and
        // calibration type.
        return CosiConstrainedSelection.builder(template, DETECTOR, true)
                .setLegalValues(FgsInstrument.FgsDetector.values())
                .build();
    }

    @SuppressWarnings("unchecked")
    public static CosiConstrainedSelection<FgsInstrument.FgsSubarray> makeSubarrayField(FgsTemplate template) {
        return CosiConstrainedSelection.builder(template, SUBARRAY, true)
                .setLegalValues(FgsInstrument.FgsSubarray.values())
                .build();
    }

    @SuppressWarnings("unchecked")
    public static CosiConstrainedSelection<FgsInstrument.FgsCalibrationType> makeCalibrationTypeField(FgsTemplate template) {
        return CosiConstrainedSelection.builder(template, CALIBRATION_TYPE, true)
                .setLegalValues(FgsInstrument.FgsCalibrationType.values())
                .build();
    }

    public static CosiConstrainedSelection<FgsInstrument.FgsReadoutPattern> makeReadoutPatternField(FgsExposureSpecification exposure) {
        // The field name comes from the exposure type, so each kind of exposure can label its
        // readout pattern field differently; this overload only looks the name up and delegates.
        String name = exposure.getExposureType().getReadoutPatternFieldName();
        return makeReadoutPatternField(exposure, name);
    }

    public static CosiConstrainedSelection<FgsInstrument.FgsReadoutPattern> makeReadoutPatternField(FgsExposureSpecification exposure,
            String fieldName) {
        return CosiConstrainedSelection.builder(exposure, fieldName, true)
                .setLegalValues(FgsInstrument.FgsReadoutPattern.values())
                .build();
    }

    /**
     * The limits are symmetric around zero and are in millimetres, as the label below states.
     */
    public static final double DELTA_MIN = -26.73;
    public static final double DELTA_MAX = 26.73;

    /**
     * Shared by the label text and the delta field, so both show two decimals, e.g. -26.73.
     */
    private static final DecimalFormat deltaFormat = new DecimalFormat("0.00");

    /**
     * With the limits above this gives "Relative Position (-26.73mm to 26.73mm)". deltaFormat must
     * stay declared above this line, because static fields initialize in order and it would still
     * be null here otherwise.
     */
    public static final String DELTA = "Relative Position (" + deltaFormat.format(DELTA_MIN) + "mm to "
            + deltaFormat.format(DELTA_MAX) + "mm)";

    public static CosiConstrainedDouble makeFgsFocusDeltaField(FgsFocusDelta delta) {
        // The range check uses DELTA_MIN and DELTA_MAX, and values are shown through the same
        // two-decimal format as the label.
        return new CosiConstrainedDouble(delta, DELTA, true, DELTA_MIN, DELTA_MAX, null, deltaFormat);
    }

    public static CosiBooleanField makeDefaultFocusScan(FgsFocusTemplate template) {
        // Bound to the focus template rather than to a delta, so there is one default-scan flag
        // per template.
        return new CosiBooleanField(template, FOCUS_DEFAULT, false);
    }

}
