/*
 * Holds one SubexposureIdentifier struct so it can be read from or written to a CORBA stream in
 * place. _read builds a new struct through SubexposureIdentifierHelper.read, _write emits the
 * current value field by field, and _type returns the helper's struct type code.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class SubexposureIdentifierHolder implements Streamable {
    /**
     * Null until it is set; each _read replaces it with a fresh struct.
     */
    public edu.belsavel.hst.orbitplanner.trans.optransinterface.SubexposureIdentifier value = null;

    public SubexposureIdentifierHolder() {
    }

    public SubexposureIdentifierHolder(edu.belsavel.hst.orbitplanner.trans.optransinterface.SubexposureIdentifier initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = SubexposureIdentifierHelper.read(i);
    }

    public void _write(OutputStream o) {
        SubexposureIdentifierHelper.write(o, value);
    }

    public TypeCode _type() {
        return SubexposureIdentifierHelper.type();
    }
}
