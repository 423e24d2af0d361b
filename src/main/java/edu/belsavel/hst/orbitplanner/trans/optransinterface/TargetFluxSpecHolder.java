/*
 * Holds one TargetFluxSpec reference in a Streamable box, so a CORBA out or inout argument can
 * carry it; reading, writing and the type code are all handed to TargetFluxSpecHelper.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public final class TargetFluxSpecHolder implements org.omg.CORBA.portable.Streamable {

    /**
     * Null until the one-argument constructor or _read sets it.
     */
    public TargetFluxSpec value = null;

    public TargetFluxSpecHolder() {
    }

    public TargetFluxSpecHolder(TargetFluxSpec theObject) {
        this.value = theObject;
    }

    public void _read(org.omg.CORBA.portable.InputStream istream) {
        this.value = TargetFluxSpecHelper.read(istream);
    }

    public void _write(org.omg.CORBA.portable.OutputStream ostream) {
        TargetFluxSpecHelper.write(ostream, value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return TargetFluxSpecHelper.type();
    }
}
