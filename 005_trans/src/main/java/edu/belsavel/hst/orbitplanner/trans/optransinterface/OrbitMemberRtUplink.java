/*
 * Type registered as OrbitMemberRtUplink by OrbInit, joining its operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberRtUplink extends OrbitMemberRtUplinkOperations, OrbitMember { }
