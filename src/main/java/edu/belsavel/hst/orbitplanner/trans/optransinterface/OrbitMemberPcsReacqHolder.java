/*
 * Wraps an OrbitMemberPcsReacq reference so it can travel as a CORBA out or inout parameter, with
 * reading, writing and the type lookup all done by OrbitMemberPcsReacqHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberPcsReacqHolder implements org.omg.CORBA.portable.Streamable {
	/**
	 * Null until set directly or filled by _read.
	 */
	public OrbitMemberPcsReacq value = null;

	public OrbitMemberPcsReacqHolder() {
	}

	public OrbitMemberPcsReacqHolder(OrbitMemberPcsReacq initialValue) {
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = OrbitMemberPcsReacqHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		OrbitMemberPcsReacqHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type() {
		return OrbitMemberPcsReacqHelper.type();
	}
}
