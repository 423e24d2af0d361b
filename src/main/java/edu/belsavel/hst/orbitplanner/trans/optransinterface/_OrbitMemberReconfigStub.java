/*
 * Proxy for OrbitMemberReconfig objects reached through a CORBA ORB: each method turns a local
 * call into a named remote request, writes its arguments, waits for the reply and hands the reply
 * stream back in finally. It carries the same OrbitMember operations as the setup stub, plus
 * setting and clearing a subtype, and its type ids list OrbitMemberReconfig before OrbitMember.
 * Server application exceptions surface as MARSHAL holding the exception id, while
 * RemarshalException leads to a recursive retry of the same call. Serialization writes the
 * reference as a string and rebuilds the delegate from it on read.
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

public class _OrbitMemberReconfigStub
        extends  ObjectImpl
        implements OrbitMemberReconfig
{

    /**
     * No delegate is attached here, so one has to be set before any operation is invoked.
     */
    public _OrbitMemberReconfigStub()
    {
    }

    public _OrbitMemberReconfigStub(Delegate delegate)
    {
        super();
        // The delegate decides which remote object receives every request built by the methods
        // below.
        _set_delegate(delegate);
    }

    public void setOrbitNumber(int orbitNumber)
    {
        InputStream $in = null;
        try {
            // Asking for a response makes _invoke synchronous, and the reply stream it returns is
            // kept in $in so finally can release it.
            OutputStream $out = _request("setOrbitNumber",true);
            $out.write_long(orbitNumber);
            $in = _invoke($out);
            return;
        } catch(ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            // Whatever exception the server reports becomes MARSHAL; its body stays unread and
            // only the id is kept.
            throw new MARSHAL(_id);
        } catch(RemarshalException $rm) {
            // Remarshal means the request must be built and sent again, so the recursive call
            // redoes every step, starting with a new _request.
            setOrbitNumber(orbitNumber);
        } finally {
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
            // The getter name follows the IDL attribute convention, and a successful reply
            // contains one 32-bit integer.
            OutputStream $out = _request("_get_startOffset",true);
            $in = _invoke($out);
            int $result = ($in.read_long());
            return $result;
        } catch(ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new MARSHAL(_id);
        } catch(RemarshalException $rm) {
            // Each retry's value is what this call returns.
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
            // The setter uses the _set_ form of the attribute name; the reply carries no data.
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
            // The notes go out as a single sequence argument written by stringSeqHelper.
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
            OutputStream $out = _request("setLayer", true);
            // Void call with no explicit return: after a successful invoke, control reaches
            // finally and the method ends.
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
        "IDL:optransinterface/OrbitMemberReconfig:1.0", 
        "IDL:optransinterface/OrbitMember:1.0"};
    /**
     * A copy is returned so the static ids array cannot be altered through this method; the first
     * entry names the most-derived interface.
     */
    public String[] _ids() { return ids.clone(); }

    private void readObject(ObjectInputStream s)
    {
        try {
            String str = s.readUTF();
            // A new ORB resolves the stored string into an object reference, and that reference's
            // delegate replaces this stub's so calls reach the same remote object.
            org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(str);
            Delegate delegate = ((ObjectImpl)obj)._get_delegate();
            _set_delegate(delegate);
        } catch (IOException e) {
        }
    }

    private void writeObject(ObjectOutputStream s)
    {
        try {
            // Only the stringified reference is written, and it must be resolvable by the ORB that
            // readObject initialises.
            String str = ORB.init((String[]) null, null).object_to_string(this);
            s.writeUTF(str);
        } catch (IOException e) {
        }
    }

    public void setSubtype(String subtype) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            // Same request, invoke and release sequence as the other operations, written with
            // fully qualified CORBA types.
            org.omg.CORBA.portable.OutputStream _out = _request("setSubtype", true);
            // The subtype is sent as a single IDL string argument.
            _out.write_string(subtype);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // The retry resends the same subtype value.
            setSubtype(subtype);
        } finally {
            _releaseReply(_in);
        }
    }

    public void unsetSubtype() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            // No argument is written; the operation name alone tells the server to clear the
            // subtype.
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
