/*
 * Type registered as OrbitMemberSetup by OrbInit, joining its operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberSetup extends OrbitMemberSetupOperations, OrbitMember { }
