/*
 * Builds the constrained input fields that NIRCam templates and exposure specifications hold. Each
 * static method pairs a field label with its allowed values (all constants of an enum, a list from
 * the caller or the instrument singleton, or a fixed integer range) and returns a selection,
 * integer or boolean field built for the source element passed in. The short and long filter and
 * pupil overloads chain: the one-argument form adds a default label, the label form picks the
 * camera's list, and both end in the generic makeFilterField or makePupilField builder. The class
 * keeps no state beyond constants, so its methods can be called in any order. TargetPlacement
 * lists placement choices, each with display text and an optional override string.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamDarkScienceTemplate;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamGrism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamMechanism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReacquisition;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate.NirCamWfssExposureSequence;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Final, with a private constructor and only static members, so it is never instantiated or
 * subclassed.
 */
public final class NirCamTemplateFieldFactory extends JwstTemplateFieldFactory {

  /**
   * These strings are passed as the name argument to the field builders and constructors below.
   * SHORT_FILTER, LONG_FILTER, SHORT_PUPIL and LONG_PUPIL are the defaults the one-argument
   * overloads supply.
   */
  public static final String CONFIRM_IMAGE = "Obtain Astrometric Confirmation Images?";
  public static final String SCIENCE_TEMPLATE = "Science Template";
  public static final String MODULE = "Module";
  public static final String SUBARRAY = "Subarray";
  public static final String FILTER = "Filter";
  public static final String SHORT_FILTER = "Short Filter";
  public static final String LONG_FILTER = "Long Filter";
  public static final String PUPIL = "Pupil";
  public static final String SHORT_PUPIL = "Short Pupil";
  public static final String LONG_PUPIL = "Long Pupil";
  public static final String OCCULTING_MASK = "Occulting Mask";
  public static final String MECH_TYPE = "Mechanism Type";
  public static final String WHEEL = "Wheel";
  public static final String NUMBER_OF_ROTATIONS = "No. of Rotations";
  public static final String START_STEPS = "Starting Position in Steps";
  public static final String START_SENSOR_UNITS = "Starting Position in Sensor Units";
  public static final String START_MOTOR_PHASE = "Starting Motor Phase";
  public static final String LINEAR_ACTUATOR = "Linear Actuator";
  public static final String ABSOLUTE_POSITION = "Absolute Position in Steps";
  public static final String CAMERA = "Camera";
  public static final String CORON_MASK_SHAPE = "Coron Mask Shape";
  public static final String LED_LAMP = "LED Lamp";
  public static final String REACQUISITION = "Reacquisition";
  public static final String POINTING_TYPE = "Pointing Type";
  public static final String NOUTPUT = "No. of Output Channels";
  public static final String SHORT_PUPIL_FILTER = "Short Pupil+Filter";
  public static final String LONG_PUPIL_FILTER = "Long Pupil+Filter";
  public static final String GRISM = "Grism (Long Wavelength)";
  public static final String DIRECT_IMAGE = "Direct Image";
  public static final String EXPOSURE_TYPE = "Exposure Type";
  public static final String SW_CHANNEL_MODE = "SW Channel Mode";
  public static final String TARGET_PLACEMENT = "Target Placement";

  /**
   * Bounds passed as the min and max arguments of CosiConstrainedInt for the rotation count.
   */
  private static final int MIN_ROTATIONS = 1;
  private static final int MAX_ROTATIONS = 6;
  /**
   * The actuator step limits are symmetric about zero, as are the sensor-unit limits below. The
   * motor-phase limits start at 1.
   */
  private static final int LINEAR_ACTUATOR_MIN_STEPS = -11900;
  private static final int LINEAR_ACTUATOR_MAX_STEPS = 11900;
  private static final int LINEAR_ACTUATOR_MIN_SENSOR_UNITS = -32767;
  private static final int LINEAR_ACTUATOR_MAX_SENSOR_UNITS = 32767;
  private static final int LINEAR_ACTUATOR_MIN_MOTOR_PHASE = 1;
  private static final int LINEAR_ACTUATOR_MAX_MOTOR_PHASE = 6;

  /**
   * Blocks instantiation.
   */
  private NirCamTemplateFieldFactory() {
  }

