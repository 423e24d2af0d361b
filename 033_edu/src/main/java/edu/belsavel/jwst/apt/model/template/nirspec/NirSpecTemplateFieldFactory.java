/*
 * Static helpers that create Cosi fields for NIRSpec templates, exposure specs and sub-elements.
 * Each helper binds a new field to the given owner under one of the label constants. Most
 * selection fields accept every constant of their enum as legal values, and only the subarray and
 * autocal fields also set a DEFAULT initial value. The reference-star field gets a UID generator
 * and comparator instead of legal values, and the two integer fields take bounds from the MIN and
 * MAX constants. The owner parameter types limit which elements can call each helper.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.JwstReferenceStar.ReferenceStarComparator;
import edu.belsavel.jwst.apt.model.JwstReferenceStar.ReferenceStarUIDGenerator;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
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
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecPosition;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSlit;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecWheelDirection;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecWheelTestType;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

/**
 * The static methods within this class are used to make fields for
 * the members of the NIRSpec templates, exposure specs and sub-elements.
 *
 */
public final class NirSpecTemplateFieldFactory extends JwstTemplateFieldFactory {

  public static final String AUTOCAL = "Autocal";
  public static final String CONFIRM_IMAGE = "Obtain Confirmation Image?";
  /**
   * Bounds for the focus delta field, and also part of the DELTA label.
   */
  public static final int DELTA_MIN = -18400;
  public static final int DELTA_MAX = 18400;
  /**
   * Built from the bounds when the class initializes, giving "Relative Position (-18400 steps to
   * 18400 steps)".
   */
  public static final String DELTA = "Relative Position (" + DELTA_MIN + " steps to " + DELTA_MAX + " steps)";
  public static final String ERROR_RESPONSE = "Error Response";
  public static final String FILTER = "Filter";
  public static final String FOCUS_DIRECTION = "Direction";
  public static final String FOCUS_POSITION = "Position";
  public static final String GRATING_FILTER = "Grating/Filter";
  public static final String GRATING = "Grating";
  public static final String LAMP = "Lamp";
  public static final String MASK_TYPE = "Mask Type";
  public static final String MECHANISM = "Mechanism";
  public static final String MIMF_SEARCH = "MIMF Search";
  public static final String MSA_FILE = "MSA File";
  public static final String OPMODE = "Operating Mode";
  public static final String QUADRANT = "Quadrant";
  public static final String REFERENCE_STARS = "Reference Stars";
  /**
   * Passed as the minimum and maximum of the number-of-rotations field.
   */
  public static final int ROTATIONS_MIN = 1;
  public static final int ROTATIONS_MAX = 100;
  public static final String ROTATIONS = "Number of Rotations";
  public static final String SLIT = "Slit";
  public static final String SUBARRAY = "Subarray";
  public static final String TA_METHOD = "TA Method";
  public static final String WHEEL_TEST_TYPE = "Wheel Test Type";
  public static final String WHEEL_DIRECTION = "Wheel Direction";

