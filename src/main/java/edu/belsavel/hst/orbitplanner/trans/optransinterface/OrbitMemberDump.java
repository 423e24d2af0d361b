package edu.belsavel.hst.orbitplanner.trans.optransinterface;

//
//  Data Dump member.
//---------------------
public interface OrbitMemberDump extends OrbitMemberDumpOperations, OrbitMember, org.omg.CORBA.portable.IDLEntity 
{
} // interface OrbitMemberDump
