/*
 * Wraps one orbtrace_message so it can travel as an out or inout CORBA parameter; reading, writing
 * and type lookup all delegate to orbtrace_messageHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
* Class orbtrace_messageHolder
* 
* Holder for orbtrace_message
 */
public final class orbtrace_messageHolder implements org.omg.CORBA.portable.Streamable {
    //  instance variable
    public orbtrace_message value = null;
    
    //  constructors
    public orbtrace_messageHolder() {
        
    }
    public orbtrace_messageHolder(orbtrace_message initialOrbtrace_message) {
        // Keeps the passed reference, not a copy.
        value = initialOrbtrace_message;
    }
    
    //  methods
    public void _read(org.omg.CORBA.portable.InputStream inputStream) {
        // Overwrites value with the message orbtrace_messageHelper reads from the stream.
        this.value = orbtrace_messageHelper.read(inputStream);
    }
    
    public void _write(org.omg.CORBA.portable.OutputStream outputStream) {
        orbtrace_messageHelper.write(outputStream,value);
    }
    
    public org.omg.CORBA.TypeCode _type() {
        return orbtrace_messageHelper.type();
    }
}
