/*
 * Client-side CORBA proxy that forwards each call on an OrbitMemberExposure reference to a remote
 * servant through the delegate inherited from ObjectImpl. Every method follows the same path.
 * _request opens an output stream for a named operation that expects a reply, the argument (if
 * any) is encoded onto it, _invoke sends it and returns the reply stream, and a finally block
 * hands that stream back with _releaseReply. A user exception from the servant is rethrown as a
 * MARSHAL carrying its repository id, and a RemarshalException makes the method call itself again
 * with the same argument. The only state is the delegate, which Java serialization rebuilds from a
 * stringified object reference.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Declares no fields of its own; all calls depend on the delegate inherited from ObjectImpl, which
 * the ORB or readObject must have set before any method here runs.
 */
public class _OrbitMemberExposureStub extends ObjectImpl implements OrbitMemberExposure
{

    /**
     * Sends the setExposureKey operation with the new value encoded as a CORBA string. The true
     * flag passed to _request marks the call as expecting a reply, so _invoke waits until the
     * servant answers or fails.
     */
    public void setExposureKey(java.lang.String newValue)
    {
        // Starts as null so the finally block can release whatever reply stream exists: the normal
        // reply, the exception body, or none if the call failed before any reply arrived.
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setExposureKey", true);
            out.write_string(newValue);
            // The reply carries no return value; it is kept only so that it can be released
            // afterwards.
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            // The exception body is captured so that the finally block releases it too, even
            // though nothing is read from it.
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            // Nothing from the exception body is decoded; the caller only gets a MARSHAL whose
            // message is the exception's repository id.
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            // The ORB asked for the request to be rebuilt, so the whole call restarts from
            // _request with the same value. Each retry is a new stack frame with its own reply
            // handling, and the retry count has no limit here.
            setExposureKey(newValue);
        } finally {
            // Runs on every exit, including the MARSHAL throw and the return from a retry, where
            // the local stream is still null.
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetExposureKey with an empty request body. The reply is released unread, and
     * failures and retries are handled the same way as in setExposureKey.
     */
    public void unsetExposureKey()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetExposureKey", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetExposureKey();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setExposureNum. write_long encodes the Java int as a 32-bit CORBA long, so every int
     * value, negatives included, is sent without narrowing.
     */
    public void setExposureNum(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setExposureNum", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setExposureNum(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetExposureNum with no arguments; only the operation name tells the servant which
     * value to clear.
     */
    public void unsetExposureNum()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetExposureNum", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetExposureNum();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setExposureTime as a CORBA double, a 64-bit IEEE 754 value, so NaN and infinities are
     * passed through as given; no range check happens in the stub.
     */
    public void setExposureTime(double newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setExposureTime", true);
            out.write_double(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setExposureTime(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetExposureTime with no argument and no result, using the same MARSHAL conversion
     * and retry as the setters.
     */
    public void unsetExposureTime()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetExposureTime", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetExposureTime();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setFeature. The whole array is encoded by stringSeqHelper.write rather than element by
     * element here, so how empty or null arrays are handled depends on that helper.
     */
    public void setFeature(java.lang.String[] newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setFeature", true);
            stringSeqHelper.write(out, newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setFeature(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetFeature with an empty body; the reply stream is released without being read.
     */
    public void unsetFeature()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetFeature", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetFeature();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setCopyNum as a 32-bit CORBA long taken straight from the Java int.
     */
    public void setCopyNum(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setCopyNum", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setCopyNum(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetCopyNum with no arguments.
     */
    public void unsetCopyNum()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetCopyNum", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetCopyNum();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setSplitNum as a 32-bit CORBA long; no validation of the value takes place on the
     * client side.
     */
    public void setSplitNum(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setSplitNum", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setSplitNum(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetSplitNum with no arguments.
     */
    public void unsetSplitNum()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetSplitNum", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetSplitNum();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setExpand as a 64-bit CORBA double.
     */
    public void setExpand(double newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setExpand", true);
            out.write_double(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setExpand(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetExpand with no arguments.
     */
    public void unsetExpand()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetExpand", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetExpand();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setWavelength as a 64-bit CORBA double; units and ranges are not checked in the stub.
     */
    public void setWavelength(double newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setWavelength", true);
            out.write_double(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setWavelength(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetWavelength with no arguments.
     */
    public void unsetWavelength()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetWavelength", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetWavelength();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setLogsheetId encoded with write_string; the text is sent as given, without trimming
     * or length checks in this class.
     */
    public void setLogsheetId(java.lang.String newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setLogsheetId", true);
            out.write_string(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setLogsheetId(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetLogsheetId with no arguments.
     */
    public void unsetLogsheetId()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetLogsheetId", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetLogsheetId();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setExposureId encoded with write_string.
     */
    public void setExposureId(java.lang.String newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setExposureId", true);
            out.write_string(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setExposureId(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetExposureId with no arguments.
     */
    public void unsetExposureId()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetExposureId", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetExposureId();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setAlignmentId encoded with write_string.
     */
    public void setAlignmentId(java.lang.String newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setAlignmentId", true);
            out.write_string(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setAlignmentId(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetAlignmentId with no arguments.
     */
    public void unsetAlignmentId()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetAlignmentId", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetAlignmentId();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setObsetId encoded with write_string.
     */
    public void setObsetId(java.lang.String newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setObsetId", true);
            out.write_string(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setObsetId(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetObsetId with no arguments.
     */
    public void unsetObsetId()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetObsetId", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetObsetId();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setSuId encoded with write_string.
     */
    public void setSuId(java.lang.String newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setSuId", true);
            out.write_string(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setSuId(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetSuId with no arguments.
     */
    public void unsetSuId()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetSuId", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetSuId();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setTarget encoded with write_string.
     */
    public void setTarget(java.lang.String newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setTarget", true);
            out.write_string(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setTarget(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetTarget with no arguments.
     */
    public void unsetTarget()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetTarget", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetTarget();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setRa as a 64-bit CORBA double, exactly as given.
     */
    public void setRa(double newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setRa", true);
            out.write_double(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setRa(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetRa with no arguments.
     */
    public void unsetRa()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetRa", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetRa();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setDec as a 64-bit CORBA double, exactly as given.
     */
    public void setDec(double newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setDec", true);
            out.write_double(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setDec(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetDec with no arguments.
     */
    public void unsetDec()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetDec", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetDec();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setConfig encoded with write_string.
     */
    public void setConfig(java.lang.String newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setConfig", true);
            out.write_string(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setConfig(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetConfig with no arguments.
     */
    public void unsetConfig()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetConfig", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetConfig();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setOpmode encoded with write_string.
     */
    public void setOpmode(java.lang.String newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setOpmode", true);
            out.write_string(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setOpmode(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetOpmode with no arguments.
     */
    public void unsetOpmode()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetOpmode", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetOpmode();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setApertures, with the array encoded by stringSeqHelper.write, the same helper used
     * for features, spectral elements and notes.
     */
    public void setApertures(java.lang.String[] newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setApertures", true);
            stringSeqHelper.write(out, newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setApertures(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetApertures with no arguments.
     */
    public void unsetApertures()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetApertures", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetApertures();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setSpectralElements, with the array encoded by stringSeqHelper.write.
     */
    public void setSpectralElements(java.lang.String[] newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setSpectralElements", true);
            stringSeqHelper.write(out, newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setSpectralElements(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetSpectralElements with no arguments.
     */
    public void unsetSpectralElements()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetSpectralElements", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetSpectralElements();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setAlignmentTime as a 32-bit CORBA long, so this time value travels as a whole number,
     * unlike the double-valued exposure time.
     */
    public void setAlignmentTime(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setAlignmentTime", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setAlignmentTime(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetAlignmentTime with no arguments.
     */
    public void unsetAlignmentTime()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetAlignmentTime", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetAlignmentTime();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setPrimPatPos as a 32-bit CORBA long.
     */
    public void setPrimPatPos(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setPrimPatPos", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setPrimPatPos(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetPrimPatPos with no arguments.
     */
    public void unsetPrimPatPos()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetPrimPatPos", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetPrimPatPos();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setSecPatPos as a 32-bit CORBA long.
     */
    public void setSecPatPos(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setSecPatPos", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setSecPatPos(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetSecPatPos with no arguments.
     */
    public void unsetSecPatPos()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetSecPatPos", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetSecPatPos();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setActualDuration as a 64-bit CORBA double, unlike the int-valued duration attribute
     * further down.
     */
    public void setActualDuration(double newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setActualDuration", true);
            out.write_double(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setActualDuration(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetActualDuration with no arguments.
     */
    public void unsetActualDuration()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetActualDuration", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetActualDuration();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Reads the alBegin attribute. Under the IDL attribute mapping the wire operation is named
     * _get_alBegin, and the reply body holds one 32-bit CORBA long.
     */
    public int alBegin()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("_get_alBegin", true);
            returnInputStream = _invoke(out);
            int _result;
            // The value is read inside the try, before the finally block releases the reply stream
            // it comes from.
            _result = returnInputStream.read_long();
            return _result;
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            // On a retry the recursive call's result is returned directly; the finally block of
            // this frame then runs with a stream that is still null.
            return alBegin();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Writes the alBegin attribute through the _set_alBegin operation. The Java mapping tells this
     * setter apart from the getter by parameter count alone.
     */
    public void alBegin(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("_set_alBegin", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            alBegin(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Reads the alEnd attribute via _get_alEnd and decodes one 32-bit long from the reply.
     */
    public int alEnd()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("_get_alEnd", true);
            returnInputStream = _invoke(out);
            int _result;
            // Decoded before the reply stream is released in the finally block.
            _result = returnInputStream.read_long();
            return _result;
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            // A retry returns the value from the fresh call.
            return alEnd();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Writes the alEnd attribute via _set_alEnd as a 32-bit long.
     */
    public void alEnd(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("_set_alEnd", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            alEnd(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Reads the endOverhead attribute via _get_endOverhead and decodes one 32-bit long.
     */
    public int endOverhead()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("_get_endOverhead", true);
            returnInputStream = _invoke(out);
            int _result;
            // Decoded before the reply stream is released.
            _result = returnInputStream.read_long();
            return _result;
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            // A retry returns the value from the fresh call.
            return endOverhead();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Writes the endOverhead attribute via _set_endOverhead.
     */
    public void endOverhead(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("_set_endOverhead", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            endOverhead(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setOrbitNumber as a 32-bit long; this stub has no matching unset or getter operation
     * for it.
     */
    public void setOrbitNumber(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setOrbitNumber", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setOrbitNumber(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends deleteThis with no arguments. The stub keeps its delegate afterwards, since nothing
     * here changes local state.
     */
    public void deleteThis()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("deleteThis", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            deleteThis();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Reads the startOffset attribute via _get_startOffset and decodes one 32-bit long.
     */
    public int startOffset()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("_get_startOffset", true);
            returnInputStream = _invoke(out);
            int _result;
            // Decoded before the reply stream is released.
            _result = returnInputStream.read_long();
            return _result;
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            // A retry returns the value from the fresh call.
            return startOffset();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Writes the startOffset attribute via _set_startOffset.
     */
    public void startOffset(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("_set_startOffset", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            startOffset(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Reads the duration attribute via _get_duration and decodes one 32-bit long, a whole number
     * in contrast to actualDuration.
     */
    public int duration()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("_get_duration", true);
            returnInputStream = _invoke(out);
            int _result;
            // Decoded before the reply stream is released.
            _result = returnInputStream.read_long();
            return _result;
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            // A retry returns the value from the fresh call.
            return duration();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Writes the duration attribute via _set_duration.
     */
    public void duration(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("_set_duration", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            duration(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setNotes, with the array encoded by stringSeqHelper.write.
     */
    public void setNotes(java.lang.String[] newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setNotes", true);
            stringSeqHelper.write(out, newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setNotes(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetNotes with no arguments.
     */
    public void unsetNotes()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetNotes", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetNotes();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setLayer as a 32-bit CORBA long.
     */
    public void setLayer(int newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setLayer", true);
            out.write_long(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setLayer(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetLayer with no arguments.
     */
    public void unsetLayer()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetLayer", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetLayer();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends setSubtype encoded with write_string.
     */
    public void setSubtype(java.lang.String newValue)
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("setSubtype", true);
            out.write_string(newValue);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            setSubtype(newValue);
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Sends unsetSubtype with no arguments; it is handled the same way as every other unset
     * operation here.
     */
    public void unsetSubtype()
    {
        InputStream returnInputStream = null;
        try {
            OutputStream out = _request("unsetSubtype", true);
            returnInputStream = _invoke(out);
        } catch (ApplicationException aex) {
            returnInputStream = aex.getInputStream();
            String id = aex.getId();
            throw new MARSHAL(id);
        } catch (RemarshalException rm) {
            unsetSubtype();
        } finally {
            _releaseReply(returnInputStream);
        }
    }

    /**
     * Repository ids of the interfaces this stub implements, most derived first, shared by every
     * instance because the array is static.
     */
    private static String[] __ids = {
        "IDL:optransinterface/OrbitMemberExposure:1.0",
        "IDL:optransinterface/OrbitMember:1.0"};

    public String[] _ids()
    {
        // Returns a copy so that a caller who edits the array cannot change the ids that all stub
        // instances share.
        return (String[])__ids.clone();
    }

    /**
     * Custom deserialization. The stream holds only the stringified reference written by
     * writeObject, so the stub is rebuilt by parsing that string with an ORB.
     */
    private void readObject(java.io.ObjectInputStream s) throws java.io.IOException
    {
        String str = s.readUTF();
        String[] args = null;
        java.util.Properties props = null;
        // A new ORB is initialized on each call, with no arguments and no properties.
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        org.omg.CORBA.Object obj = orb.string_to_object(str);
        // The parsed object is cast to ObjectImpl and only its delegate is taken, so this instance
        // keeps its own stub methods while routing calls the way the parsed reference would.
        org.omg.CORBA.portable.Delegate delegate = ((ObjectImpl)obj)._get_delegate();
        _set_delegate(delegate);
    }

    /**
     * Custom serialization that writes the object reference as a string instead of any Java
     * fields, so the receiving side can rebuild it in readObject.
     */
    private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException
    {
        String[] args = null;
        java.util.Properties props = null;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args, props);
        // object_to_string yields the string form of this reference. writeUTF accepts at most
        // 65535 encoded bytes, so a longer string would make serialization throw.
        String str = orb.object_to_string(this);
        s.writeUTF(str);
    }
} // class _OrbitMemberExposureStub
