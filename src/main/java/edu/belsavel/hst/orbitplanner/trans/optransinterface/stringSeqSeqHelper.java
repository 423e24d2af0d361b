/*
 * Reads and writes a two-level string array as an outer count followed by each inner array, which
 * stringSeqHelper encodes.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Marshals the IDL stringSeqSeq (a sequence of string sequences): the outer length, then each
 * inner sequence as a stringSeq.
 */
public abstract class stringSeqSeqHelper {

    public static String[][] read(org.omg.CORBA.portable.InputStream istream) {
        // Only the outer dimension is allocated here; each row is then read as its own sequence,
        // so rows may differ in length.
        String[][] value = new String[istream.read_long()][];
        for (int i = 0; i < value.length; i++) {
            value[i] = stringSeqHelper.read(istream);
        }
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, String[][] value) {
        ostream.write_long(value.length);
        for (String[] strings : value) {
            stringSeqHelper.write(ostream, strings);
        }
    }
}
