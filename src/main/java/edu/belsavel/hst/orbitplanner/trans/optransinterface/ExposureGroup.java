/*
 * Declares the ExposureGroup CORBA object type together with its operations.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface ExposureGroup extends ExposureGroupOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ExposureGroup
