/*
 * Combines offset-maneuver operations with OrbitMember as a CORBA IDL entity.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberOffsetManeuver
        extends OrbitMemberOffsetManeuverOperations,
        OrbitMember,
        org.omg.CORBA.portable.IDLEntity {
}
