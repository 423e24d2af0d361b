/*
 * Holds, for each exposure, the values TransImpl plans from, behind the ExposureSpec operations.
 * TransImpl.ensureExposureSpec makes one the first time an exposure name is asked for, passing the
 * visit number, and hands it out wrapped in an ExposureSpec_Tie. A later fullTransSearch keeps
 * only the objects whose visitNumber equals the visit named in initializeTrans. It sorts them by
 * originalExp read as an integer and places each one numbOfExp times for timePerExposure seconds.
 * The other operations only satisfy the interface.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.model;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpecOperations;

import org.omg.CORBA.Any;

import java.util.List;

/**
 * A stub implementation of ExposureSpec. It keeps what TransImpl plans from: the exposure's
 * number (originalExp), its visit, its time per exposure and its number of exposures; every other
 * getter returns a fixed default, and every other setter discards its value.
 */
public class ExposureSpecImpl implements ExposureSpecOperations {

	/**
	 * Null until set. TransImpl trims it and parses it as an int to sort and number the exposures,
	 * falling back to 0 for null or non-numeric text: " 12 " gives 12 and "12a" gives 0. Several
	 * 0s keep their order of first sending, since the list sort is stable. The text also appears
	 * as given in the overrun warning.
	 */
	private String originalExp;
	/**
	 * Compared with equals against the visit initializeTrans named, so a null value keeps the
	 * exposure out of every search, and setting a new value moves the exposure into another
	 * visit's plan.
	 */
	private String visitNumber;
	/**
	 * Stored as given. TransImpl reads a double, float, long or numeric string from it and treats
	 * null or any other kind as 0 seconds. The placed duration is rounded up, so 12.3 occupies 13
	 * s of the orbit while 12.3 is reported as the exposure time.
	 */
	private Any timePerExposure;
	/**
	 * TransImpl plans max(1, numbOfExp) copies, so 0 or a negative value still gives one copy;
	 * copy numbers are set only when there are two or more.
	 */
	private int numbOfExp;

	/**
	 * Only the first ensureExposureSpec call for a name gets here; a later call with another visit
	 * number returns the existing object with its visit unchanged.
	 */
	public ExposureSpecImpl(String visitNumber) {
		this.visitNumber = visitNumber;
	}

	@Override
	public String originalExp() { return originalExp; }

	@Override
	public void originalExp(String value) { originalExp = value; }

	@Override
	public String visitNumber() { return visitNumber; }

	@Override
	public void visitNumber(String value) {	visitNumber = value; }

	@Override
	public Any timePerExposure() { return timePerExposure; }

	@Override
	public void timePerExposure(Any value) { timePerExposure = value; }

	@Override
	public String config() { return null; }

	@Override
	public void config(String value) { }

	@Override
	public String opmode() { return null; }

	@Override
	public void opmode(String value) { }

	/**
	 * Array getters return an empty array rather than null, so callers can iterate without a null
	 * check.
	 */
	@Override
	public String[] apertures() { return new String[0]; }

	@Override
	public void apertures(String[] value) { }

	/**
	 * This overload and the other List forms are outside the interface and drop their value like
	 * the array setters.
	 */
	public void apertures(List<String> value) { }

	@Override
	public String[] spectralElements() { return new String[0]; }

	@Override
	public void spectralElements(String[] value) { }

	public void spectralElements(List<String> value) { }

	@Override
	public Any minwave() { return null; }

	@Override
	public void minwave(Any value) { }

	/**
	 * 0 until the setter is called.
	 */
	@Override
	public int numbOfExp() { return numbOfExp; }

	/**
	 * Each copy is checked on its own. With 3 copies of 1000 s after the 390 s acquisition, the
	 * first ends at 1390 and the second at 1390+190+1000=2580. The third would end at 3770, past
	 * 3200, so it starts orbit 2 after the 300 s reacquisition and ends at 1300.
	 */
	@Override
	public void numbOfExp(int value) { numbOfExp = value; }

	@Override
	public String cfstatus() { return null; }

	@Override
	public void cfstatus(String value) { }

	@Override
	public String comments() { return null; }

	@Override
	public void comments(String value) { }

	@Override
	public Any posTargX() { return null; }

	@Override
	public void posTargX(Any value) { }

	@Override
	public Any posTargY() { return null; }

	@Override
	public void posTargY(Any value) { }

	@Override
	public String PCSMode() { return null; }

	@Override
	public void PCSMode(String value) { }

	@Override
	public String SAAContour() { return null; }

	@Override
	public void SAAContour(String contourName) { }

	@Override
	public String intAcq() { return null; }

	@Override
	public void intAcq(String value) { }

	/**
	 * Boolean getters always report false, whatever was set.
	 */
	@Override
	public boolean reqUplink() { return false; }

	@Override
	public void reqUplink(boolean value) { }

