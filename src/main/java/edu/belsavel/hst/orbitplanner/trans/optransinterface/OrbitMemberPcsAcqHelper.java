/*
 * Handles OrbitMemberPcsAcq references for CORBA: encoding to and from streams, packing into Any,
 * and narrowing generic references. insert and extract rely on write and read, which relies on
 * narrow. _id gives the repository id used by both the cached TypeCode and the _is_a check.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

abstract public class OrbitMemberPcsAcqHelper
{
    /**
     * Repository id used for the TypeCode and for the _is_a check.
     */
    private static String  _id = "IDL:optransinterface/OrbitMemberPcsAcq:1.0";

    public static void insert (org.omg.CORBA.Any a, OrbitMemberPcsAcq that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        // out.create_input_stream() captures what write put into out, so write must run first.
        // read_value then stores that data with the TypeCode in the Any.
        a.read_value (out.create_input_stream (), type ());
    }

    public static OrbitMemberPcsAcq extract (org.omg.CORBA.Any a)
    {
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Made on first request and kept afterwards. Synchronization stops two threads from each
     * making one. ORB.init() with no arguments returns the singleton ORB that builds it.
     */
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (OrbitMemberPcsAcqHelper.id (), "OrbitMemberPcsAcq");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static OrbitMemberPcsAcq read (org.omg.CORBA.portable.InputStream istream)
    {
        // read_Object is told the stub class to build. narrow then maps a null reference to null.
        return narrow (istream.read_Object (_OrbitMemberPcsAcqStub.class));
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, OrbitMemberPcsAcq value)
    {
        ostream.write_Object (value);
    }

    /**
     * Null passes through as null. An object already of this type is cast. A negative _is_a answer
     * raises BAD_PARAM, and any other reference gets a new stub.
     */
    public static OrbitMemberPcsAcq narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof OrbitMemberPcsAcq)
            return (OrbitMemberPcsAcq)obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            // Expects obj to be an ObjectImpl. Sharing its delegate makes the stub talk to the
            // same target.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _OrbitMemberPcsAcqStub stub = new _OrbitMemberPcsAcqStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Like narrow without _is_a, so a wrong type is not caught here.
     */
    public static OrbitMemberPcsAcq unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof OrbitMemberPcsAcq)
            return (OrbitMemberPcsAcq)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _OrbitMemberPcsAcqStub stub = new _OrbitMemberPcsAcqStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
