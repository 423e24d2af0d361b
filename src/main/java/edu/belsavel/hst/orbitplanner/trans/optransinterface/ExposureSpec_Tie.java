/*
 * ExposureSpec servant that does no work of its own. Every getter, every setter and
 * setOptionalParameter are forwarded unchanged to the ExposureSpecOperations object held in _impl,
 * and any result comes back as is. It extends _ExposureSpecImplBase and binds it to the
 * implementation given at construction. Each method mirrors one declared in
 * ExposureSpecOperations, so a signature change there must be repeated here.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class ExposureSpec_Tie
	extends _ExposureSpecImplBase
{

	/**
	 * The delegate for all calls. Only the one-argument constructor assigns it, and this class has
	 * no setter, so it stays fixed for the object's life.
	 */
	private ExposureSpecOperations _impl;

	/**
	 * Leaves _impl null. Every method below dereferences _impl, so an object built this way throws
	 * NullPointerException on any forwarded call.
	 */
	public ExposureSpec_Tie()
	{
	}

	/**
	 * A null impl is stored as given; no check is made here.
	 */
	public ExposureSpec_Tie(ExposureSpecOperations impl)
	{
		_impl = impl;
	}

	public String originalExp()
	{
		// Getters return exactly what _impl returns, including null for object types.
		return _impl.originalExp();
	}
	/**
	 * The tie keeps no state besides _impl, so a getter called after a setter reports whatever
	 * _impl now holds.
	 */
	public void originalExp(String attValue)
	{
		_impl.originalExp(attValue);
	}
	public String visitNumber()
	{
		return _impl.visitNumber();
	}
	public void visitNumber(String attValue)
	{
		_impl.visitNumber(attValue);
	}
	/**
	 * Any values pass through by reference in both directions; the tie neither reads nor copies
	 * their contents.
	 */
	public org.omg.CORBA.Any timePerExposure()
	{
		return _impl.timePerExposure();
	}
	public void timePerExposure(org.omg.CORBA.Any attValue)
	{
		_impl.timePerExposure(attValue);
	}
	public String config()
	{
		return _impl.config();
	}
	public void config(String attValue)
	{
		_impl.config(attValue);
	}
	public String opmode()
	{
		return _impl.opmode();
	}
	public void opmode(String attValue)
	{
		_impl.opmode(attValue);
	}
	/**
	 * The tie passes on the array object it receives without copying it.
	 */
	public String [] apertures()
	{
		return _impl.apertures();
	}
	public void apertures(String [] attValue)
	{
		_impl.apertures(attValue);
	}
	public String [] spectralElements()
	{
		return _impl.spectralElements();
	}
	public void spectralElements(String [] attValue)
	{
		_impl.spectralElements(attValue);
	}
	public org.omg.CORBA.Any minwave()
	{
		return _impl.minwave();
	}
	public void minwave(org.omg.CORBA.Any attValue)
	{
		_impl.minwave(attValue);
	}
	/**
	 * int and boolean attributes are forwarded the same way, with the primitive passed by value as
	 * usual in Java.
	 */
	public int numbOfExp()
	{
		return _impl.numbOfExp();
	}
	public void numbOfExp(int attValue)
	{
		_impl.numbOfExp(attValue);
	}
	public String cfstatus()
	{
		return _impl.cfstatus();
	}
	public void cfstatus(String attValue)
	{
		_impl.cfstatus(attValue);
	}
	public String comments()
	{
		return _impl.comments();
	}
	public void comments(String attValue)
	{
		_impl.comments(attValue);
	}
	public org.omg.CORBA.Any posTargX()
	{
		return _impl.posTargX();
	}
	public void posTargX(org.omg.CORBA.Any attValue)
	{
		_impl.posTargX(attValue);
	}
	public org.omg.CORBA.Any posTargY()
	{
		return _impl.posTargY();
	}
	public void posTargY(org.omg.CORBA.Any attValue)
	{
		_impl.posTargY(attValue);
	}
	public String PCSMode()
	{
		return _impl.PCSMode();
	}
	public void PCSMode(String attValue)
	{
		_impl.PCSMode(attValue);
	}
	public String SAAContour()
	{
		return _impl.SAAContour();
	}
	public void SAAContour(String attValue)
	{
		_impl.SAAContour(attValue);
	}
	public String intAcq()
	{
		return _impl.intAcq();
	}
	public void intAcq(String attValue)
	{
		_impl.intAcq(attValue);
	}
	public boolean reqUplink()
	{
		return _impl.reqUplink();
	}
	public void reqUplink(boolean attValue)
	{
		_impl.reqUplink(attValue);
	}
	public boolean RTAnalysis()
	{
		return _impl.RTAnalysis();
	}
	public void RTAnalysis(boolean attValue)
	{
		_impl.RTAnalysis(attValue);
	}
	public String format()
	{
		return _impl.format();
	}
	public void format(String attValue)
	{
		_impl.format(attValue);
	}
	public String GSPair()
	{
		return _impl.GSPair();
	}
	public void GSPair(String attValue)
	{
		_impl.GSPair(attValue);
	}
	public String useOffset()
	{
		return _impl.useOffset();
	}
	public void useOffset(String attValue)
	{
		_impl.useOffset(attValue);
	}
	public String saveOffset()
	{
		return _impl.saveOffset();
	}
	public void saveOffset(String attValue)
	{
		_impl.saveOffset(attValue);
	}
	public boolean shadow()
	{
		return _impl.shadow();
	}
	public void shadow(boolean attValue)
	{
		_impl.shadow(attValue);
	}
	public boolean lowSky()
	{
		return _impl.lowSky();
	}
	public void lowSky(boolean attValue)
	{
		_impl.lowSky(attValue);
	}
	public String requiresEphemerisCorrection()
	{
		return _impl.requiresEphemerisCorrection();
	}
	public void requiresEphemerisCorrection(String attValue)
	{
		_impl.requiresEphemerisCorrection(attValue);
	}
	public String orientNominal()
	{
		return _impl.orientNominal();
	}
	public void orientNominal(String attValue)
	{
		_impl.orientNominal(attValue);
	}
	/**
	 * The tie imposes no order between setter calls; each one is forwarded on its own.
	 */
	public org.omg.CORBA.Any period()
	{
		return _impl.period();
	}
	public void period(org.omg.CORBA.Any attValue)
	{
		_impl.period(attValue);
	}
	public org.omg.CORBA.Any zeroPhase()
	{
		return _impl.zeroPhase();
	}
	public void zeroPhase(org.omg.CORBA.Any attValue)
	{
		_impl.zeroPhase(attValue);
	}
	public org.omg.CORBA.Any phaseFrom()
	{
		return _impl.phaseFrom();
	}
	public void phaseFrom(org.omg.CORBA.Any attValue)
	{
		_impl.phaseFrom(attValue);
	}
	public org.omg.CORBA.Any phaseTo()
	{
		return _impl.phaseTo();
	}
	public void phaseTo(org.omg.CORBA.Any attValue)
	{
		_impl.phaseTo(attValue);
	}
	public String GSAcqScenario()
	{
		return _impl.GSAcqScenario();
	}
	public void GSAcqScenario(String attValue)
	{
		_impl.GSAcqScenario(attValue);
	}
	public boolean newAlignment()
	{
		return _impl.newAlignment();
	}
	public void newAlignment(boolean attValue)
	{
		_impl.newAlignment(attValue);
	}
	public boolean newObset()
	{
		return _impl.newObset();
	}
	public void newObset(boolean attValue)
	{
		_impl.newObset(attValue);
	}
	/**
	 * newObset and newObsetFullAcq are forwarded as independent booleans; the tie does not make
	 * one imply the other.
	 */
	public boolean newObsetFullAcq()
	{
		return _impl.newObsetFullAcq();
	}
	public void newObsetFullAcq(boolean attValue)
	{
		_impl.newObsetFullAcq(attValue);
	}
	public String obsetID()
	{
		return _impl.obsetID();
	}
	public void obsetID(String attValue)
	{
		_impl.obsetID(attValue);
	}
	public String endOrbit()
	{
		return _impl.endOrbit();
	}
	public void endOrbit(String attValue)
	{
		_impl.endOrbit(attValue);
	}
	public org.omg.CORBA.Any pointingTol()
	{
		return _impl.pointingTol();
	}
	public void pointingTol(org.omg.CORBA.Any attValue)
	{
		_impl.pointingTol(attValue);
	}
	public org.omg.CORBA.Any specComm()
	{
		return _impl.specComm();
	}
	public void specComm(org.omg.CORBA.Any attValue)
	{
		_impl.specComm(attValue);
	}
	public String parallel()
	{
		return _impl.parallel();
	}
	public void parallel(String attValue)
	{
		_impl.parallel(attValue);
	}
	/**
	 * Two-dimensional arrays are forwarded as the same outer array, rows included.
	 */
	public String [][] qelogsheet()
	{
		return _impl.qelogsheet();
	}
	public void qelogsheet(String [][] attValue)
	{
		_impl.qelogsheet(attValue);
	}
	public String [][] qesiparm()
	{
		return _impl.qesiparm();
	}
	public void qesiparm(String [][] attValue)
	{
		_impl.qesiparm(attValue);
	}
	public String [][] qasiStates()
	{
		return _impl.qasiStates();
	}
	public void qasiStates(String [][] attValue)
	{
		_impl.qasiStates(attValue);
	}
	/**
	 * Each minimum and maximum is forwarded separately, so the tie never compares them.
	 */
	public org.omg.CORBA.Any minDuration()
	{
		return _impl.minDuration();
	}
	public void minDuration(org.omg.CORBA.Any attValue)
	{
		_impl.minDuration(attValue);
	}
	public org.omg.CORBA.Any maxDuration()
	{
		return _impl.maxDuration();
	}
	public void maxDuration(org.omg.CORBA.Any attValue)
	{
		_impl.maxDuration(attValue);
	}
	public org.omg.CORBA.Any minDurationRatio()
	{
		return _impl.minDurationRatio();
	}
	public void minDurationRatio(org.omg.CORBA.Any attValue)
	{
		_impl.minDurationRatio(attValue);
	}
	public org.omg.CORBA.Any maxDurationRatio()
	{
		return _impl.maxDurationRatio();
	}
	public void maxDurationRatio(org.omg.CORBA.Any attValue)
	{
		_impl.maxDurationRatio(attValue);
	}
	public boolean expand()
	{
		return _impl.expand();
	}
	public void expand(boolean attValue)
	{
		_impl.expand(attValue);
	}
	public org.omg.CORBA.Any scanRate()
	{
		return _impl.scanRate();
	}
	public void scanRate(org.omg.CORBA.Any attValue)
	{
		_impl.scanRate(attValue);
	}
	public org.omg.CORBA.Any scanOrient()
	{
		return _impl.scanOrient();
	}
	public void scanOrient(org.omg.CORBA.Any attValue)
	{
		_impl.scanOrient(attValue);
	}
	/**
	 * scanDirection is the only scan attribute that is a String; the other scan attributes are
	 * Any.
	 */
	public String scanDirection()
	{
		return _impl.scanDirection();
	}
	public void scanDirection(String attValue)
	{
		_impl.scanDirection(attValue);
	}
	public org.omg.CORBA.Any scanLengthOffset()
	{
		return _impl.scanLengthOffset();
	}
	public void scanLengthOffset(org.omg.CORBA.Any attValue)
	{
		_impl.scanLengthOffset(attValue);
	}
	public org.omg.CORBA.Any scanWidth()
	{
		return _impl.scanWidth();
	}
	public void scanWidth(org.omg.CORBA.Any attValue)
	{
		_impl.scanWidth(attValue);
	}
	public org.omg.CORBA.Any scanWidthOffset()
	{
		return _impl.scanWidthOffset();
	}
	public void scanWidthOffset(org.omg.CORBA.Any attValue)
	{
		_impl.scanWidthOffset(attValue);
	}
	/**
	 * scanNumberLines is an Any rather than an int, so its concrete type is set by whoever fills
	 * the Any, not by this signature.
	 */
	public org.omg.CORBA.Any scanNumberLines()
	{
		return _impl.scanNumberLines();
	}
	public void scanNumberLines(org.omg.CORBA.Any attValue)
	{
		_impl.scanNumberLines(attValue);
	}
	/**
	 * Called key here and name in ExposureSpecOperations. Both arguments go to _impl unchanged,
	 * with no check that key is non-null or known.
	 */
	public void setOptionalParameter(String key, org.omg.CORBA.Any value)
	{
		_impl.setOptionalParameter(key, value);
	}

}
