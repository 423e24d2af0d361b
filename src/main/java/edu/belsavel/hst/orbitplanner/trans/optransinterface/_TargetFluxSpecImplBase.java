/*
 * Receives requests for a remote target flux record and routes each one to the matching abstract
 * getter or setter that a concrete servant supplies. _invoke looks the operation name up in
 * METHODS, reads any argument from the request stream and calls the servant method. It then
 * creates the reply through the handler and, for getters only, writes the result into it. The map
 * is filled once when the class loads and is only read after that.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Server skeleton for TargetFluxSpec: a servant extends it and implements the operations; _invoke reads
 * the arguments of an incoming request in declaration order, calls the operation and writes its
 * result (or a declared user exception) into the reply.
 */
public abstract class _TargetFluxSpecImplBase extends org.omg.CORBA.portable.ObjectImpl
        implements TargetFluxSpec, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Maps each wire operation name to its case number in _invoke. A name and its case must be
     * added together: an entry with no matching case falls to the default branch, and a case with
     * no entry is never reached.
     */
    private static final java.util.Map<String, Integer> METHODS = new java.util.HashMap<>();
    static {
        METHODS.put("_get_type", 0);
        METHODS.put("_set_type", 1);
        METHODS.put("_get_dVal", 2);
        METHODS.put("_set_dVal", 3);
        METHODS.put("_get_uncertaintyVal", 4);
        METHODS.put("_set_uncertaintyVal", 5);
        METHODS.put("_get_bands", 6);
        METHODS.put("_set_bands", 7);
        METHODS.put("_get_wavelength", 8);
        METHODS.put("_set_wavelength", 9);
        METHODS.put("_get_charVal", 10);
        METHODS.put("_set_charVal", 11);
    }

    private static final String[] __ids = {
        "IDL:optransinterface/TargetFluxSpec:1.0"};

    @Override
    public String[] _ids() {
        return __ids.clone();
    }

    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String _method,
            org.omg.CORBA.portable.InputStream _in, org.omg.CORBA.portable.ResponseHandler _handler) {
        org.omg.CORBA.portable.OutputStream _out = null;
        Integer _index = METHODS.get(_method);
        // An unknown operation name produces BAD_OPERATION with minor code 0 and status
        // COMPLETED_MAYBE, before any argument is read or any servant method is called.
        if (_index == null) {
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        switch (_index) {
            case 0: { // _get_type
                // The servant is called before the reply is created, so if it throws, no partly
                // written reply exists.
                String _result = type();
                _out = _handler.createReply();
                _out.write_string(_result);
                break;
            }

            case 1: { // _set_type
                // Setter arguments are read before the servant call. The reply is created
                // afterwards and has an empty body.
                String newValue = _in.read_string();
                type(newValue);
                _out = _handler.createReply();
                break;
            }

            case 2: { // _get_dVal
                // dVal, uncertaintyVal and wavelength travel as Any values, so their type code
                // goes on the wire along with the value.
                org.omg.CORBA.Any _result = dVal();
                _out = _handler.createReply();
                _out.write_any(_result);
                break;
            }

            case 3: { // _set_dVal
                org.omg.CORBA.Any newValue = _in.read_any();
                dVal(newValue);
                _out = _handler.createReply();
                break;
            }

            case 4: { // _get_uncertaintyVal
                org.omg.CORBA.Any _result = uncertaintyVal();
                _out = _handler.createReply();
                _out.write_any(_result);
                break;
            }

            case 5: { // _set_uncertaintyVal
                org.omg.CORBA.Any newValue = _in.read_any();
                uncertaintyVal(newValue);
                _out = _handler.createReply();
                break;
            }

            case 6: { // _get_bands
                String[] _result = bands();
                _out = _handler.createReply();
                // The string array is written by stringSeqHelper and read back by the same helper
                // in case 7, so both directions use one layout.
                stringSeqHelper.write(_out, _result);
                break;
            }

            case 7: { // _set_bands
                String[] newValue = stringSeqHelper.read(_in);
                bands(newValue);
                _out = _handler.createReply();
                break;
            }

            case 8: { // _get_wavelength
                org.omg.CORBA.Any _result = wavelength();
                _out = _handler.createReply();
                _out.write_any(_result);
                break;
            }

            case 9: { // _set_wavelength
                org.omg.CORBA.Any newValue = _in.read_any();
                wavelength(newValue);
                _out = _handler.createReply();
                break;
            }

            case 10: { // _get_charVal
                String _result = charVal();
                _out = _handler.createReply();
                _out.write_string(_result);
                break;
            }

            case 11: { // _set_charVal
                String newValue = _in.read_string();
                charVal(newValue);
                _out = _handler.createReply();
                break;
            }

            default:
                // Reached only if METHODS holds an index that has no case here.
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }
}
