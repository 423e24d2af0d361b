package edu.belsavel.pps.dvc;

/**
 * Determines the MIRI Anneal Data Volume.
 *
 */
public final class MiriAnnealDvc extends MiriBaseDvc implements DataVolumeCalculator {

  public MiriAnnealDvc() {
    super();
  }

  /**
   *
   * @return Dataless DVC, returns 0.
   */
  @Override
  public Double calculateDataVolume() {
    // There is no error check, so this always returns 0.0 even if error were set.
    return roundValue(0);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("MiriAnnealDvc: Contains no data\n");
    return sb.toString();
  }

}
