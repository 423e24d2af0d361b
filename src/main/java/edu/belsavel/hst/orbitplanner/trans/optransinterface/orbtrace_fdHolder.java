/*
 * Wraps one orbtrace_fd so it can travel as an out or inout CORBA parameter; reading, writing and
 * type lookup all delegate to orbtrace_fdHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
* Class orbtrace_fdHolder
* 
* Holder for orbtrace_fd
 */
public final class orbtrace_fdHolder implements org.omg.CORBA.portable.Streamable {
    //  instance variable
    public orbtrace_fd value = null;
    
    //  constructors
    public orbtrace_fdHolder() {
        
    }
    public orbtrace_fdHolder(orbtrace_fd initialOrbtrace_fd) {
        // Stores the given reference itself, so the holder and the caller share one object.
        value = initialOrbtrace_fd;
    }
    
    //  methods
    public void _read(org.omg.CORBA.portable.InputStream inputStream) {
        this.value = orbtrace_fdHelper.read(inputStream);
    }
    
    public void _write(org.omg.CORBA.portable.OutputStream outputStream) {
        orbtrace_fdHelper.write(outputStream,value);
    }
    
    public org.omg.CORBA.TypeCode _type() {
        return orbtrace_fdHelper.type();
    }
}
