/*
 * Acts as the caller's proxy for one remote visit object. Each getter sends a "_get_" request with
 * no arguments and decodes the value, and each setter sends a "_set_" request carrying the new
 * value. Each make operation asks the remote object for a member and decodes the object reference
 * it returns. Every method follows the same steps: build a request that expects a reply, marshal
 * the arguments, invoke, unmarshal the result, and release the reply stream in a finally block.
 * The proxy holds no state beyond what ObjectImpl keeps, so each call is an independent round
 * trip.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Client-side proxy for a remote OrbitPlannerVisit: each method sends the IDL operation of the same name
 * (attributes as "_get_"/"_set_" operations) with its arguments in declaration order and reads the
 * result; a declared user exception in the reply is rethrown, any other becomes MARSHAL.
 */
public class _OrbitPlannerVisitStub extends org.omg.CORBA.portable.ObjectImpl implements OrbitPlannerVisit {

    /**
     * The repository ids this proxy reports. There is one entry, so the proxy claims only the
     * OrbitPlannerVisit interface. The array is shared by all instances and is only read after
     * initialization.
     */
    private static final String[] __ids = {
        "IDL:optransinterface/OrbitPlannerVisit:1.0"};

    @Override
    public String[] _ids() {
        // Returns a copy so that a caller who edits the array cannot change the ids that every
        // other proxy instance reports.
        return __ids.clone();
    }

