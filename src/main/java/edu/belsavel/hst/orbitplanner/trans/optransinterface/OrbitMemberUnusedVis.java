package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.portable.IDLEntity;

/** An interface for objects that
 * represent intervals when unallocated
 * visibility is available
 * during an orbit.
 **/
public interface OrbitMemberUnusedVis extends OrbitMemberUnusedVisOperations, OrbitMember, IDLEntity
{
}
