/*
 * Serves an exposure placed in an orbit by tie delegation: each method calls the same-named method
 * on the OrbitMemberExposureOperations held in _impl and keeps nothing locally. Exposure fields
 * such as keys, ids, target, coordinates, configuration and pattern positions are write-only
 * set/unset pairs, while alBegin, alEnd, endOverhead, startOffset and duration can also be read.
 * The later orbit placement methods are the same ones the dump, overhead and FGS pause ties
 * expose, so one delegate answers both the exposure and the placement calls.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class OrbitMemberExposure_Tie extends _OrbitMemberExposureImplBase {

	/**
	 * Single delegate for all calls; it is never reassigned after construction.
	 */
	private OrbitMemberExposureOperations _impl;

	// Constructors

	/**
	 * Tie Constructor
	 */
	public OrbitMemberExposure_Tie() {
	}

	/**
	 * Tie Constructor
	 */
	public OrbitMemberExposure_Tie(OrbitMemberExposureOperations delegate) {
		// Callers must use this constructor before any request is served, since the no-argument
		// one leaves _impl unset.
		_impl = delegate;
	}

	// Attributes
	public void setExposureKey(String value) {
		// For each optional field, a set call stores a value and the matching unset call clears
		// it; which one was made last is tracked only by the delegate.
		_impl.setExposureKey(value);
	}

	public void unsetExposureKey() {
		_impl.unsetExposureKey();
	}

	public void setExposureNum(int value) {
		_impl.setExposureNum(value);
	}

	public void unsetExposureNum() {
		_impl.unsetExposureNum();
	}

	public void setExposureTime(double value) {
		_impl.setExposureTime(value);
	}

	public void unsetExposureTime() {
		_impl.unsetExposureTime();
	}

	public void setFeature(String[] value) {
		_impl.setFeature(value);
	}

	public void unsetFeature() {
		_impl.unsetFeature();
	}

	public void setCopyNum(int value) {
		_impl.setCopyNum(value);
	}

	public void unsetCopyNum() {
		_impl.unsetCopyNum();
	}

	public void setSplitNum(int value) {
		_impl.setSplitNum(value);
	}

	public void unsetSplitNum() {
		_impl.unsetSplitNum();
	}

	/**
	 * The expand factor is a double here; it is not the same as the boolean expand attribute on
	 * ExposureSpec_Tie.
	 */
	public void setExpand(double value) {
		_impl.setExpand(value);
	}

	public void unsetExpand() {
		_impl.unsetExpand();
	}

	public void setWavelength(double value) {
		_impl.setWavelength(value);
	}

	public void unsetWavelength() {
		_impl.unsetWavelength();
	}

	public void setLogsheetId(String value) {
		_impl.setLogsheetId(value);
	}

	public void unsetLogsheetId() {
		_impl.unsetLogsheetId();
	}

	public void setExposureId(String value) {
		_impl.setExposureId(value);
	}

	public void unsetExposureId() {
		_impl.unsetExposureId();
	}

	public void setAlignmentId(String value) {
		_impl.setAlignmentId(value);
	}

	public void unsetAlignmentId() {
		_impl.unsetAlignmentId();
	}

	public void setObsetId(String value) {
		_impl.setObsetId(value);
	}

	public void unsetObsetId() {
		_impl.unsetObsetId();
	}

	public void setSuId(String value) {
		_impl.setSuId(value);
	}

	public void unsetSuId() {
		_impl.unsetSuId();
	}

	public void setTarget(String value) {
		_impl.setTarget(value);
	}

	public void unsetTarget() {
		_impl.unsetTarget();
	}

	/**
	 * The ra and dec values are passed as raw doubles with no unit or range check; any such
	 * checking belongs to the delegate.
	 */
	public void setRa(double value) {
		_impl.setRa(value);
	}

	public void unsetRa() {
		_impl.unsetRa();
	}

	public void setDec(double value) {
		_impl.setDec(value);
	}

	public void unsetDec() {
		_impl.unsetDec();
	}

	public void setConfig(String value) {
		_impl.setConfig(value);
	}

	public void unsetConfig() {
		_impl.unsetConfig();
	}

	public void setOpmode(String value) {
		_impl.setOpmode(value);
	}

	public void unsetOpmode() {
		_impl.unsetOpmode();
	}

	/**
	 * The aperture and spectral element arrays are handed over by reference, so later edits to the
	 * same array by the caller reach the delegate unless it copies them.
	 */
	public void setApertures(String[] value) {
		_impl.setApertures(value);
	}

	public void unsetApertures() {
		_impl.unsetApertures();
	}

	public void setSpectralElements(String[] value) {
		_impl.setSpectralElements(value);
	}

	public void unsetSpectralElements() {
		_impl.unsetSpectralElements();
	}

	public void setAlignmentTime(int value) {
		_impl.setAlignmentTime(value);
	}

	public void unsetAlignmentTime() {
		_impl.unsetAlignmentTime();
	}

	public void setPrimPatPos(int value) {
		_impl.setPrimPatPos(value);
	}

	public void unsetPrimPatPos() {
		_impl.unsetPrimPatPos();
	}

	public void setSecPatPos(int value) {
		_impl.setSecPatPos(value);
	}

	public void unsetSecPatPos() {
		_impl.unsetSecPatPos();
	}

	public void setActualDuration(double value) {
		_impl.setActualDuration(value);
	}

	public void unsetActualDuration() {
		_impl.unsetActualDuration();
	}

	/**
	 * These int attributes follow the getter/setter pairing rather than set/unset, so reading one
	 * before any write returns whatever default the delegate holds.
	 */
	public int alBegin() {
		return _impl.alBegin();
	}
	public void alBegin(int value) {
		_impl.alBegin(value);
	}

	public int alEnd() {
		return _impl.alEnd();
	}
	public void alEnd(int value) {
		_impl.alEnd(value);
	}
	public int endOverhead() {
		return _impl.endOverhead();
	}
	public void endOverhead(int value) {
		_impl.endOverhead(value);
	}
	/**
	 * From here on the methods match the placement set on OrbitMemberDump_Tie, forwarded to the
	 * same delegate.
	 */
	public void setOrbitNumber (int objectId) {
		_impl.setOrbitNumber(objectId);
	}
	public void deleteThis () {
		_impl.deleteThis();
	}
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
