/*
 * Type registered as OrbitMemberPcsReacq by OrbInit, joining its operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberPcsReacq extends OrbitMemberPcsReacqOperations, OrbitMember { }