  /**
   * The private constructor, together with the final class, prevents instances; only the static
   * helpers are used.
   */
  private NirSpecTemplateFieldFactory() {
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecSlit> makeSlitField(NirSpecTemplate template) {
    // No initial value is set, so the slit starts unselected.
    return CosiConstrainedSelection.builder(template, SLIT, true)
            .setLegalValues(NirSpecSlit.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecSubarray> makeSubarrayField(NirSpecTemplate template) {
    return CosiConstrainedSelection.builder(template, SUBARRAY, true)
            .setLegalValues(NirSpecSubarray.values()).setInitialValue(NirSpecSubarray.DEFAULT).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecReadoutPattern> makeReadoutPatternField(NirSpecExposureSpecification expSpec) {
    // The label comes from the exposure type, so different exposure types get different readout
    // field names; the overload below accepts an explicit name.
    return makeReadoutPatternField(expSpec, expSpec.getExposureType().getReadoutPatternFieldName());
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecReadoutPattern> makeReadoutPatternField(NirSpecExposureSpecification expSpec, String name) {
    return CosiConstrainedSelection.builder(expSpec, name, true)
            .setLegalValues(NirSpecReadoutPattern.values()).build();
  }

  public static CosiBooleanField makeConfirmImageField(NirSpecMosTemplate template) {
    // Shows Yes or No instead of true or false, and starts at false.
    CosiBooleanField field = new CosiBooleanField(template, CONFIRM_IMAGE, true);
    field.setTrueWord("Yes");
    field.setFalseWord("No");
    field.set(false);
    return field;
  }

  public static TinaCosiStringField makeMsaFileField(TinaDocumentElement element) {
    // Uses the default "MSA File" label; the overload lets callers pass a different name, and it
    // accepts any TinaDocumentElement as owner.
    return makeMsaFileField(element, MSA_FILE);
  }

  public static TinaCosiStringField makeMsaFileField(TinaDocumentElement element, String name) {
    return new TinaCosiStringField(element, name, true);
  }

  public static CosiConstrainedMultiSelection<JwstReferenceStar> makeReferenceStarField(NirSpecTemplate template) {
    // No legal values are set here; NirSpecTargetAcqTemplate supplies them from the document's
    // reference stars in a constraint. The UID generator and comparator come from
    // JwstReferenceStar.
    return CosiConstrainedMultiSelection.builder(template, REFERENCE_STARS, true)
            .setUIdGenerator(new ReferenceStarUIDGenerator())
            .setComparator(new ReferenceStarComparator())
            .build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecGratingFilter> makeGratingFilterField(NirSpecExposureSpecification expSpec) {
    return CosiConstrainedSelection.builder(expSpec, GRATING_FILTER, true)
            .setLegalValues(NirSpecGratingFilter.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecTaMethod> makeTaMethodField(NirSpecTemplate template) {
    // No initial value is set here; NirSpecTargetAcqTemplate sets TACQ in its constructor.
    return CosiConstrainedSelection.builder(template, TA_METHOD, true)
            .setLegalValues(NirSpecTaMethod.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecOpMode> makeOpmodeField(NirSpecInternalLampTemplate template) {
    // This field and the lamp field accept only an internal-lamp template as owner.
    return CosiConstrainedSelection.builder(template, OPMODE, true)
            .setLegalValues(NirSpecOpMode.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecLamp> makeLampField(NirSpecInternalLampTemplate template) {
    return CosiConstrainedSelection.builder(template, LAMP, true)
            .setLegalValues(NirSpecLamp.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecGrating> makeGratingField(NirSpecExposureSpecification expSpec) {
    return CosiConstrainedSelection.builder(expSpec, GRATING, true)
            .setLegalValues(NirSpecGrating.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecFilter> makeFilterField(NirSpecExposureSpecification expSpec) {
    // Defaults the label to "Filter"; the two-argument overload takes a different name for filters
    // that need one.
    return makeFilterField(expSpec, FILTER);
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecFilter> makeFilterField(NirSpecExposureSpecification expSpec, String name) {
    return CosiConstrainedSelection.builder(expSpec, name, true)
            .setLegalValues(NirSpecFilter.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecMimfSearch> makeMimfSearchField(NirSpecMimfTemplate template) {
    // Only a MIMF template can own this field.
    return CosiConstrainedSelection.builder(template, MIMF_SEARCH, true)
            .setLegalValues(NirSpecMimfSearch.values()).build();
  }

  /**
   * All enum values are legal here, like the sibling fields, and the DEFAULT initial value is
   * supplied.
   */
  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecAutocal> makeAutocalField(NirSpecExposureSpecification expSpec) {
    return CosiConstrainedSelection.builder(expSpec, AUTOCAL, true)
            .setLegalValues(NirSpecAutocal.values()).setInitialValue(NirSpecAutocal.DEFAULT).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecFocusDirection> makeFocusDirectionField(NirSpecFocusReferenceTemplate template) {
    // The focus direction and focus position fields belong to a focus-reference template.
    return CosiConstrainedSelection.builder(template, FOCUS_DIRECTION, true)
            .setLegalValues(NirSpecFocusDirection.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecPosition> makeFocusPositionField(NirSpecFocusReferenceTemplate template) {
    return CosiConstrainedSelection.builder(template, FOCUS_POSITION, true)
            .setLegalValues(NirSpecPosition.values()).build();
  }

  public static CosiConstrainedInt makeNirSpecFocusDeltaField(NirSpecFocusDelta delta) {
    // Owned by a NirSpecFocusDelta element rather than a template, with DELTA_MIN and DELTA_MAX as
    // its bounds.
    return new CosiConstrainedInt(delta, DELTA, true, DELTA_MIN, DELTA_MAX);
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecErrorResponse> makeErrorResponseField(NirSpecMsaShortDetectTemplate template) {
    // The error response field is limited to MSA short-detect templates.
    return CosiConstrainedSelection.builder(template, ERROR_RESPONSE, true)
            .setLegalValues(NirSpecErrorResponse.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecMaskType> makeMaskTypeField(NirSpecMsaMaskingTemplate template) {
    // The mask type field is limited to MSA masking templates.
    return CosiConstrainedSelection.builder(template, MASK_TYPE, true)
            .setLegalValues(NirSpecMaskType.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecWheelTestType> makeWheelTestTypeField(NirSpecFilterGratingWheelTestTemplate template) {
    // This field and the three below all take a filter/grating wheel test template as owner.
    return CosiConstrainedSelection.builder(template, WHEEL_TEST_TYPE, true)
            .setLegalValues(NirSpecWheelTestType.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecWheelDirection> makeWheelDirectionField(NirSpecFilterGratingWheelTestTemplate template) {
    return CosiConstrainedSelection.builder(template, WHEEL_DIRECTION, true)
            .setLegalValues(NirSpecWheelDirection.values()).build();
  }

  public static CosiConstrainedSelection<NirSpecInstrument.NirSpecMechanism> makeMechanismField(NirSpecFilterGratingWheelTestTemplate template) {
    return CosiConstrainedSelection.builder(template, MECHANISM, true)
            .setLegalValues(NirSpecMechanism.values()).build();
  }

  public static CosiConstrainedInt makeNumberOfRotationsField(NirSpecFilterGratingWheelTestTemplate template) {
    // Bounded by ROTATIONS_MIN and ROTATIONS_MAX, which are 1 and 100.
    return new CosiConstrainedInt(template, ROTATIONS, true, ROTATIONS_MIN, ROTATIONS_MAX);
  }
}
