/*
 * Type registered as OrbitMemberReconfig by OrbInit, joining its operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberReconfig extends OrbitMemberReconfigOperations, OrbitMember { }
