/*
 * Type registered as OrbitMemberExposureOverhead by OrbInit, joining its operations with
 * OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberExposureOverhead extends OrbitMemberExposureOverheadOperations, OrbitMember { }
