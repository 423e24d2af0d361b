/*
 * Remote proxy for an offset-maneuver orbit member, with the same operation set as the occultation
 * proxy but its own repository id. Each call builds a request named for the remote operation and
 * writes any int arguments as 32-bit longs. The int getters read one long from the reply. Remote
 * user exceptions surface as MARSHAL tagged with the exception's repository id. On
 * RemarshalException the call is simply issued again, and in every case the reply stream goes back
 * to the ORB afterward. Serialization stores the object reference as a string and rebinds the
 * delegate on read.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

public class _OrbitMemberOffsetManeuverStub extends ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuver {

    /**
     * The maneuver interface's id comes before the base OrbitMember id, which is what _ids
     * reports.
     */
    private static String[] __ids = { "IDL:optransinterface/OrbitMemberOffsetManeuver:1.0", "IDL:optransinterface/OrbitMember:1.0" };

    /**
     * A stub built this way has no delegate until one is set, so calling a remote method before
     * then cannot reach a server.
     */
    public _OrbitMemberOffsetManeuverStub() {
    }

    public _OrbitMemberOffsetManeuverStub(Delegate delegate) {
        _set_delegate(delegate);
    }

    public String[] _ids() {
        // A clone, so the static id list cannot be altered through the returned array.
        return __ids.clone();
    }

    private void readObject(ObjectInputStream s) {
        try {
            // A full ORB resolves the reference (the singleton ORB only makes type codes), so
            // nothing ORB-specific has to be serialized.
            org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(s.readUTF());
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } catch (IOException e) {
        }
    }

    private void writeObject(ObjectOutputStream s) {
        try {
            // Only the stringified reference goes into the stream, as a single UTF string.
            String str = ORB.init((String[]) null, null).object_to_string(this);
            s.writeUTF(str);
        } catch (IOException e) {
        }
    }

    public void setOrbitNumber(int n) {
        InputStream _in = null;
        try {
            // The request is created with a reply expected; "setOrbitNumber" must match the remote
            // operation name.
            OutputStream _out = _request("setOrbitNumber", true);
            _out.write_long(n);
            _in = _invoke(_out);
            return;
        } catch (ApplicationException _ex) {
            // No application exceptions are declared here, so any that arrive become MARSHAL with
            // the exception id. Storing the stream in _in lets finally release it.
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            // A remarshal request from the ORB causes the same call to be sent again.
            setOrbitNumber(n);
        } finally {
            // Runs after success, MARSHAL or retry alike, releasing whatever reply was received.
            _releaseReply(_in);
        }
    }

    public void deleteThis() {
        InputStream _in = null;
        try {
            OutputStream _out = _request("deleteThis", true);
            _in = _invoke(_out);
            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            deleteThis();
        } finally {
            _releaseReply(_in);
        }
    }

    public int startOffset() {
        InputStream _in = null;
        try {
            // The startOffset attribute is read through the _get_startOffset operation, and the
            // result is a single 32-bit long in the reply.
            OutputStream _out = _request("_get_startOffset", true);
            _in = _invoke(_out);
            int _result = _in.read_long();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            // The value from the repeated call is what gets returned.
            return startOffset();
        } finally {
            _releaseReply(_in);
        }
    }

    public void startOffset(int newStartOffset) {
        InputStream _in = null;
        try {
            // The attribute setter travels as _set_startOffset with the new offset as its only
            // argument.
            OutputStream _out = _request("_set_startOffset", true);
            _out.write_long(newStartOffset);
            _in = _invoke(_out);
            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            startOffset(newStartOffset);
        } finally {
            _releaseReply(_in);
        }
    }

    public int duration() {
        InputStream _in = null;
        try {
            // Same getter pattern as startOffset, for the duration attribute.
            OutputStream _out = _request("_get_duration", true);
            _in = _invoke(_out);
            int _result = _in.read_long();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            return duration();
        } finally {
            _releaseReply(_in);
        }
    }

    public void duration(int newDuration) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("_set_duration", true);
            _out.write_long(newDuration);
            _in = _invoke(_out);
            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            duration(newDuration);
        } finally {
            _releaseReply(_in);
        }
    }

    public void setNotes(String[] newNotes) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("setNotes", true);
            // The stringSeqHelper class decides how the notes array is laid out on the wire.
            edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.write(_out, newNotes);
            _in = _invoke(_out);
            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            setNotes(newNotes);
        } finally {
            _releaseReply(_in);
        }
    }

    public void unsetNotes() {
        InputStream _in = null;
        try {
            // Notes are removed through their own argument-less operation rather than an empty
            // setNotes call.
            OutputStream _out = _request("unsetNotes", true);
            _in = _invoke(_out);
            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            unsetNotes();
        } finally {
            _releaseReply(_in);
        }
    }

    public void setLayer(int newLayer) {
        InputStream _in = null;
        try {
            OutputStream _out = _request("setLayer", true);
            // The layer number is sent as a 32-bit long.
            _out.write_long(newLayer);
            _in = _invoke(_out);
            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            setLayer(newLayer);
        } finally {
            _releaseReply(_in);
        }
    }

    public void unsetLayer() {
        InputStream _in = null;
        try {
            // Only the operation name is sent; the reply is awaited and then released.
            OutputStream _out = _request("unsetLayer", true);
            _in = _invoke(_out);
            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            unsetLayer();
        } finally {
            _releaseReply(_in);
        }
    }
}
