/*
 * Names the target type; its accessors come from TargetSpecOperations.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface TargetSpec extends TargetSpecOperations
{
}
