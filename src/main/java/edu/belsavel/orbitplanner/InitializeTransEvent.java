/*
 * An event that opens a Trans session for one visit. The constructor stores the server, visit and
 * proposal identifiers and forces the event to be applicable. doTransEvent then initializes Trans
 * with the proposal and visit before handing it the Orbit Planner server.
 */
package edu.belsavel.orbitplanner;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.hst.orbitplanner.dmmapper.TransEventProcessor;
import edu.belsavel.hst.orbitplanner.dmmapper.TransOMEventImpl;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlanner;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.Trans;

/**
 * Starts a Trans session for one visit: tells Trans the proposal and visit to work on, then gives
 * it the Orbit Planner server through which it sends back the visit's orbits.
 */
public class InitializeTransEvent extends TransOMEventImpl {

    private final OrbitPlanner fOpServer;
    private final String fVisitNum;
    private final String fPropId;

    /**
     * @param visitSpec The visit planned.
     * @param opServer The CORBA Orbit Planner server wrapping the servant.
     * @param servant The servant behind opServer, which receives the visits Trans makes.
     * @param visitNum The visit as Trans knows it.
     * @param propId The proposal as Trans knows it.
     */
    public InitializeTransEvent(OpVisitSpecification visitSpec, OrbitPlanner opServer,
            OrbitPlannerServantImpl servant, String visitNum, String propId) {
        super(visitSpec, false);
        fOpServer = opServer;
        fVisitNum = visitNum;
        fPropId = propId;
        // Makes the event applicable regardless of what the base class would decide from the
        // visit.
        setForceApplicable(true);
    }

    @Override
    public void doTransEvent(TransEventProcessor transEventProcessor, Trans currentTrans) {
        // The proposal comes before the visit in this call; both are the identifiers as Trans
        // knows them.
        currentTrans.initializeTrans(fPropId, fVisitNum);
        currentTrans.setOrbitPlannerServer(fOpServer);
    }
}
