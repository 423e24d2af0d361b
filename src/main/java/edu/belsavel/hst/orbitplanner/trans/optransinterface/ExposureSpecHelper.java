/*
 * Handles ExposureSpec references for CORBA: it writes and reads them on streams, stores them in
 * and takes them from Any values, and converts plain references with narrow or unchecked_narrow.
 * read decodes with the _ExposureSpecStub class and narrows the result, and extract reads the
 * Any's stream through read. type builds one interface TypeCode on first use, for insert and
 * ExposureSpecHolder.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/** 
 * Helper class for : ExposureSpec
 *  
 * @see optransinterface/ExposureSpec
 */
public abstract class ExposureSpecHelper
{
	private static String  _id = "IDL:optransinterface/ExposureSpec:1.0";

	public static void insert (org.omg.CORBA.Any a, ExposureSpec that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static ExposureSpec extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	/**
	 * Created at most once, under the lock of type().
	 */
	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// ORB.init() with no arguments returns the singleton ORB, which is enough for creating
			// TypeCodes.
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (ExposureSpecHelper.id (), "ExposureSpec");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static ExposureSpec read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow(istream.read_Object(_ExposureSpecStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, ExposureSpec value)
	{
		ostream.write_Object(value);
	}

	public static ExposureSpec narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof ExposureSpec)
			return (ExposureSpec)obj;
		else if (!obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		else
		{
			// The cast assumes an ObjectImpl; the new stub takes over obj's delegate, so calls on
			// the stub go through the same delegate as obj.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
			_ExposureSpecStub stub = new _ExposureSpecStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	public static ExposureSpec unchecked_narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof ExposureSpec)
			return (ExposureSpec)obj;
		else
		{
			// Any reference is accepted here, since no _is_a check comes before this wrap.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
			_ExposureSpecStub stub = new _ExposureSpecStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
