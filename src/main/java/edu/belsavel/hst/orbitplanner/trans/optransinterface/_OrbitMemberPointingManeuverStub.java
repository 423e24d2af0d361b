/*
 * Client-side proxy that turns each Java call on an OrbitMemberPointingManeuver into a remote
 * CORBA request through the delegate inherited from ObjectImpl. Every method follows one path:
 * open a request by operation name with a reply expected, marshal the arguments, invoke, read any
 * result, and release the reply stream in finally. A user exception from the server is rethrown as
 * MARSHAL carrying its repository id, and a RemarshalException makes the method call itself again
 * to resend. Java serialization stores the object reference as a string and rebuilds the delegate
 * from it on read.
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

public class _OrbitMemberPointingManeuverStub extends ObjectImpl implements OrbitMemberPointingManeuver {

    /**
     * Leaves the delegate unset, so one must be attached with _set_delegate or through
     * deserialization before any remote call.
     */
    public _OrbitMemberPointingManeuverStub() {
    }

    public _OrbitMemberPointingManeuverStub(Delegate delegate) {
        _set_delegate(delegate);
    }

    public void setOrbitNumber(int OrbitNumber) {
        InputStream inStream = null;
        try {
            // The true flag marks the request as expecting a reply, so _invoke waits for the
            // server's answer; the int travels as an IDL long, which is 32 bits like a Java int.
            OutputStream outStream = _request("setOrbitNumber", true);
            outStream.write_long(OrbitNumber);
            inStream = _invoke(outStream);
        } catch (ApplicationException ex) {
            // A user exception came back; this operation declares none, so it is reported as
            // MARSHAL with the exception's repository id, and the stream is kept so finally
            // releases it.
            inStream = ex.getInputStream();
            String _id = ex.getId();
            throw new MARSHAL(_id);
        } catch (RemarshalException ex) {
            // The ORB asked for the request to be sent again; the recursive call builds a fresh
            // request with the same argument and repeats for as long as remarshal is signalled.
            setOrbitNumber(OrbitNumber);
        } finally {
            // Runs on every path, including when inStream is still null because _invoke threw a
            // system exception.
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
            // The attribute getter uses the _get_ operation name from the IDL attribute mapping;
            // the overloaded setter below sends _set_startOffset.
            OutputStream outStream = _request("_get_startOffset", true);
            inStream = _invoke(outStream);
            // The reply body holds only the 32-bit value, read before finally releases the stream.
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
            // The array is marshalled as an IDL sequence of strings through the generated helper
            // rather than element by element here.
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
     * Sends no arguments; the operation name alone tells the server what to clear, and the reply
     * carries no data.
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
    private static String[] __ids = {"IDL:optransinterface/OrbitMemberPointingManeuver:1.0", "IDL:optransinterface/OrbitMember:1.0"};

    /**
     * Returns a copy so callers cannot change the shared static array; the most derived interface
     * id comes first, followed by the OrbitMember base it extends.
     */
    public String[] _ids() {
        return (String[]) __ids.clone();
    }

    /**
     * Serialization hook paired with writeObject: reads the stringified reference, resolves it
     * with a default ORB, and adopts that object's delegate so this stub targets the same remote
     * object.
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
            // Only the stringified reference is written, no Java fields, so readObject must read
            // back exactly one UTF string.
            String str = ORB.init((String[]) null, null).object_to_string(this);
            os.writeUTF(str);
        } catch (java.io.IOException ex) {
        }
    }

    public void setSubtype(String subtype) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setSubtype", true);
            // The subtype is sent as an IDL string; the fully qualified portable types here behave
            // the same as the imported ones used above.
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
     * Clears the subtype on the server with an argument-free request.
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
