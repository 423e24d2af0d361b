package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/** An interface for objects that
 * represent intervals when unallocated
 * visibility is available
 * during an orbit.
 **/
public interface OrbitMemberUnusedVisOperations extends OrbitMemberOperations
{
}
