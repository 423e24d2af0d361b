/*
 * Gives orbtrace_fd its CORBA type code and copies its four fields to and from a stream. Read,
 * write and the type code all use the same field order: name, deleted, keys, values. Changing one
 * of them without the others breaks the encoding. The two string sequences are handled by
 * stringSeqHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Marshals the IDL struct orbtrace_fd (one Orbit Planner tracing file descriptor): name, deleted
 * flag, then the keys and values as string sequences.
 */
public abstract class orbtrace_fdHelper {

    private static final String _id = "IDL:optransinterface/orbtrace_fd:1.0";
    /**
     * Cached after the first type() call.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Synchronized so the struct type code is built only once; a string bound of 0 means an
     * unbounded string.
     */
    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] members = {
                new org.omg.CORBA.StructMember("name", orb.create_string_tc(0), null),
                new org.omg.CORBA.StructMember("deleted", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null),
                new org.omg.CORBA.StructMember("keys", stringSeqHelper.type(), null),
                new org.omg.CORBA.StructMember("values", stringSeqHelper.type(), null)};
            __typeCode = orb.create_struct_tc(_id, "orbtrace_fd", members);
        }
        return __typeCode;
    }

    public static orbtrace_fd read(org.omg.CORBA.portable.InputStream istream) {
        orbtrace_fd value = new orbtrace_fd();
        value.name = istream.read_string();
        value.deleted = istream.read_boolean();
        value.keys = stringSeqHelper.read(istream);
        value.values = stringSeqHelper.read(istream);
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, orbtrace_fd value) {
        ostream.write_string(value.name);
        ostream.write_boolean(value.deleted);
        stringSeqHelper.write(ostream, value.keys);
        stringSeqHelper.write(ostream, value.values);
    }
}
