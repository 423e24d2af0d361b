/*
 * Reports a zero data volume: nothing in this class sets error, so calculateDataVolume passes 0 to
 * roundValue and returns 0.0 megabytes.
 */
package edu.belsavel.pps.dvc;

/**
 * Determine the General Engineering Data Volume.
 *
 */
public class GeneralEngineeringDvc extends BaseDvc implements DataVolumeCalculator {

  /**
   *
   * @return Dataless DVC, returns 0.
   */
  @Override
  public Double calculateDataVolume() {
    if (error) {
      return null;
    }

    double dataVolume = 0d;

    return roundValue(dataVolume);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("GeneralEngineeringDvc: Contains no data\n");
    return sb.toString();
  }
}
