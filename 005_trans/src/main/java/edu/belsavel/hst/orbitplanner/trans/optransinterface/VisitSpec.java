package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Declares nothing itself; all behaviour comes from VisitSpecOperations.
 */
public interface VisitSpec extends VisitSpecOperations
{
}
