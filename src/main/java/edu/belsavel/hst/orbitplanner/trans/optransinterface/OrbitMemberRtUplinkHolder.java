/*
 * Holds one OrbitMemberRtUplink reference for CORBA out and inout parameters, and hands its stream
 * reading, writing and type lookup to OrbitMemberRtUplinkHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;

public final class OrbitMemberRtUplinkHolder implements org.omg.CORBA.portable.Streamable {
	public OrbitMemberRtUplink value = null;

	public OrbitMemberRtUplinkHolder() {
	}

	public OrbitMemberRtUplinkHolder(OrbitMemberRtUplink initialValue) {
		value = initialValue;
	}

	public void _read(org.omg.CORBA.portable.InputStream i) {
		value = OrbitMemberRtUplinkHelper.read(i);
	}

	public void _write(org.omg.CORBA.portable.OutputStream o) {
		OrbitMemberRtUplinkHelper.write(o, value);
	}

	public TypeCode _type() {
		return OrbitMemberRtUplinkHelper.type();
	}

}
