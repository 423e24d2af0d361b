/*
 * Servant that forwards setContainedExposures to the ExposureGroupOperations object given at
 * construction.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class ExposureGroup_Tie
	extends _ExposureGroupImplBase
{

	private ExposureGroupOperations _impl;

	/**
	 * Leaves _impl null, while forwarding needs a non-null delegate.
	 */
	public ExposureGroup_Tie()
	{
	}

	public ExposureGroup_Tie(ExposureGroupOperations impl)
	{
		_impl = impl;
	}

	public void setContainedExposures(String[] exp, String ID)
	{
		_impl.setContainedExposures(exp, ID);
	}

}
