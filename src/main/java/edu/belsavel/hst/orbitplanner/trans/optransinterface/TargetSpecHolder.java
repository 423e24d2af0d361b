/*
 * Holds one TargetSpec reference as a Streamable, so it can serve as a CORBA out or inout
 * argument; marshalling and the type code come from TargetSpecHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class TargetSpecHolder implements org.omg.CORBA.portable.Streamable {

    /**
     * Null until the one-argument constructor or _read sets it.
     */
    public TargetSpec value = null;

    public TargetSpecHolder() {
    }

    public TargetSpecHolder(TargetSpec theObject) {
        this.value = theObject;
    }

    public void _read(org.omg.CORBA.portable.InputStream istream) {
        this.value = TargetSpecHelper.read(istream);
    }

    public void _write(org.omg.CORBA.portable.OutputStream ostream) {
        TargetSpecHelper.write(ostream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return TargetSpecHelper.type();
    }
}
