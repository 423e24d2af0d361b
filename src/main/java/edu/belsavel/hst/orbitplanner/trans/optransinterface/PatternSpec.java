package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/*------------   PATTERN SPECIFICATION   ------------*/
public interface PatternSpec extends PatternSpecOperations, edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureGroup, org.omg.CORBA.portable.IDLEntity 
{
} // interface PatternSpec
