/*
 * Moves OrbitMemberPrimeReadout references between CORBA streams, Any values and plain CORBA
 * objects. A written reference goes to the stream as is; a read one is built on the stub class and
 * then checked by narrow.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

abstract public class OrbitMemberPrimeReadoutHelper {
	private static String _id = "IDL:optransinterface/OrbitMemberPrimeReadout:1.0";

	public static void insert(org.omg.CORBA.Any a, OrbitMemberPrimeReadout that) {
		// Writing to a scratch stream and reading it back with read_value is how the reference
		// gets into the Any under this interface's TypeCode.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static OrbitMemberPrimeReadout extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	/**
	 * Synchronized so the TypeCode is created once on first use and then shared.
	 */
	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init().create_interface_tc(OrbitMemberPrimeReadoutHelper.id(),
					"OrbitMemberPrimeReadout");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static OrbitMemberPrimeReadout read(org.omg.CORBA.portable.InputStream istream) {
		return narrow(istream.read_Object(_OrbitMemberPrimeReadoutStub.class));
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberPrimeReadout value) {
		ostream.write_Object(value);
	}

	/**
	 * Null returns null and a local implementation is cast directly; otherwise _is_a must confirm
	 * this repository id, or BAD_PARAM is thrown.
	 */
	public static OrbitMemberPrimeReadout narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberPrimeReadout)
			return (OrbitMemberPrimeReadout) obj;
		else if (!obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		else {
			// The stub takes over the source object's delegate, so calls on it reach the same
			// target.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
			_OrbitMemberPrimeReadoutStub stub = new _OrbitMemberPrimeReadoutStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Like narrow but without _is_a, so an object of another type is wrapped in a stub rather than
	 * rejected.
	 */
	public static OrbitMemberPrimeReadout unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberPrimeReadout)
			return (OrbitMemberPrimeReadout) obj;
		else {
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
			_OrbitMemberPrimeReadoutStub stub = new _OrbitMemberPrimeReadoutStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}
}
