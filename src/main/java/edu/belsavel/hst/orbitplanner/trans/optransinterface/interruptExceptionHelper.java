/*
 * Gives interruptException its CORBA type code and reads and writes it, with the repository id as
 * the whole of its encoding.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Marshals the IDL user exception interruptException, which has no members: on the wire it is
 * its repository id only.
 */
public abstract class interruptExceptionHelper {

    private static final String _id = "IDL:optransinterface/interruptException:1.0";
    /**
     * Built on the first type() call and reused after that.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * Synchronized so that concurrent first calls build only one type code; the empty member array
     * matches an exception that has no fields.
     */
    public static synchronized org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            __typeCode = org.omg.CORBA.ORB.init().create_exception_tc(id(), "interruptException",
                    new org.omg.CORBA.StructMember[0]);
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    public static interruptException read(org.omg.CORBA.portable.InputStream istream) {
        // The id is read first; a reply raising the exception carries nothing else.
        istream.read_string();
        return new interruptException();
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, interruptException value) {
        ostream.write_string(id());
    }
}
