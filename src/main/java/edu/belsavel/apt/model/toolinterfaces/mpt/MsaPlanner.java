/*
 * Declares viewing and replanning actions that a planner applies to an MptObservation.
 */
package edu.belsavel.apt.model.toolinterfaces.mpt;

public interface MsaPlanner {

    public void viewPlan (MptObservation observation);
    public void replan (MptObservation observation);

}
