/*
 * Holds one Trans reference as a Streamable for CORBA out or inout arguments; all marshalling goes
 * through TransHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class TransHolder implements org.omg.CORBA.portable.Streamable {

    /**
     * Null until the one-argument constructor or _read sets it.
     */
    public Trans value = null;

    public TransHolder() {
    }

    public TransHolder(Trans theObject) {
        this.value = theObject;
    }

    public void _read(org.omg.CORBA.portable.InputStream istream) {
        this.value = TransHelper.read(istream);
    }

    public void _write(org.omg.CORBA.portable.OutputStream ostream) {
        TransHelper.write(ostream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return TransHelper.type();
    }
}
