/*
 * Marshals ExposureGroup object references to and from CORBA streams and Any values, and narrows
 * plain CORBA references to ExposureGroup. insert and extract build on write and read, and read
 * feeds each reference it decodes into narrow. type lazily creates one cached interface TypeCode,
 * which insert and ExposureGroupHolder use.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/** 
 * Helper class for : ExposureGroup
 *  
 * @see optransinterface/ExposureGroup
 */
public abstract class ExposureGroupHelper
{
	/**
	 * Repository ID used both by the TypeCode and by narrow's _is_a check.
	 */
	private static String  _id = "IDL:optransinterface/ExposureGroup:1.0";

	public static void insert (org.omg.CORBA.Any a, ExposureGroup that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		// The value is written before the Any reads it back, so read_value sees the complete
		// marshalled reference.
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static ExposureGroup extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (ExposureGroupHelper.id (), "ExposureGroup");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static ExposureGroup read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow(istream.read_Object(_ExposureGroupStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, ExposureGroup value)
	{
		ostream.write_Object(value);
	}

	public static ExposureGroup narrow(org.omg.CORBA.Object obj)
	{
		// Order matters: a null or local ExposureGroup object returns without calling _is_a. Only
		// an object that fails _is_a gets BAD_PARAM.
		if (obj == null)
			return null;
		else if (obj instanceof ExposureGroup)
			return (ExposureGroup)obj;
		else if (!obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		else
		{
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
			_ExposureGroupStub stub = new _ExposureGroupStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	public static ExposureGroup unchecked_narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof ExposureGroup)
			return (ExposureGroup)obj;
		else
		{
			// Skips _is_a, so the stub is built even when the object is of another interface.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
			_ExposureGroupStub stub = new _ExposureGroupStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
