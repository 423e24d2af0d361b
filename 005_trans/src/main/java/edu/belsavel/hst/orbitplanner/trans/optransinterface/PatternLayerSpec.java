/*
 * Names the pattern layer type; all its accessors come from PatternLayerSpecOperations.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface PatternLayerSpec extends PatternLayerSpecOperations
{
}
