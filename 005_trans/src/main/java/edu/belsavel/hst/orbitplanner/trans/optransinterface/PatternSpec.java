/*
 * Joins the pattern-spec operations with ExposureGroup, so any pattern spec is also a group.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface PatternSpec extends PatternSpecOperations, ExposureGroup
{
}
