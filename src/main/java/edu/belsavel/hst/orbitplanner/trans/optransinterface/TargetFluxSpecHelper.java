/*
 * Handles TargetFluxSpec references for CORBA streams and Any values, and converts plain CORBA
 * objects to TargetFluxSpec. write sends the value as an object reference. read and extract decode
 * one and check it through narrow. type lazily creates a single interface type code, which insert
 * and any holder then share.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class TargetFluxSpecHelper {
     private static String _id = 
        "IDL:optransinterface/TargetFluxSpec:1.0";

    public static void insert(org.omg.CORBA.Any a, TargetFluxSpec that) {
        // Sets the Any's type first, writes the reference into the Any's own output stream, and
        // copies that stream back in under the same type code.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static TargetFluxSpec extract(org.omg.CORBA.Any a) {
        // Needs an Any whose content was written as a TargetFluxSpec reference; the decoded object
        // is then narrowed.
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Builds the type code from id() on the first call only; synchronized, so concurrent first
     * callers share one instance.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(TargetFluxSpecHelper.id(),"TargetFluxSpec");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static TargetFluxSpec read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_TargetFluxSpecStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, TargetFluxSpec value) {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    /**
     * Null yields null, and a local TargetFluxSpec is cast directly. An object failing _is_a(id())
     * causes BAD_PARAM. Anything else becomes a new _TargetFluxSpecStub bound to the object's
     * delegate.
     */
    public static TargetFluxSpec narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof TargetFluxSpec)
            return (TargetFluxSpec)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _TargetFluxSpecStub stub = new _TargetFluxSpecStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Takes the same path as narrow minus the _is_a test, so any non-null object that is not
     * already a TargetFluxSpec is wrapped in a stub.
     */
    public static TargetFluxSpec unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof TargetFluxSpec)
            return (TargetFluxSpec)obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _TargetFluxSpecStub stub = new _TargetFluxSpecStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
