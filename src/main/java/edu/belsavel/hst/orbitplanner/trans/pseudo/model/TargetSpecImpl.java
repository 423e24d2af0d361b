/*
 * Answers the TargetSpec operations without storing anything: each getter returns null and each
 * setter drops its value. TransImpl builds one instance, wrapped in a TargetSpec_Tie, when it is
 * constructed, and returns it from ensureTargetSpec, makeTargetSpec and getTargetSpec for any
 * name. Its relateExposureSpecToTarget does nothing and fullTransSearch reads no target, so
 * nothing set here affects a plan.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.model;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetSpecOperations;

import org.omg.CORBA.Any;

/**
 * A stub implementation of TargetSpec.
 */
public class TargetSpecImpl implements TargetSpecOperations {

	/**
	 * TransImpl hands out this one instance for every target name. Since setters discard, all
	 * targets read back the same defaults.
	 */
	@Override
	public String name() { return null; }

	/**
	 * Dropped, so name() reads null even right after this call, and targets cannot be told apart
	 * by reading their name back.
	 */
	@Override
	public void name(String value) { }

	@Override
	public String type() { return null; }

	@Override
	public void type(String value) { }

	/**
	 * Coordinate, uncertainty and proper-motion getters return null rather than a numeric zero.
	 * Callers must handle null before doing arithmetic.
	 */
	@Override
	public Any j2000ra() { return null; }

	/**
	 * Coordinates set here are lost; a caller that writes them and reads them back gets null, not
	 * the value written.
	 */
	@Override
	public void j2000ra(Any value) { }

	@Override
	public Any j2000dec() { return null; }

	@Override
	public void j2000dec(Any value) { }

	@Override
	public Any raUncertainty() { return null; }

	@Override
	public void raUncertainty(Any value) { }

	@Override
	public Any decUncertainty() { return null; }

	@Override
	public void decUncertainty(Any value) { }

	/**
	 * The computed positions are null as well, since nothing here derives them from the J2000
	 * values, epoch or proper motion.
	 */
	@Override
	public Any computedDec() { return null; }

	@Override
	public void computedDec(Any value) { }

	@Override
	public Any computedRa() { return null; }

	@Override
	public void computedRa(Any value) { }

	@Override
	public Any j2000ProperMotionDec() { return null; }

	@Override
	public void j2000ProperMotionDec(Any value) { }

	@Override
	public Any j2000ProperMotionRa() { return null; }

	@Override
	public void j2000ProperMotionRa(Any value) { }

	@Override
	public Any properMotionDec() { return null; }

	@Override
	public void properMotionDec(Any value) { }

	@Override
	public Any properMotionRa() { return null; }

	@Override
	public void properMotionRa(Any value) { }

	/**
	 * Epoch and equinox are Any like the coordinates and stay null, so no time reference goes with
	 * any position.
	 */
	@Override
	public Any epoch() { return null; }

	@Override
	public void epoch(Any value) { }

	@Override
	public Any equinox() { return null; }

	@Override
	public void equinox(Any value) { }

	@Override
	public Any parallax() { return null; }

	@Override
	public void parallax(Any value) { }

	@Override
	public Any radialVelocity() { return null; }

	@Override
	public void radialVelocity(Any value) { }

	@Override
	public Any redshift() { return null; }

	@Override
	public void redshift(Any value) { }

	/**
	 * Corner data is typed as Any and is always null here, for both offset and J2000 forms.
	 */
	@Override
	public Any positionsOfCorners() { return null; }

	@Override
	public void positionsOfCorners(Any value) { }

	@Override
	public Any offsetsToCorners() { return null; }

	@Override
	public void offsetsToCorners(Any value) { }

	@Override
	public Any j2000PositionsOfCorners() { return null; }

	@Override
	public void j2000PositionsOfCorners(Any value) { }

	/**
	 * Acquisition uncertainty and its units are dropped together, so neither can be read back to
	 * interpret the other.
	 */
	@Override
	public Any acqUncert() { return null; }

	@Override
	public void acqUncert(Any value) { }

	@Override
	public Any acqUncUnits() { return null; }

	@Override
	public void acqUncUnits(Any value) { }

	@Override
	public Any ephUncert() { return null; }

	@Override
	public void ephUncert(Any value) { }

	@Override
	public Any ephUncUnits() { return null; }

	@Override
	public void ephUncUnits(Any value) { }

	/**
	 * Ephemeris settings are dropped like the rest; ephUncert and ephUncUnits above likewise read
	 * null.
	 */
	@Override
	public String ephemerisCenter() { return null; }

	@Override
	public void ephemerisCenter(String value) { }

	@Override
	public String positionType() { return null; }

	@Override
	public void positionType(String value) { }

	@Override
	public String areaType() { return null; }

	@Override
	public void areaType(String value) { }

	/**
	 * radius is typed String, not Any like the coordinates, but reads null all the same.
	 */
	@Override
	public String radius() { return null; }

	@Override
	public void radius(String value) { }

	/**
	 * The three levels and their options are independent fields. Each is null regardless of what
	 * was set on the others.
	 */
	@Override
	public String level1() { return null; }

	@Override
	public void level1(String value) { }

	@Override
	public String level2() { return null; }

	@Override
	public void level2(String value) { }

	@Override
	public String level3() { return null; }

	@Override
	public void level3(String value) { }

	@Override
	public Any level1Options() { return null; }

	@Override
	public void level1Options(Any value) { }

	@Override
	public Any level2Options() { return null; }

	@Override
	public void level2Options(Any value) { }

	@Override
	public Any level3Options() { return null; }

	@Override
	public void level3Options(Any value) { }

	/**
	 * number is not tied to the target's name here; both read null.
	 */
	@Override
	public String number() { return null; }

	@Override
	public void number(String value) { }

	@Override
	public String coordinateSource() { return null; }

	@Override
	public void coordinateSource(String value) { }

	@Override
	public String referenceFrame() { return null; }

	@Override
	public void referenceFrame(String value) { }

	@Override
	public String plateId() { return null; }

	@Override
	public void plateId(String value) { }

	@Override
	public String parentTarget() { return null; }

	/**
	 * parentTarget drops the name it is given, so no target is linked to another.
	 */
	@Override
	public void parentTarget(String value) { }

	/**
	 * Free-text fields return null, not an empty string.
	 */
	@Override
	public String comments() { return null; }

	@Override
	public void comments(String value) { }

	@Override
	public String descrip() { return null; }

	@Override
	public void descrip(String value) { }

	@Override
	public String window() { return null; }

	/**
	 * A window written here is lost on return, so window() gives null to every caller, for every
	 * target name.
	 */
	@Override
	public void window(String value) { }
}
