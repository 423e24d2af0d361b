/*
 * Holds an OrbitMemberTdrssInterval reference for CORBA out and inout parameters, reading and
 * writing it through OrbitMemberTdrssIntervalHelper and reporting that helper's TypeCode.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;

final public class OrbitMemberTdrssIntervalHolder implements org.omg.CORBA.portable.Streamable {
	/**
	 * Remains null until a constructor or _read assigns it.
	 */
	public OrbitMemberTdrssInterval value = null;

	public OrbitMemberTdrssIntervalHolder() {
	}

	public OrbitMemberTdrssIntervalHolder(OrbitMemberTdrssInterval initialValue) {
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = OrbitMemberTdrssIntervalHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		OrbitMemberTdrssIntervalHelper.write(o, value);
	}

	public TypeCode _type() {
		return OrbitMemberTdrssIntervalHelper.type();
	}

}
