package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/** An interface for objects that
 * represent time intervals
 * during an orbit when
 * the observatory is supposed to
 * be talking to TDRSS.
 **/
public interface OrbitMemberTDRSSIntervalOperations extends OrbitMemberOperations
{
}
