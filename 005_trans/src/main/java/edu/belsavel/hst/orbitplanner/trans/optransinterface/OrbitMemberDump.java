/*
 * Type registered as OrbitMemberDump by OrbInit, joining dump operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberDump extends OrbitMemberDumpOperations, OrbitMember { }
