/*
 * Lets client code read and change the fields of a remote proposal record through ordinary Java
 * getter and setter pairs. Every method runs the same cycle. _request opens a request for one
 * operation name. The argument, if there is one, is marshalled onto that stream. _invoke sends it
 * and returns the reply stream, and the result is unmarshalled from the reply. The methods share
 * no state beyond the object reference held by ObjectImpl, so they may be called in any order. An
 * application exception in the reply becomes MARSHAL, and a remarshal request makes the method
 * start over.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client-side proxy for a remote ProposalSpec: each method sends the IDL operation of the same name
 * (attributes as "_get_"/"_set_" operations) with its arguments in declaration order and reads the
 * result; a declared user exception in the reply is rethrown, any other becomes MARSHAL.
 */
public class _ProposalSpecStub extends org.omg.CORBA.portable.ObjectImpl implements ProposalSpec {

    /**
     * The only repository id this stub reports from _ids, so it claims exactly one interface.
     */
    private static final String[] __ids = {
        "IDL:optransinterface/ProposalSpec:1.0"};

    @Override
    public String[] _ids() {
        // Returns a copy, so a caller that edits the returned array cannot change the static list
        // shared by every stub instance.
        return __ids.clone();
    }

    /**
     * Reads the attribute through the _get_proposalId operation. The reply body is a single CORBA
     * long, which is 32 bits and so maps directly to a Java int.
     */
    public int proposalId() {
        // Declared outside the try so that the finally block can release whichever reply stream
        // was obtained, the normal one or the one carried by an ApplicationException. It is still
        // null if the request fails before any reply exists.
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            // The second argument, true, marks the request as expecting a response, which this
            // getter needs in order to read its value.
            org.omg.CORBA.portable.OutputStream _out = _request("_get_proposalId", true);
            _in = _invoke(_out);
            return _in.read_long();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            // Points _in at the exception's reply stream so that the finally block releases that
            // stream as well.
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            // Every application exception, whatever its repository id, is reported as MARSHAL with
            // that id as the message, because the method has no checked exception to pass it on
            // as.
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // The ORB asked for the request to be sent again, so the whole call repeats with a
            // newly built request. Each retry is a further recursive call.
            return proposalId();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the new value as the only argument of _set_proposalId. For example, proposalId(42)
     * writes the 4-byte long 42 and returns once the server's empty reply arrives.
     */
    public void proposalId(int val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_proposalId", true);
            _out.write_long(val);
            // The reply is kept only so the finally block can release it, because a setter reply
            // has no body to read.
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // The retry writes the same value again. Because this catch has no return, the method
            // then finishes normally.
            proposalId(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Same cycle as proposalId, except that the reply body is a CORBA string rather than a long.
     */
    public String proposalType() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_proposalType", true);
            _in = _invoke(_out);
            return _in.read_string();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return proposalType();
        } finally {
            _releaseReply(_in);
        }
    }

    public void proposalType(String val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_proposalType", true);
            // The string is written as given. The reply does not echo the stored value, so a
            // caller who wants to confirm it must call the getter.
            _out.write_string(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            proposalType(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Title getter: one string in the reply, read the same way as proposalType.
     */
    public String proposalTitle() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_proposalTitle", true);
            _in = _invoke(_out);
            return _in.read_string();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return proposalTitle();
        } finally {
            _releaseReply(_in);
        }
    }

    public void proposalTitle(String val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_proposalTitle", true);
            _out.write_string(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            proposalTitle(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * The operation string is _get_ followed by the full method name, so the leading underscore of
     * _abstract doubles to _get__abstract. The server has to dispatch on exactly this spelling.
     */
    public String _abstract() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get__abstract", true);
            _in = _invoke(_out);
            return _in.read_string();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return _abstract();
        } finally {
            _releaseReply(_in);
        }
    }

    public void _abstract(String val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            // Same doubled underscore on the setter side: _set__abstract.
            org.omg.CORBA.portable.OutputStream _out = _request("_set__abstract", true);
            _out.write_string(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            _abstract(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * The run date travels as a plain string. The stub neither parses it nor checks its format, so
     * its format rests entirely with the two ends.
     */
    public String ppRunDate() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_ppRunDate", true);
            _in = _invoke(_out);
            return _in.read_string();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return ppRunDate();
        } finally {
            _releaseReply(_in);
        }
    }

    public void ppRunDate(String val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_ppRunDate", true);
            _out.write_string(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            ppRunDate(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Version is a CORBA long in the reply, mapped to int like proposalId.
     */
    public int proposalVersion() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_proposalVersion", true);
            _in = _invoke(_out);
            return _in.read_long();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return proposalVersion();
        } finally {
            _releaseReply(_in);
        }
    }

    public void proposalVersion(int val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_proposalVersion", true);
            // For example, proposalVersion(3) sends one 32-bit long, 3, as the only argument.
            _out.write_long(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            proposalVersion(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * The reply holds a self-describing Any. The stub returns it unchanged, so the caller must
     * check its type code before extracting a value.
     */
    public org.omg.CORBA.Any cycle() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_cycle", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return cycle();
        } finally {
            _releaseReply(_in);
        }
    }

    public void cycle(org.omg.CORBA.Any val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_cycle", true);
            // write_any sends the Any's type code together with its value, so the server can
            // decode whatever type the caller inserted.
            _out.write_any(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            cycle(val);
        } finally {
            _releaseReply(_in);
        }
    }
}
