/*
 * Encodes OrbitMemberShadowInterval references into CORBA streams and Any values and decodes them
 * back, turning generic references into typed stubs along the way. insert relies on write and
 * extract relies on read. read hands each result to narrow, which returns null for null and
 * returns local implementations unchanged. Any other reference must pass a remote type check and
 * is then rebuilt as a stub sharing its delegate. The TypeCode is created lazily once.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

abstract public class OrbitMemberShadowIntervalHelper {
	/**
	 * Repository id used by both type() and the _is_a check in narrow.
	 */
	private static String _id = "IDL:optransinterface/OrbitMemberShadowInterval:1.0";

	public static void insert(Any a, OrbitMemberShadowInterval that) {
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		// Setting the type before read_value means the Any holds the reference under the interface
		// TypeCode.
		a.read_value(out.create_input_stream(), type());
	}

	public static OrbitMemberShadowInterval extract(Any a) {
		// Does not compare the Any's TypeCode; it reads the stream as a reference and narrows it.
		return read(a.create_input_stream());
	}

	private static TypeCode __typeCode = null;

	/**
	 * Synchronized lazy creation, so concurrent first callers all receive the same TypeCode
	 * instance.
	 */
	synchronized public static TypeCode type() {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(OrbitMemberShadowIntervalHelper.id(), "OrbitMemberShadowInterval");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static OrbitMemberShadowInterval read(InputStream istream) {
		// The stub class passed to read_Object implements the interface, so the following narrow
		// takes its instanceof branch.
		return narrow(istream.read_Object(_OrbitMemberShadowIntervalStub.class));
	}

	public static void write(OutputStream ostream, OrbitMemberShadowInterval value) {
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

	/**
	 * Returns null for null input. Returns objects already implementing the interface unchanged.
	 * Otherwise BAD_PARAM is thrown unless _is_a confirms the repository id, and a new stub is
	 * bound to the source's delegate.
	 */
	public static OrbitMemberShadowInterval narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberShadowInterval)
			return (OrbitMemberShadowInterval) obj;
		else if (!obj._is_a(id())) {
			throw new BAD_PARAM();
		}
		Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		_OrbitMemberShadowIntervalStub stub = new _OrbitMemberShadowIntervalStub();
		((org.omg.CORBA.portable.ObjectImpl) stub)._set_delegate(delegate);
		return stub;
	}

	/**
	 * Identical to narrow except that no _is_a check is made.
	 */
	public static OrbitMemberShadowInterval unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberShadowInterval)
			return (OrbitMemberShadowInterval) obj;
		Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		_OrbitMemberShadowIntervalStub stub = new _OrbitMemberShadowIntervalStub();
		((org.omg.CORBA.portable.ObjectImpl) stub)._set_delegate(delegate);
		return stub;
	}

}
