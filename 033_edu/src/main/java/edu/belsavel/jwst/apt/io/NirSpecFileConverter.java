/*
 * Translates NirSpec template model objects to and from the JAXB-generated classes that carry them
 * as XML, through overloaded convertToJaxb and convertToDm methods paired by template type. Static
 * two-way maps at the top pair each model enum constant with its JAXB enum constant. Writers look
 * values up by key, and readers look them up by value. Each writer builds a fresh JAXB object from
 * the model, turning model string getters back into enum constants with valueOf and skipping empty
 * strings. Each reader fills a model object the caller supplies: it creates child exposure specs,
 * attaches each one to its template and only then fills it. The only shared state is the static
 * maps, which are filled once when the class loads and only read afterwards.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.nirspec.JaxbAutocalType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbGratingType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbMimfSearchType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbPointingVerificationImageType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbReferenceStarsType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbSlitType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.nirspec.JaxbTaMethodType;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither.NirSpecFssPrimaryDitherPositions;
import edu.belsavel.jwst.apt.model.dithers.NirSpecFssDither.NirSpecFssSubPixelPattern;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither.NirSpecIfuSlitletOffset;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither.NirSpecIfuSubPixelOffset;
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
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecDarkTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusDelta;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecImagingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaShortDetectTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecPointingVerificationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecQuadrant;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbExposureType;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbExposuresType;
import edu.belsavel.jwst.apt.template.nirspecdark.JaxbNirspecDark;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbMechanismType;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbNirspecFilterGratingWheelTest;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbTestTypeType;
import edu.belsavel.jwst.apt.template.nirspecfiltergratingwheeltest.JaxbWheelDirectionType;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbNirspecFixedSlitSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbPrimaryPositionsType;
import edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbSubpixelPatternType;
import edu.belsavel.jwst.apt.template.nirspecfocus.JaxbNirspecFocus;
import edu.belsavel.jwst.apt.template.nirspecfocus.JaxbRelativePositions;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbDirectionType;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbNirspecFocusReference;
import edu.belsavel.jwst.apt.template.nirspecfocusreference.JaxbPositionType;
import edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbNirspecIFUSpectroscopy;
import edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbSlitletOffsetType;
import edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbSubpixelOffsetType;
import edu.belsavel.jwst.apt.template.nirspecimaging.JaxbNirspecImaging;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbLamp;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbNirspecInternalLamp;
import edu.belsavel.jwst.apt.template.nirspecinternallamp.JaxbOperatingMode;
import edu.belsavel.jwst.apt.template.nirspecmimf.JaxbNirspecMimf;
import edu.belsavel.jwst.apt.template.nirspecmos.JaxbNirspecMOS;
import edu.belsavel.jwst.apt.template.nirspecmsaanneal.JaxbNirspecMSAAnneal;
import edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbMaskTypeType;
import edu.belsavel.jwst.apt.template.nirspecmsamasking.JaxbNirspecMSAMasking;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbEResponseType;
import edu.belsavel.jwst.apt.template.nirspecmsashortdetect.JaxbNirspecMSAShortDetect;

import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Every member is static, so callers use the converters without an instance. The suppression
 * covers the raw NirSpecScienceExposureSpec uses in the IFU, MOS and fixed-slit converters.
 */
@SuppressWarnings("unchecked")
public class NirSpecFileConverter
{
  ///////////////////////////////////////////////////////////////////////////
  // private static fields
  ///////////////////////////////////////////////////////////////////////////

  private static final TwoWayHashMap<NirSpecFilter, JaxbFilterType> NirSpecFilter_JaxbFilterType = new TwoWayHashMap<>();

