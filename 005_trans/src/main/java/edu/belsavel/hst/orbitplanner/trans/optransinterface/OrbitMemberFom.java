/*
 * Type registered as OrbitMemberFom by OrbInit, joining its operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberFom extends OrbitMemberFomOperations, OrbitMember { }
