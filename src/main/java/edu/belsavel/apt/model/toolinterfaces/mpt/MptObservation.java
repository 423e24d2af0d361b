/*
 * Lets callers fetch an observation's MPT plan and test its MPT status.
 */
package edu.belsavel.apt.model.toolinterfaces.mpt;

import edu.belsavel.libmpt.plan.Plan;

public interface MptObservation {

    public Plan getMptPlan();

    public boolean isMptObservation();

}
