/*
 * Forwards calls on a remote OrbitPlannerDiagnostic. Each of the four setters sends one value and
 * deleteThis sends none, all as two-way requests whose replies are empty. Every method builds the
 * request, writes its argument, invokes it and releases the reply stream in finally. An
 * application exception becomes MARSHAL with its ID, and a remarshal request repeats the whole
 * call with the same argument.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client-side proxy for a remote OrbitPlannerDiagnostic: each method sends the IDL operation of the same name
 * (attributes as "_get_"/"_set_" operations) with its arguments in declaration order and reads the
 * result; a declared user exception in the reply is rethrown, any other becomes MARSHAL.
 */
public class _OrbitPlannerDiagnosticStub extends org.omg.CORBA.portable.ObjectImpl implements OrbitPlannerDiagnostic {

    /**
     * The only repository ID this proxy reports; _ids hands out a copy.
     */
    private static final String[] __ids = {
        "IDL:optransinterface/OrbitPlannerDiagnostic:1.0"};

    @Override
    public String[] _ids() {
        return __ids.clone();
    }

    public void setType(String type) {
        // Null until _invoke returns, so finally may release null if building or sending the
        // request fails.
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setType", true);
            // The type is marshalled as an IDL string, the request's only argument.
            _out.write_string(type);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            // MARSHAL carries the server exception's repository ID as its message, since no user
            // exception is handled for this call.
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // The recursive call rebuilds the request from scratch; a remarshal that keeps
            // repeating keeps adding stack frames.
            setType(type);
        } finally {
            _releaseReply(_in);
        }
    }

    public void setText(String text) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setText", true);
            _out.write_string(text);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setText(text);
        } finally {
            _releaseReply(_in);
        }
    }

    public void setExplanation(String explanation) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setExplanation", true);
            _out.write_string(explanation);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setExplanation(explanation);
        } finally {
            _releaseReply(_in);
        }
    }

    public void setSeverity(int severity) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setSeverity", true);
            // Severity is sent as a 32-bit CORBA long.
            _out.write_long(severity);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setSeverity(severity);
        } finally {
            _releaseReply(_in);
        }
    }

    public void deleteThis() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            // Sends no arguments; the operation name alone identifies the request.
            org.omg.CORBA.portable.OutputStream _out = _request("deleteThis", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            deleteThis();
        } finally {
            _releaseReply(_in);
        }
    }
}
