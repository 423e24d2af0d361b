/*
 * Lets a String[] pass as an out or inout CORBA parameter, delegating marshalling and its TypeCode
 * to stringSeqHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
* Class stringSeqHolder
* 
* Holder for stringSeq
 */
public final class stringSeqHolder implements org.omg.CORBA.portable.Streamable {
    //  instance variable
    public String[] value = null;
    
    //  constructors
    public stringSeqHolder() {
        
    }
    public stringSeqHolder(String[] initialStringSeq) {
        // Holds the caller's array itself, so later changes to either one are shared.
        value = initialStringSeq;
    }
    
    //  methods
    public void _read(org.omg.CORBA.portable.InputStream inputStream) {
        this.value = stringSeqHelper.read(inputStream);
    }
    
    public void _write(org.omg.CORBA.portable.OutputStream outputStream) {
        stringSeqHelper.write(outputStream,value);
    }
    
    public org.omg.CORBA.TypeCode _type() {
        return stringSeqHelper.type();
    }
}
