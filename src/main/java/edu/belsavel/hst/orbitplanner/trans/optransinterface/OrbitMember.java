package edu.belsavel.hst.orbitplanner.trans.optransinterface;

//
//   This class hierarchy maps the abstract Orbit Planner information onto
//   the corresponding Java classes.  Those java classes serve as business
//   objects, and also as persistent objects for storage of that data in a 
//   database.
//   
//   Derived classes serve to hold that object member specific parameters.
//   All such additional parameters are optional.
//======================================================================
//
//  Base 'class' for all Orbit memebers.
//---------------------------------------
public interface OrbitMember extends OrbitMemberOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{
} // interface OrbitMember
