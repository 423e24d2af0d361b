package edu.belsavel.schedulability.view;

import java.util.List;
import java.util.Map;

/**
 * A StViewUpdateException is thrown when update of a StView fails. The
 * exception provides a list of successfully updated components, as well as a
 * map containing the failed components and their respective problems.
 */

public class StViewUpdateException extends Exception {

  // Fields
  /**
   * A map containing names of all failed components and their respective
   * problems.
   */
  private Map  fFailures  = null;

  /** A list of all successfully updated components. */
  private List fSuccesses = null;

  /**
   * Constructor. Creates an StViewUpdateException containing a map of failures,
   * linked to the names of the component(s) failed and a list of successes.
   * 
   * @param anErrorsMap
   *          A map containing the names of failed components and their
   *          respective problems.
   * 
   * @param aSuccessList
   *          A list of successfully updated components.
   */

  public StViewUpdateException(Map anErrorsMap, List aSuccessList) {
    super();
    // failures map
    this.fFailures = anErrorsMap;
    // successes list
    this.fSuccesses = aSuccessList;
  }

  /**
   * Constructor. Creates an StViewUpdateException containing a map of failures,
   * linked to the names of the component(s) failed and a list of successes.
   * 
   * @param anErrorsMap
   *          A map containing the names of failed components and their
   *          respective problems.
   * 
   * @param aSuccessList
   *          A list of successfully updated components.
   * 
   * @param aMsg
   *          A description of the exception
   */

  public StViewUpdateException(Map anErrorsMap, List aSuccessList, String aMsg) {
    super(aMsg);
    // failures map
    this.fFailures = anErrorsMap;
    // successes list
    this.fSuccesses = aSuccessList;
  }

  /**
   * Accessor for the map of failed components and their errors.
   * 
   * @return The map of failed components and their respective errors.
   */

  public Map getFailures() {
    return this.fFailures;
  }

  /**
   * Access the list of successfully updated components.
   * 
   * @return The list of successfully updated components.
   */

  public List getSuccesses() {
    return this.fSuccesses;
  }

}
