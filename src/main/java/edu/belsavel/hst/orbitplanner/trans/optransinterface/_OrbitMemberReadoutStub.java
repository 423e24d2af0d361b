/*
 * Client-side proxy for the OrbitMemberReadout interface that forwards each call to a remote
 * object through the delegate held by ObjectImpl. Each method names an operation, writes its
 * arguments to the request stream, invokes, and for getters reads one 32-bit value from the reply
 * before the stream is released. Server user exceptions become MARSHAL with their repository id,
 * and a remarshal signal resends the whole call by recursion. Serialization keeps only a
 * stringified reference, from which readObject restores the delegate.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _OrbitMemberReadoutStub extends ObjectImpl implements OrbitMemberReadout {

    /**
     * Creates a stub with no delegate; remote calls need one set first, either by _set_delegate or
     * by deserialization.
     */
    public _OrbitMemberReadoutStub() {
    }

    public _OrbitMemberReadoutStub(Delegate delegate) {
        _set_delegate(delegate);
    }

    public void setOrbitNumber(int OrbitNumber) {
        InputStream inStream = null;
        try {
            // Opening the request with true means a reply is expected; the orbit number is then
            // written as an IDL long.
            OutputStream outStream = _request("setOrbitNumber", true);
            outStream.write_long(OrbitNumber);
            inStream = _invoke(outStream);
        } catch (ApplicationException ex) {
            // The server's user exception cannot be unmarshalled here because none is declared for
            // this operation, so only its repository id survives, inside a MARSHAL.
            inStream = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException ex) {
            // Resending calls this method again with the same value, which rebuilds the request
            // from scratch; the recursion ends once an invoke succeeds or throws something else.
            setOrbitNumber(OrbitNumber);
        } finally {
            // Releases the reply whether the call returned, failed, or was resent; the stream may
            // be null if no reply arrived.
            _releaseReply(inStream);
        }
    }

    public void deleteThis() {
        InputStream inStream = null;
        try {
            OutputStream outStream = _request("deleteThis", true);
            inStream = _invoke(outStream);
        } catch (ApplicationException ex) {
            inStream = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException ex) {
            deleteThis();
        } finally {
            _releaseReply(inStream);
        }
    }

    public int startOffset() {
        InputStream inStream = null;
        try {
            // Getter for the startOffset attribute, using the _get_ operation name that the IDL
            // attribute mapping gives; its setter overload sends _set_startOffset.
            OutputStream outStream = _request("_get_startOffset", true);
            inStream = _invoke(outStream);
            // The single long in the reply is the attribute value and must be read before finally
            // releases the stream.
            int result = inStream.read_long();
            return result;
        } catch (ApplicationException ex) {
            inStream = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException ex) {
            return startOffset();
        } finally {
            _releaseReply(inStream);
        }
    }

    public void startOffset(int _arg) {
        InputStream inStream = null;
        try {
            OutputStream outStream = _request("_set_startOffset", true);
            outStream.write_long(_arg);
            inStream = _invoke(outStream);
        } catch (ApplicationException ex) {
            inStream = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException ex) {
            startOffset(_arg);
        } finally {
            _releaseReply(inStream);
        }
    }

    public int duration() {
        InputStream inStream = null;
        try {
            OutputStream outStream = _request("_get_duration", true);
            inStream = _invoke(outStream);
            int result = inStream.read_long();
            return result;
        } catch (ApplicationException ex) {
            inStream = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException ex) {
            // On a remarshal the value comes from the resent request's reply.
            return duration();
        } finally {
            _releaseReply(inStream);
        }
    }

    public void duration(int _arg) {
        InputStream inStream = null;
        try {
            OutputStream outStream = _request("_set_duration", true);
            outStream.write_long(_arg);
            inStream = _invoke(outStream);
        } catch (ApplicationException ex) {
            inStream = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException ex) {
            duration(_arg);
        } finally {
            _releaseReply(inStream);
        }
    }

    public void setNotes(String[] notes) {
        InputStream inStream = null;
        try {
            OutputStream outStream = _request("setNotes", true);
            // Notes are marshalled as an IDL sequence of strings by the generated helper, so the
            // server receives the whole array in one argument.
            stringSeqHelper.write(outStream, notes);
            inStream = _invoke(outStream);
        } catch (ApplicationException ex) {
            inStream = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException ex) {
            setNotes(notes);
        } finally {
            _releaseReply(inStream);
        }
    }

    /**
     * No arguments go out and nothing is read back; the operation name alone selects what is
     * cleared.
     */
    public void unsetNotes() {
        InputStream inStream = null;
        try {
            OutputStream outStream = _request("unsetNotes", true);
            inStream = _invoke(outStream);
        } catch (ApplicationException ex) {
            inStream = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException ex) {
            unsetNotes();
        } finally {
            _releaseReply(inStream);
        }
    }

    public void setLayer(int layer) {
        InputStream inStream = null;
        try {
            OutputStream outStream = _request("setLayer", true);
            outStream.write_long(layer);
            inStream = _invoke(outStream);
        } catch (ApplicationException ex) {
            inStream = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException ex) {
            setLayer(layer);
        } finally {
            _releaseReply(inStream);
        }
    }

    public void unsetLayer() {
        InputStream inStream = null;
        try {
            OutputStream outStream = _request("unsetLayer", true);
            inStream = _invoke(outStream);
        } catch (ApplicationException ex) {
            inStream = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException ex) {
            unsetLayer();
        } finally {
            _releaseReply(inStream);
        }
    }

    // Type-specific CORBA::Object operations
    private static String[] __ids = {"IDL:optransinterface/OrbitMemberReadout:1.0", "IDL:optransinterface/OrbitMember:1.0"};

    /**
     * Returns a copy of the repository ids so the static array cannot be altered; the readout
     * interface id comes first, then its OrbitMember base.
     */
    public String[] _ids() {
        return (String[]) __ids.clone();
    }

    /**
     * Restores the stub from the single UTF string written by writeObject, converting it to an
     * object reference with a default ORB and taking over that reference's delegate.
     */
    private void readObject(java.io.ObjectInputStream is) {
        try {
            String str = is.readUTF();
            org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(str);
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } catch (java.io.IOException ex) {
        }
    }

    private void writeObject(java.io.ObjectOutputStream os) {
        try {
            // The reference is turned into its stringified form with a default ORB, and that
            // string is the only data serialized for the stub.
            String str = ORB.init((String[]) null, null).object_to_string(this);
            os.writeUTF(str);
        } catch (java.io.IOException ex) {
        }
    }

    public void setSubtype(String subtype) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setSubtype", true);
            // The subtype goes out as an IDL string; the steps match the other methods even though
            // the portable types are written out in full.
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

    /**
     * Removes the subtype on the server; like the other unset calls it sends no arguments and
     * reads no reply data.
     */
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
}