  /**
   * Yes and No replace the default true and false words. The field starts set to true, so
   * confirmation images are requested unless the user clears it.
   */
  public static CosiBooleanField makeConfirmImageField(JwstTemplate source) {
    CosiBooleanField field = new CosiBooleanField(source, CONFIRM_IMAGE, true);
    field.setTrueWord("Yes");
    field.setFalseWord("No");
    field.set(true);
    return field;
  }

  /**
   * Unlike most methods here, the legal values come from the caller, so the caller decides which
   * reacquisition options this template allows.
   */
  public static CosiConstrainedSelection<NirCamReacquisition> makeReacquisitionField(JwstTemplate source, Collection<NirCamReacquisition> values) {
    return CosiConstrainedSelection.builder(source, REACQUISITION, true).setLegalValues(values).build();
  }

  public static CosiConstrainedSelection<NirCamDarkScienceTemplate> makeDarkScienceTemplateField(NirCamTemplate source) {
    return CosiConstrainedSelection.builder(source, SCIENCE_TEMPLATE, true).setLegalValues(NirCamDarkScienceTemplate.values()).build();
  }

  public static CosiConstrainedSelection<NirCamModule> makeModuleField(JwstTemplate source) {
    return CosiConstrainedSelection.builder(source, MODULE, true).setLegalValues(NirCamModule.values()).build();
  }

  public static CosiConstrainedSelection<NirCamSubarray> makeSubarrayField(NirCamTemplate source) {
    CosiConstrainedSelection<NirCamSubarray> subarray = CosiConstrainedSelection.builder(source, SUBARRAY, true).setLegalValues(NirCamSubarray.values()).build();
    return subarray;
  }

  public static CosiConstrainedSelection<Integer> makeNoutputsField(NirCamTemplate source) {
    // Offers exactly two choices, 1 and 4, as boxed Integers.
    CosiConstrainedSelection<Integer> nouts = CosiConstrainedSelection.builder(source, NOUTPUT, true).setLegalValues(new Integer[] { 1, 4 }).build();
    return nouts;
  }

  public static CosiConstrainedSelection<NirCamReadoutPattern> makeReadoutPatternField(NirCamExposureSpecification source) {
    // The label is not a constant. It comes from the exposure type of source, so that exposure
    // type must already be available when this is called.
    return CosiConstrainedSelection.builder(source, source.getExposureType().getReadoutPatternFieldName(), true).setLegalValues(NirCamReadoutPattern.Full4.values()).build();
  }

  /**
   * The label and the allowed combinations both come from the caller, for example
   * SHORT_PUPIL_FILTER or LONG_PUPIL_FILTER.
   */
  public static CosiConstrainedSelection<NirCamPupilFilter> makePupilFilterField(NirCamExposureSpecification source,
                                                                                 Collection<NirCamPupilFilter> values, String fieldName) {
    return CosiConstrainedSelection.builder(source, fieldName, true).setLegalValues(values).build();
  }

  /**
   * Call chain: this passes SHORT_FILTER to the label overload, which passes the short-camera
   * filter list to makeFilterField.
   */
  public static CosiConstrainedSelection<NirCamFilter> makeShortFilterField(NirCamExposureSpecification source) {
    return makeShortFilterField(source, SHORT_FILTER);
  }

  /**
   * Passes a new empty ArrayList as the legal values, so the field is built with no filter choices
   * of its own.
   */
  public static CosiConstrainedSelection<NirCamFilter> makeCoronFilterField(NirCamExposureSpecification source) {
    return makeFilterField(source, FILTER, new ArrayList<NirCamFilter>());
  }

  /**
   * Lets callers reuse the short-camera filter list under a different label.
   */
  public static CosiConstrainedSelection<NirCamFilter> makeShortFilterField(NirCamExposureSpecification source, String fieldName) {
    return makeFilterField(source, fieldName, NirCamFilter.getFilters(NirCamInstrument.NirCamCamera.SHORT));
  }

  public static CosiConstrainedSelection<NirCamFilter> makeLongFilterField(NirCamExposureSpecification source) {
    return makeLongFilterField(source, LONG_FILTER);
  }

  public static CosiConstrainedSelection<NirCamFilter> makeLongFilterField(NirCamExposureSpecification source, String fieldName) {
    return makeFilterField(source, fieldName, NirCamFilter.getFilters(NirCamInstrument.NirCamCamera.LONG));
  }

