/*
 * Registers with an ORB, for each interface type that crosses the translator boundary, a type-name
 * string, a stub class and a target class. A single static method does all the work, making one
 * registerType call per name with no branching, and the class keeps no state. Three patterns
 * appear. Planner, orbit-member and diagnostic names map a stub to an optransinterface interface.
 * Trans and the proposal, visit, exposure, target and flux specs map an optransinterface stub to a
 * pseudo.model Impl class. Pattern types keep both ends inside optransinterface.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface;

import edu.belsavel.cobra.ORB;
import edu.belsavel.cobra.Stub;

/**
 * Type registration.
 */
public class OrbInit
{

    /**
     * This is the set of stub-to-implementation mappings that we need to
     * fake bidirectional references.  (An object that inputs a stub should
     * output an implementation.)
     */
    static public void registerTypes(ORB orb)
    {


        // Some objects appear on both sides of the inteface, and so have real
        // implementations on both sides.  Those objects are in optransinterface
        // and they all have "Stub" in their names.  They get real implementations
        // on the source side in pseudo.model and on the destination side in trans.model.

        orb.registerType("OrbitPlanner", edu.belsavel.hst.orbitplanner.trans.pseudo.stubs.OrbitPlannerStub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlanner.class);
        // Like OrbitPlanner above, the visit, dump and exposure member names pass their own
        // pseudo.stubs class as the stub argument.
        orb.registerType("OrbitPlannerVisit", edu.belsavel.hst.orbitplanner.trans.pseudo.stubs.OrbitPlannerVisitStub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisit.class);
        orb.registerType("OrbitMemberDump", edu.belsavel.hst.orbitplanner.trans.pseudo.stubs.OrbitMemberDumpStub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberDump.class);
        orb.registerType("OrbitMemberExposure", edu.belsavel.hst.orbitplanner.trans.pseudo.stubs.OrbitMemberExposureStub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure.class);
        // From here most orbit members pass the generic cobra Stub class as the stub argument, and
        // only the name and target interface change from line to line. A member type with no stub
        // class of its own needs just one call in this form.
        orb.registerType("OrbitMemberExposureOverhead", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposureOverhead.class);
        orb.registerType("OrbitMemberFgsPause", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFgsPause.class);
        orb.registerType("OrbitMemberFom", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberFom.class);
        orb.registerType("OrbitMemberHome", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberHome.class);
        orb.registerType("OrbitMemberLimit", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberLimit.class);
        orb.registerType("OrbitMemberMovingTargetTracking", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberMovingTargetTracking.class);
        orb.registerType("OrbitMemberOccultation", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOccultation.class);
        orb.registerType("OrbitMemberOffsetManeuver", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberOffsetManeuver.class);
        // PcsAcq is the one member in this run with a dedicated pseudo.stubs class; its neighbour
        // PcsReacq still passes the generic Stub.
        orb.registerType("OrbitMemberPcsAcq", edu.belsavel.hst.orbitplanner.trans.pseudo.stubs.OrbitMemberPcsAcqStub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq.class);
        orb.registerType("OrbitMemberPcsReacq", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsReacq.class);
        orb.registerType("OrbitMemberPointingManeuver", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPointingManeuver.class);
        orb.registerType("OrbitMemberPrimeReadout", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPrimeReadout.class);
        orb.registerType("OrbitMemberReadout", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReadout.class);
        orb.registerType("OrbitMemberReconfig", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberReconfig.class);
        orb.registerType("OrbitMemberRtUplink", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberRtUplink.class);
        orb.registerType("OrbitMemberSetup", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberSetup.class);
        orb.registerType("OrbitMemberShadowInterval", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberShadowInterval.class);
        orb.registerType("OrbitMemberTdrssInterval", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberTdrssInterval.class);
        orb.registerType("OrbitMemberUnusedVis", Stub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberUnusedVis.class);


        // The diagnostic follows the planner pattern: a pseudo.stubs class as the stub and an
        // optransinterface interface as the target.
        orb.registerType("OrbitPlannerDiagnostic", edu.belsavel.hst.orbitplanner.trans.pseudo.stubs.OrbitPlannerDiagnosticStub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerDiagnostic.class);


        // The direction reverses from here: the stub comes from optransinterface.stubs and the
        // target is a Trans or spec Impl class in pseudo.model.
        orb.registerType("Trans", edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs.TransStub.class, edu.belsavel.hst.orbitplanner.trans.pseudo.model.TransImpl.class);

        orb.registerType("ProposalSpec", edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs.ProposalSpecStub.class, edu.belsavel.hst.orbitplanner.trans.pseudo.model.ProposalSpecImpl.class);

        orb.registerType("VisitSpec", edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs.VisitSpecStub.class, edu.belsavel.hst.orbitplanner.trans.pseudo.model.VisitSpecImpl.class);

        orb.registerType("ExposureSpec", edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs.ExposureSpecStub.class, edu.belsavel.hst.orbitplanner.trans.pseudo.model.ExposureSpecImpl.class);

        orb.registerType("TargetSpec", edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs.TargetSpecStub.class, edu.belsavel.hst.orbitplanner.trans.pseudo.model.TargetSpecImpl.class);

        orb.registerType("TargetFluxSpec", edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs.TargetFluxSpecStub.class, edu.belsavel.hst.orbitplanner.trans.pseudo.model.TargetFluxSpecImpl.class);

        // The pattern layer keeps both ends in optransinterface: a stubs class as the stub and the
        // PatternLayerSpec interface as the target, with no pseudo.model class.
        orb.registerType("PatternLayerSpec", edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs.PatternLayerSpecStub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternLayerSpec.class);

        // ExposureGroup, PatternSpec and ParallelSpec each pass their own stub but share
        // PatternSpec as the target, so only the name string and the stub class differ among these
        // three calls.
        orb.registerType("ExposureGroup", edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs.ExposureGroupStub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternSpec.class);

        orb.registerType("PatternSpec", edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs.PatternSpecStub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternSpec.class);

        orb.registerType("ParallelSpec", edu.belsavel.hst.orbitplanner.trans.optransinterface.stubs.ParallelSpecStub.class, edu.belsavel.hst.orbitplanner.trans.optransinterface.PatternSpec.class);

    }

}
