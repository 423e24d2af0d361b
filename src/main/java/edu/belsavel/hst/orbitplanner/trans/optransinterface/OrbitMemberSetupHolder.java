/*
 * Carries an OrbitMemberSetup reference for out and inout parameters; marshaling and the TypeCode
 * come from OrbitMemberSetupHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;

public final class OrbitMemberSetupHolder implements org.omg.CORBA.portable.Streamable {
	/**
	 * Starts as null until a constructor or _read sets it.
	 */
	public OrbitMemberSetup value = null;

	public OrbitMemberSetupHolder() {
	}

	public OrbitMemberSetupHolder(OrbitMemberSetup initialValue) {
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = OrbitMemberSetupHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		OrbitMemberSetupHelper.write(o, value);
	}

	public TypeCode _type() {
		return OrbitMemberSetupHelper.type();
	}

}
