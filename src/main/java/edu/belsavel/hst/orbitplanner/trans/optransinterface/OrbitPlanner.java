/*
 * Joins OrbitPlannerOperations with CORBA Object and IDLEntity, adding no members.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.portable.IDLEntity;

public interface OrbitPlanner
	extends OrbitPlannerOperations, org.omg.CORBA.Object, IDLEntity
{
} // interface OrbitPlanner
