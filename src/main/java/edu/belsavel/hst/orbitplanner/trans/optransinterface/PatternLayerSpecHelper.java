/*
 * Moves PatternLayerSpec object references to and from CORBA streams and Any values, and converts
 * plain CORBA objects into PatternLayerSpec. read decodes a reference and then runs it through
 * narrow, and write puts the reference on a stream. type builds one interface type code on first
 * use and caches it. insert and the holder rely on that same code.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class PatternLayerSpecHelper {
     private static String _id = 
        "IDL:optransinterface/PatternLayerSpec:1.0";

    public static void insert(org.omg.CORBA.Any a, PatternLayerSpec that) {
        // Writes the reference into a stream obtained from the Any, then loads that stream back
        // into the Any under this type code, so the Any ends up holding the encoded reference.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static PatternLayerSpec extract(org.omg.CORBA.Any a) {
        // Decodes with read, so the Any must contain a reference encoded for this type; narrow
        // then checks it.
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Synchronized so concurrent first callers cannot build two type codes; every later call
     * returns the cached one.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(PatternLayerSpecHelper.id(),"PatternLayerSpec");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static PatternLayerSpec read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_PatternLayerSpecStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, PatternLayerSpec value) {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    /**
     * Null gives null, and an object that already implements PatternLayerSpec is returned as it
     * is. An object whose repository-id check against id() fails raises BAD_PARAM. Any other
     * object is wrapped in a new stub that shares its delegate, so calls reach the same target.
     */
    public static PatternLayerSpec narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof PatternLayerSpec)
            return (PatternLayerSpec)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _PatternLayerSpecStub stub = new _PatternLayerSpecStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Works like narrow but skips the _is_a check, so an object of the wrong type is still wrapped
     * in a stub.
     */
    public static PatternLayerSpec unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof PatternLayerSpec)
            return (PatternLayerSpec)obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _PatternLayerSpecStub stub = new _PatternLayerSpecStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
