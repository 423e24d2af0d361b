/*
 * Wraps an OrbitMemberPrimeReadout reference so it can travel as a CORBA out or inout parameter,
 * with reading, writing and the type lookup all done by OrbitMemberPrimeReadoutHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberPrimeReadoutHolder implements org.omg.CORBA.portable.Streamable {
	/**
	 * Null until set directly or filled by _read.
	 */
	public OrbitMemberPrimeReadout value = null;

	public OrbitMemberPrimeReadoutHolder() {
	}

	public OrbitMemberPrimeReadoutHolder(OrbitMemberPrimeReadout initialValue) {
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = OrbitMemberPrimeReadoutHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		OrbitMemberPrimeReadoutHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type() {
		return OrbitMemberPrimeReadoutHelper.type();
	}
}
