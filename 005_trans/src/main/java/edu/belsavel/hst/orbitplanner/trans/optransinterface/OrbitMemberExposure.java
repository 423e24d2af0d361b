/*
 * Type registered as OrbitMemberExposure by OrbInit, joining exposure setters with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberExposure extends OrbitMemberExposureOperations, OrbitMember { }
