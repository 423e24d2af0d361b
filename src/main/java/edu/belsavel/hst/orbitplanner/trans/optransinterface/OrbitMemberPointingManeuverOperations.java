/*
 * Adds nothing to OrbitMemberOperations; pointing-maneuver members get only the common members.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberPointingManeuverOperations extends OrbitMemberOperations { }
