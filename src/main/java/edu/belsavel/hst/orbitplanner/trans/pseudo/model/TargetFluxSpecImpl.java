/*
 * Answers every TargetFluxSpec read with a fixed value and drops every write. TransImpl returns
 * one shared instance for every target name, so no flux data is kept per target.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.model;

import edu.belsavel.hst.orbitplanner.trans.optransinterface.TargetFluxSpecOperations;

import org.omg.CORBA.Any;

import java.util.List;

/**
 * A stub implementation of TargetFluxSpec.
 */
public class TargetFluxSpecImpl implements TargetFluxSpecOperations {

	@Override
	public String type() { return null; }

	@Override
	public void type(String value) { }

	@Override
	public Any dVal() { return null; }

	@Override
	public void dVal(Any value) { }

	@Override
	public Any uncertaintyVal() { return null; }

	@Override
	public void uncertaintyVal(Any value) { }

	/**
	 * An empty array, not null, so callers can loop over it without a check.
	 */
	@Override
	public String[] bands() { return new String[0]; }

	@Override
	public void bands(String[] value) { }

	/**
	 * Not part of the interface; ignores the list like the array form.
	 */
	public void bands(List<String> value) { }

	@Override
	public Any wavelength() { return null; }

	@Override
	public void wavelength(Any value) { }

	@Override
	public String charVal() { return null; }

	@Override
	public void charVal(String value) { }
}
