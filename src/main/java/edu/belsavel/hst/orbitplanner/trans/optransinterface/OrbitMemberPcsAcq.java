/*
 * Combines the PcsAcq operations and OrbitMember into one CORBA IDL type.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberPcsAcq extends OrbitMemberPcsAcqOperations, OrbitMember, org.omg.CORBA.portable.IDLEntity
{
} // interface OrbitMemberPcsAcq
