/*
 * Builds the COSI-backed fields that NIRCam templates and exposure specifications share, so each
 * field's name, legal values and bounds live in one place. Selection fields go through the
 * CosiConstrainedSelection builder with an owner, a field name, a needs-user-input flag of true
 * and a legal value set. That set comes from an enum's full value list, a camera-specific subset,
 * the instrument's acquisition filters or the caller. Integer fields are bounded
 * CosiConstrainedInt instances whose names can carry an actuator index. The focus return field is
 * a boolean shown as YES or NO that starts true.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCamera;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamCoronMask;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamLedLamp;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamMechanism;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReacquisition;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility methods for producing common NIRCam field components.
 */
public final class NirCamTemplateFieldFactory extends JwstTemplateFieldFactory {

  /**
   * Field names, passed to the builders as each field's name.
   */
  public static final String MODULE = "Module";
  public static final String SUBARRAY = "Subarray";
  public static final String FILTER = "Filter";
  public static final String SHORT_FILTER = "Short Filter";
  public static final String LONG_FILTER = "Long Filter";
  public static final String PUPIL = "Pupil";
  public static final String SHORT_PUPIL = "Short Pupil";
  public static final String LONG_PUPIL = "Long Pupil";
  public static final String CORON_MASK = "Coronagraphic Mask";
  public static final String MECH_TYPE = "Mechanism Type";
  public static final String WHEEL = "Wheel";
  public static final String NUMBER_OF_ROTATIONS = "No. of Rotations";
  public static final String START_STEPS = "Starting Position in Steps";
  public static final String START_SENSOR_UNITS = "Starting Position in Sensor Units";
  public static final String START_MOTOR_PHASE = "Starting Motor Phase";
  public static final String LINEAR_ACTUATOR = "Linear Actuator";
  public static final String ABSOLUTE_POSITION = "Absolute Position in Steps";
  public static final String RETURN_TO_START = "Return To Start";
  public static final String CAMERA = "Camera";
  public static final String CORON_MASK_SHAPE = "Coron Mask Shape";
  public static final String LED_LAMP = "LED Lamp";
  public static final String REACQUISITION = "Reacquisition";

  /**
   * Limits passed to the integer fields below: rotations 1 to 6, actuator steps -11,900 to 11,900,
   * sensor units -32,767 to 32,767 and motor phase 1 to 6.
   */
  private static final int MIN_ROTATIONS = 1;
  private static final int MAX_ROTATIONS = 6;
  private static final int LINEAR_ACTUATOR_MIN_STEPS = -11_900;
  private static final int LINEAR_ACTUATOR_MAX_STEPS = 11_900;
  private static final int LINEAR_ACTUATOR_MIN_SENSOR_UNITS = -32_767;
  private static final int LINEAR_ACTUATOR_MAX_SENSOR_UNITS = 32_767;
  private static final int LINEAR_ACTUATOR_MIN_MOTOR_PHASE = 1;
  private static final int LINEAR_ACTUATOR_MAX_MOTOR_PHASE = 6;

  /**
   * Private so the class is used only through its static methods.
   */
  private NirCamTemplateFieldFactory() {
  }

  public static CosiConstrainedSelection<NirCamReacquisition> makeReacquisitionField(JwstTemplate owner,
                                                                                     Collection<NirCamReacquisition> legalReacquisitions) {
    final boolean needsUserInput = true;
    // Legal values come from the caller, so each template decides which reacquisition options
    // apply.
    return CosiConstrainedSelection.<NirCamReacquisition>builder(owner, REACQUISITION, needsUserInput)
            .setLegalValues(legalReacquisitions)
            .build();
  }

  public static CosiConstrainedSelection<NirCamModule> makeModuleField(JwstTemplate owner) {
    final boolean needsUserInput = true;
    // Every module is legal here; NirCamPilImagingTemplate narrows this to A and B.
    return CosiConstrainedSelection.<NirCamModule>builder(owner, MODULE, needsUserInput)
            .setLegalValues(NirCamModule.values())
            .build();
  }

  public static CosiConstrainedSelection<NirCamSubarray> makeSubarrayField(NirCamTemplate owner) {
    final boolean needsUserInput = true;
    return CosiConstrainedSelection.<NirCamSubarray>builder(owner, SUBARRAY, needsUserInput)
            .setLegalValues(NirCamSubarray.values())
            .build();
  }

