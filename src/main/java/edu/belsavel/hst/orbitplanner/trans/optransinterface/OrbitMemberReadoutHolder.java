/*
 * Wraps an OrbitMemberReadout reference so it can travel as a CORBA out or inout parameter, with
 * reading, writing and the type lookup done by OrbitMemberReadoutHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberReadoutHolder implements org.omg.CORBA.portable.Streamable {
	/**
	 * Null until set directly or filled by _read.
	 */
	public OrbitMemberReadout value = null;

	public OrbitMemberReadoutHolder() {
	}

	public OrbitMemberReadoutHolder(OrbitMemberReadout initialValue) {
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = OrbitMemberReadoutHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		OrbitMemberReadoutHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type() {
		return OrbitMemberReadoutHelper.type();
	}
}
