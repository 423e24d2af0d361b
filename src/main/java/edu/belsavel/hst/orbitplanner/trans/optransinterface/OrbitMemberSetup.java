package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberSetup
 */
public interface OrbitMemberSetup extends OrbitMemberSetupOperations, OrbitMember, org.omg.CORBA.portable.IDLEntity
{
}
