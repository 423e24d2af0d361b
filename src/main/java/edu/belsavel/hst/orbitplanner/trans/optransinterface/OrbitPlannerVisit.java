/*
 * Joins OrbitPlannerVisitOperations with CORBA Object and IDLEntity; it declares no members
 * itself.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.portable.IDLEntity;

public interface OrbitPlannerVisit
	extends OrbitPlannerVisitOperations, org.omg.CORBA.Object, IDLEntity
{
} // interface OrbitPlannerVisit
