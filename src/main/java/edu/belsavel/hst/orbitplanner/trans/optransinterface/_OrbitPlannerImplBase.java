/*
 * Dispatches OrbitPlanner requests to a servant subclass. printMessage takes one string and
 * replies empty, while makeOrbitPlannerVisit takes an id string and replies with the visit object
 * the servant returns.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Server skeleton for OrbitPlanner: a servant extends it and implements the operations; _invoke reads
 * the arguments of an incoming request in declaration order, calls the operation and writes its
 * result (or a declared user exception) into the reply.
 */
public abstract class _OrbitPlannerImplBase extends org.omg.CORBA.portable.ObjectImpl
        implements OrbitPlanner, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Operation name to case index; each entry must match a case in the switch below.
     */
    private static final java.util.Map<String, Integer> METHODS = new java.util.HashMap<>();
    static {
        METHODS.put("printMessage", 0);
        METHODS.put("makeOrbitPlannerVisit", 1);
    }

    private static final String[] __ids = {
        "IDL:optransinterface/OrbitPlanner:1.0"};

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
            // Unknown names are rejected before any argument is read.
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        switch (_index) {
            case 0: { // printMessage
                String message = _in.read_string();
                printMessage(message);
                _out = _handler.createReply();
                break;
            }

            case 1: { // makeOrbitPlannerVisit
                String id = _in.read_string();
                // The servant runs before the reply exists, so if it throws, no reply stream has
                // been opened here.
                OrbitPlannerVisit _result = makeOrbitPlannerVisit(id);
                _out = _handler.createReply();
                // The visit is written into the reply by OrbitPlannerVisitHelper, which the stub
                // reads back with the same helper.
                OrbitPlannerVisitHelper.write(_out, _result);
                break;
            }

            default:
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }
}
