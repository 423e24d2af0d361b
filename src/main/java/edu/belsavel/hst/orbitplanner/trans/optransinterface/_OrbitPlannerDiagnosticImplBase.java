/*
 * Dispatches incoming OrbitPlannerDiagnostic requests to the servant that extends this class. The
 * operation name is looked up in METHODS, and the switch reads that operation's arguments, calls
 * the abstract method and then creates an empty reply, since none of these operations returns a
 * value. An unknown name fails before anything is read from the request.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Server skeleton for OrbitPlannerDiagnostic: a servant extends it and implements the operations; _invoke reads
 * the arguments of an incoming request in declaration order, calls the operation and writes its
 * result (or a declared user exception) into the reply.
 */
public abstract class _OrbitPlannerDiagnosticImplBase extends org.omg.CORBA.portable.ObjectImpl
        implements OrbitPlannerDiagnostic, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Maps each operation name to its switch case. It is filled only in the static block, so
     * indices must stay unique and match the cases below.
     */
    private static final java.util.Map<String, Integer> METHODS = new java.util.HashMap<>();
    static {
        METHODS.put("setType", 0);
        METHODS.put("setText", 1);
        METHODS.put("setExplanation", 2);
        METHODS.put("setSeverity", 3);
        METHODS.put("deleteThis", 4);
    }

    private static final String[] __ids = {
        "IDL:optransinterface/OrbitPlannerDiagnostic:1.0"};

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
            // A name missing from METHODS is rejected with minor code 0 and COMPLETED_MAYBE.
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        switch (_index) {
            case 0: { // setType
                String type = _in.read_string();
                setType(type);
                // The reply is created only after the servant returns, so if setType throws, no
                // reply stream has been opened here and the exception goes to the ORB.
                _out = _handler.createReply();
                break;
            }

            case 1: { // setText
                String text = _in.read_string();
                setText(text);
                _out = _handler.createReply();
                break;
            }

            case 2: { // setExplanation
                String explanation = _in.read_string();
                setExplanation(explanation);
                _out = _handler.createReply();
                break;
            }

            case 3: { // setSeverity
                // The severity arrives as a 32-bit CORBA long and maps straight onto a Java int.
                int severity = _in.read_long();
                setSeverity(severity);
                _out = _handler.createReply();
                break;
            }

            case 4: { // deleteThis
                // No arguments are read; the reply is created only once deleteThis has returned.
                deleteThis();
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
