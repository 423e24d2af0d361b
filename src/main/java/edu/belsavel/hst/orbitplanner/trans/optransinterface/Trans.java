/*
 * Declares the Trans CORBA object type, combining its operations with the standard CORBA object
 * and IDL entity interfaces.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
* Generated from IDL interface "Trans".
*/

public interface Trans
   extends edu.belsavel.hst.orbitplanner.trans.optransinterface.TransOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity 
{
   /**
    * These are distinct integer codes from 1 to 7, and fields of a Java interface are implicitly
    * public static final.
    */
   int PATTERN = 1;
   int PARALLEL = 2;
   int SEQUENCE_NON_INT = 3;
   int SAME_ALIGNMENT = 4;
   int SAME_ALIGNMENT_DONT_SPLIT = 5;
   int SAME_OBSET = 6;
   int SAME_GUIDE_STARS = 7;
} // interface Trans
