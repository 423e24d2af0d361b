/*
 * Inherits all group operations unchanged, because pattern specs declare no members of their own.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface PatternSpecOperations extends ExposureGroupOperations
{
}
