/*
 * Client side of one planned visit: it reads and writes the visit's id, update id, orbit duration,
 * orbit count and layer count through remote requests, and asks the remote visit to create
 * exposure, PcsAcq, dump and diagnostic members. Getters use the single-argument sendRequest and
 * cast its reply; setters send the value with a parallel type-name array under the same request
 * name as the getter, so the argument count tells the two apart. Visit time, ticData, deletion and
 * the remaining member factories stay local and return 0, null or nothing.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.stubs;

import edu.belsavel.cobra.Stub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDump;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOverhead;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFgsPause;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFom;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberHome;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberLimit;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberMovingTargetTracking;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultation;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuver;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsReacq;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuver;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadout;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadout;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReconfig;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberRtUplink;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberSetup;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberShadowInterval;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberTdrssInterval;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVis;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisit;

public class OrbitPlannerVisitStub extends Stub implements OrbitPlannerVisit {
    
    /**
     * Unlike OrbitPlannerStub, this constructor sets no class name; it only hands the broker and
     * id to the base stub.
     */
    public OrbitPlannerVisitStub(edu.belsavel.cobra.ORB orb, java.lang.String id) {
        super(orb, id);
    }
    public java.lang.String id() {
        // The reply is cast straight to String; a reply of another type throws ClassCastException,
        // and a null reply comes back as null.
        return (java.lang.String) sendRequest("id");
    }
    public void id(java.lang.String id) {
        sendRequest("id", new Object[] { id }, new String[] { "String" });
    }
    public java.lang.String updateId() {
        return (java.lang.String) sendRequest("updateId");
    }
    public void updateId(java.lang.String updateId) {
        sendRequest("updateId", new Object[] { updateId }, new String[] { "String" });
    }
    public int orbitDuration() {
        // The reply must be an Integer: intValue() on a null reply throws NullPointerException,
        // and any other type throws ClassCastException before the unboxing.
        return ((Integer) sendRequest("orbitDuration")).intValue();
    }
    public void orbitDuration(int duration) {
        // The parameter is named duration, but the request goes out as orbitDuration, the same
        // name the getter uses.
        sendRequest("orbitDuration", new Object[] { Integer.valueOf(duration) }, new String[] { "int" });
    }
    public int numOrbits() {
        return ((Integer) sendRequest("numOrbits")).intValue();
    }
    public void numOrbits(int numOrbits) {
        sendRequest("numOrbits", new Object[] { Integer.valueOf(numOrbits) }, new String[] { "int" });
    }
    public int numLayers() {
        return ((Integer) sendRequest("numLayers")).intValue();
    }
    public void numLayers(int numLayers) {
        sendRequest("numLayers", new Object[] { Integer.valueOf(numLayers) }, new String[] { "int" });
    }
    /**
     * Answers 0 locally without a request, and visitTime(int) keeps nothing, so a value set here
     * is never read back.
     */
    public int visitTime() {
        return 0;
    }
    public void visitTime(int visitTime) {
    }
    /**
     * Returns null without contacting the remote visit; the setter below drops its argument.
     */
    public java.lang.String ticData() {
        return null;
    }
    public void ticData(java.lang.String ticData) {
    }
    /**
     * Empty body: calling it sends no request, so the remote visit is not told to delete itself.
     */
    public void deleteThis() {
    }
    public OrbitMemberExposure makeOrbitMemberExposure() {
        // The four factories that send a request are this one, PcsAcq, Dump and Diagnostic,
        // matching the four member stub classes in this package; each casts the reply to the
        // requested interface.
        return (edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure) sendRequest("makeOrbitMemberExposure");
    }
    public OrbitMemberShadowInterval makeOrbitMemberShadowInterval() {
        // This and the other factories without a request return null, so callers must check for
        // null before using the member.
        return null;
    }
    public OrbitMemberTdrssInterval makeOrbitMemberTdrssInterval() {
        return null;
    }
    public OrbitMemberOccultation makeOrbitMemberOccultation() {
        return null;
    }
    public OrbitMemberUnusedVis makeOrbitMemberUnusedVis() {
        return null;
    }
    public OrbitMemberPointingManeuver makeOrbitMemberPointingManeuver() {
        return null;
    }
    public OrbitMemberFgsPause makeOrbitMemberFgsPause() {
        return null;
    }
    public OrbitMemberFom makeOrbitMemberFom() {
        return null;
    }
    public OrbitMemberLimit makeOrbitMemberLimit() {
        return null;
    }
    public OrbitMemberRtUplink makeOrbitMemberRtUplink() {
        return null;
    }
    public OrbitMemberPcsAcq makeOrbitMemberPcsAcq() {
        return (edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq) sendRequest("makeOrbitMemberPcsAcq");
    }
    public OrbitMemberPcsReacq makeOrbitMemberPcsReacq() {
        return null;
    }
    public OrbitMemberReadout makeOrbitMemberReadout() {
        return null;
    }
    public OrbitMemberPrimeReadout makeOrbitMemberPrimeReadout() {
        return null;
    }
    public OrbitMemberOffsetManeuver makeOrbitMemberOffsetManeuver() {
        return null;
    }
    public OrbitMemberMovingTargetTracking makeOrbitMemberMovingTargetTracking() {
        return null;
    }
    public OrbitMemberDump makeOrbitMemberDump() {
        return (edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDump) sendRequest("makeOrbitMemberDump");
    }
    public OrbitMemberReconfig makeOrbitMemberReconfig() {
        return null;
    }
    public OrbitMemberSetup makeOrbitMemberSetup() {
        return null;
    }
    public OrbitMemberHome makeOrbitMemberHome() {
        return null;
    }
    public OrbitMemberExposureOverhead makeOrbitMemberExposureOverhead() {
        return null;
    }
    public OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic() {
        // The diagnostic comes back typed as OrbitPlannerDiagnostic, whose stub in this package
        // extends the member stub, so it also accepts the inherited member calls.
        return (edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic) sendRequest("makeOrbitPlannerDiagnostic");
    }
}
