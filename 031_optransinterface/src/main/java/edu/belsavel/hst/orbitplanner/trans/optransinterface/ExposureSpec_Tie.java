/*
 * Exposes an exposure specification as a CORBA servant by tie delegation: every getter and setter
 * declared in ExposureSpecOperations is implemented here as a single call on the _impl delegate.
 * No state is kept apart from that reference, so all values live in the delegate and a read sees
 * whatever the delegate last stored or computes. Callers must build the object with the delegating
 * constructor, since that is the only place _impl is assigned.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;

public class ExposureSpec_Tie extends _ExposureSpecImplBase {

	/**
	 * The only state of the servant; each method below reads it without a null check, so it must
	 * be set before any call arrives.
	 */
	private ExposureSpecOperations _impl;

	// Constructors

	/**
	 * Tie Constructor
	 */
	public ExposureSpec_Tie() {
	}

	/**
	 * Tie Constructor
	 */
	public ExposureSpec_Tie(ExposureSpecOperations delegate) {
		// Stores the delegate by reference, so changes made directly on the delegate show through
		// this servant and the reverse.
		_impl = delegate;
	}

	// Attributes
	public String originalExp() {
		// Each getter returns the delegate's value as is, and each setter passes its argument on
		// unchanged, with no validation or conversion in between.
		return _impl.originalExp();
	}

	public void originalExp(String value) {
		_impl.originalExp(value);
	}

	public String visitNumber() {
		return _impl.visitNumber();
	}

	public void visitNumber(String value) {
		_impl.visitNumber(value);
	}

	/**
	 * Any values are handed over as the same object, so a caller that later changes the contents
	 * of an Any it passed in also changes what the delegate holds, unless the delegate copies it.
	 */
	public Any timePerExposure() {
		return _impl.timePerExposure();
	}
	
	public void timePerExposure(Any value) {
		_impl.timePerExposure(value);
	}

	public String config() {
		return _impl.config();
	}

	public void config(String value) {
		_impl.config(value);
	}

	public String opmode() {
		return _impl.opmode();
	}

	public void opmode(String value) {
		_impl.opmode(value);
	}

	/**
	 * Arrays are passed by reference in both directions; nothing here makes a defensive copy, and
	 * a null or empty array reaches the delegate unchanged.
	 */
	public String[] apertures() {
		return _impl.apertures();
	}

	public void apertures(String[] value) {
		_impl.apertures(value);
	}

	public String[] spectralElements() {
		return _impl.spectralElements();
	}

	public void spectralElements(String[] value) {
		_impl.spectralElements(value);
	}

	public Any minwave() {
		return _impl.minwave();
	}

	public void minwave(Any value) {
		_impl.minwave(value);
	}

	/**
	 * The int count is passed unchanged; negative or zero values are not rejected here, so any
	 * range rule belongs to the delegate.
	 */
	public int numbOfExp() {
		return _impl.numbOfExp();
	}

	public void numbOfExp(int value) {
		_impl.numbOfExp(value);
	}

	public String cfstatus() {
		return _impl.cfstatus();
	}

	public void cfstatus(String value) {
		_impl.cfstatus(value);
	}

	public String comments() {
		return _impl.comments();
	}

	public void comments(String value) {
		_impl.comments(value);
	}

	public Any posTargX() {
		return _impl.posTargX();
	}

	public void posTargX(Any value) {
		_impl.posTargX(value);
	}

	public Any posTargY() {
		return _impl.posTargY();
	}

	public void posTargY(Any value) {
		_impl.posTargY(value);
	}

	public String PCSMode() {
		return _impl.PCSMode();
	}

	public void PCSMode(String value) {
		_impl.PCSMode(value);
	}

	public String SAAContour() {
		return _impl.SAAContour();
	}

	public void SAAContour(String value) {
		_impl.SAAContour(value);
	}

	public String intAcq() {
		return _impl.intAcq();
	}

	public void intAcq(String value) {
		_impl.intAcq(value);
	}

	/**
	 * Boolean flags have no unset state in this interface, so a false from the delegate cannot be
	 * told apart from a value that was never written.
	 */
	public boolean reqUplink() {
		return _impl.reqUplink();
	}

	public void reqUplink(boolean value) {
		_impl.reqUplink(value);
	}

	public boolean RTAnalysis() {
		return _impl.RTAnalysis();
	}

	public void RTAnalysis(boolean value) {
		_impl.RTAnalysis(value);
	}

	public String format() {
		return _impl.format();
	}

	public void format(String value) {
		_impl.format(value);
	}

	public String GSPair() {
		return _impl.GSPair();
	}

	public void GSPair(String value) {
		_impl.GSPair(value);
	}

	public String useOffset() {
		return _impl.useOffset();
	}

	public void useOffset(String value) {
		_impl.useOffset(value);
	}
	
	public String saveOffset() {
		return _impl.saveOffset();
	}

	public void saveOffset(String value) {
		_impl.saveOffset(value);
	}

	public boolean shadow() {
		return _impl.shadow();
	}
	
	public void shadow(boolean value) {
		_impl.shadow(value);
	}

	public boolean lowSky() {
		return _impl.lowSky();
	}

	public void lowSky(boolean value) {
		_impl.lowSky(value);
	}

	public String requiresEphemerisCorrection() {
		return _impl.requiresEphemerisCorrection();
	}

	public void requiresEphemerisCorrection(String value) {
		_impl.requiresEphemerisCorrection(value);
	}

	public String orientNominal() {
		return _impl.orientNominal();
	}

	public void orientNominal(String value) {
		_impl.orientNominal(value);
	}

	public Any period() {
		return _impl.period();
	}

	public void period(Any value) {
		_impl.period(value);
	}

	public Any zeroPhase() {
		return _impl.zeroPhase();
	}

	public void zeroPhase(Any value) {
		_impl.zeroPhase(value);
	}

	public Any phaseFrom() {
		return _impl.phaseFrom();
	}

	public void phaseFrom(Any value) {
		_impl.phaseFrom(value);
	}

	public Any phaseTo() {
		return _impl.phaseTo();
	}

	public void phaseTo(Any value) {
		_impl.phaseTo(value);
	}

	public String GSAcqScenario() {
		return _impl.GSAcqScenario();
	}

	public void GSAcqScenario(String value) {
		_impl.GSAcqScenario(value);
	}

	public boolean newAlignment() {
		return _impl.newAlignment();
	}

	public void newAlignment(boolean value) {
		_impl.newAlignment(value);
	}

	public boolean newObset() {
		return _impl.newObset();
	}

	public void newObset(boolean value) {
		_impl.newObset(value);
	}

	public boolean newObsetFullAcq() {
		return _impl.newObsetFullAcq();
	}

	public void newObsetFullAcq(boolean value) {
		_impl.newObsetFullAcq(value);
	}

	public String obsetID() {
		return _impl.obsetID();
	}

	public void obsetID(String value) {
		_impl.obsetID(value);
	}

	public String endOrbit() {
		return _impl.endOrbit();
	}

	public void endOrbit(String value) {
		_impl.endOrbit(value);
	}

	public Any pointingTol() {
		return _impl.pointingTol();
	}

	public void pointingTol(Any value) {
		_impl.pointingTol(value);
	}

	public Any specComm() {
		return _impl.specComm();
	}

	public void specComm(Any value) {
		_impl.specComm(value);
	}

	public String parallel() {
		return _impl.parallel();
	}
	
	public void parallel(String value) {
		_impl.parallel(value);
	}

	/**
	 * The table getters return the delegate's row array itself, so a caller that edits a row edits
	 * the stored table too, unless the delegate returns a copy.
	 */
	public String[][] qelogsheet() {
		return _impl.qelogsheet();
	}

	/**
	 * String value[][] is the older C-style array declarator and means the same type as String[][]
	 * in the interface, so this still implements the declared setter.
	 */
	public void qelogsheet(String value[][]) {
		_impl.qelogsheet(value);
	}

	public String[][] qesiparm() {
		return _impl.qesiparm();
	}

	public void qesiparm(String value[][]) {
		_impl.qesiparm(value);
	}

	public String[][] qasiStates() {
		return _impl.qasiStates();
	}

	public void qasiStates(String value[][]) {
		_impl.qasiStates(value);
	}

	public Any minDuration() {
		return _impl.minDuration();
	}

	public void minDuration(Any value) {
		_impl.minDuration(value);
	}

	public Any maxDuration() {
		return _impl.maxDuration();
	}

	public void maxDuration(Any value) {
		_impl.maxDuration(value);
	}

	public Any minDurationRatio() {
		return _impl.minDurationRatio();
	}

	public void minDurationRatio(Any value) {
		_impl.minDurationRatio(value);
	}

	public Any maxDurationRatio() {
		return _impl.maxDurationRatio();
	}

	public void maxDurationRatio(Any value) {
		_impl.maxDurationRatio(value);
	}
	/**
	 * Reads the boolean expand flag, which is kept separate from the double passed to setExpand on
	 * the orbit member exposure ties.
	 */
	public boolean expand() {
		return _impl.expand();
	}

	public void expand(boolean value) {
		_impl.expand(value);
	}

	/**
	 * Forwards the attribute name and its Any without resolving the name here, so name lookup and
	 * type checks happen only in the delegate.
	 */
	public void setOptionalParameter(String name, Any value) {
		_impl.setOptionalParameter(name, value);
	}


}
