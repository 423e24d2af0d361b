/*
 * Type registered as OrbitMemberLimit by OrbInit, joining its operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberLimit extends OrbitMemberLimitOperations, OrbitMember { }
