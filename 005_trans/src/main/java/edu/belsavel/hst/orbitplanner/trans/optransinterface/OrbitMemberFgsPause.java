/*
 * Type registered as OrbitMemberFgsPause by OrbInit, joining its operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberFgsPause extends OrbitMemberFgsPauseOperations, OrbitMember { }
