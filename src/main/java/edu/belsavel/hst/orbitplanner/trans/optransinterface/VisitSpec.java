/*
 * Combines the VisitSpecOperations methods with CORBA object-reference and IDL-entity typing,
 * adding no members itself.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface VisitSpec
		extends VisitSpecOperations, org.omg.CORBA.Object,
				org.omg.CORBA.portable.IDLEntity
{

}
