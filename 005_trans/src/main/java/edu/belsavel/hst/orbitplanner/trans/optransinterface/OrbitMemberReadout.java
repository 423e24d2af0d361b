/*
 * Type registered as OrbitMemberReadout by OrbInit, joining its operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberReadout extends OrbitMemberReadoutOperations, OrbitMember { }
