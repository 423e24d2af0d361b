/*
 * Declares no operations of its own and only inherits those of OrbitMemberOperations.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberPCSReacqOperations extends edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOperations {

}
