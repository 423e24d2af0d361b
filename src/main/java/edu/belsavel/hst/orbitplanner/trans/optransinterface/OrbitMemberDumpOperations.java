/*
 * Adds nothing to OrbitMemberOperations; dump members get only the common members.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberDumpOperations extends OrbitMemberOperations { }
