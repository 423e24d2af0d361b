package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * CORBA object reference type for <code>OrbitMemberFom</code>.
 *
 */
public interface OrbitMemberFom extends OrbitMemberFomOperations, OrbitMember, org.omg.CORBA.portable.IDLEntity	{

  }
