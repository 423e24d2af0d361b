/*
 * Client-side proxy for PatternLayerSpec: each Java accessor becomes one remote request whose
 * operation name, _get_x or _set_x, is the key the server skeleton looks up in its dispatch table.
 * A getter sends a request with no arguments and reads the single result from the reply; a setter
 * writes its one argument and waits for an empty reply. Every method follows the same path: build
 * the request, invoke, read, and release the reply in finally. The whole call is retried on
 * RemarshalException, and an ApplicationException is turned into MARSHAL. Java serialization of
 * the stub stores only the stringified object reference and rebuilds the delegate from it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Properties;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.RemarshalException;

/**
 * The _request, _invoke and _releaseReply calls go through the delegate held by this ObjectImpl,
 * which must be set before any accessor is used.
 */
public class _PatternLayerSpecStub extends ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec {

    /**
     * Reads patternId remotely by sending _get_patternId and reading the int from the reply; the
     * other getters below differ only in operation name and in the read call.
     */
    public int patternId() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            // true asks for a response, so _invoke blocks until the reply or an exception arrives.
            _out = _request("_get_patternId", true);


            _in = _invoke(_out);
            // Must match the skeleton's write_long in case 0; reading any other type would
            // misalign the reply stream.
            int _result = _in.read_long();
            return _result;
        } catch (ApplicationException _ex) {
            // Keeps the exception's stream in _in so the finally block releases it like a normal
            // reply.
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            // No user exception is read here, so any application exception is reported as a
            // MARSHAL system exception whose message is the received repository id.
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            // RemarshalException means the ORB wants the request sent again, for instance after a
            // location forward; the method calls itself, building a fresh request, and returns
            // that call's result.
            return patternId();
        } finally {
            // Runs on every exit path, so the reply or exception stream is handed back to the ORB
            // even when MARSHAL is thrown.
            _releaseReply(_in);
        }
    }

    /**
     * Writes patternId remotely: the new value is the only argument of _set_patternId, and the
     * empty reply only confirms completion.
     */
    public void patternId(int newValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_set_patternId", true);
            // Sent as an IDL long, which the skeleton's case 1 reads back with read_long.
            _out.write_long(newValue);


            // The reply is empty, but _invoke still waits for it, so the call returns only after
            // the servant's setter has run.
            _in = _invoke(_out);

            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            // The retry re-sends the same newValue; after it returns, control passes through
            // finally and the method ends with no value.
            patternId(newValue);
        } finally {
            _releaseReply(_in);
        }
    }  // patternId

    public String patternType() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_get_patternType", true);


            _in = _invoke(_out);
            String _result = _in.read_string();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return patternType();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * String setters follow the same steps, writing newValue with write_string where the skeleton
     * reads it with read_string.
     */
    public void patternType(String newValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_set_patternType", true);
            _out.write_string(newValue);


            _in = _invoke(_out);

            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            patternType(newValue);
        } finally {
            _releaseReply(_in);
        }
    }  // patternType

    public String patternShape() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_get_patternShape", true);


            _in = _invoke(_out);
            String _result = _in.read_string();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return patternShape();
        } finally {
            _releaseReply(_in);
        }
    }

    public void patternShape(String newValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_set_patternShape", true);
            _out.write_string(newValue);


            _in = _invoke(_out);

            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            patternShape(newValue);
        } finally {
            _releaseReply(_in);
        }
    }  // patternShape

    public String patternPurpose() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_get_patternPurpose", true);


            _in = _invoke(_out);
            String _result = _in.read_string();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return patternPurpose();
        } finally {
            _releaseReply(_in);
        }
    }

    public void patternPurpose(String newValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_set_patternPurpose", true);
            _out.write_string(newValue);


            _in = _invoke(_out);

            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            patternPurpose(newValue);
        } finally {
            _releaseReply(_in);
        }
    }  // patternPurpose

    /**
     * Any-typed attributes such as this one are read with read_any, so the caller gets the value
     * with its type code and must extract the type it expects.
     */
    public Any numberOfPoints() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_get_numberOfPoints", true);


            _in = _invoke(_out);
            Any _result = _in.read_any();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return numberOfPoints();
        } finally {
            _releaseReply(_in);
        }
    }

    public void numberOfPoints(Any newValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_set_numberOfPoints", true);
            // write_any sends the type code inside newValue along with the value, so the servant
            // sees the type chosen by the caller.
            _out.write_any(newValue);


            _in = _invoke(_out);

            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            numberOfPoints(newValue);
        } finally {
            _releaseReply(_in);
        }
    }  // numberOfPoints

    public Any pointSpacing() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_get_pointSpacing", true);


            _in = _invoke(_out);
            Any _result = _in.read_any();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return pointSpacing();
        } finally {
            _releaseReply(_in);
        }
    }

    public void pointSpacing(Any newValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_set_pointSpacing", true);
            _out.write_any(newValue);


            _in = _invoke(_out);

            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            pointSpacing(newValue);
        } finally {
            _releaseReply(_in);
        }
    }  // pointSpacing

    public Any lineSpacing() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_get_lineSpacing", true);


            _in = _invoke(_out);
            Any _result = _in.read_any();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return lineSpacing();
        } finally {
            _releaseReply(_in);
        }
    }

    public void lineSpacing(Any newValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_set_lineSpacing", true);
            _out.write_any(newValue);


            _in = _invoke(_out);

            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            lineSpacing(newValue);
        } finally {
            _releaseReply(_in);
        }
    }  // lineSpacing

    public Any sidesAngle() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_get_sidesAngle", true);


            _in = _invoke(_out);
            Any _result = _in.read_any();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return sidesAngle();
        } finally {
            _releaseReply(_in);
        }
    }

    public void sidesAngle(Any newValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_set_sidesAngle", true);
            _out.write_any(newValue);


            _in = _invoke(_out);

            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            sidesAngle(newValue);
        } finally {
            _releaseReply(_in);
        }
    }  // sidesAngle

    /**
     * coordinateFrame is one of the string attributes; its get and set operation names match cases
     * 16 and 17 of the skeleton.
     */
    public String coordinateFrame() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_get_coordinateFrame", true);


            _in = _invoke(_out);
            String _result = _in.read_string();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return coordinateFrame();
        } finally {
            _releaseReply(_in);
        }
    }

    public void coordinateFrame(String newValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_set_coordinateFrame", true);
            _out.write_string(newValue);


            _in = _invoke(_out);

            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            coordinateFrame(newValue);
        } finally {
            _releaseReply(_in);
        }
    }  // coordinateFrame

    /**
     * patternOrient travels as Any and maps to cases 18 and 19 on the servant side.
     */
    public Any patternOrient() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_get_patternOrient", true);


            _in = _invoke(_out);
            Any _result = _in.read_any();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return patternOrient();
        } finally {
            _releaseReply(_in);
        }
    }

    public void patternOrient(Any newValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_set_patternOrient", true);
            _out.write_any(newValue);


            _in = _invoke(_out);

            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            patternOrient(newValue);
        } finally {
            _releaseReply(_in);
        }
    }  // patternOrient

    public String centerPattern() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            _out = _request("_get_centerPattern", true);


            _in = _invoke(_out);
            String _result = _in.read_string();
            return _result;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            return centerPattern();
        } finally {
            _releaseReply(_in);
        }
    }

    public void centerPattern(String newValue) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;

            // centerPattern is the last pair, handled by skeleton cases 20 for the getter and 21
            // for this setter.
            _out = _request("_set_centerPattern", true);
            _out.write_string(newValue);


            _in = _invoke(_out);

            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            centerPattern(newValue);
        } finally {
            _releaseReply(_in);
        }
    }  // centerPattern

    // Type-specific CORBA::Object operations
    private static String[] __ids = {
        "IDL:optransinterface/PatternLayerSpec:1.0"
    };

    /**
     * Returns a copy of the repository id array so callers cannot change the shared static list;
     * the id is the same one the skeleton reports.
     */
    @Override
    public String []_ids()
    {       return (String[])__ids.clone(); }

    /**
     * Custom deserialization: the stream holds only a stringified object reference, which is
     * resolved back into a CORBA object whose delegate this stub adopts, so it talks to the same
     * remote object it was written from.
     */
    private void readObject(java.io.ObjectInputStream s)
            throws java.io.IOException {
        String str = s.readUTF();
        // ORB.init with null arguments and properties creates an ORB used here only to turn the
        // string back into an object reference.
        org.omg.CORBA.Object obj = ORB.init((String[]) null, (Properties) null).string_to_object(str);
        // The cast requires the resolved reference to be an ObjectImpl; only its delegate is kept,
        // not the object itself.
        this._set_delegate(
                ((ObjectImpl)obj)._get_delegate());
    }

    /**
     * Serializes the stub as the object_to_string form of this reference, the single value
     * readObject expects.
     */
    private void writeObject(java.io.ObjectOutputStream s)
            throws java.io.IOException {
        String str = ORB.init((String[]) null, (Properties) null).object_to_string(this);
        // writeUTF cannot encode more than 65535 bytes, so a longer stringified reference makes
        // this call throw.
        s.writeUTF(str);
    }

} // class _PatternLayerSpecStub
