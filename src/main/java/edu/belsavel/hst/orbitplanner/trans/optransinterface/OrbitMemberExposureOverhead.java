package edu.belsavel.hst.orbitplanner.trans.optransinterface;

//
//  Type for an exposure setup overhead.
//----------------------------------------
public interface OrbitMemberExposureOverhead extends OrbitMemberExposureOverheadOperations, OrbitMember, org.omg.CORBA.portable.IDLEntity 
{
} // interface OrbitMemberExposureOverhead
