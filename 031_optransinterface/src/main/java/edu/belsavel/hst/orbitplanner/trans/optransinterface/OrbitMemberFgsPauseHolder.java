/*
 * Wraps one OrbitMemberFgsPause reference in a mutable value field so it can be passed as a CORBA
 * out or inout argument. Reading, writing and the type code are all delegated to
 * OrbitMemberFgsPauseHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class OrbitMemberFgsPauseHolder implements org.omg.CORBA.portable.Streamable {
    
    /**
     * Starts as null until set by a constructor or by _read from a stream.
     */
    public OrbitMemberFgsPause value = null;
    
    public OrbitMemberFgsPauseHolder() {
        //no-op
    }
    
    public OrbitMemberFgsPauseHolder(OrbitMemberFgsPause initial) {
        value = initial;
    }
    
    public void _read(org.omg.CORBA.portable.InputStream in) {
        value = OrbitMemberFgsPauseHelper.read(in);
    }
    
    public void _write(org.omg.CORBA.portable.OutputStream out) {
        OrbitMemberFgsPauseHelper.write(out, value);
    }
    
    public org.omg.CORBA.TypeCode _type() {
        return OrbitMemberFgsPauseHelper.type();
    }
    
}
