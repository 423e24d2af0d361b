package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * CORBA object reference type for <code>OrbitMemberLimit</code>.
 *
 */
public interface OrbitMemberLimit extends OrbitMemberLimitOperations, OrbitMember, org.omg.CORBA.portable.IDLEntity	{

  }
