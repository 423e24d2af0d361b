/*
 * Names an operations type that inherits every OrbitMemberOperations method and adds none of its
 * own.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract interface OrbitMemberFGSPauseOperations extends OrbitMemberOperations
{

}
