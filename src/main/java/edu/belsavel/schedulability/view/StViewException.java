package edu.belsavel.schedulability.view;

/**
 * The StViewException is thrown when any high-level failure happens to a StView
 * (eg, updating, initialization, printing, etc).
 */

public class StViewException extends Exception {

  /** Constructor. */

  public StViewException() {
  }

  /**
   * Constructs an StViewException with a description of the error.
   * 
   * @param aMsg A description of the error.
   */

  public StViewException(String aMsg) {
    super(aMsg);
  }

}
