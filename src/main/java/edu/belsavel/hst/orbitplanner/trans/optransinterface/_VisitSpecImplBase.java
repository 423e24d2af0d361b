/*
 * Serves requests for a remote visit record by routing each operation name to an abstract method
 * that a concrete servant implements. _invoke finds the case number in METHODS, unmarshals the
 * arguments in parameter order and calls the servant. It then creates the reply and writes a
 * result only for getters. Most entries are attribute getter and setter pairs. setOrientRanges and
 * setPrimeReadouts are plain operations that each take two arrays. The map is filled once at class
 * load, and each name in it must match the name the stub sends.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Server skeleton for VisitSpec: a servant extends it and implements the operations; _invoke reads
 * the arguments of an incoming request in declaration order, calls the operation and writes its
 * result (or a declared user exception) into the reply.
 */
public abstract class _VisitSpecImplBase extends org.omg.CORBA.portable.ObjectImpl
        implements VisitSpec, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Operation name to switch case. An entry and its case must always be changed together, or
     * requests will reach the wrong servant method or the default branch.
     */
    private static final java.util.Map<String, Integer> METHODS = new java.util.HashMap<>();
    static {
        METHODS.put("_get_visitNumber", 0);
        METHODS.put("_set_visitNumber", 1);
        METHODS.put("_get_visitPriority", 2);
        METHODS.put("_set_visitPriority", 3);
        METHODS.put("_get_srPCSMode", 4);
        METHODS.put("_set_srPCSMode", 5);
        METHODS.put("_get_srDropToGyro", 6);
        METHODS.put("_set_srDropToGyro", 7);
        METHODS.put("_get_srDropToGyroNoReacq", 8);
        METHODS.put("_set_srDropToGyroNoReacq", 9);
        METHODS.put("_get_srSameOrient", 10);
        METHODS.put("_set_srSameOrient", 11);
        METHODS.put("_get_srOrientFrom", 12);
        METHODS.put("_set_srOrientFrom", 13);
        // A plain operation keeps its IDL name on the wire, with no _get_ or _set_ prefix.
        METHODS.put("setOrientRanges", 14);
        METHODS.put("_get_srCVZ", 15);
        METHODS.put("_set_srCVZ", 16);
        METHODS.put("_get_srVisibilityPercentage", 17);
        METHODS.put("_set_srVisibilityPercentage", 18);
        METHODS.put("_get_srVisibilityInterval", 19);
        METHODS.put("_set_srVisibilityInterval", 20);
        METHODS.put("_get_srNoTrack", 21);
        METHODS.put("_set_srNoTrack", 22);
        METHODS.put("_get_srBEA", 23);
        METHODS.put("_set_srBEA", 24);
        METHODS.put("_get_srGyroMode", 25);
        METHODS.put("_set_srGyroMode", 26);
        METHODS.put("_get_coronSlew", 27);
        METHODS.put("_set_coronSlew", 28);
        METHODS.put("_get_inMosaic", 29);
        METHODS.put("_set_inMosaic", 30);
        METHODS.put("setPrimeReadouts", 31);
    }

    private static final String[] __ids = {
        "IDL:optransinterface/VisitSpec:1.0"};

    @Override
    public String[] _ids() {
        return __ids.clone();
    }

    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String _method,
            org.omg.CORBA.portable.InputStream _in, org.omg.CORBA.portable.ResponseHandler _handler) {
        org.omg.CORBA.portable.OutputStream _out = null;
        Integer _index = METHODS.get(_method);
        if (_index == null) {
            // Unknown names are rejected with BAD_OPERATION before the request stream is touched.
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        switch (_index) {
            case 0: { // _get_visitNumber
                // The servant runs before createReply, so an exception from the servant leaves no
                // reply behind.
                String _result = visitNumber();
                _out = _handler.createReply();
                _out.write_string(_result);
                break;
            }

            case 1: { // _set_visitNumber
                // The argument is read from the request before the servant is called. The reply is
                // created afterwards and left empty.
                String nm = _in.read_string();
                visitNumber(nm);
                _out = _handler.createReply();
                break;
            }

            case 2: { // _get_visitPriority
                String _result = visitPriority();
                _out = _handler.createReply();
                _out.write_string(_result);
                break;
            }

            case 3: { // _set_visitPriority
                String visitPrio = _in.read_string();
                visitPriority(visitPrio);
                _out = _handler.createReply();
                break;
            }

            case 4: { // _get_srPCSMode
                String _result = srPCSMode();
                _out = _handler.createReply();
                _out.write_string(_result);
                break;
            }

            case 5: { // _set_srPCSMode
                String pcsMode = _in.read_string();
                srPCSMode(pcsMode);
                _out = _handler.createReply();
                break;
            }

            case 6: { // _get_srDropToGyro
                // Flags travel as a single CORBA boolean.
                boolean _result = srDropToGyro();
                _out = _handler.createReply();
                _out.write_boolean(_result);
                break;
            }

            case 7: { // _set_srDropToGyro
                boolean dToG = _in.read_boolean();
                srDropToGyro(dToG);
                _out = _handler.createReply();
                break;
            }

            case 8: { // _get_srDropToGyroNoReacq
                boolean _result = srDropToGyroNoReacq();
                _out = _handler.createReply();
                _out.write_boolean(_result);
                break;
            }

            case 9: { // _set_srDropToGyroNoReacq
                boolean dToGnoR = _in.read_boolean();
                srDropToGyroNoReacq(dToGnoR);
                _out = _handler.createReply();
                break;
            }

            case 10: { // _get_srSameOrient
                boolean _result = srSameOrient();
                _out = _handler.createReply();
                _out.write_boolean(_result);
                break;
            }

            case 11: { // _set_srSameOrient
                boolean sOR = _in.read_boolean();
                srSameOrient(sOR);
                _out = _handler.createReply();
                break;
            }

            case 12: { // _get_srOrientFrom
                boolean _result = srOrientFrom();
                _out = _handler.createReply();
                _out.write_boolean(_result);
                break;
            }

            case 13: { // _set_srOrientFrom
                boolean valueOrientFrom = _in.read_boolean();
                srOrientFrom(valueOrientFrom);
                _out = _handler.createReply();
                break;
            }

            case 14: { // setOrientRanges
                // The two arrays are read in the order the stub writes them, minimum first and
                // then maximum. Swapping these lines would give each array to the other parameter.
                // Each array arrives as a count followed by that many floats: [10.0, 20.0] arrives
                // as 2, 10.0, 20.0. Nothing here compares the two lengths.
                float[] minRange = readFloats(_in);
                float[] maxRange = readFloats(_in);
                setOrientRanges(minRange, maxRange);
                _out = _handler.createReply();
                break;
            }

            case 15: { // _get_srCVZ
                boolean _result = srCVZ();
                _out = _handler.createReply();
                _out.write_boolean(_result);
                break;
            }

            case 16: { // _set_srCVZ
                boolean cVZ = _in.read_boolean();
                srCVZ(cVZ);
                _out = _handler.createReply();
                break;
            }

            case 17: { // _get_srVisibilityPercentage
                // Any-typed attributes pass through unchanged. Their type code is whatever the
                // servant put into the Any.
                org.omg.CORBA.Any _result = srVisibilityPercentage();
                _out = _handler.createReply();
                _out.write_any(_result);
                break;
            }

            case 18: { // _set_srVisibilityPercentage
                org.omg.CORBA.Any value = _in.read_any();
                srVisibilityPercentage(value);
                _out = _handler.createReply();
                break;
            }

            case 19: { // _get_srVisibilityInterval
                org.omg.CORBA.Any _result = srVisibilityInterval();
                _out = _handler.createReply();
                _out.write_any(_result);
                break;
            }

            case 20: { // _set_srVisibilityInterval
                org.omg.CORBA.Any value = _in.read_any();
                srVisibilityInterval(value);
                _out = _handler.createReply();
                break;
            }

            case 21: { // _get_srNoTrack
                boolean _result = srNoTrack();
                _out = _handler.createReply();
                _out.write_boolean(_result);
                break;
            }

            case 22: { // _set_srNoTrack
                boolean Notrack = _in.read_boolean();
                srNoTrack(Notrack);
                _out = _handler.createReply();
                break;
            }

            case 23: { // _get_srBEA
                org.omg.CORBA.Any _result = srBEA();
                _out = _handler.createReply();
                _out.write_any(_result);
                break;
            }

            case 24: { // _set_srBEA
                org.omg.CORBA.Any value = _in.read_any();
                srBEA(value);
                _out = _handler.createReply();
                break;
            }

            case 25: { // _get_srGyroMode
                org.omg.CORBA.Any _result = srGyroMode();
                _out = _handler.createReply();
                _out.write_any(_result);
                break;
            }

            case 26: { // _set_srGyroMode
                org.omg.CORBA.Any value = _in.read_any();
                srGyroMode(value);
                _out = _handler.createReply();
                break;
            }

            case 27: { // _get_coronSlew
                org.omg.CORBA.Any _result = coronSlew();
                _out = _handler.createReply();
                _out.write_any(_result);
                break;
            }

            case 28: { // _set_coronSlew
                org.omg.CORBA.Any value = _in.read_any();
                coronSlew(value);
                _out = _handler.createReply();
                break;
            }

            case 29: { // _get_inMosaic
                boolean _result = inMosaic();
                _out = _handler.createReply();
                _out.write_boolean(_result);
                break;
            }

            case 30: { // _set_inMosaic
                boolean value = _in.read_boolean();
                inMosaic(value);
                _out = _handler.createReply();
                break;
            }

            case 31: { // setPrimeReadouts
                // Same ordering rule as setOrientRanges. These int arrays use longArrayHelper
                // rather than readFloats, so their layout must match the stub's
                // longArrayHelper.write.
                int[] primeAssignedToPointings = longArrayHelper.read(_in);
                int[] pointingsOrder = longArrayHelper.read(_in);
                setPrimeReadouts(primeAssignedToPointings, pointingsOrder);
                _out = _handler.createReply();
                break;
            }

            default:
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        // Never null when this line is reached, because every case either creates a reply or
        // throws.
        return _out;
    }

    /**
     * Reads a float sequence as a CORBA long count followed by that many floats, and sizes the
     * array from the count. A count of 0 gives an empty array and reads no floats.
     */
    private static float[] readFloats(org.omg.CORBA.portable.InputStream istream) {
        float[] value = new float[istream.read_long()];
        istream.read_float_array(value, 0, value.length);
        return value;
    }

    private static void writeFloats(org.omg.CORBA.portable.OutputStream ostream, float[] value) {
        ostream.write_long(value.length);
        ostream.write_float_array(value, 0, value.length);
    }
}
