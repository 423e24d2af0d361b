/*
 * Client side of the planner: forwards message printing and visit creation to the remote planner.
 */
package edu.belsavel.hst.orbitplanner.trans.pseudo.stubs;

import edu.belsavel.cobra.Stub;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlanner;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisit;

public class OrbitPlannerStub extends Stub implements OrbitPlanner {
    
    public OrbitPlannerStub(edu.belsavel.cobra.ORB orb, java.lang.String id) {
        super(orb, id);
        setClass("OrbitPlanner");
    }
    public void printMessage(java.lang.String message) {
        sendRequest("printMessage", new Object[] { message }, new String[] { "String" });
    }
    public OrbitPlannerVisit makeOrbitPlannerVisit(java.lang.String id) {
        // The reply is cast to the visit interface, so a reply of any other type fails here with
        // ClassCastException, and a null reply is returned as null.
        return (edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisit) sendRequest("makeOrbitPlannerVisit", new Object[] { id }, new String[] { "String" });
    }
}
