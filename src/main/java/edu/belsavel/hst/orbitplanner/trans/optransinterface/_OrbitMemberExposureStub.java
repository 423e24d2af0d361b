/*
 * Forwards each call made on an OrbitMemberExposure reference to a remote object through the ORB
 * delegate held by ObjectImpl, so the class keeps no field values of its own beyond the static id
 * list. Each remote method runs the same steps: _request opens a named request, arguments are
 * written in parameter order, _invoke sends it and blocks, any result is read from the reply, and
 * _releaseReply frees the reply in a finally block. Most fields come as set and unset operation
 * pairs. alBegin, alEnd, endOverhead, startOffset and duration are IDL attributes reached through
 * _get_ and _set_ names. Java serialization writes the reference as a stringified object reference
 * rather than as data.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Client-side proxy for a remote OrbitMemberExposure. Every operation is a synchronous remote
 * call: marshal arguments, invoke, then release the reply. Each method sends an operation name
 * that must match the server's IDL operation exactly.
 */
public class _OrbitMemberExposureStub extends org.omg.CORBA.portable.ObjectImpl implements edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure {

    /**
     * Repository ids this stub claims, most derived first; OrbitMemberExposure also answers as its
     * base OrbitMember. These must match the IDL names the server uses or narrowing and is_a
     * checks fail.
     */
    private static String[] ids = {"IDL:optransinterface/OrbitMemberExposure:1.0", "IDL:optransinterface/OrbitMember:1.0"};

    /**
     * Leaves the delegate unset. Every operation reaches the server through the inherited
     * delegate, so one must be installed with _set_delegate, as the other constructor and
     * readObject do, before any remote call.
     */
    public _OrbitMemberExposureStub() {
    }

    /**
     * Binds this stub to an existing ORB delegate; without a delegate every remote call fails.
     */
    public _OrbitMemberExposureStub(Delegate delegate) {
        // Every later _request, _invoke and _releaseReply goes through this delegate, so the stub
        // can make remote calls only after this line has run.
        _set_delegate(delegate);
    }

    /**
     * Sends the key as one IDL string and returns normally only after the server has replied. A
     * retry after a forward sends the same string again.
     */
    public void setExposureKey(String arg) {
        // Starts as null so the finally block can run even when _request or _invoke throws before
        // any reply stream exists.
        org.omg.CORBA.portable.InputStream in = null;
        try {
            // The true flag requests a response, so each call blocks until the server replies even
            // for void operations.
            org.omg.CORBA.portable.OutputStream out = _request("setExposureKey", true);
            // Arguments must be written after _request and before _invoke, in the order the
            // server's operation declares them. This operation takes a single string.
            out.write_string(arg);
            in = _invoke(out);
            // The return inside try still runs the finally block, so the reply is released before
            // control goes back to the caller.
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            // Any user exception from the server is reported as MARSHAL carrying its repository
            // id, because the IDL operation declares no user exceptions for this stub to decode.
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            // A RemarshalException means the ORB wants the request re-sent, for instance after a
            // location forward; the call repeats with the same argument. Repeated forwarding
            // repeats the recursion with no bound.
            setExposureKey(arg);
        } finally {
            // Runs on success, failure and retry alike; in is null when no reply arrived, which
            // _releaseReply accepts.
            _releaseReply(in);
        }
    }

