/*
 * Forwards setContainedExposures on an ExposureGroup servant to an ExposureGroupOperations
 * delegate, passing the key array and name through with no checks or copying.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class ExposureGroup_Tie extends _ExposureGroupImplBase {

	private ExposureGroupOperations _impl;

	// Constructors

	/**
	 * Tie Constructor
	 */
	public ExposureGroup_Tie() {
	}

	/**
	 * Tie Constructor
	 */
	public ExposureGroup_Tie(ExposureGroupOperations delegate) {
		_impl = delegate;
	}

	// Operations

	public void setContainedExposures(String key[], String name) {
		_impl.setContainedExposures(key, name);
	}

}
