/*
 * Shared base for MIRI calculators: turns string inputs into enums, and maps subarrays and readout
 * patterns onto the per-image sizes and averaging divisors that subclasses multiply and divide by.
 * Every converter matches case-insensitively; an unrecognised string sets the inherited error
 * flag, appends a message and yields null, while a null input yields null without any message.
 * Subclasses therefore check required arguments for null themselves, call the converters, and read
 * the enums in calculateDataVolume only after confirming error is false, because a switch on a
 * null enum throws NullPointerException.
 */
package edu.belsavel.pps.dvc;

/**
 * MIRI data volume calculator parent.
 */
abstract class MiriBaseDvc extends BaseDvc {

  
  protected enum Wavelength {

    SHORT, MEDIUM, LONG, ALL
  }

  protected enum FlatSuite {

    ALL, ONE, PRINCIPAL
  }

  protected enum ReadoutPattern {

    SLOW, FAST, FASTGRPAVG, FASTINTAVG
  }

  protected enum Detector {

    IMAGER, MRS
  }

  protected enum SubArray {

    FULL, BRIGHTSKY, MASK1065, MASK1140, MASK1550, MASKLYOT, SUB256, SUB128, SUB64, SUBPRISM
  }

  protected enum Coronagraph {

    /**
     * The leading underscore is needed because a Java identifier cannot begin with a digit;
     * convertCoronagraph maps the input text 4QPM onto it.
     */
    LYOT, _4QPM
  }

  /**
   * Per-image sizes in MiB, the unit subclasses sum before roundValue converts to megabytes;
   * getImageSize selects among them by subarray, while subclasses read the coronagraph sizes
   * directly.
   */
  protected final double IMAGE_SIZE_FULL = 2.52;
  protected final double IMAGE_SIZE_BRIGHTSKY = 1.055;
  protected final double IMAGE_SIZE_SUB256 = 0.371;
  protected final double IMAGE_SIZE_SUB128 = 0.040;
  protected final double IMAGE_SIZE_SUB64 = 0.010;
  protected final double IMAGE_SIZE_SUBPRISM = 0.114;
  protected final double IMAGE_SIZE_4QPM = 0.156;
  protected final double IMAGE_SIZE_LYOT = 0.244;
  protected final double IMAGE_SIZE_MASK = 0.156;

  public MiriBaseDvc() {
  }

  protected Coronagraph convertCoronagraph(String coronagraph) {
    if (coronagraph == null) {
      return null;
    }
    Coronagraph value = null;
    if (coronagraph.equalsIgnoreCase("4QPM")) {
      value = Coronagraph._4QPM;
    } else if (coronagraph.equalsIgnoreCase("LYOT")) {
      value = Coronagraph.LYOT;
    } else {
      error = true;
      errorMessage += Utilities.invalidValue("coronagraph", coronagraph);
    }
    return value;
  }

  /**
   * Detector matching follows the same pattern as the other converters; its error message labels
   * the field as MIRI Detector.
   */
  protected Detector convertDetector(String detector) {
    if (detector == null) {
      return null;
    }
    Detector value = null;
    if (detector.equalsIgnoreCase("IMAGER")) {
      value = Detector.IMAGER;
    } else if (detector.equalsIgnoreCase("MRS")) {
      value = Detector.MRS;
    } else {
      error = true;
      errorMessage += Utilities.invalidValue("MIRI Detector", detector);
    }
    return value;
  }

  /**
   * Converts each element with the single-value overload; a null or unrecognised element leaves a
   * null slot and appends a nullNotAllowed message, so an unrecognised value produces both an
   * invalid-value and a null message. A null array returns null with no error.
   */
  protected Detector[] convertDetector(String[] detector) {
    if (detector == null) {
      return null;
    }
    Detector[] list = new Detector[detector.length];
    for (int i = 0; i < detector.length; i++) {
      list[i] = convertDetector(detector[i]);
      if (list[i] == null) {
        error = true;
        errorMessage += Utilities.nullNotAllowed("detector");
      }
    }
    return list;
  }

  protected FlatSuite convertFlatSuite(String flatSuite) {
    if (flatSuite == null) {
      return null;
    }
    FlatSuite value = null;
    if (flatSuite.equalsIgnoreCase("ALL")) {
      value = FlatSuite.ALL;
    } else if (flatSuite.equalsIgnoreCase("ONE")) {
      value = FlatSuite.ONE;
    } else if (flatSuite.equalsIgnoreCase("PRINCIPAL")) {
      value = FlatSuite.PRINCIPAL;
    } else {
      error = true;
      errorMessage += Utilities.invalidValue("flatSuite", flatSuite);
    }
    return value;
  }

