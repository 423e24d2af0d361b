package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * This interface provides access to the layer of a pattern or loop component.
 * This is a base type.
 */
public interface PatternLayerSpec
        extends PatternLayerSpecOperations, 
            org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
