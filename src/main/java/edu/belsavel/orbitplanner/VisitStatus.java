/*
 * Read-only view of one visit's tracked state, handed out by VisitManager.getVisitStatus.
 */
package edu.belsavel.orbitplanner;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;

public interface VisitStatus {
    public boolean getVisitUpToDate();
    public boolean getDisplayUpToDate();
    public OpVisitSpecification getVisit();
    public OrbitPlannerServantImpl getOrbitPlannerServant();
}