  protected ReadoutPattern convertReadoutPattern(String readoutPattern) {
    if (readoutPattern == null) {
      return null;
    }
    ReadoutPattern value = null;
    if (readoutPattern.equalsIgnoreCase("SLOW")) {
      value = ReadoutPattern.SLOW;
    } else if (readoutPattern.equalsIgnoreCase("FAST")) {
      value = ReadoutPattern.FAST;
    } else if (readoutPattern.equalsIgnoreCase("FASTGRPAVG")) {
      value = ReadoutPattern.FASTGRPAVG;
    } else if (readoutPattern.equalsIgnoreCase("FASTINTAVG")) {
      value = ReadoutPattern.FASTINTAVG;
    } else {
      error = true;
      errorMessage += Utilities.invalidValue("ReadoutPattern", readoutPattern);
    }
    return value;
  }

  /**
   * Same scheme as the detector array overload: each null or unrecognised entry sets error and
   * adds a nullNotAllowed message, after any invalid-value message from the single-value
   * conversion.
   */
  protected ReadoutPattern[] convertReadoutPattern(String[] readoutPattern) {
    if (readoutPattern == null) {
      return null;
    }
    ReadoutPattern[] list = new ReadoutPattern[readoutPattern.length];
    for (int i = 0; i < readoutPattern.length; i++) {
      list[i] = convertReadoutPattern(readoutPattern[i]);
      if (list[i] == null) {
        error = true;
        errorMessage += Utilities.nullNotAllowed("ReadoutPattern");
      }
    }
    return list;
  }

  protected SubArray convertSubarray(String subarray) {
    if (subarray == null) {
      return null;
    }
    SubArray value = null;
    if (subarray.equalsIgnoreCase("FULL")) {
      value = SubArray.FULL;
    } else if (subarray.equalsIgnoreCase("BRIGHTSKY")) {
      value = SubArray.BRIGHTSKY;
    } else if (subarray.equalsIgnoreCase("MASK1065")) {
      value = SubArray.MASK1065;
    } else if (subarray.equalsIgnoreCase("MASK1140")) {
      value = SubArray.MASK1140;
    } else if (subarray.equalsIgnoreCase("MASK1550")) {
      value = SubArray.MASK1550;
    } else if (subarray.equalsIgnoreCase("MASKLYOT")) {
      value = SubArray.MASKLYOT;
    } else if (subarray.equalsIgnoreCase("SUB256")) {
      value = SubArray.SUB256;
    } else if (subarray.equalsIgnoreCase("SUB128")) {
      value = SubArray.SUB128;
    } else if (subarray.equalsIgnoreCase("SUB64")) {
      value = SubArray.SUB64;
    } else if (subarray.equalsIgnoreCase("SUBPRISM")) {
      value = SubArray.SUBPRISM;
    } else {
      error = true;
      errorMessage += Utilities.invalidValue("subarray", subarray);
    }
    return value;
  }

  protected Wavelength convertWavelength(String wavelength) {
    if (wavelength == null) {
      return null;
    }
    Wavelength value = null;
    if (wavelength.equalsIgnoreCase("SHORT")) {
      value = Wavelength.SHORT;
    } else if (wavelength.equalsIgnoreCase("MEDIUM")) {
      value = Wavelength.MEDIUM;
    } else if (wavelength.equalsIgnoreCase("LONG")) {
      value = Wavelength.LONG;
    } else if (wavelength.equalsIgnoreCase("ALL")) {
      value = Wavelength.ALL;
    } else {
      error = true;
      errorMessage += Utilities.invalidValue("wavelength", wavelength);
    }
    return value;
  }

  /**
   * Gives the divisor applied to a volume for a readout pattern: 1 for SLOW and FAST, 4 for both
   * averaging patterns, so a 40 MiB FASTGRPAVG set counts as 10. The argument must be non-null,
   * since switching on null throws.
   */
  protected int getAverage(ReadoutPattern readoutPattern) {
    int average = 0;
    switch (readoutPattern) {
      case SLOW:
      case FAST:
        average = 1;
        break;
      case FASTINTAVG:
      case FASTGRPAVG:
        average = 4;
        break;
    }
    return average;
  }

  /**
   * Each of the ten SubArray constants has a case here, with MASK1065, MASK1140 and MASK1550
   * sharing IMAGE_SIZE_MASK; a null argument throws NullPointerException from the switch.
   */
  protected double getImageSize(SubArray subarray) {
    double imageSize = 0;

    switch (subarray) {
      case BRIGHTSKY:
        imageSize = IMAGE_SIZE_BRIGHTSKY;
        break;
      case FULL:
        imageSize = IMAGE_SIZE_FULL;
        break;
      case MASK1065:
      case MASK1140:
      case MASK1550:
        imageSize = IMAGE_SIZE_MASK;
        break;
      case MASKLYOT:
        imageSize = IMAGE_SIZE_LYOT;
        break;
      case SUB256:
        imageSize = IMAGE_SIZE_SUB256;
        break;
      case SUB128:
        imageSize = IMAGE_SIZE_SUB128;
        break;
      case SUB64:
        imageSize = IMAGE_SIZE_SUB64;
        break;
      case SUBPRISM:
        imageSize = IMAGE_SIZE_SUBPRISM;
        break;
    }
    return imageSize;
  }
}
