package edu.belsavel.pps.dvc;

/**
 * Interface to all data volume calculators.
 *
 */
public interface DataVolumeCalculator {

  /**
   * Calculate the data volume from all the input parameters.
   * @return The value of the data volume in megabytes. If there is an error calculating the data volume, then null is
   * returned.
   */
  public Double calculateDataVolume();

  /**
   * Get the error message describing why the data volume could not be calculated.
   * @return The error message describing why the data volume could not be calculated. If no error, then null is
   * returned.
   */
  public String getErrorMessage();

  /**
   * Determine if the DVC can calculate the data volume or not.
   * @return true if it can calculate, false otherwise.
   */
  public boolean canCalculate();

  /**
   * Determine if there was an error creating the DVC.
   * @return true if there was an error; otherwise false if no error.
   * Check the errorMessage data field for error message.
   */
  public boolean getError();

}
