/*
 * Wraps an OrbitMemberReconfig reference so it can travel as a CORBA out or inout parameter, with
 * reading, writing and the type lookup done by OrbitMemberReconfigHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberReconfigHolder implements org.omg.CORBA.portable.Streamable {
	/**
	 * Null until set directly or filled by _read.
	 */
	public OrbitMemberReconfig value = null;

	public OrbitMemberReconfigHolder() {
	}

	public OrbitMemberReconfigHolder(OrbitMemberReconfig initialValue) {
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = OrbitMemberReconfigHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		OrbitMemberReconfigHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type() {
		return OrbitMemberReconfigHelper.type();
	}
}
