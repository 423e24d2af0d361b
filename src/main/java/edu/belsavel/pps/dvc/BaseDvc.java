package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * Parent of all data volume calculators.
 */
abstract class BaseDvc {

  protected String errorMessage = "";
  protected boolean error = false;
  /**
   * Factor applied to a MiB total to get decimal megabytes; 1 MiB is 1,048,576 bytes, so 8 MiB
   * becomes 8.388608 MB.
   */
  protected double MiB_TO_MB = 1.048576;

  /**
   * Print the data volume calculator's input parameters.
   * @return A string formatted like the data volume calculator name followed by the name/value pairs of all
   * its parameters. An example for FgsFocusDvc input parameters is:
   * FgsFocusDvc:
   * numberOfGroups: 1
   * numberOfIntegrations: 1
   * focusDelta[0]: 0.0
   */
  @Override
  public abstract String toString();

  /**
   * Determine if the DVC can calculate the data volume or not.
   * @return true if it can calculate, false otherwise.
   */
  public boolean canCalculate() {
    return !error;
  }

  public boolean getError() {
    return error;
  }

  public String getErrorMessage() {
    // An empty message means no error was recorded, and callers see null rather than an empty
    // string.
    if (errorMessage.length() == 0) {
      return null;
    }
    return errorMessage;
  }

  protected Integer[] convertListToInteger(List<Integer> list, String name) {
    return convertListToInteger(list, name, false);
  }

  /**
   * If input list is null, then calculate() method can not execute.
   * @param list
   * @param name
   * @param allowNull true if the input list is allowed to have null values; false otherwise.
   * @return Integer[] array if input list non-null; otherwise return null.
   */
  protected Integer[] convertListToInteger(List<Integer> list, String name, boolean allowNull) {
    // A null list marks the calculator as unable to calculate and returns null, so callers must
    // check error before using the array.
    if (list == null) {
      error = true;
      errorMessage += Utilities.nullNotAllowed(name);
      return null;
    }
    Integer[] values = new Integer[list.size()];
    if (!Utilities.convertToIntegerArray(list, values)) {
      // Null entries are left in the returned array when allowed, so later arithmetic must skip or
      // handle them.
      if (allowNull == false) {
        error = true;
        errorMessage += Utilities.listContainsNull(name);
      }
    }
    return values;
  }

  /**
   * Determine the data volume in megabytes.
   * @param dataVolume The total data volume in MiB.
   * @return The total data volume in megabytes.
   */
  protected Double roundValue(double dataVolume) {
    // Rounds up to a whole megabyte, so a total of 8 MiB (8.388608 MB) is reported as 9.0.
    double dv = Math.ceil(dataVolume * MiB_TO_MB);
    Double data = new Double(dv);
    return data;
  }
}
