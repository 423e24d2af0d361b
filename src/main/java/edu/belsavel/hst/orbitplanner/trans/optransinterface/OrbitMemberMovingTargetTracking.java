/*
 * Joins OrbitMemberMovingTargetTrackingOperations with OrbitMember as one CORBA IDLEntity type
 * that declares no members itself.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.portable.IDLEntity;

public abstract interface OrbitMemberMovingTargetTracking
  extends OrbitMemberMovingTargetTrackingOperations, OrbitMember, IDLEntity
{
}
