/*
 * Extends the OrbitMemberShadowInterval skeleton and passes every incoming operation straight to a
 * separate operations object, so the servant logic does not have to subclass the skeleton.
 * startOffset and duration each have a getter and a setter overload. Notes, layer and subtype each
 * have a set and an unset.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMemberShadowInterval_Tie extends _OrbitMemberShadowIntervalImplBase {

	/**
	 * Assigned only by the one-argument constructor; each forwarding method below calls through
	 * it.
	 */
	private OrbitMemberShadowIntervalOperations _impl;

	public OrbitMemberShadowInterval_Tie() {
	}

	public OrbitMemberShadowInterval_Tie(OrbitMemberShadowIntervalOperations ops) {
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
