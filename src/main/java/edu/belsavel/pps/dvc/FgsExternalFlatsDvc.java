package edu.belsavel.pps.dvc;

/**
 * Determine the FGS External Flats Data Volume.
 *
 */
public class FgsExternalFlatsDvc extends FgsBaseDvc implements DataVolumeCalculator {

  public final Integer numGroups;
  public final Integer numIntegrations;
  public final int NUM_POINTINGS = 3;

  public FgsExternalFlatsDvc(Integer numberOfGroups, Integer numberOfIntegrations) {
    // Both nulls are checked before returning so the message lists every missing parameter at
    // once.
    if (numberOfGroups == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("numberOfGroups");
    }
    if (numberOfIntegrations == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("numberOfIntegrations");
    }
    this.numGroups = numberOfGroups;
    this.numIntegrations = numberOfIntegrations;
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

    // For example, 2 groups and 3 integrations give 8 * 2 * 3 * 3 = 144 MiB, reported as
    // ceil(150.99) = 151 MB.
    double dataVolume = IMAGE_SIZE * numGroups * numIntegrations * NUM_POINTINGS;

    return roundValue(dataVolume);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("FgsExternalFlatsDvc:\n");
    sb.append(" numberOfGroups: " + numGroups + "\n");
    sb.append(" numberOfIntegrations: " + numIntegrations + "\n");
    sb.append("\n");
    return sb.toString();
  }
}
