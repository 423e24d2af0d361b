/*
 * Converts PatternSpec references between Java objects, CORBA streams and Any values. Decoding
 * goes through read, which narrows the object it receives. Encoding goes through write, which
 * sends the object as a reference. The interface type code from type is built once, then shared by
 * insert and PatternSpecHolder.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class PatternSpecHelper {
     private static String _id = 
        "IDL:optransinterface/PatternSpec:1.0";

    public static void insert(org.omg.CORBA.Any a, PatternSpec that) {
        // Sets the Any's type, encodes the reference into a stream taken from the Any, and reads
        // that stream back into it with the same type code.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static PatternSpec extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * The first call asks the default ORB for an interface type code named by id(); the
     * synchronized method keeps later calls on the cached instance.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(PatternSpecHelper.id(),"PatternSpec");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static PatternSpec read(org.omg.CORBA.portable.InputStream istream) {
        // Reads a reference that _PatternSpecStub can represent, then applies narrow's checks to
        // it.
        return narrow(istream.read_Object(_PatternSpecStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, PatternSpec value) {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    /**
     * The checks run in order: null returns null, and a local PatternSpec is cast directly. A
     * failed _is_a(id()) throws BAD_PARAM. A remaining object gets a fresh _PatternSpecStub that
     * reuses its delegate.
     */
    public static PatternSpec narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof PatternSpec)
            return (PatternSpec)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _PatternSpecStub stub = new _PatternSpecStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Omits the _is_a test, so a non-null object that is not a PatternSpec always receives a stub.
     */
    public static PatternSpec unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof PatternSpec)
            return (PatternSpec)obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _PatternSpecStub stub = new _PatternSpecStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
