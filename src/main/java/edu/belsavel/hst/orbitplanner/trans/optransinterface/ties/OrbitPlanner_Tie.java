/*
 * Forwards message printing and visit creation to an OrbitPlannerOperations delegate; the
 * OrbitPlannerVisit it returns is what offers the make methods for members and diagnostics.
 */
package edu.belsavel.hst.orbitplanner.trans.optransinterface.ties;

import edu.belsavel.cobra.Tie;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlanner;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerOperations;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitPlannerVisit;

public class OrbitPlanner_Tie extends Tie<OrbitPlannerOperations> implements OrbitPlanner {

    public OrbitPlanner_Tie(OrbitPlannerOperations delegate) {
        super(delegate);
    }

    @Override
    public void printMessage(String s) {
        getDelegate().printMessage(s);
    }

    /**
     * visitId reaches the delegate unchanged.
     */
    @Override
    public OrbitPlannerVisit makeOrbitPlannerVisit(String visitId) {
        return getDelegate().makeOrbitPlannerVisit(visitId);
    }
}
