/*
 * Servant tie for target flux data. It forwards each getter and setter pair to a
 * TargetFluxSpecOperations delegate. Numeric values travel as CORBA Any, bands as a String array,
 * and type and charVal as strings.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class TargetFluxSpec_Tie
	extends _TargetFluxSpecImplBase
	{
	private TargetFluxSpecOperations	_impl;

//
//CONSTRUCTOR
//
	public TargetFluxSpec_Tie()
		{
		}

	public TargetFluxSpec_Tie(TargetFluxSpecOperations delegate)
		{
		this._impl = delegate;
		}

//
// IDL Operations from TargetFluxSpec
//
	public String type()
		{
		// This type() is the IDL attribute named type and returns a String; it is unrelated to the
		// TypeCode-returning type() of Helper classes.
		return _impl.type();
		}

	public void type(String type)
		{
		_impl.type(type);
		}
		
	public org.omg.CORBA.Any dVal()
		{
		return _impl.dVal();
		}

	public void dVal(org.omg.CORBA.Any value)
		{
		_impl.dVal(value);
		}
		
	public org.omg.CORBA.Any uncertaintyVal()
		{
		return _impl.uncertaintyVal();
		}

	public void uncertaintyVal(org.omg.CORBA.Any value)
		{
		_impl.uncertaintyVal(value);
		}
		
	public String[] bands()
		{
		return _impl.bands();
		}

	public void bands(String[] bands)
		{
		_impl.bands(bands);
		}
		
	public org.omg.CORBA.Any wavelength()
		{
		return _impl.wavelength();
		}

	public void wavelength(org.omg.CORBA.Any value)
		{
		_impl.wavelength(value);
		}
		
	public String charVal()
		{
		return _impl.charVal();
		}

	public void charVal(String value)
		{
		_impl.charVal(value);
		}
	}
