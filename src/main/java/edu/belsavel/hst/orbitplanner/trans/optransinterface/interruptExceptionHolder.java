/*
 * Carries a single interruptException value so CORBA calls can pass it as an out or inout
 * parameter. _read and _write hand the value to interruptExceptionHelper for marshalling, and
 * _type reports that helper's TypeCode.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
* Class interruptExceptionHolder
* 
* Holder for interruptException
 */
public final class interruptExceptionHolder implements org.omg.CORBA.portable.Streamable {
    //  instance variable
    public interruptException value = null;
    
    //  constructors
    public interruptExceptionHolder() {
        
    }
    public interruptExceptionHolder(interruptException initialInterruptException) {
        value = initialInterruptException;
    }
    
    //  methods
    public void _read(org.omg.CORBA.portable.InputStream inputStream) {
        // Replaces the held value with the one interruptExceptionHelper reads from the stream.
        this.value = interruptExceptionHelper.read(inputStream);
    }
    
    public void _write(org.omg.CORBA.portable.OutputStream outputStream) {
        interruptExceptionHelper.write(outputStream,value);
    }
    
    public org.omg.CORBA.TypeCode _type() {
        return interruptExceptionHelper.type();
    }
}
