/*
 * Wraps an OrbitMemberPointingManeuver reference so it can travel as a CORBA out or inout
 * parameter, with reading, writing and the type lookup all done by
 * OrbitMemberPointingManeuverHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberPointingManeuverHolder implements org.omg.CORBA.portable.Streamable {
	/**
	 * Null until set directly or filled by _read.
	 */
	public OrbitMemberPointingManeuver value = null;

	public OrbitMemberPointingManeuverHolder() {
	}

	public OrbitMemberPointingManeuverHolder(OrbitMemberPointingManeuver initialValue) {
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = OrbitMemberPointingManeuverHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		OrbitMemberPointingManeuverHelper.write(o, value);
	}

	public org.omg.CORBA.TypeCode _type() {
		return OrbitMemberPointingManeuverHelper.type();
	}
}
