/*
 * Translates MIRI observation templates between the in-memory data model and the JAXB-bound XML
 * classes, in both directions. There is one convertToJaxb/convertToDm pair per template kind, plus
 * overloads for nested dithers and exposure rows. Enumerated settings cross over through static
 * two-way maps filled once in the static initializers below. Most outbound conversions turn a
 * model getter's string into a model enum with valueOf and look up the paired JAXB value, while
 * inbound conversions use the reverse lookup. Nested lists are rebuilt element by element, with
 * the template-level method calling the per-element overloads.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.instrument.miri.JaxbDetectorType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbFilterType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbFlatSuiteType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbMaskType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbReadoutPatternType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbSubarrayType;
import edu.belsavel.jwst.apt.instrument.miri.JaxbWavelengthType;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither.MiriImagingPatternSize;
import edu.belsavel.jwst.apt.model.dithers.MiriLrsDither.MiriLrsDitherType;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriCoronFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFlatSuite;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriMask;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriMrsDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriCoronTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagerInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriLrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriMrsTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriTemplate;
import edu.belsavel.jwst.apt.template.mirianneal.JaxbMiriAnneal;
import edu.belsavel.jwst.apt.template.miricoron.JaxbMiriCoron;
import edu.belsavel.jwst.apt.template.miridark.JaxbMiriDark;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbDitherSizeType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbDitherSpecificationType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbDithersType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbFilterConfigType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbFiltersType;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbMiriImaging;
import edu.belsavel.jwst.apt.template.miriimaging.JaxbMiriImagingDitherType;
import edu.belsavel.jwst.apt.template.miriimagingflat.JaxbMiriImagingFlat;
import edu.belsavel.jwst.apt.template.mirilrs.JaxbMiriLRS;
import edu.belsavel.jwst.apt.template.mirilrs.JaxbMiriLrsDitherType;
import edu.belsavel.jwst.apt.template.mirimrs.JaxbMiriMRS;
import edu.belsavel.jwst.apt.template.mirimrsflat.JaxbMiriMRSFlat;

import java.util.List;

/**
 * Holds only static tables and static methods and has package access. The private constructor
 * keeps it from being instantiated, so every call goes through the static overloads chosen by
 * argument type.
 */
class MiriFileConverter {

  //-------------------------------------------------------------------------------------------------------------------
  //  The following convert JAXB values to DM keys, and vice versa.

  private static final TwoWayHashMap<MiriSubarray, JaxbSubarrayType> MiriSubarray_JaxbSubarrayType = new TwoWayHashMap<>();

