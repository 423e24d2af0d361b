/*
 * Names the proposal type; its accessors come from ProposalSpecOperations.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public interface ProposalSpec extends ProposalSpecOperations
{
}
