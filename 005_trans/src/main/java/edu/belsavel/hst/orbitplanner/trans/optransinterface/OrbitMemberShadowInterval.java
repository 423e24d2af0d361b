/*
 * Type registered as OrbitMemberShadowInterval by OrbInit, joining operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberShadowInterval extends OrbitMemberShadowIntervalOperations, OrbitMember { }
