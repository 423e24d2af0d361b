/*
 * Binds the visit operations to a named type that adds no members.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitPlannerVisit extends OrbitPlannerVisitOperations
{
}
