/*
 * Converts OrbitMemberSetup references to and from CORBA streams and Any values, and narrows
 * generic object references to the typed interface. insert and extract call write and read. read
 * passes each decoded reference to narrow. The result is null, the object itself, or a fresh stub
 * bound to the source's delegate. type() builds the interface TypeCode once and caches it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class OrbitMemberSetupHelper {
	/**
	 * Repository id checked by narrow via _is_a and used to build the TypeCode.
	 */
	private static String _id = "IDL:optransinterface/OrbitMemberSetup:1.0";

	public static void insert(Any a, OrbitMemberSetup that) {
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		// The type is set before writing, and read_value then copies the marshaled reference into
		// the Any under that TypeCode.
		a.read_value(out.create_input_stream(), type());
	}

	public static OrbitMemberSetup extract(Any a) {
		return read(a.create_input_stream());
	}

	private static TypeCode __typeCode = null;

	/**
	 * Synchronized so only one TypeCode is created on first use; null marks it as not built yet.
	 */
	synchronized public static TypeCode type() {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(OrbitMemberSetupHelper.id(), "OrbitMemberSetup");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static OrbitMemberSetup read(InputStream istream) {
		// Reading into the stub class yields an object that already implements OrbitMemberSetup,
		// so narrow returns it directly.
		return narrow(istream.read_Object(_OrbitMemberSetupStub.class));
	}

	public static void write(OutputStream ostream, OrbitMemberSetup value) {
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

	/**
	 * Objects that already implement the interface are returned as is. Others must pass _is_a, or
	 * BAD_PARAM is thrown; they are then wrapped in a new stub sharing their delegate.
	 */
	public static OrbitMemberSetup narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberSetup)
			return (OrbitMemberSetup) obj;
		else if (!obj._is_a(id())) {
			throw new BAD_PARAM();
		}
		Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		_OrbitMemberSetupStub stub = new _OrbitMemberSetupStub();
		((org.omg.CORBA.portable.ObjectImpl) stub)._set_delegate(delegate);
		return stub;
	}

	/**
	 * Skips the _is_a check and builds the stub directly.
	 */
	public static OrbitMemberSetup unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberSetup)
			return (OrbitMemberSetup) obj;
		Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		_OrbitMemberSetupStub stub = new _OrbitMemberSetupStub();
		((org.omg.CORBA.portable.ObjectImpl) stub)._set_delegate(delegate);
		return stub;
	}

}
