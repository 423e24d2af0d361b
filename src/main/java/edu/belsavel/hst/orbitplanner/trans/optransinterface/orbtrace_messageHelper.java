/*
 * Gives orbtrace_message its CORBA type code and copies it to and from a stream, member by member,
 * in the order the type code lists them. Each descriptor is passed to orbtrace_fdHelper, so the
 * message's encoding contains that struct's encoding once per descriptor.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Marshals the IDL struct orbtrace_message (the Orbit Planner tracing settings): enabled flag,
 * directory, file and replay names, then the sequence of file descriptors.
 */
public abstract class orbtrace_messageHelper {

    private static final String _id = "IDL:optransinterface/orbtrace_message:1.0";
    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Built once under the lock; the descriptors member is an unbounded sequence (bound 0) of the
     * orbtrace_fd type code.
     */
    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
            org.omg.CORBA.StructMember[] members = {
                new org.omg.CORBA.StructMember("enabled", orb.get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean), null),
                new org.omg.CORBA.StructMember("dirname", orb.create_string_tc(0), null),
                new org.omg.CORBA.StructMember("filename", orb.create_string_tc(0), null),
                new org.omg.CORBA.StructMember("replay", orb.create_string_tc(0), null),
                new org.omg.CORBA.StructMember("descriptors", orb.create_sequence_tc(0, orbtrace_fdHelper.type()), null)};
            __typeCode = orb.create_struct_tc(_id, "orbtrace_message", members);
        }
        return __typeCode;
    }

    public static orbtrace_message read(org.omg.CORBA.portable.InputStream istream) {
        orbtrace_message value = new orbtrace_message();
        value.enabled = istream.read_boolean();
        value.dirname = istream.read_string();
        value.filename = istream.read_string();
        value.replay = istream.read_string();
        // The descriptor count comes before the descriptors; a count of 0 gives an empty array, so
        // descriptors is never null after read.
        value.descriptors = new orbtrace_fd[istream.read_long()];
        for (int i = 0; i < value.descriptors.length; i++) {
            value.descriptors[i] = orbtrace_fdHelper.read(istream);
        }
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, orbtrace_message value) {
        ostream.write_boolean(value.enabled);
        ostream.write_string(value.dirname);
        ostream.write_string(value.filename);
        ostream.write_string(value.replay);
        // Read uses this count to size its array, so it must equal the number of structs written
        // after it; a null descriptors array throws here.
        ostream.write_long(value.descriptors.length);
        for (orbtrace_fd descriptor : value.descriptors) {
            orbtrace_fdHelper.write(ostream, descriptor);
        }
    }
}
