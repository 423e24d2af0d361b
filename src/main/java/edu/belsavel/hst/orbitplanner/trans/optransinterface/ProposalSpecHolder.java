/*
 * Keeps a ProposalSpec reference that Streamable callers fill with _read and emit with _write.
 * Both go through ProposalSpecHelper, and _type returns that helper's cached type code.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ProposalSpecHolder implements Streamable {
    /**
     * Null until the constructor or _read assigns it.
     */
    public edu.belsavel.hst.orbitplanner.trans.optransinterface.ProposalSpec value = null;

    public ProposalSpecHolder() {
    }

    public ProposalSpecHolder(edu.belsavel.hst.orbitplanner.trans.optransinterface.ProposalSpec initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = ProposalSpecHelper.read(i);
    }

    public void _write(OutputStream o) {
        ProposalSpecHelper.write(o, value);
    }

    public TypeCode _type() {
        return ProposalSpecHelper.type();
    }
}
