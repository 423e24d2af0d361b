/*
 * Dispatches requests for one remote OrbitPlannerVisit to the servant that subclasses this class.
 * Seven attributes arrive as _get_/_set_ operation pairs. A getter asks the servant for the value
 * and writes it into a fresh reply. A setter reads the new value from the request, hands it to the
 * servant and replies empty. deleteThis takes nothing, and twenty-two factory operations each ask
 * the servant for a new member or diagnostic object and send it back through that type's helper.
 * All state lives in the servant; this class only decodes arguments and encodes replies.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * Server skeleton for OrbitPlannerVisit: a servant extends it and implements the operations; _invoke reads
 * the arguments of an incoming request in declaration order, calls the operation and writes its
 * result (or a declared user exception) into the reply.
 */
public abstract class _OrbitPlannerVisitImplBase extends org.omg.CORBA.portable.ObjectImpl
        implements OrbitPlannerVisit, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Maps operation names, including the _get_/_set_ forms used for attributes, to cases 0 to 36.
     * Entries are written only here, so a new operation needs both an entry and a matching case.
     */
    private static final java.util.Map<String, Integer> METHODS = new java.util.HashMap<>();
    static {
        METHODS.put("_get_id", 0);
        METHODS.put("_set_id", 1);
        METHODS.put("_get_updateId", 2);
        METHODS.put("_set_updateId", 3);
        METHODS.put("_get_orbitDuration", 4);
        METHODS.put("_set_orbitDuration", 5);
        METHODS.put("_get_numOrbits", 6);
        METHODS.put("_set_numOrbits", 7);
        METHODS.put("_get_numLayers", 8);
        METHODS.put("_set_numLayers", 9);
        METHODS.put("_get_visitTime", 10);
        METHODS.put("_set_visitTime", 11);
        METHODS.put("_get_ticData", 12);
        METHODS.put("_set_ticData", 13);
        METHODS.put("deleteThis", 14);
        METHODS.put("makeOrbitMemberUnusedVis", 15);
        METHODS.put("makeOrbitMemberExposure", 16);
        METHODS.put("makeOrbitMemberPointingManeuver", 17);
        METHODS.put("makeOrbitMemberExposureOverhead", 18);
        METHODS.put("makeOrbitMemberPcsAcq", 19);
        METHODS.put("makeOrbitMemberPcsReacq", 20);
        METHODS.put("makeOrbitMemberSetup", 21);
        METHODS.put("makeOrbitMemberFom", 22);
        METHODS.put("makeOrbitMemberRtUplink", 23);
        METHODS.put("makeOrbitMemberFgsPause", 24);
        METHODS.put("makeOrbitMemberOccultation", 25);
        METHODS.put("makeOrbitMemberHome", 26);
        METHODS.put("makeOrbitMemberPrimeReadout", 27);
        METHODS.put("makeOrbitMemberOffsetManeuver", 28);
        METHODS.put("makeOrbitMemberMovingTargetTracking", 29);
        METHODS.put("makeOrbitPlannerDiagnostic", 30);
        METHODS.put("makeOrbitMemberTdrssInterval", 31);
        METHODS.put("makeOrbitMemberShadowInterval", 32);
        METHODS.put("makeOrbitMemberDump", 33);
        METHODS.put("makeOrbitMemberLimit", 34);
        METHODS.put("makeOrbitMemberReadout", 35);
        METHODS.put("makeOrbitMemberReconfig", 36);
    }

    private static final String[] __ids = {
        "IDL:optransinterface/OrbitPlannerVisit:1.0"};

    @Override
    public String[] _ids() {
        return __ids.clone();
    }

    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String _method,
            org.omg.CORBA.portable.InputStream _in, org.omg.CORBA.portable.ResponseHandler _handler) {
        org.omg.CORBA.portable.OutputStream _out = null;
        // The lookup uses the exact, case-sensitive operation name; for example "_get_numOrbits"
        // yields 6, and "getNumOrbits" yields null.
        Integer _index = METHODS.get(_method);
        if (_index == null) {
            // Thrown before any argument is read, so the request body is left unread.
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        switch (_index) {
            case 0: { // _get_id
                // For a getter, the servant is asked first and the reply is created after, so if
                // id() throws, no reply has been started.
                String _result = id();
                _out = _handler.createReply();
                // The value is written as an IDL string and is the reply's only content.
                _out.write_string(_result);
                break;
            }

            case 1: { // _set_id
                // For a setter, the new value is taken from the request before the servant is
                // called, and the reply stays empty.
                String id = _in.read_string();
                id(id);
                _out = _handler.createReply();
                break;
            }

            case 2: { // _get_updateId
                // Same getter order as case 0: fetch from the servant, then create the reply, then
                // write the string.
                String _result = updateId();
                _out = _handler.createReply();
                _out.write_string(_result);
                break;
            }

            case 3: { // _set_updateId
                // Read as an IDL string, mirroring how the getter in case 2 writes it.
                String updateId = _in.read_string();
                updateId(updateId);
                _out = _handler.createReply();
                break;
            }

            case 4: { // _get_orbitDuration
                int _result = orbitDuration();
                _out = _handler.createReply();
                // orbitDuration goes out as a 32-bit CORBA long, matching the Java int range
                // exactly.
                _out.write_long(_result);
                break;
            }

            case 5: { // _set_orbitDuration
                // Reads the new duration as a 32-bit long before calling the servant.
                int _orbitDuration = _in.read_long();
                orbitDuration(_orbitDuration);
                _out = _handler.createReply();
                break;
            }

            case 6: { // _get_numOrbits
                int _result = numOrbits();
                _out = _handler.createReply();
                // The orbit count is written as a 32-bit CORBA long.
                _out.write_long(_result);
                break;
            }

            case 7: { // _set_numOrbits
                // Must be read as a long because the getter in case 6 writes a long; the two sides
                // must agree on the wire type.
                int numOrbits = _in.read_long();
                numOrbits(numOrbits);
                _out = _handler.createReply();
                break;
            }

            case 8: { // _get_numLayers
                int _result = numLayers();
                _out = _handler.createReply();
                // Returned as a 32-bit long like the other integer attributes.
                _out.write_long(_result);
                break;
            }

            case 9: { // _set_numLayers
                // The layer count is read from the request before the servant sees it.
                int numLayers = _in.read_long();
                numLayers(numLayers);
                _out = _handler.createReply();
                break;
            }

            case 10: { // _get_visitTime
                int _result = visitTime();
                _out = _handler.createReply();
                // visitTime is an int attribute, so it is written with write_long like the other
                // counts.
                _out.write_long(_result);
                break;
            }

            case 11: { // _set_visitTime
                // Read as a 32-bit long; the reply stays empty.
                int visitTime = _in.read_long();
                visitTime(visitTime);
                _out = _handler.createReply();
                break;
            }

            case 12: { // _get_ticData
                String _result = ticData();
                _out = _handler.createReply();
                // ticData is a string attribute, so the reply holds a single IDL string.
                _out.write_string(_result);
                break;
            }

            case 13: { // _set_ticData
                // The new string is read before the servant is called, matching the setter order
                // of the other attributes.
                String ticData = _in.read_string();
                ticData(ticData);
                _out = _handler.createReply();
                break;
            }

            case 14: { // deleteThis
                // Takes no arguments and replies empty; whatever deleteThis does in the servant
                // has finished before the reply is created.
                deleteThis();
                _out = _handler.createReply();
                break;
            }

            case 15: { // makeOrbitMemberUnusedVis
                // Factory call: the servant builds the new member, then its value is written into
                // the reply by the matching helper. The remaining factory cases, up to 36, follow
                // the same steps with their own type and helper.
                OrbitMemberUnusedVis _result = makeOrbitMemberUnusedVis();
                _out = _handler.createReply();
                OrbitMemberUnusedVisHelper.write(_out, _result);
                break;
            }

            case 16: { // makeOrbitMemberExposure
                OrbitMemberExposure _result = makeOrbitMemberExposure();
                _out = _handler.createReply();
                OrbitMemberExposureHelper.write(_out, _result);
                break;
            }

            case 17: { // makeOrbitMemberPointingManeuver
                // The servant's result is encoded only after createReply, so a failure in the
                // factory leaves no half-written reply.
                OrbitMemberPointingManeuver _result = makeOrbitMemberPointingManeuver();
                _out = _handler.createReply();
                OrbitMemberPointingManeuverHelper.write(_out, _result);
                break;
            }

            case 18: { // makeOrbitMemberExposureOverhead
                OrbitMemberExposureOverhead _result = makeOrbitMemberExposureOverhead();
                _out = _handler.createReply();
                OrbitMemberExposureOverheadHelper.write(_out, _result);
                break;
            }

            case 19: { // makeOrbitMemberPcsAcq
                // Same factory steps: no arguments are read, and the reply carries only the new
                // object.
                OrbitMemberPcsAcq _result = makeOrbitMemberPcsAcq();
                _out = _handler.createReply();
                OrbitMemberPcsAcqHelper.write(_out, _result);
                break;
            }

            case 20: { // makeOrbitMemberPcsReacq
                OrbitMemberPcsReacq _result = makeOrbitMemberPcsReacq();
                _out = _handler.createReply();
                OrbitMemberPcsReacqHelper.write(_out, _result);
                break;
            }

            case 21: { // makeOrbitMemberSetup
                // The helper must be the one for the exact returned type so the client-side read
                // matches what is written.
                OrbitMemberSetup _result = makeOrbitMemberSetup();
                _out = _handler.createReply();
                OrbitMemberSetupHelper.write(_out, _result);
                break;
            }

            case 22: { // makeOrbitMemberFom
                OrbitMemberFom _result = makeOrbitMemberFom();
                _out = _handler.createReply();
                OrbitMemberFomHelper.write(_out, _result);
                break;
            }

            case 23: { // makeOrbitMemberRtUplink
                // Same factory steps as above, with the RtUplink type and its helper.
                OrbitMemberRtUplink _result = makeOrbitMemberRtUplink();
                _out = _handler.createReply();
                OrbitMemberRtUplinkHelper.write(_out, _result);
                break;
            }

            case 24: { // makeOrbitMemberFgsPause
                OrbitMemberFgsPause _result = makeOrbitMemberFgsPause();
                _out = _handler.createReply();
                OrbitMemberFgsPauseHelper.write(_out, _result);
                break;
            }

            case 25: { // makeOrbitMemberOccultation
                // Same factory steps as above, with the Occultation type and its helper.
                OrbitMemberOccultation _result = makeOrbitMemberOccultation();
                _out = _handler.createReply();
                OrbitMemberOccultationHelper.write(_out, _result);
                break;
            }

            case 26: { // makeOrbitMemberHome
                OrbitMemberHome _result = makeOrbitMemberHome();
                _out = _handler.createReply();
                OrbitMemberHomeHelper.write(_out, _result);
                break;
            }

            case 27: { // makeOrbitMemberPrimeReadout
                // Same factory steps as above, with the PrimeReadout type and its helper.
                OrbitMemberPrimeReadout _result = makeOrbitMemberPrimeReadout();
                _out = _handler.createReply();
                OrbitMemberPrimeReadoutHelper.write(_out, _result);
                break;
            }

            case 28: { // makeOrbitMemberOffsetManeuver
                OrbitMemberOffsetManeuver _result = makeOrbitMemberOffsetManeuver();
                _out = _handler.createReply();
                OrbitMemberOffsetManeuverHelper.write(_out, _result);
                break;
            }

            case 29: { // makeOrbitMemberMovingTargetTracking
                // Same factory steps as above, with the MovingTargetTracking type and its helper.
                OrbitMemberMovingTargetTracking _result = makeOrbitMemberMovingTargetTracking();
                _out = _handler.createReply();
                OrbitMemberMovingTargetTrackingHelper.write(_out, _result);
                break;
            }

            case 30: { // makeOrbitPlannerDiagnostic
                // The diagnostic type returned here is the one whose requests
                // _OrbitPlannerDiagnosticImplBase dispatches, and OrbitPlannerDiagnosticHelper
                // writes it into the reply.
                OrbitPlannerDiagnostic _result = makeOrbitPlannerDiagnostic();
                _out = _handler.createReply();
                OrbitPlannerDiagnosticHelper.write(_out, _result);
                break;
            }

            case 31: { // makeOrbitMemberTdrssInterval
                OrbitMemberTdrssInterval _result = makeOrbitMemberTdrssInterval();
                _out = _handler.createReply();
                // Same factory steps as above, with the TdrssInterval type and its helper.
                OrbitMemberTdrssIntervalHelper.write(_out, _result);
                break;
            }

            case 32: { // makeOrbitMemberShadowInterval
                OrbitMemberShadowInterval _result = makeOrbitMemberShadowInterval();
                _out = _handler.createReply();
                OrbitMemberShadowIntervalHelper.write(_out, _result);
                break;
            }

            case 33: { // makeOrbitMemberDump
                OrbitMemberDump _result = makeOrbitMemberDump();
                _out = _handler.createReply();
                // Same factory steps as above, with the Dump type and its helper.
                OrbitMemberDumpHelper.write(_out, _result);
                break;
            }

            case 34: { // makeOrbitMemberLimit
                OrbitMemberLimit _result = makeOrbitMemberLimit();
                _out = _handler.createReply();
                OrbitMemberLimitHelper.write(_out, _result);
                break;
            }

            case 35: { // makeOrbitMemberReadout
                OrbitMemberReadout _result = makeOrbitMemberReadout();
                _out = _handler.createReply();
                // Same factory steps as above, with the Readout type and its helper.
                OrbitMemberReadoutHelper.write(_out, _result);
                break;
            }

            case 36: { // makeOrbitMemberReconfig
                OrbitMemberReconfig _result = makeOrbitMemberReconfig();
                _out = _handler.createReply();
                // The last factory case, with index 36, matching the final METHODS entry.
                OrbitMemberReconfigHelper.write(_out, _result);
                break;
            }

            default:
                // Reached only if METHODS holds an index that has no case above.
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        // Every case that completes sets _out, so null is never returned here.
        return _out;
    }
}
