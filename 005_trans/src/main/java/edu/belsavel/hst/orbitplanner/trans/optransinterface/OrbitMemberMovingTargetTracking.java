/*
 * Type registered as OrbitMemberMovingTargetTracking by OrbInit, joining operations with
 * OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberMovingTargetTracking extends OrbitMemberMovingTargetTrackingOperations, OrbitMember { }
