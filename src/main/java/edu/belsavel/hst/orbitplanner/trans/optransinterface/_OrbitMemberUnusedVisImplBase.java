/*
 * Routes incoming CORBA requests for OrbitMemberUnusedVis to a servant subclass that implements
 * the operations. It handles the same twelve OrbitMember operations as the other skeletons and
 * adds the boolean attribute isOverrun as cases 12 and 13. For each call, _invoke looks up the
 * operation name, reads the arguments in the order the client wrote them, calls the servant and
 * fills a reply stream from the handler. Anything it does not know is answered with BAD_OPERATION.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Server skeleton for OrbitMemberUnusedVis: a servant extends it and implements the operations; _invoke reads
 * the arguments of an incoming request in declaration order, calls the operation and writes its
 * result (or a declared user exception) into the reply.
 */
public abstract class _OrbitMemberUnusedVisImplBase extends org.omg.CORBA.portable.ObjectImpl
        implements OrbitMemberUnusedVis, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Maps each wire operation name to a switch case. The map is filled once and shared by all
     * servants, and every number in it must have a matching case label. Example: "_get_isOverrun"
     * maps to 12, which writes one boolean into the reply.
     */
    private static final java.util.Map<String, Integer> METHODS = new java.util.HashMap<>();
    static {
        METHODS.put("setOrbitNumber", 0);
        METHODS.put("deleteThis", 1);
        METHODS.put("_get_startOffset", 2);
        METHODS.put("_set_startOffset", 3);
        METHODS.put("_get_duration", 4);
        METHODS.put("_set_duration", 5);
        METHODS.put("setNotes", 6);
        METHODS.put("unsetNotes", 7);
        METHODS.put("setLayer", 8);
        METHODS.put("unsetLayer", 9);
        METHODS.put("setSubtype", 10);
        METHODS.put("unsetSubtype", 11);
        METHODS.put("_get_isOverrun", 12);
        METHODS.put("_set_isOverrun", 13);
    }

    /**
     * Repository IDs, most-derived first and then the OrbitMember base, which ObjectImpl checks
     * when asked about supported types.
     */
    private static final String[] __ids = {
        "IDL:optransinterface/OrbitMemberUnusedVis:1.0",
        "IDL:optransinterface/OrbitMember:1.0"};

    @Override
    public String[] _ids() {
        // Returns a copy so the shared static array stays unchanged.
        return __ids.clone();
    }

    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String _method,
            org.omg.CORBA.portable.InputStream _in, org.omg.CORBA.portable.ResponseHandler _handler) {
        org.omg.CORBA.portable.OutputStream _out = null;
        Integer _index = METHODS.get(_method);
        // Unknown operation names are refused with BAD_OPERATION, minor code 0 and status
        // COMPLETED_MAYBE, without touching the servant.
        if (_index == null) {
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        switch (_index) {
            case 0: { // setOrbitNumber
                // Reads the one long argument the request carries, in the position the client
                // wrote it.
                int orbitNumber = _in.read_long();
                setOrbitNumber(orbitNumber);
                // The reply is created only once the servant method has returned; an exception
                // from the servant propagates out of _invoke instead.
                _out = _handler.createReply();
                break;
            }

            case 1: { // deleteThis
                deleteThis();
                _out = _handler.createReply();
                break;
            }

            case 2: { // _get_startOffset
                int _result = startOffset();
                _out = _handler.createReply();
                // The value is written after the reply is created so that it follows the reply
                // header.
                _out.write_long(_result);
                break;
            }

            case 3: { // _set_startOffset
                int startOffset = _in.read_long();
                startOffset(startOffset);
                _out = _handler.createReply();
                break;
            }

            case 4: { // _get_duration
                int _result = duration();
                _out = _handler.createReply();
                _out.write_long(_result);
                break;
            }

            case 5: { // _set_duration
                int duration = _in.read_long();
                duration(duration);
                _out = _handler.createReply();
                break;
            }

            case 6: { // setNotes
                // Decoded by stringSeqHelper, so the request must have been encoded with the same
                // helper.
                String[] notes = stringSeqHelper.read(_in);
                setNotes(notes);
                _out = _handler.createReply();
                break;
            }

            case 7: { // unsetNotes
                unsetNotes();
                _out = _handler.createReply();
                break;
            }

            case 8: { // setLayer
                int layer = _in.read_long();
                setLayer(layer);
                _out = _handler.createReply();
                break;
            }

            case 9: { // unsetLayer
                unsetLayer();
                _out = _handler.createReply();
                break;
            }

            case 10: { // setSubtype
                // Reads the single IDL string argument for setSubtype.
                String subtype = _in.read_string();
                setSubtype(subtype);
                _out = _handler.createReply();
                break;
            }

            case 11: { // unsetSubtype
                unsetSubtype();
                _out = _handler.createReply();
                break;
            }

            case 12: { // _get_isOverrun
                // The boolean attribute is fetched from the servant and, once the reply exists,
                // written as one IDL boolean.
                boolean _result = isOverrun();
                _out = _handler.createReply();
                _out.write_boolean(_result);
                break;
            }

            case 13: { // _set_isOverrun
                // Reads one boolean, the new value for the isOverrun attribute, then hands it to
                // the setter overload.
                boolean isOverrun = _in.read_boolean();
                isOverrun(isOverrun);
                _out = _handler.createReply();
                break;
            }

            default:
                // Reached only if METHODS and the switch stop agreeing, since names missing from
                // the table are rejected earlier.
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        // Every case that finishes assigns a reply stream, so the returned stream is never null.
        return _out;
    }
}
