/*
 * Combines occultation operations with OrbitMember as a CORBA IDL entity.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface OrbitMemberOccultation
        extends OrbitMemberOccultationOperations,
        OrbitMember,
        org.omg.CORBA.portable.IDLEntity {
}
