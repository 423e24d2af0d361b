/*
 * Converts Trans object references to and from CORBA streams and Any values, and narrows plain
 * CORBA objects to Trans. Incoming references from read and extract pass through narrow, which
 * returns null for null, casts a local Trans directly, and otherwise confirms the type with _is_a
 * before wrapping the delegate in a _TransStub. The interface TypeCode is created once and reused
 * by insert and TransHolder.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;

abstract public class TransHelper {

    /**
     * Repository ID used by type() and by narrow's _is_a check; both must see the same string.
     */
    private static String _id = "IDL:optransinterface/Trans:1.0";
    private static TypeCode __typeCode = null;

    //
    // -- IDL: insert(CORBA.Any, Trans)
    //
    public static void insert(org.omg.CORBA.Any a, Trans v) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        // Setting the type comes first; read_value must follow write because it copies the
        // just-written bytes into the Any under that TypeCode.
        a.type(type());
        write(out, v);
        a.read_value(out.create_input_stream(), type());
    }

    //
    // -- IDL: extract(CORBA.Any) : Trans
    //
    public static Trans extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    //
    // -- IDL: type() : CORBA.TypeCode
    //
    synchronized public static org.omg.CORBA.TypeCode type() {
        // The synchronized static method ensures concurrent first callers build one shared
        // TypeCode instead of racing on the cache.
        if (__typeCode == null) {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();

            __typeCode = orb.create_interface_tc(id(), "Trans");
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
    // -- IDL: read(InputStream) : Trans
    //
    public static Trans read(org.omg.CORBA.portable.InputStream in) {
        // The _TransStub class guides how the stream materializes the reference before narrow
        // verifies it.
        return narrow(in.read_Object(_TransStub.class));
    }

    //
    // -- IDL: write(OutputStream, Trans)
    //
    public static void write(org.omg.CORBA.portable.OutputStream out, Trans v) {
        out.write_Object(v);
    }

    //
    // -- IDL: narrow(CORBA.Object) : Trans
    //
    public static Trans narrow(org.omg.CORBA.Object obj) {
        // Null in gives null out rather than an exception.
        if (obj == null) {
            return null;
        } else if (obj instanceof Trans) {
            return (Trans) obj;
        } else if (!obj._is_a(id())) {
            // _is_a may contact the remote object; a false answer throws BAD_PARAM.
            throw new org.omg.CORBA.BAD_PARAM();
        } else {
            // Reusing the delegate makes the fresh stub reach the same remote target as obj.
            org.omg.CORBA.portable.Delegate dup = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _TransStub stub = new _TransStub();
            stub._set_delegate(dup);
            return stub;
        }
    }

    //
    // -- IDL: unchecked_narrow(CORBA.Object) : Trans
    //
    public static Trans unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        } else if (obj instanceof Trans) {
            return (Trans) obj;
        } else {
            // Skips the _is_a check of narrow, so no type confirmation happens here; a
            // non-ObjectImpl argument still fails the cast with ClassCastException.
            org.omg.CORBA.portable.Delegate dup = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _TransStub stub = new _TransStub();
            stub._set_delegate(dup);
            return stub;
        }
    }

}
