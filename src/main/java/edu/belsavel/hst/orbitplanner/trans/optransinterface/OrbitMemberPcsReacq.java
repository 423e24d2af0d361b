/*
 * Combines the PcsReacq operations and OrbitMember into one CORBA IDL type.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberPcsReacq extends OrbitMemberPcsReacqOperations, OrbitMember, org.omg.CORBA.portable.IDLEntity
{
} // interface OrbitMemberPcsReacq
