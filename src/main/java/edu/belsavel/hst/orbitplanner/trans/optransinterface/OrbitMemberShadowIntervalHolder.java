/*
 * Wraps an OrbitMemberShadowInterval reference so it can be passed as an out or inout parameter;
 * reading, writing and the TypeCode are delegated to OrbitMemberShadowIntervalHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;

final public class OrbitMemberShadowIntervalHolder implements org.omg.CORBA.portable.Streamable {
	/**
	 * Null until a constructor or _read sets it.
	 */
	public OrbitMemberShadowInterval value = null;

	public OrbitMemberShadowIntervalHolder() {
	}

	public OrbitMemberShadowIntervalHolder(OrbitMemberShadowInterval initialValue) {
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = OrbitMemberShadowIntervalHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		OrbitMemberShadowIntervalHelper.write(o, value);
	}

	public TypeCode _type() {
		return OrbitMemberShadowIntervalHelper.type();
	}

}