    /**
     * The unset operations carry no arguments; the server decides what clearing the field means.
     */
    public void unsetExposureKey() {
        // in gets a value only when _invoke returns or an ApplicationException supplies its reply
        // stream. On every other path the finally block releases null.
        org.omg.CORBA.portable.InputStream in = null;
        try {
            // Only the operation name goes out, since nothing is written between _request and
            // _invoke.
            org.omg.CORBA.portable.OutputStream out = _request("unsetExposureKey", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            // MARSHAL is unchecked, so it reaches callers that declare nothing. Because it is
            // built from the id alone, it has minor code 0 and completion status COMPLETED_NO, and
            // the exception body in the reply is never read.
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            // At this point in is still null, because _invoke threw instead of returning. The
            // nested call releases its own reply, and this frame's finally block passes null.
            unsetExposureKey();
        } finally {
            // Also runs after the nested retry has returned, so each level of recursion releases
            // only the stream it obtained itself.
            _releaseReply(in);
        }
    }

    /**
     * Writes one int argument. A value of 0 is still a set value on the wire, distinct from
     * unsetExposureNum, which sends no value at all.
     */
    public void setExposureNum(int arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setExposureNum", true);
            // An IDL long is 32 bits, matching the Java int, so any int value goes over unchanged.
            out.write_long(arg);
            in = _invoke(out);
            // A void operation reads nothing from its reply; the stream is kept only so the
            // finally block can release it.
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            // The repository id carried by the ApplicationException becomes the MARSHAL message,
            // so getMessage() on the caught exception tells which server exception occurred.
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            // arg lives in this frame rather than in the discarded output stream, so the retry
            // writes the identical int.
            setExposureNum(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Carries no value; only the server knows what the number becomes after clearing, and this
     * stub cannot tell whether a value was set before.
     */
    public void unsetExposureNum() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetExposureNum", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetExposureNum();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the subtype as an IDL string. An empty string is sent as a value and stays distinct
     * from unsetSubtype, which writes nothing.
     */
    public void setSubtype(String arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setSubtype", true);
            out.write_string(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            // Like every catch of this kind here, it turns a declared-exception reply into a
            // system exception instead of returning, so the caller never gets a normal return for
            // that call.
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setSubtype(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the subtype on the server. A retry after a forward sends exactly the same empty
     * request again.
     */
    public void unsetSubtype() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetSubtype", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetSubtype();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the exposure time as a 64-bit IDL double. IDL doubles use the same IEEE 754 format as
     * Java doubles, so a value such as 1.5 arrives as 1.5.
     */
    public void setExposureTime(double arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setExposureTime", true);
            // Doubles are sent as IDL doubles with no range check here; NaN or infinities are
            // passed to the server as is.
            out.write_double(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            // The retry writes the same double again, read from arg rather than from the output
            // stream of the failed attempt.
            setExposureTime(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Counterpart of setExposureTime. The server receives only the operation name and must decide
     * the cleared state itself.
     */
    public void unsetExposureTime() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetExposureTime", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetExposureTime();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Writes the full array on each call. This stub has no operation that adds or removes a single
     * entry, so changing one feature means sending the whole array again.
     */
    public void setFeature(String[] arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setFeature", true);
            // String arrays go as an IDL sequence of strings through stringSeqHelper; an empty
            // array is sent as an empty sequence.
            stringSeqHelper.write(out, arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            // The retry marshals the same array reference again, so the elements sent are whatever
            // the array holds at the moment of the retry.
            setFeature(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clearing the list is its own operation. Sending an empty array through setFeature is a
     * different request, and whether the server treats the two alike is decided there.
     */
    public void unsetFeature() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetFeature", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetFeature();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends one IDL long. For example, setCopyNum(3) writes 3 after the operation name and then
     * waits for the empty reply.
     */
    public void setCopyNum(int arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setCopyNum", true);
            out.write_long(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setCopyNum(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends no value; after this call the copy number is whatever the server defines as unset.
     */
    public void unsetCopyNum() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetCopyNum", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetCopyNum();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the split number as a 32-bit IDL long, so values from -2147483648 to 2147483647 all
     * fit without change.
     */
    public void setSplitNum(int arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setSplitNum", true);
            out.write_long(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setSplitNum(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * No argument is written; the operation name alone selects which field the server clears.
     */
    public void unsetSplitNum() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetSplitNum", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetSplitNum();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends one IDL double; negative and zero values are passed on exactly as given.
     */
    public void setExpand(double arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setExpand", true);
            out.write_double(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setExpand(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the expand value on the server; the request body is empty.
     */
    public void unsetExpand() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetExpand", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetExpand();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the wavelength as an IDL double. Its unit is whatever the server assumes, since
     * nothing here converts it.
     */
    public void setWavelength(double arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setWavelength", true);
            out.write_double(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setWavelength(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the wavelength by name only; a following setWavelength sends a new value again.
     */
    public void unsetWavelength() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetWavelength", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetWavelength();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the logsheet id as one IDL string, in the same way as the other string setters.
     */
    public void setLogsheetId(String arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setLogsheetId", true);
            out.write_string(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setLogsheetId(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the logsheet id. The stub keeps no copy, so it has nothing to reset on the client
     * side.
     */
    public void unsetLogsheetId() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetLogsheetId", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetLogsheetId();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the exposure id as an IDL string. The stub keeps no copy, so reading the value back
     * depends on the server's interface.
     */
    public void setExposureId(String arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setExposureId", true);
            out.write_string(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setExposureId(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the exposure id on the server with an empty request.
     */
    public void unsetExposureId() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetExposureId", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetExposureId();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the alignment id as an IDL string under the operation name setAlignmentId.
     */
    public void setAlignmentId(String arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setAlignmentId", true);
            out.write_string(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setAlignmentId(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the alignment id; only the operation name travels.
     */
    public void unsetAlignmentId() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetAlignmentId", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetAlignmentId();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the obset id as one IDL string.
     */
    public void setObsetId(String arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setObsetId", true);
            out.write_string(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setObsetId(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the obset id with an argument-free request.
     */
    public void unsetObsetId() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetObsetId", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetObsetId();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the id as one IDL string under the operation name setSuId.
     */
    public void setSuId(String arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setSuId", true);
            out.write_string(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setSuId(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears that id on the server; nothing is marshaled after the request header.
     */
    public void unsetSuId() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetSuId", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetSuId();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the target name as one IDL string, passed as given with no lookup or validation here.
     */
    public void setTarget(String arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setTarget", true);
            out.write_string(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setTarget(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the target name; the request carries the operation name only.
     */
    public void unsetTarget() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetTarget", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetTarget();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the value as an IDL double with no range or unit handling here; any bounds would be
     * applied on the server.
     */
    public void setRa(double arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setRa", true);
            out.write_double(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setRa(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the value set by setRa; no double is written.
     */
    public void unsetRa() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetRa", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetRa();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the value as an IDL double; values of either sign pass through unchanged.
     */
    public void setDec(double arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setDec", true);
            out.write_double(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setDec(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the value set by setDec with an empty request.
     */
    public void unsetDec() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetDec", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetDec();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the configuration as one IDL string.
     */
    public void setConfig(String arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setConfig", true);
            out.write_string(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setConfig(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the configuration; only the name unsetConfig goes out.
     */
    public void unsetConfig() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetConfig", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetConfig();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the value as one IDL string under the operation name setOpmode.
     */
    public void setOpmode(String arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setOpmode", true);
            out.write_string(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setOpmode(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears that value with an argument-free request.
     */
    public void unsetOpmode() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetOpmode", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetOpmode();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the apertures as an IDL string sequence. A three-element array arrives as a sequence
     * of length 3 in the same order.
     */
    public void setApertures(String[] arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setApertures", true);
            stringSeqHelper.write(out, arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setApertures(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the aperture list as a whole; individual entries cannot be removed through this stub.
     */
    public void unsetApertures() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetApertures", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetApertures();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the spectral elements as one string sequence, replacing them in a single request
     * rather than one element at a time.
     */
    public void setSpectralElements(String[] arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setSpectralElements", true);
            stringSeqHelper.write(out, arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setSpectralElements(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the spectral element list with an empty request.
     */
    public void unsetSpectralElements() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetSpectralElements", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetSpectralElements();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the alignment time as an IDL long under the plain operation name setAlignmentTime, not
     * as one of the attributes with _get_ and _set_ names further down.
     */
    public void setAlignmentTime(int arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setAlignmentTime", true);
            out.write_long(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setAlignmentTime(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the alignment time; no int is written.
     */
    public void unsetAlignmentTime() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetAlignmentTime", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetAlignmentTime();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Reads the attribute from the server on each call. Nothing is cached, so two calls can return
     * different values if the server changes it between them.
     */
    public int alBegin() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            // IDL attribute reads use the _get_ prefix, so alBegin is an attribute on the server
            // rather than a plain operation.
            org.omg.CORBA.portable.OutputStream out = _request("_get_alBegin", true);
            in = _invoke(out);
            // The reply carries exactly one IDL long; reading it must happen before finally
            // releases the stream.
            int result = in.read_long();
            // The value is returned after read_long has consumed it, and only then does finally
            // release the stream.
            return result;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            // The retry returns the re-sent call's result so the caller still gets a value after a
            // forward.
            return alBegin();
        } finally {
            _releaseReply(in);
        }
    } // alBegin

    /**
     * Writes the attribute through _set_alBegin. The Java overload taking an int is the setter,
     * and the one taking no argument is the getter.
     */
    public void alBegin(int newAlBegin) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            // IDL attribute writes use the _set_ prefix; the overload taking an int is the setter
            // of the same attribute.
            org.omg.CORBA.portable.OutputStream out = _request("_set_alBegin", true);
            // The new value is the only argument; for example, alBegin(120) sends 120 as an IDL
            // long.
            out.write_long(newAlBegin);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            alBegin(newAlBegin);
        } finally {
            _releaseReply(in);
        }
    } // alBegin

    /**
     * Reads the attribute with a blocking request each time. The stub keeps no copy between calls.
     */
    public int alEnd() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("_get_alEnd", true);
            in = _invoke(out);
            // Exactly one IDL long is read. A reply of another shape fails here, before the result
            // is returned.
            int result = in.read_long();
            return result;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            // Returns the result of the re-sent request, so the caller gets a value even after a
            // forward.
            return alEnd();
        } finally {
            _releaseReply(in);
        }
    } // alEnd

    /**
     * Sends the new value through _set_alEnd. Nothing here compares it with alBegin; any ordering
     * between the two is up to the server.
     */
    public void alEnd(int newAlEnd) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("_set_alEnd", true);
            // Writes the new attribute value as a 32-bit IDL long.
            out.write_long(newAlEnd);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            alEnd(newAlEnd);
        } finally {
            _releaseReply(in);
        }
    } // alEnd

    /**
     * Fetches the attribute on each call through _get_endOverhead.
     */
    public int endOverhead() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("_get_endOverhead", true);
            in = _invoke(out);
            // The int is read before the return, because once finally has released the reply its
            // contents can no longer be read.
            int result = in.read_long();
            return result;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            // On a forward the read is re-sent, and its result is passed straight back.
            return endOverhead();
        } finally {
            _releaseReply(in);
        }
    } // endOverhead

    /**
     * Updates the attribute through _set_endOverhead with one IDL long.
     */
    public void endOverhead(int newEndOverhead) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("_set_endOverhead", true);
            // For example, endOverhead(0) writes 0; zero is sent like any other value.
            out.write_long(newEndOverhead);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            endOverhead(newEndOverhead);
        } finally {
            _releaseReply(in);
        }
    } // endOverhead

    /**
     * Unlike most fields here, the orbit number has a setter only; this stub sends no matching
     * unset operation.
     */
    public void setOrbitNumber(int arg) {
        // Sends the orbit number as one IDL long; calling it again with a new number is the only
        // way to change it through this stub.
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setOrbitNumber", true);
            // Writes the orbit number as the single argument after the request header.
            out.write_long(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setOrbitNumber(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Asks the server to delete its object; this stub keeps its reference, and later calls through
     * it depend on how the server handles the deleted object.
     */
    public void deleteThis() {
        // Sends only the operation name; the reply has no content to read.
        org.omg.CORBA.portable.InputStream in = null;
        try {
            // Like the other void operations, it blocks until the server has answered the delete
            // request.
            org.omg.CORBA.portable.OutputStream out = _request("deleteThis", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            // A forward re-sends the delete request, with the same empty body, to the new
            // location.
            deleteThis();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Reads the attribute through _get_startOffset on each call.
     */
    public int startOffset() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("_get_startOffset", true);
            in = _invoke(out);
            // One IDL long is read from the reply before the return.
            int result = in.read_long();
            return result;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            // Re-sends the read after a forward and returns its result.
            return startOffset();
        } finally {
            _releaseReply(in);
        }
    } // startOffset

    /**
     * Writes the attribute through _set_startOffset. Any value, including a negative one, is sent
     * without a check.
     */
    public void startOffset(int newStartOffset) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("_set_startOffset", true);
            // Writes the new start offset as a 32-bit IDL long.
            out.write_long(newStartOffset);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            startOffset(newStartOffset);
        } finally {
            _releaseReply(in);
        }
    } // startOffset

    /**
     * duration is an IDL attribute read through _get_duration, returning an int whose units are
     * set by the server.
     */
    public int duration() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("_get_duration", true);
            in = _invoke(out);
            // The result comes from the reply as one IDL long read before the return.
            int result = in.read_long();
            return result;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            // A forward repeats the read and returns the value the re-sent request produced.
            return duration();
        } finally {
            _releaseReply(in);
        }
    } // duration

    /**
     * Writes the attribute through _set_duration. This is a separate remote operation from
     * setActualDuration, which sends a double.
     */
    public void duration(int newDuration) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("_set_duration", true);
            // For example, duration(300) sends 300 as an IDL long.
            out.write_long(newDuration);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            duration(newDuration);
        } finally {
            _releaseReply(in);
        }
    } // duration

    /**
     * Sends the notes as one IDL string sequence, one element per note, in array order.
     */
    public void setNotes(String[] arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setNotes", true);
            // The sequence helper writes the length and then each element into the same request.
            stringSeqHelper.write(out, arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setNotes(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears all notes at once with an argument-free request.
     */
    public void unsetNotes() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetNotes", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetNotes();
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Sends the layer as one IDL long.
     */
    public void setLayer(int arg) {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("setLayer", true);
            out.write_long(arg);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            setLayer(arg);
        } finally {
            _releaseReply(in);
        }
    }

    /**
     * Clears the layer; no value is written.
     */
    public void unsetLayer() {
        org.omg.CORBA.portable.InputStream in = null;
        try {
            org.omg.CORBA.portable.OutputStream out = _request("unsetLayer", true);
            in = _invoke(out);
            return;
        } catch (ApplicationException app) {
            in = app.getInputStream();
            throw new MARSHAL(app.getId());
        } catch (RemarshalException rm) {
            unsetLayer();
        } finally {
            _releaseReply(in);
        }
    }

    // Type-specific CORBA::Object operations
    public String[] _ids() {
        // Returns a copy so callers cannot alter the shared static id list that every stub
        // instance reports.
        return (String[]) ids.clone();
    }

    /**
     * Rebuilds the remote reference from the stringified IOR written by writeObject, using a
     * new full ORB; the cast assumes string_to_object returns an ObjectImpl. An
     * IOException is swallowed, which leaves the stub with no delegate, so later calls fail rather
     * than deserialization.
     */
    private void readObject(java.io.ObjectInputStream s) {
        // Runs when the stream supplies this object during deserialization; it replaces whatever
        // delegate the stub had with one for the stored reference.
        try {
            // Must read exactly what writeObject wrote with writeUTF; a stream without that string
            // throws an IOException, which the catch swallows.
            String str = s.readUTF();
            // Each call makes a full ORB; the singleton ORB from ORB.init() only makes type codes
            // and cannot convert object references to and from strings.
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, null);
            // Parsing happens here. A CORBA system exception raised by string_to_object is
            // unchecked, so the IOException handler does not catch it and it propagates out of
            // readObject.
            org.omg.CORBA.Object obj = orb.string_to_object(str);
            // A result that is not an ObjectImpl would throw ClassCastException here, which also
            // escapes the handler below.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            // From now on every request from this stub goes through the ORB created above rather
            // than any ORB the application set up.
            _set_delegate(delegate);
        } catch (java.io.IOException io) {
            
        }
    }

    /**
     * Serializes only the stringified object reference, not any state, so a deserialized copy
     * talks to the same remote servant. An IOException here is swallowed and the stream may be
     * left without the reference readObject expects.
     */
    private void writeObject(java.io.ObjectOutputStream s) {
        // Writes a single UTF string and nothing else, so readObject on the other side must read
        // the same single string.
        try {
            // Creates another ORB on each serialization; it is not destroyed here.
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, null);
            // Goes through this stub's own reference, so the stub needs a delegate to produce the
            // string.
            String str = orb.object_to_string(this);
            // writeUTF accepts at most 65535 encoded bytes. A longer reference string throws
            // UTFDataFormatException, an IOException that the catch below swallows.
            s.writeUTF(str);
        } catch (java.io.IOException io) {
            
        }
    }

    /**
     * Uses the same request sequence as the methods above but has no explicit return; the void
     * method simply ends once finally has released the reply.
     */
    public void setPrimPatPos(int val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setPrimPatPos", true);
            _out.write_long(val);
            // The reply stream is kept only so it can be released; a void operation has nothing to
            // read from it.
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            // The id is held in a local only to build the MARSHAL; the outcome matches the earlier
            // catch blocks.
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // _in is still null during the retry, so this frame's finally block releases nothing
            // of its own.
            setPrimPatPos(val);
        } finally {
            // Runs on every exit, whether normal, thrown or retried.
            _releaseReply(_in);
        }
    }

    /**
     * Clears the position set by setPrimPatPos; only the operation name is sent.
     */
    public void unsetPrimPatPos() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("unsetPrimPatPos", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetPrimPatPos();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the position as one IDL long, in the same way as setPrimPatPos but under its own
     * operation name.
     */
    public void setSecPatPos(int val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setSecPatPos", true);
            _out.write_long(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setSecPatPos(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Clears the position set by setSecPatPos with an empty request.
     */
    public void unsetSecPatPos() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("unsetSecPatPos", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetSecPatPos();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the value as an IDL double. It is a separate remote operation from the int attribute
     * written through _set_duration.
     */
    public void setActualDuration(double val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setActualDuration", true);
            // Writes the double unchanged, including values with a fractional part such as 12.5.
            _out.write_double(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setActualDuration(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Clears the value set by setActualDuration; the duration attribute is not part of this
     * request.
     */
    public void unsetActualDuration() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("unsetActualDuration", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetActualDuration();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the coordinate as an IDL double. Each of the four scan coordinates has its own
     * operation, so setting all four takes four round trips.
     */
    public void setScanXi(double val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setScanXi", true);
            _out.write_double(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setScanXi(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Clears only this coordinate; the other scan values are not part of this request.
     */
    public void unsetScanXi() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("unsetScanXi", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetScanXi();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the coordinate as one IDL double under the operation name setScanYi.
     */
    public void setScanYi(double val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setScanYi", true);
            _out.write_double(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setScanYi(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Clears the coordinate set by setScanYi.
     */
    public void unsetScanYi() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("unsetScanYi", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetScanYi();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the coordinate as one IDL double. Nothing here checks it against setScanXi.
     */
    public void setScanXf(double val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setScanXf", true);
            _out.write_double(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setScanXf(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Clears the coordinate set by setScanXf with an argument-free request.
     */
    public void unsetScanXf() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("unsetScanXf", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetScanXf();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the coordinate as an IDL double under the operation name setScanYf.
     */
    public void setScanYf(double val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setScanYf", true);
            _out.write_double(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setScanYf(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Clears the coordinate set by setScanYf.
     */
    public void unsetScanYf() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("unsetScanYf", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetScanYf();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the scan length as an IDL double. This stub does not compute it from the coordinates;
     * the caller supplies it.
     */
    public void setScanLength(double val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setScanLength", true);
            _out.write_double(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setScanLength(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Clears the scan length; the coordinates set earlier are not part of this request.
     */
    public void unsetScanLength() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("unsetScanLength", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetScanLength();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the separation as one IDL double; zero and negative values are passed on as given.
     */
    public void setScanSeparation(double val) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setScanSeparation", true);
            _out.write_double(val);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            setScanSeparation(val);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Clears the separation with a request that carries only its operation name.
     */
    public void unsetScanSeparation() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("unsetScanSeparation", true);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            unsetScanSeparation();
        } finally {
            // Releases the reply on every path, just as in each of the operations above.
            _releaseReply(_in);
        }
    }
}
