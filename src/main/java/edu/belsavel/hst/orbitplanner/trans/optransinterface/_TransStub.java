/*
 * Client-side proxy that turns each call on the Trans interface into a remote CORBA request and
 * turns the reply back into a Java value. Every operation follows the same path: open an output
 * stream with _request, marshal the arguments in the order the server reads them, send with
 * _invoke, then decode the result with a Helper class or a primitive read. User exceptions arrive
 * as ApplicationException. They are decoded only where an interruptException is expected and
 * otherwise rethrown as MARSHAL. A RemarshalException makes the method call itself again with the
 * same arguments, and the finally block hands the reply stream back to the ORB on every path. The
 * stub state lives in the delegate inherited from ObjectImpl, which Java serialization rebuilds
 * through a stringified object reference.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import org.omg.CORBA.Any;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.RemarshalException;

public class _TransStub extends org.omg.CORBA.portable.ObjectImpl implements Trans
{
    /**
     * Single repository ID reported by _ids(), which hands out a clone so callers cannot change
     * this shared static array; the ORB uses it to check that a reference really supports the
     * Trans interface.
     */
    private static String[] __ids = {
            "IDL:optransinterface/Trans:1.0"            };


    /**
     * Sends the argument-less operation "orbtrace_get" and decodes the reply body with
     * orbtrace_messageHelper; the returned message is built fresh from the reply stream on each
     * call.
     */
    public orbtrace_message orbtrace_get()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            // The true flag asks the ORB for a reply, so _invoke blocks until the server answers
            // or fails; the name string must match the server-side operation name exactly or the
            // request is rejected.
            org.omg.CORBA.portable.OutputStream _output = this._request("orbtrace_get", true);
            // _invoke sends the request and returns the reply stream positioned at the return
            // value; if the server raised a user exception, it throws ApplicationException instead
            // and this assignment never happens.
            _input = this._invoke(_output);
            return orbtrace_messageHelper.read(_input);
        } catch(ApplicationException _exception) {
            // Keeping the exception's stream in _input lets the finally block release it too, the
            // same as a normal reply stream.
            _input = _exception.getInputStream();
            
            // The repository ID names the server's exception type; it is passed as the MARSHAL
            // message so the caller can still tell which server exception arrived.
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            // The ORB throws RemarshalException when the request must be sent again, for example
            // after a location forward; the retry rebuilds the whole request from scratch, and
            // there is no limit on how many times it recurses.
            return orbtrace_get(        );
            
        } finally {
            // Runs on every exit path, including after a retry, when _input is still null because
            // _invoke threw before assigning it.
            this._releaseReply(_input);
        }
    } // orbtrace_get()

    
    /**
     * Sends one orbtrace_message as the only argument of "orbtrace_set" and waits for an empty
     * reply, so it returns only after the server has accepted the value.
     */
    public void orbtrace_set(orbtrace_message value)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("orbtrace_set", true);
            // Arguments have to be written before _invoke; anything written after the request is
            // sent would never reach the server.
            orbtrace_messageHelper.write(_output, value );
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            orbtrace_set(value        );
            
        } finally {
            this._releaseReply(_input);
        }
    } // orbtrace_set()

    
    /**
     * Requests "getExposureSpecs" with no arguments and decodes the reply as a sequence with
     * ExposureSpecListHelper, which yields a Java array whose length comes from the count at the
     * head of the sequence; an empty sequence gives a zero-length array.
     */
    public ExposureSpec[] getExposureSpecs()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("getExposureSpecs", true);
            _input = this._invoke(_output);
            return ExposureSpecListHelper.read(_input);
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return getExposureSpecs(        );
            
        } finally {
            this._releaseReply(_input);
        }
    } // getExposureSpecs()

    
    /**
     * Starts the remote "fullTransSearch" and waits for it to finish; unlike most operations here
     * it declares interruptException, so a server-side interruption reaches the caller as a
     * checked exception rather than a MARSHAL.
     */
    public void fullTransSearch()
    throws interruptException
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("fullTransSearch", true);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // The ID comparison is an exact string match on the repository ID, so an exception of
            // the same name under another module or version string falls through to MARSHAL.
            if (_exception_id.equals("IDL:optransinterface/interruptException:1.0")) {
                // The helper reads the exception body from the same reply stream that
                // getInputStream returned, so it must run before finally releases that stream; the
                // decoded object is then thrown as the declared checked exception.
                throw interruptExceptionHelper.read(_input);
            }
            
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            fullTransSearch(        );
            
        } finally {
            this._releaseReply(_input);
        }
    } // fullTransSearch()

    
    /**
     * Sends "propagate" with no arguments and blocks for its reply; like fullTransSearch, it is
     * one of only three operations here that turn an interruptException from the server into a
     * thrown Java exception.
     */
    public void propagate()
    throws interruptException
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("propagate", true);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            if (_exception_id.equals("IDL:optransinterface/interruptException:1.0")) {
                throw interruptExceptionHelper.read(_input);
            }
            
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            propagate(        );
            
        } finally {
            this._releaseReply(_input);
        }
    } // propagate()

    
    /**
     * Sends a sequence of subexposure identifiers, a fit-mode value, a start and end GMT integer,
     * an int exclusion array and a boolean to "autoAdjust", and returns the server's reply decoded
     * as a String array.
     */
    public String[] autoAdjust(SubexposureIdentifier[] targets, fitModeValue fit_mode, int startDateGmt, int endDateGmt, int[] exclusion, boolean prop)
    throws interruptException
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("autoAdjust", true);
            // The six arguments are marshalled in declaration order, which must match the order
            // the server unmarshals them; swapping startDateGmt and endDateGmt here would silently
            // send the window reversed, because both are plain ints.
            subexposureSeqHelper.write(_output, targets );
            fitModeValueHelper.write(_output, fit_mode );
            // write_long writes a 32-bit IDL long, the wire type for a Java int, so each GMT value
            // travels as exactly four bytes regardless of platform.
            _output.write_long(startDateGmt);
            _output.write_long(endDateGmt);
            // The int array goes through longArrayHelper, which writes the element count followed
            // by the values, so an empty array is sent as a count of zero.
            longArrayHelper.write(_output, exclusion );
            _output.write_boolean(prop);
            _input = this._invoke(_output);
            // The reply body is a sequence of strings read by stringSeqHelper; a reply with a zero
            // count produces an empty array, not null.
            return stringSeqHelper.read(_input);
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            if (_exception_id.equals("IDL:optransinterface/interruptException:1.0")) {
                throw interruptExceptionHelper.read(_input);
            }
            
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            // The retry passes the same argument objects again, so any change the caller made to
            // targets or exclusion after the first attempt would be sent in the new request.
            return autoAdjust(targets, fit_mode, startDateGmt, endDateGmt, exclusion, prop);
            
        } finally {
            this._releaseReply(_input);
        }
    } // autoAdjust()

    
    /**
     * Sends "interruptSearch" without waiting for any result; it declares no exceptions, so any
     * user exception the server reports still surfaces here as MARSHAL.
     */
    public void interruptSearch()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            // False marks the request as one that needs no reply, so the caller does not wait for
            // the server to act; this allows the call to be made while another thread is blocked
            // in a long operation such as fullTransSearch.
            org.omg.CORBA.portable.OutputStream _output = this._request("interruptSearch", false);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            interruptSearch(        );
            
        } finally {
            this._releaseReply(_input);
        }
    } // interruptSearch()

    
    /**
     * Marshals a name, four ints, a double, another int and an offset string, in that order, for
     * "setSubexposureProperties" and waits for an empty reply; the caller learns of failure only
     * through MARSHAL or a system exception.
     */
    public void setSubexposureProperties(String name, int offsetIndex, int visibilityStartGmt, int visibilityEndGmt, int subexposureStartGmt, double timeGap, int startGmt, String offset)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("setSubexposureProperties", true);
            _output.write_string(name);
            _output.write_long(offsetIndex);
            _output.write_long(visibilityStartGmt);
            _output.write_long(visibilityEndGmt);
            _output.write_long(subexposureStartGmt);
            // timeGap is the only floating-point argument and is written as an IDL double; the
            // ints around it stay 32-bit longs, so their positions on the wire must not be
            // reordered.
            _output.write_double(timeGap);
            _output.write_long(startGmt);
            _output.write_string(offset);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            setSubexposureProperties(name, offsetIndex, visibilityStartGmt, visibilityEndGmt, subexposureStartGmt, timeGap, startGmt, offset);
            
        } finally {
            this._releaseReply(_input);
        }
    } // setSubexposureProperties()

    
    /**
     * Sends a name and a class string to "ensureExposureSpec" and decodes the returned
     * ExposureSpec with its Helper; the reply is a value decoded from the stream, so it does not
     * track later changes on the server.
     */
    public ExposureSpec ensureExposureSpec(String name, String class_)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("ensureExposureSpec", true);
            _output.write_string(name);
            _output.write_string(class_);
            _input = this._invoke(_output);
            return ExposureSpecHelper.read(_input);
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return ensureExposureSpec(name, class_);
            
        } finally {
            this._releaseReply(_input);
        }
    } // ensureExposureSpec()

    
    /**
     * Sends a single name to "deleteExposureSpec" and returns once the server replies; a
     * server-side failure, including a name it does not know, can only reach the caller as a
     * MARSHAL or a system exception.
     */
    public void deleteExposureSpec(String name)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("deleteExposureSpec", true);
            _output.write_string(name);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            deleteExposureSpec(name);
            
        } finally {
            this._releaseReply(_input);
        }
    } // deleteExposureSpec()

    
    /**
     * Sends three strings, exposure, target and exposureSpecKind, in that order to
     * "relateExposureSpecToTarget"; since all three are strings, getting the order wrong would not
     * be caught by the type system.
     */
    public void relateExposureSpecToTarget(String exposure, String target, String exposureSpecKind)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("relateExposureSpecToTarget", true);
            _output.write_string(exposure);
            _output.write_string(target);
            _output.write_string(exposureSpecKind);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            relateExposureSpecToTarget(exposure, target, exposureSpecKind);
            
        } finally {
            this._releaseReply(_input);
        }
    } // relateExposureSpecToTarget()

    
    /**
     * Sends one name to "ensureProposalSpec" and reads a ProposalSpec from the reply with
     * ProposalSpecHelper; a retry after RemarshalException returns whatever the second request
     * yields.
     */
    public ProposalSpec ensureProposalSpec(String name)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("ensureProposalSpec", true);
            _output.write_string(name);
            _input = this._invoke(_output);
            return ProposalSpecHelper.read(_input);
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return ensureProposalSpec(name);
            
        } finally {
            this._releaseReply(_input);
        }
    } // ensureProposalSpec()

    
    /**
     * Sends one name to "ensureTargetSpec" and decodes the TargetSpec in the reply; it uses the
     * same request, retry and release path as the other single-name lookups in this stub.
     */
    public TargetSpec ensureTargetSpec(String name)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("ensureTargetSpec", true);
            _output.write_string(name);
            _input = this._invoke(_output);
            return TargetSpecHelper.read(_input);
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return ensureTargetSpec(name);
            
        } finally {
            this._releaseReply(_input);
        }
    } // ensureTargetSpec()

    
    /**
     * Marshals name then class_ for "ensureTargetFluxSpec" and decodes a TargetFluxSpec; its
     * argument layout mirrors ensureExposureSpec, but the result goes through a different Helper.
     */
    public TargetFluxSpec ensureTargetFluxSpec(String name, String class_)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("ensureTargetFluxSpec", true);
            _output.write_string(name);
            _output.write_string(class_);
            _input = this._invoke(_output);
            return TargetFluxSpecHelper.read(_input);
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return ensureTargetFluxSpec(name, class_);
            
        } finally {
            this._releaseReply(_input);
        }
    } // ensureTargetFluxSpec()

    
    /**
     * Sends a name to "deleteTargetFluxSpec" and waits for the empty reply, so when it returns
     * normally the server has finished handling the request.
     */
    public void deleteTargetFluxSpec(String name)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("deleteTargetFluxSpec", true);
            _output.write_string(name);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            deleteTargetFluxSpec(name);
            
        } finally {
            this._releaseReply(_input);
        }
    } // deleteTargetFluxSpec()

    
    /**
     * Sends a name to "ensureVisitSpec" and builds the returned VisitSpec from the reply stream
     * with VisitSpecHelper before that stream is released.
     */
    public VisitSpec ensureVisitSpec(String name)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("ensureVisitSpec", true);
            _output.write_string(name);
            _input = this._invoke(_output);
            return VisitSpecHelper.read(_input);
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return ensureVisitSpec(name);
            
        } finally {
            this._releaseReply(_input);
        }
    } // ensureVisitSpec()

    
    /**
     * Sends a name to "ensurePatternLayerSpec" and decodes a PatternLayerSpec; decoding has to
     * finish inside the try, because the finally block releases the reply stream right after.
     */
    public PatternLayerSpec ensurePatternLayerSpec(String name)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("ensurePatternLayerSpec", true);
            _output.write_string(name);
            _input = this._invoke(_output);
            return PatternLayerSpecHelper.read(_input);
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return ensurePatternLayerSpec(name);
            
        } finally {
            this._releaseReply(_input);
        }
    } // ensurePatternLayerSpec()

    
    /**
     * Sends parent then primary to "setPrimaryPattern"; both are strings on the wire, so the
     * server identifies them only by position.
     */
    public void setPrimaryPattern(String parent, String primary)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("setPrimaryPattern", true);
            _output.write_string(parent);
            _output.write_string(primary);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            setPrimaryPattern(parent, primary);
            
        } finally {
            this._releaseReply(_input);
        }
    } // setPrimaryPattern()

    
    /**
     * Sends only the parent name to "unsetPrimaryPattern", the counterpart of setPrimaryPattern,
     * and waits for an empty reply.
     */
    public void unsetPrimaryPattern(String parent)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("unsetPrimaryPattern", true);
            _output.write_string(parent);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            unsetPrimaryPattern(parent);
            
        } finally {
            this._releaseReply(_input);
        }
    } // unsetPrimaryPattern()

    
    /**
     * Sends parent then secondary to "setSecondaryPattern", with the same two-string layout and
     * blocking reply as setPrimaryPattern.
     */
    public void setSecondaryPattern(String parent, String secondary)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("setSecondaryPattern", true);
            _output.write_string(parent);
            _output.write_string(secondary);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            setSecondaryPattern(parent, secondary);
            
        } finally {
            this._releaseReply(_input);
        }
    } // setSecondaryPattern()

    
    /**
     * Sends the parent name to "unsetSecondaryPattern" and returns after the server acknowledges
     * it.
     */
    public void unsetSecondaryPattern(String parent)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("unsetSecondaryPattern", true);
            _output.write_string(parent);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            unsetSecondaryPattern(parent);
            
        } finally {
            this._releaseReply(_input);
        }
    } // unsetSecondaryPattern()

    
    /**
     * Sends a name to "ensurePatternSpec" and decodes the PatternSpec returned in the reply body.
     */
    public PatternSpec ensurePatternSpec(String name)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("ensurePatternSpec", true);
            _output.write_string(name);
            _input = this._invoke(_output);
            return PatternSpecHelper.read(_input);
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return ensurePatternSpec(name);
            
        } finally {
            this._releaseReply(_input);
        }
    } // ensurePatternSpec()

    
    /**
     * Sends a name to "ensureParallelSpec" and decodes a ParallelSpec; any user exception is
     * reported as MARSHAL, because this operation declares none.
     */
    public ParallelSpec ensureParallelSpec(String name)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("ensureParallelSpec", true);
            _output.write_string(name);
            _input = this._invoke(_output);
            return ParallelSpecHelper.read(_input);
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return ensureParallelSpec(name);
            
        } finally {
            this._releaseReply(_input);
        }
    } // ensureParallelSpec()

    
    /**
     * Sends a group name and an integer group exposure id to "ensureExposureGroup" and decodes the
     * ExposureGroup from the reply.
     */
    public ExposureGroup ensureExposureGroup(String name, int groupExposureId)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("ensureExposureGroup", true);
            _output.write_string(name);
            // The id travels as a 32-bit IDL long, so the whole Java int range, including negative
            // values, is passed through unchanged.
            _output.write_long(groupExposureId);
            _input = this._invoke(_output);
            return ExposureGroupHelper.read(_input);
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return ensureExposureGroup(name, groupExposureId);
            
        } finally {
            this._releaseReply(_input);
        }
    } // ensureExposureGroup()

    
    /**
     * Sends a group name to "deleteExposureGroup" and waits for the server's empty reply.
     */
    public void deleteExposureGroup(String name)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("deleteExposureGroup", true);
            _output.write_string(name);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            deleteExposureGroup(name);
            
        } finally {
            this._releaseReply(_input);
        }
    } // deleteExposureGroup()

    
    /**
     * Sends one subexposure name to "unsetSamePosAs", the single-argument counterpart of
     * setSamePosAs.
     */
    public void unsetSamePosAs(String subexposure)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("unsetSamePosAs", true);
            _output.write_string(subexposure);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            unsetSamePosAs(subexposure);
            
        } finally {
            this._releaseReply(_input);
        }
    } // unsetSamePosAs()

    
    /**
     * Sends subexposure then anchor to "setSamePosAs"; the first string is the subexposure being
     * constrained and the second is the one it is tied to, in the order the server reads them.
     */
    public void setSamePosAs(String subexposure, String anchor)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("setSamePosAs", true);
            _output.write_string(subexposure);
            _output.write_string(anchor);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            setSamePosAs(subexposure, anchor);
            
        } finally {
            this._releaseReply(_input);
        }
    } // setSamePosAs()

    
    /**
     * Sends a subexposure name plus two Any values to "setAfterBy"; because each Any carries its
     * own TypeCode, the caller decides the concrete type of anchor and delta, and the server must
     * accept whatever types are sent.
     */
    public void setAfterBy(String subexposure, Any anchor, Any delta)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("setAfterBy", true);
            _output.write_string(subexposure);
            // write_any writes the TypeCode followed by the value, so an Any with no value
            // inserted still has to be acceptable to the ORB here or marshalling fails before the
            // request is sent.
            _output.write_any(anchor);
            _output.write_any(delta);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            setAfterBy(subexposure, anchor, delta);
            
        } finally {
            this._releaseReply(_input);
        }
    } // setAfterBy()

    
    /**
     * Sends key then applicationDir to "initializeTrans" and blocks until the server replies; both
     * strings pass through as given, with no checks on the client side.
     */
    public void initializeTrans(String key, String applicationDir)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("initializeTrans", true);
            _output.write_string(key);
            _output.write_string(applicationDir);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            initializeTrans(key, applicationDir);
            
        } finally {
            this._releaseReply(_input);
        }
    } // initializeTrans()

    
    /**
     * Sends the argument-less "doneWithProposal" and waits for the reply, so the caller knows the
     * server has received it before going on.
     */
    public void doneWithProposal()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("doneWithProposal", true);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            doneWithProposal(        );
            
        } finally {
            this._releaseReply(_input);
        }
    } // doneWithProposal()

    
    /**
     * Sends the argument-less "doneWithVisit" using the same blocking request-reply path as
     * doneWithProposal.
     */
    public void doneWithVisit()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("doneWithVisit", true);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            doneWithVisit(        );
            
        } finally {
            this._releaseReply(_input);
        }
    } // doneWithVisit()

    
    /**
     * Passes an OrbitPlanner object reference to "setOrbitPlannerServer", which gives the server a
     * reference it can invoke in turn.
     */
    public void setOrbitPlannerServer(OrbitPlanner osc)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("setOrbitPlannerServer", true);
            // OrbitPlannerHelper writes the object reference itself, not a copy of any state, so
            // the server receives a reference to the same remote object.
            OrbitPlannerHelper.write(_output, osc);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            setOrbitPlannerServer(osc);
            
        } finally {
            this._releaseReply(_input);
        }
    } // setOrbitPlannerServer()

    
    /**
     * Sends "getTransVersion" and returns the string carried in the reply body.
     */
    public String getTransVersion()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("getTransVersion", true);
            _input = this._invoke(_output);
            // The reply body is a bare IDL string, so it is read directly from the stream without
            // a Helper.
            return _input.read_string();
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return getTransVersion(        );
            
        } finally {
            this._releaseReply(_input);
        }
    } // getTransVersion()

    
    /**
     * Sends the argument-less "exitImage" and waits for a reply; if the server process ends before
     * it answers, the failure surfaces as a CORBA system exception from _invoke rather than as a
     * normal return.
     */
    public void exitImage()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("exitImage", true);
            _input = this._invoke(_output);
            return;
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            exitImage(        );
            
        } finally {
            this._releaseReply(_input);
        }
    } // exitImage()

    
    /**
     * Sends one string to "testMethod" and returns the string the server puts in its reply.
     */
    public String testMethod(String name)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = this._request("testMethod", true);
            _output.write_string(name);
            _input = this._invoke(_output);
            return _input.read_string();
        } catch(ApplicationException _exception) {
            _input = _exception.getInputStream();
            
            String _exception_id = _exception.getId();
            // was never declared...
            throw new org.omg.CORBA.MARSHAL(_exception_id);
            
        } catch(RemarshalException _exception) {
            return testMethod(name);
            
        } finally {
            this._releaseReply(_input);
        }
    } // testMethod()

    
    // Type-specific CORBA::Object operations
    @Override
    public String[] _ids()
    { return (String[])__ids.clone(); }
    
    /**
     * Rebuilds a deserialized stub by turning the stored string back into an object reference and
     * adopting that reference's delegate, so that later _request and _invoke calls reach the same
     * server.
     */
    private void readObject(java.io.ObjectInputStream s)
    throws java.io.IOException
    {
        String str = s.readUTF();
        // Each call initializes a new ORB with no arguments or properties, so the rebuilt stub is
        // bound to that ORB rather than to the one that wrote it.
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, (java.util.Properties) null);
        org.omg.CORBA.Object obj = orb.string_to_object(str);
        // string_to_object returns an org.omg.CORBA.Object, and the cast to ObjectImpl is needed
        // to reach _get_delegate.
        org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
        _set_delegate(delegate);
    }
    
    /**
     * Serializes the stub as the stringified form of its own object reference, written with
     * writeUTF so that readObject can read it back with readUTF in the same order.
     */
    private void writeObject(java.io.ObjectOutputStream s)
    throws java.io.IOException
    {
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, (java.util.Properties) null);
        // object_to_string needs a live delegate on this stub; the resulting string carries
        // everything readObject needs to rebuild the connection.
        String str = orb.object_to_string(this);
        s.writeUTF(str);
    }

    /**
     * Sends name then instrument to "makeExposureSpec" and decodes an ExposureSpec using the same
     * request, retry and release sequence as the operations above.
     */
    public ExposureSpec makeExposureSpec(String name, String instrument) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeExposureSpec", true);
            _out.write_string(name);
            _out.write_string(instrument);
            _in = _invoke(_out);
            return ExposureSpecHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            // This operation declares no user exceptions, so every ApplicationException becomes
            // MARSHAL carrying the server's repository ID as its message.
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeExposureSpec(name, instrument);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends a name to "getExposureSpec" and decodes the ExposureSpec in the reply with
     * ExposureSpecHelper, the same Helper used by makeExposureSpec and ensureExposureSpec.
     */
    public ExposureSpec getExposureSpec(String name) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("getExposureSpec", true);
            _out.write_string(name);
            _in = _invoke(_out);
            return ExposureSpecHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return getExposureSpec(name);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends a name to "makeProposalSpec" and returns the ProposalSpec decoded from the reply.
     */
    public ProposalSpec makeProposalSpec(String name) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeProposalSpec", true);
            _out.write_string(name);
            _in = _invoke(_out);
            return ProposalSpecHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeProposalSpec(name);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends targetName to "makeTargetSpec" and decodes the returned TargetSpec with
     * TargetSpecHelper.
     */
    public TargetSpec makeTargetSpec(String targetName) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeTargetSpec", true);
            _out.write_string(targetName);
            _in = _invoke(_out);
            return TargetSpecHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeTargetSpec(targetName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends targetName to "getTargetSpec"; its wire layout matches makeTargetSpec, and only the
     * operation name tells the server which of the two is meant.
     */
    public TargetSpec getTargetSpec(String targetName) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("getTargetSpec", true);
            _out.write_string(targetName);
            _in = _invoke(_out);
            return TargetSpecHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return getTargetSpec(targetName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends visitName to "makeVisitSpec" and decodes the VisitSpec from the reply.
     */
    public VisitSpec makeVisitSpec(String visitName) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeVisitSpec", true);
            _out.write_string(visitName);
            _in = _invoke(_out);
            return VisitSpecHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeVisitSpec(visitName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends visitName to "getVisitSpec" and decodes a VisitSpec, with the same argument layout as
     * makeVisitSpec and a different operation name.
     */
    public VisitSpec getVisitSpec(String visitName) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("getVisitSpec", true);
            _out.write_string(visitName);
            _in = _invoke(_out);
            return VisitSpecHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return getVisitSpec(visitName);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends name then description to "makeExpSet" and decodes the ExpSet in the reply with
     * ExpSetHelper.
     */
    public ExpSet makeExpSet(String name, String description) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeExpSet", true);
            _out.write_string(name);
            _out.write_string(description);
            _in = _invoke(_out);
            return ExpSetHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeExpSet(name, description);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends patternLayerName to "makePatternLayerSpec" and decodes a PatternLayerSpec; like every
     * method here, it releases the reply stream in finally whether it returns, throws or retries.
     */
    public PatternLayerSpec makePatternLayerSpec(String patternLayerName) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makePatternLayerSpec", true);
            _out.write_string(patternLayerName);
            _in = _invoke(_out);
            return PatternLayerSpecHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makePatternLayerSpec(patternLayerName);
        } finally {
            _releaseReply(_in);
        }
    }
}
