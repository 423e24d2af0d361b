/*
 * Translates NIRISS observation templates (imaging, dark, focus and WFSS) and their exposures
 * between the in-memory model objects and the JAXB-generated XML classes, with a convertToJaxb and
 * a convertToDm overload for each type. Five static two-way maps pair each model enum constant
 * with its JAXB constant. The static initializer fills them once, and every method shares them:
 * writing looks up by key and reading looks up by value. Template-level methods delegate to the
 * exposure-level overloads of the same direction, and Java picks the overload by parameter type.
 * Writing builds new JAXB objects, while reading fills model objects that the caller supplies.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.niriss.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbGrismType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.niriss.JaxbSubarrayType;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissDitherPattern;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissGrism;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusDelta;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissFocusTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.template.nirissdark.JaxbNirissDark;
import edu.belsavel.jwst.apt.template.nirissfocus.JaxbNirissFocus;
import edu.belsavel.jwst.apt.template.nirissfocus.JaxbRelativePositionListType;
import edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureListType;
import edu.belsavel.jwst.apt.template.nirissimaging.JaxbExposureType;
import edu.belsavel.jwst.apt.template.nirissimaging.JaxbNirissImaging;
import edu.belsavel.jwst.apt.template.nirisswfss.JaxbDiExposureType;
import edu.belsavel.jwst.apt.template.nirisswfss.JaxbDitherType;
import edu.belsavel.jwst.apt.template.nirisswfss.JaxbNirissWfss;

public class NirissFileConverter {

  /**
   * Each map below is keyed by the model enum and reverse-keyed by the JAXB enum. A constant with
   * no put in the static block, or a null argument, looks up as null in either direction, because
   * HashMap.get returns null for a missing key.
   */
  private static final TwoWayHashMap<NirissInstrument.NirissSubarray, JaxbSubarrayType> NirissSubarray_JaxbSubarrayType = new TwoWayHashMap<>();
  private static final TwoWayHashMap<NirissInstrument.NirissReadoutPattern, JaxbReadoutPatternType> NirissReadoutPattern_JaxbReadoutPatternType = new TwoWayHashMap<>();
  private static final TwoWayHashMap<NirissInstrument.NirissFilter, JaxbFilterType> NirissFilter_JaxbFilterType = new TwoWayHashMap<>();
  private static final TwoWayHashMap<NirissInstrument.NirissGrism, JaxbGrismType> NirissGrism_JaxbGrismType = new TwoWayHashMap<>();
  /**
   * Dither patterns are read and written only by the WFSS template conversion at the end of the
   * class.
   */
  private static final TwoWayHashMap<NirissInstrument.NirissDitherPattern, JaxbDitherType> NirissDitherPattern_JaxbDitherType = new TwoWayHashMap<>();

  static {
    // The static block runs at class load, before any converter method can run. Each put pairs a
    // distinct constant on each side, so the reverse map gets one entry per put, for example SUB64
    // paired with SUB_64.
    NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.FULL, JaxbSubarrayType.FULL);
    NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.SUB64, JaxbSubarrayType.SUB_64);
    NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.SUB128, JaxbSubarrayType.SUB_128);
    NirissSubarray_JaxbSubarrayType.put(NirissInstrument.NirissSubarray.SUB256, JaxbSubarrayType.SUB_256);

    NirissReadoutPattern_JaxbReadoutPatternType.put(NirissInstrument.NirissReadoutPattern.NIS, JaxbReadoutPatternType.NIS);
    NirissReadoutPattern_JaxbReadoutPatternType.put(NirissInstrument.NirissReadoutPattern.NISRAPID, JaxbReadoutPatternType.NISRAPID);

    // Filter names follow the same naming shift, for example F090W paired with F_090_W. A model
    // filter without an entry here would give null from getValueFromKey.
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F090W, JaxbFilterType.F_090_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F115W, JaxbFilterType.F_115_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F140M, JaxbFilterType.F_140_M);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F150W, JaxbFilterType.F_150_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F158M, JaxbFilterType.F_158_M);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F200W, JaxbFilterType.F_200_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F277W, JaxbFilterType.F_277_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F356W, JaxbFilterType.F_356_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F380M, JaxbFilterType.F_380_M);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F430M, JaxbFilterType.F_430_M);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F444W, JaxbFilterType.F_444_W);
    NirissFilter_JaxbFilterType.put(NirissInstrument.NirissFilter.F480M, JaxbFilterType.F_480_M);

    NirissGrism_JaxbGrismType.put(NirissGrism.GR150R, JaxbGrismType.GR_150_R);
    NirissGrism_JaxbGrismType.put(NirissGrism.GR150C, JaxbGrismType.GR_150_C);
    NirissGrism_JaxbGrismType.put(NirissGrism.BOTH, JaxbGrismType.BOTH);

    NirissDitherPattern_JaxbDitherType.put(NirissDitherPattern.NONE, JaxbDitherType.NONE);
    NirissDitherPattern_JaxbDitherType.put(NirissDitherPattern.WFSS2PT, JaxbDitherType.WFSS_2_PT);
    NirissDitherPattern_JaxbDitherType.put(NirissDitherPattern.WFSS3PT, JaxbDitherType.WFSS_3_PT);
    NirissDitherPattern_JaxbDitherType.put(NirissDitherPattern.WFSS4PT, JaxbDitherType.WFSS_4_PT);
    NirissDitherPattern_JaxbDitherType.put(NirissDitherPattern.WFSS6PT, JaxbDitherType.WFSS_6_PT);
  }

  /**
   * The filter is guarded against an empty string like the readout pattern, so an unset filter
   * leaves the JAXB field unset.
   */
  public static JaxbExposureType convertToJaxb(NirissExposureSpecification nirissExposure) {
    JaxbExposureType jaxbExposure = new JaxbExposureType();
    if (nirissExposure.getFilterAsString().length() > 0) {
      // The model value is turned into its string form and parsed back with NirissFilter.valueOf,
      // which throws IllegalArgumentException for a string that is not a constant name. For
      // example, "F150W" becomes NirissFilter.F150W and then JaxbFilterType.F_150_W.
      jaxbExposure.setFilter(NirissFilter_JaxbFilterType.getValueFromKey(NirissFilter.valueOf(nirissExposure.getFilterAsString())));
    }
    if (nirissExposure.getReadoutPatternAsString().length() > 0) {
      jaxbExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirissReadoutPattern.valueOf(nirissExposure.getReadoutPatternAsString())));
    }
    // Groups and integrations are copied as strings with no empty check, unlike filter and readout
    // pattern.
    jaxbExposure.setGroups(nirissExposure.getNumberOfGroupsAsString());
    jaxbExposure.setIntegrations(nirissExposure.getNumberOfIntegrationsAsString());
    return jaxbExposure;
  }

  public static void convertToDm(JaxbExposureType jaxbExposure, NirissExposureSpecification<NirissImagingTemplate> nirissExposure) {
    // Reading has no guard. An absent JAXB field is null, and getKeyFromValue(null) returns null
    // because no null was ever put, so the model setter receives null.
    nirissExposure.setFilter(NirissFilter_JaxbFilterType.getKeyFromValue(jaxbExposure.getFilter()));
    nirissExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExposure.getReadoutPattern()));
    nirissExposure.setNumberOfGroupsFromString(jaxbExposure.getGroups());
    nirissExposure.setNumberOfIntegrationsFromString(jaxbExposure.getIntegrations());
  }

  public static JaxbNirissImaging convertToJaxb(NirissImagingTemplate nirissImaging) {
    JaxbNirissImaging jaxbImaging = new JaxbNirissImaging();
    // The subarray uses the same empty-string guard as the exposure fields, so an unset subarray
    // leaves the JAXB field unset.
    if (nirissImaging.getSubarrayAsString().length() > 0) {
      jaxbImaging.setSubarray(NirissSubarray_JaxbSubarrayType.getValueFromKey(NirissInstrument.NirissSubarray.valueOf(nirissImaging.getSubarrayAsString())));
    }
    JaxbExposureListType jaxbExposureList = new JaxbExposureListType();
    // Exposures are written in the order getExposures returns them, each through the imaging
    // exposure overload, which is selected by the NirissExposureSpecification element type.
    for (NirissExposureSpecification nirissExposure : nirissImaging.getExposures()) {
      jaxbExposureList.getExposure().add(NirissFileConverter.convertToJaxb(nirissExposure));
    }
    jaxbImaging.setExposureList(jaxbExposureList);
    return jaxbImaging;
  }

  public static void convertToDm(JaxbNirissImaging jaxbImaging, NirissImagingTemplate nirissImaging) {
    // The subarray is set with no guard and becomes null when the XML omits it.
    nirissImaging.setSubarray(NirissSubarray_JaxbSubarrayType.getKeyFromValue(jaxbImaging.getSubarray()));
    // The exposure list element may be missing from the XML, in which case no exposures are added
    // to the template.
    if (jaxbImaging.getExposureList() != null) {
      for (JaxbExposureType jaxbExposure : jaxbImaging.getExposureList().getExposure()) {
        // Each exposure is built with the template passed in and added before its fields are
        // filled. The object added and the object filled are the same reference.
        NirissExposureSpecification nirissExposure = new NirissExposureSpecification(nirissImaging);
        nirissImaging.addExposure(nirissExposure);
        NirissFileConverter.convertToDm(jaxbExposure, nirissExposure);
      }
    }
  }

  /**
   * Dark exposures have no filter, so only readout pattern, groups and integrations are copied.
   * The dark package has its own JaxbExposureType, separate from the imaging one imported above,
   * so the full name is used.
   */
  public static edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType convertToJaxb(NirissDarkExposureSpecification nirissExposure) {
    edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType jaxbExposure = new edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType();
    if (nirissExposure.getReadoutPatternAsString().length() > 0) {
      jaxbExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirissReadoutPattern.valueOf(nirissExposure.getReadoutPatternAsString())));
    }
    jaxbExposure.setGroups(nirissExposure.getNumberOfGroupsAsString());
    jaxbExposure.setIntegrations(nirissExposure.getNumberOfIntegrationsAsString());
    return jaxbExposure;
  }

  public static void convertToDm(edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType jaxbExposure, NirissDarkExposureSpecification nirissExposure) {
    nirissExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExposure.getReadoutPattern()));
    nirissExposure.setNumberOfGroupsFromString(jaxbExposure.getGroups());
    nirissExposure.setNumberOfIntegrationsFromString(jaxbExposure.getIntegrations());
  }

  public static JaxbNirissDark convertToJaxb(NirissDarkTemplate nirissDark) {
    JaxbNirissDark jaxbDark = new JaxbNirissDark();
    // The dark template has no subarray to write. The exposure list is set even when the template
    // has no exposures, giving an empty list element.
    edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureListType jaxbExposureList = new edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureListType();
    for (NirissDarkExposureSpecification nirissExposure : nirissDark.getExposures()) {
      jaxbExposureList.getExposure().add(NirissFileConverter.convertToJaxb(nirissExposure));
    }
    jaxbDark.setExposureList(jaxbExposureList);
    return jaxbDark;
  }

  public static void convertToDm(JaxbNirissDark jaxbDark, NirissDarkTemplate nirissDark) {
    // This mirrors the imaging reader: a missing list adds nothing, and each new dark exposure is
    // added and then filled.
    if (jaxbDark.getExposureList() != null) {
      for (edu.belsavel.jwst.apt.template.nirissdark.JaxbExposureType jaxbExposure : jaxbDark.getExposureList().getExposure()) {
        NirissDarkExposureSpecification nirissExposure = new NirissDarkExposureSpecification(nirissDark);
        nirissDark.addExposure(nirissExposure);
        NirissFileConverter.convertToDm(jaxbExposure, nirissExposure);
      }
    }
  }

  /**
   * The focus exposure guards both filter and readout pattern against an empty string, like the
   * imaging exposure.
   */
  public static edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType convertToJaxb(NirissFocusExposureSpecification nirissExposure) {
    edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType jaxbExposure = new edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType();
    if (nirissExposure.getFilterAsString().length() > 0) {
      jaxbExposure.setFilter(NirissFilter_JaxbFilterType.getValueFromKey(NirissInstrument.NirissFilter.valueOf(nirissExposure.getFilterAsString())));
    }
    if (nirissExposure.getReadoutPatternAsString().length() > 0) {
      jaxbExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirissReadoutPattern.valueOf(nirissExposure.getReadoutPatternAsString())));
    }
    jaxbExposure.setGroups(nirissExposure.getNumberOfGroupsAsString());
    jaxbExposure.setIntegrations(nirissExposure.getNumberOfIntegrationsAsString());
    return jaxbExposure;
  }

  public static void convertToDm(edu.belsavel.jwst.apt.template.nirissfocus.JaxbExposureType jaxbExposure, NirissFocusExposureSpecification nirissExposure) {
    nirissExposure.setFilter(NirissFilter_JaxbFilterType.getKeyFromValue(jaxbExposure.getFilter()));
    nirissExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExposure.getReadoutPattern()));
    nirissExposure.setNumberOfGroupsFromString(jaxbExposure.getGroups());
    nirissExposure.setNumberOfIntegrationsFromString(jaxbExposure.getIntegrations());
  }

  /**
   * The focus template holds a single exposure rather than a list, and that exposure goes through
   * the focus exposure overload.
   */
  public static JaxbNirissFocus convertToJaxb(NirissFocusTemplate nirissFocus) {
    JaxbNirissFocus jaxbFocus = new JaxbNirissFocus();
    jaxbFocus.setExposure(convertToJaxb(nirissFocus.getExposure()));
    // useDefault is written only as "true". When the default scan is off, the field stays unset
    // rather than being written as "false".
    if (nirissFocus.isDefaultFocusScan()) {
      jaxbFocus.setUseDefault("true");
    }
    JaxbRelativePositionListType jaxbRelativePositionList = new JaxbRelativePositionListType();
    for (NirissFocusDelta nirissRelativePosition : nirissFocus.getRelativePositions()) {
      // Relative positions are written as their string form, in the order getRelativePositions
      // returns them.
      jaxbRelativePositionList.getRelativePosition().add(nirissRelativePosition.getDeltaAsString());
    }
    jaxbFocus.setRelativePositionList(jaxbRelativePositionList);
    return jaxbFocus;
  }

  public static void convertToDm(JaxbNirissFocus jaxbFocus, NirissFocusTemplate nirissFocus) {
    // The exposure object that the template already holds is filled in place, so the exposures on
    // both sides must be non-null for this call to succeed.
    convertToDm(jaxbFocus.getExposure(), nirissFocus.getExposure());
    // Boolean.valueOf returns true only for "true" in any letter case. The flag is only ever
    // switched on here, so a template that already uses the default focus scan stays on when the
    // XML says "false" or omits the field.
    if (jaxbFocus.getUseDefault() != null && Boolean.valueOf(jaxbFocus.getUseDefault())) {
      nirissFocus.setDefaultFocusScan(true);
    }
    if (jaxbFocus.getRelativePositionList() != null) {
      for (String jaxbRelativePosition : jaxbFocus.getRelativePositionList().getRelativePosition()) {
        // Each string becomes a new NirissFocusDelta that is appended to the template, after any
        // positions it already holds.
        NirissFocusDelta nirissRelativePosition = new NirissFocusDelta();
        nirissRelativePosition.setDelta(jaxbRelativePosition);
        nirissFocus.addRelativePosition(nirissRelativePosition);
      }
    }
  }

  /**
   * The WFSS direct-image exposure carries the same three fields as a dark exposure: readout
   * pattern, groups and integrations.
   */
  public static JaxbDiExposureType convertToJaxb(NirissWfssDirectImageExposureSpecification nirissDiExposure) {
    JaxbDiExposureType jaxbDiExposure = new JaxbDiExposureType();
    if (nirissDiExposure.getReadoutPatternAsString().length() > 0) {
      jaxbDiExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirissReadoutPattern.valueOf(nirissDiExposure.getReadoutPatternAsString())));
    }
    jaxbDiExposure.setGroups(nirissDiExposure.getNumberOfGroupsAsString());
    jaxbDiExposure.setIntegrations(nirissDiExposure.getNumberOfIntegrationsAsString());
    return jaxbDiExposure;
  }

  public static void convertToDm(JaxbDiExposureType jaxbDiExposure, NirissWfssDirectImageExposureSpecification nirissDiExposure) {
    nirissDiExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbDiExposure.getReadoutPattern()));
    nirissDiExposure.setNumberOfGroupsFromString(jaxbDiExposure.getGroups());
    nirissDiExposure.setNumberOfIntegrationsFromString(jaxbDiExposure.getIntegrations());
  }

  public static edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType convertToJaxb(NirissWfssExposureSpecification nirissExposure) {
    edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType jaxbExposure = new edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType();
    // Grism and filter are guarded by a null check on the enum getter rather than an empty-string
    // check on the string form. The string form is then parsed back with valueOf before the map
    // lookup.
    if (nirissExposure.getGrism() != null) {
      jaxbExposure.setGrism(NirissGrism_JaxbGrismType.getValueFromKey(NirissGrism.valueOf(nirissExposure.getGrismAsString())));
    }
    if (nirissExposure.getFilter() != null) {
      jaxbExposure.setFilter(NirissFilter_JaxbFilterType.getValueFromKey(NirissFilter.valueOf(nirissExposure.getFilterAsString())));
    }
    if (nirissExposure.getReadoutPatternAsString().length() > 0) {
      jaxbExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getValueFromKey(NirissReadoutPattern.valueOf(nirissExposure.getReadoutPatternAsString())));
    }
    jaxbExposure.setGroups(nirissExposure.getNumberOfGroupsAsString());
    jaxbExposure.setIntegrations(nirissExposure.getNumberOfIntegrationsAsString());
    return jaxbExposure;
  }

  public static void convertToDm(edu.belsavel.jwst.apt.template.nirisswfss.JaxbExposureType jaxbExposure, NirissWfssExposureSpecification nirissExposure) {
    // Grism, filter and readout pattern each come from a reverse lookup and become null when the
    // XML omits them.
    nirissExposure.setGrism(NirissGrism_JaxbGrismType.getKeyFromValue(jaxbExposure.getGrism()));
    nirissExposure.setFilter(NirissFilter_JaxbFilterType.getKeyFromValue(jaxbExposure.getFilter()));
    nirissExposure.setReadoutPattern(NirissReadoutPattern_JaxbReadoutPatternType.getKeyFromValue(jaxbExposure.getReadoutPattern()));
    nirissExposure.setNumberOfGroupsFromString(jaxbExposure.getGroups());
    nirissExposure.setNumberOfIntegrationsFromString(jaxbExposure.getIntegrations());
  }

  public static JaxbNirissWfss convertToJaxb(NirissWfssTemplate nirissWfss) {
    JaxbNirissWfss jaxbWfss = new JaxbNirissWfss();
    // The dither pattern is written only when set. For example, WFSS3PT becomes WFSS_3_PT.
    if (nirissWfss.getDitherPattern() != null) {
      jaxbWfss.setDither(NirissDitherPattern_JaxbDitherType.getValueFromKey(NirissDitherPattern.valueOf(nirissWfss.getDitherPatternAsString())));
    }
    // Both exposures are written with no condition. The overloads are chosen by the declared
    // return types of getExposure and getDirectImageExposureSpecifcation.
    jaxbWfss.setExposure(convertToJaxb(nirissWfss.getExposure()));
    jaxbWfss.setDiExposure(convertToJaxb(nirissWfss.getDirectImageExposureSpecifcation()));
    return jaxbWfss;
  }

  public static void convertToDm(JaxbNirissWfss jaxbWfss, NirissWfssTemplate nirissWfss) {
    // The two exposure objects the template already holds are filled in place. If either JAXB
    // exposure is null, the call fails at its first getter.
    nirissWfss.setDitherPattern(NirissDitherPattern_JaxbDitherType.getKeyFromValue(jaxbWfss.getDither()));
    convertToDm(jaxbWfss.getExposure(), nirissWfss.getExposure());
    convertToDm(jaxbWfss.getDiExposure(), nirissWfss.getDirectImageExposureSpecifcation());
  }
}
