/*
 * Moves OrbitMemberTdrssInterval references between CORBA streams, Any values and typed stubs.
 * insert and extract wrap write and read. read passes each decoded reference to narrow, which
 * gives null for null and returns local implementations unchanged. Any other reference needs a
 * successful _is_a check before it is rewrapped as a new stub on the same delegate. The TypeCode
 * is built on first request and kept in a static field.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class OrbitMemberTdrssIntervalHelper {
	/**
	 * Repository id that narrow checks through _is_a and that type() puts into the interface
	 * TypeCode.
	 */
	private static String _id = "IDL:optransinterface/OrbitMemberTdrssInterval:1.0";

	public static void insert(Any a, OrbitMemberTdrssInterval that) {
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		// The type is assigned before read_value, so the Any stores the reference under this
		// interface TypeCode.
		a.read_value(out.create_input_stream(), type());
	}

	public static OrbitMemberTdrssInterval extract(Any a) {
		return read(a.create_input_stream());
	}

	private static TypeCode __typeCode = null;

	/**
	 * Synchronized so that only one TypeCode is ever created; a null field means it has not been
	 * built yet.
	 */
	synchronized public static TypeCode type() {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(OrbitMemberTdrssIntervalHelper.id(), "OrbitMemberTdrssInterval");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static OrbitMemberTdrssInterval read(InputStream istream) {
		// The stream builds an instance of the stub class, which implements the interface, so
		// narrow returns it directly.
		return narrow(istream.read_Object(_OrbitMemberTdrssIntervalStub.class));
	}

	public static void write(OutputStream ostream, OrbitMemberTdrssInterval value) {
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

	/**
	 * Objects already implementing the interface are returned unchanged. Other objects that fail
	 * _is_a cause BAD_PARAM; those that pass get a new stub sharing their delegate.
	 */
	public static OrbitMemberTdrssInterval narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberTdrssInterval)
			return (OrbitMemberTdrssInterval) obj;
		else if (!obj._is_a(id())) {
			throw new BAD_PARAM();
		}
		Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		_OrbitMemberTdrssIntervalStub stub = new _OrbitMemberTdrssIntervalStub();
		((org.omg.CORBA.portable.ObjectImpl) stub)._set_delegate(delegate);
		return stub;
	}

	/**
	 * Builds the stub without any _is_a check.
	 */
	public static OrbitMemberTdrssInterval unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberTdrssInterval)
			return (OrbitMemberTdrssInterval) obj;
		Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		_OrbitMemberTdrssIntervalStub stub = new _OrbitMemberTdrssIntervalStub();
		((org.omg.CORBA.portable.ObjectImpl) stub)._set_delegate(delegate);
		return stub;
	}

}
