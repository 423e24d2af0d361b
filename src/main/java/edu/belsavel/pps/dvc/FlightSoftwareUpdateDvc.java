package edu.belsavel.pps.dvc;

/**
 * No data volume from flight software updates.
 *
 */
public class FlightSoftwareUpdateDvc extends BaseDvc implements DataVolumeCalculator {

  /**
   *
   * @return Dataless DVC, returns 0.
   */
  @Override
  public Double calculateDataVolume() {
    if (error) {
      return null;
    }
    // Rounding 0 returns 0.0, so callers still get a non-null value.
    return roundValue(0);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("FlightSoftwareUpdateDvc: Contains no data\n");
    return sb.toString();
  }
}
