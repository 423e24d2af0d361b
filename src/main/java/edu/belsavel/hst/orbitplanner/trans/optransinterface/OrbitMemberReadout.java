/*
 * Joins the readout operations with OrbitMember and, through IDLEntity, marks the result as an
 * IDL-mapped CORBA type.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberReadout extends edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadoutOperations, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMember, org.omg.CORBA.portable.IDLEntity{
}
