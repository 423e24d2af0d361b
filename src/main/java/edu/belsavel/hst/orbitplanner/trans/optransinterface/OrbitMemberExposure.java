package edu.belsavel.hst.orbitplanner.trans.optransinterface;

//
//  Exposure member.
//----------------------------------------
public interface OrbitMemberExposure extends OrbitMemberExposureOperations, OrbitMember, org.omg.CORBA.portable.IDLEntity 
{
} // interface OrbitMemberExposure
