/*
 * Adds nothing to OrbitMemberOperations and only gives the interval its own type.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberTdrssIntervalOperations extends OrbitMemberOperations
{
}
