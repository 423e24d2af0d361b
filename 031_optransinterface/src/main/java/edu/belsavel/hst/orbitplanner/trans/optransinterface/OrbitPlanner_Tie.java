/*
 * Top-level servant tie. It forwards printMessage and the named visit factory to an
 * OrbitPlannerOperations delegate, and returns whatever visit reference the delegate creates.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

//
//OPTRANS ORBITPLANNER
//
public class OrbitPlanner_Tie
	extends _OrbitPlannerImplBase
	{
	private OrbitPlannerOperations	_impl;

	//
	//CONSTRUCTOR
	//
	public OrbitPlanner_Tie()
		{
		}

	public OrbitPlanner_Tie(OrbitPlannerOperations delegate)
		{
		this._impl = delegate;
		}


	//
	// IDL Operations from OrbitPlanner
	//
	public void printMessage(String message)
		{
		_impl.printMessage(message);
		}

	public OrbitPlannerVisit makeOrbitPlannerVisit(String name)
		{
		return _impl.makeOrbitPlannerVisit(name);
		}

	}
