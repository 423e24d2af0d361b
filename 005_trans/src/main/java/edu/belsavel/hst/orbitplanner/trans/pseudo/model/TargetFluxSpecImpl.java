package edu.belsavel.hst.orbitplanner.trans.pseudo.model;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetFluxSpec;

import java.util.List;

/**
 * A stub implementation of TargetFluxSpec.
 */
public class TargetFluxSpecImpl implements TargetFluxSpec {

	/**
	 * Getters return null or an empty array, and every setter discards its value.
	 */
	@Override
	public String type() { return null; }

	@Override
	public void type(String value) { }

	@Override
	public Object dVal() { return null; }

	@Override
	public void dVal(Object value) { }

	@Override
	public Object uncertaintyVal() { return null; }

	@Override
	public void uncertaintyVal(Object value) { }

	@Override
	public String[] bands() { return new String[0]; }

	@Override
	public void bands(String[] value) { }

	/**
	 * This List overload is outside TargetFluxSpec and ignores its value like the array setter.
	 */
	public void bands(List<String> value) { }

	@Override
	public Object wavelength() { return null; }

	@Override
	public void wavelength(Object value) { }

	@Override
	public String charVal() { return null; }

	@Override
	public void charVal(String value) { }
}
