package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * IDL interface OrbitMemberShadowInterval
 */
public interface OrbitMemberShadowInterval extends OrbitMemberShadowIntervalOperations, OrbitMember, org.omg.CORBA.portable.IDLEntity
{
}
