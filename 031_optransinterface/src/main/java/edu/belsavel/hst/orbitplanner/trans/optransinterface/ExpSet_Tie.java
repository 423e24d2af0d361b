/*
 * Forwards the one setContainedExposures call of an ExpSet servant, with its key array and name
 * unchanged, to the ExpSetOperations delegate held in _impl.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class ExpSet_Tie extends _ExpSetImplBase {

	private ExpSetOperations _impl;

	// Constructors

	/**
	 * Tie Constructor
	 */
	public ExpSet_Tie() {
	}

	/**
	 * Tie Constructor
	 */
	public ExpSet_Tie(ExpSetOperations delegate) {
		_impl = delegate;
	}

	// Operations

	public void setContainedExposures(String key[], String name) {
		_impl.setContainedExposures(key, name);
	}

}
