/*
 * Maps each incoming operation name to a small integer and then runs the matching case of the
 * switch. The only operation, setContainedExposures, takes a sequence of ids and one id and sends
 * back an empty reply.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Server skeleton for ParallelSpec: a servant extends it and implements the operations; _invoke reads
 * the arguments of an incoming request in declaration order, calls the operation and writes its
 * result (or a declared user exception) into the reply.
 */
public abstract class _ParallelSpecImplBase extends org.omg.CORBA.portable.ObjectImpl
        implements ParallelSpec, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Filled once in the static block and only read afterwards. Adding an operation needs both a
     * map entry and a matching switch case.
     */
    private static final java.util.Map<String, Integer> METHODS = new java.util.HashMap<>();
    static {
        METHODS.put("setContainedExposures", 0);
    }

    private static final String[] __ids = {
        "IDL:optransinterface/ParallelSpec:1.0",
        "IDL:optransinterface/ExposureGroup:1.0"};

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
            // Unknown operation names are refused before any argument is read from the request.
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        switch (_index) {
            case 0: { // setContainedExposures
                // Arguments are read in the order the stub writes them: the sequence first, then
                // the string. Swapping the two reads would misparse the request.
                String[] obsetIds = stringSeqHelper.read(_in);
                String id = _in.read_string();
                setContainedExposures(obsetIds, id);
                // The reply is created only after the servant returns, so an exception thrown by
                // the servant propagates before any reply exists.
                _out = _handler.createReply();
                break;
            }

            default:
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }
}
