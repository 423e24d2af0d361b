/*
 * Shared base for FGS calculators: supplies the two per-image sizes and maps a calibration-type
 * string onto an enum, recording bad values in the inherited error state.
 */
package edu.belsavel.pps.dvc;

/**
 * FGS data volume calculator parent.
 *
 */
abstract class FgsBaseDvc extends BaseDvc {

  protected enum CalibrationType {

    FULLONLY, WITHSUBARRAYS
  }
  protected final double IMAGE_SIZE = 8d;
  protected final double IMAGE_SIZE_SUBARRAYS = 8.099;

  public FgsBaseDvc() {
  }

  /**
   * Matching ignores case; null returns null without setting error, so callers must flag a missing
   * value themselves, as FgsInternalFlatsDvc does before calling this.
   */
  protected CalibrationType convertCalibrationType(String calibrationType) {
    if (calibrationType == null) {
      return null;
    }
    CalibrationType value = null;
    if (calibrationType.equalsIgnoreCase("FULLONLY")) {
      value = CalibrationType.FULLONLY;
    } else if (calibrationType.equalsIgnoreCase("WITHSUBARRAYS")) {
      value = CalibrationType.WITHSUBARRAYS;
    } else {
      error = true;
      errorMessage += Utilities.invalidValue("calibrationType", calibrationType);
    }
    return value;
  }
}
