/*
 * Joins the parallel-spec operations with ExposureGroup, so any parallel spec is also a group.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface ParallelSpec extends ParallelSpecOperations, ExposureGroup
{
}
