/*
 * Type registered as OrbitMemberHome by OrbInit, joining its operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberHome extends OrbitMemberHomeOperations, OrbitMember { }
