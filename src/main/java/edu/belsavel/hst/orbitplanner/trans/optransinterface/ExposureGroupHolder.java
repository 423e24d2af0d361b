/*
 * Streamable holder that lets an ExposureGroup reference travel as an out or inout parameter;
 * _read fills the public value field and _write sends it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Holder class for : ExposureGroup
 *  
 * @see optransinterface/ExposureGroup
 */
final public class ExposureGroupHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * Null until it is set by a constructor, by the caller or by _read.
	 */
	public ExposureGroup value = null;

	public ExposureGroupHolder()
	{
	}

	public ExposureGroupHolder(ExposureGroup initial)
	{
		value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) 
	{
		value = ExposureGroupHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) 
	{
		ExposureGroupHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type() 
	{
		return ExposureGroupHelper.type();
	}

}
