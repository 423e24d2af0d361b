package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberReconfig
 */
public interface OrbitMemberReconfig extends OrbitMemberReconfigOperations, OrbitMember, org.omg.CORBA.portable.IDLEntity
{
}
