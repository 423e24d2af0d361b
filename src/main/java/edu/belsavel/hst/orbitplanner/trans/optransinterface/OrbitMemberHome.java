/*
 * Combines OrbitMemberHomeOperations and OrbitMember into one CORBA IDLEntity type that declares
 * no members itself.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.portable.IDLEntity;

public abstract interface OrbitMemberHome
  extends OrbitMemberHomeOperations, OrbitMember, IDLEntity
{
} // interface OrbitMemberHome
