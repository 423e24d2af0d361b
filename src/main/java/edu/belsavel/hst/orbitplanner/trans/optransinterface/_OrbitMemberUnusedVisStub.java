/*
 * Forwards each call on a remote OrbitMemberUnusedVis object through the ORB. Every method opens a
 * two-way request named after the operation, marshals its argument, invokes it and, for attribute
 * getters, reads the single value out of the reply. All methods follow the same pattern. An
 * application exception in the reply becomes MARSHAL carrying that exception's repository ID. A
 * remarshal request makes the method call itself again with the same arguments. The reply stream
 * is handed back to the ORB in finally. The stub keeps no state beyond what ObjectImpl holds, so
 * its calls need no particular order.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client-side proxy for a remote OrbitMemberUnusedVis: each method sends the IDL operation of the same name
 * (attributes as "_get_"/"_set_" operations) with its arguments in declaration order and reads the
 * result; a declared user exception in the reply is rethrown, any other becomes MARSHAL.
 */
public class _OrbitMemberUnusedVisStub extends org.omg.CORBA.portable.ObjectImpl implements OrbitMemberUnusedVis {

    /**
     * Repository IDs this proxy reports through _ids; the OrbitMember entry means the reference
     * claims that type ID as well as its own.
     */
    private static final String[] __ids = {
        "IDL:optransinterface/OrbitMemberUnusedVis:1.0",
        "IDL:optransinterface/OrbitMember:1.0"};

    @Override
    public String[] _ids() {
        // Returns a copy, so a caller that changes the array cannot alter the shared static list.
        return __ids.clone();
    }

    public void setOrbitNumber(int orbitNumber) {
        // Stays null until a reply arrives, so finally may release null when _request or
        // marshalling throws before _invoke returns.
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            // The true flag asks for a reply, so _invoke waits until the server answers or the
            // call fails.
            org.omg.CORBA.portable.OutputStream _out = _request("setOrbitNumber", true);
            // write_long sends a 32-bit CORBA long, the same range as a Java int, so the value is
            // never narrowed.
            _out.write_long(orbitNumber);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            // The exception's stream is kept in _in only so that finally releases it; its body is
            // never read, only its ID.
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            // No user exception is handled here, so any application exception from the server is
            // reported as MARSHAL with its repository ID as the message.
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // The ORB asks for the request to be sent again; the recursive call rebuilds it from
            // scratch, and each further remarshal adds one more stack frame.
            setOrbitNumber(orbitNumber);
        } finally {
            // Runs on every path, including after a retry, where _in in this frame is still null
            // because the retry used its own stream.
            _releaseReply(_in);
        }
    }

    public void deleteThis() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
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

    public int startOffset() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            // The attribute read travels as an operation with the _get_ prefix and carries no
            // arguments; the reply holds only the value.
            org.omg.CORBA.portable.OutputStream _out = _request("_get_startOffset", true);
            _in = _invoke(_out);
            // The value is read before finally runs, so the stream is still open when read_long is
            // called and is released only afterwards.
            return _in.read_long();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // Returns the retried call's result; this frame then releases its own stream, which is
            // still null.
            return startOffset();
        } finally {
            _releaseReply(_in);
        }
    }

    public void startOffset(int startOffset) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            // An attribute write is sent as a _set_ operation carrying only the new value, and its
            // reply is empty.
            org.omg.CORBA.portable.OutputStream _out = _request("_set_startOffset", true);
            _out.write_long(startOffset);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            startOffset(startOffset);
        } finally {
            _releaseReply(_in);
        }
    }

    public int duration() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_duration", true);
            _in = _invoke(_out);
            // Same shape as the startOffset getter: one 32-bit value read from an otherwise empty
            // reply.
            return _in.read_long();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return duration();
        } finally {
            _releaseReply(_in);
        }
    }

    public void duration(int duration) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_duration", true);
            _out.write_long(duration);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            duration(duration);
        } finally {
            _releaseReply(_in);
        }
    }

    public void setNotes(String[] notes) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setNotes", true);
            // The whole array is marshalled as one argument by stringSeqHelper rather than string
            // by string here.
            stringSeqHelper.write(_out, notes);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setNotes(notes);
        } finally {
            _releaseReply(_in);
        }
    }

    public void unsetNotes() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            // The unset operations send no arguments; the operation name alone tells the server
            // which value to clear.
            org.omg.CORBA.portable.OutputStream _out = _request("unsetNotes", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetNotes();
        } finally {
            _releaseReply(_in);
        }
    }

    public void setLayer(int layer) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setLayer", true);
            _out.write_long(layer);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setLayer(layer);
        } finally {
            _releaseReply(_in);
        }
    }

    public void unsetLayer() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("unsetLayer", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetLayer();
        } finally {
            _releaseReply(_in);
        }
    }

    public void setSubtype(String subtype) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setSubtype", true);
            // Marshalled as an IDL string, the one argument of setSubtype.
            _out.write_string(subtype);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setSubtype(subtype);
        } finally {
            _releaseReply(_in);
        }
    }

    public void unsetSubtype() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("unsetSubtype", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetSubtype();
        } finally {
            _releaseReply(_in);
        }
    }

    public boolean isOverrun() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_isOverrun", true);
            _in = _invoke(_out);
            // read_boolean takes a single octet from the reply and maps it to a Java boolean.
            return _in.read_boolean();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return isOverrun();
        } finally {
            _releaseReply(_in);
        }
    }

    public void isOverrun(boolean isOverrun) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_isOverrun", true);
            // The flag goes out as a single boolean octet through the _set_isOverrun operation.
            _out.write_boolean(isOverrun);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            isOverrun(isOverrun);
        } finally {
            _releaseReply(_in);
        }
    }
}
