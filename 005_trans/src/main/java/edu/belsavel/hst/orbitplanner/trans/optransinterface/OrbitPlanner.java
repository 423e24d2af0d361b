/*
 * Names the orbit planner server type, which adds nothing to OrbitPlannerOperations.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitPlanner extends OrbitPlannerOperations
{
}
