/*
 * Encodes a SubexposureIdentifier as its five fields in a fixed order and describes it with a
 * struct type code. read, write and the member list in type all use that same order. insert stores
 * a struct in an Any by writing it and then loading the result, and extract decodes whatever the
 * Any holds with read.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public abstract class SubexposureIdentifierHelper {

    private static String _id = "IDL:optransinterface/SubexposureIdentifier:1.0";

    public static void insert(org.omg.CORBA.Any a, SubexposureIdentifier that) {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static SubexposureIdentifier extract(org.omg.CORBA.Any a) {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * True only while type() is assembling the members; a nested call to type() during that window
     * gets a recursive type code for _id instead of starting a second build.
     */
    private static boolean __active = false;

    synchronized public static org.omg.CORBA.TypeCode type() {
        if (__typeCode == null) {
            // The method lock plus this class-level lock guard the one-time build, and the
            // repeated null check skips the build if another caller has already stored a type
            // code.
            synchronized (org.omg.CORBA.TypeCode.class) {
                if (__typeCode == null) {
                    if (__active) {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    org.omg.CORBA.StructMember[] _members = new org.omg.CORBA.StructMember[5];
                    org.omg.CORBA.TypeCode _tcOf_members = null;
                    // A bound of 0 gives an unbounded string type for expKey.
                    _tcOf_members = org.omg.CORBA.ORB.init().create_string_tc(0);
                    _members[0] = new org.omg.CORBA.StructMember("expKey", _tcOf_members, null);
                    // tk_long is the 32-bit IDL long, matching each int field.
                    _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members[1] = new org.omg.CORBA.StructMember("copyNum", _tcOf_members, null);
                    _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members[2] = new org.omg.CORBA.StructMember("splitNum", _tcOf_members, null);
                    _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members[3] = new org.omg.CORBA.StructMember("primaryPatternPos", _tcOf_members, null);
                    _tcOf_members = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_long);
                    _members[4] = new org.omg.CORBA.StructMember("secondaryPatternPos", _tcOf_members, null);
                    // The member array follows the field order of read and write, which the
                    // encoding requires.
                    __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(SubexposureIdentifierHelper.id(), "SubexposureIdentifier", _members);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id() {
        return _id;
    }

    /**
     * Reads in exactly the order write emits: expKey, then copyNum, splitNum, primaryPatternPos
     * and secondaryPatternPos. Reordering either side alone shifts every later field, for example
     * putting the split number into copyNum.
     */
    public static SubexposureIdentifier read(org.omg.CORBA.portable.InputStream istream) {
        SubexposureIdentifier value = new SubexposureIdentifier();
        value.expKey = istream.read_string();
        value.copyNum = istream.read_long();
        value.splitNum = istream.read_long();
        value.primaryPatternPos = istream.read_long();
        value.secondaryPatternPos = istream.read_long();
        return value;
    }

    public static void write(org.omg.CORBA.portable.OutputStream ostream, SubexposureIdentifier value) {
        ostream.write_string(value.expKey);
        ostream.write_long(value.copyNum);
        ostream.write_long(value.splitNum);
        ostream.write_long(value.primaryPatternPos);
        ostream.write_long(value.secondaryPatternPos);
    }

}
