package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * Determine the MIRI Dark Data Volume.
 *
 */
public final class MiriDarkDvc extends MiriBaseDvc implements DataVolumeCalculator {

  private final Integer[] numGroups;
  private final Integer[] numIntegrations;
  private final Integer[] numExposures;
  private final Detector detector;
  private final ReadoutPattern[] readoutPattern;
  private final int length;
  private final SubArray subarray;
  private final String subarrayString;
  private final String[] readoutArray;
  private final String detectorString;

  /**
   * MiriDarkDvc constructor.
   *
   * @param numberOfGroups List of number of groups for each set.
   * @param numberOfIntegrations List of number of integrations for each set
   * @param numberOfExposures List of number of exposures for each set
   * @param subarray Optional for Detector MRS; otherwise required.
   * @param readoutPattern List of readout patterns for each set
   * @param detector
   */
  public MiriDarkDvc(List<Integer> numberOfGroups, List<Integer> numberOfIntegrations,
          List<Integer> numberOfExposures, String subarray, List<String> readoutPattern, String detector) {
    numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
    numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");
    numExposures = convertListToInteger(numberOfExposures, "numberOfExposures");
    if (readoutPattern == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("readoutPattern");
    }
    if (detector == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("dectector");
    }
    // The readout strings are kept alongside their converted values so toString shows the original
    // input.
    readoutArray = Utilities.convertToStringArray(readoutPattern);
    this.readoutPattern = convertReadoutPattern(readoutArray);
    this.detector = convertDetector(detector);
    this.subarray = convertSubarray(subarray);
    // An IMAGER detector needs a subarray for its image size; MRS uses the full-frame size and
    // ignores subarray.
    if ((this.detector == Detector.IMAGER) && (subarray == null)) {
      error = true;
      errorMessage += Utilities.nullNotAllowedWhen("subarray", "Detector is IMAGER");
    }
    subarrayString = subarray;
    detectorString = detector;
    // The length check runs only when no error has been found, since the arrays may be null
    // otherwise.
    if (!error) {
      // The length field is otherwise unused; calculation loops over readoutPattern.length.
      length = numGroups.length;
      if ((numIntegrations.length != length) || (numExposures.length != length)
              || (readoutArray.length != length)) {
        error = true;
        errorMessage += "Input data not of same length.";
      }
    } else {
      length = 0;
    }
  }

  /**
   *
   * @return If canCalculate() returns true, then returns the value of the data volume in megabytes. If canCalculate()
   * returns false, then returns null.
   */
  @Override
  public Double calculateDataVolume() {
    if (error) {
      return null;
    }

    double dataVolume = 0d;
    double imageSize = 0;
    int detectorScalar = 0;

    // MRS counts double the full-frame size.
    switch (detector) {
      case IMAGER:
        detectorScalar = 1;
        imageSize = getImageSize(subarray);
        break;
      case MRS:
        detectorScalar = 2;
        imageSize = IMAGE_SIZE_FULL;
        break;
    }

    for (int i = 0; i < readoutPattern.length; i++) {
      
      int average = getAverage(readoutPattern[i]);
      // For example, IMAGER FULL with 10 groups, 1 integration, 1 exposure and FASTGRPAVG gives
      // 2.52*10/4 = 6.3 MiB for that set.
      dataVolume += (detectorScalar * imageSize * numGroups[i] * numIntegrations[i] * numExposures[i])
              / average;
    }

    return roundValue(dataVolume);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("MiriDarkDvc:\n");
    sb.append(Utilities.arrayToString(" numberOfGroups", numGroups));
    sb.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
    sb.append(Utilities.arrayToString(" numberOfExposures", numExposures));
    sb.append(" subarray: " + subarrayString + "\n");
    sb.append(Utilities.arrayToString(" readoutPattern", readoutArray));
    sb.append(" detector: " + detectorString + "\n");
    return sb.toString();
  }
}