  public static CosiConstrainedSelection<NirCamReadoutPattern> makeReadoutPatternField(NirCamExposureSpecification owner) {
    final boolean needsUserInput = true;
    // The field name comes from the owner's exposure type, so different exposure types can give
    // the readout field different names.
    return CosiConstrainedSelection.<NirCamReadoutPattern>builder(owner, owner.getExposureType().getReadoutPatternFieldName(), needsUserInput)
            .setLegalValues(NirCamReadoutPattern.values())
            .build();
  }

// =====================
// Filter Fields
// =====================

  public static CosiConstrainedSelection<NirCamFilter> makeShortFilterField(NirCamExposureSpecification owner) {
    // The default-named overloads forward to the named ones with SHORT_FILTER or LONG_FILTER.
    return makeShortFilterField(owner, SHORT_FILTER);
  }

  public static CosiConstrainedSelection<NirCamFilter> makeCoronFilterField(NirCamExposureSpecification owner) {
    // Starts with a new, empty legal-value list instead of a camera's filter set.
    return makeFilterField(owner, FILTER, new ArrayList<>());
  }

  public static CosiConstrainedSelection<NirCamFilter> makeShortFilterField(NirCamExposureSpecification owner, String fieldName) {
    // Legal filters are limited to those listed for the short camera; the long variant below uses
    // the long camera.
    return makeFilterField(owner, fieldName, NirCamFilter.getFilters(NirCamCamera.SHORT));
  }

  public static CosiConstrainedSelection<NirCamFilter> makeLongFilterField(NirCamExposureSpecification owner) {
    return makeLongFilterField(owner, LONG_FILTER);
  }

  public static CosiConstrainedSelection<NirCamFilter> makeLongFilterField(NirCamExposureSpecification owner, String fieldName) {
    return makeFilterField(owner, fieldName, NirCamFilter.getFilters(NirCamCamera.LONG));
  }

  public static CosiConstrainedSelection<NirCamFilter> makeFilterField(JwstExposureSpecification owner, String fieldName,
                                                                       Collection<NirCamFilter> legalFilters) {
    final boolean needsUserInput = true;
    // Shared builder for every filter field; the caller chooses the name and the legal set.
    return CosiConstrainedSelection.<NirCamFilter>builder(owner, fieldName, needsUserInput)
            .setLegalValues(legalFilters)
            .build();
  }

  public static CosiConstrainedSelection<NirCamFilter> makeAcqFilterField(NirCamTemplate owner, String fieldName) {
    final boolean needsUserInput = true;
    // Acquisition filters are read from the instrument singleton when the field is built.
    return CosiConstrainedSelection.<NirCamFilter>builder(owner, fieldName, needsUserInput)
            .setLegalValues(NirCamInstrument.getInstance().getAcqFilters())
            .build();
  }

//================
// Pupil Fields
//================

  public static CosiConstrainedSelection<NirCamPupil> makeShortPupilField(NirCamExposureSpecification owner) {
    return makeShortPupilField(owner, SHORT_PUPIL);
  }

  public static CosiConstrainedSelection<NirCamPupil> makeShortPupilField(NirCamExposureSpecification owner, String fieldName) {
    // The pupil overloads mirror the filter ones: default names SHORT_PUPIL and LONG_PUPIL, with
    // legal pupils limited by camera.
    return makePupilField(owner, fieldName, NirCamPupil.getPupils(NirCamCamera.SHORT));
  }

  public static CosiConstrainedSelection<NirCamPupil> makeLongPupilField(NirCamExposureSpecification owner) {
    return makeLongPupilField(owner, LONG_PUPIL);
  }

  public static CosiConstrainedSelection<NirCamPupil> makeLongPupilField(NirCamExposureSpecification owner, String fieldName) {
    return makePupilField(owner, fieldName, NirCamPupil.getPupils(NirCamCamera.LONG));
  }

