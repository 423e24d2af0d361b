/*
 * Carries one ParallelSpec reference through CORBA streams, as used for out and inout parameters.
 * _read sets value from what ParallelSpecHelper.read decodes, _write sends the current value
 * through ParallelSpecHelper.write, and _type returns the helper's cached type code.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class ParallelSpecHolder implements Streamable {
    public edu.belsavel.hst.orbitplanner.trans.optransinterface.ParallelSpec value = null;

    public ParallelSpecHolder() {
    }

    public ParallelSpecHolder(edu.belsavel.hst.orbitplanner.trans.optransinterface.ParallelSpec initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = ParallelSpecHelper.read(i);
    }

    public void _write(OutputStream o) {
        ParallelSpecHelper.write(o, value);
    }

    public TypeCode _type() {
        return ParallelSpecHelper.type();
    }
}
