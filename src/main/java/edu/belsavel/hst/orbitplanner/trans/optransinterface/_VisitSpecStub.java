/*
 * Gives client code local getter and setter methods for a remote visit record, plus two operations
 * that each send a pair of arrays in one request. Each method builds a request for one wire
 * operation name, marshals its arguments in parameter order, sends it with _invoke and unmarshals
 * the reply. These names and argument orders must match exactly those the VisitSpec skeleton
 * dispatches on. The stub keeps no state of its own beyond the object reference in ObjectImpl, so
 * calls are independent. An application exception in a reply surfaces as MARSHAL, and a remarshal
 * request repeats the whole call.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client-side proxy for a remote VisitSpec: each method sends the IDL operation of the same name
 * (attributes as "_get_"/"_set_" operations) with its arguments in declaration order and reads the
 * result; a declared user exception in the reply is rethrown, any other becomes MARSHAL.
 */
public class _VisitSpecStub extends org.omg.CORBA.portable.ObjectImpl implements VisitSpec {

    /**
     * The single repository id this stub reports. It names the same interface that the server
     * skeleton's list names.
     */
    private static final String[] __ids = {
        "IDL:optransinterface/VisitSpec:1.0"};

    @Override
    public String[] _ids() {
        // A fresh copy on every call keeps the shared static array unchanged whatever the caller
        // does with the result.
        return __ids.clone();
    }