  /**
   * Shared end point of the filter overloads. It takes the broader JwstExposureSpecification type,
   * so it also works for specifications that are not NIRCam-specific.
   */
  public static CosiConstrainedSelection<NirCamFilter> makeFilterField(JwstExposureSpecification source, String fieldName, Collection<NirCamFilter> values) {
    return CosiConstrainedSelection.builder(source, fieldName, true).setLegalValues(values).build();
  }

  /**
   * The choices come from the NirCamInstrument singleton's acquisition filter list. It passes
   * false to the builder where most fields here pass true.
   */
  public static CosiConstrainedSelection<NirCamFilter> makeAcqFilterField(JwstTemplate source, String fieldName) {
    return CosiConstrainedSelection.builder(source, fieldName, false).setLegalValues(NirCamInstrument.getInstance().getAcqFilters()).build();
  }

  /**
   * The acquisition subarray choices also come from the instrument singleton, but this field
   * passes true.
   */
  public static CosiConstrainedSelection<NirCamSubarray> makeAcqSubarrayField(JwstTemplate source, String fieldName) {
    return CosiConstrainedSelection.builder(source, fieldName, true).setLegalValues(NirCamInstrument.getInstance().getAcqSubarrays()).build();
  }

  /**
   * Same chain as the filter overloads: SHORT_PUPIL, then the short-camera pupil list, then
   * makePupilField.
   */
  public static CosiConstrainedSelection<NirCamPupil> makeShortPupilField(NirCamExposureSpecification source) {
    return makeShortPupilField(source, SHORT_PUPIL);
  }

  public static CosiConstrainedSelection<NirCamPupil> makeShortPupilField(NirCamExposureSpecification source, String fieldName) {
    return makePupilField(source, fieldName, NirCamPupil.getPupils(NirCamInstrument.NirCamCamera.SHORT));
  }

  public static CosiConstrainedSelection<NirCamPupil> makeLongPupilField(NirCamExposureSpecification source) {
    return makeLongPupilField(source, LONG_PUPIL);
  }

  /**
   * Uses the long-camera pupil list under whatever label the caller gives.
   */
  public static CosiConstrainedSelection<NirCamPupil> makeLongPupilField(NirCamExposureSpecification source, String fieldName) {
    return makePupilField(source, fieldName, NirCamPupil.getPupils(NirCamInstrument.NirCamCamera.LONG));
  }

  public static CosiConstrainedSelection<NirCamPupil> makePupilField(NirCamExposureSpecification source, String fieldName, Collection<NirCamPupil> values) {
    return CosiConstrainedSelection.builder(source, fieldName, true).setLegalValues(values).build();
  }

  public static CosiConstrainedSelection<NirCamCoronMask> makeOccultingMaskField(NirCamTemplate source) {
    CosiConstrainedSelection<NirCamCoronMask> mask = CosiConstrainedSelection.builder(source, OCCULTING_MASK, true).setLegalValues(NirCamCoronMask.values()).build();
    return mask;
  }

  public static CosiConstrainedSelection<NirCamMechanism> makeMechTypeField(NirCamTemplate source) {
    return CosiConstrainedSelection.builder(source, MECH_TYPE, true).setLegalValues(NirCamMechanism.values()).build();
  }

  /**
   * Limits the rotation count to the MIN_ROTATIONS..MAX_ROTATIONS bounds.
   */
  public static CosiConstrainedInt makeNumberOfRotationsField(NirCamTemplate source) {
    CosiConstrainedInt rot = new CosiConstrainedInt(source, NUMBER_OF_ROTATIONS, true, MIN_ROTATIONS, MAX_ROTATIONS);
    return rot;
  }

  /**
   * The name is the label, a space and the index. For example, ABSOLUTE_POSITION with index 2
   * gives "Absolute Position in Steps 2", so each actuator gets its own field name. Unlike the two
   * methods below, the label is a parameter here.
   */
  public static CosiConstrainedInt makeLinearActuatorStepsField(TinaDocumentElement source, String fieldName, int index) {
    CosiConstrainedInt field = new CosiConstrainedInt(source, fieldName + " " + index, true,
                                                      LINEAR_ACTUATOR_MIN_STEPS, LINEAR_ACTUATOR_MAX_STEPS);
    return field;
  }

