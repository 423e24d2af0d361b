package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
* Generated from IDL interface "TargetFluxSpec".
*/

public interface TargetFluxSpec
   extends edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetFluxSpecOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{
} // interface TargetFluxSpec
