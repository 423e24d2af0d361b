/*
 * Reads and writes an array of SubexposureIdentifier as a count followed by each struct, with
 * SubexposureIdentifierHelper encoding each element.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Marshals the IDL subexposureSeq: its length, then each SubexposureIdentifier struct.
 */
public abstract class subexposureSeqHelper {

    public static SubexposureIdentifier[] read(org.omg.CORBA.portable.InputStream istream) {
        // The count read first sizes the array and drives the loop; a count of 0 gives an empty
        // array.
        SubexposureIdentifier[] value = new SubexposureIdentifier[istream.read_long()];
        for (int i = 0; i < value.length; i++) {
            value[i] = SubexposureIdentifierHelper.read(istream);
        }
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, SubexposureIdentifier[] value) {
        ostream.write_long(value.length);
        for (SubexposureIdentifier identifier : value) {
            SubexposureIdentifierHelper.write(ostream, identifier);
        }
    }
}
