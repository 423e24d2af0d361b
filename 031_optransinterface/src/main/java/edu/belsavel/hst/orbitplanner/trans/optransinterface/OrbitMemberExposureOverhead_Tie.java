/*
 * Serves orbit-member exposure-overhead calls by tie delegation to the
 * OrbitMemberExposureOverheadOperations in _impl. The methods match those of the dump and FGS
 * pause ties one for one and keep no state of their own, so every read reflects the delegate and
 * every write goes straight to it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMemberExposureOverhead_Tie extends _OrbitMemberExposureOverheadImplBase {

	private OrbitMemberExposureOverheadOperations _impl;

	// Constructors

	/**
	 * Tie Constructor
	 */
	public OrbitMemberExposureOverhead_Tie() {
	}

	/**
	 * Tie Constructor
	 */
	public OrbitMemberExposureOverhead_Tie(OrbitMemberExposureOverheadOperations delegate) {
		// Sole assignment of the delegate; every method below depends on it being set.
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
	 * Notes, layer and subtype can each be set or cleared but not read through this class.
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
