/*
 * Declares the attribute surface of an exposure specification as pairs of Java methods that share
 * a name: the no-argument form reads an attribute and the one-argument form writes it. Quantities
 * whose type may vary travel as CORBA Any values, labels and modes as String, flags as boolean,
 * counts as int, and tables as String[][]. ExposureSpec_Tie forwards each of these methods to an
 * implementation of this interface, so the read/write pairing and the types chosen here must stay
 * in step with that class.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;

public interface ExposureSpecOperations {

	// Attributes
	public String originalExp();
	public void originalExp(String value);
	public String visitNumber();
	public void visitNumber(String value);
	/**
	 * An Any carries its own TypeCode, so callers must insert and extract with matching types;
	 * nothing here fixes the unit or the numeric kind.
	 */
	public Any timePerExposure();
	public void timePerExposure(Any value);
	public String config();
	public void config(String value);
	public String opmode();
	public void opmode(String value);
	public String[] apertures();
	public void apertures(String[] value);
	public String[] spectralElements();
	public void spectralElements(String[] value);
	public Any minwave();
	public void minwave(Any value);
	/**
	 * numbOfExp is a plain int, so unlike the Any-typed quantities it always holds a number and
	 * has no TypeCode to check.
	 */
	public int numbOfExp();
	public void numbOfExp(int value);
	public String cfstatus();
	public void cfstatus(String value);
	public String comments();
	public void comments(String value);
	public Any posTargX();
	public void posTargX(Any value);
	public Any posTargY();
	public void posTargY(Any value);
	public String PCSMode();
	public void PCSMode(String value);
	public String SAAContour();
	public void SAAContour(String value);
	public String intAcq();
	public void intAcq(String value);
	public boolean reqUplink();
	public void reqUplink(boolean value);
	public boolean RTAnalysis();
	public void RTAnalysis(boolean value);
	public String format();
	public void format(String value);
	public String GSPair();
	public void GSPair(String value);
	public String useOffset();
	public void useOffset(String value);
	public String saveOffset();
	public void saveOffset(String value);
	public boolean shadow();
	public void shadow(boolean value);
	public boolean lowSky();
	public void lowSky(boolean value);
	public String requiresEphemerisCorrection();
	public void requiresEphemerisCorrection(String value);
	public String orientNominal();
	public void orientNominal(String value);
	public Any period();
	public void period(Any value);
	public Any zeroPhase();
	public void zeroPhase(Any value);
	public Any phaseFrom();
	public void phaseFrom(Any value);
	public Any phaseTo();
	public void phaseTo(Any value);
	public String GSAcqScenario();
	public void GSAcqScenario(String value);
	public boolean newAlignment();
	public void newAlignment(boolean value);
	public boolean newObset();
	public void newObset(boolean value);
	public boolean newObsetFullAcq();
	public void newObsetFullAcq(boolean value);
	public String obsetID();
	public void obsetID(String value);
	public String endOrbit();
	public void endOrbit(String value);
	public Any pointingTol();
	public void pointingTol(Any value);
	public Any specComm();
	public void specComm(Any value);
	public String parallel();
	public void parallel(String value);
	/**
	 * These three attributes are tables held as arrays of String rows; the interface itself does
	 * not require every row to have the same length.
	 */
	public String[][] qelogsheet();
	public void qelogsheet(String[][] value);
	public String[][] qesiparm();
	public void qesiparm(String[][] value);
	public String[][] qasiStates();
	public void qasiStates(String[][] value);
	public Any minDuration();
	public void minDuration(Any value);
	public Any maxDuration();
	public void maxDuration(Any value);
	public Any minDurationRatio();
	public void minDurationRatio(Any value);
	public Any maxDurationRatio();
	public void maxDurationRatio(Any value);
	/**
	 * expand is a boolean here, while OrbitMemberExposureOperations declares setExpand with a
	 * double, so the two must not be mixed up when data is moved between them.
	 */
	public boolean expand();
	public void expand(boolean value);
	/**
	 * Writes an attribute chosen by name at run time instead of through a dedicated setter; how an
	 * unknown name or a mistyped Any is handled is left to the implementation.
	 */
	public void setOptionalParameter(String name, Any value);
}
