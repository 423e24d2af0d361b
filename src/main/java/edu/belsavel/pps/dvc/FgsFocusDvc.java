package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * Determine the Fine Guidance Sensor (FGS) Focus Data Volume.
 */
public final class FgsFocusDvc extends FgsBaseDvc implements DataVolumeCalculator {

  final private Integer numGroups;
  final private Integer numIntegrations;
  private final Double[] focusDelta;

  /**
   * FgsFocusDvc constructor.
   *
   * @param numberOfGroups
   * @param numberOfIntegrations
   * @param focusDelta A list of focus delta samples; if null or empty, a default of eleven samples is used.
   */
  public FgsFocusDvc(Integer numberOfGroups, Integer numberOfIntegrations, List<Double> focusDelta) {
    if (numberOfGroups == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("numberOfGroups");
    }
    if (numberOfIntegrations == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed("numberOfIntegrations");
    }
    boolean listContainsNull = false;
    // Copy the input list into an array, reporting null entries only once.
    if (focusDelta != null) {
      this.focusDelta = new Double[focusDelta.size()];

      for (int i = 0; i < focusDelta.size(); i++) {
        this.focusDelta[i] = focusDelta.get(i);
        if (this.focusDelta[i] == null) {
          error = true;
          // Only the first null entry adds a message, but every null entry keeps error set.
          if (listContainsNull == false) {
            errorMessage += Utilities.listContainsNull("focusDelta");
          }
          listContainsNull = true;
        }
      }
    } else {
      this.focusDelta = null;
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

    double dv = 0;
    int N = 0;
    boolean focusDeltaOnly = false;
    // An empty list is handled the same way as a null list and takes the default count.
    if ((focusDelta != null) && (focusDelta.length != 0)) {
      int length = focusDelta.length;
      for (int i = 0; i < length; i++) {
        double value = focusDelta[i];
        // A zero delta means the sample list already includes the nominal focus, so no extra
        // sample is added.
        if (value == 0) {
          focusDeltaOnly = true;
          break;
        }
      }
      // Without a zero sample, one extra sample is counted.
      if (focusDeltaOnly == true || length == 1) {
        // A single delta is counted as given, even when it is not zero.
        N = length;
      } else {
        N = length + 1;
      }
    } else {
      // Default number of samples when no deltas are given.
      N = 11;
    }

    // One more image is counted than the number of samples; for example, deltas {-1, 1} give N =
    // 3, so 1 group and 1 integration make 8 * 4 = 32 MiB.
    dv = IMAGE_SIZE * numGroups.intValue() * numIntegrations.intValue() * (N + 1);
    return roundValue(dv);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("FgsFocusDvc:\n");
    sb.append(" numberOfGroups: " + numGroups + "\n");
    sb.append(" numberOfIntegrations: " + numIntegrations + "\n");
    sb.append(Utilities.arrayToString(" focusDelta", focusDelta));
    sb.append("\n");
    return sb.toString();
  }
}
