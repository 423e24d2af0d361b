/*
 * Serves OrbitMemberRtUplink calls by extending the generated skeleton and forwarding each
 * operation unchanged to a separate operations object. The servant logic therefore need not
 * inherit from the skeleton. startOffset and duration each pair a getter with a setter, and notes,
 * layer and subtype each pair a set with an unset.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMemberRtUplink_Tie extends _OrbitMemberRtUplinkImplBase {

	/**
	 * This field is assigned only by the one-argument constructor, and every method below
	 * dereferences it.
	 */
	private OrbitMemberRtUplinkOperations _impl;

	public OrbitMemberRtUplink_Tie() {
	}

	public OrbitMemberRtUplink_Tie(OrbitMemberRtUplinkOperations ops) {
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
