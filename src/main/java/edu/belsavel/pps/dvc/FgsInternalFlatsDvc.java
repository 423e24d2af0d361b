package edu.belsavel.pps.dvc;

/**
 * Determine the FGS Internal Flats Data Volume.
 *
 */
public class FgsInternalFlatsDvc extends FgsBaseDvc implements DataVolumeCalculator {

  private final CalibrationType calType;
  private final int NUM_DITHERS = 3;
  private final int NUM_GROUPS = 5;
  private final int NUM_INTEGRATIONS = 10;
  private final String calTypeString;

  public FgsInternalFlatsDvc(String calibrationType) {
    // A null input is reported here because convertCalibrationType returns null silently.
    if (calibrationType == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("calibrationType");
    }
    calType = convertCalibrationType(calibrationType);
    calTypeString = calibrationType;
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

    double dv = 0;
    double imageSize = 0;

    // The calType value is non-null here, since either a null or an unknown calibration type sets
    // error.
    switch (calType) {
      case FULLONLY:
        imageSize = IMAGE_SIZE;
        break;
      case WITHSUBARRAYS:
        imageSize = IMAGE_SIZE_SUBARRAYS;
        break;
    }

    // Groups, integrations and dithers are fixed, so only the image size varies: 8 * 5 * 10 * 3 =
    // 1200 MiB for FULLONLY.
    dv = imageSize * NUM_GROUPS * NUM_INTEGRATIONS * NUM_DITHERS;
    return roundValue(dv);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("FgsInternFlatsDvc:\n");
    sb.append(" calibrationType: " + calTypeString + "\n");
    sb.append("\n");
    return sb.toString();
  }

}