    /**
     * Visit numbers travel as strings rather than integers, so any leading zeros or letters reach
     * the caller exactly as the server wrote them.
     */
    public String visitNumber() {
        // Starts as null and is set only once a reply stream exists. The finally block releases
        // whatever it holds at that point.
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            // The wire name is _get_ plus the attribute name. A misspelling here would show up
            // only at run time, as the skeleton's BAD_OPERATION.
            org.omg.CORBA.portable.OutputStream _out = _request("_get_visitNumber", true);
            _in = _invoke(_out);
            return _in.read_string();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            // Takes over the exception's reply stream so that the finally block releases it.
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            // Any application exception becomes MARSHAL carrying its repository id, because this
            // method declares nothing more specific to throw.
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // On remarshal the getter calls itself, which builds and sends a completely new
            // request.
            return visitNumber();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the visit number as the only string argument. The empty reply only signals that the
     * server has finished.
     */
    public void visitNumber(String nm) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_visitNumber", true);
            _out.write_string(nm);
            // A reply stream is obtained even though a setter reply has no body, so that it can be
            // released below.
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // The retry resends the same nm. The method then returns normally, because this catch
            // has no return.
            visitNumber(nm);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Priority is also carried as a string, so the stub applies no numeric range or ordering to
     * it.
     */
    public String visitPriority() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_visitPriority", true);
            _in = _invoke(_out);
            return _in.read_string();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return visitPriority();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * For example, visitPriority("2") sends the one-character string "2". The value is not checked
     * before it is sent.
     */
    public void visitPriority(String visitPrio) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_visitPriority", true);
            _out.write_string(visitPrio);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            visitPriority(visitPrio);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Mode getter: one string in the reply, passed back unchanged.
     */
    public String srPCSMode() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_srPCSMode", true);
            _in = _invoke(_out);
            return _in.read_string();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return srPCSMode();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends pcsMode as one string argument of _set_srPCSMode.
     */
    public void srPCSMode(String pcsMode) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_srPCSMode", true);
            _out.write_string(pcsMode);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            srPCSMode(pcsMode);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * One CORBA boolean in the reply becomes the Java boolean result.
     */
    public boolean srDropToGyro() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_srDropToGyro", true);
            _in = _invoke(_out);
            return _in.read_boolean();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return srDropToGyro();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * For example, srDropToGyro(true) sends one boolean argument and waits for the empty reply
     * before returning.
     */
    public void srDropToGyro(boolean dToG) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_srDropToGyro", true);
            _out.write_boolean(dToG);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            srDropToGyro(dToG);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Same boolean getter pattern, under the operation name _get_srDropToGyroNoReacq.
     */
    public boolean srDropToGyroNoReacq() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_srDropToGyroNoReacq", true);
            _in = _invoke(_out);
            return _in.read_boolean();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return srDropToGyroNoReacq();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * The flag goes out as the only boolean argument. Setting it does not change srDropToGyro,
     * because each attribute has its own operation.
     */
    public void srDropToGyroNoReacq(boolean dToGnoR) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_srDropToGyroNoReacq", true);
            _out.write_boolean(dToGnoR);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            srDropToGyroNoReacq(dToGnoR);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Boolean getter for srSameOrient.
     */
    public boolean srSameOrient() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_srSameOrient", true);
            _in = _invoke(_out);
            return _in.read_boolean();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return srSameOrient();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends sOR as one boolean argument of _set_srSameOrient.
     */
    public void srSameOrient(boolean sOR) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_srSameOrient", true);
            _out.write_boolean(sOR);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            srSameOrient(sOR);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Boolean getter for srOrientFrom.
     */
    public boolean srOrientFrom() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_srOrientFrom", true);
            _in = _invoke(_out);
            return _in.read_boolean();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return srOrientFrom();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the flag as one boolean argument. The remote orientation ranges are sent separately,
     * through setOrientRanges.
     */
    public void srOrientFrom(boolean valueOrientFrom) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_srOrientFrom", true);
            _out.write_boolean(valueOrientFrom);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            srOrientFrom(valueOrientFrom);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends both arrays in one request, minRange first and then maxRange, each as a count followed
     * by its floats. The skeleton reads them back in that same order. For example, minRange {0.0,
     * 90.0} and maxRange {45.0, 135.0} go out as 2, 0.0, 90.0, 2, 45.0, 135.0.
     */
    public void setOrientRanges(float[] minRange, float[] maxRange) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setOrientRanges", true);
            // Both arrays must be non-null, because writeFloats reads value.length before writing
            // anything.
            writeFloats(_out, minRange);
            writeFloats(_out, maxRange);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // The retry marshals both arrays again into a new request.
            setOrientRanges(minRange, maxRange);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Boolean getter for srCVZ.
     */
    public boolean srCVZ() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_srCVZ", true);
            _in = _invoke(_out);
            return _in.read_boolean();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return srCVZ();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends cVZ as one boolean argument of _set_srCVZ.
     */
    public void srCVZ(boolean cVZ) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_srCVZ", true);
            _out.write_boolean(cVZ);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            srCVZ(cVZ);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Returns an Any whose contained type is set by the server. The stub does not inspect or
     * convert it.
     */
    public org.omg.CORBA.Any srVisibilityPercentage() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_srVisibilityPercentage", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return srVisibilityPercentage();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * The caller builds the Any, including its type code, and write_any sends both parts.
     */
    public void srVisibilityPercentage(org.omg.CORBA.Any value) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_srVisibilityPercentage", true);
            _out.write_any(value);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            srVisibilityPercentage(value);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Any-valued getter, handled the same way as srVisibilityPercentage.
     */
    public org.omg.CORBA.Any srVisibilityInterval() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_srVisibilityInterval", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return srVisibilityInterval();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the caller's Any with its type code as the only argument.
     */
    public void srVisibilityInterval(org.omg.CORBA.Any value) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_srVisibilityInterval", true);
            _out.write_any(value);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            srVisibilityInterval(value);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Boolean getter for srNoTrack.
     */
    public boolean srNoTrack() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_srNoTrack", true);
            _in = _invoke(_out);
            return _in.read_boolean();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return srNoTrack();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends Notrack as one boolean argument of _set_srNoTrack.
     */
    public void srNoTrack(boolean Notrack) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_srNoTrack", true);
            _out.write_boolean(Notrack);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            srNoTrack(Notrack);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Any-valued getter for srBEA, returned unchanged.
     */
    public org.omg.CORBA.Any srBEA() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_srBEA", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return srBEA();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the Any value as the only argument of _set_srBEA.
     */
    public void srBEA(org.omg.CORBA.Any value) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_srBEA", true);
            _out.write_any(value);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            srBEA(value);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Any-valued getter for srGyroMode, returned unchanged.
     */
    public org.omg.CORBA.Any srGyroMode() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_srGyroMode", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return srGyroMode();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the Any value as the only argument of _set_srGyroMode.
     */
    public void srGyroMode(org.omg.CORBA.Any value) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_srGyroMode", true);
            _out.write_any(value);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            srGyroMode(value);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Any-valued getter for coronSlew, returned unchanged.
     */
    public org.omg.CORBA.Any coronSlew() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_coronSlew", true);
            _in = _invoke(_out);
            return _in.read_any();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return coronSlew();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the Any value as the only argument of _set_coronSlew.
     */
    public void coronSlew(org.omg.CORBA.Any value) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_coronSlew", true);
            _out.write_any(value);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            coronSlew(value);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Boolean getter for inMosaic.
     */
    public boolean inMosaic() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_inMosaic", true);
            _in = _invoke(_out);
            return _in.read_boolean();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return inMosaic();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the flag as one boolean argument of _set_inMosaic.
     */
    public void inMosaic(boolean value) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_inMosaic", true);
            _out.write_boolean(value);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            inMosaic(value);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends two int arrays through longArrayHelper, primeAssignedToPointings first and then
     * pointingsOrder. The skeleton reads them in that order, so the parameters must not be
     * reordered on one side alone.
     */
    public void setPrimeReadouts(int[] primeAssignedToPointings, int[] pointingsOrder) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("setPrimeReadouts", true);
            longArrayHelper.write(_out, primeAssignedToPointings);
            longArrayHelper.write(_out, pointingsOrder);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // The retry marshals both arrays again through longArrayHelper in the same order.
            setPrimeReadouts(primeAssignedToPointings, pointingsOrder);
        } finally {
            _releaseReply(_in);
        }
    }

    private static float[] readFloats(org.omg.CORBA.portable.InputStream istream) {
        float[] value = new float[istream.read_long()];
        istream.read_float_array(value, 0, value.length);
        return value;
    }

    /**
     * Writes the element count as a CORBA long and then the elements. The reader depends on the
     * count coming first to size its array. For example, {1.5f} becomes count 1 followed by 1.5.
     */
    private static void writeFloats(org.omg.CORBA.portable.OutputStream ostream, float[] value) {
        ostream.write_long(value.length);
        ostream.write_float_array(value, 0, value.length);
    }
}
