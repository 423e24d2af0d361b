/*
 * Converts OrbitMemberFom object references to and from CORBA streams and Any values, and narrows
 * plain CORBA objects to that interface. insert and extract route through write and read. read
 * gets a _OrbitMemberFomStub from the stream and passes it to narrow. type creates the interface
 * TypeCode from the repository id once and then keeps returning the cached instance, which insert
 * and OrbitMemberFomHolder both rely on.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Marshalling and narrowing helpers for <code>OrbitMemberFom</code> references.
 *
 */
public abstract class OrbitMemberFomHelper {

    /**
     * Must match the id the remote side reports, because narrow compares against it with _is_a and
     * type() embeds it in the TypeCode.
     */
    private static String _id	= "IDL:optransinterface/OrbitMemberFom:1.0";

    /**
     * Lazily filled by type() and never reset.
     */
    private static org.omg.CORBA.TypeCode __typeCode = null;

    /**
     * <code>insert</code>.
     * @param any org.omg.CORBA.Any
     * @param s OrbitMemberFom
     */
    public static void insert(org.omg.CORBA.Any any, OrbitMemberFom s) {
        // Writing to a new stream and then calling read_value loads the marshalled reference into
        // the Any together with this TypeCode.
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        any.type (type());
        write (out,s);
	any.read_value(out.create_input_stream(), type());
	}

    /**
     * <code>extract</code>.
     * @param any org.omg.CORBA.Any
     * @return OrbitMemberFom
     */
    public static OrbitMemberFom extract(org.omg.CORBA.Any any) {
	// The reference is read back through read, so it is narrowed just like one arriving in a
	// request.
	return read(any.create_input_stream());
	}

    /**
     * <code>type</code>.
     * @return org.omg.CORBA.TypeCode
     */
    public synchronized static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            // The argument-free ORB.init() yields the singleton ORB, used here only as a TypeCode
            // factory; synchronization keeps creation to a single instance.
            __typeCode = org.omg.CORBA.ORB.init().create_interface_tc( id(), "OrbitMemberFom" );
	    }
        return __typeCode;
	}

    /**
    * <code>id</code>.
    * @return String
    */
    public static String id() {
	return _id;
	}

    /**
     * <code>read</code>.
     * @param _in org.omg.CORBA.portable.InputStream
     * @return OrbitMemberFom
     */
    public static OrbitMemberFom read(org.omg.CORBA.portable.InputStream _in) {
	// Naming the stub class lets the stream create a _OrbitMemberFomStub directly, so narrow's
	// instanceof branch usually returns it without further work.
	return narrow(_in.read_Object(_OrbitMemberFomStub.class));
	}

    /**
     * <code>write</code>.
     * @param _out org.omg.CORBA.portable.OutputStream
     * @param s OrbitMemberFom
     */
    public static void write(org.omg.CORBA.portable.OutputStream _out,OrbitMemberFom s) {
	_out.write_Object(s);
	}

    /**
     * <code>narrow</code>.
     * @param obj org.omg.CORBA.Object
     * @return OrbitMemberFom
     */
    public static OrbitMemberFom narrow(org.omg.CORBA.Object obj) {
        // Null references are passed through rather than rejected.
        if (obj == null) {
            return null;
        } else if (obj instanceof OrbitMemberFom) {
            return(OrbitMemberFom)obj;
        } else if (!obj._is_a(id())) {
            // Reached when the object answers _is_a with false for this id.
            throw new org.omg.CORBA.BAD_PARAM();
           } else {
            // Requires an ObjectImpl; the stub reuses the object's delegate rather than opening a
            // new connection of its own.
            org.omg.CORBA.portable.Delegate delegate =
                ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _OrbitMemberFomStub stub = new _OrbitMemberFomStub();
            stub._set_delegate(delegate);
            return stub;
        }
	}

    /**
    * <code>unchecked_narrow</code>.
    * @param obj org.omg.CORBA.Object
    * @return OrbitMemberFom
    */
    public static OrbitMemberFom unchecked_narrow(org.omg.CORBA.Object obj) {
        // Skips the _is_a query, so the result is trusted to be the right type without asking the
        // object.
        if (obj == null) {
            return null;
        } else if (obj instanceof OrbitMemberFom) {
            return(OrbitMemberFom)obj;
        } else {
            org.omg.CORBA.portable.Delegate delegate =
                ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
            _OrbitMemberFomStub stub = new _OrbitMemberFomStub();
            stub._set_delegate(delegate);
            return stub;
	        }
	    }
	}
