/*
 * Type registered as OrbitMemberPrimeReadout by OrbInit, joining operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberPrimeReadout extends OrbitMemberPrimeReadoutOperations, OrbitMember { }
