/*
 * Moves OrbitMemberPointingManeuver references between CORBA streams, Any values and plain CORBA
 * objects. Writing hands the reference to the stream unchanged, while reading builds it on the
 * stub class and passes it through narrow.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

abstract public class OrbitMemberPointingManeuverHelper {
	private static String _id = "IDL:optransinterface/OrbitMemberPointingManeuver:1.0";

	public static void insert(org.omg.CORBA.Any a, OrbitMemberPointingManeuver that) {
		// The reference is written to a scratch stream and then loaded into the Any under this
		// interface's TypeCode.
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static OrbitMemberPointingManeuver extract(org.omg.CORBA.Any a) {
		return read(a.create_input_stream());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;

	/**
	 * Synchronized so that concurrent first calls build only one TypeCode, which later calls
	 * reuse.
	 */
	synchronized public static org.omg.CORBA.TypeCode type() {
		if (__typeCode == null) {
			__typeCode = org.omg.CORBA.ORB.init().create_interface_tc(OrbitMemberPointingManeuverHelper.id(),
					"OrbitMemberPointingManeuver");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static OrbitMemberPointingManeuver read(org.omg.CORBA.portable.InputStream istream) {
		return narrow(istream.read_Object(_OrbitMemberPointingManeuverStub.class));
	}

	public static void write(org.omg.CORBA.portable.OutputStream ostream, OrbitMemberPointingManeuver value) {
		ostream.write_Object(value);
	}

	/**
	 * Null gives null and a local implementation is cast directly; any other object must pass
	 * _is_a for this repository id, or BAD_PARAM is thrown.
	 */
	public static OrbitMemberPointingManeuver narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberPointingManeuver)
			return (OrbitMemberPointingManeuver) obj;
		else if (!obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		else {
			// The new stub shares the source object's delegate, so its calls reach the same
			// target.
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
			_OrbitMemberPointingManeuverStub stub = new _OrbitMemberPointingManeuverStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Skips the _is_a test, so an object of another type gets a stub here instead of BAD_PARAM.
	 */
	public static OrbitMemberPointingManeuver unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberPointingManeuver)
			return (OrbitMemberPointingManeuver) obj;
		else {
			org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
			_OrbitMemberPointingManeuverStub stub = new _OrbitMemberPointingManeuverStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}
}
