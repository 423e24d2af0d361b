/*
 * Moves OrbitMemberRtUplink object references in and out of CORBA streams and Any values, and
 * turns plain object references into typed ones. insert and extract go through write and read.
 * read passes each decoded reference to narrow, so the result is null, the object itself, or a new
 * stub that shares the source's delegate. The interface TypeCode is built once and then cached.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class OrbitMemberRtUplinkHelper {
	/**
	 * Repository id that narrow checks with _is_a and that type() puts into the TypeCode.
	 */
	private static String _id = "IDL:optransinterface/OrbitMemberRtUplink:1.0";

	public static void insert(Any a, OrbitMemberRtUplink that) {
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		// The type is set first, then the written reference is read back in as the Any's value
		// under that same TypeCode.
		a.read_value(out.create_input_stream(), type());
	}

	public static OrbitMemberRtUplink extract(Any a) {
		// Reads the contents of the Any as a reference and narrows it; the TypeCode of the Any is
		// not compared.
		return read(a.create_input_stream());
	}

	private static TypeCode __typeCode = null;

	/**
	 * Synchronized so that concurrent first calls build only one TypeCode; later calls return the
	 * cached instance.
	 */
	synchronized public static TypeCode type() {
		if (__typeCode == null) {
			__typeCode = ORB.init().create_interface_tc(OrbitMemberRtUplinkHelper.id(), "OrbitMemberRtUplink");
		}
		return __typeCode;
	}

	public static String id() {
		return _id;
	}

	public static OrbitMemberRtUplink read(InputStream istream) {
		// read_Object is given the stub class, so the stream builds that stub type, and narrow
		// returns it unchanged.
		return narrow(istream.read_Object(_OrbitMemberRtUplinkStub.class));
	}

	public static void write(OutputStream ostream, OrbitMemberRtUplink value) {
		ostream.write_Object((org.omg.CORBA.Object) value);
	}

	public static OrbitMemberRtUplink narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberRtUplink)
			return (OrbitMemberRtUplink) obj;
		else if (!obj._is_a(id())) {
			// A remote object that does not report this repository id is rejected here.
			throw new BAD_PARAM();
		}
		Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		_OrbitMemberRtUplinkStub stub = new _OrbitMemberRtUplinkStub();
		((org.omg.CORBA.portable.ObjectImpl) stub)._set_delegate(delegate);
		return stub;
	}

	/**
	 * Same as narrow but without the _is_a check, so no type test is made before a stub is built.
	 */
	public static OrbitMemberRtUplink unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof OrbitMemberRtUplink)
			return (OrbitMemberRtUplink) obj;
		Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
		_OrbitMemberRtUplinkStub stub = new _OrbitMemberRtUplinkStub();
		((org.omg.CORBA.portable.ObjectImpl) stub)._set_delegate(delegate);
		return stub;
	}

}
