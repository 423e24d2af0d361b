/*
 * Answers every ProposalSpec read with a fixed value and drops every write: int getters return 0,
 * text and Any getters return null, and each setter ignores its argument. TransImpl wraps one
 * instance in a ProposalSpec_Tie and returns it for every proposal number, so all proposals share
 * these answers.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.model;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.ProposalSpecOperations;

import org.omg.CORBA.Any;

/**
 * A stub implementation of ProposalSpec.
 */
public class ProposalSpecImpl implements ProposalSpecOperations {

	/**
	 * Stays 0 even after proposalId(int) is called.
	 */
	@Override
	public int proposalId() { return 0; }

	@Override
	public void proposalId(int id) { }

	@Override
	public String proposalType() { return null; }

	@Override
	public void proposalType(String value) { }

	@Override
	public String proposalTitle() { return null; }

	@Override
	public void proposalTitle(String value) { }

	@Override
	public String _abstract() { return null; }

	@Override
	public void _abstract(String value) { }

	@Override
	public String ppRunDate() { return null; }

	@Override
	public void ppRunDate(String value) { }

	@Override
	public int proposalVersion() { return 0; }

	@Override
	public void proposalVersion(int version) { }

	/**
	 * The value is ignored, so cycle() always stays null.
	 */
	@Override
	public Any cycle() { return null; }

	@Override
	public void cycle(Any value) { }
}