  static {
    // Subarray pairs used by the imaging, dark and LRS conversions. Outbound code matches the
    // model constant by valueOf on the model's subarray string, so a model constant without an
    // entry here has no JAXB counterpart to look up.
    MiriSubarray_JaxbSubarrayType.put(MiriSubarray.BRIGHTSKY, JaxbSubarrayType.BRIGHTSKY);
    MiriSubarray_JaxbSubarrayType.put(MiriSubarray.FULL, JaxbSubarrayType.FULL);
    MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SUB256, JaxbSubarrayType.SUB_256);
    MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SUB128, JaxbSubarrayType.SUB_128);
    MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SUB64, JaxbSubarrayType.SUB_64);
    MiriSubarray_JaxbSubarrayType.put(MiriSubarray.SUBPRISM, JaxbSubarrayType.SUBPRISM);
    MiriSubarray_JaxbSubarrayType.put(MiriSubarray.MASK1065, JaxbSubarrayType.MASK_1065);
    MiriSubarray_JaxbSubarrayType.put(MiriSubarray.MASK1140, JaxbSubarrayType.MASK_1140);
    MiriSubarray_JaxbSubarrayType.put(MiriSubarray.MASK1550, JaxbSubarrayType.MASK_1550);
    MiriSubarray_JaxbSubarrayType.put(MiriSubarray.MASKLYOT, JaxbSubarrayType.MASKLYOT);
  }

  /**
   * General filter pairs, shared by imaging exposure rows, the imager internal flat, and the
   * acquisition filter of the MRS, LRS and coronagraph templates.
   */
  private static final TwoWayHashMap<MiriFilter, JaxbFilterType> MiriFilter_JaxbFilterType = new TwoWayHashMap<>();

  static {
    MiriFilter_JaxbFilterType.put(MiriFilter.F560W, JaxbFilterType.F_560_W);
    MiriFilter_JaxbFilterType.put(MiriFilter.F770W, JaxbFilterType.F_770_W);
    MiriFilter_JaxbFilterType.put(MiriFilter.F1000W, JaxbFilterType.F_1000_W);
    MiriFilter_JaxbFilterType.put(MiriFilter.F1065C, JaxbFilterType.F_1065_C);
    MiriFilter_JaxbFilterType.put(MiriFilter.F1130W, JaxbFilterType.F_1130_W);
    MiriFilter_JaxbFilterType.put(MiriFilter.F1140C, JaxbFilterType.F_1140_C);
    MiriFilter_JaxbFilterType.put(MiriFilter.F1280W, JaxbFilterType.F_1280_W);
    MiriFilter_JaxbFilterType.put(MiriFilter.F1500W, JaxbFilterType.F_1500_W);
    MiriFilter_JaxbFilterType.put(MiriFilter.F1550C, JaxbFilterType.F_1550_C);
    MiriFilter_JaxbFilterType.put(MiriFilter.F1800W, JaxbFilterType.F_1800_W);
    MiriFilter_JaxbFilterType.put(MiriFilter.F2100W, JaxbFilterType.F_2100_W);
    MiriFilter_JaxbFilterType.put(MiriFilter.F2300C, JaxbFilterType.F_2300_C);
    MiriFilter_JaxbFilterType.put(MiriFilter.F2550W, JaxbFilterType.F_2550_W);
    MiriFilter_JaxbFilterType.put(MiriFilter.F2550WR, JaxbFilterType.F_2550_WR);
    MiriFilter_JaxbFilterType.put(MiriFilter.P750L, JaxbFilterType.P_750_L);
    MiriFilter_JaxbFilterType.put(MiriFilter.FND, JaxbFilterType.FND);
  }

  /**
   * Maps coronagraph filters onto the same JAXB filter type as the general table, and all four
   * JAXB values here also appear there. Only the coronagraph exposure filter uses this table; the
   * coronagraph acquisition filter uses the general one, so the two must not be swapped.
   */
  private static final TwoWayHashMap<MiriCoronFilter, JaxbFilterType> MiriFilter_JaxbCoronFilterType = new TwoWayHashMap<>();

  static {
    MiriFilter_JaxbCoronFilterType.put(MiriCoronFilter._4QPMF1065C, JaxbFilterType.F_1065_C);
    MiriFilter_JaxbCoronFilterType.put(MiriCoronFilter._4QPMF1140C, JaxbFilterType.F_1140_C);
    MiriFilter_JaxbCoronFilterType.put(MiriCoronFilter._4QPMF1550C, JaxbFilterType.F_1550_C);
    MiriFilter_JaxbCoronFilterType.put(MiriCoronFilter.LYOTF2300C, JaxbFilterType.F_2300_C);
  }

  /**
   * Readout pattern pairs used by the imaging, dark, MRS, LRS and coronagraph conversions.
   */
  private static final TwoWayHashMap<MiriReadoutPattern, JaxbReadoutPatternType> MiriReadPattern_JaxbReadoutPatternType = new TwoWayHashMap<>();

  static {
    MiriReadPattern_JaxbReadoutPatternType.put(MiriReadoutPattern.FAST, JaxbReadoutPatternType.FAST);
    MiriReadPattern_JaxbReadoutPatternType.put(MiriReadoutPattern.SLOW, JaxbReadoutPatternType.SLOW);
    MiriReadPattern_JaxbReadoutPatternType.put(MiriReadoutPattern.FASTGRPAVG, JaxbReadoutPatternType.FASTGRPAVG);
    MiriReadPattern_JaxbReadoutPatternType.put(MiriReadoutPattern.FASTINTAVG, JaxbReadoutPatternType.FASTINTAVG);
  }

  /**
   * Flat suite pairs, read by both the MRS internal flat and the imager internal flat conversions.
   */
  private static final TwoWayHashMap<MiriFlatSuite, JaxbFlatSuiteType> MiriFlatSuite_JaxbFlatSuiteType = new TwoWayHashMap<>();

  static {
    MiriFlatSuite_JaxbFlatSuiteType.put(MiriFlatSuite.ALL, JaxbFlatSuiteType.ALL);
    MiriFlatSuite_JaxbFlatSuiteType.put(MiriFlatSuite.ONE, JaxbFlatSuiteType.ONE);
    MiriFlatSuite_JaxbFlatSuiteType.put(MiriFlatSuite.PRINCIPAL, JaxbFlatSuiteType.PRINCIPAL);
  }

  /**
   * Wavelength pairs, read by the MRS internal flat and MRS template conversions.
   */
  private static final TwoWayHashMap<MiriWavelength, JaxbWavelengthType> MiriWavelength_JaxbWavelengthType = new TwoWayHashMap<>();

  static {
    MiriWavelength_JaxbWavelengthType.put(MiriWavelength.LONG, JaxbWavelengthType.LONG);
    MiriWavelength_JaxbWavelengthType.put(MiriWavelength.MEDIUM, JaxbWavelengthType.MEDIUM);
    MiriWavelength_JaxbWavelengthType.put(MiriWavelength.SHORT, JaxbWavelengthType.SHORT);
    MiriWavelength_JaxbWavelengthType.put(MiriWavelength.ALL, JaxbWavelengthType.ALL);
  }

  /**
   * Detector pairs for the anneal and dark templates. The dark conversions also branch on whether
   * the mapped detector is IMAGER.
   */
  private static final TwoWayHashMap<MiriDetector, JaxbDetectorType> MiriDetector_JaxbDetectorType = new TwoWayHashMap<>();

  static {
    MiriDetector_JaxbDetectorType.put(MiriDetector.IMAGER, JaxbDetectorType.IMAGER);
    MiriDetector_JaxbDetectorType.put(MiriDetector.MRS, JaxbDetectorType.MRS);
    MiriDetector_JaxbDetectorType.put(MiriDetector.MRSLONG, JaxbDetectorType.MRSLONG);
    MiriDetector_JaxbDetectorType.put(MiriDetector.MRSSHORT, JaxbDetectorType.MRSSHORT);
  }

  /**
   * Mask pairs, read only when a coronagraph template is written to JAXB.
   */
  private static final TwoWayHashMap<MiriMask, JaxbMaskType> MiriMask_JaxbMaskType = new TwoWayHashMap<>();

  static {
    // The model constant carries a leading underscore because a Java identifier can't start with a
    // digit. convertToJaxb(MiriCoronTemplate) adds that underscore to the mask string before
    // calling valueOf.
    MiriMask_JaxbMaskType.put(MiriMask._4QPM, JaxbMaskType.FOUR_QPM);
    MiriMask_JaxbMaskType.put(MiriMask.LYOT, JaxbMaskType.LYOT);
  }

  // Suppress constructor for this utility class.
  private MiriFileConverter() {}

  //-------------------------------------------------------------------------------------------------------------------
  //  The following convert the contents of various MIRI data model classes to equivalent MIRI JAXB types, and vice versa

  public static JaxbMiriImaging convertToJaxb(MiriImagingTemplate DmImaging) {
    // Builds the JAXB imaging element in three steps: the subarray, then one dither specification
    // per model dither, then one filter configuration per exposure. Each nested element comes from
    // the matching convertToJaxb overload.
    JaxbMiriImaging JaxbImaging = new JaxbMiriImaging();

    // An empty subarray string means unset. Enum.valueOf("") would throw IllegalArgumentException,
    // so in that case the JAXB subarray is simply not set.
    if (DmImaging.getSubarrayAsString().length() > 0) JaxbImaging.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(MiriSubarray
        .valueOf(DmImaging.getSubarrayAsString())));


    JaxbDithersType JaxbDithers = new JaxbDithersType();
    for (final MiriImagingDither DmDither : DmImaging.getDithers()) {
      JaxbDithers.getDitherSpecification().add(convertToJaxb(DmDither));
    }
    // The dithers element is attached only when at least one dither was converted. A template with
    // no dithers therefore writes no dithers element, which the inbound path reads back as zero
    // dithers.
    if (JaxbDithers.getDitherSpecification().size() > 0) JaxbImaging.setDithers(JaxbDithers);
    
    JaxbFiltersType JaxbFilters = new JaxbFiltersType();
    for (final MiriImagingExposureSpecification DmExposureSpecification : DmImaging.getExposures()) {
      JaxbFilters.getFilterConfig().add(convertToJaxb(DmExposureSpecification));
    }
    // Filters are attached even when the exposure list is empty, because convertToDm reads
    // getFilters() without a null check.
    JaxbImaging.setFilters(JaxbFilters);

    return JaxbImaging;
  }

  /**
   * Fills an existing model template from JAXB. The subarray comes from the reverse map lookup,
   * and each dither and exposure is created, passed to addDither or addExposure, and then filled
   * by its own overload.
   */
  public static void convertToDm(JaxbMiriImaging JaxbImaging, MiriImagingTemplate DmImaging) {
    //The following line assumes that a value of null is not allowed
    DmImaging.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(JaxbImaging.getSubarray()));

    // Dithers is an optional field, so we have to check for null reference.
    JaxbDithersType JaxbDithers = JaxbImaging.getDithers();
    // When the dithers element is absent, no dithers are added.
    if (JaxbDithers != null) {
      for (final JaxbDitherSpecificationType JaxbDitherSpecification : JaxbDithers.getDitherSpecification()) {
        // The dither is handed to the template before its fields are filled. The object the
        // template holds is the one that receives the converted values in place.
        MiriImagingDither DmDither = new MiriImagingDither();
        DmImaging.addDither(DmDither);
        convertToDm(JaxbDitherSpecification, DmDither);
      }
    }

    // Filters isn't optional; if it's null, then we throw an exception.
    for (final JaxbFilterConfigType JaxbFilterConfig : JaxbImaging.getFilters().getFilterConfig()) {
      // The exposure is constructed with its owning template, registered with addExposure, and
      // then filled.
      MiriImagingExposureSpecification DmExposureSpecification = new MiriImagingExposureSpecification(DmImaging);
      DmImaging.addExposure(DmExposureSpecification);
      convertToDm(JaxbFilterConfig, DmExposureSpecification);
    }
  }

  /**
   * Writes one imaging dither. Each optional string is copied only when it is non-empty. Dither
   * type and pattern size are matched by constant name into the JAXB enums, so the model strings
   * must spell a JAXB constant exactly.
   */
  public static JaxbDitherSpecificationType convertToJaxb(MiriImagingDither DmDither) {
    JaxbDitherSpecificationType JaxbDither = new JaxbDitherSpecificationType();

    final String ditherType = DmDither.getDitherTypeAsString();
    if (ditherType.length() > 0) {
      // JaxbMiriImagingDitherType.valueOf throws IllegalArgumentException if the model string
      // names no JAXB constant.
      JaxbDither.setDitherType(JaxbMiriImagingDitherType.valueOf(ditherType));
    }

    final String startingPoint = DmDither.getStartingPointAsString();
    if (startingPoint.length() > 0) {
      JaxbDither.setStartingPoint(startingPoint);
    }

    final String numberOfPoints = DmDither.getNumberOfPointsAsString();
    if (numberOfPoints.length() > 0) {
      JaxbDither.setNumberOfPoints(numberOfPoints);
    }

    final String patternSize = DmDither.getPatternSizeAsString();
    if (patternSize.length() > 0) {
      JaxbDither.setPatternSize(JaxbDitherSizeType.valueOf(patternSize));
    }

    // Unlike the fields above, subpixel sampling is written with no emptiness test.
    JaxbDither.setSubpixelSampling(DmDither.getSubpixelSamplingAsString());
    
    return JaxbDither;
  }

  /**
   * Reverse of the dither conversion above. The enum fields go from the JAXB constant's toString()
   * into valueOf on the model enum, so that text has to match a model constant name.
   */
  public static void convertToDm(JaxbDitherSpecificationType JaxbDithers, MiriImagingDither DmDithers) {
    JaxbMiriImagingDitherType JaxbDitherType = JaxbDithers.getDitherType();
    // A missing dither type leaves the model's dither type untouched, and a missing pattern size
    // does the same below.
    if (JaxbDitherType != null) {
      MiriImagingDitherType DmDitherType = MiriImagingDitherType.valueOf(JaxbDitherType.toString());
      if (DmDitherType != null) {
        DmDithers.setDitherType(DmDitherType);
      }
    }
    // Starting point and number of points go straight to the string setters, including null when
    // the elements are absent.
    DmDithers.setStartingPointFromString(JaxbDithers.getStartingPoint());
    DmDithers.setNumberOfPointsFromString(JaxbDithers.getNumberOfPoints());

    JaxbDitherSizeType JaxbPatternSize = JaxbDithers.getPatternSize();
    if (JaxbPatternSize != null) {
      MiriImagingPatternSize DmPatternSize = MiriImagingPatternSize.valueOf(JaxbPatternSize.toString());
      if (DmPatternSize != null) {
        DmDithers.setPatternSize(DmPatternSize);
      }
    }
    
    // Boolean.valueOf(String) returns true only for "true" in any letter case. An absent element
    // (null), or text such as "yes", therefore becomes false.
    DmDithers.setSubpixelSampling(Boolean.valueOf(JaxbDithers.getSubpixelSampling()));
  }

  /**
   * Builds one imaging filter row. Filter and readout pattern go through the two-way maps when
   * their strings are non-empty. Groups and integrations are copied as strings, and the dither
   * reference is written only when the exposure has a dither.
   */
  public static JaxbFilterConfigType convertToJaxb(MiriImagingExposureSpecification DmFilterConfig) {
    JaxbFilterConfigType JaxbFilterConfig = new JaxbFilterConfigType();

    if (DmFilterConfig.getFilterAsString().length() > 0) JaxbFilterConfig.setFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter
        .valueOf(DmFilterConfig.getFilterAsString())));

    JaxbFilterConfig.setGroups(DmFilterConfig.getNumberOfGroupsAsString());
    JaxbFilterConfig.setIntegrations(DmFilterConfig.getNumberOfIntegrationsAsString());

    if (DmFilterConfig.getReadoutPatternAsString().length() > 0) JaxbFilterConfig.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType
        .getValueFromKey(MiriReadoutPattern.valueOf(DmFilterConfig.getReadoutPatternAsString())));

    // The null test is on the dither object, but the value written is its string form from
    // getDitherAsString().
    if (DmFilterConfig.getDither() != null) {
    	JaxbFilterConfig.setDither(DmFilterConfig.getDitherAsString());
    }

    return JaxbFilterConfig;
  }

  /**
   * No emptiness checks are made here. Filter and readout pattern come from getKeyFromValue on
   * whatever the JAXB row holds, and the counts and dither go to the string setters.
   */
  public static void convertToDm(JaxbFilterConfigType JaxbFilterConfig, MiriImagingExposureSpecification DmFilterConfig) {
    DmFilterConfig.setFilter(MiriFilter_JaxbFilterType.getKeyFromValue(JaxbFilterConfig.getFilter()));

    DmFilterConfig.setNumberOfGroupsFromString(JaxbFilterConfig.getGroups());
    DmFilterConfig.setNumberOfIntegrationsFromString(JaxbFilterConfig.getIntegrations());
    DmFilterConfig.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getKeyFromValue(JaxbFilterConfig.getReadoutPattern()));
    DmFilterConfig.setDitherFromString(JaxbFilterConfig.getDither());
  }

  //-------------------------------------------------------------------------------------------------------------------
  //  The following convert the contents of various MIRI data model classes to equivalent MIRI JAXB types, and vice versa

  public static JaxbMiriAnneal convertToJaxb(MiriTemplate DmAnneal) {
    // Accepts any MiriTemplate because only getDetectorAsString is read. The inbound counterpart
    // takes the narrower MiriAnnealTemplate.
    JaxbMiriAnneal JaxbAnneal = new JaxbMiriAnneal();

    if (DmAnneal.getDetectorAsString().length() > 0) JaxbAnneal.setDetector(MiriDetector_JaxbDetectorType.getValueFromKey(MiriDetector
        .valueOf(DmAnneal.getDetectorAsString())));

    return JaxbAnneal;
  }

  public static void convertToDm(JaxbMiriAnneal JaxbAnneal, MiriAnnealTemplate DmAnneal) {
    // Only the detector is carried for an anneal template.
    DmAnneal.setDetector(MiriDetector_JaxbDetectorType.getKeyFromValue(JaxbAnneal.getDetector()));
  }

  //-------------------------------------------------------------------------------------------------------------------
  //  The following convert the contents of various MIRI data model classes to equivalent MIRI JAXB types, and vice versa

  public static JaxbMiriMRSFlat convertToJaxb(MiriMrsInternalFlatTemplate DmFlat) {
    // Only flat suite and wavelength are carried for an MRS internal flat, and each is skipped
    // when its string is empty.
    JaxbMiriMRSFlat JaxbFlat = new JaxbMiriMRSFlat();

    if (DmFlat.getFlatSuiteAsString().length() > 0) JaxbFlat.setFlatSuite(MiriFlatSuite_JaxbFlatSuiteType.getValueFromKey(MiriFlatSuite
        .valueOf(DmFlat.getFlatSuiteAsString())));

    if (DmFlat.getWavelengthAsString().length() > 0) JaxbFlat.setWavelength(MiriWavelength_JaxbWavelengthType.getValueFromKey(MiriWavelength
        .valueOf(DmFlat.getWavelengthAsString())));

    return JaxbFlat;
  }

  public static void convertToDm(JaxbMiriMRSFlat JaxbFlat, MiriMrsInternalFlatTemplate DmFlat) {
    // Both fields are set from the reverse lookups with no null test, matching the assumption
    // stated for the other templates.
    DmFlat.setFlatSuite(MiriFlatSuite_JaxbFlatSuiteType.getKeyFromValue(JaxbFlat.getFlatSuite()));

    DmFlat.setWavelength(MiriWavelength_JaxbWavelengthType.getKeyFromValue(JaxbFlat.getWavelength()));
  }

  //-------------------------------------------------------------------------------------------------------------------
  //  The following convert the contents of various MIRI data model classes to equivalent MIRI JAXB types, and vice versa

  public static JaxbMiriDark convertToJaxb(MiriDarkTemplate DmDark) {
    // Writes a dark template in three steps: the detector, the subarray for the imager only, and
    // then one filter configuration per exposure.
    JaxbMiriDark JaxbDark = new JaxbMiriDark();

    if (DmDark.getDetectorAsString().length() > 0) JaxbDark.setDetector(MiriDetector_JaxbDetectorType.getValueFromKey(MiriDetector
        .valueOf(DmDark.getDetectorAsString())));

    // Both conditions must hold before the subarray is written: the detector is IMAGER and the
    // subarray string is non-empty. For any other detector the subarray is omitted even if the
    // model holds one.
    if (DmDark.getDetector() == MiriDetector.IMAGER) if (DmDark.getSubarrayAsString().length() > 0) JaxbDark.setSubarray(MiriSubarray_JaxbSubarrayType
        .getValueFromKey(MiriSubarray.valueOf(DmDark.getSubarrayAsString())));

    // Filters isn't optional, so it is always set.
    edu.belsavel.jwst.apt.template.miridark.JaxbFiltersType JaxbFilters = new edu.belsavel.jwst.apt.template.miridark.JaxbFiltersType();
    // Each exposure conversion chooses its group and integration fields from the template's
    // detector, so the fields written depend on the detector checked above.
    for (final MiriDarkExposureSpecification DmFilterConfig : DmDark.getExposures()) {
      JaxbFilters.getFilterConfig().add(convertToJaxb(DmFilterConfig));
    }
    JaxbDark.setFilters(JaxbFilters);

    return JaxbDark;
  }

  /**
   * Reads the detector first, then the subarray for the imager only, then the exposures. The later
   * steps depend on the detector being in place.
   */
  public static void convertToDm(JaxbMiriDark JaxbDark, MiriDarkTemplate DmDark) {
    //The following line assumes that a value of null is not allowed
    DmDark.setDetector(MiriDetector_JaxbDetectorType.getKeyFromValue(JaxbDark.getDetector()));

    // The detector was set just above, so this test and the exposure conversions below see the
    // value read from JAXB, not what the template held before.
    if (DmDark.getDetector() == MiriDetector.IMAGER) {
      //The following line assumes that a value of null is not allowed
      DmDark.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(JaxbDark.getSubarray()));
    }

    // Filters isn't optional; if it's null, then we throw an exception.
    for (final edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType JaxbFilterConfig : JaxbDark.getFilters().getFilterConfig()) {
      // Built with DmDark. The exposure conversion below reads the detector through getTemplate(),
      // which is why the detector is set before this loop.
      MiriDarkExposureSpecification DmFilterConfig = new MiriDarkExposureSpecification(DmDark);
      DmDark.addExposure(DmFilterConfig);
      convertToDm(JaxbFilterConfig, DmFilterConfig);
    }
  }

  /**
   * Imager darks carry a single groups/integrations pair, while any other detector writes separate
   * long and short pairs. The choice uses the owning template's detector, so a null detector also
   * takes the long/short branch.
   */
  public static edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType convertToJaxb(MiriDarkExposureSpecification DmFilterConfig) {
    edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType JaxbFilterConfig = new edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType();

    // The number of exposures and the readout pattern are written only when their strings are
    // non-empty. The count fields below have no such test.
    if (DmFilterConfig.getNumberOfExposuresAsString().length() > 0) {
      JaxbFilterConfig.setExposures(DmFilterConfig.getNumberOfExposuresAsString());
    }
    if (DmFilterConfig.getReadoutPatternAsString().length() > 0) {
      JaxbFilterConfig.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getValueFromKey(MiriReadoutPattern.valueOf(DmFilterConfig
          .getReadoutPatternAsString())));
    }

    if (DmFilterConfig.getTemplate().getDetector() == MiriDetector.IMAGER) {
      JaxbFilterConfig.setGroups(DmFilterConfig.getNumberOfGroupsAsString());
      JaxbFilterConfig.setIntegrations(DmFilterConfig.getNumberOfIntegrationsAsString());

    } else {
      JaxbFilterConfig.setGroupsLong(DmFilterConfig.getNumberOfGroupsLongAsString());
      JaxbFilterConfig.setIntegrationsLong(DmFilterConfig.getNumberOfIntegrationsLongAsString());
      JaxbFilterConfig.setGroupsShort(DmFilterConfig.getNumberOfGroupsShortAsString());
      JaxbFilterConfig.setIntegrationsShort(DmFilterConfig.getNumberOfIntegrationsShortAsString());
    }

    return JaxbFilterConfig;
  }

  /**
   * Reverse of the dark exposure conversion above, branching on the same detector test.
   */
  public static void convertToDm(edu.belsavel.jwst.apt.template.miridark.JaxbFilterConfigType JaxbFilterConfig,
      MiriDarkExposureSpecification DmFilterConfig) {
    DmFilterConfig.setNumberOfExposuresFromString(JaxbFilterConfig.getExposures());
    DmFilterConfig.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getKeyFromValue(JaxbFilterConfig.getReadoutPattern()));

    // This branch mirrors the one in convertToJaxb so a file round-trips. Imager darks read groups
    // and integrations; other detectors read the short and long pairs.
    if (DmFilterConfig.getTemplate().getDetector() == MiriDetector.IMAGER) {
      DmFilterConfig.setNumberOfGroupsFromString(JaxbFilterConfig.getGroups());
      DmFilterConfig.setNumberOfIntegrationsFromString(JaxbFilterConfig.getIntegrations());

    } else {
      DmFilterConfig.setNumberOfGroupsShortFromString(JaxbFilterConfig.getGroupsShort());
      DmFilterConfig.setNumberOfIntegrationsShortFromString(JaxbFilterConfig.getIntegrationsShort());
      DmFilterConfig.setNumberOfGroupsLongFromString(JaxbFilterConfig.getGroupsLong());
      DmFilterConfig.setNumberOfIntegrationsLongFromString(JaxbFilterConfig.getIntegrationsLong());
    }
  }

  //-------------------------------------------------------------------------------------------------------------------
  //  The following convert the contents of various MIRI data model classes to equivalent MIRI JAXB types, and vice versa

  public static JaxbMiriImagingFlat convertToJaxb(MiriImagerInternalFlatTemplate DmFlat) {
    // Filter and flat suite are guarded by emptiness checks, while the integration count is copied
    // from getNumIntsAsString unconditionally.
    JaxbMiriImagingFlat JaxbFlat = new JaxbMiriImagingFlat();

    if (DmFlat.getFilterAsString().length() > 0) JaxbFlat.setFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(DmFlat
        .getFilterAsString())));

    if (DmFlat.getFlatSuiteAsString().length() > 0) JaxbFlat.setFlatSuite(MiriFlatSuite_JaxbFlatSuiteType.getValueFromKey(MiriFlatSuite
        .valueOf(DmFlat.getFlatSuiteAsString())));

    JaxbFlat.setIntegrations(DmFlat.getNumIntsAsString());

    return JaxbFlat;
  }

  public static void convertToDm(JaxbMiriImagingFlat JaxbFlat, MiriImagerInternalFlatTemplate DmFlat) {
    //The following lines assume that a value of null is not allowed
    DmFlat.setFilter(MiriFilter_JaxbFilterType.getKeyFromValue(JaxbFlat.getFilter()));
    DmFlat.setFlatSuite(MiriFlatSuite_JaxbFlatSuiteType.getKeyFromValue(JaxbFlat.getFlatSuite()));

    // The integration count goes to the string setter as read, including null when the element is
    // absent.
    DmFlat.setNumIntsFromString(JaxbFlat.getIntegrations());
  }

  //-------------------------------------------------------------------------------------------------------------------
  //  The following convert the contents of various MIRI data model classes to equivalent MIRI JAXB types, and vice versa

  public static JaxbMiriMRS convertToJaxb(MiriMrsTemplate DmMrs) {
    // Builds the MRS element. The acquisition target is tested for null, unlike the other fields,
    // which are tested for an empty string.
    JaxbMiriMRS JaxbMrs = new JaxbMiriMRS();

    if (DmMrs.getAcqTargetAsSerializationString() != null) JaxbMrs.setAcqTargetID(DmMrs.getAcqTargetAsSerializationString());

    if (DmMrs.getAcqFilterAsString().length() > 0) JaxbMrs.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(DmMrs
        .getAcqFilterAsString())));

    if (DmMrs.getWavelengthAsString().length() > 0) JaxbMrs.setWavelength(MiriWavelength_JaxbWavelengthType.getValueFromKey(MiriWavelength
        .valueOf(DmMrs.getWavelengthAsString())));

    if (DmMrs.getReadoutPatternAsString().length() > 0) JaxbMrs.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getValueFromKey(MiriReadoutPattern
        .valueOf(DmMrs.getReadoutPatternAsString())));

    // Groups and integrations are kept per MRS detector. Each value is read by passing SHORT or
    // LONG to the same getter, giving four JAXB fields.
    JaxbMrs.setGroupsShort(DmMrs.getNumberOfGroupsAsString(MiriMrsDetector.SHORT));
    JaxbMrs.setGroupsLong(DmMrs.getNumberOfGroupsAsString(MiriMrsDetector.LONG));
    JaxbMrs.setIntegrationsShort(DmMrs.getNumberOfIntegrationsAsString(MiriMrsDetector.SHORT));
    JaxbMrs.setIntegrationsLong(DmMrs.getNumberOfIntegrationsAsString(MiriMrsDetector.LONG));

    return JaxbMrs;
  }

  public static void convertToDm(JaxbMiriMRS JaxbMrs, MiriMrsTemplate DmMrs) {
    // The acquisition target is passed as read from the JAXB ID, even when it is null.
    DmMrs.setAcqTargetFromSerializationString(JaxbMrs.getAcqTargetID());

    //The following lines assume that a value of null is not allowed
    DmMrs.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue(JaxbMrs.getAcqFilter()));
    DmMrs.setWavelength(MiriWavelength_JaxbWavelengthType.getKeyFromValue(JaxbMrs.getWavelength()));
    DmMrs.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getKeyFromValue(JaxbMrs.getReadoutPattern()));

    // Each count is stored against its detector, mirroring the four getter calls in convertToJaxb.
    DmMrs.setNumberOfGroupsFromString(JaxbMrs.getGroupsShort(), MiriMrsDetector.SHORT);
    DmMrs.setNumberOfGroupsFromString(JaxbMrs.getGroupsLong(), MiriMrsDetector.LONG);
    DmMrs.setNumberOfIntegrationsFromString(JaxbMrs.getIntegrationsShort(), MiriMrsDetector.SHORT);
    DmMrs.setNumberOfIntegrationsFromString(JaxbMrs.getIntegrationsLong(), MiriMrsDetector.LONG);
  }

  public static JaxbMiriLRS convertToJaxb(MiriLrsTemplate DmLrs) {
    // Builds the LRS element. It holds the acquisition settings, subarray, readout, counts, an
    // optional dither type, and four step fields that are written only when non-empty.
    JaxbMiriLRS JaxbLrs = new JaxbMiriLRS();

    if (DmLrs.getAcqTargetAsSerializationString() != null) JaxbLrs.setAcqTargetID(DmLrs.getAcqTargetAsSerializationString());

    if (DmLrs.getAcqFilterAsString().length() > 0) JaxbLrs.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(DmLrs
        .getAcqFilterAsString())));

    if (DmLrs.getSubarrayAsString().length() > 0) JaxbLrs.setSubarray(MiriSubarray_JaxbSubarrayType.getValueFromKey(MiriSubarray.valueOf(DmLrs
        .getSubarrayAsString())));

    if (DmLrs.getReadoutPatternAsString().length() > 0) JaxbLrs.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getValueFromKey(MiriReadoutPattern
        .valueOf(DmLrs.getReadoutPatternAsString())));

    JaxbLrs.setGroups(DmLrs.getNumberOfGroupsAsString());
    JaxbLrs.setIntegrations(DmLrs.getNumberOfIntegrationsAsString());

    // The dither type is translated by constant name. name() of the model constant must equal a
    // JAXB constant name, or JaxbMiriLrsDitherType.valueOf throws IllegalArgumentException.
    MiriLrsDitherType ditherType = DmLrs.getDitherType();
    if (ditherType != null) {
      JaxbLrs.setDitherType(JaxbMiriLrsDitherType.valueOf(ditherType.name()));
    }

    // Each of the four step fields is written only when its string is non-empty, so unset steps
    // produce no element.
    final String numberOfSpectralSteps = DmLrs.getNumberOfSpectralStepsAsString();
    if (numberOfSpectralSteps.length() > 0) {
      JaxbLrs.setNumberOfSpectralSteps(numberOfSpectralSteps);
    }

    final String spectralStepOffset = DmLrs.getSpectralStepOffsetAsString();
    if (spectralStepOffset.length() > 0) {
      JaxbLrs.setSpectralStepOffset(spectralStepOffset);
    }

    final String numberOfSpatialSteps = DmLrs.getNumberOfSpatialStepsAsString();
    if (numberOfSpatialSteps.length() > 0) {
      JaxbLrs.setNumberOfSpatialSteps(numberOfSpatialSteps);
    }

    final String spatialStepOffset = DmLrs.getSpatialStepOffsetAsString();
    if (spatialStepOffset.length() > 0) {
      JaxbLrs.setSpatialStepOffset(spatialStepOffset);
    }

    return JaxbLrs;
  }

  /**
   * Reverse of the LRS conversion. Acquisition target, acquisition filter, subarray and readout
   * pattern are set first, then the counts, the dither type and the step fields.
   */
  public static void convertToDm(JaxbMiriLRS JaxbLrs, MiriLrsTemplate DmLrs) {
    DmLrs.setAcqTargetFromSerializationString(JaxbLrs.getAcqTargetID());
    //The following lines assume that a value of null is not allowed
    DmLrs.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue(JaxbLrs.getAcqFilter()));
    DmLrs.setSubarray(MiriSubarray_JaxbSubarrayType.getKeyFromValue(JaxbLrs.getSubarray()));
    DmLrs.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getKeyFromValue(JaxbLrs.getReadoutPattern()));

    DmLrs.setNumberOfGroupsFromString(JaxbLrs.getGroups());
    DmLrs.setNumberOfIntegrationsFromString(JaxbLrs.getIntegrations());

    JaxbMiriLrsDitherType jaxbLrsDitherType = JaxbLrs.getDitherType();
    // A missing dither type leaves the model's value unchanged. Otherwise the JAXB constant's
    // toString() must name a MiriLrsDitherType constant.
    if (jaxbLrsDitherType != null) {
      MiriLrsDitherType dmLrsDitherType = MiriLrsDitherType.valueOf(jaxbLrsDitherType.toString());
      if (dmLrsDitherType != null) {
        DmLrs.setDitherType(dmLrsDitherType);
      }
    }

    // The step fields are passed to the string setters as read, including null for absent
    // elements.
    DmLrs.setNumberOfSpectralStepsFromString(JaxbLrs.getNumberOfSpectralSteps());
    DmLrs.setSpectralStepOffsetFromString(JaxbLrs.getSpectralStepOffset());
    DmLrs.setNumberOfSpatialStepsFromString(JaxbLrs.getNumberOfSpatialSteps());
    DmLrs.setSpatialStepOffsetFromString(JaxbLrs.getSpatialStepOffset());

  }

  public static JaxbMiriCoron convertToJaxb(MiriCoronTemplate DmCoron) {
    // The model coronagraph template holds a single exposure. It is written as one filter
    // configuration inside a new filters list.
    JaxbMiriCoron JaxbCoron = new JaxbMiriCoron();

    if (DmCoron.getAcqTargetAsSerializationString() != null) JaxbCoron.setAcqTargetID(DmCoron.getAcqTargetAsSerializationString());

    if (DmCoron.getAcqFilterAsString().length() > 0) JaxbCoron.setAcqFilter(MiriFilter_JaxbFilterType.getValueFromKey(MiriFilter.valueOf(DmCoron
        .getAcqFilterAsString())));

    edu.belsavel.jwst.apt.template.miricoron.JaxbFiltersType JaxbFilters = new edu.belsavel.jwst.apt.template.miricoron.JaxbFiltersType();
    // getExposure() is used without a null check, so the template must already have an exposure.
    MiriCoronExposureSpecification DmCoronExposureSpecification = DmCoron.getExposure();
    edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType JaxbFilterConfig = new edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType();

    if (DmCoronExposureSpecification.getMaskAsString().length() > 0) {
      String maskAsString = DmCoronExposureSpecification.getMaskAsString();

      // Enum constant names can't start with a digit, so they carry a leading underscore.
      if (maskAsString.startsWith("4")) maskAsString = "_" + maskAsString;

      JaxbFilterConfig.setMask(MiriMask_JaxbMaskType.getValueFromKey(MiriMask.valueOf(maskAsString)));
    }

    // The coronagraph filter goes through MiriFilter_JaxbCoronFilterType, not the general filter
    // table.
    if (DmCoronExposureSpecification.getCoronFilterAsString().length() > 0) {
      String coronFilterAsString = DmCoronExposureSpecification.getCoronFilterAsString();

      // Enum constant names can't start with a digit, so they carry a leading underscore.
      if (coronFilterAsString.startsWith("4")) coronFilterAsString = "_" + coronFilterAsString;

      // After the underscore rule, any slash is removed before valueOf. For example, a string such
      // as "4QPM/F1065C" becomes "_4QPM/F1065C" and then "_4QPMF1065C", which is a key in the
      // coronagraph filter table.
      JaxbFilterConfig.setFilter(MiriFilter_JaxbCoronFilterType.getValueFromKey(MiriCoronFilter.valueOf(coronFilterAsString.replace("/", ""))));
    }

    if (DmCoronExposureSpecification.getReadoutPatternAsString().length() > 0) JaxbFilterConfig.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType
        .getValueFromKey(MiriReadoutPattern.valueOf(DmCoronExposureSpecification.getReadoutPatternAsString())));

    // Groups and integrations are copied as strings without an emptiness test.
    JaxbFilterConfig.setGroups(DmCoronExposureSpecification.getNumberOfGroupsAsString());
    JaxbFilterConfig.setIntegrations(DmCoronExposureSpecification.getNumberOfIntegrationsAsString());

    JaxbFilters.getFilterConfig().add(JaxbFilterConfig);
    JaxbCoron.setFilters(JaxbFilters);

    return JaxbCoron;
  }

  /**
   * Reads the acquisition filter and target, then copies each filter configuration onto
   * template-level fields. With several configurations the last one's filter, readout pattern,
   * groups and integrations remain; with none, only the acquisition settings change.
   */
  public static void convertToDm(JaxbMiriCoron JaxbCoron, MiriCoronTemplate DmCoron) {
    //The following line assumes that a value of null is not allowed
    DmCoron.setAcqFilter(MiriFilter_JaxbFilterType.getKeyFromValue(JaxbCoron.getAcqFilter()));

    DmCoron.setAcqTargetFromSerializationString(JaxbCoron.getAcqTargetID());

    // Filters isn't optional, so if it is null, then throw an exception.
    for (final edu.belsavel.jwst.apt.template.miricoron.JaxbFilterConfigType JaxbFilterConfig : JaxbCoron.getFilters().getFilterConfig()) {
      // The reverse lookup in the coronagraph table yields a MiriCoronFilter, which is what
      // setCoronFilter receives.
      DmCoron.setCoronFilter(MiriFilter_JaxbCoronFilterType.getKeyFromValue(JaxbFilterConfig.getFilter()));

      DmCoron.setReadoutPattern(MiriReadPattern_JaxbReadoutPatternType.getKeyFromValue(JaxbFilterConfig.getReadoutPattern()));

      DmCoron.setNumberOfGroupsFromString(JaxbFilterConfig.getGroups());
      DmCoron.setNumberOfIntegrationsFromString(JaxbFilterConfig.getIntegrations());
    }
  }

}
