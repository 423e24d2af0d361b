/*
 * Wraps an ExposureSpec reference so it can be passed as an out or inout CORBA parameter;
 * marshalling and the TypeCode are delegated to ExposureSpecHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Holder class for : ExposureSpec
 *  
 * @see optransinterface/ExposureSpec
 */
final public class ExposureSpecHolder
	implements org.omg.CORBA.portable.Streamable
{
	public ExposureSpec value = null;

	public ExposureSpecHolder()
	{
	}

	public ExposureSpecHolder(ExposureSpec initial)
	{
		value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) 
	{
		value = ExposureSpecHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) 
	{
		// A null value is passed straight on to the helper's write.
		ExposureSpecHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type() 
	{
		return ExposureSpecHelper.type();
	}

}
