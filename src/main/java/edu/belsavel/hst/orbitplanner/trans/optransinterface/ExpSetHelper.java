/*
 * Moves ExpSet object references into and out of CORBA streams and Any values, and converts plain
 * CORBA references to ExpSet. insert and extract go through write and read, and read passes each
 * decoded reference to narrow. type caches one TypeCode that insert and ExpSetHolder share.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/** 
 * Helper class for : ExpSet
 *  
 * @see optransinterface/ExpSet
 */
public abstract class ExpSetHelper
{
	private static String  _id = "IDL:optransinterface/ExpSet:1.0";

	public static void insert (org.omg.CORBA.Any a, ExpSet that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		// Reading the just-written bytes back stores the marshalled reference in the Any, under
		// the TypeCode set above.
		a.read_value (out.create_input_stream (), type ());
	}

	public static ExpSet extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		// Synchronized, so concurrent first calls build the TypeCode only once.
		if (__typeCode == null)
		{
			__typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (ExpSetHelper.id (), "ExpSet");
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static ExpSet read (org.omg.CORBA.portable.InputStream istream)
	{
		return narrow(istream.read_Object(_ExpSetStub.class));
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, ExpSet value)
	{
		ostream.write_Object(value);
	}

	public static ExpSet narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof ExpSet)
			return (ExpSet)obj;
		else if (!obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		else
		{
			// Reached only after _is_a has accepted the repository ID; the cast requires obj to be
			// an ObjectImpl.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
			_ExpSetStub stub = new _ExpSetStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	public static ExpSet unchecked_narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		else if (obj instanceof ExpSet)
			return (ExpSet)obj;
		else
		{
			// Unlike narrow, no _is_a check is made here, so any non-null reference that is not
			// already an ExpSet is wrapped in a stub.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
			_ExpSetStub stub = new _ExpSetStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

}
