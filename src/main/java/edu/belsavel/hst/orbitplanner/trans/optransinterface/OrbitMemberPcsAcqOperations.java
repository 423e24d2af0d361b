/*
 * Adds nothing to OrbitMemberOperations; PcsAcq members get only the common members.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberPcsAcqOperations extends OrbitMemberOperations { }