  /**
   * The label is fixed to START_SENSOR_UNITS. Index 3 gives "Starting Position in Sensor Units 3",
   * limited to the sensor-unit bounds.
   */
  public static CosiConstrainedInt makeLinearActuatorSensorUnitsField(NirCamFocusTemplate source, int index) {
    CosiConstrainedInt field = new CosiConstrainedInt(source, START_SENSOR_UNITS + " " + index, true,
                                                      LINEAR_ACTUATOR_MIN_SENSOR_UNITS, LINEAR_ACTUATOR_MAX_SENSOR_UNITS);
    return field;
  }

  /**
   * The label is fixed to START_MOTOR_PHASE plus the index, limited to the motor-phase bounds.
   */
  public static CosiConstrainedInt makeLinearActuatorMotorPhaseField(NirCamFocusTemplate source, int index) {
    CosiConstrainedInt field = new CosiConstrainedInt(source, START_MOTOR_PHASE + " " + index, true,
                                                      LINEAR_ACTUATOR_MIN_MOTOR_PHASE, LINEAR_ACTUATOR_MAX_MOTOR_PHASE);
    return field;
  }

  /**
   * Offers every NirCamLedLamp constant.
   */
  public static CosiConstrainedSelection<NirCamLedLamp> makeLedLampField(NirCamIprImagingTemplate source) {
    CosiConstrainedSelection<NirCamLedLamp> lamp = CosiConstrainedSelection.builder(source, LED_LAMP, true).setLegalValues(NirCamLedLamp.values()).build();
    return lamp;
  }

  /**
   * Offers every NirCamGrism constant and passes false to the builder.
   */
  public static CosiConstrainedSelection<NirCamGrism> makeGrismField(TinaDocumentElement source) {
    return CosiConstrainedSelection.builder(source, GRISM, false).setLegalValues(NirCamGrism.values()).build();
  }

  /**
   * Unlike makeConfirmImageField, this sets no Yes/No words and no starting value.
   */
  public static CosiBooleanField makeWfssDirectImageField(NirCamWfssExposureSequence source) {
    return new CosiBooleanField(source, DIRECT_IMAGE, false);
  }

  /**
   * The choices are the constants of the ShortWaveChannelMode enum nested in
   * NirCamGrismTimeSeriesTemplate.
   */
  public static CosiConstrainedSelection<NirCamGrismTimeSeriesTemplate.ShortWaveChannelMode> makeShortWaveChannelModeField(TinaDocumentElement source) {
    return CosiConstrainedSelection.builder(source, SW_CHANNEL_MODE, true)
        .setLegalValues(NirCamGrismTimeSeriesTemplate.ShortWaveChannelMode.values())
        .build();
  }

  /**
   * The UId generator maps each value to its enum constant name (for example A_SHORT) instead of
   * the display text from toString. The cast is needed because the generator receives the value
   * untyped.
   */
  public static CosiConstrainedSelection<TargetPlacement> makeTargetPlacementField(TinaDocumentElement source) {
    return CosiConstrainedSelection.builder(source, TARGET_PLACEMENT, true)
        .setLegalValues(TargetPlacement.values())
        .setUIdGenerator(placement -> ((TargetPlacement) placement).name())
        .build();
  }

  /**
   * Each constant pairs its display text with an override string. MODULE_GAP is the only one whose
   * override is null.
   */
  public static enum TargetPlacement {
    MODULE_GAP("Module gap (large extended source)", null),
    A_SHORT("Module A center (small extended source)", "NRCAS_FULL"),
    B_SHORT("Module B center (small extended source)", "NRCBS_FULL"),
    B_CENTER("Detector B1 (compact source)", "NRCB1_FULL");

    /**
     * Display text, returned by toString.
     */
    private final String fName;
    private final String fOverride;

    private TargetPlacement(String name, String override) {
      fName = name;
      fOverride = override;
    }

    /**
     * Package-private. It returns null for MODULE_GAP, so callers must handle that case.
     */
    String getOverride(){
      return fOverride ;
    }

    /**
     * Returns the descriptive text, not the constant name, so a list built from these values shows
     * that text to the user.
     */
    @Override
    public String toString() {
      return fName;
    }

  }

}
