/*
 * Converts OrbitMemberUnusedVis references to and from CORBA streams and Any values, and turns
 * generic object references into typed ones. insert uses write and extract uses read. read sends
 * each decoded reference through narrow, which yields null, the object itself if it already
 * implements the interface, or a new stub bound to the source's delegate once _is_a succeeds. The
 * interface TypeCode is built once and cached.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class OrbitMemberUnusedVisHelper {
	/**
	 * Repository id used by type() and by the _is_a check in narrow.
	 */
	private static String _id = "IDL:optransinterface/OrbitMemberUnusedVis:1.0";

	public static void insert(Any a, OrbitMemberUnusedVis that) {
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		// The type is set first, then the marshaled reference is copied into the Any as a value of
		// that TypeCode.
		a.read_value(out.create_input_stream(), type());
	}

	public static OrbitMemberUnusedVis extract(Any a) {
		// Reads and narrows without comparing the Any's TypeCode.
		return read(a.create_input_stream());
	}

	private static TypeCode __typeCode = null;

	/**
	 * Synchronized lazy creation so concurrent first callers share a single TypeCode.
	 */
	synchronized public static TypeCode type() {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(OrbitMemberUnusedVisHelper.id(), "OrbitMemberUnusedVis");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static OrbitMemberUnusedVis read(InputStream istream) {
		// read_Object builds the stub class, which implements the interface, so narrow returns it
		// through its instanceof branch.
		return narrow(istream.read_Object(_OrbitMemberUnusedVisStub.class));
	}

	public static void write(OutputStream ostream, OrbitMemberUnusedVis value) {
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

	/**
	 * Returns null for null and returns local implementations unchanged. Other objects must report
	 * this repository id through _is_a, or BAD_PARAM is thrown, and are then rewrapped in a new
	 * stub on their delegate.
	 */
	public static OrbitMemberUnusedVis narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberUnusedVis)
			return (OrbitMemberUnusedVis) obj;
		else if (!obj._is_a(id())) {
			throw new BAD_PARAM();
		}
		Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		_OrbitMemberUnusedVisStub stub = new _OrbitMemberUnusedVisStub();
		((org.omg.CORBA.portable.ObjectImpl) stub)._set_delegate(delegate);
		return stub;
	}

	/**
	 * Like narrow but without the _is_a type check.
	 */
	public static OrbitMemberUnusedVis unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberUnusedVis)
			return (OrbitMemberUnusedVis) obj;
		Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		_OrbitMemberUnusedVisStub stub = new _OrbitMemberUnusedVisStub();
		((org.omg.CORBA.portable.ObjectImpl) stub)._set_delegate(delegate);
		return stub;
	}

}
