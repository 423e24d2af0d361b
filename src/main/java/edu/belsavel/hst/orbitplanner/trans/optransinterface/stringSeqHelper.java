/*
 * Marshals the stringSeq IDL type, an unbounded sequence of strings, to and from CORBA streams and
 * Any values. read and write use a count followed by that many strings, and insert and extract
 * route through those same methods.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
* Class stringSeqHelper
* 
* Helper for stringSeq
 */
public abstract class stringSeqHelper {
    //  methods
    public static void insert (org.omg.CORBA.Any a, String[] that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    }
    
    public static String[]  extract (org.omg.CORBA.Any a) {
        return read (a.create_input_stream ());
    }
    
    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static String _id = "IDL:optransinterface/stringSeq:1.0";
    /**
     * Built on the first call: an unbounded string (bound 0) inside an unbounded sequence, then
     * aliased under the stringSeq id. The method is synchronized, so concurrent first calls build
     * it once.
     */
    public static synchronized org.omg.CORBA.TypeCode type () {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init ().create_string_tc (0);
            __typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
            __typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (stringSeqHelper.id (), "stringSeq", __typeCode);
        }
        return __typeCode;
    }
    
    public static String id () {
        return _id;
    }
    
    public static String[] read (org.omg.CORBA.portable.InputStream istream) {
        String value[] = null;
        // The wire form is a 32-bit count and then the strings, so {"a","b"} travels as 2, "a",
        // "b".
        int _len0 = istream.read_long ();
        value = new String[_len0];
        for (int _o1 = 0; _o1 < value.length; ++_o1)
            value[_o1] = istream.read_string ();
        return value;
    }
    
    public static void write (org.omg.CORBA.portable.OutputStream ostream, String[] value) {
        ostream.write_long (value.length);
        for (int _i0 = 0; _i0 < value.length; ++_i0)
            ostream.write_string (value[_i0]);
    }
    
}
