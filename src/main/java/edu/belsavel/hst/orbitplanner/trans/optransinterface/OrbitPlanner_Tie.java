/*
 * Forwards printMessage and makeOrbitPlannerVisit to the OrbitPlannerOperations object in _impl;
 * the visit returned is whatever _impl creates for the given id, handed back unchanged.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitPlanner_Tie extends _OrbitPlannerImplBase
{
  private OrbitPlannerOperations _impl;

  //
  // Constructors
  //
  public OrbitPlanner_Tie()
  {
  }

  public OrbitPlanner_Tie(OrbitPlannerOperations implObject)
  {
	_impl = implObject;
  }

  //
  // IDL methods
  //

  public void printMessage(String message)
  {
	_impl.printMessage(message);
  }


     /// Creates a visit object.
  public OrbitPlannerVisit makeOrbitPlannerVisit(String id)
  {
	return _impl.makeOrbitPlannerVisit(id);
  }


} // class OrbitPlanner_Tie
