/*
 * Moves OrbitMemberMovingTargetTracking object references in and out of CORBA streams and Any
 * values, and turns plain CORBA references into typed ones. write and read are the base steps.
 * insert and extract go through them, and read ends in narrow. The repository id in _id is used
 * both for the lazily cached TypeCode and for the _is_a check in narrow.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

abstract public class OrbitMemberMovingTargetTrackingHelper
{
    /**
     * Repository id string that type() builds the TypeCode from and that narrow checks remote
     * objects against.
     */
    private static String  _id = "IDL:optransinterface/OrbitMemberMovingTargetTracking:1.0";

    public static void insert (org.omg.CORBA.Any a, OrbitMemberMovingTargetTracking that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
        a.type (type ());
        write (out, that);
        // out must hold the written reference before its input stream is made, because read_value
        // loads the Any from whatever out holds at that point.
        a.read_value (out.create_input_stream (), type ());
    }

    public static OrbitMemberMovingTargetTracking extract (org.omg.CORBA.Any a)
    {
        // Goes through read, so a null reference comes back as null and the same narrow checks
        // apply.
        return read (a.create_input_stream ());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Built on the first call and reused after that. Synchronized so two threads making the first
     * call cannot both build it. ORB.init() with no arguments returns the shared singleton ORB,
     * which here only serves as a TypeCode factory.
     */
    synchronized public static org.omg.CORBA.TypeCode type ()
    {
        if (__typeCode == null)
        {
            __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (OrbitMemberMovingTargetTrackingHelper.id (), "OrbitMemberMovingTargetTracking");
        }
        return __typeCode;
    }

    public static String id ()
    {
        return _id;
    }

    public static OrbitMemberMovingTargetTracking read (org.omg.CORBA.portable.InputStream istream)
    {
        return narrow (istream.read_Object (_OrbitMemberMovingTargetTrackingStub.class));
    }

    public static void write (org.omg.CORBA.portable.OutputStream ostream, OrbitMemberMovingTargetTracking value)
    {
        ostream.write_Object (value);
    }

    /**
     * Null gives null. An object already of the interface type is cast with no remote call. One
     * whose _is_a check fails raises BAD_PARAM. Any other is wrapped in a new stub.
     */
    public static OrbitMemberMovingTargetTracking narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof OrbitMemberMovingTargetTracking)
            return (OrbitMemberMovingTargetTracking)obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            // Assumes obj is an ObjectImpl. The stub takes over obj's delegate, so both forward
            // calls to the same target.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _OrbitMemberMovingTargetTrackingStub stub = new _OrbitMemberMovingTargetTrackingStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Same as narrow but without the _is_a check, so no round trip is made and a wrong type is not
     * caught here.
     */
    public static OrbitMemberMovingTargetTracking unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof OrbitMemberMovingTargetTracking)
            return (OrbitMemberMovingTargetTracking)obj;
        else
        {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            _OrbitMemberMovingTargetTrackingStub stub = new _OrbitMemberMovingTargetTrackingStub ();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
