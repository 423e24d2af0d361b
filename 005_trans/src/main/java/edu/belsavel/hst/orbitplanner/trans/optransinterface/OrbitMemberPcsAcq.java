/*
 * Type registered as OrbitMemberPcsAcq by OrbInit, joining its operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberPcsAcq extends OrbitMemberPcsAcqOperations, OrbitMember { }
