/*
 * Reads and writes an int array as a count followed by that many values.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Marshals the IDL longArray (a sequence of long, Java int): its length, then the values.
 */
public abstract class longArrayHelper {

    public static int[] read(org.omg.CORBA.portable.InputStream istream) {
        // A count of zero gives an empty array, and a negative count makes the allocation throw.
        int[] value = new int[istream.read_long()];
        istream.read_long_array(value, 0, value.length);
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, int[] value) {
        ostream.write_long(value.length);
        ostream.write_long_array(value, 0, value.length);
    }
}
