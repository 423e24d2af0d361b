/*
 * Holds a PatternSpec reference for parameters that are filled or read through streams. _read,
 * _write and _type each hand off to PatternSpecHelper, so this class encodes the same way as the
 * helper and reports the same type code.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class PatternSpecHolder implements Streamable {
    /**
     * Starts as null and is replaced each time _read runs.
     */
    public edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternSpec value = null;

    public PatternSpecHolder() {
    }

    public PatternSpecHolder(edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternSpec initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = PatternSpecHelper.read(i);
    }

    public void _write(OutputStream o) {
        PatternSpecHelper.write(o, value);
    }

    public TypeCode _type() {
        return PatternSpecHelper.type();
    }
}
