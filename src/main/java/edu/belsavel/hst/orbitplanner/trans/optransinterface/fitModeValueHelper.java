/*
 * Converts fitModeValue to and from a CORBA stream: write sends the integer from value(), and read
 * maps that integer back through from_int.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Marshals the IDL enum fitModeValue as its ordinal (an unsigned long on the wire).
 */
public abstract class fitModeValueHelper {

    public static fitModeValue read(org.omg.CORBA.portable.InputStream istream) {
        return fitModeValue.from_int(istream.read_long());
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, fitModeValue value) {
        ostream.write_long(value.value());
    }
}
