/*
 * Serves orbit-member dump calls by tie delegation: each operation and attribute accessor calls
 * the same-named method on the OrbitMemberDumpOperations held in _impl. Optional fields come as
 * set/unset pairs with no getter, while startOffset and duration are plain read/write int pairs.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMemberDump_Tie extends _OrbitMemberDumpImplBase {

	private OrbitMemberDumpOperations _impl;

	// Constructors

	/**
	 * Tie Constructor
	 */
	public OrbitMemberDump_Tie() {
	}

	/**
	 * Tie Constructor
	 */
	public OrbitMemberDump_Tie(OrbitMemberDumpOperations delegate) {
		// The only place _impl is assigned; each forwarding method uses it without a null check.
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
	 * setNotes and unsetNotes form a pair, so clearing is a separate call rather than passing null
	 * or an empty array.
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
