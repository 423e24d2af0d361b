/*
 * Servant tie with the same one-operation shape as ParallelSpec_Tie: setContainedExposures
 * forwards an identifier array and a context string unchanged to a PatternSpecOperations delegate.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class PatternSpec_Tie
	extends _PatternSpecImplBase
	{
	private PatternSpecOperations	_impl;

//
//CONSTRUCTOR
//
	public PatternSpec_Tie()
		{
		}

	public PatternSpec_Tie(PatternSpecOperations delegate)
		{
		this._impl = delegate;
		}

//
// IDL Operations: PatternSpec
//
	public	void
	setContainedExposures(String[] identifiers,
		String exposureContext)
		{
		_impl.setContainedExposures(identifiers,exposureContext);
		}

	}
