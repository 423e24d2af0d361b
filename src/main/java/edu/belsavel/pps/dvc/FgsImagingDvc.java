/*
 * Computes FGS imaging data volume as image size times groups, integrations and pointings,
 * converted to megabytes by roundValue. The constructor records every null argument in the shared
 * error state, and calculateDataVolume returns null whenever any was flagged.
 */
package edu.belsavel.pps.dvc;

/**
 * Determine the FGS Imaging Data Volume.
 *
 */
public class FgsImagingDvc extends FgsBaseDvc implements DataVolumeCalculator {

  public final Integer numGroups;
  public final Integer numIntegrations;
  public final Integer numPointings;

  public FgsImagingDvc(Integer numberOfGroups, Integer numberOfIntegrations, Integer numberOfPointings) {
    if (numberOfGroups == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("numberOfGroups");
    }
    if (numberOfIntegrations == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("numberOfIntegrations");
    }
    if (numberOfPointings == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("numberOfPointings");
    }
    this.numGroups = numberOfGroups;
    this.numIntegrations = numberOfIntegrations;
    this.numPointings = numberOfPointings;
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
    // Unboxing is reached only when error is false, so none of the counts is null here; the
    // product starts from the double IMAGE_SIZE, so it is computed in double arithmetic. Example:
    // 2 groups, 3 integrations and 4 pointings give 8*2*3*4 = 192 MiB, and 192*1.048576 = 201.33
    // rounds up to 202.0.
    int numI = numPointings;
    double dataVolume = IMAGE_SIZE * numGroups.intValue() * numIntegrations.intValue() * numI;
    return roundValue(dataVolume);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("FgsImgagingDvc:\n");
    sb.append(" numberOfGroups: " + numGroups + "\n");
    sb.append(" numberOfIntegrations: " + numIntegrations + "\n");
    sb.append(" numberOfPointings: " + numPointings + "\n");
    sb.append("\n");
    return sb.toString();
  }
}