  public static CosiConstrainedSelection<NirCamPupil> makePupilField(NirCamExposureSpecification owner, String fieldName,
                                                                     Collection<NirCamPupil> legalPupils) {
    final boolean needsUserInput = true;
    return CosiConstrainedSelection.<NirCamPupil>builder(owner, fieldName, needsUserInput)
            .setLegalValues(legalPupils)
            .build();
  }

//=======================
// Coronagraphic Fields
//=======================

  public static CosiConstrainedSelection<NirCamCoronMask> makeCoronMaskField(NirCamTemplate owner) {
    final boolean needsUserInput = true;
    // Every coronagraphic mask value is legal.
    return CosiConstrainedSelection.<NirCamCoronMask>builder(owner, CORON_MASK, needsUserInput)
            .setLegalValues(NirCamCoronMask.values())
            .build();
  }

//===================================
// Mechanism Position Fields
//===================================

  public static CosiConstrainedSelection<NirCamMechanism> makeMechTypeField(NirCamTemplate owner) {
    final boolean needsUserInput = true;
    // Every mechanism value is legal.
    return CosiConstrainedSelection.<NirCamMechanism>builder(owner, MECH_TYPE, needsUserInput)
            .setLegalValues(NirCamMechanism.values())
            .build();
  }

  public static CosiConstrainedInt makeNumberOfRotationsField(NirCamTemplate owner) {
    final boolean needsUserInput = true;
    // Bounds come from MIN_ROTATIONS and MAX_ROTATIONS, 1 and 6.
    return new CosiConstrainedInt(owner, NUMBER_OF_ROTATIONS, needsUserInput, MIN_ROTATIONS, MAX_ROTATIONS);
  }

  public static CosiConstrainedInt makeLinearActuatorStepsField(TinaDocumentElement owner, String actuatorAxis, int actuatorIndex) {
    final boolean needsUserInput = true;
    // The name joins axis and index with a space. For example, axis "Linear Actuator" and index 2
    // give "Linear Actuator 2", so each actuator gets its own field name.
    String fieldName = actuatorAxis + " " + actuatorIndex;
    return new CosiConstrainedInt(owner, fieldName, needsUserInput,
            LINEAR_ACTUATOR_MIN_STEPS, LINEAR_ACTUATOR_MAX_STEPS);
  }

  public static CosiConstrainedInt makeLinearActuatorSensorUnitsField(NirCamFocusTemplate owner, int actuatorIndex) {
    final boolean needsUserInput = true;
    // Same naming as the steps field, e.g. index 3 gives "Starting Position in Sensor Units 3";
    // the range is wider than the step range.
    String fieldName = START_SENSOR_UNITS + " " + actuatorIndex;
    return new CosiConstrainedInt(owner, fieldName, needsUserInput,
            LINEAR_ACTUATOR_MIN_SENSOR_UNITS, LINEAR_ACTUATOR_MAX_SENSOR_UNITS);
  }

  public static CosiConstrainedInt makeLinearActuatorMotorPhaseField(NirCamFocusTemplate owner, int actuatorIndex) {
    final boolean needsUserInput = true;
    // Index 1 gives "Starting Motor Phase 1"; values are bounded 1 to 6.
    String fieldName = START_MOTOR_PHASE + " " + actuatorIndex;
    return new CosiConstrainedInt(owner, fieldName, needsUserInput,
            LINEAR_ACTUATOR_MIN_MOTOR_PHASE, LINEAR_ACTUATOR_MAX_MOTOR_PHASE);
  }

  public static CosiBooleanField makeFocusReturnToStartField(NirCamFocusTemplate owner) {
    final boolean needsUserInput = true;
    CosiBooleanField focusReturn = new CosiBooleanField(owner, RETURN_TO_START, needsUserInput);
    // Word labels used for the true and false values.
    focusReturn.setTrueWord("YES");
    focusReturn.setFalseWord("NO");
    focusReturn.set(true); // default = yes
    return focusReturn;
  }

  public static CosiConstrainedSelection<NirCamLedLamp> makeLedLampField(NirCamIprImagingTemplate owner) {
    final boolean needsUserInput = true;
    // Every LED lamp value is legal.
    return CosiConstrainedSelection.<NirCamLedLamp>builder(owner, LED_LAMP, needsUserInput)
            .setLegalValues(NirCamLedLamp.values())
            .build();
  }

}
