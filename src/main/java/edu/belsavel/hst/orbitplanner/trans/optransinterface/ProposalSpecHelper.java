/*
 * Gives ProposalSpec references a CORBA encoding and a type code, and converts generic CORBA
 * objects to ProposalSpec. Both extract and read decode a reference and pass it through narrow,
 * and write emits the reference. type creates the interface type code once, and insert and
 * ProposalSpecHolder reuse it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class ProposalSpecHelper {
     private static String _id = 
        "IDL:optransinterface/ProposalSpec:1.0";

    public static void insert(org.omg.CORBA.Any a, ProposalSpec that) {
        // Encodes into a stream that the Any supplies, then reloads the Any from that stream with
        // this type code, so type and content agree.
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static ProposalSpec extract(org.omg.CORBA.Any a) {
        // Assumes the Any contains a reference in this encoding; read decodes it and narrow
        // validates it.
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Lazily creates the type code from id() through the default ORB and caches it;
     * synchronization keeps the first creation single.
     */
    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(ProposalSpecHelper.id(),"ProposalSpec");
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static ProposalSpec read(org.omg.CORBA.portable.InputStream istream) {
        return narrow(istream.read_Object(_ProposalSpecStub.class));
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, ProposalSpec value) {
        ostream.write_Object((org.omg.CORBA.Object)value);
    }

    /**
     * If obj is null the result is null, and if it already implements ProposalSpec it is cast. If
     * obj does not satisfy _is_a(id()) the result is BAD_PARAM. Otherwise its delegate is moved
     * onto a new _ProposalSpecStub.
     */
    public static ProposalSpec narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof ProposalSpec)
            return (ProposalSpec)obj;
        else if (!obj._is_a(id()))
            throw new org.omg.CORBA.BAD_PARAM();
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _ProposalSpecStub stub = new _ProposalSpecStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

    /**
     * Makes the same conversion without the _is_a test, so it never throws BAD_PARAM.
     */
    public static ProposalSpec unchecked_narrow(org.omg.CORBA.Object obj) {
        if (obj == null)
            return null;
        else if (obj instanceof ProposalSpec)
            return (ProposalSpec)obj;
        else {
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _ProposalSpecStub stub = new _ProposalSpecStub();
            stub._set_delegate(delegate);
            return stub;
        }
    }

}
