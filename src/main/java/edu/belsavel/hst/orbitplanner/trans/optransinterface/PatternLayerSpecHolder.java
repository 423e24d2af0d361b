/*
 * Wraps a PatternLayerSpec reference so it can be read from or written to a CORBA stream in place,
 * as out and inout parameters need. All three Streamable methods delegate to
 * PatternLayerSpecHelper, and _read replaces value with the reference that the helper narrows.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PatternLayerSpecHolder implements Streamable {
    /**
     * Null until it is set by the constructor or by _read.
     */
    public edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec value = null;

    public PatternLayerSpecHolder() {
    }

    public PatternLayerSpecHolder(edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = PatternLayerSpecHelper.read(i);
    }

    public void _write(OutputStream o) {
        PatternLayerSpecHelper.write(o, value);
    }

    public TypeCode _type() {
        return PatternLayerSpecHelper.type();
    }
}
