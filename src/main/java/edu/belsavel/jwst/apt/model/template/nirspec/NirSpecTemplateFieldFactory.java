/*
 * Static factory for the input fields of NIRSpec templates and exposure specifications. Each make
 * method builds one field bound to the element it is given and names it with one of the label
 * constants here, or with a name the caller supplies. Selection fields go through
 * CosiConstrainedSelection.builder, then get their legal values from an enum's values() or a
 * predefined subset, and sometimes an initial value. Numeric fields take their bounds from the
 * matching MIN/MAX constants. Overloads without a name argument delegate to the named variant with
 * a default label or a name from the exposure type. The constants are public, so other code can
 * refer to the same labels and limits.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.jwst.apt.model.MsaConfigurationChooser;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecAutocal;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecErrorResponse;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFocusDirection;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGrating;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecGratingFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecLamp;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecMaskType;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecMechanism;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecMimfSearch;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOpMode;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecOptionalConfirmationImage;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecPosition;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecRegionCheck;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecWheelDirection;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecWheelTestType;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public final class NirSpecTemplateFieldFactory extends JwstTemplateFieldFactory {

    /**
     * Private and empty because every member is static, so the factory is never instantiated.
     */
    private NirSpecTemplateFieldFactory() {
    }

    public final static String AUTOCAL = "Autocal";
    public final static String CONFIRM_IMAGE = "Obtain Confirmation Images";
    public final static int DELTA_MIN = -18400;
    public final static int DELTA_MAX = +18400;
    /**
     * Built by string concatenation from the two bounds, giving "Relative Position (-18400 steps
     * to 18400 steps)". The int +18400 prints without its plus sign.
     */
    public final static String DELTA = "Relative Position (" + NirSpecTemplateFieldFactory.DELTA_MIN
            + " steps to " + NirSpecTemplateFieldFactory.DELTA_MAX + " steps)";
    public final static String ERROR_RESPONSE = "Error Response";
    public final static String EXPOSURE_FREQUENCY = "Exposure Frequency";
    public final static int EXPOSURE_FREQUENCY_MIN = 1;
    public final static int EXPOSURE_FREQUENCY_MAX = 120;
    public final static String FILTER = "Filter";
    public final static String FOCUS_DIRECTION = "Direction";
    public final static String FOCUS_POSITION = "Position";
    public final static String GRATING = "Grating";
    public final static String GRATING_FILTER = "Grating/Filter";
    public final static String HEATING_DURATION = "Heating Duration";
    public final static int HEATING_DURATION_MIN = 1;
    public final static int HEATING_DURATION_MAX = 45;
    public final static String HOLD_DURATION = "Hold Duration";
    public final static int HOLD_DURATION_MIN = 1;
    public final static int HOLD_DURATION_MAX = 45;
    public final static String MASTER_BACKGROUND = "Master Background";
    public final static String EXP_NUMBER = "#";
    public final static String LAMP = "Lamp";
    public final static String MASK_TYPE = "Mask Type";
    public final static String MECHANISM = "Mechanism";
    public final static String MIMF_SEARCH = "MIMF Search";
    public final static String MSA_CONFIGURATION = "MSA Configuration";
    public final static String NOMINAL_TEMPERATURE = "Nominal Temperature";
    public final static int NOMINAL_TEMPERATURE_MIN = 32;
    public final static int NOMINAL_TEMPERATURE_MAX = 45;
    public final static String OPMODE = "Operating Mode";
    public final static String QUADRANT = "Quadrant";
    public final static String SCIENCE_APERTURE = "Science Aperture";
    public final static String THRESHOLD171 = "Threshold 171 Side (mA)";
    public final static String THRESHOLD365 = "Threshold 365 Side (mA)";
    /**
     * Shared lower and upper limits for both threshold fields (the 171 side and the 365 side), as
     * doubles.
     */
    public final static double THRESHOLD_MIN = -3.0;
    public final static double THRESHOLD_MAX = 25.0;
    public final static String REFERENCE_STARS = "Reference Stars";
    public final static String REGION_CHECK = "Region Check";
    public final static int ROTATIONS_MIN = 1;
    public final static int ROTATIONS_MAX = 100;
    public final static String ROTATIONS = "Number of Rotations";
    public final static String SLIT = "Slit";
    /**
     * Holds the same text as SLIT, so the two constants cannot be told apart by their value.
     */
    public final static String EXPOSURE_SLIT = "Slit";
    public final static String SUBARRAY = "Subarray";
    public final static String TA_METHOD = "TA Method";
    /**
     * Bounds for the setpoint fields made by makeTempSetpointField, whatever name the caller gives
     * them.
     */
    public final static int TEMP_SETPOINT_MIN = 200;
    public final static int TEMP_SETPOINT_MAX = 280;
    public final static String VERIFICATION_TEMPERATURE = "Verification Temperature";
    public final static int VERIFICATION_TEMPERATURE_MIN = 30;
    public final static int VERIFICATION_TEMPERATURE_MAX = 60;
    /**
     * Bounds for the gap fields made by makeVisitGapField. The field's name comes from the caller.
     */
    public final static int VISIT_GAP_MIN = 1;
    public final static int VISIT_GAP_MAX = 40;
    public final static String WHEEL_TEST_TYPE = "Wheel Test Type";
    public final static String WHEEL_DIRECTION = "Wheel Direction";

    /**
     * Offers every NirSpecSlit constant as a legal value and sets no initial value.
     */
    public static CosiConstrainedSelection<NirSpecSlit> makeSlitField(NirSpecTemplate template) {
        return CosiConstrainedSelection.builder(template, SLIT, true)
                .setLegalValues(NirSpecSlit.values())
                .build();
    }

    /**
     * Labels the field SUBARRAY and offers every NirSpecSubarray constant.
     */
    public static CosiConstrainedSelection<NirSpecSubarray> makeSubarrayField(NirSpecTemplate template) {
        return CosiConstrainedSelection.builder(template, SUBARRAY, true)
                .setLegalValues(NirSpecSubarray.values())
                .build();
    }

    /**
     * Delegates to the named overload with the default SUBARRAY label.
     */
    public static CosiConstrainedSelection<NirSpecSubarray> makeSubarrayField(NirSpecExposureSpecification template) {
        return makeSubarrayField(template, SUBARRAY);
    }

    /**
     * Always starts with the full NirSpecSubarray list. A caller can narrow it afterwards, as
     * NirSpecWataExposure does with its three subarrays.
     */
    public static CosiConstrainedSelection<NirSpecSubarray> makeSubarrayField(NirSpecExposureSpecification template, String name) {
        return CosiConstrainedSelection.builder(template, name, true)
                .setLegalValues(NirSpecSubarray.values())
                .build();
    }

    /**
     * Takes the field name from template.getExposureType() at call time, so the exposure type must
     * already be set when this runs.
     */
    public static CosiConstrainedSelection<NirSpecReadoutPattern> makeReadoutPatternField(NirSpecExposureSpecification template) {
        return makeReadoutPatternField(template, template.getExposureType().getReadoutPatternFieldName());
    }

    /**
     * Limits the choices to NirSpecReadoutPattern.SCIENCE_READOUT_PATTERNS rather than to every
     * readout pattern.
     */
    public static CosiConstrainedSelection<NirSpecReadoutPattern> makeReadoutPatternField(NirSpecExposureSpecification template, String name) {
        return CosiConstrainedSelection.builder(template, name, true)
                .setLegalValues(NirSpecReadoutPattern.SCIENCE_READOUT_PATTERNS)
                .build();
    }

    /**
     * Accepts any TinaDocumentElement and starts the selection at NO, so a new field has a value
     * before the user picks one.
     */
    public static CosiConstrainedSelection<NirSpecOptionalConfirmationImage> makeConfirmImageField(TinaDocumentElement template) {
        return CosiConstrainedSelection.builder(template, CONFIRM_IMAGE, true)
                .setLegalValues(NirSpecOptionalConfirmationImage.values())
                .setInitialValue(NirSpecOptionalConfirmationImage.NO)
                .build();
    }

    /**
     * Package-private. The chooser's name comes from the template's exposure type, and its
     * calculator is built from the same template with both omit flags passed through unchanged.
     * The chooser gets false as its third argument, where most fields here get true.
     */
    static MsaConfigurationChooser makeMsaShuttersField(NirSpecExposureSpecification<? extends NirSpecTemplate> template, boolean omitTAs, boolean omitOpenShutters) {
        return new MsaConfigurationChooser(template,
                template.getExposureType().getMsaConfigurationFieldName(),
                false,
                new CosiMsaConfigurationCalculator(template, omitTAs, omitOpenShutters));
    }

    /**
     * Accepts any TinaDocumentElement, not only a NIRSpec template, and offers every
     * NirSpecGratingFilter constant.
     */
    public static CosiConstrainedSelection<NirSpecGratingFilter> makeGratingFilterField(TinaDocumentElement template) {
        return CosiConstrainedSelection.builder(template, GRATING_FILTER, true)
                .setLegalValues(NirSpecGratingFilter.values())
                .build();
    }

    /**
     * Plain boolean field with false passed as its third argument.
     */
    public static CosiBooleanField makeMasterBackgroundField(TinaDocumentElement template) {
        return new CosiBooleanField(template, MASTER_BACKGROUND, false);
    }

    /**
     * Restricts the choices to NirSpecTaMethod.DEFAULT_VALUES rather than to all TA methods.
     */
    public static CosiConstrainedSelection<NirSpecTaMethod> makeTaMethodField(NirSpecTemplate template) {
        return CosiConstrainedSelection.builder(template, TA_METHOD, true)
                .setLegalValues(NirSpecTaMethod.DEFAULT_VALUES)
                .build();
    }

    /**
     * Sets neither legal values nor an initial value, so both are left to the builder's defaults
     * or to the caller.
     */
    public static CosiConstrainedSelection<NirSpecOpMode> makeOpmodeField(AbstractNirSpecInternalLampExpSpec template) {
        return CosiConstrainedSelection.builder(template, OPMODE, true).build();
    }

    public static CosiConstrainedSelection<NirSpecLamp> makeLampField(NirSpecExposureSpecification template) {
        return CosiConstrainedSelection.builder(template, LAMP, true)
                .setLegalValues(NirSpecLamp.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecGrating> makeGratingField(NirSpecExposureSpecification template) {
        return CosiConstrainedSelection.builder(template, GRATING, true)
                .setLegalValues(NirSpecGrating.values())
                .build();
    }

    /**
     * Delegates with the default FILTER label.
     */
    public static CosiConstrainedSelection<NirSpecFilter> makeFilterField(NirSpecExposureSpecification template) {
        return makeFilterField(template, FILTER);
    }

    public static CosiConstrainedSelection<NirSpecFilter> makeFilterField(NirSpecExposureSpecification template, String name) {
        return CosiConstrainedSelection.builder(template, name, true)
                .setLegalValues(NirSpecFilter.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecMimfSearch> makeMimfSearchField(NirSpecMimfTemplate template) {
        return CosiConstrainedSelection.builder(template, MIMF_SEARCH, true)
                .setLegalValues(NirSpecMimfSearch.values())
                .build();
    }

    /**
     * Starts at NirSpecAutocal.NONE. No legal-value list is set here.
     */
    public static CosiConstrainedSelection<NirSpecAutocal> makeAutocalField(NirSpecExposureSpecification template) {
        return CosiConstrainedSelection.builder(template, AUTOCAL, true)
                .setInitialValue(NirSpecAutocal.NONE)
                .build();
    }

    public static CosiConstrainedSelection<NirSpecFocusDirection> makeFocusDirectionField(NirSpecFocusReferenceTemplate template) {
        return CosiConstrainedSelection.builder(template, FOCUS_DIRECTION, true)
                .setLegalValues(NirSpecFocusDirection.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecPosition> makeFocusPositionField(NirSpecFocusReferenceTemplate template) {
        return CosiConstrainedSelection.builder(template, FOCUS_POSITION, true)
                .setLegalValues(NirSpecPosition.values())
                .build();
    }

    /**
     * Integer field limited to -18400 through 18400 steps. Its label is the DELTA text, which
     * contains the same bounds.
     */
    public static CosiConstrainedInt makeNirSpecFocusDeltaField(NirSpecFocusDelta template) {
        return new CosiConstrainedInt(template, DELTA, true, DELTA_MIN, DELTA_MAX);
    }

    public static CosiConstrainedSelection<NirSpecErrorResponse> makeErrorResponseField(NirSpecMsaShortDetectTemplate template) {
        return CosiConstrainedSelection.builder(template, ERROR_RESPONSE, true)
                .setLegalValues(NirSpecErrorResponse.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecRegionCheck> makeRegionCheckField(NirSpecMsaShortDetectTemplate template) {
        // Offers every NirSpecRegionCheck constant and starts at STANDARD.
        return CosiConstrainedSelection.builder(template, REGION_CHECK, true)
                .setLegalValues(NirSpecRegionCheck.values())
                .setInitialValue(NirSpecRegionCheck.STANDARD)
                .build();
    }

    /**
     * Passes false as the third argument where the integer fields pass true. The bounds are -3.0
     * to 25.0, the same as makeThreshold365Field.
     */
    public static CosiConstrainedDouble makeThreshold171Field(NirSpecQuadrant template) {
        return new CosiConstrainedDouble(template, THRESHOLD171, false, THRESHOLD_MIN, THRESHOLD_MAX);
    }

    public static CosiConstrainedDouble makeThreshold365Field(NirSpecQuadrant template) {
        return new CosiConstrainedDouble(template, THRESHOLD365, false, THRESHOLD_MIN, THRESHOLD_MAX);
    }

    public static CosiConstrainedSelection<NirSpecMaskType> makeMaskTypeField(NirSpecMsaMaskingTemplate template) {
        return CosiConstrainedSelection.builder(template, MASK_TYPE, true)
                .setLegalValues(NirSpecMaskType.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecWheelTestType> makeWheelTestTypeField(NirSpecFilterGratingWheelTestTemplate template) {
        return CosiConstrainedSelection.builder(template, WHEEL_TEST_TYPE, true)
                .setLegalValues(NirSpecWheelTestType.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecWheelDirection> makeWheelDirectionField(NirSpecFilterGratingWheelTestTemplate template) {
        return CosiConstrainedSelection.builder(template, WHEEL_DIRECTION, true)
                .setLegalValues(NirSpecWheelDirection.values())
                .build();
    }

    public static CosiConstrainedSelection<NirSpecMechanism> makeMechanismField(NirSpecFilterGratingWheelTestTemplate template) {
        return CosiConstrainedSelection.builder(template, MECHANISM, true)
                .setLegalValues(NirSpecMechanism.values())
                .build();
    }

    /**
     * Rotation count limited to 1 through 100.
     */
    public static CosiConstrainedInt makeNumberOfRotationsField(NirSpecFilterGratingWheelTestTemplate template) {
        return new CosiConstrainedInt(template, ROTATIONS, true, ROTATIONS_MIN, ROTATIONS_MAX);
    }

    /**
     * Both the setpoint fields and the gap fields take their name from the caller, so one template
     * can hold several fields with the same bounds.
     */
    public static CosiConstrainedInt makeTempSetpointField(NirSpecMsaAnnealTemplate template, String name) {
        return new CosiConstrainedInt(template, name, true, TEMP_SETPOINT_MIN, TEMP_SETPOINT_MAX);
    }

    /**
     * Heating duration limited to 1 through 45. Hold duration uses the same range.
     */
    public static CosiConstrainedInt makeHeatingDurationField(NirSpecMsaAnnealTemplate template) {
        return new CosiConstrainedInt(template, HEATING_DURATION, true, HEATING_DURATION_MIN, HEATING_DURATION_MAX);
    }

    public static CosiConstrainedInt makeHoldDurationField(NirSpecMsaAnnealTemplate template) {
        return new CosiConstrainedInt(template, HOLD_DURATION, true, HOLD_DURATION_MIN, HOLD_DURATION_MAX);
    }

    public static CosiConstrainedInt makeVisitGapField(NirSpecMsaAnnealTemplate template, String name) {
        return new CosiConstrainedInt(template, name, true, VISIT_GAP_MIN, VISIT_GAP_MAX);
    }

    public static CosiConstrainedInt makeVerificationTempField(NirSpecMsaAnnealTemplate template) {
        return new CosiConstrainedInt(template, VERIFICATION_TEMPERATURE, true, VERIFICATION_TEMPERATURE_MIN, VERIFICATION_TEMPERATURE_MAX);
    }

    /**
     * Exposure frequency limited to 1 through 120.
     */
    public static CosiConstrainedInt makeExposureFrequencyField(NirSpecMsaAnnealTemplate template) {
        return new CosiConstrainedInt(template, EXPOSURE_FREQUENCY, true, EXPOSURE_FREQUENCY_MIN, EXPOSURE_FREQUENCY_MAX);
    }

    /**
     * Nominal temperature limited to 32 through 45. This overlaps the verification range of 30
     * through 60 but does not match it.
     */
    public static CosiConstrainedInt makeNominalTempField(NirSpecMsaAnnealTemplate template) {
        return new CosiConstrainedInt(template, NOMINAL_TEMPERATURE, true, NOMINAL_TEMPERATURE_MIN, NOMINAL_TEMPERATURE_MAX);
    }
}
