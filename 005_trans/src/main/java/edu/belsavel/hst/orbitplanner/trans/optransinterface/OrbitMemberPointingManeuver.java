/*
 * Type registered as OrbitMemberPointingManeuver by OrbInit, joining operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberPointingManeuver extends OrbitMemberPointingManeuverOperations, OrbitMember { }
