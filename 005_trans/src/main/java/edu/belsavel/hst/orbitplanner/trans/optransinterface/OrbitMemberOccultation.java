/*
 * Type registered as OrbitMemberOccultation by OrbInit, joining its operations with OrbitMember.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberOccultation extends OrbitMemberOccultationOperations, OrbitMember { }
