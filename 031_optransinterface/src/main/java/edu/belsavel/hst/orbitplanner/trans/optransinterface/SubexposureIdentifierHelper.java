/*
 * Converts SubexposureIdentifier structs to and from CORBA streams and Any values, and builds
 * their TypeCode. read and write handle the five fields in one fixed order: a string, then four
 * longs. insert, extract and the Holder all go through them, and type() builds the struct TypeCode
 * once and caches it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class SubexposureIdentifierHelper
{
    private static String  _id = "IDL:optransinterface/SubexposureIdentifier/SubexposureIdentifier:1.0";

    public static void insert (org.omg.CORBA.Any a, SubexposureIdentifier that)
    {
	// Writes into a stream created by the Any, then read_value binds the Any to that data under
	// this struct's TypeCode.
	org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
	a.type (type ());
	write (out, that);
	a.read_value (out.create_input_stream (), type ());
    }

    public static SubexposureIdentifier extract (org.omg.CORBA.Any a)
    {
	// Reads the fields back in the order insert wrote them.
	return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
	// Double-checked lazy build under both the class monitor and a TypeCode.class lock, so the
	// TypeCode is built only once.
	if (__typeCode == null)
	{
	    synchronized (org.omg.CORBA.TypeCode.class)
	    {
		if (__typeCode == null)
		{
		    // __active is true only while this TypeCode is being built. A nested request during
		    // that build gets a recursive TypeCode by repository id instead of recursing.
		    if (__active)
		    {
			return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
		    }
		    __active = true;
		    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
		    org.omg.CORBA.TypeCode _tcOf_members0 = null;
		    // A bound of 0 makes expKey an unbounded string.
		    _tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
		    _members0[0] = new org.omg.CORBA.StructMember (
				       "expKey",
				       _tcOf_members0,
				       null);
		    // tk_long is the 32-bit IDL long, matching Java int and read_long/write_long.
		    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
		    _members0[1] = new org.omg.CORBA.StructMember (
				       "copyNum",
				       _tcOf_members0,
				       null);
		    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
		    _members0[2] = new org.omg.CORBA.StructMember (
				       "splitNum",
				       _tcOf_members0,
				       null);
		    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
		    _members0[3] = new org.omg.CORBA.StructMember (
				       "primaryPatternPos",
				       _tcOf_members0,
				       null);
		    _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
		    _members0[4] = new org.omg.CORBA.StructMember (
				       "secondaryPatternPos",
				       _tcOf_members0,
				       null);
		    __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (SubexposureIdentifierHelper.id (), "SubexposureIdentifier", _members0);
		    __active = false;
		}
	    }
	}
	return __typeCode;
    }

    public static String id ()
    {
	return _id;
    }

    private static boolean __active = false;
    public static SubexposureIdentifier read (org.omg.CORBA.portable.InputStream istream)
    {
	SubexposureIdentifier value = new SubexposureIdentifier ();
	value.expKey = istream.read_string ();
	// Each read_long must line up with the member order in type(). All four are longs, so swapping
	// two calls would still parse but exchange values: copyNum 1 and splitNum 2 would arrive as 2
	// and 1.
	value.copyNum = istream.read_long ();
	value.splitNum = istream.read_long ();
	value.primaryPatternPos = istream.read_long ();
	value.secondaryPatternPos = istream.read_long ();
	return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, SubexposureIdentifier value)
    {
	ostream.write_string (value.expKey);
	ostream.write_long (value.copyNum);
	ostream.write_long (value.splitNum);
	ostream.write_long (value.primaryPatternPos);
	ostream.write_long (value.secondaryPatternPos);
    }

}
