/*
 * Declares the operations an ExposureSpec implementation provides, almost all as pairs of methods
 * that share one name: a no-argument getter and a one-argument setter of the same type.
 * ExposureSpec_Tie forwards every one of these calls to an object of this type. Values are
 * strings, booleans, a single int, string arrays, two-dimensional string arrays, or Any.
 * setOptionalParameter sets a value by name.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Interface definition: ExposureSpec.
 */
public interface ExposureSpecOperations
{
    /* operations  */
	String originalExp();
	void originalExp(String attributeValue);
	String visitNumber();
	void visitNumber(String attributeValue);
	/**
	 * Any-typed attributes carry a value whose concrete type the interface leaves to the caller
	 * and the implementation; the Any itself records that type.
	 */
	org.omg.CORBA.Any timePerExposure();
	void timePerExposure(org.omg.CORBA.Any attributeValue);
	String config();
	void config(String attributeValue);
	String opmode();
	void opmode(String attributeValue);
	/**
	 * Array attributes are passed whole: the getter returns an array and the setter takes one,
	 * with no per-element methods.
	 */
	String [] apertures();
	void apertures(String [] attributeValue);
	String [] spectralElements();
	void spectralElements(String [] attributeValue);
	org.omg.CORBA.Any minwave();
	void minwave(org.omg.CORBA.Any attributeValue);
	/**
	 * The only int attribute.
	 */
	int numbOfExp();
	void numbOfExp(int attributeValue);
	String cfstatus();
	void cfstatus(String attributeValue);
	String comments();
	void comments(String attributeValue);
	org.omg.CORBA.Any posTargX();
	void posTargX(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any posTargY();
	void posTargY(org.omg.CORBA.Any attributeValue);
	String PCSMode();
	void PCSMode(String attributeValue);
	String SAAContour();
	void SAAContour(String attributeValue);
	String intAcq();
	void intAcq(String attributeValue);
	boolean reqUplink();
	void reqUplink(boolean attributeValue);
	boolean RTAnalysis();
	void RTAnalysis(boolean attributeValue);
	String format();
	void format(String attributeValue);
	String GSPair();
	void GSPair(String attributeValue);
	String useOffset();
	void useOffset(String attributeValue);
	String saveOffset();
	void saveOffset(String attributeValue);
	boolean shadow();
	void shadow(boolean attributeValue);
	boolean lowSky();
	void lowSky(boolean attributeValue);
	String requiresEphemerisCorrection();
	void requiresEphemerisCorrection(String attributeValue);
	String orientNominal();
	void orientNominal(String attributeValue);
	org.omg.CORBA.Any period();
	void period(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any zeroPhase();
	void zeroPhase(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any phaseFrom();
	void phaseFrom(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any phaseTo();
	void phaseTo(org.omg.CORBA.Any attributeValue);
	String GSAcqScenario();
	void GSAcqScenario(String attributeValue);
	boolean newAlignment();
	void newAlignment(boolean attributeValue);
	boolean newObset();
	void newObset(boolean attributeValue);
	boolean newObsetFullAcq();
	void newObsetFullAcq(boolean attributeValue);
	String obsetID();
	void obsetID(String attributeValue);
	String endOrbit();
	void endOrbit(String attributeValue);
	org.omg.CORBA.Any pointingTol();
	void pointingTol(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any specComm();
	void specComm(org.omg.CORBA.Any attributeValue);
	String parallel();
	void parallel(String attributeValue);
	/**
	 * Two-dimensional string arrays; the interface fixes no row length, so rows may differ in
	 * length, as Java arrays allow.
	 */
	String [][] qelogsheet();
	void qelogsheet(String [][] attributeValue);
	String [][] qesiparm();
	void qesiparm(String [][] attributeValue);
	String [][] qasiStates();
	void qasiStates(String [][] attributeValue);
	org.omg.CORBA.Any minDuration();
	void minDuration(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any maxDuration();
	void maxDuration(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any minDurationRatio();
	void minDurationRatio(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any maxDurationRatio();
	void maxDurationRatio(org.omg.CORBA.Any attributeValue);
	boolean expand();
	void expand(boolean attributeValue);
	org.omg.CORBA.Any scanRate();
	void scanRate(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any scanOrient();
	void scanOrient(org.omg.CORBA.Any attributeValue);
	String scanDirection();

	void scanDirection(String attributeValue);
	org.omg.CORBA.Any scanLengthOffset();
	void scanLengthOffset(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any scanWidth();
	void scanWidth(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any scanWidthOffset();
	void scanWidthOffset(org.omg.CORBA.Any attributeValue);
	org.omg.CORBA.Any scanNumberLines();
	void scanNumberLines(org.omg.CORBA.Any attributeValue);

	/**
	 * The only method outside the getter and setter pairs. It sets a value by name, taking the
	 * value as an Any so that any type can be passed; which names are accepted is left to the
	 * implementation.
	 */
	void setOptionalParameter(String name, org.omg.CORBA.Any value);
}
