package edu.belsavel.hst.orbitplanner.trans.pseudo.model;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetSpec;

/**
 * A stub implementation of TargetSpec.
 */
public class TargetSpecImpl implements TargetSpec {

	/**
	 * TransImpl hands out this one instance for every target name. Since setters discard, all
	 * targets read back the same defaults.
	 */
	@Override
	public String name() { return null; }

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
	public Object j2000ra() { return null; }

	@Override
	public void j2000ra(Object value) { }

	@Override
	public Object j2000dec() { return null; }

	@Override
	public void j2000dec(Object value) { }

	@Override
	public Object raUncertainty() { return null; }

	@Override
	public void raUncertainty(Object value) { }

	@Override
	public Object decUncertainty() { return null; }

	@Override
	public void decUncertainty(Object value) { }

	@Override
	public Object computedDec() { return null; }

	@Override
	public void computedDec(Object value) { }

	@Override
	public Object computedRa() { return null; }

	@Override
	public void computedRa(Object value) { }

	@Override
	public Object j2000ProperMotionDec() { return null; }

	@Override
	public void j2000ProperMotionDec(Object value) { }

	@Override
	public Object j2000ProperMotionRa() { return null; }

	@Override
	public void j2000ProperMotionRa(Object value) { }

	@Override
	public Object properMotionDec() { return null; }

	@Override
	public void properMotionDec(Object value) { }

	@Override
	public Object properMotionRa() { return null; }

	@Override
	public void properMotionRa(Object value) { }

	@Override
	public Object epoch() { return null; }

	@Override
	public void epoch(Object value) { }

	@Override
	public Object equinox() { return null; }

	@Override
	public void equinox(Object value) { }

	@Override
	public Object parallax() { return null; }

	@Override
	public void parallax(Object value) { }

	@Override
	public Object radialVelocity() { return null; }

	@Override
	public void radialVelocity(Object value) { }

	@Override
	public Object redshift() { return null; }

	@Override
	public void redshift(Object value) { }

	/**
	 * Corner data is typed as Object and is always null here, for both offset and J2000 forms.
	 */
	@Override
	public Object positionsOfCorners() { return null; }

	@Override
	public void positionsOfCorners(Object value) { }

	@Override
	public Object offsetsToCorners() { return null; }

	@Override
	public void offsetsToCorners(Object value) { }

	@Override
	public Object j2000PositionsOfCorners() { return null; }

	@Override
	public void j2000PositionsOfCorners(Object value) { }

	@Override
	public Object acqUncert() { return null; }

	@Override
	public void acqUncert(Object value) { }

	@Override
	public Object acqUncUnits() { return null; }

	@Override
	public void acqUncUnits(Object value) { }

	@Override
	public Object ephUncert() { return null; }

	@Override
	public void ephUncert(Object value) { }

	@Override
	public Object ephUncUnits() { return null; }

	@Override
	public void ephUncUnits(Object value) { }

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
	public Object level1Options() { return null; }

	@Override
	public void level1Options(Object value) { }

	@Override
	public Object level2Options() { return null; }

	@Override
	public void level2Options(Object value) { }

	@Override
	public Object level3Options() { return null; }

	@Override
	public void level3Options(Object value) { }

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

	@Override
	public void window(String value) { }
}
