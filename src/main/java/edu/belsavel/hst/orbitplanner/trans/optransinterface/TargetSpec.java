package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
* Generated from IDL interface "TargetSpec".
*/

public interface TargetSpec
   extends edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetSpecOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{
} // interface TargetSpec
