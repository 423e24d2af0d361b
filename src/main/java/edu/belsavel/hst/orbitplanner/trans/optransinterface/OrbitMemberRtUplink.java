/*
 * Joins the OrbitMemberRtUplink operations with OrbitMember as a CORBA IDL entity.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.portable.IDLEntity;

public interface OrbitMemberRtUplink extends OrbitMemberRtUplinkOperations, OrbitMember, IDLEntity {
}