	@Override
	public boolean RTAnalysis() { return false; }

	@Override
	public void RTAnalysis(boolean value) { }

	@Override
	public String format() { return null; }

	@Override
	public void format(String value) { }

	@Override
	public String GSPair() { return null; }

	@Override
	public void GSPair(String value) { }

	@Override
	public String useOffset() { return null; }

	@Override
	public void useOffset(String value) { }

	@Override
	public String saveOffset() { return null; }

	@Override
	public void saveOffset(String value) { }

	@Override
	public boolean shadow() { return false; }

	@Override
	public void shadow(boolean value) { }

	@Override
	public boolean lowSky() { return false; }

	@Override
	public void lowSky(boolean value) { }

	@Override
	public String requiresEphemerisCorrection() { return null; }

	@Override
	public void requiresEphemerisCorrection(String value) { }

	@Override
	public String orientNominal() { return null; }

	@Override
	public void orientNominal(String value) { }

	@Override
	public Any period() { return null; }

	@Override
	public void period(Any value) { }

	@Override
	public Any zeroPhase() { return null; }

	@Override
	public void zeroPhase(Any value) { }

	@Override
	public Any phaseFrom() { return null; }

	@Override
	public void phaseFrom(Any value) { }

	@Override
	public Any phaseTo() { return null; }

	@Override
	public void phaseTo(Any value) { }

	@Override
	public String GSAcqScenario() { return null; }

	@Override
	public void GSAcqScenario(String value) { }

	@Override
	public boolean newAlignment() { return false; }

	@Override
	public void newAlignment(boolean value) { }

	@Override
	public boolean newObset() { return false; }

	@Override
	public void newObset(boolean value) { }

	@Override
	public boolean newObsetFullAcq() { return false; }

	@Override
	public void newObsetFullAcq(boolean value) { }

	@Override
	public String obsetID() { return null; }

	@Override
	public void obsetID(String value) { }

	@Override
	public String endOrbit() { return null; }

	@Override
	public void endOrbit(String value) { }

	@Override
	public Any pointingTol() { return null; }

	@Override
	public void pointingTol(Any value) { }

	@Override
	public Any specComm() { return null; }

	@Override
	public void specComm(Any value) { }

	@Override
	public String parallel() { return null; }

	@Override
	public void parallel(String value) { }

	/**
	 * The outer array is empty (length 0), so there are no rows to index. This is the same for
	 * qesiparm and qasiStates.
	 */
	@Override
	public String[][] qelogsheet() { return new String[0][]; }

	@Override
	public void qelogsheet(String[][] value) { }

	/**
	 * This takes a flat List<String>, not a list of rows, so it has no one-to-one match with the
	 * String[][] setter. The value is ignored.
	 */
	public void qelogsheet(List<String> value) { }

	@Override
	public String[][] qesiparm() { return new String[0][]; }

	@Override
	public void qesiparm(String[][] value) { }

	public void qesiparm(List<String> value) { }

	@Override
	public String[][] qasiStates() { return new String[0][]; }

	@Override
	public void qasiStates(String[][] value) { }

	public void qasiStates(List<String> value) { }

	/**
	 * Duration limits are dropped; TransImpl sizes each copy from timePerExposure alone, so none
	 * of these bounds a plan.
	 */
	@Override
	public Any minDuration() { return null; }

	@Override
	public void minDuration(Any value) { }

	@Override
	public Any maxDuration() { return null; }

	@Override
	public void maxDuration(Any value) { }

	@Override
	public Any minDurationRatio() { return null; }

	@Override
	public void minDurationRatio(Any value) { }

	@Override
	public Any maxDurationRatio() { return null; }

	@Override
	public void maxDurationRatio(Any value) { }

	@Override
	public boolean expand() { return false; }

	@Override
	public void expand(boolean value) { }

	@Override
	public Any scanRate() { return null; }

	@Override
	public void scanRate(Any value) { }

	@Override
	public Any scanOrient() { return null; }

	@Override
	public void scanOrient(Any value) { }

	@Override
	public String scanDirection() { return null; }

	@Override
	public void scanDirection(String value) { }

	@Override
	public Any scanLengthOffset() { return null; }

	@Override
	public void scanLengthOffset(Any value) { }

	@Override
	public Any scanWidth() { return null; }

	@Override
	public void scanWidth(Any value) { }

	@Override
	public Any scanWidthOffset() { return null; }

	@Override
	public void scanWidthOffset(Any value) { }

	/**
	 * Scan settings are dropped as well, and a plan never depends on them.
	 */
	@Override
	public Any scanNumberLines() { return null; }

	@Override
	public void scanNumberLines(Any value) { }

	/**
	 * Optional parameters are accepted under any name and value and dropped. No name is rejected.
	 */
	@Override
	public void setOptionalParameter(String parameterName, Any parameterValue) { }
}
