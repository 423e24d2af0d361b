/*
 * Serves FGS pause orbit members by tie delegation to the OrbitMemberFgsPauseOperations in _impl.
 * It offers the same placement operations and attributes as the dump and overhead ties and keeps
 * no state of its own besides the delegate reference.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMemberFgsPause_Tie extends _OrbitMemberFgsPauseImplBase {

	private OrbitMemberFgsPauseOperations _impl;

	// Constructors

	/**
	 * Tie Constructor
	 */
	public OrbitMemberFgsPause_Tie() {
	}

	/**
	 * Tie Constructor
	 */
	public OrbitMemberFgsPause_Tie(OrbitMemberFgsPauseOperations delegate) {
		// Only assignment of the delegate; calls reach _impl without a null check.
		_impl = delegate;
	}

	// Operations

	public void setOrbitNumber (int objectId) {
		_impl.setOrbitNumber(objectId);
	}

	public void deleteThis () {
		_impl.deleteThis();
	}

	// Attributes
	public int startOffset() {
		return _impl.startOffset();
	}
	public void startOffset(int value) {
		_impl.startOffset(value);
	}
	public int duration() {
		return _impl.duration();
	}
	public void duration(int value) {
		_impl.duration(value);
	}
	/**
	 * A null or empty notes array is passed on as is, so clearing should go through unsetNotes.
	 */
	public void setNotes(String[] value) {
		_impl.setNotes(value);
	}
	public void unsetNotes() {
		_impl.unsetNotes();
	}
	public void setLayer(int value) {
		_impl.setLayer(value);
	}
	public void unsetLayer() {
		_impl.unsetLayer();
	}
	public void setSubtype(String arg) {
		_impl.setSubtype(arg);
	}
	public void unsetSubtype() {
		_impl.unsetSubtype();
	}
}
