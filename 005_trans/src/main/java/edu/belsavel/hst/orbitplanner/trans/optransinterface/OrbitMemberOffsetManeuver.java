/*
 * Type registered as OrbitMemberOffsetManeuver by OrbInit, joining operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberOffsetManeuver extends OrbitMemberOffsetManeuverOperations, OrbitMember { }
