/*
 * Declares the ExpSet CORBA type, combining its operations with ExposureGroup.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface ExpSet extends ExpSetOperations, ExposureGroup, org.omg.CORBA.portable.IDLEntity
{
} // interface ExpSet
