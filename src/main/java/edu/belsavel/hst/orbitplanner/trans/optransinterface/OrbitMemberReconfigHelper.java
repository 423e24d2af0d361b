/*
 * Converts OrbitMemberReconfig references to and from CORBA streams and Any values, and casts
 * plain CORBA objects to this interface. Reading builds the reference on the stub class and hands
 * it to narrow; writing passes it to the stream unchanged.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

abstract public class OrbitMemberReconfigHelper {
	private static String _id = "IDL:optransinterface/OrbitMemberReconfig:1.0";

	public static void insert(org.omg.CORBA.Any a, OrbitMemberReconfig that) {
		// The reference goes to a scratch stream first, which read_value then loads into the Any
		// under this interface's TypeCode.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static OrbitMemberReconfig extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	/**
	 * Synchronized so concurrent first calls create only one TypeCode, which is then reused.
	 */
	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init().create_interface_tc(OrbitMemberReconfigHelper.id(),
					"OrbitMemberReconfig");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static OrbitMemberReconfig read(org.omg.CORBA.portable.InputStream istream) {
		return narrow(istream.read_Object(_OrbitMemberReconfigStub.class));
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberReconfig value) {
		ostream.write_Object(value);
	}

	/**
	 * Null gives null and a local implementation is cast directly; anything else must pass _is_a
	 * for this repository id, or BAD_PARAM is thrown.
	 */
	public static OrbitMemberReconfig narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberReconfig)
			return (OrbitMemberReconfig) obj;
		else if (!obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		else {
			// Reusing the source object's delegate makes the new stub reach the same target.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
			_OrbitMemberReconfigStub stub = new _OrbitMemberReconfigStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Without the _is_a test, an object of another type is wrapped in a stub instead of rejected.
	 */
	public static OrbitMemberReconfig unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberReconfig)
			return (OrbitMemberReconfig) obj;
		else {
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
			_OrbitMemberReconfigStub stub = new _OrbitMemberReconfigStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}
}
