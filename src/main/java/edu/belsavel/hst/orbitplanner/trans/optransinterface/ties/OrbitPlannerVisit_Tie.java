/*
 * Presents an OrbitPlannerVisitOperations delegate as an OrbitPlannerVisit, so callers that know
 * only the interface reach the delegate's implementation. Every method is a one-line forward
 * through the delegate held by Tie. Paired overloads read or write scalar visit values such as id,
 * orbit count and layer count. deleteThis passes removal along, and the make methods return
 * whatever member or diagnostic objects the delegate creates. The class keeps no state besides
 * that delegate, so any ordering rules between calls are the delegate's to enforce.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.cobra.Tie;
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
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisitOperations;

public class OrbitPlannerVisit_Tie extends Tie<OrbitPlannerVisitOperations> implements OrbitPlannerVisit {

    /**
     * Adds no check of its own before handing the delegate to Tie.
     */
    public OrbitPlannerVisit_Tie(OrbitPlannerVisitOperations delegate) {
        super(delegate);
    }

    /**
     * Each value has two overloads: the no-argument one returns what the delegate reports and the
     * one-argument one hands a new value down, so reads and writes both land on the same delegate.
     */
    @Override
    public String id() {
        return getDelegate().id();
    }

    @Override
    public void id(String id) {
        getDelegate().id(id);
    }

    @Override
    public String updateId() {
        return getDelegate().updateId();
    }

    @Override
    public void updateId(String updateId) {
        getDelegate().updateId(updateId);
    }

    /**
     * orbitDuration, numOrbits, numLayers and visitTime take plain ints with no range check here;
     * zero, negative or extreme values reach the delegate exactly as passed.
     */
    @Override
    public int orbitDuration() {
        return getDelegate().orbitDuration();
    }

    @Override
    public void orbitDuration(int i) {
        getDelegate().orbitDuration(i);
    }

    @Override
    public int numOrbits() {
        return getDelegate().numOrbits();
    }

    @Override
    public void numOrbits(int i) {
        getDelegate().numOrbits(i);
    }

    @Override
    public int numLayers() {
        return getDelegate().numLayers();
    }

    @Override
    public void numLayers(int i) {
        getDelegate().numLayers(i);
    }

    @Override
    public int visitTime() {
        return getDelegate().visitTime();
    }

    @Override
    public void visitTime(int i) {
        getDelegate().visitTime(i);
    }

    /**
     * ticData travels as an opaque String in both directions; this class neither parses nor
     * validates it.
     */
    @Override
    public String ticData() {
        return getDelegate().ticData();
    }

    @Override
    public void ticData(String s) {
        getDelegate().ticData(s);
    }

    /**
     * Only the delegate is told; this class clears nothing, so later calls through the tie still
     * go to the same delegate, and their outcome depends on how it behaves after deletion.
     */
    @Override
    public void deleteThis() {
        getDelegate().deleteThis();
    }

    /**
     * Each make method asks the delegate to create one kind of orbit member and returns the result
     * as is. The tie does not wrap, record or attach the new object, so any linking of the member
     * to this visit happens inside the delegate. A new member kind needs a matching forwarder here
     * alongside its interface method.
     */
    @Override public OrbitMemberExposure makeOrbitMemberExposure() { return getDelegate().makeOrbitMemberExposure(); }
    @Override public OrbitMemberShadowInterval makeOrbitMemberShadowInterval() { return getDelegate().makeOrbitMemberShadowInterval(); }
    @Override public OrbitMemberTdrssInterval makeOrbitMemberTdrssInterval() { return getDelegate().makeOrbitMemberTdrssInterval(); }
    @Override public OrbitMemberOccultation makeOrbitMemberOccultation() { return getDelegate().makeOrbitMemberOccultation(); }
    @Override public OrbitMemberUnusedVis makeOrbitMemberUnusedVis() { return getDelegate().makeOrbitMemberUnusedVis(); }
    @Override public OrbitMemberPointingManeuver makeOrbitMemberPointingManeuver() { return getDelegate().makeOrbitMemberPointingManeuver(); }
    @Override public OrbitMemberFgsPause makeOrbitMemberFgsPause() { return getDelegate().makeOrbitMemberFgsPause(); }
    @Override public OrbitMemberFom makeOrbitMemberFom() { return getDelegate().makeOrbitMemberFom(); }
    @Override public OrbitMemberLimit makeOrbitMemberLimit() { return getDelegate().makeOrbitMemberLimit(); }
    @Override public OrbitMemberRtUplink makeOrbitMemberRtUplink() { return getDelegate().makeOrbitMemberRtUplink(); }
    @Override public OrbitMemberPcsAcq makeOrbitMemberPcsAcq() { return getDelegate().makeOrbitMemberPcsAcq(); }
    @Override public OrbitMemberPcsReacq makeOrbitMemberPcsReacq() { return getDelegate().makeOrbitMemberPcsReacq(); }
    @Override public OrbitMemberReadout makeOrbitMemberReadout() { return getDelegate().makeOrbitMemberReadout(); }
    @Override public OrbitMemberPrimeReadout makeOrbitMemberPrimeReadout() { return getDelegate().makeOrbitMemberPrimeReadout(); }
    @Override public OrbitMemberOffsetManeuver makeOrbitMemberOffsetManeuver() { return getDelegate().makeOrbitMemberOffsetManeuver(); }
    @Override public OrbitMemberMovingTargetTracking makeOrbitMemberMovingTargetTracking() { return getDelegate().makeOrbitMemberMovingTargetTracking(); }
    @Override public OrbitMemberDump makeOrbitMemberDump() { return getDelegate().makeOrbitMemberDump(); }
    @Override public OrbitMemberReconfig makeOrbitMemberReconfig() { return getDelegate().makeOrbitMemberReconfig(); }
    @Override public OrbitMemberSetup makeOrbitMemberSetup() { return getDelegate().makeOrbitMemberSetup(); }
    @Override public OrbitMemberHome makeOrbitMemberHome() { return getDelegate().makeOrbitMemberHome(); }
    @Override public OrbitMemberExposureOverhead makeOrbitMemberExposureOverhead() { return getDelegate().makeOrbitMemberExposureOverhead(); }

    /**
     * Diagnostics are created the same way as members, returning the delegate's
     * OrbitPlannerDiagnostic unchanged. Its type, text, explanation and severity are then set
     * through that returned object.
     */
    @Override
    public OrbitPlannerDiagnostic makeOrbitPlannerDiagnostic() {
        return getDelegate().makeOrbitPlannerDiagnostic();
    }
}
