/*
 * Client-side proxy for a remote offset-maneuver orbit member. Each method packs its arguments
 * into a CORBA request named after the remote operation and sends it through the object's
 * delegate. The two int getters then read one 32-bit value from the reply. Every call follows the
 * same order: request, marshal, invoke, then release the reply in finally. A server application
 * exception becomes MARSHAL carrying that exception's repository id, and a RemarshalException
 * makes the method call itself again with unchanged arguments. Java serialization carries the
 * reference as a stringified object reference.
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

public class _OrbitMemberOccultationStub extends ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultation {

    /**
     * Repository ids returned by _ids: the occultation interface first, then its base OrbitMember
     * interface.
     */
    private static String[] __ids = { "IDL:optransinterface/OrbitMemberOccultation:1.0", "IDL:optransinterface/OrbitMember:1.0" };

    /**
     * Leaves the delegate unset, so remote calls work only once _set_delegate or deserialization
     * has supplied one.
     */
    public _OrbitMemberOccultationStub() {
    }

    public _OrbitMemberOccultationStub(Delegate delegate) {
        _set_delegate(delegate);
    }

    /**
     * Returns a copy so that callers cannot change the shared static array.
     */
    public String[] _ids() {
        return __ids.clone();
    }

    /**
     * Reverses writeObject: the string becomes a CORBA object, and this stub adopts that object's
     * delegate, so later calls reach the same remote target.
     */
    private void readObject(ObjectInputStream s) {
        try {
            // A full ORB resolves the reference (the singleton ORB only makes type codes), so no
            // ORB instance needs to be serialized alongside the reference.
            org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(s.readUTF());
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } catch (IOException e) {
        }
    }

    private void writeObject(ObjectOutputStream s) {
        try {
            // The stub's state is saved as one UTF string holding the stringified reference.
            String str = ORB.init((String[]) null, null).object_to_string(this);
            s.writeUTF(str);
        } catch (IOException e) {
        }
    }

    public void setOrbitNumber(int n) {
        InputStream _in = null;
        try {
            // Passing true tells the ORB that a reply is expected, so _invoke waits for it. The
            // operation name must match the server's IDL operation exactly.
            OutputStream _out = _request("setOrbitNumber", true);
            // Encoded as a 32-bit IDL long.
            _out.write_long(n);
            _in = _invoke(_out);
            return;
        } catch (ApplicationException _ex) {
            // The operation declares no user exceptions, so any application exception is reported
            // as MARSHAL with its repository id. The reply stream is kept in _in so that finally
            // can release it.
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            // The ORB asked for the request to be sent again, so the whole call is repeated with
            // the same argument.
            setOrbitNumber(n);
        } finally {
            // Returns the reply stream to the ORB on every exit path, including the exception
            // paths.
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
            // Attribute reads use the _get_ prefix on the wire, and the reply body is a single
            // 32-bit long.
            OutputStream _out = _request("_get_startOffset", true);
            _in = _invoke(_out);
            int _result = _in.read_long();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException _rx) {
            // The retried call's value is returned, whereas the void methods simply fall through
            // after retrying.
            return startOffset();
        } finally {
            _releaseReply(_in);
        }
    }

    public void startOffset(int newStartOffset) {
        InputStream _in = null;
        try {
            // Attribute writes use the _set_ prefix, and the new value is the only argument.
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
            // The array is encoded as the IDL string sequence by stringSeqHelper, so its wire form
            // is defined there.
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
            // Clearing is a separate remote operation with no arguments, not setNotes with an
            // empty array.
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
            // Like unsetNotes, the request carries only the operation name.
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
