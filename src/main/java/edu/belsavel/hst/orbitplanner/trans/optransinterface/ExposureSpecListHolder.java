/*
 * Holds an ExposureSpec array for out or inout CORBA parameters; reading, writing and the TypeCode
 * are all handed to ExposureSpecListHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Holder class for : ExposureSpecList
 *  
 * @see optransinterface/ExposureSpecList
 */
final public class ExposureSpecListHolder
	implements org.omg.CORBA.portable.Streamable
{
	public ExposureSpec[] value = null;

	public ExposureSpecListHolder()
	{
	}

	public ExposureSpecListHolder(ExposureSpec[] initial)
	{
		value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) 
	{
		// Replaces the whole array reference with the one just read.
		value = ExposureSpecListHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) 
	{
		ExposureSpecListHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type() 
	{
		return ExposureSpecListHelper.type();
	}

}
