/*
 * Marshals arrays of ExposureSpec as the CORBA sequence type ExposureSpecList. read and write use
 * a length prefix followed by each element encoded through ExposureSpecHelper. insert and extract
 * move such arrays into and out of an Any. type builds the aliased sequence TypeCode once and
 * caches it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class ExposureSpecListHelper
{
    private static String _id = "IDL:optransinterface/ExposureSpecList:1.0";

    public static void insert (org.omg.CORBA.Any a, ExposureSpec[] that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        // The array is first encoded into a scratch stream, and that encoding is then loaded back
        // into the Any as its value.
        a.read_value (out.create_input_stream (), type ());
    }

    public static ExposureSpec[] extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    /**
     * Cached by type(); the method is synchronized so that concurrent first callers see a single
     * built TypeCode.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null) {
            __typeCode = ExposureSpecHelper.type();
            // Bound 0 makes the sequence unbounded; the next step wraps it in an alias named
            // ExposureSpecList under this helper's id.
            __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpecListHelper.id (), "ExposureSpecList", __typeCode);
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static ExposureSpec[] read (org.omg.CORBA.portable.InputStream istream)
    {
        ExposureSpec[] value = null;
        // The element count comes first on the wire, for example 3 followed by three encoded
        // specs; a negative count makes the array allocation throw NegativeArraySizeException.
        int _len0 = istream.read_long ();
        value = new ExposureSpec[_len0];
        for (int _o1 = 0;_o1 < value.length; ++_o1)
            value[_o1] = edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpecHelper.read (istream);
	return value;
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, ExposureSpec[] value)
    {
        // The length written here is the count that read expects first.
        ostream.write_long (value.length);
        for (int _i0 = 0;_i0 < value.length; ++_i0)
            edu.belsavel.hst.orbitplanner.trans.optransinterface.ExposureSpecHelper.write (ostream, value[_i0]);
    }

} //class ExposureSpecListHelper
