/*
 * Client-side proxy that forwards each OrbitMemberSetup call to a remote object through the CORBA
 * delegate held by ObjectImpl. Every operation follows the same sequence: it opens a
 * response-expected request named after the IDL operation, marshals any arguments, invokes and
 * waits for the reply, then releases the reply stream in finally. An application exception from
 * the server is rethrown as MARSHAL carrying the exception's repository id, since no user
 * exceptions are declared here. A remarshal signal makes the method call itself again with the
 * same arguments. Java serialization stores the object reference as a string and rebinds the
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

public class _OrbitMemberSetupStub
        extends  ObjectImpl
        implements OrbitMemberSetup
{

    /**
     * Leaves the delegate unset, so one must be attached before any remote call.
     */
    public _OrbitMemberSetupStub()
    {
    }

    public _OrbitMemberSetupStub(Delegate delegate)
    {
        super();
        // Every later _request and _invoke goes through this delegate, which holds the object
        // reference the calls are sent to.
        _set_delegate(delegate);
    }

    public void setOrbitNumber(int orbitNumber)
    {
        InputStream $in = null;
        try {
            // The true flag asks for a reply, so _invoke blocks until the server answers rather
            // than sending one-way.
            OutputStream $out = _request("setOrbitNumber",true);
            // An IDL long is 32 bits like a Java int, so the value is written unchanged.
            $out.write_long(orbitNumber);
            $in = _invoke($out);
            return;
        } catch(ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            // The server's exception body is not decoded; only its repository id survives, as the
            // MARSHAL message.
            throw new MARSHAL(_id);
        } catch(RemarshalException $rm) {
            // The whole call is rebuilt from a new _request, and after the retry returns the
            // method ends normally.
            setOrbitNumber(orbitNumber);
        } finally {
            // Runs on success, exception and retry alike, releasing whichever reply stream _invoke
            // or the exception supplied.
            _releaseReply($in);
        }
    }

    public void deleteThis()
    {
        InputStream $in = null;
        try {
            OutputStream $out = _request("deleteThis",true);
            $in = _invoke($out);
            return;
        } catch(ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException $rm) {
            deleteThis();
        } finally {
            _releaseReply($in);
        }
    }

    public int startOffset()
    {
        InputStream $in = null;
        try {
            // Attribute reads use the IDL accessor name with a _get_ prefix, and the reply body
            // holds the single 32-bit value read next.
            OutputStream $out = _request("_get_startOffset",true);
            $in = _invoke($out);
            int $result = ($in.read_long());
            return $result;
        } catch(ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException $rm) {
            // The value returned by the retried call becomes this call's result.
            return startOffset();
        } finally {
            _releaseReply($in);
        }
    }

    // read/write attribute startOffset
    public void startOffset( int newStartOffset)
    {
        InputStream $in = null;
        try {
            // Attribute writes go out as _set_startOffset with the new value as the only argument,
            // and nothing is read from the reply.
            OutputStream $out = _request("_set_startOffset", true);
            $out.write_long(newStartOffset);
            $in = _invoke($out);
        } catch(ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException $rm) {
            startOffset(newStartOffset);
        } finally {
            _releaseReply($in);
        }
    }

    public int duration()
    {
        InputStream $in = null;
        try {
            OutputStream $out = _request("_get_duration", true);
            $in = _invoke($out);
            int $result = ($in.read_long());
            return $result;
        } catch(ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException $rm) {
            return duration();
        } finally {
            _releaseReply($in);
        }
    }

    // read/write attribute duration
    public void duration( int newDuration)
    {
        InputStream $in = null;
        try {
            OutputStream $out = _request("_set_duration", true);
            $out.write_long(newDuration);
            $in = _invoke($out);
        } catch(ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException $rm) {
            duration(newDuration);
        } finally {
            _releaseReply($in);
        }
    }

    public void setNotes(String[] notesIn)
    {
        InputStream $in = null;
        try {
            OutputStream $out = _request("setNotes",true);
            // The array is sent as one sequence argument written by stringSeqHelper.
            stringSeqHelper.write($out, notesIn);
            $in = _invoke($out);
            return;
        } catch(ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException $rm) {
            setNotes(notesIn);
        } finally {
            _releaseReply($in);
        }
    }

    public void unsetNotes()
    {
        InputStream $in = null;
        try {
            OutputStream $out = _request("unsetNotes",true);
            $in = _invoke($out);
            return;
        } catch(ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException $rm) {
            unsetNotes();
        } finally {
            _releaseReply($in);
        }
    }

    public void setLayer(int layerIn)
    {
        InputStream $in = null;
        try {
            // No explicit return here; after a successful invoke control simply falls through to
            // finally.
            OutputStream $out = _request("setLayer", true);
            $out.write_long(layerIn);
            $in = _invoke($out);
        } catch(ApplicationException $e) {
            $in = $e.getInputStream();
            String _id = $e.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException $e) {
            setLayer(layerIn);
        } finally {
            _releaseReply($in);
        }
    }

    public void unsetLayer()
    {
        InputStream $in = null;
        try {
            OutputStream $out = _request("unsetLayer", true);
            $in = _invoke($out);
        } catch(ApplicationException $e) {
            $in = $e.getInputStream();
            String _id = $e.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException $e) {
            unsetLayer();
        } finally {
            _releaseReply($in);
        }
    }

    // Type-specific CORBA::Object operations
    private static String[] ids = { 
        "IDL:optransinterface/OrbitMemberSetup:1.0", 
        "IDL:optransinterface/OrbitMember:1.0"};
    /**
     * Returns a copy so callers cannot change the shared static table; the most-derived interface
     * id comes first, followed by the base OrbitMember id.
     */
    public String[] _ids() { return ids.clone(); }

    private void readObject(ObjectInputStream s)
    {
        try {
            String str = s.readUTF();
            // A fresh ORB turns the stored string back into an object reference, and adopting that
            // reference's delegate makes this deserialized stub address the same remote object.
            org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(str);
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _set_delegate(delegate);
        } catch (IOException e) {
        }
    }

    private void writeObject(ObjectOutputStream s)
    {
        try {
            // The stub is written as the ORB's string form of its own reference, a single UTF
            // string that readObject reads back.
            String str = ORB.init((String[]) null, null).object_to_string(this);
            s.writeUTF(str);
        } catch (IOException e) {
        }
    }
}
