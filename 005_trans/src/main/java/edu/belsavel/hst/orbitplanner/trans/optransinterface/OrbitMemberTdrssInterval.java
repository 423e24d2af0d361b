/*
 * Type registered as OrbitMemberTdrssInterval by OrbInit, joining operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberTdrssInterval extends OrbitMemberTdrssIntervalOperations, OrbitMember { }
