/*
 * Extends the OrbitMemberSetup skeleton and forwards every remote operation, with its arguments
 * unchanged, to a supplied operations object. Servant logic can therefore live in a class outside
 * the skeleton hierarchy. Getters return the delegate's values directly, and each set method has a
 * matching unset.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMemberSetup_Tie extends _OrbitMemberSetupImplBase {

	/**
	 * Set only through the one-argument constructor; all forwarding methods dereference it.
	 */
	private OrbitMemberSetupOperations _impl;

	public OrbitMemberSetup_Tie() {
	}

	public OrbitMemberSetup_Tie(OrbitMemberSetupOperations ops) {
		_impl = ops;
	}

	public void setOrbitNumber(int orbitNumber) {
		_impl.setOrbitNumber(orbitNumber);
	}

	public void deleteThis() {
		_impl.deleteThis();
	}

	public int startOffset() {
		return _impl.startOffset();
	}

	public void startOffset(int nArg0) {
		_impl.startOffset(nArg0);
	}

	public int duration() {
		return _impl.duration();
	}

	public void duration(int nArg0) {
		_impl.duration(nArg0);
	}

	public void setNotes(String sArg0[]) {
		_impl.setNotes(sArg0);
	}

	public void unsetNotes() {
		_impl.unsetNotes();
	}

	public void setLayer(int nArg0) {
		_impl.setLayer(nArg0);
	}

	public void unsetLayer() {
		_impl.unsetLayer();
	}

	public void setSubtype(String sArg0) {
		_impl.setSubtype(sArg0);
	}

	public void unsetSubtype() {
		_impl.unsetSubtype();
	}

}
