/*
 * Holds an OrbitMemberFom reference for out and inout parameters, marshalling it through
 * OrbitMemberFomHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Holder for <code>OrbitMemberFom</code> out and inout parameters.
 *
 */
public final class OrbitMemberFomHolder implements org.omg.CORBA.portable.Streamable {

    /**
     * Null until set by the constructor, by _read or directly by the caller.
     */
    public OrbitMemberFom value = null;

    public OrbitMemberFomHolder() {}
    public OrbitMemberFomHolder(OrbitMemberFom s ) {
        value = s;
	}
    public void _read(org.omg.CORBA.portable.InputStream i) {
	value = OrbitMemberFomHelper.read(i);
	}
    public void _write(org.omg.CORBA.portable.OutputStream o) {
	OrbitMemberFomHelper.write(o,value);
	}
    public org.omg.CORBA.TypeCode _type() {
	return OrbitMemberFomHelper.type();
	}
	}
