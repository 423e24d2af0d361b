/*
 * Servant tie for proposal-level data. It forwards each getter and setter pair to a
 * ProposalSpecOperations delegate. ppRunDate travels as a String and cycle as a CORBA Any, and
 * both pass through unchanged.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class ProposalSpec_Tie
	extends _ProposalSpecImplBase
	{
	private ProposalSpecOperations	_impl;

//
//CONSTRUCTOR
//
	public ProposalSpec_Tie()
		{
		}

	public ProposalSpec_Tie(ProposalSpecOperations delegate)
		{
		this._impl = delegate;
		}

//
// IDL Operations: ProposalSpec
//
	public	int
	proposalId()
		{
		return _impl.proposalId();
		}
		
	public	void
	proposalId(int id)
		{
		_impl.proposalId(id);
		}

	public	String
	proposalType()
		{
		return _impl.proposalType();
		}
		
	public	void
	proposalType(String type)
		{
		_impl.proposalType(type);
		}
		
	public	String
	proposalTitle()
		{
		return _impl.proposalTitle();
		}
		
	public	void
	proposalTitle(String title)
		{
		_impl.proposalTitle(title);
		}
		
	/**
	 * The leading underscore follows the IDL-to-Java mapping, which prefixes identifiers that
	 * clash with Java keywords; the IDL attribute itself is abstract.
	 */
	public	String
	_abstract()
		{
		return _impl._abstract();
		}
		
	public	void
	_abstract(String _abstract)
		{
		_impl._abstract(_abstract);
		}

	public	String
	ppRunDate()
		{
		return _impl.ppRunDate();
		}
		
	public	void
	ppRunDate(String ppRunDate)
		{
		_impl.ppRunDate(ppRunDate);
		}

	public	int
	proposalVersion()
		{
		return _impl.proposalVersion();
		}
		
	public	void
	proposalVersion(int version)
		{
		_impl.proposalVersion(version);
		}

	public	org.omg.CORBA.Any
	cycle()
		{
		return _impl.cycle();
		}
		
	public	void
	cycle(org.omg.CORBA.Any cycle)
		{
		_impl.cycle(cycle);
		}

	}
