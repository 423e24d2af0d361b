package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Client-side CORBA stub for TargetFluxSpec: each accessor becomes a remote call on the
 * "_get_<name>" or "_set_<name>" operation, so every getter and setter is a network round trip
 * that can throw CORBA system exceptions.
 */
public class _TargetFluxSpecStub extends ObjectImpl implements TargetFluxSpec {

    /**
     * Repository ID this stub claims; _ids() hands out a clone so callers cannot alter this shared
     * array.
     */
    private static String[] __ids = {"IDL:optransinterface/TargetFluxSpec:1.0"};

    public _TargetFluxSpecStub() {
    }

    /**
     * Binds the stub to an existing ORB delegate; the no-argument form leaves the delegate unset
     * until _set_delegate or deserialization supplies one.
     */
    public _TargetFluxSpecStub(Delegate delegate) {
        _set_delegate(delegate);
    }

    @Override
    public String type() {
        InputStream istr = null;
        String result;
        try {
            result = null;
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_get_type", true);

                // Service request and obtain response
                istr = _invoke(os);
                // The reply holds a single IDL string; reading anything else here would
                // desynchronize the stream.
                String _result = istr.read_string();
                result = _result;
                return result;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                // The operation declares no user exceptions, so any application exception from the
                // server is reported as MARSHAL carrying the received repository ID; its body is
                // not read.
                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                result = type();
                // RemarshalException means the ORB wants the request sent again (for example after
                // a forward); the recursive call rebuilds the request from scratch, and repeated
                // remarshals recurse with no bound.
                return result;
            }
        } finally {
            // Runs on every exit path, including the throw and the retry, so the reply stream is
            // handed back to the ORB; istr may still be null if _invoke failed before a reply,
            // which _releaseReply receives as is.
            _releaseReply(istr);
        }
    }

    @Override
    public void type(String t) {
        InputStream istr = null;
        try {
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_set_type", true);

                // Service request and obtain response
                os.write_string(t);
                // The argument must be written before _invoke sends the request; a setter's reply
                // has no body, so the stream is only kept for release.
                istr = _invoke(os);
                return;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                type(t);
                return;
            }
        } finally {
            _releaseReply(istr);
        }
    }

    @Override
    public org.omg.CORBA.Any dVal() {
        InputStream istr = null;
        org.omg.CORBA.Any result;
        try {
            result = null;
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_get_dVal", true);

                // Service request and obtain response
                istr = _invoke(os);
                // Values travel as CORBA Any, so the type inside is chosen by the server and
                // callers must inspect the Any's TypeCode before extracting.
                org.omg.CORBA.Any _result = istr.read_any();
                result = _result;
                return result;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                result = dVal();
                return result;
            }
        } finally {
            _releaseReply(istr);
        }
    }

    @Override
    public void dVal(org.omg.CORBA.Any d) {
        InputStream istr = null;
        try {
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_set_dVal", true);

                // Service request and obtain response
                os.write_any(d);
                istr = _invoke(os);
                return;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                dVal(d);
                return;
            }
        } finally {
            _releaseReply(istr);
        }
    }

    @Override
    public org.omg.CORBA.Any uncertaintyVal() {
        InputStream istr = null;
        org.omg.CORBA.Any result;
        try {
            result = null;
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_get_uncertaintyVal", true);

                // Service request and obtain response
                istr = _invoke(os);
                org.omg.CORBA.Any _result = istr.read_any();
                result = _result;
                return result;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                result = uncertaintyVal();
                return result;
            }
        } finally {
            _releaseReply(istr);
        }
    }

    @Override
    public void uncertaintyVal(org.omg.CORBA.Any uVal) {
        InputStream istr = null;
        try {
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_set_uncertaintyVal", true);

                // Service request and obtain response
                os.write_any(uVal);
                istr = _invoke(os);
                return;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                uncertaintyVal(uVal);
                return;
            }
        } finally {
            _releaseReply(istr);
        }
    }

    @Override
    public String[] bands() {
        InputStream istr = null;
        String[] result;
        try {
            result = null;
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_get_bands", true);

                // Service request and obtain response
                istr = _invoke(os);
                // Band names come back as an IDL sequence of strings read through stringSeqHelper;
                // an empty sequence yields an empty array.
                String[] _result = stringSeqHelper.read(istr);
                result = _result;
                return result;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                result = bands();
                return result;
            }
        } finally {
            _releaseReply(istr);
        }
    }

    @Override
    public void bands(String[] bandNames) {
        InputStream istr = null;
        try {
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_set_bands", true);

                // Service request and obtain response
                stringSeqHelper.write(os, bandNames);
                istr = _invoke(os);
                return;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                bands(bandNames);
                return;
            }
        } finally {
            _releaseReply(istr);
        }
    }

    @Override
    public org.omg.CORBA.Any wavelength() {
        InputStream istr = null;
        org.omg.CORBA.Any result;
        try {
            result = null;
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_get_wavelength", true);

                // Service request and obtain response
                istr = _invoke(os);
                org.omg.CORBA.Any _result = istr.read_any();
                result = _result;
                return result;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                result = wavelength();
                return result;
            }
        } finally {
            _releaseReply(istr);
        }
    }

    @Override
    public void wavelength(org.omg.CORBA.Any w) {
        InputStream istr = null;
        try {
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_set_wavelength", true);

                // Service request and obtain response
                os.write_any(w);
                istr = _invoke(os);
                return;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                wavelength(w);
                return;
            }
        } finally {
            _releaseReply(istr);
        }
    }

    @Override
    public String charVal() {
        InputStream istr = null;
        String result;
        try {
            result = null;
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_get_charVal", true);

                // Service request and obtain response
                istr = _invoke(os);
                String _result = istr.read_string();
                result = _result;
                return result;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                result = charVal();
                return result;
            }
        } finally {
            _releaseReply(istr);
        }
    }

    @Override
    public void charVal(String c) {
        InputStream istr = null;
        try {
            OutputStream os = null;
            try {
                // Create the request
                os = _request("_set_charVal", true);

                // Service request and obtain response
                os.write_string(c);
                istr = _invoke(os);
                return;
            } catch (ApplicationException ex) {

                // Retrieve InputStream from ApplicationException
                istr = ex.getInputStream();

                // Get exception ID
                String _id = ex.getId();

                throw (new MARSHAL(_id));
            } catch (RemarshalException ex) {

                // Redo the entire request
                charVal(c);
                return;
            }
        } finally {
            _releaseReply(istr);
        }
    }

    @Override
    public String[] _ids() {
        // Returns a copy so callers cannot change the repository IDs used by every instance.
        return (String[]) __ids.clone();
    }

    /**
     * Java deserialization hook: the stream holds a stringified object reference, which is turned
     * back into an object via a fresh ORB and its delegate adopted. An IOException is
     * swallowed, leaving the stub with no delegate, so the first remote call then fails.
     */
    private void readObject(java.io.ObjectInputStream s) {
        try {
            String str = s.readUTF();
            org.omg.CORBA.Object obj = ORB.init((String[]) null, null).string_to_object(str);
            // The cast assumes the ORB returns an ObjectImpl, as ORB-produced references are;
            // otherwise a ClassCastException escapes.
            Delegate delegate = ((ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } catch (java.io.IOException ex) {
        }
    }

    /**
     * Java serialization hook: only the stringified reference is written, not any remote state; an
     * IOException is swallowed, so the written stream may be incomplete without the caller being
     * told.
     */
    private void writeObject(java.io.ObjectOutputStream s) {
        try {
            String str = ORB.init((String[]) null, null).object_to_string(this);
            s.writeUTF(str);
        } catch (java.io.IOException ex) {
        }
    }
} // class _TargetFluxSpecStub
