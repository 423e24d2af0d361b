/*
 * Servant tie whose single operation passes an array of exposure identifiers and a context string
 * unchanged to a ParallelSpecOperations delegate.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class ParallelSpec_Tie
	extends _ParallelSpecImplBase
	{
	private ParallelSpecOperations	_impl;

//
//CONSTRUCTOR
//
	public ParallelSpec_Tie()
		{
		}

	public ParallelSpec_Tie(ParallelSpecOperations delegate)
		{
		this._impl = delegate;
		}

//
// IDL Operations: ParallelSpec
//
	public	void
	setContainedExposures(String[] identifiers,
		String exposureContext)
		{
		_impl.setContainedExposures(identifiers,exposureContext);
		}

	}
