/*
 * Joins the pointing-maneuver operations with OrbitMember and, through IDLEntity, marks the type
 * as IDL-mapped for CORBA.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberPointingManeuver extends OrbitMemberPointingManeuverOperations, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMember, org.omg.CORBA.portable.IDLEntity{
}