    /**
     * Reads the remote id attribute. The "_get_id" request carries no arguments, and the reply
     * body is a single IDL string, which is returned as decoded.
     */
    public String id() {
        // Declared outside the try so the finally block can release whichever reply stream was
        // obtained. It stays null if the call fails before any reply or exception stream is
        // assigned.
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            // The true flag asks for a reply, so _invoke waits for the server's answer instead of
            // sending the request one way.
            org.omg.CORBA.portable.OutputStream _out = _request("_get_id", true);
            // Sends the request and returns the reply positioned at the result. A user-exception
            // reply surfaces as ApplicationException, and an ORB request to resend surfaces as
            // RemarshalException.
            _in = _invoke(_out);
            return _in.read_string();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            // Assigned only so that the finally block also releases the exception's reply stream;
            // nothing is read from it.
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            // No user exception is declared for this attribute, so any exception the server
            // reports becomes a MARSHAL whose message is the exception's repository id.
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // The ORB asked for the request to be sent again. Calling the method again builds and
            // sends a completely fresh request, and this repeats for as long as the ORB keeps
            // asking.
            return id();
        } finally {
            // Runs on every exit path (normal return, thrown MARSHAL, or retry) so that the reply
            // stream of this attempt is always handed back to the ORB.
            _releaseReply(_in);
        }
    }

    /**
     * Writes the remote id attribute. The "_set_id" request carries the new value as one IDL
     * string, and the reply has no body to read.
     */
    public void id(String id) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_id", true);
            _out.write_string(id);
            // The reply is kept only so it can be released in finally; there is no result to
            // decode.
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // The retry runs inside the catch, so this attempt's finally still executes
            // afterwards. Its _in is null here because _invoke threw before assigning it, while
            // the nested call releases its own stream.
            id(id);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Reads the updateId attribute in the same way as id(): nothing is marshalled out, and one IDL
     * string comes back.
     */
    public String updateId() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_updateId", true);
            _in = _invoke(_out);
            // Reading the string before the finally block matters, because the stream is released
            // as soon as the method leaves the try.
            return _in.read_string();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return updateId();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends the new updateId as a single IDL string in a "_set_updateId" request. Nothing is read
     * from the reply.
     */
    public void updateId(String updateId) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_updateId", true);
            _out.write_string(updateId);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            updateId(updateId);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Reads the orbitDuration attribute, which travels as an IDL long. That type is 32-bit signed
     * and maps directly to Java int, so no range conversion or check happens here.
     */
    public int orbitDuration() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_orbitDuration", true);
            _in = _invoke(_out);
            return _in.read_long();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return orbitDuration();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Writes orbitDuration as one 32-bit IDL long. Any int, including zero or a negative value, is
     * sent exactly as given, because this side performs no validation.
     */
    public void orbitDuration(int _orbitDuration) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_orbitDuration", true);
            _out.write_long(_orbitDuration);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            // A resend sends the same _orbitDuration value again through a new request.
            orbitDuration(_orbitDuration);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Reads numOrbits as an IDL long. The proxy applies no bounds check, so whatever count the
     * server returns, zero or negative included, reaches the caller unchanged.
     */
    public int numOrbits() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_numOrbits", true);
            _in = _invoke(_out);
            return _in.read_long();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return numOrbits();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends numOrbits as an IDL long with no check on this side; the int is marshalled as is.
     */
    public void numOrbits(int numOrbits) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_numOrbits", true);
            _out.write_long(numOrbits);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            numOrbits(numOrbits);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Reads numLayers with the same int round trip as the other numeric getters: an empty "_get_"
     * request and one IDL long in the reply.
     */
    public int numLayers() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_numLayers", true);
            _in = _invoke(_out);
            return _in.read_long();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return numLayers();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Writes numLayers as a single IDL long. Like every setter here, it returns only after the
     * server's reply has arrived.
     */
    public void numLayers(int numLayers) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_numLayers", true);
            _out.write_long(numLayers);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            numLayers(numLayers);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Reads visitTime as a 32-bit IDL long. Values beyond the int range cannot be represented on
     * this interface at all.
     */
    public int visitTime() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_visitTime", true);
            _in = _invoke(_out);
            return _in.read_long();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return visitTime();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Sends visitTime unchanged as one IDL long in a "_set_visitTime" request.
     */
    public void visitTime(int visitTime) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_visitTime", true);
            _out.write_long(visitTime);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            visitTime(visitTime);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Reads ticData as a single IDL string. No parsing or interpretation happens in the proxy; the
     * text comes back exactly as decoded.
     */
    public String ticData() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_get_ticData", true);
            _in = _invoke(_out);
            return _in.read_string();
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return ticData();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Writes ticData as one IDL string. Any structure inside that string is opaque at this layer.
     */
    public void ticData(String ticData) {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("_set_ticData", true);
            _out.write_string(ticData);
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            ticData(ticData);
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Calls the operation "deleteThis", which carries no _get_/_set_ prefix because it is an
     * operation rather than an attribute. It sends no arguments and returns nothing, but it still
     * waits for a reply. The caller therefore returns only after the server has answered, or sees
     * the exception the ORB raises.
     */
    public void deleteThis() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("deleteThis", true);
            // Any system exception raised while invoking propagates unchanged, because only
            // ApplicationException and RemarshalException are caught.
            _in = _invoke(_out);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            deleteThis();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Asks the remote visit to make an OrbitMemberUnusedVis. The reply body is an object
     * reference, which the generated helper decodes into a typed OrbitMemberUnusedVis reference.
     */
    public OrbitMemberUnusedVis makeOrbitMemberUnusedVis() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberUnusedVis", true);
            _in = _invoke(_out);
            // Must run before finally releases the stream, because the helper consumes the reply
            // data directly from _in.
            return OrbitMemberUnusedVisHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberUnusedVis();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * The same exchange as the other make operations: an empty request named after the method,
     * with one object reference in the reply, typed by OrbitMemberExposureHelper.
     */
    public OrbitMemberExposure makeOrbitMemberExposure() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberExposure", true);
            _in = _invoke(_out);
            return OrbitMemberExposureHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberExposure();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Returns an OrbitMemberPointingManeuver reference. The operation name sent must match the IDL
     * name exactly, since the server's skeleton dispatches on that string.
     */
    public OrbitMemberPointingManeuver makeOrbitMemberPointingManeuver() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberPointingManeuver", true);
            _in = _invoke(_out);
            return OrbitMemberPointingManeuverHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberPointingManeuver();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberExposureOverhead. Decoding uses OrbitMemberExposureOverheadHelper, which
     * must agree with the type the server writes into the reply.
     */
    public OrbitMemberExposureOverhead makeOrbitMemberExposureOverhead() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberExposureOverhead", true);
            _in = _invoke(_out);
            return OrbitMemberExposureOverheadHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberExposureOverhead();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Requests an OrbitMemberPcsAcq. A resend request from the ORB leads to a brand new
     * makeOrbitMemberPcsAcq call.
     */
    public OrbitMemberPcsAcq makeOrbitMemberPcsAcq() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberPcsAcq", true);
            _in = _invoke(_out);
            return OrbitMemberPcsAcqHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberPcsAcq();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Requests an OrbitMemberPcsReacq. The result is whatever reference the server put in the
     * reply, decoded with OrbitMemberPcsReacqHelper.
     */
    public OrbitMemberPcsReacq makeOrbitMemberPcsReacq() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberPcsReacq", true);
            _in = _invoke(_out);
            return OrbitMemberPcsReacqHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberPcsReacq();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberSetup through the same empty-request, reference-reply round trip.
     */
    public OrbitMemberSetup makeOrbitMemberSetup() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberSetup", true);
            _in = _invoke(_out);
            return OrbitMemberSetupHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberSetup();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberFom. Nothing is cached, so every call sends a new request to the server.
     */
    public OrbitMemberFom makeOrbitMemberFom() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberFom", true);
            _in = _invoke(_out);
            return OrbitMemberFomHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberFom();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberRtUplink. Any user exception from the server becomes MARSHAL, as it does
     * in every other method of this proxy.
     */
    public OrbitMemberRtUplink makeOrbitMemberRtUplink() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberRtUplink", true);
            _in = _invoke(_out);
            return OrbitMemberRtUplinkHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberRtUplink();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberFgsPause, decoded by OrbitMemberFgsPauseHelper from the reply stream.
     */
    public OrbitMemberFgsPause makeOrbitMemberFgsPause() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberFgsPause", true);
            _in = _invoke(_out);
            return OrbitMemberFgsPauseHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberFgsPause();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberOccultation. The call blocks until the reply arrives, because the
     * request was built with the reply flag set.
     */
    public OrbitMemberOccultation makeOrbitMemberOccultation() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberOccultation", true);
            _in = _invoke(_out);
            return OrbitMemberOccultationHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberOccultation();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberHome with no arguments, returning the decoded object reference.
     */
    public OrbitMemberHome makeOrbitMemberHome() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberHome", true);
            _in = _invoke(_out);
            return OrbitMemberHomeHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberHome();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberPrimeReadout. This is distinct from makeOrbitMemberReadout below: it
     * uses a different operation name and a different helper.
     */
    public OrbitMemberPrimeReadout makeOrbitMemberPrimeReadout() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberPrimeReadout", true);
            _in = _invoke(_out);
            return OrbitMemberPrimeReadoutHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberPrimeReadout();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberOffsetManeuver, following the same request, invoke, read and release
     * order as its neighbours.
     */
    public OrbitMemberOffsetManeuver makeOrbitMemberOffsetManeuver() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberOffsetManeuver", true);
            _in = _invoke(_out);
            return OrbitMemberOffsetManeuverHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberOffsetManeuver();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberMovingTargetTracking, whose reply is decoded by the matching helper.
     */
    public OrbitMemberMovingTargetTracking makeOrbitMemberMovingTargetTracking() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberMovingTargetTracking", true);
            _in = _invoke(_out);
            return OrbitMemberMovingTargetTrackingHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberMovingTargetTracking();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Unlike its neighbours, this returns an OrbitPlannerDiagnostic rather than an OrbitMember
     * type, but the wire exchange is identical.
     */
    public OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitPlannerDiagnostic", true);
            _in = _invoke(_out);
            return OrbitPlannerDiagnosticHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitPlannerDiagnostic();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberTdrssInterval, with the reference read through
     * OrbitMemberTdrssIntervalHelper.
     */
    public OrbitMemberTdrssInterval makeOrbitMemberTdrssInterval() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberTdrssInterval", true);
            _in = _invoke(_out);
            return OrbitMemberTdrssIntervalHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberTdrssInterval();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberShadowInterval. A resend request from the ORB repeats the whole call.
     */
    public OrbitMemberShadowInterval makeOrbitMemberShadowInterval() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberShadowInterval", true);
            _in = _invoke(_out);
            return OrbitMemberShadowIntervalHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberShadowInterval();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberDump and returns the decoded reference.
     */
    public OrbitMemberDump makeOrbitMemberDump() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberDump", true);
            _in = _invoke(_out);
            return OrbitMemberDumpHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberDump();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberLimit through an empty request and a single-reference reply.
     */
    public OrbitMemberLimit makeOrbitMemberLimit() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberLimit", true);
            _in = _invoke(_out);
            return OrbitMemberLimitHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberLimit();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberReadout, which is separate from the prime readout operation above.
     */
    public OrbitMemberReadout makeOrbitMemberReadout() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberReadout", true);
            _in = _invoke(_out);
            return OrbitMemberReadoutHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberReadout();
        } finally {
            _releaseReply(_in);
        }
    }

    /**
     * Makes an OrbitMemberReconfig. Like every method above, it releases the reply stream in
     * finally whether it returns, throws or retries.
     */
    public OrbitMemberReconfig makeOrbitMemberReconfig() {
        org.omg.CORBA.portable.InputStream _in = null;
        try {
            org.omg.CORBA.portable.OutputStream _out = _request("makeOrbitMemberReconfig", true);
            _in = _invoke(_out);
            return OrbitMemberReconfigHelper.read(_in);
        } catch (org.omg.CORBA.portable.ApplicationException _ex) {
            _in = _ex.getInputStream();
            String _exceptionId = _ex.getId();
            throw new org.omg.CORBA.MARSHAL(_exceptionId);
        } catch (org.omg.CORBA.portable.RemarshalException _ex) {
            return makeOrbitMemberReconfig();
        } finally {
            _releaseReply(_in);
        }
    }
}
