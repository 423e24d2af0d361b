/*
 * Declares the ExposureSpec CORBA object type together with its operations.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface ExposureSpec extends ExposureSpecOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // interface ExposureSpec
