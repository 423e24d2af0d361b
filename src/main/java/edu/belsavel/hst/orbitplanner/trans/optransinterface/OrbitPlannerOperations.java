package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Objects of this type are what TransOperations.setOrbitPlannerServer receives.
 */
public interface OrbitPlannerOperations
{

  /**
   * Logs a message visible to the user.
   */
  public void printMessage(String message);

  ///
  /// object constructors
  ///

  /**
   * Create a new OrbitPlannerVisit with the specified id.

   * @return A new OrbitPlannerVisit
   */
  public OrbitPlannerVisit makeOrbitPlannerVisit(String id);

}
