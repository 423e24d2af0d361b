/*
 * Combines the unused-visibility operations with the general OrbitMember type in one interface.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberUnusedVis extends OrbitMemberUnusedVisOperations, OrbitMember
{
}