  static {
    // Filter pairs are used for acquisition, exposure, imaging, focus and pointing-verification
    // filters alike. A filter constant that is never put here has no counterpart in either lookup
    // direction.
    NirSpecFilter_JaxbFilterType.put(NirSpecFilter.CLEAR, JaxbFilterType.CLEAR);
    NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F070LP, JaxbFilterType.F_070_LP);
    NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F100LP, JaxbFilterType.F_100_LP);
    NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F110W, JaxbFilterType.F_110_W);
    NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F140X, JaxbFilterType.F_140_X);
    NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F170LP, JaxbFilterType.F_170_LP);
    NirSpecFilter_JaxbFilterType.put(NirSpecFilter.F290LP, JaxbFilterType.F_290_LP);
  }

  /**
   * The readout pattern table is shared by every template that has an exposure, acquisition or
   * confirmation readout pattern.
   */
  private static final TwoWayHashMap<NirSpecReadoutPattern, JaxbReadoutPatternType> NirSpecReadoutPattern_JaxbReadoutPatternType = new TwoWayHashMap<>();

  static {
    NirSpecReadoutPattern_JaxbReadoutPatternType.put(NirSpecReadoutPattern.NRS, JaxbReadoutPatternType.NRS);
    NirSpecReadoutPattern_JaxbReadoutPatternType.put(NirSpecReadoutPattern.NRSRAPID, JaxbReadoutPatternType.NRSRAPID);
  }

  /**
   * Only the fixed-slit converters use the slit table.
   */
  private static final TwoWayHashMap<NirSpecSlit, JaxbSlitType> NirSpecSlit_JaxbSlitType = new TwoWayHashMap<>();

  static {
    NirSpecSlit_JaxbSlitType.put(NirSpecSlit.S200A1, JaxbSlitType.S_200_A_1);
    NirSpecSlit_JaxbSlitType.put(NirSpecSlit.S200A2, JaxbSlitType.S_200_A_2);
    NirSpecSlit_JaxbSlitType.put(NirSpecSlit.S200B1, JaxbSlitType.S_200_B_1);
    NirSpecSlit_JaxbSlitType.put(NirSpecSlit.S400A1, JaxbSlitType.S_400_A_1);
  }

  /**
   * Only the fixed-slit converters use the subarray table.
   */
  private static final TwoWayHashMap<NirSpecSubarray, JaxbSubarrayType> NirSpecSubarray_JaxbSubarrayType = new TwoWayHashMap<>();

  static {
    NirSpecSubarray_JaxbSubarrayType.put(NirSpecSubarray.ALLSLITS, JaxbSubarrayType.ALLSLITS);
    NirSpecSubarray_JaxbSubarrayType.put(NirSpecSubarray.DEFAULT, JaxbSubarrayType.DEFAULT);
    NirSpecSubarray_JaxbSubarrayType.put(NirSpecSubarray.FULL, JaxbSubarrayType.FULL);
  }

  /**
   * Grating pairs serve two paths: the grating half of a science exposure's grating/filter
   * combination, and the plain grating of the internal lamp template.
   */
  private static final TwoWayHashMap<NirSpecGrating, JaxbGratingType> NirSpecGrating_JaxbGratingType = new TwoWayHashMap<>();

  static {
    NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G140H, JaxbGratingType.G_140_H);
    NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G140M, JaxbGratingType.G_140_M);
    NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G235H, JaxbGratingType.G_235_H);
    NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G235M, JaxbGratingType.G_235_M);
    NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G395H, JaxbGratingType.G_395_H);
    NirSpecGrating_JaxbGratingType.put(NirSpecGrating.G395M, JaxbGratingType.G_395_M);
    NirSpecGrating_JaxbGratingType.put(NirSpecGrating.PRISM, JaxbGratingType.PRISM);
    NirSpecGrating_JaxbGratingType.put(NirSpecGrating.MIRROR, JaxbGratingType.MIRROR);
  }

  /**
   * Only the focus reference converters use the direction table.
   */
  private static final TwoWayHashMap<NirSpecFocusDirection, JaxbDirectionType> NirSpecDirection_JaxbDirectionType = new TwoWayHashMap<>();

  static {
    NirSpecDirection_JaxbDirectionType.put(NirSpecFocusDirection.FORWARD, JaxbDirectionType.FORWARD);
    NirSpecDirection_JaxbDirectionType.put(NirSpecFocusDirection.REVERSE, JaxbDirectionType.REVERSE);
  }

  /**
   * Only the focus reference converters use the position table.
   */
  private static final TwoWayHashMap<NirSpecPosition, JaxbPositionType> NirSpecPosition_JaxbPositionType = new TwoWayHashMap<>();

  static {
    NirSpecPosition_JaxbPositionType.put(NirSpecPosition.LAUNCH, JaxbPositionType.LAUNCH);
    NirSpecPosition_JaxbPositionType.put(NirSpecPosition.MID_STROKE, JaxbPositionType.MID_STROKE);
  }

  /**
   * The IFU and MOS converters use the target acquisition method table, and the chosen method also
   * decides which acquisition block their writers emit.
   */
  private static final TwoWayHashMap<NirSpecTaMethod, JaxbTaMethodType> NirSpecTaMethod_JaxbTaMethodType = new TwoWayHashMap<>();

  static {
    NirSpecTaMethod_JaxbTaMethodType.put(NirSpecTaMethod.TACQ, JaxbTaMethodType.TACQ);
    NirSpecTaMethod_JaxbTaMethodType.put(NirSpecTaMethod.VERIFY_ONLY, JaxbTaMethodType.VERIFY_ONLY);
  }

  /**
   * Only the internal lamp converters use the operating mode table.
   */
  private static final TwoWayHashMap<NirSpecOpMode, JaxbOperatingMode> NirSpecOpMode_JaxbOperatingMode = new TwoWayHashMap<>();

  static {
    NirSpecOpMode_JaxbOperatingMode.put(NirSpecOpMode.IFU, JaxbOperatingMode.IFU);
    NirSpecOpMode_JaxbOperatingMode.put(NirSpecOpMode.IMAGE, JaxbOperatingMode.IMAGE);
    NirSpecOpMode_JaxbOperatingMode.put(NirSpecOpMode.MSASPEC, JaxbOperatingMode.MSASPEC);
  }

  /**
   * Only the internal lamp converters use the lamp table.
   */
  private static final TwoWayHashMap<NirSpecLamp, JaxbLamp> NirSpecLamp_JaxbLamp = new TwoWayHashMap<>();

  static {
    NirSpecLamp_JaxbLamp.put(NirSpecLamp.FLAT1, JaxbLamp.FLAT_1);
    NirSpecLamp_JaxbLamp.put(NirSpecLamp.FLAT2, JaxbLamp.FLAT_2);
    NirSpecLamp_JaxbLamp.put(NirSpecLamp.FLAT3, JaxbLamp.FLAT_3);
    NirSpecLamp_JaxbLamp.put(NirSpecLamp.FLAT4, JaxbLamp.FLAT_4);
    NirSpecLamp_JaxbLamp.put(NirSpecLamp.FLAT5, JaxbLamp.FLAT_5);
    NirSpecLamp_JaxbLamp.put(NirSpecLamp.LINE1, JaxbLamp.LINE_1);
    NirSpecLamp_JaxbLamp.put(NirSpecLamp.LINE2, JaxbLamp.LINE_2);
    NirSpecLamp_JaxbLamp.put(NirSpecLamp.LINE3, JaxbLamp.LINE_3);
    NirSpecLamp_JaxbLamp.put(NirSpecLamp.LINE4, JaxbLamp.LINE_4);
    NirSpecLamp_JaxbLamp.put(NirSpecLamp.REF, JaxbLamp.REF);
    NirSpecLamp_JaxbLamp.put(NirSpecLamp.TEST, JaxbLamp.TEST);
  }

  /**
   * Only the short-detect converters use the error response table.
   */
  private static final TwoWayHashMap<NirSpecErrorResponse, JaxbEResponseType> NirSpecErrorResponse_JaxbEResponseType = new TwoWayHashMap<>();

  static {
    NirSpecErrorResponse_JaxbEResponseType.put(NirSpecErrorResponse.PROCEED, JaxbEResponseType.PROCEED);
    NirSpecErrorResponse_JaxbEResponseType.put(NirSpecErrorResponse.SAFE, JaxbEResponseType.SAFE);
  }

  /**
   * Only the masking converters use the mask type table.
   */
  private static final TwoWayHashMap<NirSpecMaskType, JaxbMaskTypeType> NirSpecMaskType_JaxbMaskTypeType = new TwoWayHashMap<>();

  static {
    NirSpecMaskType_JaxbMaskTypeType.put(NirSpecMaskType.ZERO_POTENTIAL, JaxbMaskTypeType.ZERO_POTENTIAL);
    NirSpecMaskType_JaxbMaskTypeType.put(NirSpecMaskType.TRI_STATE, JaxbMaskTypeType.TRI_STATE);
  }

  /**
   * Only the filter/grating wheel test converters use the test type table.
   */
  private static final TwoWayHashMap<NirSpecWheelTestType, JaxbTestTypeType> NirSpecWheelTestType_JaxbTestTypeType = new TwoWayHashMap<>();

  static {
    NirSpecWheelTestType_JaxbTestTypeType.put(NirSpecWheelTestType.CHARACTERIZE, JaxbTestTypeType.CHARACTERIZE);
    NirSpecWheelTestType_JaxbTestTypeType.put(NirSpecWheelTestType.RUNIN, JaxbTestTypeType.RUNIN);
  }

  /**
   * The wheel direction table holds three pairs, including BOTH, unlike the two-valued focus
   * direction table.
   */
  private static final TwoWayHashMap<NirSpecWheelDirection, JaxbWheelDirectionType> NirSpecWheelDirection_JaxbWheelDirectionType = new TwoWayHashMap<>();

  static {
    NirSpecWheelDirection_JaxbWheelDirectionType.put(NirSpecWheelDirection.FORWARD, JaxbWheelDirectionType.FORWARD);
    NirSpecWheelDirection_JaxbWheelDirectionType.put(NirSpecWheelDirection.REVERSE, JaxbWheelDirectionType.REVERSE);
    NirSpecWheelDirection_JaxbWheelDirectionType.put(NirSpecWheelDirection.BOTH, JaxbWheelDirectionType.BOTH);
  }

  /**
   * Only the wheel test converters use the mechanism table.
   */
  private static final TwoWayHashMap<NirSpecMechanism, JaxbMechanismType> NirSpecMechanism_JaxbMechanismType = new TwoWayHashMap<>();

  static {
    NirSpecMechanism_JaxbMechanismType.put(NirSpecMechanism.FILTER, JaxbMechanismType.FILTER);
    NirSpecMechanism_JaxbMechanismType.put(NirSpecMechanism.GRATING, JaxbMechanismType.GRATING);
  }

  /**
   * Only the Mimf converters use the search table.
   */
  private static final TwoWayHashMap<NirSpecMimfSearch, JaxbMimfSearchType> NirSpecMimfSearch_JaxbMimfSearchType = new TwoWayHashMap<>();

  static {
    NirSpecMimfSearch_JaxbMimfSearchType.put(NirSpecMimfSearch.MSAQ1, JaxbMimfSearchType.MSAQ_1);
    NirSpecMimfSearch_JaxbMimfSearchType.put(NirSpecMimfSearch.MSAQ2, JaxbMimfSearchType.MSAQ_2);
    NirSpecMimfSearch_JaxbMimfSearchType.put(NirSpecMimfSearch.MSAQ3, JaxbMimfSearchType.MSAQ_3);
    NirSpecMimfSearch_JaxbMimfSearchType.put(NirSpecMimfSearch.MSAQ4, JaxbMimfSearchType.MSAQ_4);
    NirSpecMimfSearch_JaxbMimfSearchType.put(NirSpecMimfSearch.SQUARE_AP, JaxbMimfSearchType.SQUARE_AP);
  }

  ///////////////////////////////////////////////////////////////////////////
  // public static methods
  ///////////////////////////////////////////////////////////////////////////

  public static JaxbNirspecDark convertToJaxb(NirSpecDarkTemplate dm)
  {
    // Each exposure spec is converted in list order by the single-exposure overload below and
    // added to one wrapper. The wrapper is set even when the template has no exposures, so the XML
    // then carries an empty exposures element.
    final JaxbNirspecDark jaxb = new JaxbNirspecDark();
    final JaxbExposuresType jaxbExposures = new JaxbExposuresType();
    for (NirSpecDarkExposureSpecification expSpec : dm.getExposures()) {
      jaxbExposures.getExposure().add(convertToJaxb(expSpec));
    }
    jaxb.setExposures(jaxbExposures);
    return jaxb;
  }

  public static void convertToDm(JaxbNirspecDark jaxb,
                                 NirSpecDarkTemplate dm)
  {
    // The exposures wrapper is dereferenced without a null check, so it must be present in the
    // input. Each XML exposure yields a new spec that is added to dm before its fields are filled,
    // in XML order.
    for (JaxbExposureType jaxbExp : jaxb.getExposures().getExposure()) {
      final NirSpecDarkExposureSpecification expSpec = new NirSpecDarkExposureSpecification(dm);
      dm.addExposure(expSpec);
      convertToDm(jaxbExp, expSpec);
    }
  }

  public static JaxbExposureType convertToJaxb(NirSpecDarkExposureSpecification dm)
  {
    final JaxbExposureType jaxb = new JaxbExposureType();
    // An empty count string means the count is unset, so the element is left unset rather than
    // written as empty text.
    if (dm.getNumberOfExposuresAsString().length() > 0) {
      jaxb.setExposures(dm.getNumberOfExposuresAsString());
    }
    // valueOf throws IllegalArgumentException for an empty name or any text that is not a constant
    // name. The length check keeps an unset pattern out of that call, but other unknown text still
    // throws.
    if (dm.getReadoutPatternAsString().length() > 0) {
      jaxb.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(dm.getReadoutPatternAsString())));
    }
    // Groups and integrations are copied as text with no emptiness check, unlike the two fields
    // above.
    jaxb.setGroups(dm.getNumberOfGroupsAsString());
    jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
    return jaxb;
  }

  public static void convertToDm(JaxbExposureType jaxb,
                                 NirSpecDarkExposureSpecification dm)
  {
    // The reader maps the JAXB pattern back through the same table. It hands each count string to
    // the model's string setters, which turn the text into values.
    dm.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getReadoutPattern()));
    dm.setNumberOfExposuresFromString(jaxb.getExposures());
    dm.setNumberOfGroupsFromString(jaxb.getGroups());
    dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
  }

  public static JaxbNirspecFixedSlitSpectroscopy convertToJaxb(NirSpecFixedSlitTemplate dm)
  {
    final JaxbNirspecFixedSlitSpectroscopy jaxb = new JaxbNirspecFixedSlitSpectroscopy();

    // The same empty-string guard protects each enum field: empty text leaves the JAXB element
    // unset, and non-empty text must be an exact model constant name.
    if (dm.getAcqFilterAsString().length() > 0) {
      jaxb.setAcqTargetFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(NirSpecFilter.valueOf(dm.getAcqFilterAsString())));
    }

    if (dm.getAcqReadoutPatternAsString().length() > 0) {
      jaxb.setAcqReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(dm.getAcqReadoutPatternAsString())));
    }

    // The acquisition MSA file name is copied as is, with no guard.
    jaxb.setMsaAcquisitionConfigFile(dm.getAcqMsaFile());

    if (dm.getSlitAsString().length() > 0) {
      jaxb.setSlit(NirSpecSlit_JaxbSlitType.getValueFromKey(NirSpecSlit.valueOf(dm.getSlitAsString())));
    }

    if (dm.getSubarrayAsString().length() > 0) {
      jaxb.setSubarray(NirSpecSubarray_JaxbSubarrayType.getValueFromKey(NirSpecSubarray.valueOf(dm.getSubarrayAsString())));
    }

    // Each reference star is written with its toString text as the target ID. The wrapper is
    // always set, and it is empty when the template has no stars.
    final JaxbReferenceStarsType jaxbRefStars = new JaxbReferenceStarsType();
    for (JwstReferenceStar dmRefStar : dm.getReferenceStars()) {
      final JaxbReferenceStarType jaxbStar = new JaxbReferenceStarType();
      jaxbStar.setTargetID(dmRefStar.toString());
      jaxbRefStars.getReferenceStar().add(jaxbStar);
    }
    jaxb.setReferenceStars(jaxbRefStars);

    // Dither choices cross between the model and JAXB enums by constant name. valueOf(name())
    // needs JaxbPrimaryPositionsType to have a constant with exactly the model constant's name, or
    // it throws IllegalArgumentException. A null choice leaves the element unset.
    final NirSpecFssPrimaryDitherPositions primaryPositions = dm.getPrimaryPositions();
    if (primaryPositions != null) {
      jaxb.setPrimaryPositions(JaxbPrimaryPositionsType.valueOf(primaryPositions.name()));
    }

    // The subpixel pattern crosses by name in the same way, and null again leaves the element
    // unset.
    final NirSpecFssSubPixelPattern subPixelPattern = dm.getSubpixelPattern();
    if (subPixelPattern != null) {
      jaxb.setSubpixelPattern(JaxbSubpixelPatternType.valueOf(subPixelPattern.name()));
    }

    // The fill-gap value is written only when the model allows it, so otherwise the element stays
    // unset whatever value the model holds.
    if (dm.isFillWavelengthGapAllowed()) {
      jaxb.setFillWavelengthGap(dm.getFillWavelengthGapAsString());
    }

    // The fully qualified name is needed because several template packages each declare their own
    // JaxbExposuresType. Exposures go through the science-exposure overload, which returns the
    // fixed-slit package's exposure type.
    final edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposuresType jaxbExposures = new edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposuresType();
    for (NirSpecScienceExposureSpec expSpec : dm.getExposures()) {
      jaxbExposures.getExposure().add(convertToJaxb(expSpec));
    }
    jaxb.setExposures(jaxbExposures);

    return jaxb;
  }

  public static void convertToDm(JaxbNirspecFixedSlitSpectroscopy jaxb,
                                 NirSpecFixedSlitTemplate dm)
  {
    // Acquisition, slit and subarray fields are set straight from the reverse lookups with no null
    // check here. An absent element is therefore passed to the setter as whatever getKeyFromValue
    // yields for it.
    dm.setAcqFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(jaxb.getAcqTargetFilter()));
    dm.setAcqReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getAcqReadoutPattern()));
    dm.setAcqMsaFile(jaxb.getMsaAcquisitionConfigFile());
    dm.setSlit(NirSpecSlit_JaxbSlitType.getKeyFromValue(jaxb.getSlit()));
    dm.setSubarray(NirSpecSubarray_JaxbSubarrayType.getKeyFromValue(jaxb.getSubarray()));

    // Reference stars are optional on read, and each stored target ID string is handed to
    // addReferenceStar.
    if (jaxb.getReferenceStars() != null) {
      for (JaxbReferenceStarType jaxbStar : jaxb.getReferenceStars().getReferenceStar()) {
        dm.addReferenceStar(jaxbStar.getTargetID());
      }
    }

    // The reverse name crossing is used: each JAXB constant name must also name a model constant.
    final JaxbPrimaryPositionsType jaxbPrimaryPositions = jaxb.getPrimaryPositions();
    if (jaxbPrimaryPositions != null) {
      dm.setPrimaryPositions(NirSpecFssPrimaryDitherPositions.valueOf(jaxbPrimaryPositions.name()));
    }

    final JaxbSubpixelPatternType jaxbSubpixelPatternPositions = jaxb.getSubpixelPattern();
    if (jaxbSubpixelPatternPositions != null) {
      NirSpecFssSubPixelPattern subpixelPattern = NirSpecFssSubPixelPattern.valueOf(jaxbSubpixelPatternPositions.name());
      dm.setSubpixelPattern(subpixelPattern);
    }

    // The fill-gap setter is called even when the writer omitted the element, so the model's
    // string setter must accept an absent value.
    dm.setFillWavelengthGapFromString(jaxb.getFillWavelengthGap());
    // Exposures are required here as in the dark reader. Each typed spec is built with dm as its
    // parent, added, and then filled by the fixed-slit exposure overload.
    for (edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType jaxbExp : jaxb.getExposures().getExposure()) {
      final NirSpecScienceExposureSpec<NirSpecFixedSlitTemplate> expSpec = new NirSpecScienceExposureSpec<>(dm);
      dm.addExposure(expSpec);
      convertToDm(jaxbExp, expSpec);
    }
  }

  /**
   * This overload serves the fixed-slit template only, because it returns that package's exposure
   * type. The IFU and MOS writers repeat the same steps inline for their own exposure types.
   */
  public static edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType convertToJaxb(NirSpecScienceExposureSpec dm)
  {
    final edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType jaxb = new edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType();
    // The model keeps grating and filter as one slash-joined text. Slashes become underscores
    // before valueOf, so text of the form X/Y is looked up as the constant named X_Y. That
    // constant then supplies the filter and the grating, and each is written through its own
    // table.
    if (dm.getGratingFilterAsString().length() > 0) {
      final NirSpecGratingFilter gratingFilter = NirSpecGratingFilter.valueOf(dm.getGratingFilterAsString().replace('/', '_'));
      if (gratingFilter != null) {
        jaxb.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(gratingFilter.getFilter()));
        jaxb.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(gratingFilter.getGrating()));
      }
    }
    if (dm.getReadoutPatternAsString().length() > 0) {
      jaxb.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(dm.getReadoutPatternAsString())));
    }
    // Groups and integrations are copied as text without a guard.
    jaxb.setGroups(dm.getNumberOfGroupsAsString());
    jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
    // Autocal text goes through JaxbAutocalType.fromValue here, whereas the IFU and MOS writers
    // call valueOf on it. A change to the model's autocal text therefore has to suit both kinds of
    // lookup.
    jaxb.setAutocal(JaxbAutocalType.fromValue(dm.getAutocalAsString()));
    return jaxb;
  }

  public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecfixedslitspectroscopy.JaxbExposureType jaxb,
                                 NirSpecScienceExposureSpec<NirSpecFixedSlitTemplate> dm)
  {
    // The reader rebuilds the combination from the separate filter and grating elements. Each is
    // mapped back on its own, and then getNirspecGratingFilter searches for the constant holding
    // both. When no constant matches, null is passed to setGratingFilter.
    NirSpecFilter firstElement = NirSpecFilter_JaxbFilterType.getKeyFromValue(jaxb.getFilter());
    NirSpecGrating secondElement = NirSpecGrating_JaxbGratingType.getKeyFromValue(jaxb.getGrating());
    NirSpecGratingFilter result = getNirspecGratingFilter(firstElement, secondElement);

    dm.setGratingFilter(result);
    dm.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getReadoutPattern()));
    dm.setNumberOfGroupsFromString(jaxb.getGroups());
    dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
    // Autocal is read only when the element is present; otherwise the new spec keeps whatever
    // autocal it was created with. Its toString text is handed to the model's string setter.
    if (jaxb.getAutocal() != null) {
      dm.setAutocalFromString(jaxb.getAutocal().toString());
    }
  }

  public static JaxbNirspecFocus convertToJaxb(NirSpecFocusTemplate dm)
  {
    final JaxbNirspecFocus jaxb = new JaxbNirspecFocus();

    // The MSA file name is copied without a guard, while the filter and readout pattern use the
    // empty-string guard.
    jaxb.setMsaAcquisitionConfigFile(dm.getMsaFile());
    if (dm.getFilterAsString().length() > 0) {
      jaxb.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(NirSpecFilter.valueOf(dm.getFilterAsString())));
    }
    if (dm.getReadoutPatternAsString().length() > 0) {
      jaxb.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(dm.getReadoutPatternAsString())));
    }
    jaxb.setGroups(dm.getNumberOfGroupsAsString());
    jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
    // Each focus delta is written as its string form, in the model's order. The wrapper is always
    // set, even when the template has no deltas.
    final JaxbRelativePositions jaxbRelativePositions = new JaxbRelativePositions();
    for (NirSpecFocusDelta delta : dm.getRelativePositions()) {
      jaxbRelativePositions.getRelativePosition().add(delta.getDeltaAsString());
    }
    jaxb.setRelativePositions(jaxbRelativePositions);

    return jaxb;
  }

  public static void convertToDm(JaxbNirspecFocus jaxb,
                                 NirSpecFocusTemplate dm)
  {
    // On read, the MSA file, filter, readout pattern and counts are set unconditionally from the
    // XML.
    dm.setMsaFile(jaxb.getMsaAcquisitionConfigFile());
    dm.setFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(jaxb.getFilter()));
    dm.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getReadoutPattern()));
    dm.setNumberOfGroupsFromString(jaxb.getGroups());
    dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
    // Relative positions are optional. Each string becomes a new NirSpecFocusDelta, which is set
    // from that text and appended to the template in XML order.
    if (jaxb.getRelativePositions() != null) {
      for (String deltaAsString: jaxb.getRelativePositions().getRelativePosition()) {
        final NirSpecFocusDelta delta = new NirSpecFocusDelta();
        delta.setDeltaFromString(deltaAsString);
        dm.addRelativePosition(delta);
      }
    }
  }

  public static JaxbNirspecFocusReference convertToJaxb(NirSpecFocusReferenceTemplate dm)
  {
    final JaxbNirspecFocusReference jaxb = new JaxbNirspecFocusReference();

    // Direction and position are the template's only fields, and each is written only when its
    // model text is non-empty.
    if (dm.getDirectionAsString().length() > 0) {
      jaxb.setDirection(NirSpecDirection_JaxbDirectionType.getValueFromKey(NirSpecFocusDirection.valueOf(dm.getDirectionAsString())));
    }
    if (dm.getPositionAsString().length() > 0) {
      jaxb.setPosition(NirSpecPosition_JaxbPositionType.getValueFromKey(NirSpecPosition.valueOf(dm.getPositionAsString())));
    }

    return jaxb;
  }

  public static void convertToDm(JaxbNirspecFocusReference jaxb,
                                 NirSpecFocusReferenceTemplate dm)
  {
    // Both fields are set straight from the reverse lookups, with no presence check.
    dm.setDirection(NirSpecDirection_JaxbDirectionType.getKeyFromValue(jaxb.getDirection()));
    dm.setPosition(NirSpecPosition_JaxbPositionType.getKeyFromValue(jaxb.getPosition()));
  }

  public static JaxbNirspecIFUSpectroscopy convertToJaxb(NirSpecIfuTemplate dm)
  {
    final JaxbNirspecIFUSpectroscopy jaxb = new JaxbNirspecIFUSpectroscopy();

    // The method is written before the switch. Switching on a null enum throws
    // NullPointerException, so the model must hold a method before it can be written.
    final NirSpecTaMethod taMethod = dm.getTaMethod();
    jaxb.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getValueFromKey(taMethod));

    // TACQ writes the acquisition filter, readout pattern, MSA file and reference stars, and
    // VERIFY_ONLY writes only the pointing verification image. The other branch's elements stay
    // unset, so the XML carries one acquisition form.
    switch (taMethod) {
      case TACQ:
        if (dm.getAcqFilterAsString().length() > 0) {
          jaxb.setAcqTargetFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(NirSpecFilter.valueOf(dm.getAcqFilterAsString())));
        }
        if (dm.getAcqReadoutPatternAsString().length() > 0) {
          jaxb.setAcqReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(dm.getAcqReadoutPatternAsString())));
        }
        jaxb.setMsaAcquisitionConfigFile(dm.getAcqMsaFile());
        // This branch uses the Set overload below, where the fixed-slit and MOS writers build the
        // star list inline.
        jaxb.setReferenceStars(convertToJaxb(dm.getReferenceStars()));
        break;
      case VERIFY_ONLY:
        // The pointing verification overload returns null when the model has no such exposure,
        // which leaves the element unset.
        jaxb.setPointingVerificationImage(convertToJaxb(dm.getPointingVerificationExposure()));
        break;
    }

    // Slitlet and subpixel offsets cross by constant name, as the fixed-slit dither choices do,
    // and null leaves each element unset.
    final NirSpecIfuSlitletOffset slitletOffset = dm.getSlitletOffset();
    if (slitletOffset != null) {
      jaxb.setSlitletOffset(JaxbSlitletOffsetType.valueOf(slitletOffset.name()));
    }
    final NirSpecIfuSubPixelOffset subPixelOffset = dm.getSubpixelOffset();
    if (subPixelOffset != null) {
      jaxb.setSubpixelOffset(JaxbSubpixelOffsetType.valueOf(subPixelOffset.name()));
    }

    // The IFU package has its own exposure types. The loop repeats the fixed-slit exposure steps
    // inline: slash-joined grating/filter text, guarded readout pattern, and groups and
    // integrations as text.
    final edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposuresType jaxbExposures = new edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposuresType();
    for (NirSpecScienceExposureSpec expSpec : dm.getExposures()) {
      final edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType jaxbExp = new edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType();
      if (expSpec.getGratingFilterAsString().length() > 0) {
        final NirSpecGratingFilter gratingFilter = NirSpecGratingFilter.valueOf(expSpec.getGratingFilterAsString().replace('/', '_'));
        if (gratingFilter != null) {
          jaxbExp.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(gratingFilter.getFilter()));
          jaxbExp.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(gratingFilter.getGrating()));
        }
      }
      if (expSpec.getReadoutPatternAsString().length() > 0) {
        jaxbExp.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(expSpec.getReadoutPatternAsString())));
      }
      jaxbExp.setGroups(expSpec.getNumberOfGroupsAsString());
      jaxbExp.setIntegrations(expSpec.getNumberOfIntegrationsAsString());
      // valueOf needs the autocal text to equal a JaxbAutocalType constant name exactly. Empty or
      // unknown text throws IllegalArgumentException, because this field has no empty-string
      // guard.
      jaxbExp.setAutocal(JaxbAutocalType.valueOf(expSpec.getAutocalAsString()));
      jaxbExposures.getExposure().add(jaxbExp);
    }
    jaxb.setExposures(jaxbExposures);

    return jaxb;
  }

  public static JaxbPointingVerificationImageType convertToJaxb(NirSpecPointingVerificationExpSpec pve)
  {
    // A null spec gives a null result, so callers set the element to null. The filter is looked up
    // from the model enum directly, and the other three fields are copied without guards.
    if (pve != null) {
      final JaxbPointingVerificationImageType jaxb = new JaxbPointingVerificationImageType();
      jaxb.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(pve.getFilter()));
      jaxb.setGroups(pve.getNumberOfGroupsAsString());
      jaxb.setIntegrations(pve.getNumberOfIntegrationsAsString());
      jaxb.setMsaAcquisitionConfigFile(pve.getMsaFile());
      return jaxb;
    }
    return null;
  }

  public static JaxbReferenceStarsType convertToJaxb(Set<JwstReferenceStar> dmRefStars)
  {
    // Stars are written in the set's iteration order, each with its toString text as the target
    // ID. An empty set gives an empty wrapper, never null.
    final JaxbReferenceStarsType jaxbRefStars = new JaxbReferenceStarsType();
    for (JwstReferenceStar dmRefStar : dmRefStars) {
      final JaxbReferenceStarType jaxbStar = new JaxbReferenceStarType();
      jaxbStar.setTargetID(dmRefStar.toString());
      jaxbRefStars.getReferenceStar().add(jaxbStar);
    }
    return jaxbRefStars;
  }

  public static void convertToDm(JaxbNirspecIFUSpectroscopy jaxb,
                                 NirSpecIfuTemplate dm)
  {
    // The method is overwritten only when the XML has one, so the template's current method
    // survives otherwise. The acquisition fields after it are read whatever the method is, so
    // VERIFY_ONLY input passes the lookups of absent elements to those setters.
    if (jaxb.getTaMethod() != null) {
      dm.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getKeyFromValue(jaxb.getTaMethod()));
    }
    dm.setAcqFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(jaxb.getAcqTargetFilter()));
    dm.setAcqReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getAcqReadoutPattern()));
    dm.setAcqMsaFile(jaxb.getMsaAcquisitionConfigFile());

    // Reference stars are optional, and each stored target ID string goes to addReferenceStar.
    if (jaxb.getReferenceStars() != null) {
      for (JaxbReferenceStarType jaxbStar : jaxb.getReferenceStars().getReferenceStar()) {
        dm.addReferenceStar(jaxbStar.getTargetID());
      }
    }

    // Offsets cross back by name, and an absent element leaves the model value untouched.
    final JaxbSlitletOffsetType jaxbSlitletOffset = jaxb.getSlitletOffset();
    if (jaxbSlitletOffset != null) {
      dm.setSlitletOffset(NirSpecIfuSlitletOffset.valueOf(jaxbSlitletOffset.name()));
    }
    final JaxbSubpixelOffsetType jaxbSubpixelOffset = jaxb.getSubpixelOffset();
    if (jaxbSubpixelOffset != null) {
      dm.setSubpixelOffset(NirSpecIfuSubPixelOffset.valueOf(jaxbSubpixelOffset.name()));
    }

    // The exposures wrapper is required. Each raw-typed spec is attached to dm before its fields
    // are set, matching the other readers.
    for (edu.belsavel.jwst.apt.template.nirspecifuspectroscopy.JaxbExposureType jaxbExp : jaxb.getExposures().getExposure()) {
      final NirSpecScienceExposureSpec expSpec = new NirSpecScienceExposureSpec<>(dm);
      dm.addExposure(expSpec);

      // The grating/filter combination is rebuilt exactly as in the fixed-slit exposure reader,
      // and a pair with no matching constant yields null.
      NirSpecFilter firstElement = NirSpecFilter_JaxbFilterType.getKeyFromValue(jaxbExp.getFilter());
      NirSpecGrating secondElement = NirSpecGrating_JaxbGratingType.getKeyFromValue(jaxbExp.getGrating());
      NirSpecGratingFilter result = getNirspecGratingFilter(firstElement, secondElement);

      expSpec.setGratingFilter(result);
      expSpec.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExp.getReadoutPattern()));
      expSpec.setNumberOfGroupsFromString(jaxbExp.getGroups());
      expSpec.setNumberOfIntegrationsFromString(jaxbExp.getIntegrations());
      if (jaxbExp.getAutocal() != null) {
        expSpec.setAutocalFromString(jaxbExp.getAutocal().toString());
      }
    }

    // Pointing verification is read last. The overload does nothing when the element is absent;
    // otherwise it fills the template's existing pointing verification spec, which must then be
    // non-null.
    convertToDm(jaxb.getPointingVerificationImage(), dm.getPointingVerificationExposure());
  }

  public static void convertToDm(JaxbPointingVerificationImageType jaxb,
                                 NirSpecPointingVerificationExpSpec dm)
  {
    // An absent element leaves dm untouched. When the element is present, all four fields are
    // overwritten, including with absent child values.
    if (jaxb != null) {
      dm.setFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(jaxb.getFilter()));
      dm.setNumberOfGroupsFromString(jaxb.getGroups());
      dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
      dm.setMsaFile(jaxb.getMsaAcquisitionConfigFile());
    }
  }

  public static JaxbNirspecInternalLamp convertToJaxb(NirSpecInternalLampTemplate dm)
  {
    final JaxbNirspecInternalLamp jaxb = new JaxbNirspecInternalLamp();
    // Operating mode, exposure count, readout pattern, lamp and grating each use the empty-string
    // guard. The MSA file, groups and integrations are copied as is.
    if (dm.getOpModeAsString().length() > 0) {
      jaxb.setOperatingMode(NirSpecOpMode_JaxbOperatingMode.getValueFromKey(NirSpecOpMode.valueOf(dm.getOpModeAsString())));
    }
    jaxb.setMsaConfigFile(dm.getMsaFile());
    if (dm.getNumberOfExposuresAsString().length() > 0) {
      jaxb.setExposures(dm.getNumberOfExposuresAsString());
    }
    if (dm.getReadoutPatternAsString().length() > 0) {
      jaxb.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(dm.getReadoutPatternAsString())));
    }
    jaxb.setGroups(dm.getNumberOfGroupsAsString());
    jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
    if (dm.getLampAsString().length() > 0) {
      jaxb.setLamp(NirSpecLamp_JaxbLamp.getValueFromKey(NirSpecLamp.valueOf(dm.getLampAsString())));
    }
    // This grating is a plain NirSpecGrating name, not the slash-joined grating/filter text of the
    // science exposures, so it needs no character replacement.
    if (dm.getGratingAsString().length() > 0) {
      jaxb.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(NirSpecGrating.valueOf(dm.getGratingAsString())));
    }

    return jaxb;
  }

  public static void convertToDm(JaxbNirspecInternalLamp jaxb,
                                 NirSpecInternalLampTemplate dm)
  {
    // Every field is set unconditionally from the XML, through the reverse lookups or the string
    // setters.
    dm.setOpMode(NirSpecOpMode_JaxbOperatingMode.getKeyFromValue(jaxb.getOperatingMode()));
    dm.setMsaFile(jaxb.getMsaConfigFile());
    dm.setNumberOfExposuresFromString(jaxb.getExposures());
    dm.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getReadoutPattern()));
    dm.setNumberOfGroupsFromString(jaxb.getGroups());
    dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
    dm.setLamp(NirSpecLamp_JaxbLamp.getKeyFromValue(jaxb.getLamp()));
    dm.setGrating(NirSpecGrating_JaxbGratingType.getKeyFromValue(jaxb.getGrating()));
  }

  public static JaxbNirspecMimf convertToJaxb(NirSpecMimfTemplate dm)
  {
    final JaxbNirspecMimf jaxb = new JaxbNirspecMimf();
    // The MSA file is copied first without a guard. The search and readout pattern are written
    // only when their model text is non-empty.
    jaxb.setMsaAcquisitionConfigFile(dm.getMsaFile());
    if (dm.getMimfSearchAsString().length() > 0) {
      jaxb.setMimfSearch(NirSpecMimfSearch_JaxbMimfSearchType.getValueFromKey(NirSpecMimfSearch.valueOf(dm.getMimfSearchAsString())));
    }
    if (dm.getReadoutPatternAsString().length() > 0) {
      jaxb.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(dm.getReadoutPatternAsString())));
    }
    jaxb.setGroups(dm.getNumberOfGroupsAsString());
    jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
    return jaxb;
  }

  public static void convertToDm(JaxbNirspecMimf jaxb,
                                 NirSpecMimfTemplate dm)
  {
    // Every field is set unconditionally from the XML.
    dm.setMsaFile(jaxb.getMsaAcquisitionConfigFile());
    dm.setMimfSearch(NirSpecMimfSearch_JaxbMimfSearchType.getKeyFromValue(jaxb.getMimfSearch()));
    dm.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getReadoutPattern()));
    dm.setNumberOfGroupsFromString(jaxb.getGroups());
    dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
  }

  public static JaxbNirspecImaging convertToJaxb(NirSpecImagingTemplate dm)
  {
    // Imaging exposures are converted one by one in list order into this package's own wrapper,
    // which is always set.
    final JaxbNirspecImaging jaxb = new JaxbNirspecImaging();
    final edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposuresType jaxbExposures = new edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposuresType();
    for (NirSpecImagingExpSpec expSpec : dm.getExposures()) {
      jaxbExposures.getExposure().add(convertToJaxb(expSpec));
    }
    jaxb.setExposures(jaxbExposures);
    return jaxb;
  }

  public static void convertToDm(JaxbNirspecImaging jaxb,
                                 NirSpecImagingTemplate dm)
  {
    // The exposures wrapper is required. Each new spec is added to dm and then filled by the
    // imaging exposure overload.
    for (edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType jaxbExp : jaxb.getExposures().getExposure()) {
      final NirSpecImagingExpSpec expSpec = new NirSpecImagingExpSpec(dm);
      dm.addExposure(expSpec);
      convertToDm(jaxbExp, expSpec);
    }
  }

  public static edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType convertToJaxb(NirSpecImagingExpSpec dm)
  {
    final edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType jaxb = new edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType();
    // Imaging exposures carry a filter alone, with no grating, so the filter text is looked up
    // directly without the slash replacement.
    if (dm.getFilterAsString().length() > 0) {
      jaxb.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(NirSpecFilter.valueOf(dm.getFilterAsString())));
    }
    if (dm.getReadoutPatternAsString().length() > 0) {
      jaxb.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(dm.getReadoutPatternAsString())));
    }
    jaxb.setGroups(dm.getNumberOfGroupsAsString());
    jaxb.setIntegrations(dm.getNumberOfIntegrationsAsString());
    return jaxb;
  }

  public static void convertToDm(edu.belsavel.jwst.apt.template.nirspecimaging.JaxbExposureType jaxb,
                                 NirSpecImagingExpSpec dm)
  {
    // The filter, readout pattern and counts are set straight from the XML.
    dm.setFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(jaxb.getFilter()));
    dm.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getReadoutPattern()));
    dm.setNumberOfGroupsFromString(jaxb.getGroups());
    dm.setNumberOfIntegrationsFromString(jaxb.getIntegrations());
  }

  public static JaxbNirspecMOS convertToJaxb(NirSpecMosTemplate dm)
  {
    final JaxbNirspecMOS jaxb = new JaxbNirspecMOS();

    // Pre-image availability is written as the model's text without a guard.
    jaxb.setIRImageAvailable(dm.getPreImageAsString());
    // This works as in the IFU writer: the method must be non-null for the switch, and only the
    // chosen branch's elements are written. Here the acquisition MSA file goes to its own
    // acquisition element, apart from the science MSA file set after the switch.
    final NirSpecTaMethod taMethod = dm.getTaMethod();
    jaxb.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getValueFromKey(taMethod));
    switch (taMethod) {
      case TACQ:
        if (dm.getAcqFilterAsString().length() > 0) {
          jaxb.setAcqTargetFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(NirSpecFilter.valueOf(dm.getAcqFilterAsString())));
        }
        if (dm.getAcqReadoutPatternAsString().length() > 0) {
          jaxb.setAcqReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(dm.getAcqReadoutPatternAsString())));
        }
        jaxb.setAcqMsaAcquisitionConfigFile(dm.getAcqMsaFile());
        // This builds the same star list as the Set overload, but inline, with an empty wrapper
        // when there are no stars.
        final JaxbReferenceStarsType jaxbRefStars = new JaxbReferenceStarsType();
        for (JwstReferenceStar dmRefStar : dm.getReferenceStars()) {
          final JaxbReferenceStarType jaxbStar = new JaxbReferenceStarType();
          jaxbStar.setTargetID(dmRefStar.toString());
          jaxbRefStars.getReferenceStar().add(jaxbStar);
        }
        jaxb.setReferenceStars(jaxbRefStars);
        break;
      case VERIFY_ONLY:
        jaxb.setPointingVerificationImage(convertToJaxb(dm.getPointingVerificationExposure()));
        break;
    }

    // The confirmation flag is always written as text. Its readout pattern and groups are written
    // only when the flag is on, so an off flag leaves both unset.
    jaxb.setOptionalConfirmationImage(dm.getOptionalConfirmImageAsString());
    if (dm.isOptionalConfirmImage()) {
      if (dm.getConfirmationReadoutPatternAsString().length() > 0) {
        jaxb.setConfirmationReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(dm.getConfirmationReadoutPatternAsString())));
      }
      jaxb.setConfirmationGroups(dm.getConfirmationGroupsAsString());
    }
    // The science MSA file is written whatever the acquisition method.
    jaxb.setMsaAcquisitionConfigFile(dm.getMsaFile());

    // MOS exposures follow the same inline steps as the IFU loop, using the MOS package's exposure
    // types.
    final edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposuresType jaxbExposures = new edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposuresType();
    for (NirSpecScienceExposureSpec expSpec : dm.getExposures()) {
      final edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposureType jaxbExp = new edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposureType();
      if (expSpec.getGratingFilterAsString().length() > 0) {
        final NirSpecGratingFilter gratingFilter = NirSpecGratingFilter.valueOf(expSpec.getGratingFilterAsString().replace('/', '_'));
        if (gratingFilter != null) {
          jaxbExp.setFilter(NirSpecFilter_JaxbFilterType.getValueFromKey(gratingFilter.getFilter()));
          jaxbExp.setGrating(NirSpecGrating_JaxbGratingType.getValueFromKey(gratingFilter.getGrating()));
        }
      }
      if (expSpec.getReadoutPatternAsString().length() > 0) {
        jaxbExp.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirSpecReadoutPattern.valueOf(expSpec.getReadoutPatternAsString())));
      }
      jaxbExp.setGroups(expSpec.getNumberOfGroupsAsString());
      jaxbExp.setIntegrations(expSpec.getNumberOfIntegrationsAsString());
      // As in the IFU loop, the autocal text must exactly name a JaxbAutocalType constant.
      jaxbExp.setAutocal(JaxbAutocalType.valueOf(expSpec.getAutocalAsString()));
      jaxbExposures.getExposure().add(jaxbExp);
    }
    jaxb.setExposures(jaxbExposures);

    return jaxb;
  }

  public static void convertToDm(JaxbNirspecMOS jaxb, NirSpecMosTemplate dm)
  {
    // Pre-image text is passed to its string setter first. The method is then replaced only when
    // present, and the acquisition fields are read regardless of the method.
    dm.setPreImageFromString(jaxb.getIRImageAvailable());
    if (jaxb.getTaMethod() != null) {
      dm.setTaMethod(NirSpecTaMethod_JaxbTaMethodType.getKeyFromValue(jaxb.getTaMethod()));
    }
    dm.setAcqFilter(NirSpecFilter_JaxbFilterType.getKeyFromValue(jaxb.getAcqTargetFilter()));
    dm.setAcqReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getAcqReadoutPattern()));
    dm.setAcqMsaFile(jaxb.getAcqMsaAcquisitionConfigFile());
    // The flag must be set from the XML before the check below, so that the check sees the file's
    // value rather than the template's earlier one. With the flag off, the confirmation pattern
    // and groups keep their current values.
    dm.setOptionalConfirmImageFromString(jaxb.getOptionalConfirmationImage());
    if (dm.isOptionalConfirmImage()) {
      dm.setConfirmationReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxb.getConfirmationReadoutPattern()));
      dm.setConfirmationGroupsFromString(jaxb.getConfirmationGroups());
    }
    // The science MSA file is read from its own element, separate from the acquisition MSA file
    // read above.
    dm.setMsaFile(jaxb.getMsaAcquisitionConfigFile());

    // Reference stars are optional, and each target ID string goes to addReferenceStar.
    if (jaxb.getReferenceStars() != null) {
      for (JaxbReferenceStarType jaxbStar : jaxb.getReferenceStars().getReferenceStar()) {
        dm.addReferenceStar(jaxbStar.getTargetID());
      }
    }

    // Exposures are required. Each new spec is attached to dm and then filled with the rebuilt
    // grating/filter combination, readout pattern, counts and optional autocal.
    for (edu.belsavel.jwst.apt.template.nirspecmos.JaxbExposureType jaxbExp : jaxb.getExposures().getExposure()) {
      final NirSpecScienceExposureSpec expSpec = new NirSpecScienceExposureSpec<>(dm);
      dm.addExposure(expSpec);
      NirSpecFilter firstElement = NirSpecFilter_JaxbFilterType.getKeyFromValue(jaxbExp.getFilter());
      NirSpecGrating secondElement = NirSpecGrating_JaxbGratingType.getKeyFromValue(jaxbExp.getGrating());
      NirSpecGratingFilter result = getNirspecGratingFilter(firstElement, secondElement);
      expSpec.setGratingFilter(result);
      expSpec.setReadoutPattern(NirSpecReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExp.getReadoutPattern()));
      expSpec.setNumberOfGroupsFromString(jaxbExp.getGroups());
      expSpec.setNumberOfIntegrationsFromString(jaxbExp.getIntegrations());
      if (jaxbExp.getAutocal() != null) {
        expSpec.setAutocalFromString(jaxbExp.getAutocal().toString());
      }
    }

    // As in the IFU reader, an absent pointing verification element leaves the template's spec
    // unchanged.
    convertToDm(jaxb.getPointingVerificationImage(), dm.getPointingVerificationExposure());
  }

  public static JaxbNirspecMSAAnneal convertToJaxb(NirSpecMsaAnnealTemplate dm)
  {
    // The anneal template has no fields to write, so an empty element is returned whatever dm
    // holds.
    return new JaxbNirspecMSAAnneal();
  }

  /**
   * The body is empty, so reading leaves dm unchanged.
   */
  public static void convertToDm(JaxbNirspecMSAAnneal jaxb,
                                 NirSpecMsaAnnealTemplate dm)
  {
  }

  public static JaxbNirspecMSAShortDetect convertToJaxb(NirSpecMsaShortDetectTemplate dm)
  {
    final JaxbNirspecMSAShortDetect jaxb = new JaxbNirspecMSAShortDetect();

    // The error response is looked up with no guard, so a null model value goes straight to
    // getValueFromKey.
    jaxb.setEResponse(NirSpecErrorResponse_JaxbEResponseType.getValueFromKey(dm.getErrorResponse()));

    // Each quadrant's text is collected in the model's order into a new list, which is then set on
    // the element as a whole.
    final List<String> list = new Vector<>();
    for (NirSpecQuadrant quadrant : dm.getQuadrantElements()) {
      list.add(quadrant.getQuadrantAsString());
    }
    jaxb.setQuadrantList(list);

    return jaxb;
  }

  public static void convertToDm(JaxbNirspecMSAShortDetect jaxb,
                                 NirSpecMsaShortDetectTemplate dm)
  {
    // The error response is mapped back, and the XML quadrant string list is handed to the model's
    // setter unchanged.
    dm.setErrorResponse(NirSpecErrorResponse_JaxbEResponseType.getKeyFromValue(jaxb.getEResponse()));
    dm.setQuadrants(jaxb.getQuadrantList());
  }

  public static JaxbNirspecMSAMasking convertToJaxb(NirSpecMsaMaskingTemplate dm)
  {
    final JaxbNirspecMSAMasking jaxb = new JaxbNirspecMSAMasking();

    // The masking writer has the same shape as the short-detect writer, with the mask type in
    // place of the error response.
    jaxb.setMaskType(NirSpecMaskType_JaxbMaskTypeType.getValueFromKey(dm.getMaskType()));

    final List<String> list = new Vector<>();
    for (NirSpecQuadrant quadrant : dm.getQuadrantElements()) {
      list.add(quadrant.getQuadrantAsString());
    }
    jaxb.setQuadrantList(list);

    return jaxb;
  }

  public static void convertToDm(JaxbNirspecMSAMasking jaxb,
                                 NirSpecMsaMaskingTemplate dm)
  {
    // Reading mirrors the short-detect reader: the mask type is mapped back and the quadrant
    // strings are passed on unchanged.
    dm.setMaskType(NirSpecMaskType_JaxbMaskTypeType.getKeyFromValue(jaxb.getMaskType()));
    dm.setQuadrants(jaxb.getQuadrantList());
  }

  public static JaxbNirspecFilterGratingWheelTest convertToJaxb(NirSpecFilterGratingWheelTestTemplate dm)
  {
    final JaxbNirspecFilterGratingWheelTest jaxb = new JaxbNirspecFilterGratingWheelTest();

    // The three enum fields go through their tables without guards, and the rotation count is
    // copied as text.
    jaxb.setTestType(NirSpecWheelTestType_JaxbTestTypeType.getValueFromKey(dm.getTestType()));
    jaxb.setDirection(NirSpecWheelDirection_JaxbWheelDirectionType.getValueFromKey(dm.getDirection()));
    jaxb.setMechanism(NirSpecMechanism_JaxbMechanismType.getValueFromKey(dm.getMechanism()));
    jaxb.setRotations(dm.getNumberOfRotationsAsString());

    return jaxb;
  }

  public static void convertToDm(JaxbNirspecFilterGratingWheelTest jaxb,
                                 NirSpecFilterGratingWheelTestTemplate dm)
  {
    // Each field is set from its reverse lookup, and the rotation text goes to the model's string
    // setter.
    dm.setTestType(NirSpecWheelTestType_JaxbTestTypeType.getKeyFromValue(jaxb.getTestType()));
    dm.setDirection(NirSpecWheelDirection_JaxbWheelDirectionType.getKeyFromValue(jaxb.getDirection()));
    dm.setMechanism(NirSpecMechanism_JaxbMechanismType.getKeyFromValue(jaxb.getMechanism()));
    dm.setNumberOfRotationsFromString(jaxb.getRotations());
  }

  // Returns the grating/filter combination matching both the given filter and grating, or null if none does.
  private static NirSpecGratingFilter getNirspecGratingFilter(NirSpecFilter firstElement, NirSpecGrating secondElement)
  {
    // The search walks every constant in declaration order and returns the first one whose filter
    // and grating both equal the arguments. If two constants held the same pair, the earlier one
    // would be returned.
    final NirSpecGratingFilter[] values = NirSpecGratingFilter.values();

    for (NirSpecGratingFilter nirSpecGratingFilter : values) {
      // Enum equality is identity, so a null filter or grating argument equals no constant's
      // field. The loop then runs to the end and the result is null, which the readers pass to
      // setGratingFilter.
      if (nirSpecGratingFilter.getFilter().equals(firstElement) && nirSpecGratingFilter.getGrating().equals(secondElement)) {
        return nirSpecGratingFilter;
      }
    }

    return null;
  }

}
