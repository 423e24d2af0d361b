/*
 * Forwards each call on an OrbitMemberReadout CORBA servant to an OrbitMemberReadoutOperations
 * object, so the implementation need not extend the skeleton class. Each method passes its
 * arguments and result straight through, with no checks of its own.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMemberReadout_Tie extends _OrbitMemberReadoutImplBase {
	// Constructors
	public OrbitMemberReadout_Tie() {
	}

	/**
	 * Only this constructor sets the delegate, and every method dereferences _impl, so an instance
	 * built with no argument throws NullPointerException on any call.
	 */
	public OrbitMemberReadout_Tie(OrbitMemberReadoutOperations impl) {
		_impl = impl;
	}

	// Methods
	public void setOrbitNumber(int orbitNumber) {
		_impl.setOrbitNumber(orbitNumber);
	}

	public void deleteThis() {
		_impl.deleteThis();
	}

	public int startOffset() {
		return _impl.startOffset();
	}

	public void startOffset(int startOffset) {
		_impl.startOffset(startOffset);
	}

	public int duration() {
		return _impl.duration();
	}

	public void duration(int duration) {
		_impl.duration(duration);
	}

	public void setNotes(String[] note) {
		_impl.setNotes(note);
	}

	public void unsetNotes() {
		_impl.unsetNotes();
	}

	public void setLayer(int layer) {
		_impl.setLayer(layer);
	}

	public void unsetLayer() {
		_impl.unsetLayer();
	}

	public void setSubtype(String subtype) {
		_impl.setSubtype(subtype);
	}

	public void unsetSubtype() {
		_impl.unsetSubtype();
	}

	// Data
	private OrbitMemberReadoutOperations _impl;
}
