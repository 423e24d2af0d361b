/*
 * Inherits all group operations unchanged, because parallel specs declare no members of their own.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface ParallelSpecOperations extends ExposureGroupOperations
{
}
