package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * optransinterface.OrbitMemberFgsPause interface
 */

public interface OrbitMemberFgsPause extends OrbitMemberFgsPauseOperations, OrbitMember, org.omg.CORBA.portable.IDLEntity
{
} // interface OrbitMemberFgsPause
