/*
 * Holds an OrbitMemberLimit reference for out and inout parameters, marshalled through
 * OrbitMemberLimitHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Holder for <code>OrbitMemberLimit</code> out and inout parameters.
 *
 */
public final class OrbitMemberLimitHolder implements org.omg.CORBA.portable.Streamable {

    public OrbitMemberLimit value = null;

    public OrbitMemberLimitHolder() {}
    public OrbitMemberLimitHolder(OrbitMemberLimit s ) {
        value = s;
	}
    public void _read(org.omg.CORBA.portable.InputStream i) {
	// The helper's read narrows the reference before it is stored in value.
	value = OrbitMemberLimitHelper.read(i);
	}
    public void _write(org.omg.CORBA.portable.OutputStream o) {
	OrbitMemberLimitHelper.write(o,value);
	}
    public org.omg.CORBA.TypeCode _type() {
	return OrbitMemberLimitHelper.type();
	}
	}
