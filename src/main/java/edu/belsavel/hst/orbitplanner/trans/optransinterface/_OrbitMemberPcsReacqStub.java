/*
 * Client-side proxy for OrbitMemberPcsReacq that sends each interface call to a remote object
 * through the ObjectImpl delegate. Each method names an operation, marshals its arguments, waits
 * for the reply, reads any int result and releases the reply stream in finally. Operation names
 * and argument encodings match the table and reads in _OrbitMemberPcsReacqImplBase, which is how a
 * call here reaches the same-named method on the server. Serialization stores the reference as a
 * string and rebuilds the delegate from it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class _OrbitMemberPcsReacqStub extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsReacq
{

    public void setOrbitNumber(int numberArg) {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setOrbitNumber", true);
            // The int is written as a 32-bit long, the same encoding the skeleton reads with
            // read_long for setOrbitNumber.
            out.write_long(numberArg);
            // _invoke sends the request and returns the reply stream; it throws the two exceptions
            // caught below instead of returning on those outcomes.
            inS = _invoke(out);
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            // The reply stream is captured so finally can release it. The user exception's
            // repository id then becomes the detail of a MARSHAL exception, because this method
            // declares no user exceptions.
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            // The ORB asked for the request to be resent, so the call is made again with the same
            // argument. A remarshal that keeps recurring keeps recursing.
            setOrbitNumber(numberArg);
        } finally {
            // Releases whichever reply stream was obtained on the way out, whether the call
            // returned, threw or retried.
            _releaseReply(inS);
        }
    }

    public void deleteThis() {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            // Only the operation name is sent; deleteThis has no arguments but still waits for a
            // reply.
            org.omg.CORBA.portable.OutputStream out = _request("deleteThis", true);
            inS = _invoke(out);
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            deleteThis();
        } finally {
            _releaseReply(inS);
        }
    }

    public int startOffset() {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            // Uses the _get_ attribute name that the skeleton maps to index 2.
            org.omg.CORBA.portable.OutputStream out = _request("_get_startOffset", true);
            inS = _invoke(out);
            int __result = inS.read_long();
            // The value is read from the reply before finally releases the stream.
            return __result;
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            // A remarshal retries the read and returns whatever the retry yields.
            return startOffset();
        } finally {
            _releaseReply(inS);
        }
    }

    public void startOffset(int v) {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            // Uses the _set_ attribute name that the skeleton maps to index 3; the value follows
            // as one long.
            org.omg.CORBA.portable.OutputStream out = _request("_set_startOffset", true);
            out.write_long(v);
            inS = _invoke(out);
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            startOffset(v);
        } finally {
            _releaseReply(inS);
        }
    }

    public int duration() {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            // Mirrors startOffset under _get_duration, which is index 4 on the skeleton.
            org.omg.CORBA.portable.OutputStream out = _request("_get_duration", true);
            inS = _invoke(out);
            int __result = inS.read_long();
            return __result;
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            return duration();
        } finally {
            _releaseReply(inS);
        }
    }

    public void duration(int v) {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            // The duration write goes out as _set_duration, which is index 5 on the skeleton, with
            // the value as one long.
            org.omg.CORBA.portable.OutputStream out = _request("_set_duration", true);
            out.write_long(v);
            inS = _invoke(out);
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            duration(v);
        } finally {
            _releaseReply(inS);
        }
    }

    public void setNotes(String[] notesArg) {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setNotes", true);
            // The array is marshalled as a string sequence by stringSeqHelper; the skeleton
            // decodes it with stringSeqHelper.read at index 6.
            edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.write(out,notesArg);
            inS = _invoke(out);
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            setNotes(notesArg);
        } finally {
            _releaseReply(inS);
        }
    }

    public void unsetNotes() {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            // unsetNotes sends no body; the skeleton maps the name to index 7 and calls unsetNotes
            // there.
            org.omg.CORBA.portable.OutputStream out = _request("unsetNotes", true);
            inS = _invoke(out);
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            unsetNotes();
        } finally {
            _releaseReply(inS);
        }
    }

    public void setLayer(int layerArg) {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setLayer", true);
            // The layer number travels as one long, which the skeleton reads at index 8.
            out.write_long(layerArg);
            inS = _invoke(out);
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            setLayer(layerArg);
        } finally {
            _releaseReply(inS);
        }
    }

    public void unsetLayer() {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetLayer", true);
            inS = _invoke(out);
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            unsetLayer();
        } finally {
            _releaseReply(inS);
        }
    }

    public void setSubtype(String subtypeArg) {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setSubtype", true);
            // The subtype is written with write_string, which the skeleton reads with read_string
            // at index 10.
            out.write_string(subtypeArg);
            inS = _invoke(out);
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            setSubtype(subtypeArg);
        } finally {
            _releaseReply(inS);
        }
    }

    public void unsetSubtype() {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            // No argument is sent; the name alone selects index 11 on the skeleton.
            org.omg.CORBA.portable.OutputStream out = _request("unsetSubtype", true);
            inS = _invoke(out);
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            unsetSubtype();
        } finally {
            _releaseReply(inS);
        }
    }
    /**
     * Lists the repository ids the proxy claims: OrbitMemberPcsReacq first, then OrbitMember.
     */
    private static String[] __ids = {
        "IDL:optransinterface/OrbitMemberPcsReacq:1.0", 
        "IDL:optransinterface/OrbitMember:1.0"};

    @Override
    public String[] _ids() {
        // A copy is returned so the shared static array stays unchanged.
        return (String[])__ids.clone();
    }

    /**
     * Restores the proxy after Java deserialization. The stored string is turned back into an
     * object reference by an ORB with default settings, and that reference's delegate becomes this
     * proxy's delegate.
     */
    private void readObject(java.io.ObjectInputStream s) throws java.io.IOException {
        String str = s.readUTF();
        org.omg.CORBA.Object obj = org.omg.CORBA.ORB.init((String[])null,(java.util.Properties)null).string_to_object(str);
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _set_delegate(delegate);
    }

    private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
        // Writes the reference as a single UTF string, which is the exact format readObject
        // expects.
        String str = org.omg.CORBA.ORB.init((String[])null,(java.util.Properties)null).object_to_string(this);
        s.writeUTF(str);
    }
}
