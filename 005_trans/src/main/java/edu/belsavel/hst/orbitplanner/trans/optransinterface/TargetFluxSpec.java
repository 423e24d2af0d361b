/*
 * Names the target flux type; its accessors come from TargetFluxSpecOperations.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface TargetFluxSpec extends TargetFluxSpecOperations
{
}
