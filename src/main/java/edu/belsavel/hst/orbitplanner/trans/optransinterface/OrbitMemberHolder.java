/*
 * Holds an OrbitMember reference for out and inout parameters, delegating marshalling and the
 * TypeCode to OrbitMemberHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Holder for <code>OrbitMember</code> out and inout parameters.
 *
 */
public final class OrbitMemberHolder implements org.omg.CORBA.portable.Streamable {

    public OrbitMember value = null;

    public OrbitMemberHolder() {}
    public OrbitMemberHolder(OrbitMember s ) {
        value = s;
	}
    public void _read(org.omg.CORBA.portable.InputStream i) {
	// Goes through the helper's read, so the incoming reference is narrowed.
	value = OrbitMemberHelper.read(i);
	}
    public void _write(org.omg.CORBA.portable.OutputStream o) {
	OrbitMemberHelper.write(o,value);
	}
    public org.omg.CORBA.TypeCode _type() {
	return OrbitMemberHelper.type();
	}
	}
