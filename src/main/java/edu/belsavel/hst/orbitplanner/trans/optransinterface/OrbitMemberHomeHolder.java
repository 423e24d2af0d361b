/*
 * Holds an OrbitMemberHome reference for out and inout parameters, with marshalling and the
 * TypeCode taken from OrbitMemberHomeHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Holder for <code>OrbitMemberHome</code> out and inout parameters.
 *
 */
public final class OrbitMemberHomeHolder implements org.omg.CORBA.portable.Streamable {

    public OrbitMemberHome value = null;

    public OrbitMemberHomeHolder() {}
    public OrbitMemberHomeHolder(OrbitMemberHome s ) {
        value = s;
	}
    public void _read(org.omg.CORBA.portable.InputStream i) {
	// Reads through the helper, so the reference is narrowed on the way in.
	value = OrbitMemberHomeHelper.read(i);
	}
    public void _write(org.omg.CORBA.portable.OutputStream o) {
	OrbitMemberHomeHelper.write(o,value);
	}
    public org.omg.CORBA.TypeCode _type() {
	return OrbitMemberHomeHelper.type();
	}
	}
