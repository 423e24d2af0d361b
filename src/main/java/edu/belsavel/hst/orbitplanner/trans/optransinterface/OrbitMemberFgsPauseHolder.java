/*
 * Carries an OrbitMemberFgsPause reference for out and inout parameters, with _read, _write and
 * _type all delegating to OrbitMemberFgsPauseHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Holder for <code>OrbitMemberFgsPause</code> out and inout parameters.
 *
 */
public final class OrbitMemberFgsPauseHolder implements org.omg.CORBA.portable.Streamable {

    public OrbitMemberFgsPause value = null;

    public OrbitMemberFgsPauseHolder() {}
    public OrbitMemberFgsPauseHolder(OrbitMemberFgsPause s ) {
        value = s;
	}
    public void _read(org.omg.CORBA.portable.InputStream i) {
	// Goes through the helper's narrow, so a wrong type read here raises BAD_PARAM.
	value = OrbitMemberFgsPauseHelper.read(i);
	}
    public void _write(org.omg.CORBA.portable.OutputStream o) {
	OrbitMemberFgsPauseHelper.write(o,value);
	}
    public org.omg.CORBA.TypeCode _type() {
	return OrbitMemberFgsPauseHelper.type();
	}
	}
