/*
 * Joins OrbitMemberTdrssIntervalOperations and OrbitMember into one IDL entity interface.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberTdrssInterval extends OrbitMemberTdrssIntervalOperations, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMember, org.omg.CORBA.portable.IDLEntity {
}
