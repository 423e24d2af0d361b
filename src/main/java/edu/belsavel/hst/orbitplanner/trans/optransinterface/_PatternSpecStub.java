/*
 * Client proxy for PatternSpec's one operation: setContainedExposures writes the id array through
 * stringSeqHelper and then the removed id string, sends the request and waits for an empty reply.
 * It retries on RemarshalException and throws MARSHAL on ApplicationException, like the other
 * stubs. Serialization stores the stringified reference and rebuilds the delegate from it.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.RemarshalException;

public class _PatternSpecStub extends ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternSpec {

    public void setContainedExposures(String[] aContainedExposuresId, String aRemovedExposuresId) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = null;
            _out = this._request("setContainedExposures", true);
            // Written before the string, the order in which the skeleton reads them.
            edu.belsavel.hst.orbitplanner.trans.optransinterface.stringSeqHelper.write(_out, aContainedExposuresId);
            _out.write_string(aRemovedExposuresId);
            _in = this._invoke(_out);
            return;
        } catch (ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _id = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (RemarshalException _rm) {
            // The retry sends both arguments again in a new request.
            this.setContainedExposures(aContainedExposuresId, aRemovedExposuresId);
        } finally {
            this._releaseReply(_in);
        }
    }

    // Type-specific CORBA::Object operations
    private static String[] __ids = {
        "IDL:optransinterface/PatternSpec:1.0",
        "IDL:optransinterface/ExposureGroup:1.0"
    };

    @Override
    public String[] _ids() {
        return (String[]) __ids.clone();
    }

    /**
     * Reads back the string written by writeObject and adopts the resolved object's delegate, so
     * the deserialized stub targets the same remote object.
     */
    private void readObject(java.io.ObjectInputStream s)
            throws java.io.IOException {
        String str = s.readUTF();
        org.omg.CORBA.Object obj = ORB.init((String[]) null, (Properties) null).string_to_object(str);
        org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl) obj)._get_delegate();
        this._set_delegate(delegate);
    }

    private void writeObject(java.io.ObjectOutputStream s)
            throws java.io.IOException {
        String str = ORB.init((String[]) null, (Properties) null).object_to_string(this);
        s.writeUTF(str);
    }

} // class _PatternSpecStub
