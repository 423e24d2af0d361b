/*
 * Converts TargetSpec object references to and from CORBA streams and Any values, and narrows
 * plain CORBA objects to TargetSpec. read and extract both end in narrow, so a reference that is
 * not null, not already a TargetSpec and not confirmed by _is_a fails with BAD_PARAM. The
 * interface TypeCode is built once, on first use, and shared by insert, read_value and
 * TargetSpecHolder.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;

abstract public class TargetSpecHelper {

    private static String _id = "IDL:optransinterface/TargetSpec:1.0";
    /**
     * Cache for type(); it is read and written only inside the synchronized type() method.
     */
    private static TypeCode __typeCode = null;

    //
    // -- IDL: insert(CORBA.Any, TargetSpec)
    //
    public static void insert(org.omg.CORBA.Any a, TargetSpec v) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        // The Any gets its TypeCode first; read_value must follow write, because it loads the
        // bytes that write just put on the output stream back into the same Any.
        a.type(type());
        write(out, v);
        a.read_value(out.create_input_stream(), type());
    }

    //
    // -- IDL: extract(CORBA.Any) : TargetSpec
    //
    public static TargetSpec extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    //
    // -- IDL: type() : CORBA.TypeCode
    //
    synchronized public static org.omg.CORBA.TypeCode type() {
        // Because the method is synchronized on the class, concurrent first callers create a
        // single TypeCode, and every later call returns that cached one.
        if (__typeCode == null) {
            // The no-argument ORB.init() returns the singleton ORB, used here only as a TypeCode
            // factory.
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();

            __typeCode = orb.create_interface_tc(id(), "TargetSpec");
        }
        return __typeCode;
    }

    //
    // -- IDL: id() : String
    //
    public static String id() {
        return _id;
    }

    //
    // -- IDL: read(InputStream) : TargetSpec
    //
    public static TargetSpec read(org.omg.CORBA.portable.InputStream in) {
        // The stub class tells the stream which Java type to build for the incoming reference;
        // narrow then checks it.
        return narrow(in.read_Object(_TargetSpecStub.class));
    }

    //
    // -- IDL: write(OutputStream, TargetSpec)
    //
    public static void write(org.omg.CORBA.portable.OutputStream out, TargetSpec v) {
        out.write_Object(v);
    }

    //
    // -- IDL: narrow(CORBA.Object) : TargetSpec
    //
    public static TargetSpec narrow(org.omg.CORBA.Object obj) {
        // A null reference narrows to null instead of failing.
        if (obj == null) {
            return null;
        } else if (obj instanceof TargetSpec) {
            return (TargetSpec) obj;
        } else if (!obj._is_a(id())) {
            // _is_a may ask the remote object, so this branch can make a network call; a false
            // answer ends in BAD_PARAM.
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            // The new stub shares the original object's delegate, so both Java objects refer to
            // the same remote target.
            org.omg.CORBA.portable.Delegate dup = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _TargetSpecStub stub = new _TargetSpecStub();
            stub._set_delegate(dup);
            return stub;
        }
    }

    //
    // -- IDL: unchecked_narrow(CORBA.Object) : TargetSpec
    //
    public static TargetSpec unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof TargetSpec) {
            return (TargetSpec) obj;
        } else {
            // Same wrapping as narrow but with no _is_a check, so any reference is accepted here;
            // the cast still throws ClassCastException for an object that is not an ObjectImpl.
            org.omg.CORBA.portable.Delegate dup = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _TargetSpecStub stub = new _TargetSpecStub();
            stub._set_delegate(dup);
            return stub;
        }
    }

}
