/*
 * Client-side proxy that turns each OrbitMemberPcsAcq call into a remote request through the
 * delegate held by ObjectImpl. Every method follows one pattern. It opens a reply-expecting
 * request under an operation name, marshals its arguments in order, invokes, unmarshals any
 * result, and returns the reply stream to the ORB in finally. Attribute reads and writes travel as
 * _get_ and _set_ operations, while the set and unset pairs go out as plain operations under their
 * own names. The reference can also pass through Java serialization as a stringified object
 * reference.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

public class _OrbitMemberPcsAcqStub extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq
{

    /**
     * The orbit number goes out as a 32-bit CORBA long, which matches a Java int exactly, so no
     * value is narrowed or widened.
     */
    public void setOrbitNumber(int numberArg) {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
            // The true flag asks for a two-way request, so _invoke blocks for a reply even though
            // this operation returns nothing.
            org.omg.CORBA.portable.OutputStream out = _request("setOrbitNumber", true);
            out.write_long(numberArg);
            inS = _invoke(out);
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            // An ApplicationException carries a user exception raised remotely. Its reply stream
            // is kept in inS so finally can release it, and its repository id is rethrown as a
            // MARSHAL system exception because this method declares no user exceptions to map it
            // to.
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            // RemarshalException means the ORB wants the same request sent again, for instance
            // after a location forward. The method re-issues itself with the same argument, and
            // the retry's own finally handles its reply.
            setOrbitNumber(numberArg);
        } finally {
            // Runs on every exit path, including a normal return, the MARSHAL throw and after a
            // retry, so each reply stream goes back to the ORB once.
            _releaseReply(inS);
        }
    }

    /**
     * deleteThis marshals no arguments; only the operation name is sent, and the call still waits
     * for the reply.
     */
    public void deleteThis() {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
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
            // Attribute reads are named with the _get_ prefix on the wire. The int comes back as a
            // long read from the reply stream once _invoke succeeds.
            org.omg.CORBA.portable.OutputStream out = _request("_get_startOffset", true);
            inS = _invoke(out);
            int __result = inS.read_long();
            // The value is read before finally releases the stream, so the read happens while the
            // stream is still held.
            return __result;
        } catch(org.omg.CORBA.portable.ApplicationException e) {
            inS = e.getInputStream();
            String id = e.getId();
            throw new org.omg.CORBA.MARSHAL(id);
        } catch(org.omg.CORBA.portable.RemarshalException e) {
            // On a remarshal the getter calls itself and returns the retried call's value.
            return startOffset();
        } finally {
            _releaseReply(inS);
        }
    }

    /**
     * This overload differs from the getter only by its int parameter. It sends the write as
     * _set_startOffset with the new value as one long.
     */
    public void startOffset(int v) {
        org.omg.CORBA.portable.InputStream inS = null;
        try {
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
            // Same read path as startOffset, under the _get_duration name.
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
            // stringSeqHelper marshals the array as a string sequence; the receiving skeleton
            // reads it back with stringSeqHelper.read.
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
            // The unset operations carry no body; only the operation name tells the remote side
            // which one was called.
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
            // write_string marshals the subtype as a CORBA string; the receiving side reads it
            // with read_string.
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
     * These are the repository ids this proxy reports. The most-derived interface comes first,
     * then OrbitMember, which the proxy also answers to.
     */
    private static String[] __ids = {
        "IDL:optransinterface/OrbitMemberPcsAcq:1.0", 
        "IDL:optransinterface/OrbitMember:1.0"};

    @Override
    public String[] _ids() {
        // Hands out a copy so callers cannot alter the shared static array.
        return (String[])__ids.clone();
    }

    /**
     * Rebuilds a proxy during Java deserialization. It reads the stringified reference that
     * writeObject stored, converts it through an ORB initialised with default settings, and adopts
     * that object's delegate so that later calls reach the same remote object.
     */
    private void readObject(java.io.ObjectInputStream s) throws java.io.IOException {
        String str = s.readUTF();
        org.omg.CORBA.Object obj = org.omg.CORBA.ORB.init((String[])null,(java.util.Properties)null).string_to_object(str);
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _set_delegate(delegate);
    }

    private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {
        // Only the stringified object reference is written, as one UTF string. readObject must
        // read back exactly that one value.
        String str = org.omg.CORBA.ORB.init((String[])null,(java.util.Properties)null).object_to_string(this);
        s.writeUTF(str);
    }
}
