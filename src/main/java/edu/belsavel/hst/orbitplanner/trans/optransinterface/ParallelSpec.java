package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * This is the CORBA interface to ParallelSpec.
 */
public interface ParallelSpec
        extends ParallelSpecOperations,
            ExposureGroup,
            org.omg.CORBA.portable.IDLEntity
{
}
